package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.LoginActivity;
import com.frame.activity.base.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The account, sign-in and settings jobs (issue 5), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
    }

    /** The first launch to the main window: agree, grant, first language (the device gets its AES key on the way). */
    static Activity openMainWindow() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 3000);
        ((AlertDialog) AppDriver.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.grantRequestedPermissions(splash);
        RecyclerView languages = splash.findViewById(R.id.rvChooseLanguage);
        assertTrue(AppDriver.waitFor(() -> languages.getChildCount() > 0, 5000));
        languages.getChildAt(0).performClick();
        return AppDriver.followStarted();
    }

    /** Tab 4 while signed out: the stand-in asks for a login, and the app opens LoginActivity. */
    static Activity openLogin(Activity group) {
        group.findViewById(R.id.rbTab4).performClick();
        Activity[] login = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (login[0] = AppDriver.followStarted()) != null, 5000));
        return login[0];
    }

    /** Types the account and password and taps login. */
    static void login(Activity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(account);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        ShadowToast.reset();
        login.findViewById(R.id.tvLogin).performClick();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
    }

    /** Logs in from the start; gives the main window that the login opens. */
    static Activity signIn(String account, String pwd) {
        Activity login = openLogin(openMainWindow());
        login(login, account, pwd);
        return AppDriver.followStarted();
    }

    @Test
    public void loginShowsTheStandInsMessagesAsksForTheImageCodeAndShowsTheUserOnTab4() {
        Activity login = openLogin(openMainWindow());
        assertTrue(login instanceof LoginActivity);
        View imageCodeRow = login.findViewById(R.id.llImageCode);
        for (int i = 0; i < 3; i++) {
            login(login, "lina@example.com", "wrong" + i);
            assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, imageCodeRow.getVisibility());
        String[] code = new String[1];
        assertTrue(AppDriver.waitFor(() -> (code[0] = issuedImageCode()) != null, 5000));
        login(login, "lina@example.com", "lina2024");
        assertEquals(login.getString(R.string.input_image_code), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etImgCode)).setText(issuedImageCode());
        login(login, "lina@example.com", "lina2024");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        Activity group = AppDriver.followStarted();
        assertTrue(group instanceof GroupActivity);
        group.findViewById(R.id.rbTab4).performClick();
        View root = group.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Lina") != null, 5000));
    }

    private static String issuedImageCode() {
        for (JsonObject device : StandInServer.store().rows("devices")) {
            if (device.has("imgCode")) {
                return device.get("imgCode").getAsString();
            }
        }
        return null;
    }
}
