/*
 * Robolectric tests that drive the app's pronunciation, TSC and HSKK practice screens against a
 * backend served by StandInServer, which is started before each test. Each test builds a screen
 * with Robolectric, waits for the server's content to appear in its view tree, then taps through
 * it and checks what follows: the intents the app starts, the models handed to its players,
 * recordings and rows in the server's store. The server's store is shared state that some tests
 * read and change, such as user points and unlock rows. Started intents queue on the application's
 * shadow, and helpers such as open consume them in order.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.frame.activity.base.BigPicActivity;
import com.frame.activity.pronounce.BasicPronunciationActivity;
import com.frame.activity.pronounce.DemonstrationVideoActivity;
import com.frame.activity.pronounce.PronounceActivity;
import com.frame.activity.pronounce.SimpleFinalsActivity;
import com.frame.activity.pronounce.TonePracticeActivity;
import com.frame.activity.pronounce.ToneVideoActivity;
import com.frame.activity.hskk.ListenReplyActivity;
import com.frame.activity.hskk.ListenRepeatActivity;
import com.frame.activity.hskk.LookSayActivity;
import com.frame.activity.hskk.AnswerQuestionActivity;
import com.frame.activity.hskk.HskkListActivity;
import com.frame.activity.hskk.ReadActivity;
import com.frame.activity.self.ChargeActivity;
import com.frame.activity.tsc.TscListActivity;
import com.frame.activity.tsc.TscDetailActivity;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import unnamed.AppUiHelper;
import unnamed.AudioRecorder;
import unnamed.PrefsUtil;

import standin.StandInServer;

/** The practice jobs (pronunciation, TSC, HSKK) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeJobsTest {
    /**
     * Runs before every test, in this order: the server first, then AppUiHelper is loaded on the
     * main thread, then the app id is read from the server store's settings and written to the
     * preferences.
     */
    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        // the start (SplashActivity) has the main thread load AppUiHelper, whose handlers need its looper
        AppUiHelper.getLanguage();
        // the home tab keeps the video cloud account that the stand-in names, through which the voices play
        PrefsUtil.putInt("key_tecent_app_id", StandInServer.store().settings().get("tencentAppId").getAsInt());
    }

    /**
     * Runs every task still queued on the main looper, so each test ends with its posted work
     * done.
     */
    @After
    public void finishPosted() {
        // ButterKnife's click debouncing re-enables clicks from a posted task
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pronunciationIndexOpensEachSectionWithTheStandInsContent() throws Exception {
        // setup() takes the screen through create, start and resume, so it asks for its content at
        // once. The content arrives asynchronously, which is why each check of it goes through
        // waitFor with a timeout in milliseconds.
        Activity index = Robolectric.buildActivity(PronounceActivity.class).setup().get();
        View root = index.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Initials") != null, 5000));

        // initials grid: the stand-in's items, the test button as checkTestAndExample says; an empty cell does nothing
        Activity basic = open(root, "Initials", BasicPronunciationActivity.class);
        View basicRoot = basic.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(basicRoot, "p") != null, 5000));
        assertTrue(AppDriver.waitFor(() -> basic.findViewById(R.id.btnTest).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, basic.findViewById(R.id.btnExample).getVisibility());
        RecyclerView grid = basic.findViewById(R.id.rvView);
        // The fifth cell of the grid is taken as the empty cell. Tapping it must leave the
        // started-activity queue empty, which the assertNull on the next line checks; that call
        // also consumes whatever it finds.
        AppDriver.tap(grid.getChildAt(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity video = open(basicRoot, "b", ToneVideoActivity.class);
        assertNotNull(AppDriver.findText(video.getWindow().getDecorView(), "bō bō"));
        // A tag key of 0 makes fileId read the video player's plain tag rather than a keyed one.
        assertEquals("video_b", fileId(video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView), 0));
        // Play on its cover starts the sound's video in its place; Close closes the page
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/video_b.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        SuperPlayerView film = video.findViewById(com.bornsoft.haichinese.R.id.superPlayerView);
        AppDriver.tap(video.findViewById(com.bornsoft.haichinese.R.id.llPlayCover));
        // Preparing and starting playback runs asynchronously, so this wait is longer, at 10 s,
        // than the 5 s used for content.
        assertTrue(AppDriver.waitFor(() -> film.getPlayState() == 1, 10000));
        assertEquals(View.GONE, video.findViewById(com.bornsoft.haichinese.R.id.llPlayCover).getVisibility());
        // The picture of the playing screen is written under target/screens, where it can be
        // looked at after the run.
        AppDriver.screenshot(video.getWindow().getDecorView(), new File("target/screens/practice-tone-video-playing.png"));
        AppDriver.tap(video.findViewById(R.id.btnClose));
        // Checked straight after the tap without waiting, so the Close button must finish the
        // screen synchronously.
        assertTrue(video.isFinishing());

        // initials and finals table: a cell with several sounds opens the demonstration video
        Activity finals = open(root, "Finals with a", SimpleFinalsActivity.class);
        View finalsRoot = finals.getWindow().getDecorView();
        // The failure message is the list of the screen's texts, so a failing run shows what was
        // on the screen instead.
        assertTrue(AppDriver.texts(finalsRoot).toString(), AppDriver.waitFor(() -> AppDriver.findText(finalsRoot, "mai") != null, 5000));
        Activity demo = open(finalsRoot, "bai", DemonstrationVideoActivity.class);
        View demoRoot = demo.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(demoRoot, "bái") != null, 3000));
        click(demoRoot, "bái");
        // The on-screen video player is passed as the view to skip, so the search returns the
        // screen's own sound player. Its model is read under the keyed tag 285222672.
        assertEquals("audio_bai2", fileId(player(demoRoot, demo.findViewById(R.id.superPlayerView)), 285222672));

        // tone practice: the chosen side's sound plays
        Activity tones = open(root, "Four tones", TonePracticeActivity.class);
        View tonesRoot = tones.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(tonesRoot, "má") != null, 5000));
        RecyclerView rows = tones.findViewById(R.id.rvView);
        AppDriver.tap(rows.getChildAt(0).findViewById(R.id.btnVoice1));
        // With null as the view to skip, player returns the first SuperPlayerView in the tree.
        assertEquals("audio_ma2", fileId(player(tonesRoot, null), 285222672));
    }

    @Test
    public void tscMaterialShowsItsPagesPlaysTheQuestionAndRecordsAnAnswer() throws Exception {
        // Registered before the screen is built, because the question's sound starts on its own
        // once the content loads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/tsc_q1.wav"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // as TscFragment opens a bought material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TscDetailActivity.class)
                .putExtra("id", 401L).putExtra("typeTsc", "JUNIOR").putExtra("typeFullName", "TSC-Daily life");
        Activity tsc = Robolectric.buildActivity(TscDetailActivity.class, intent).setup().get();
        View root = tsc.getWindow().getDecorView();
        // The question label is a string resource shown in front of the sentence, so the text
        // searched for is the two joined.
        String question = tsc.getString(R.string.tsc_question);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, question + "你叫什么名字？") != null, 5000));
        // The page counter reads "1/2": the first of two pages.
        assertNotNull(AppDriver.findText(root, "1/2"));
        assertEquals("tsc_q1", fileId(player(root, null), 285222672));
        // the question's voice is in the video cloud and plays by itself
        assertTrue(AppDriver.waitFor(() -> player(root, null).getPlayState() == 1, 10000));
        AppDriver.screenshot(root, new File("target/screens/practice-tsc-detail.png"));
        // the page's picture, a link-less banner, opens full screen
        ViewPager pictures = (ViewPager) ((ViewGroup) tsc.findViewById(R.id.bannerTsc)).getChildAt(0);
        AppDriver.tap(pictures.getChildAt(0));
        // Returns the screen the tap started, which the instanceof check below relies on.
        Activity big = AppDriver.followStarted();
        assertTrue(big instanceof BigPicActivity);
        // Only the first entry of the "picUrls" extra is checked, and only its ending, so the
        // server's base URL does not matter.
        assertTrue(big.getIntent().getStringArrayListExtra("picUrls").get(0).endsWith("img/tsc_1.png"));

        // the learner's answer to the level opened (JUNIOR) is recorded under its sentence id
        record(tsc);
        // After recording, the play button's tag holds the recording's path. The test checks only
        // that the path contains the sentence id, as in my_record_11.
        View recordPlay = tsc.findViewById(R.id.ivRecordPlay);
        assertTrue(String.valueOf(recordPlay.getTag()).contains("my_record_11"));
        // the recording plays back, its bar filling; the question's trumpet stops it, the bar back at the start
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(String.valueOf(recordPlay.getTag())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The progress bar is looked up two parents above the play button, that is, within the
        // same item.
        ProgressBar recordBar = ((View) recordPlay.getParent().getParent()).findViewById(R.id.pbRecPlay);
        AppDriver.tap(recordPlay);
        assertTrue(AppDriver.waitFor(() -> recordBar.getProgress() > 0, 5000));
        AppDriver.tap(((ViewGroup) tsc.findViewById(R.id.llContainer)).getChildAt(0).findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet));
        // Asserted without waiting, so the trumpet's tap must reset the bar synchronously, before
        // the question's sound starts playing again.
        assertEquals(0, recordBar.getProgress());
        assertTrue(AppDriver.waitFor(() -> player(root, null).getPlayState() == 1, 10000));
        assertEquals("tsc_q1", fileId(player(root, null), 285222672));

        AppDriver.tap(tsc.findViewById(R.id.ivNextPage));
        // Not waited for, so the second page must be in place as soon as the tap returns.
        assertNotNull(AppDriver.texts(root).toString(), AppDriver.findText(root, "2/2"));
        assertNotNull(AppDriver.findText(root, question + "你今天做什么？"));
    }

    @Test
    public void hskkListenAndRepeatPlaysRecordsAndMovesThroughItsItems() {
        // as AppUiHelper.openHskkByType opens an unlocked "THCF" material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenRepeatActivity.class)
                .putExtra("title", "Listen and repeat 1").putExtra("type", "THCF").putExtra("from", "").putExtra("id", 601L);
        Activity hskk = Robolectric.buildActivity(ListenRepeatActivity.class, intent).setup().get();
        View root = hskk.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "1/2") != null, 5000));
        // This screen keeps its player's model under the key R.id.onPlay instead of the numeric
        // key the other screens use.
        assertEquals("hskk_6011", fileId(player(root, null), R.id.onPlay));
        // without the microphone allowed, a tap asks for it and records nothing
        AppDriver.tap(hskk.findViewById(R.id.ivRecordOn));
        hskk.findViewById(R.id.ivRecordOn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Without the permission, the recorder must be idle, and the RECORD_AUDIO permission must
        // be among the permissions last requested.
        assertTrue(!AudioRecorder.getInstance().isRecording());
        assertTrue(Arrays.asList(shadowOf(hskk).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
        // record grants the permissions first, so this second attempt records.
        record(hskk);
        assertTrue(String.valueOf(hskk.findViewById(R.id.ivRecordPlay).getTag()).contains("my_record_6011"));

        AppDriver.tap(hskk.findViewById(R.id.ivNextPage));
        assertNotNull(AppDriver.texts(root).toString(), AppDriver.findText(root, "2/2"));
        // The second page hands the player a different file id than the first.
        assertEquals("hskk_6012", fileId(player(root, null), R.id.onPlay));
    }

    @Test
    public void hskkLookAndSayShowsThePictureRecordsAnAnswerAndMovesOn() {
        // as AppUiHelper.openHskkByType opens an unlocked "KTSH" material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSayActivity.class).putExtra("from", "").putExtra("id", 603L);
        Activity hskk = Robolectric.buildActivity(LookSayActivity.class, intent).setup().get();
        View root = hskk.getWindow().getDecorView();
        // The check waits for both the page counter and the page's own text, since the counter
        // alone could appear before the content.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "1/2") != null && AppDriver.findText(root, "看") != null, 5000));
        record(hskk);
        assertTrue(String.valueOf(hskk.findViewById(R.id.ivRecordPlay).getTag()).contains("my_record_31"));

        AppDriver.tap(hskk.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "2/2") != null && AppDriver.findText(root, "电") != null, 5000));
    }

    @Test
    public void hskkListenAndReplyAsksThePlaysItAndRecordsTheReply() {
        // as AppUiHelper.openHskkByType opens an unlocked "THHD" material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenReplyActivity.class).putExtra("from", "").putExtra("id", 604L);
        Activity hskk = Robolectric.buildActivity(ListenReplyActivity.class, intent).setup().get();
        View root = hskk.getWindow().getDecorView();
        String question = hskk.getString(R.string.tsc_question);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "1/2") != null, 5000));
        // The question text stays hidden until the listen button is tapped, so it is checked as
        // absent first.
        assertNull(AppDriver.findText(root, question + "你喜欢什么运动？"));
        AppDriver.tap(hskk.findViewById(R.id.tvListenQuestion));
        assertNotNull(AppDriver.findText(root, question + "你喜欢什么运动？"));
        assertEquals("hskk_q41", fileId(player(root, null), 285222672));
        record(hskk);
        assertTrue(String.valueOf(hskk.findViewById(R.id.ivRecordPlay).getTag()).contains("my_record_41"));

        AppDriver.tap(hskk.findViewById(R.id.ivNextPage));
        assertNotNull(AppDriver.findText(root, "2/2"));
        // On the second page the question is hidden again and must be asked for once more.
        AppDriver.tap(hskk.findViewById(R.id.tvListenQuestion));
        assertNotNull(AppDriver.findText(root, question + "你周末做什么？"));
    }

    @Test
    public void hskkReadAloudShowsItsSentencesAndRecords() {
        // as AppUiHelper.openHskkByType opens an unlocked "LD" material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("from", "").putExtra("id", 605L);
        Activity hskk = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        // The guide is dismissed straight after setup, before any of the content is checked.
        AppDriver.tap(hskk.findViewById(R.id.ivGuideEnd)); // the first visit's guide
        View root = hskk.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "1/2") != null && AppDriver.findText(root, "每") != null, 5000));
        record(hskk);
    }

    @Test
    public void tscListShowsTheStandInsTypesAsTabsEachWithItsMaterials() {
        // Signs in first, because the material list and the unlock below are tied to user 1001.
        signIn(1001);
        // as the home screen's TSC entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TscListActivity.class).putExtra("teachingMaterialTypeId", "4");
        Activity tsc = Robolectric.buildActivity(TscListActivity.class, intent).setup().get();
        View root = tsc.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Daily life") != null && AppDriver.findText(root, "Work") != null, 5000));
        ViewPager pager = tsc.findViewById(com.bornsoft.haichinese.R.id.viewPager);
        RecyclerView daily = page(pager, 0).findViewById(R.id.rvCommon);
        RecyclerView work = page(pager, 1).findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> daily.getAdapter().getItemCount() == 2, 5000));
        // Checked at once, while the Work tab has never been shown, so its list must still be
        // empty.
        assertEquals(0, work.getAdapter().getItemCount());

        // a tab loads its materials once it is shown
        click(root, "Work");
        assertEquals(1, pager.getCurrentItem());
        assertTrue(AppDriver.waitFor(() -> work.getAdapter().getItemCount() == 1, 5000));
        AppDriver.clickRow(work, 0);
        // the free material is unlocked for the user and its pages open
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TscDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(403L, started.getLongExtra("id", 0));
        assertEquals("TSC-Work", started.getStringExtra("typeFullName"));
        // Unlock rows are keyed by the user id and the material id joined with a hyphen: user 1001
        // and material 403 give "1001-403".
        assertNotNull(StandInServer.store().row("unlocks", "1001-403"));
    }

    @Test
    public void hskkListShowsItsPartsAndALockedItemOpensOnlyOnceTheUnlockIsAllowed() {
        signIn(1001);
        // Sets the user's points to 2, below what the unlock below needs.
        StandInServer.store().row("users", 1001).addProperty("userPoints", 2);
        // as the home screen's HSK Speaking entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HskkListActivity.class).putExtra("id", 6L);
        Activity hskk = Robolectric.buildActivity(HskkListActivity.class, intent).setup().get();
        View root = hskk.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "HSK Speaking") != null, 5000));
        RecyclerView parts = page(hskk.findViewById(com.bornsoft.haichinese.R.id.viewPager), 0).findViewById(R.id.rvCommon);
        // The list must fill with exactly five parts before the materials are looked at.
        assertTrue(AppDriver.waitFor(() -> parts.getAdapter().getItemCount() == 5, 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Listen and repeat 2") != null, 5000));
        // a part shows its first three materials, and the rest once asked
        assertNull(AppDriver.findText(root, "Listen and repeat 4"));
        // Before this click only the first three materials of a part are shown, so "Listen and
        // repeat 4" appears only after it.
        click(root, hskk.getString(R.string.view_more));
        assertNotNull(AppDriver.findText(root, "Listen and repeat 4"));

        // 5 drops needed, 2 left: the check offers recharging, and nothing is unlocked
        click(root, "Listen and repeat 2");
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk));
        // Confirming the dialog with too few points must start the recharge screen and create no
        // unlock row.
        Intent charge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), charge.getComponent().getClassName());
        assertNull(StandInServer.store().row("unlocks", "1001-602"));

        // with enough water the unlock goes through and the item opens (a second tap after the 1 s click throttle)
        StandInServer.store().row("users", 1001).addProperty("userPoints", 120);
        // The condition is never true, so this call only lets about 1.1 s pass, beyond the 1 s
        // click throttle; its result is ignored.
        AppDriver.waitFor(() -> false, 1100);
        click(root, "Listen and repeat 2");
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvWaterDlgOk));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ListenRepeatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(602L, started.getLongExtra("id", 0));
        assertNotNull(StandInServer.store().row("unlocks", "1001-602"));
        // The unlock costs 5 points, so 120 points leave 115.
        assertEquals(115, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());
    }

    @Test
    public void hskkReadAloudParagraphTabPlaysTheParagraphAndRecordsAfterItsLastSentence() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class).putExtra("from", "").putExtra("id", 605L);
        Activity hskk = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        AppDriver.tap(hskk.findViewById(R.id.ivGuideEnd)); // the first visit's guide
        View root = hskk.getWindow().getDecorView();
        // The paragraph tab's view is taken before the tab is clicked; page waits until that
        // fragment's view exists.
        View paragraph = page(hskk.findViewById(com.bornsoft.haichinese.R.id.viewPager), 1);
        click(root, hskk.getString(R.string.read_paragraph));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(paragraph, "1/2") != null && AppDriver.findText(paragraph, "思") != null, 5000));

        // the paragraph's sound is on its first sentence, the recorder under its last one
        ViewGroup items = sentences(paragraph);
        // The paragraph has exactly two sentence items, checked before the items are indexed.
        assertEquals(2, items.getChildCount());
        AppDriver.tap(items.getChildAt(0).findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet));
        assertEquals("hskk_p51", fileId(player(root, null), 285222672));
        // isShown is false when the view or any of its parents is not visible, so only the last
        // sentence offers the recorder.
        assertTrue(!items.getChildAt(0).findViewById(R.id.ivRecordOn).isShown());
        assertTrue(items.getChildAt(1).findViewById(R.id.ivRecordOn).isShown());
        // Records with the last sentence's button, since the screen has no single record button on
        // this tab.
        record(items.getChildAt(1).findViewById(R.id.ivRecordOn));
        assertTrue(String.valueOf(items.getChildAt(1).findViewById(R.id.ivRecordPlay).getTag()).contains("my_record_5121"));

        AppDriver.tap(paragraph.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(paragraph, "2/2") != null && AppDriver.findText(paragraph, "园") != null, 5000));
    }

    @Test
    public void hskkAnswerQuestionsPlaysEachQuestionRecordsAndShowsTheSampleParagraph() {
        // as AppUiHelper.openHskkByType opens an unlocked "HDWT" material
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerQuestionActivity.class).putExtra("from", "").putExtra("id", 606L);
        Activity hskk = Robolectric.buildActivity(AnswerQuestionActivity.class, intent).setup().get();
        AppDriver.tap(hskk.findViewById(R.id.ivGuideEnd)); // the first visit's guide
        View root = hskk.getWindow().getDecorView();
        ViewPager pager = hskk.findViewById(com.bornsoft.haichinese.R.id.viewPager);
        View single = page(pager, 0);
        String question = hskk.getString(R.string.tsc_question);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(single, "1/2") != null
                && AppDriver.findText(single, question + "你为什么学习汉语？") != null, 5000));
        // Waits until the player has been given a model under the key; fileId would otherwise read
        // a null model and throw a NullPointerException.
        assertTrue(AppDriver.waitFor(() -> player(root, null).getTag(285222672) != null, 5000));
        assertEquals("hskk_q61", fileId(player(root, null), 285222672));
        record(single.findViewById(R.id.ivRecordOn));
        assertTrue(String.valueOf(single.findViewById(R.id.ivRecordPlay).getTag()).contains("my_record_6110"));

        AppDriver.tap(single.findViewById(R.id.ivNextPage));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(single, "2/2") != null
                && AppDriver.findText(single, question + "你最喜欢哪个季节？") != null, 5000));
        // The player gets its new model asynchronously after the page change, so the file id is
        // polled rather than read once.
        assertTrue(AppDriver.waitFor(() -> "hskk_q62".equals(fileId(player(root, null), 285222672)), 5000));

        // the paragraph tab opens on the same item and plays its sample answer
        View paragraph = page(pager, 1);
        click(root, hskk.getString(R.string.read_paragraph));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(paragraph, "2/2") != null && AppDriver.findText(paragraph, "秋") != null, 5000));
        AppDriver.tap(paragraph.findViewById(R.id.llListenContainer).findViewById(com.bornsoft.haichinese.R.id.ivPlayTrumpet));
        assertEquals("hskk_d62", fileId(player(root, null), 285222672));
    }

    // ---- helpers

    /** Signs the app in as the user through the stand-in's session hook, with the app's own HTTP client. */
    private static void signIn(long userId) {
        // Hands the user id to AppDriver, which does the sign-in.
        AppDriver.signIn(userId);
    }

    /** The view of the tab screen's page at the position. */
    private static View page(ViewPager pager, int position) {
        // Waits until the pager has an adapter, the adapter has more items than the position, and
        // the fragment at that position has created its view. The adapter is cast to
        // FragmentStatePagerAdapter to reach its fragments.
        assertTrue(AppDriver.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position
                && ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView() != null, 5000));
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** The sentence items of the page shown in a tab, in order. */
    private static ViewGroup sentences(View page) {
        // The sentence items are the children of the llListenContainer found inside the first
        // child of the page's llContainer.
        return ((ViewGroup) page.findViewById(R.id.llContainer)).getChildAt(0).findViewById(R.id.llListenContainer);
    }

    /** Taps the record button (with the microphone allowed), waits out the count-down, and taps again to stop. */
    private static void record(Activity screen) {
        // The button can appear only after the content loads, so its existence is awaited before
        // recording.
        assertTrue(AppDriver.waitFor(() -> screen.findViewById(R.id.ivRecordOn) != null, 5000));
        record(screen.findViewById(R.id.ivRecordOn));
    }

    private static void record(View button) {
        // Both permissions are granted before the touch, so the screen records instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(button); // shown and within reach; the screen acts on the touch's release
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // the count-down before recording runs on the looper's clock
        assertTrue(AppDriver.waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return AudioRecorder.getInstance().isRecording();
        }, 5000));
        // A second release stops the recording; 5 s of looper time then lets the stop complete
        // before the recorder is checked to be idle.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(!AudioRecorder.getInstance().isRecording());
    }

    /** Clicks the list item (or view) showing the text. */
    private static void click(View root, String text) {
        // AppDriver finds the clickable view for the text, which is then tapped.
        AppDriver.tap(AppDriver.clickable(root, text));
    }

    /** Clicks the text and builds the screen the app starts, its intent passed on as Android passes it. */
    private static <T extends Activity> T open(View root, String text, Class<T> screen) {
        click(root, text);
        // Takes the intent from the started queue, so calls in a row each see their own intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back gives the new screen extras unpacked
        // from the parcel, as on a device, rather than the same objects the caller put in.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        // The position is reset to the start before reading; otherwise reading would begin where
        // writing ended.
        parcel.setDataPosition(0);
        Intent passed = Intent.CREATOR.createFromParcel(parcel);
        // The parcel is recycled only after the new intent has been read from it.
        parcel.recycle();
        return Robolectric.buildActivity(screen, passed).setup().get();
    }

    /** The sound player the screen made for itself (not the shown video player). */
    private static SuperPlayerView player(View view, View other) {
        // A depth-first search in child order that returns the first SuperPlayerView that is not
        // the view to skip, or null if the tree has none.
        if (view instanceof SuperPlayerView && view != other) {
            return (SuperPlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SuperPlayerView found = player(((ViewGroup) view).getChildAt(i), other);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The file id of the model the player was given (under the tag key, or its plain tag for 0). */
    private static String fileId(View player, int tagKey) {
        // With key 0 the plain tag is read, otherwise the keyed tag; either must hold a
        // SuperPlayerModel. A missing tag throws a NullPointerException at the file id read.
        SuperPlayerModel model = (SuperPlayerModel) (tagKey == 0 ? player.getTag() : player.getTag(tagKey));
        return model.videoId.fileId;
    }
}
