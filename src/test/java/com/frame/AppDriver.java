package com.frame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Drives the app under Robolectric against the backend stand-in, as a user would: shared by the tests and ProgramStart. */
public final class AppDriver {
    private AppDriver() {
    }

    /**
     * Starts the stand-in with fresh data and points the app at it (the one setting, app.server). The host device
     * gets an ANDROID_ID, as a real one has, since the app sends it as its equipment number. ButterKnife's
     * clicks are enabled again: it re-enables them by a post to the main looper, which Robolectric clears
     * between tests.
     */
    public static String startServer() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        String url = StandInServer.start(0);
        System.setProperty("app.server", url);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        return url;
    }

    /** The first launch to the main window: agree, grant, first language (the device gets its AES key on the way). */
    public static Activity openMainWindow() {
        return openMainWindow(0);
    }

    /** The first launch, choosing the chooser's row of that position. */
    public static Activity openMainWindow(int language) {
        Activity splash = Robolectric.buildActivity(com.frame.activity.base.SplashActivity.class).setup().get();
        waitFor(() -> latestDialog() != null, 3000);
        tap(((androidx.appcompat.app.AlertDialog) latestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        grantRequestedPermissions(splash);
        RecyclerView languages = splash.findViewById(com.frame.R.id.rvChooseLanguage);
        org.junit.Assert.assertTrue(waitFor(() -> languages.getChildCount() > 0, 5000));
        tap(languages.getChildAt(language));
        return followStarted();
    }

    /** Whether the activity's window shows the text now. */
    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text) != null;
    }

    /** Signs the app in as the user through the stand-in's session hook, with the app's own HTTP client. */
    public static void signIn(long userId) {
        // the app's start loads AppUiHelper (whose handlers need a looper) on the main thread before any request
        unnamed.AppUiHelper.getLanguage();
        boolean[] done = {false};
        com.frame.activity.base.BaseActivity.get("admin/session", java.util.Collections.singletonMap("userId", userId),
                new unnamed.LoadingObserver<Object>(null, false) {
                    @Override
                    public void onSuccess(Object answer) {
                        done[0] = true;
                    }
                });
        org.junit.Assert.assertTrue(waitFor(() -> done[0], 10000));
    }

    /**
     * Taps the view as a person does: once it is laid out it is scrolled into view (time runs on for new windows to
     * lay out and scrolls to settle), and the tap fails when the view or one of its parents is not shown or has no
     * width or height, or when no part of it lies on the screen.
     */
    public static void tap(View view) {
        settle(view);
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle(view);
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.toString();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            org.junit.Assert.assertEquals(name + ": not shown", View.VISIBLE, v.getVisibility());
            org.junit.Assert.assertTrue(name + ": no width or height", v.getWidth() > 0 && v.getHeight() > 0);
        }
        org.junit.Assert.assertTrue(name + ": off the screen", view.getGlobalVisibleRect(new android.graphics.Rect()));
        view.performClick();
    }

    /** Lets time run on, a frame at a time and each frame drawn (scrolls move as they draw), until the view is on the screen. */
    private static void settle(View view) {
        for (int waited = 0; waited < 1000 && !(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())); waited += 20) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            View root = view.getRootView();
            root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The view a person taps for the text: the first shown view with that text, or its nearest parent that takes clicks (a row). */
    public static View clickable(View root, String text) {
        View view = findText(root, text);
        org.junit.Assert.assertNotNull(text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps through a first visit's guide, which lies over the window's content, until it is gone. */
    public static void tapThroughGuide(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < 10 && content.getChildCount() > 1; i++) {
            tap(content.getChildAt(content.getChildCount() - 1));
        }
        org.junit.Assert.assertEquals("the guide is gone", 1, content.getChildCount());
    }

    /** Clicks the list's row at this position, scrolled into view first, as rows grow when their images load. */
    public static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        tap(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Runs the main looper, letting the requests on other threads answer, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The activity that the app starts next (waiting a little for it), built and shown, or null when it starts none. */
    public static Activity followStarted() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers the activity's last permission request as the user granting it. */
    public static void grantRequestedPermissions(Activity activity) {
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null, 3000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // the system takes the request's own screen; it is no screen of the app's to open later
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (asked != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The dialog shown last, while it shows; the loading dialog that a request shows while it waits is passed over. */
    public static Dialog latestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof android.app.ProgressDialog)) {
                return shown.get(i).isShowing() ? shown.get(i) : null;
            }
        }
        return null;
    }

    /** The visible texts under a view, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The first visible view under root whose text is the given one. */
    public static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the view (with Robolectric's native graphics) into a PNG file. */
    public static File screenshot(View root, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.jumpDrawablesToCurrentState(); // controls drawn in their current state, not mid-animation
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
