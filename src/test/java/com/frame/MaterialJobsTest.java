/*
 * Drives the app's screens under Robolectric against the local StandInServer, whose store each
 * test seeds, edits and then reads back to check what the app sent. Each test builds its activity
 * with real Intents, waits for text or views through AppDriver's polling helpers, and follows any
 * started activity with AppDriver.followStarted. Taps go through tap(), which idles the main
 * looper after each tap, and pay, delete and share steps reach their dialogs through dialogWith().
 * Activity results are not routed back by Robolectric, so the membership test passes each result
 * along by hand. Screenshots land under target/screens for a visual check.
 */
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
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import standin.StandInServer;
import unnamed.PrefsUtil;

/** Issue 6: home, search, materials, buying and membership, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialJobsTest {
    /**
     * Runs before every test: starts the server, then sets the two preference flags before any
     * screen is built, so each test begins from the same saved state.
     */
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
        // Every later request in the test carries this user's session; tests that skip it run
        // signed out.
        AppDriver.signIn(userId);
    }

    /**
     * Polls for up to 10,000 ms until the text appears anywhere in the activity's window, and
     * returns false rather than failing on timeout, so each caller wraps it in assertTrue.
     */
    private static boolean waitShows(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.shows(activity, text), 10000);
    }

    /**
     * A person's tap (AppDriver.tap), then the main looper runs for a moment, as between a person's taps (which
     * lets the next tap through ButterKnife's debouncing and new windows lay out).
     */
    private static void tap(View view) {
        AppDriver.tap(view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the text, or the view around it that takes the tap. */
    private static void click(Activity activity, String text) {
        // Searches only the activity's own window from its decor view, so text inside a dialog
        // window is not found here; dialog views are looked up through dialogWith instead.
        tap(AppDriver.clickable(activity.getWindow().getDecorView(), text));
    }

    /** Swipes the list's row to the left, as a person opens its delete button, and taps that. */
    private static void deleteRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // getTop is relative to the list, the same frame the list's touch events use, so y is the
        // row's vertical middle as the list sees it.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        // Three x positions from right to left make the leftward swipe: 90%, 60% and 30% of the
        // row's width.
        float[] xs = {row.getWidth() * 0.9f, row.getWidth() * 0.6f, row.getWidth() * 0.3f};
        // The loop runs four times, one more than xs has entries: i=0 sends DOWN at 0.9w, i=1 and
        // i=2 send MOVE at 0.6w and 0.3w, and i=3 sends UP, reusing the last x through Math.min(3,
        // 2) = 2; event times step by 20 ms, from down to down + 60.
        for (int i = 0; i <= xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length ? android.view.MotionEvent.ACTION_UP
                    : android.view.MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20L * i, action, xs[Math.min(i, xs.length - 1)], y, 0));
        }
        // The delete button is only tapped once the swipe has moved the row aside; tapping first
        // would not go through the swipe.
        tap(row.findViewById(R.id.tvDeleteItem));
        // A delete is carried out only after its confirm dialog is accepted, so the helper waits
        // for that dialog and taps its confirm view.
        tap(dialogWith(R.id.tvMessageDialogConfirm).findViewById(R.id.tvMessageDialogConfirm));
    }

    /** Draws the activity's window into target/screens/MaterialJobsTest-NAME.png. */
    private static void draw(Activity activity, String name) throws Exception {
        // The file name joins a fixed prefix with name, so calls with the same name overwrite one
        // another's picture.
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screens/MaterialJobsTest-" + name + ".png"));
    }

    /** Waits for the dialog that holds the view. */
    /** Opens the personal centre's tab and taps its entry labelled label: the screen started. */
    private static Activity fromPersonalCentre(int label) {
        // setup() takes the activity through create, start, resume and visible, so the tab views
        // are laid out and can be tapped.
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        assertTrue(waitShows(group, group.getString(label)));
        click(group, group.getString(label));
        // Returns the activity that the tap on the entry started, as followStarted builds it.
        return AppDriver.followStarted();
    }

    /**
     * Fails the test if, within 10,000 ms, no latest dialog holds a view with viewId; otherwise
     * returns that dialog, whose window also holds the buttons the callers tap.
     */
    private static Dialog dialogWith(int viewId) {
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.latestDialog().findViewById(viewId) != null, 10000));
        return AppDriver.latestDialog();
    }

    /** The stand-in's newest order. */
    private static JsonObject lastOrder() {
        // Orders are read straight from the server's store, not through the app, so the tests see
        // what the app's requests created.
        java.util.List<JsonObject> orders = StandInServer.store().rows("orders");
        // Returns the table's last row, or null when the table is empty.
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private static Intent nextStarted() {
        // peek leaves the intent in Robolectric's queue, so repeated calls return the same intent
        // until something consumes it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Checks the home tab's entries, opens the fourth banner's web page, then opens the Business
     * entry's textbook list and switches its child type.
     */
    @Test
    public void homeShowsEntriesAndABannerOpensItsWebPageAndAnEntryItsList() throws Exception {
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        assertTrue(waitShows(group, "Textbooks"));
        assertTrue(AppDriver.shows(group, "Pronunciation"));
        assertTrue(AppDriver.shows(group, "HSK 1 Standard Course"));

        // the fourth banner links to a web page of the stand-in: the user turns to it and taps the page shown
        ViewPager banners = (ViewPager) ((android.view.ViewGroup) group.findViewById(R.id.bannerAdv)).getChildAt(0);
        // The app builds its banner from four entries; index 3 is the fourth banner.
        assertEquals(4, banners.getAdapter().getCount());
        banners.setCurrentItem(3, false);
        AppDriver.waitFor(() -> true, 0);
        for (int i = 0; i < banners.getChildCount(); i++) {
            // ViewPager places each page one width further along and scrolls to the current one,
            // so the child whose left edge equals scrollX is the page shown after
            // setCurrentItem(3).
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                tap(banners.getChildAt(i));
            }
        }
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(AppDriver.shows(page, "Spring speaking contest"));
        // The WebView shadow only records the URL, so read fetches that page from the server over
        // HTTP to check its content.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read(url).contains("<title>Spring speaking contest</title>"));

        click(group, "Business");
        Intent intent = nextStarted();
        assertEquals(TextbookActivity.class.getName(), intent.getComponent().getClassName());
        // The entry's ids travel as long extras; the assertions read them with 0 as the default,
        // so an extra that is missing fails the check.
        assertEquals(12L, intent.getLongExtra("id", 0));
        assertEquals(34L, intent.getLongExtra("childId", 0));
        // the list opens on the entry's type and child type: the meetings, not the emails
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Business Meetings"));
        assertTrue(waitShows(list, "Meetings"));
        // Only the child type given by childId is listed at first, so the other type's textbook
        // must not appear yet.
        assertTrue(!AppDriver.shows(list, "Writing Emails in Chinese"));
        // the child types lie side by side: the next one is on the screen, and a tap shows its textbooks
        View writing = AppDriver.clickable(list.getWindow().getDecorView(), "Writing");
        // The tab's right edge is at most its parent's width, which shows the next child type fits
        // on screen without scrolling.
        assertTrue(writing.getRight() <= ((View) writing.getParent()).getWidth());
        tap(writing);
        assertTrue(waitShows(list, "Writing Emails in Chinese"));
        draw(list, "textbook-types");
    }

    @Test
    public void searchListsMatchingMaterialsAndSaysWhenNoneMatch() throws Exception {
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.tvHomeSearch));
        Activity search = AppDriver.followStarted();
        assertTrue(search instanceof SearchActivity);
        // A fresh install has no saved searches, so the empty history message shows first.
        assertTrue(AppDriver.shows(search, search.getString(R.string.no_search_history)));
        ((EditText) search.findViewById(R.id.etSearch)).setText("chinese");
        tap(search.findViewById(R.id.ivSearchIcon));
        Activity list = AppDriver.followStarted();
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(AppDriver.shows(list, "Chinese Characters 1"));
        assertTrue(!AppDriver.shows(list, "HSK 1 Standard Course"));
        // the search is kept in the history
        assertTrue(AppDriver.shows(search, "chinese"));

        ((EditText) search.findViewById(R.id.etSearch)).setText("zebra");
        tap(search.findViewById(R.id.ivSearchIcon));
        Activity none = AppDriver.followStarted();
        // nodata_unlock_key takes the search key as its format argument, so the expected message
        // is built the same way the screen builds it.
        String message = String.format(none.getString(R.string.nodata_unlock_key), "zebra");
        assertTrue(waitShows(none, message));
    }

    /**
     * First, a spent balance makes the server refuse the unlock; then, with the balance back, the
     * unlock costs 19 drops and opens the lesson.
     */
    @Test
    public void textbookDetailUnlocksWithWaterWhenTheStandInAllowsAndOpensTheLesson() throws Exception {
        signIn(1001);
        // lina is the store's own row object: setting userPoints on it changes what the server
        // sees, which the refused unlock below relies on.
        JsonObject lina = StandInServer.store().row("users", 1001);
        Activity detail = Robolectric.buildActivity(TextbookDetailActivity.class,
                new Intent().putExtra("id", "103")).setup().get();
        // 19 is the unlock price shown on the detail screen, the same figure the water dialog
        // names.
        assertTrue(waitShows(detail, "19"));
        assertTrue(AppDriver.shows(detail, "Writing"));
        draw(detail, "textbook");
        View read = detail.findViewById(R.id.tvStartRead);

        // the dialog offers the unlock, but the water is spent meanwhile: the stand-in refuses
        tap(read);
        assertNotNull(AppDriver.findText(dialogWith(R.id.tvWaterDlgOk).getWindow().getDecorView(),
                "This costs 19 drops of water; you have 120."));
        lina.addProperty("userPoints", 5);
        tap(AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk));
        // The toast carries the server's refusal text: 19 needed against the 5 set just above.
        assertTrue(AppDriver.waitFor(() -> "Not enough water: 19 needed, 5 left".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused unlock starts no activity.
        assertNull(nextStarted());

        lina.addProperty("userPoints", 120);
        tap(read);
        tap(dialogWith(R.id.tvWaterDlgOk).findViewById(R.id.tvWaterDlgOk));
        assertTrue(AppDriver.waitFor(() -> nextStarted() != null, 10000));
        // 120 drops before the unlock, less the 19 it costs, leaves 101.
        assertEquals(101, lina.get("userPoints").getAsInt());
        Activity lesson = AppDriver.followStarted();
        assertTrue(lesson instanceof CourseReadActivity);
        assertTrue(waitShows(lesson, "This is 'person'"));
        assertTrue(AppDriver.shows(lesson, "This is 'big'"));
        // the tap guide lies over the lesson until a tap dismisses it; then the sentences take taps
        View guide = lesson.findViewById(R.id.llClickIntercept);
        // The guide's image loads asynchronously; the tap waits until it is set.
        assertTrue(AppDriver.waitFor(() -> ((android.widget.ImageView) lesson.findViewById(R.id.ivClickGuide)).getDrawable() != null, 5000));
        tap(guide);
        assertEquals(View.GONE, guide.getVisibility());
        // a sentence tapped plays its voice; its playing icon stays a small icon beside the sentence
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/voice_s4.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        RecyclerView sentences = lesson.findViewById(R.id.rvCourseRead);
        AppDriver.clickRow(sentences, 1);
        android.widget.ImageView playing = sentences.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivRightGif);
        assertTrue(AppDriver.waitFor(() -> playing.getDrawable() != null, 5000));
        // Keeps the playing icon narrower than one eighth of the window, e.g. under 135 px on a
        // 1080 px wide screen.
        assertTrue(playing.getWidth() < lesson.getWindow().getDecorView().getWidth() / 8);
        draw(lesson, "lesson");
    }

    /**
     * A free lesson with an empty sentence list must not open the recording screen or close
     * itself.
     */
    @Test
    public void aLessonWithoutTextTakesATapOnItsRecordingsAndStays() {
        // Everyday Conversations is free and has no lesson text: the stand-in answers an empty list
        Activity lesson = Robolectric.buildActivity(CourseReadActivity.class, new Intent().putExtra("id", 102L)).setup().get();
        // Waits until at least one dialog has been shown and the latest one no longer shows, so
        // the taps come after the screen has dealt with the empty answer.
        assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty() && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        tap(lesson.findViewById(R.id.llClickIntercept));
        // the recordings need a text to record: the tap opens nothing, and the lesson stays
        tap(lesson.findViewById(R.id.tvCourseRecord));
        assertNull(nextStarted());
        assertTrue(!lesson.isFinishing());
    }

    @Test
    public void videoDetailUnlocksWithWaterAndHandsTheVideoInTheUsersLanguageToThePlayer() throws Exception {
        // The language preference is set before the screen is built, so the video passed to the
        // player is the one for "en".
        PrefsUtil.putString("key_language_type", "en");
        signIn(1001);
        Activity video = Robolectric.buildActivity(VideoDetailActivity.class, new Intent().putExtra("id", "105")).setup().get();
        // 29 is the video's unlock price on screen; the detail line joins the learner count with
        // the learning_people text.
        assertTrue(waitShows(video, "29"));
        assertTrue(AppDriver.shows(video, "210" + video.getString(R.string.learning_people)));

        draw(video, "video");
        tap(video.findViewById(com.bornsoft.haichinese.R.id.ivPlayVideo));
        tap(dialogWith(R.id.tvWaterDlgOk).findViewById(R.id.tvWaterDlgOk));
        // Unlock rows are keyed userId-courseId, so this row appears once the server has recorded
        // the unlock.
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("unlocks", "1001-105") != null, 10000));
        // The user pays the 29 drops shown above, so 91 is what remains of 120.
        assertEquals(91, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());
        // The player view's tag holds the model the screen handed it; its fileId carries the
        // course id and the language.
        SuperPlayerModel model = (SuperPlayerModel) ((SuperPlayerView) video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView)).getTag();
        assertEquals("vod-105-en", model.videoId.fileId);

        // sharing the video offers the platforms for the link that the share service gives
        tap(video.findViewById(R.id.tvShareCourse));
        // The share dialog lists five platforms, read from its adapter rather than from laid-out
        // rows.
        assertEquals(5, dialogWith(R.id.rvShare).<RecyclerView>findViewById(R.id.rvShare).getAdapter().getItemCount());
    }

    /**
     * With the cloud file missing, the tap ends with the cover still shown; once the file is put
     * back, playback starts and the view is counted.
     */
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
        // The count of dialogs shown so far lets the wait tell a new dialog apart from the older
        // ones.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(play);
        // A dialog shown after the tap and latestDialog() then returning null means the loading
        // dialog has opened and closed again.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().size() > dialogs
                && AppDriver.latestDialog() == null, 10000));
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(2, player.getPlayState());

        // With the cloud file back in the store, the next tap resolves it and plays.
        StandInServer.store().put("cloudFiles", file);
        tap(play);
        assertTrue(AppDriver.waitFor(() -> player.getPlayState() == 1, 10000));
        assertEquals(View.GONE, cover.getVisibility());
        // the view of the English video is counted
        JsonObject english = StandInServer.store().row("courses", 101).getAsJsonArray("videoInfos").get(0).getAsJsonObject();
        assertTrue(AppDriver.waitFor(() -> english.has("views"), 10000));
        assertEquals(1, english.get("views").getAsInt());
    }

    /** Picks the pay mode at the index in the open pay mode dialog (drawn) and confirms it. */
    private static void payWith(int index) throws Exception {
        // The confirm button is the marker: the helper waits for the dialog that holds it.
        Dialog dialog = dialogWith(R.id.tvPayModeConfirm);
        RecyclerView modes = dialog.findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // Three pay modes are offered; the tests use index 0, 1 and 2, whose orders carry ALIPAY,
        // the card screen and PAYPAL in turn.
        assertEquals(3, modes.getAdapter().getItemCount());
        // Waits up to 5 seconds for all three rows and the third row's icon, so the screenshot
        // shows them; the result is not checked, so a slow icon only affects the picture.
        AppDriver.waitFor(() -> modes.getChildCount() == 3 && ((ImageView) modes.getChildAt(2).findViewById(R.id.ivPaymentType)).getDrawable() != null, 5000);
        AppDriver.screenshot(dialog.getWindow().getDecorView(), new File("target/screens/MaterialJobsTest-pay-sheet.png"));
        AppDriver.clickRow(modes, index);
        tap(dialog.findViewById(R.id.tvPayModeConfirm));
    }

    /**
     * Covers each unpaid outcome in turn, then a paid one: a failed first pay mode, a card screen
     * left by the user, an approval page that charges nothing, and a final paid try.
     */
    @Test
    public void buyingAPackageShowsUnpaidOutcomesByEachPayServiceAndThePaidOne() throws Exception {
        signIn(1001);
        Activity buy = Robolectric.buildActivity(BuyCourseActivity.class, new Intent().putExtra("id", 1L)).setup().get();
        assertTrue(waitShows(buy, "HSK 1 Complete Package"));
        // The buy button's text joins buy_now with the package's price, $29.9.
        assertTrue(waitShows(buy, buy.getString(R.string.buy_now) + " $29.9"));
        assertTrue(waitShows(buy, "Travel Chinese"));

        tap(buy.findViewById(R.id.tvBuyCourse));
        payWith(0);
        // The first try is unpaid: pay_failed is the latest toast, and the order stays UNPAID with
        // paymentType ALIPAY.
        assertTrue(AppDriver.waitFor(() -> buy.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject order = lastOrder();
        assertEquals("ALIPAY", order.get("paymentType").getAsString());
        assertEquals("UNPAID", order.get("status").getAsString());

        // by card: the card screen asks for the package's amount; the person leaves it
        tap(buy.findViewById(R.id.tvBuyCourse));
        payWith(1);
        Activity card = AppDriver.followStarted();
        assertTrue(card instanceof CreditPayActivity);
        // The card screen shows the package's amount with "$ " before it, 29.9 as on the buy
        // button.
        assertTrue(AppDriver.shows(card, "$ 29.9"));
        card.onBackPressed();

        // by PayPal: its approval page of the new order charges nothing
        tap(buy.findViewById(R.id.tvBuyCourse));
        payWith(2);
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof WebViewActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read(url).contains("HSK 1 Complete Package: 29.9"));
        // The approval query is added to the page's URL; the server's answer says the order stays
        // unpaid.
        assertTrue(read(url + "&approve=lina@example.com").contains("stays unpaid"));
        assertEquals("PAYPAL", lastOrder().get("paymentType").getAsString());
        assertEquals("UNPAID", lastOrder().get("status").getAsString());
        page.onBackPressed();

        // a last try takes a fresh order token; this time the pay service answers paid
        PayTask.setNextResultStatusForTest("9000");
        AppDriver.waitFor(() -> true, 0);
        tap(buy.findViewById(R.id.tvBuyCourse));
        payWith(0);
        assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(buy.getString(R.string.pay_success)), 10000));
        // Compares by reference: the paid try produced a new row object, not the first try's
        // order.
        assertTrue(lastOrder() != order);
    }

    /**
     * Signed in as user 1003, buys a membership by card: checks the agreement, then the empty
     * form, then the server's card page leaving the order unpaid.
     */
    @Test
    public void buyingAMembershipByCardChecksTheAgreementAndTheFormAndTheCardPageLeavesItUnpaid() throws Exception {
        signIn(1003);
        // The screen gets the user as a HashMap extra under "data", which Intent carries because
        // HashMap is Serializable.
        HashMap<String, Object> user = new HashMap<>();
        user.put("nickname", "Sam");
        Activity vip = Robolectric.buildActivity(VipMemberActivity.class, new Intent().putExtra("data", user)).setup().get();
        assertTrue(waitShows(vip, "Year VIP"));
        // a plain member is offered to buy, not to renew, the level chosen
        String buyVip = vip.getString(R.string.buy_vip_member);
        // The button's text joins the level's price with buy_vip_member; 39.9 is the level chosen
        // first.
        assertTrue(AppDriver.shows(vip, "$39.9 " + buyVip));
        View buyButton = vip.findViewById(R.id.tvMemberBuy);
        tap(buyButton);
        // Without the agreement box checked, the buy tap only shows regist_agree.
        assertEquals(vip.getString(R.string.regist_agree), ShadowToast.getTextOfLatestToast());

        tap(vip.findViewById(R.id.cbBuyProtocol));
        click(vip, "Year VIP");
        // Choosing the Year VIP level raises the price shown from 39.9 to 69.9.
        assertTrue(AppDriver.shows(vip, "$69.9 " + buyVip));
        draw(vip, "membership");
        tap(buyButton);
        payWith(1);
        Activity card = AppDriver.followStarted();
        assertTrue(card instanceof CreditPayActivity);
        tap(card.findViewById(R.id.tvNext));
        // An empty form stops at the first field: the mobile number is asked for first.
        assertEquals("Please enter your mobile phone number", ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> true, 0);
        ((EditText) card.findViewById(R.id.etMobile)).setText("0812345678");
        ((EditText) card.findViewById(R.id.etEmail)).setText("sam@example.com");
        ((EditText) card.findViewById(R.id.etFirstName)).setText("Sam");
        ((EditText) card.findViewById(R.id.etLastName)).setText("Lee");
        tap(card.findViewById(R.id.tvNext));
        // The next tap sends the form and starts the card web page, checked by class name before
        // it is followed.
        assertTrue(AppDriver.waitFor(() -> nextStarted() != null, 10000));
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject order = lastOrder();
        // The membership order points at the memberLevels table, and itemId 2 is the Year VIP
        // level chosen above.
        assertEquals("memberLevels", order.get("table").getAsString());
        assertEquals(2, order.get("itemId").getAsInt());

        // the stand-in's card page: the card that the user sends is not charged; the user closes the page
        Activity page = AppDriver.followStarted();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(read(url).contains("Year VIP: 69.9"));
        assertTrue(read(url + "&card=4111111111111111").contains("stays unpaid"));
        click(page, page.getString(R.string.close));
        // Robolectric does not route results back between activities, so the page's result code
        // goes to the card screen by hand, then the card screen's to the membership screen.
        shadowOf(card).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        assertTrue(card.isFinishing());
        shadowOf(vip).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
        // The membership screen reads the result it got as a failed payment.
        assertEquals(vip.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        // order is the store's own row, so its status is current; closing the page left it UNPAID.
        assertEquals("UNPAID", order.get("status").getAsString());
    }

    /** The page at the URL, as a browser gets it. */
    private static String read(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails; the whole body is read and
        // decoded as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * Seeds three earlier collections, collects textbook 103 from its detail screen, then deletes
     * collected textbooks from the list until it is empty.
     */
    @Test
    public void collectingATextbookListsItInMyCollectionWhereOneIsDeleted() throws Exception {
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
        tap(detail.findViewById(R.id.tvCollectCourse));
        assertTrue(waitShows(detail, detail.getString(R.string.un_collect)));
        // The collect tap must reach the server as well as change the button's text.
        assertNotNull(StandInServer.store().row("collects", "1001-COURSE-103"));

        // from the personal centre's entry
        Activity mine = fromPersonalCentre(R.string.my_collection);
        assertTrue(mine instanceof MyCollectActivity);
        // The video count follows collect_video after four spaces; one video was seeded.
        assertTrue(waitShows(mine, mine.getString(R.string.collect_video) + "    1"));
        tap(mine.findViewById(R.id.tvCollectCourse));
        Activity list = AppDriver.followStarted();
        assertTrue(list instanceof CommonListActivity);
        assertTrue(waitShows(list, "Chinese Characters 1"));
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(waitShows(list, "Everyday Conversations"));

        // the newest first: deleting the first row removes the textbook just collected
        deleteRow(list.findViewById(R.id.rvCommonList), 0);
        assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(list, "Chinese Characters 1"), 10000));
        assertNull(StandInServer.store().row("collects", "1001-COURSE-103"));
        assertTrue(AppDriver.shows(list, "Travel Chinese"));

        // deleting the other two, the last one too, leaves no row behind the list's empty message
        RecyclerView rows = list.findViewById(R.id.rvCommonList);
        // left counts the rows expected after each delete, 1 then 0; count copies it because a
        // lambda may only capture an effectively final variable.
        for (int left = 1; left >= 0; left--) {
            int count = left;
            assertTrue(AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000));
            deleteRow(rows, 0);
            assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == count, 10000));
        }
        // After the last delete the list shows its empty message and none of the deleted titles
        // remain.
        assertTrue(waitShows(list, list.getString(R.string.nodata_course_collect)));
        assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(list, "Travel Chinese") && !AppDriver.shows(list, "Everyday Conversations"), 10000));
    }

    @Test
    public void myRecordingsAreListedNewestFirstAndRemovedOneByOne() throws Exception {
        // Builds the list with the title and type extras directly rather than through the personal
        // centre.
        signIn(1001);
        // as the personal centre's "My record" row opens it
        Activity list = Robolectric.buildActivity(CommonListActivity.class, new Intent()
                .putExtra("title", RuntimeEnvironment.getApplication().getString(R.string.my_record))
                .putExtra("type", "record")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCommonList);
        // User 1001 has two recordings to start with; the wait covers the list's request.
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 10000));
        assertTrue(waitShows(list, "Travel Chinese"));
        assertTrue(AppDriver.shows(list, "HSK 1 Standard Course"));

        for (int left = 1; left >= 0; left--) {
            int count = left;
            assertTrue(AppDriver.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null, 10000));
            deleteRow(rows, 0);
            assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == count, 10000));
        }
        // Each delete shows delete_success, and the recordings table ends empty on the server.
        assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.store().rows("recordings").isEmpty());
        assertTrue(waitShows(list, list.getString(R.string.nodata_record_collect)));
    }

    @Test
    public void myUnlockedMaterialsAreListedByTypeAndFoundByName() throws Exception {
        // a user who unlocked nothing yet, the answer coming before the screen's first frame: each type's page says so
        signIn(1003);
        // The activity is resumed but not yet made visible, so the server's answer can arrive
        // before the first frame.
        ActivityController<MyUnlockActivity> first = Robolectric.buildActivity(MyUnlockActivity.class).create().start().postCreate(null).resume();
        // The condition is never true, so this waits the full 500 ms before the window is shown.
        AppDriver.waitFor(() -> false, 500);
        Activity nothing = first.visible().get();
        assertTrue(waitShows(nothing, nothing.getString(R.string.nodata_unlock)));

        // from the personal centre's entry
        signIn(1001);
        // Signing in as 1001, whose unlocks are listed; the first tab does not list the business
        // textbook.
        Activity mine = fromPersonalCentre(R.string.my_unlock);
        assertTrue(mine instanceof MyUnlockActivity);
        assertTrue(waitShows(mine, "HSK 1 Standard Course"));
        assertTrue(waitShows(mine, "Travel Chinese"));
        assertTrue(!AppDriver.shows(mine, "Writing Emails in Chinese"));

        // a search that finds nothing says so; the next finds its material, and the message goes
        EditText key = mine.findViewById(com.bornsoft.haichinese.R.id.etSearch);
        // A key with no match shows nodata_unlock_key formatted with the key.
        key.setText("zebra");
        AppDriver.waitFor(() -> true, 0);
        tap(mine.findViewById(R.id.ivSearchkey));
        String none = String.format(mine.getString(R.string.nodata_unlock_key), "zebra");
        assertTrue(waitShows(mine, none));
        key.setText("travel");
        AppDriver.waitFor(() -> true, 0);
        tap(mine.findViewById(R.id.ivSearchkey));
        // The second search must both clear the earlier message and narrow the list to the travel
        // textbook.
        assertTrue(AppDriver.waitFor(() -> !AppDriver.shows(mine, none) && !AppDriver.shows(mine, "HSK 1 Standard Course"), 10000));
        assertTrue(AppDriver.shows(mine, "Travel Chinese"));
        draw(mine, "unlocked");

        // The key is cleared before changing type, so the Business tab lists its textbook without
        // a filter.
        key.setText("");
        AppDriver.waitFor(() -> true, 0);
        click(mine, "Business");
        assertTrue(waitShows(mine, "Writing Emails in Chinese"));
    }

    @Test
    public void sharingATextbookOffersThePlatformsAndTheShareServiceAnswers() {
        Activity detail = Robolectric.buildActivity(TextbookDetailActivity.class, new Intent().putExtra("id", "104")).setup().get();
        // 9 is the detail screen's price for textbook 104; nobody is signed in.
        assertTrue(waitShows(detail, "9"));
        tap(detail.findViewById(R.id.tvShareCourse));
        RecyclerView platforms = dialogWith(R.id.rvShare).findViewById(R.id.rvShare);
        assertEquals(5, platforms.getAdapter().getItemCount());
        assertTrue(AppDriver.waitFor(() -> platforms.findViewHolderForAdapterPosition(0) != null, 10000));
        // Facebook: the share stand-in shares nothing and reports an error, which the screen shows
        AppDriver.clickRow(platforms, 0);
        // The share fails, so share_fail becomes the latest toast and no dialog remains.
        assertTrue(AppDriver.waitFor(() -> detail.getString(R.string.share_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(AppDriver.latestDialog());
    }

    @Test
    public void theTextbookListLoadsTheNextPageOnLoadMore() {
        // Adds ten deep copies of course 101 with ids 201 to 210; deepCopy keeps addProperty from
        // changing course 101's own row.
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
        // The first page holds ten rows.
        assertEquals(10, rows.getAdapter().getItemCount());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) list.findViewById(com.bornsoft.haichinese.R.id.smartRefreshLayout)).autoLoadMore();
        // 4 seeded textbooks and 10 readers: the second page holds the last 4
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 14, 10000));
    }
}
