package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.frame.activity.SearchActivity;
import com.frame.activity.TextbookActivity;
import com.frame.activity.TextbookDetailActivity;
import com.frame.activity.VideoDetailActivity;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.frame.activity.CourseReadActivity;
import com.frame.activity.base.GroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import standin.StandInServer;
import unnamed.LoadingObserver;
import unnamed.PrefsUtil;

/** Issue 6: home, search, materials, buying and membership, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest {
    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        PrefsUtil.putBoolean("key_is_agree_privacy", true);
        PrefsUtil.putBoolean("key_is_first_time_in", false);
    }

    /** Signs the app in as the user through the stand-in's session hook, with the app's own HTTP client. */
    private static void signIn(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        boolean[] done = {false};
        // the screens load AppUiHelper (its handler) on the main thread before any request
        unnamed.AppUiHelper.startCountdown(false);
        com.frame.activity.base.BaseActivity.get("admin/session", params, new LoadingObserver<Object>(null, false) {
            @Override
            public void onResponse(Object o) {
                done[0] = true;
            }
        });
        assertTrue(AppDriver.waitFor(() -> done[0], 5000));
    }

    private static boolean shows(Activity activity, String text) {
        return AppDriver.findText(activity.getWindow().getDecorView(), text) != null;
    }

    private static boolean waitShows(Activity activity, String text) {
        return AppDriver.waitFor(() -> shows(activity, text), 8000);
    }

    /** Clicks the text, or the list item around it that takes the click. */
    private static void click(Activity activity, String text) {
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void homeShowsBannersAndEntriesAndAnEntryOpensItsList() {
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        assertTrue(waitShows(group, "Textbooks"));
        assertTrue(shows(group, "Pronunciation"));
        assertTrue(shows(group, "HSK 1 Standard Course"));

        click(group, "Business");
        Intent intent = nextStarted();
        assertEquals(TextbookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12L, intent.getLongExtra("id", 0));
        assertEquals(34L, intent.getLongExtra("childId", 0));
        // the list opens on the entry's type and child type: the meetings, not the emails
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Business Meetings"));
        assertTrue(shows(list, "Meetings"));
        assertTrue(shows(list, "Writing"));
        assertTrue(!shows(list, "Writing Emails in Chinese"));
    }

    @Test
    public void searchListsMatchingMaterialsAndSaysWhenNoneMatch() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("chinese");
        search.findViewById(R.id.ivSearchIcon).performClick();
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(shows(list, "Chinese Characters 1"));
        assertTrue(!shows(list, "HSK 1 Standard Course"));
        // the search is kept in the history
        assertTrue(shows(search, "chinese"));

        ((EditText) search.findViewById(R.id.etSearch)).setText("zebra");
        search.findViewById(R.id.ivSearchIcon).performClick();
        Activity none = AppDriver.followStarted();
        String message = String.format(none.getString(R.string.nodata_unlock_key), "zebra");
        assertTrue(waitShows(none, message));
    }

    @Test
    public void textbookDetailUnlocksWithWaterWhenTheStandInAllowsAndOpensTheLesson() {
        signIn(1001);
        JsonObject lina = StandInServer.store().row("users", 1001);
        Activity detail = Robolectric.buildActivity(TextbookDetailActivity.class,
                new Intent().putExtra("id", "103")).setup().get();
        assertTrue(waitShows(detail, "19"));
        assertTrue(shows(detail, "Writing"));
        View read = detail.findViewById(R.id.tvStartRead);

        // the dialog offers the unlock, but the water is spent meanwhile: the stand-in refuses
        read.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        assertNotNull(AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(),
                "This costs 19 drops of water; you have 120."));
        lina.addProperty("userPoints", 5);
        AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> "Not enough water: 19 needed, 5 left".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(nextStarted());

        lina.addProperty("userPoints", 120);
        read.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> nextStarted() != null, 5000));
        assertEquals(101, lina.get("userPoints").getAsInt());
        Activity lesson = AppDriver.followStarted();
        assertTrue(lesson instanceof CourseReadActivity);
        assertTrue(waitShows(lesson, "This is 'person'"));
    }

    @Test
    public void videoDetailUnlocksWithWaterAndHandsTheVideoInTheUsersLanguageToThePlayer() {
        PrefsUtil.putString("key_language_type", "en");
        signIn(1001);
        Activity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", "105")).setup().get();
        assertTrue(waitShows(video, "29"));
        assertTrue(shows(video, "210" + video.getString(R.string.learning_people)));

        video.findViewById(com.bornsoft.haichinese.R.id.ivPlayVideo).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("unlocks", "1001-105") != null, 5000));
        assertEquals(91, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());
        SuperPlayerModel model = (SuperPlayerModel) ((SuperPlayerView) video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView)).getTag();
        assertEquals("vod-105-en", model.videoId.fileId);
    }
}
