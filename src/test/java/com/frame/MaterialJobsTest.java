package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.frame.activity.SearchActivity;
import com.frame.activity.TextbookActivity;
import com.frame.activity.TextbookDetailActivity;
import com.frame.activity.VideoDetailActivity;
import com.frame.activity.CommonListActivity;
import com.frame.activity.self.MyCollectActivity;
import com.frame.activity.self.MyUnlockActivity;
import androidx.viewpager.widget.ViewPager;
import com.frame.activity.BuyCourseActivity;
import com.frame.activity.CreditPayActivity;
import com.frame.activity.VipMemberActivity;
import com.frame.activity.base.WebViewActivity;
import com.alipay.sdk.app.PayTask;
import android.app.Dialog;
import android.widget.CheckBox;
import androidx.recyclerview.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;

import com.google.gson.JsonObject;

import standin.StandInServer;
import unnamed.PrefsUtil;

/** Issue 6: home, search, materials, buying and membership, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaterialJobsTest {
    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        PrefsUtil.putBoolean("key_is_agree_privacy", true);
        PrefsUtil.putBoolean("key_is_first_time_in", false);
        // the start screens load AppUiHelper (its handler) on the main thread before any request
        unnamed.AppUiHelper.startCountdown(false);
    }

    /** Signs the app in as the user through the stand-in's session hook, with the app's own HTTP client. */
    private static void signIn(long userId) {
        AppDriver.signIn(userId);
    }

    private static boolean waitShows(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.shows(activity, text), 10000);
    }

    /** Clicks the text, or the list item around it that takes the click. */
    private static void click(Activity activity, String text) {
        View view = AppDriver.findText(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.waitFor(() -> true, 0);
    }

    /** Waits for the dialog that holds the view. */
    private static Dialog dialogWith(int viewId) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.latestDialog().findViewById(viewId) != null, 10000));
        return AppDriver.latestDialog();
    }

    /** The stand-in's newest order. */
    private static JsonObject lastOrder() {
        java.util.List<JsonObject> orders = StandInServer.store().rows("orders");
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void homeShowsEntriesAndABannerOpensItsWebPageAndAnEntryItsList() throws Exception {
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        assertTrue(waitShows(group, "Textbooks"));
        assertTrue(AppDriver.shows(group, "Pronunciation"));
        assertTrue(AppDriver.shows(group, "HSK 1 Standard Course"));

        // the fourth banner links to a web page of the stand-in: the user turns to it and taps the page shown
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) group.findViewById(R.id.bannerAdv)).getChildAt(0);
        assertEquals(4, banners.getAdapter().getCount());
        banners.setCurrentItem(3, false);
        AppDriver.waitFor(() -> true, 0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(AppDriver.shows(page, "Spring speaking contest"));
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read(url).contains("<title>Spring speaking contest</title>"));

        click(group, "Business");
        Intent intent = nextStarted();
        assertEquals(TextbookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(12L, intent.getLongExtra("id", 0));
        assertEquals(34L, intent.getLongExtra("childId", 0));
        // the list opens on the entry's type and child type: the meetings, not the emails
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Business Meetings"));
        assertTrue(waitShows(list, "Meetings"));
        assertTrue(!AppDriver.shows(list, "Writing Emails in Chinese"));
    }

    @Test
    public void searchListsMatchingMaterialsAndSaysWhenNoneMatch() {
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("chinese");
        search.findViewById(R.id.ivSearchIcon).performClick();
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(AppDriver.shows(list, "Chinese Characters 1"));
        assertTrue(!AppDriver.shows(list, "HSK 1 Standard Course"));
        // the search is kept in the history
        assertTrue(AppDriver.shows(search, "chinese"));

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
        assertTrue(AppDriver.shows(detail, "Writing"));
        View read = detail.findViewById(R.id.tvStartRead);

        // the dialog offers the unlock, but the water is spent meanwhile: the stand-in refuses
        read.performClick();
        assertNotNull(AppDriver.findText(dialogWith(R.id.tvWaterDlgOk).getWindow().getDecorView(),
                "This costs 19 drops of water; you have 120."));
        lina.addProperty("userPoints", 5);
        AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> "Not enough water: 19 needed, 5 left".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(nextStarted());

        lina.addProperty("userPoints", 120);
        read.performClick();
        dialogWith(R.id.tvWaterDlgOk).findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> nextStarted() != null, 10000));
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
        assertTrue(AppDriver.shows(video, "210" + video.getString(R.string.learning_people)));

        video.findViewById(com.bornsoft.haichinese.R.id.ivPlayVideo).performClick();
        dialogWith(R.id.tvWaterDlgOk).findViewById(R.id.tvWaterDlgOk).performClick();
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("unlocks", "1001-105") != null, 10000));
        assertEquals(91, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());
        SuperPlayerModel model = (SuperPlayerModel) ((SuperPlayerView) video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView)).getTag();
        assertEquals("vod-105-en", model.videoId.fileId);
    }

    @Test
    public void aMaterialVideoGivenByItsCloudIdPlaysFromTheUrlTheCloudGivesForIt() {
        PrefsUtil.putString("key_language_type", "en");
        signIn(1001);
        // the host's media engine knows the sound that the stand-in serves for the cloud file vod-101-en
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/vod-101-en.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", "101")).setup().get();
        assertTrue(waitShows(video, "1520" + video.getString(R.string.learning_people)));
        SuperPlayerView player = video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView);
        View cover = video.findViewById(com.bornsoft.haichinese.R.id.llPlayCover);
        View play = video.findViewById(com.bornsoft.haichinese.R.id.ivPlayVideo);

        // a file the cloud does not hold does not play: the loading ends and the cover stays
        JsonObject file = StandInServer.store().table("cloudFiles").remove("vod-101-en");
        int dialogs = ShadowDialog.getShownDialogs().size();
        play.performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs
                && AppDriver.latestDialog() == null, 10000));
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(2, player.getPlayState());

        StandInServer.store().put("cloudFiles", file);
        play.performClick();
        assertTrue(AppDriver.waitFor(() -> player.getPlayState() == 1, 10000));
        assertEquals(View.GONE, cover.getVisibility());
        // the view of the English video is counted
        JsonObject english = StandInServer.store().row("courses", 101).getAsJsonArray("videoInfos").get(0).getAsJsonObject();
        assertTrue(AppDriver.waitFor(() -> english.has("views"), 10000));
        assertEquals(1, english.get("views").getAsInt());
    }

    /** Picks the pay mode at the index in the open pay mode dialog and confirms it. */
    private static void payWith(int index) {
        Dialog dialog = dialogWith(R.id.tvPayModeConfirm);
        RecyclerView modes = dialog.findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // the icons come from the stand-in and may push the row below the fold: scroll to it, frame by frame
        assertTrue(AppDriver.waitFor(() -> {
            modes.scrollToPosition(index);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return modes.findViewHolderForAdapterPosition(index) != null;
        }, 10000));
        assertEquals(3, modes.getAdapter().getItemCount());
        modes.findViewHolderForAdapterPosition(index).itemView.performClick();
        dialog.findViewById(R.id.tvPayModeConfirm).performClick();
    }

    @Test
    public void buyingAPackageWithThePaySdkShowsUnpaidAndPaidOutcomes() {
        signIn(1001);
        Activity buy = Robolectric.buildActivity(BuyCourseActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        assertTrue(waitShows(buy, "HSK 1 Complete Package"));
        assertTrue(waitShows(buy, buy.getString(R.string.buy_now) + " $29.9"));
        assertTrue(waitShows(buy, "Travel Chinese"));

        buy.findViewById(R.id.tvBuyCourse).performClick();
        payWith(0);
        assertTrue(AppDriver.waitFor(() -> buy.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = lastOrder();
        assertEquals("ALIPAY", order.get("paymentType").getAsString());
        assertEquals("UNPAID", order.get("status").getAsString());

        // a second try takes a fresh order token; this time the pay service answers paid
        PayTask.setNextResultStatusForTest("9000");
        AppDriver.waitFor(() -> true, 0);
        buy.findViewById(R.id.tvBuyCourse).performClick();
        payWith(0);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(buy.getString(R.string.pay_success)), 10000));
        assertTrue(lastOrder() != order);
    }

    @Test
    public void buyingAMembershipByCardChecksTheAgreementAndTheFormAndTheCardPageLeavesItUnpaid() throws Exception {
        signIn(1003);
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", "Sam");
        Activity vip = Robolectric.buildActivity(VipMemberActivity.class, new Intent().putExtra("data", user)).setup().get();
        assertTrue(waitShows(vip, "Year VIP"));
        View buyButton = vip.findViewById(R.id.tvMemberBuy);
        buyButton.performClick();
        assertEquals(vip.getString(R.string.regist_agree), ShadowToast.getTextOfLatestToast());

        AppDriver.waitFor(() -> true, 0);
        ((CheckBox) vip.findViewById(R.id.cbBuyProtocol)).setChecked(true);
        click(vip, "Year VIP");
        buyButton.performClick();
        payWith(1);
        Activity card = AppDriver.followStarted();
        assertTrue(card instanceof CreditPayActivity);
        card.findViewById(R.id.tvNext).performClick();
        assertEquals("Please enter your mobile phone number", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> true, 0);
        ((EditText) card.findViewById(R.id.etMobile)).setText("0812345678");
        ((EditText) card.findViewById(R.id.etEmail)).setText("sam@example.com");
        ((EditText) card.findViewById(R.id.etFirstName)).setText("Sam");
        ((EditText) card.findViewById(R.id.etLastName)).setText("Lee");
        card.findViewById(R.id.tvNext).performClick();
        assertTrue(AppDriver.waitFor(() -> nextStarted() != null, 10000));
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject order = lastOrder();
        assertEquals("memberLevels", order.get("table").getAsString());
        assertEquals(2, order.get("itemId").getAsInt());

        // the stand-in's card page: the card that the user sends is not charged; the user closes the page
        Activity page = AppDriver.followStarted();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read(url).contains("Year VIP: 69.9"));
        assertTrue(read(url + "&card=4111111111111111").contains("stays unpaid"));
        click(page, page.getString(R.string.close));
        shadowOf(card).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        assertTrue(card.isFinishing());
        shadowOf(vip).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        assertEquals(vip.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("UNPAID", order.get("status").getAsString());
    }

    /** The page at the URL, as a browser gets it. */
    private static String read(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void collectingATextbookListsItInMyCollectionWhereOneIsDeleted() {
        signIn(1001);
        // collected earlier: two textbooks and a video
        String[][] earlier = {{"COURSE", "102"}, {"COURSE", "104"}, {"VIDEO", "101"}};
        for (String[] collected : earlier) {
            JsonObject row = new JsonObject();
            row.addProperty("id", "1001-" + collected[0] + "-" + collected[1]);
            row.addProperty("userId", 1001);
            row.addProperty("collectionType", collected[0]);
            row.addProperty("dataId", Long.parseLong(collected[1]));
            StandInServer.store().put("collects", row);
        }
        Activity detail = Robolectric.buildActivity(TextbookDetailActivity.class, new Intent().putExtra("id", "103")).setup().get();
        assertTrue(waitShows(detail, detail.getString(R.string.collect)));
        detail.findViewById(R.id.tvCollectCourse).performClick();
        assertTrue(waitShows(detail, detail.getString(R.string.un_collect)));
        assertNotNull(StandInServer.store().row("collects", "1001-COURSE-103"));

        Activity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        assertTrue(waitShows(mine, mine.getString(R.string.collect_video) + "    1"));
        mine.findViewById(R.id.tvCollectCourse).performClick();
        Activity list = AppDriver.followStarted();
        assertTrue(list instanceof CommonListActivity);
        assertTrue(waitShows(list, "Chinese Characters 1"));
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(waitShows(list, "Everyday Conversations"));

        // the newest first: deleting the first row removes the textbook just collected
        RecyclerView rows = list.findViewById(R.id.rvCommonList);
        rows.getChildAt(0).findViewById(R.id.tvDeleteItem).performClick();
        dialogWith(R.id.tvMessageDialogConfirm).findViewById(R.id.tvMessageDialogConfirm).performClick();
        assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(list, "Chinese Characters 1"), 10000));
        assertNull(StandInServer.store().row("collects", "1001-COURSE-103"));
        assertTrue(AppDriver.shows(list, "Travel Chinese"));
    }

    @Test
    public void myRecordingsAreListedNewestFirstAndRemovedOneByOne() {
        signIn(1001);
        // as the personal centre's "My record" row opens it
        Activity list = Robolectric.buildActivity(CommonListActivity.class, new Intent()
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.my_record))
                .putExtra("type", "record")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCommonList);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000));
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(AppDriver.shows(list, "HSK 1 Standard Course"));

        for (int left = 1; left >= 0; left--) {
            int count = left;
            assertTrue(AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000));
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDeleteItem).performClick();
            dialogWith(R.id.tvMessageDialogConfirm).findViewById(R.id.tvMessageDialogConfirm).performClick();
            assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == count, 10000));
        }
        assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.store().rows("recordings").isEmpty());
        assertTrue(waitShows(list, list.getString(R.string.nodata_record_collect)));
    }

    @Test
    public void myUnlockedMaterialsAreListedByType() {
        signIn(1001);
        Activity mine;
        // as on a device, the first frame lays the pager out before the answer comes: the
        // stand-in waits while the test holds its store
        synchronized (StandInServer.store()) {
            mine = Robolectric.buildActivity(MyUnlockActivity.class).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(waitShows(mine, "HSK 1 Standard Course"));
        assertTrue(waitShows(mine, "Travel Chinese"));
        assertTrue(!AppDriver.shows(mine, "Writing Emails in Chinese"));

        ((ViewPager) mine.findViewById(com.bornsoft.haichinese.R.id.viewPager)).setCurrentItem(1);
        assertTrue(waitShows(mine, "Writing Emails in Chinese"));
    }

    @Test
    public void sharingATextbookOffersThePlatformsAndTheShareServiceAnswers() {
        Activity detail = Robolectric.buildActivity(TextbookDetailActivity.class, new Intent().putExtra("id", "104")).setup().get();
        assertTrue(waitShows(detail, "9"));
        detail.findViewById(R.id.tvShareCourse).performClick();
        RecyclerView platforms = dialogWith(R.id.rvShare).findViewById(R.id.rvShare);
        assertEquals(5, platforms.getAdapter().getItemCount());
        assertTrue(AppDriver.waitFor(() -> platforms.findViewHolderForAdapterPosition(0) != null, 10000));
        // Facebook: the share stand-in shares nothing and reports an error, which the screen shows
        platforms.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(AppDriver.waitFor(() -> detail.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(AppDriver.latestDialog());
    }

    @Test
    public void theTextbookListLoadsTheNextPageOnLoadMore() {
        for (int i = 1; i <= 10; i++) {
            JsonObject reader = StandInServer.store().row("courses", 101).deepCopy();
            reader.addProperty("id", 200 + i);
            reader.addProperty("teachingMaterialName", "Graded Reader " + i);
            StandInServer.store().put("courses", reader);
        }
        Activity list = Robolectric.buildActivity(TextbookActivity.class,
                new Intent().putExtra("showTitle", false).putExtra("haveVideo", "").putExtra("id", 5L)).setup().get();
        assertTrue(waitShows(list, "HSK 1 Standard Course"));
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        assertEquals(10, rows.getAdapter().getItemCount());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.findViewById(com.bornsoft.haichinese.R.id.smartRefreshLayout)).autoLoadMore();
        // 4 seeded textbooks and 10 readers: the second page holds the last 4
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 14, 10000));
    }
}
