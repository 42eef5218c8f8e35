/*
 * Drives the app's launch under Robolectric against the data held by StandInServer. A first launch
 * must reach GroupActivity and show the first course's name. A later launch, with the privacy and
 * first-run flags already set in preferences, must show an update dialog when the server's version
 * row is newer than the installed code.
 */
package com.frame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;


import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.SplashActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import unnamed.AppInstallUtil;
import unnamed.PrefsUtil;

/** The app's start from SplashActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void startServer() throws Exception {
        // Runs before each test, so every launch talks to a running server.
        AppDriver.startServer();
    }

    @Test
    public void firstLaunchAgreesChoosesALanguageAndShowsTheHomeTabFromTheStandIn() {
        Activity group = AppDriver.openMainWindow();
        assertTrue(group instanceof GroupActivity);
        // The expected name comes from the first "courses" row rather than a literal, so the check
        // follows whatever the store holds.
        String course = StandInServer.store().rows("courses").get(0).get("teachingMaterialName").getAsString();
        View root = group.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, course) != null, 5000));
    }

    @Test
    public void laterLaunchShowsTheUpdateDialogWhenTheStandInHasANewerVersion() {
        // Both flags set means the splash skips the first-launch agreement and language steps.
        PrefsUtil.putBoolean("key_is_agree_privacy", true);
        PrefsUtil.putBoolean("key_is_first_time_in", false);
        // the app's market "official" is sent as WEBSERVER
        JsonObject version = StandInServer.store().row("versions", "WEBSERVER");
        // One above the installed code, so installed 12 gives 13, which makes the row newer.
        version.addProperty("choseUpdate", AppInstallUtil.getVersionCode() + 1);

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits on its permission request, so granting it lets the version check run.
        AppDriver.grantRequestedPermissions(splash);

        // The dialog appears only after the version reply, hence the poll of up to 5000 ms.
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        View dialog = AppDriver.latestDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.findText(dialog, version.get("description").getAsString()));
        assertNotNull(AppDriver.findText(dialog, "Update"));
        assertNotNull(AppDriver.findText(dialog, splash.getString(R.string.cancel)));
    }
}
