/*
 * Drives the app from SplashActivity under Robolectric as a person would. It agrees to the privacy
 * dialog, grants the requested permission, picks the first language, follows the started screen
 * through two of its tabs and shows the login screen if one was started. Each step waits on
 * AppDriver for the screen to fill before acting, and skips the action when the expected view
 * never appears. The shot counter, shared by every show call, numbers the screenshots in the order
 * the screens were visited.
 */
package com.frame;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.base.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the backend stand-in, launches SplashActivity under Robolectric and follows
 * the screens it opens, printing what each shows and saving a screenshot of each under target/screens/.
 * Not a test: surefire's default names leave it out; run it with -Dtest=ProgramStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProgramStart {
    /**
     * Relative to the working directory, so the screenshots land in the build's target folder.
     */
    private static final File SCREENS = new File("target/screens");
    /**
     * Incremented once per show call, so file names sort in visit order; a dialog's shot reuses
     * the same number.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        // The server starts first, so the splash's first requests find it.
        System.out.println("backend stand-in at " + AppDriver.startServer());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 3000);
        show("splash, privacy dialog", splash);

        Dialog privacy = AppDriver.latestDialog();
        // Guards both cases: no dialog within the 3000 ms wait, or a dialog of another type, and
        // the tap is skipped.
        if (privacy instanceof AlertDialog) {
            System.out.println("-> agree");
            AppDriver.tap(((AlertDialog) privacy).getButton(AlertDialog.BUTTON_POSITIVE));
        }
        System.out.println("-> grant the phone-state permission");
        AppDriver.grantRequestedPermissions(splash);

        RecyclerView languages = splash.findViewById(R.id.rvChooseLanguage);
        // The rows arrive from the server; if none come within 5000 ms, the tap below is skipped
        // and the run goes on.
        AppDriver.waitFor(() -> languages.getChildCount() > 0, 5000);
        show("language chooser", splash);
        if (languages.getChildCount() > 0) {
            System.out.println("-> choose the first language");
            AppDriver.tap(languages.getChildAt(0));
        }

        Activity group = AppDriver.followStarted();
        if (group == null) {
            System.out.println("no screen opened after the splash");
            return;
        }
        // The condition never holds, so the call only lets the 3000 ms pass for the first tab to
        // load.
        AppDriver.waitFor(() -> false, 3000);
        show("home tab", group);
        // Each array holds one id: the second tab, then the fourth, visited in that order.
        for (int[] tab : new int[][]{{R.id.rbTab2}, {R.id.rbTab4}}) {
            View button = group.findViewById(tab[0]);
            System.out.println("-> tab " + group.getResources().getResourceEntryName(tab[0]));
            AppDriver.tap(button);
            AppDriver.waitFor(() -> false, 3000);
            show(group.getResources().getResourceEntryName(tab[0]), group);
            // a first visit's guide dims the screen over the content: a tap moves it on, as a person taps through it
            if (((ViewGroup) group.findViewById(android.R.id.content)).getChildCount() > 1) {
                System.out.println("-> tap through the guide");
                AppDriver.tapThroughGuide(group);
            }
        }
        Activity login = AppDriver.followStarted(); // the personal centre asks a signed-out user to log in
        if (login != null) {
            show("login", login);
        }
    }

    /**
     * Prints the visible texts and saves the window, plus the latest dialog's own window when
     * there is one.
     */
    private void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = AppDriver.latestDialog();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        System.out.println("   " + AppDriver.texts(root));
        // Each run of other characters becomes one hyphen, e.g. shot 1 of "splash, privacy dialog"
        // is saved as 01-splash-privacy-dialog.png.
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shot, name.replaceAll("[^A-Za-z0-9]+", "-")));
        AppDriver.screenshot(root, file);
        System.out.println("   screenshot " + file);
        if (dialog != null && dialog.getWindow() != null) {
            ViewGroup dialogRoot = (ViewGroup) dialog.getWindow().getDecorView();
            System.out.println("   dialog: " + AppDriver.texts(dialogRoot));
            File dialogFile = new File(SCREENS, String.format("%02d-%s-dialog.png", shot, name.replaceAll("[^A-Za-z0-9]+", "-")));
            AppDriver.screenshot(dialogRoot, dialogFile);
            System.out.println("   screenshot " + dialogFile);
        }
    }
}
