package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.frame.activity.VipMemberActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.study.ChooseCourseGradeActivity;
import com.frame.activity.study.CourseDetailActivity;
import com.frame.activity.study.SetStudyPlanActivity;
import com.frame.activity.study.StudyProgressActivity;
import com.frame.other.jpush.JPushMessageReceiver;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


import standin.StandInServer;
import unnamed.PrefsUtil;
import unnamed.StudyDataStore;

/** The study tab's jobs: course grade and study plan, a unit's parts, the guided study. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudyFlowJobsTest {
    private JsonObject lina;

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        PrefsUtil.putData("key_guide_tab2", false);
        lina = StandInServer.store().row("users", 1001);
        // signed in as a login leaves it, through the stand-in's admin hook (see Admin)
        AppDriver.signIn(1001);
    }

    /** The study tab of the main window, once it shows the stand-in's units. */
    private GroupActivity studyTab(String unit) {
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        AppDriver.tap(group.findViewById(R.id.rbTab2));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(group.getWindow().getDecorView(), unit) != null, 8000));
        return group;
    }

    /** Starts the screen the last click asks for, as the system would; gives it and its intent. */
    private static Object[] opened(Class<? extends Activity> expected) {
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent);
        assertNotNull("an intent the system would send elsewhere: " + intent, intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the system hands the screen its intent through a parcel, as Android does between processes
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Object[]{Robolectric.buildActivity(expected, delivered).setup().get(), intent};
    }

    /** The list's row that shows the text (a tap on the text lands on its row). */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.findText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void returnResult(Activity from, Activity to, Intent started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void chooseACourseGradeAndSetAStudyPlan() throws Exception {
        GroupActivity group = studyTab("Hello: 你好 and 再见");
        View tab = group.getWindow().getDecorView();

        // the course grade: both structures listed, the second chosen, its units shown
        AppDriver.tap(group.findViewById(R.id.ivChooseCourseGrade));
        Object[] grade = opened(ChooseCourseGradeActivity.class);
        Activity grades = (Activity) grade[0];
        RecyclerView list = grades.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 5000));
        assertNotNull(AppDriver.findText(list, "300 words: hobbies, routines and simple plans"));
        AppDriver.tap(row(list, "HSK Level 2"));
        returnResult(grades, group, (Intent) grade[1]);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(tab, "Hobbies: 我喜欢运动") != null, 8000));
        // opened again, the chooser marks the second grade as the one studied; its back arrow leaves it
        AppDriver.tap(group.findViewById(R.id.ivChooseCourseGrade));
        Activity chooser = (Activity) opened(ChooseCourseGradeActivity.class)[0];
        RecyclerView grades2 = chooser.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> grades2.getChildCount() == 2, 5000));
        AppDriver.screenshot(chooser.getWindow().getDecorView(), new java.io.File("target/screens/study-grades.png"));
        AppDriver.screenshot(group.getWindow().getDecorView(), new java.io.File("target/screens/study-tab.png"));
        assertNotNull(AppDriver.findText(row(grades2, "HSK Level 2"), "Studying"));
        assertNull(AppDriver.findText(row(grades2, "HSK Level 1"), "Studying"));
        AppDriver.tap(chooser.findViewById(R.id.ivGoBack));
        assertTrue(chooser.isFinishing());

        // the study plan: the reminder on with no day is refused before sending
        AppDriver.tap(group.findViewById(R.id.tvStudyTime));
        Object[] plan = opened(SetStudyPlanActivity.class);
        SetStudyPlanActivity planScreen = (SetStudyPlanActivity) plan[0];
        TextView planTime = planScreen.findViewById(R.id.tvPlanTime);
        assertTrue(AppDriver.waitFor(() -> "20 min".contentEquals(planTime.getText()), 5000));
        AppDriver.tap(planScreen.findViewById(R.id.tvStudyRemindOn));
        AppDriver.tap(planScreen.findViewById(R.id.tvSavePlan));
        assertEquals("Please choose", ShadowToast.getTextOfLatestToast());
        assertTrue(!planScreen.isFinishing() && !lina.has("planPush"));

        // 45 minutes, Monday and Wednesday at the default time: kept, and shown on the tab
        AppDriver.tap(planTime);
        android.app.AlertDialog minutes = (android.app.AlertDialog) AppDriver.latestDialog();
        android.widget.ListView choices = minutes.getListView();
        assertTrue(AppDriver.waitFor(() -> choices.getChildCount() > 4, 3000));
        AppDriver.tap(choices.getChildAt(4)); // the row shows; the list takes its click
        choices.performItemClick(choices.getChildAt(4), 4, 4);
        RecyclerView days = planScreen.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> days.getChildCount() == 7, 3000);
        AppDriver.tap(row(days, "Mon"));
        AppDriver.tap(row(days, "Wed"));
        // each day's chip shows its whole name, with room around its letters
        AppDriver.waitFor(() -> false, 500);
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.tvItemContent);
            assertTrue(day.getText() + " is cut", day.getPaint().measureText(day.getText().toString()) + 4 <= day.getWidth() - day.getTotalPaddingLeft() - day.getTotalPaddingRight());
        }
        AppDriver.screenshot(planScreen.getWindow().getDecorView(), new java.io.File("target/screens/study-plan.png"));
        AppDriver.tap(planScreen.findViewById(R.id.tvSavePlan));
        assertTrue(AppDriver.waitFor(planScreen::isFinishing, 5000));
        assertEquals(45, lina.get("studyPlanTime").getAsInt());
        assertEquals("2,4", lina.get("planDayOfWeek").getAsString());
        assertEquals("08:00", lina.get("planPushTime").getAsString());
        returnResult(planScreen, group, (Intent) plan[1]);
        AppDriver.waitFor(() -> false, 300);
        assertEquals("0/45 min", ((TextView) group.findViewById(R.id.tvStudyTime)).getText().toString());

        // opened again, the plan comes back from the stand-in
        AppDriver.tap(group.findViewById(R.id.tvStudyTime));
        SetStudyPlanActivity again = (SetStudyPlanActivity) opened(SetStudyPlanActivity.class)[0];
        assertTrue(AppDriver.waitFor(() -> again.getDayLabels().contains("Mon_on"), 5000));
        assertEquals("45 min", ((TextView) again.findViewById(R.id.tvPlanTime)).getText().toString());
        assertTrue(again.getDayLabels().contains("Wed_on") && !again.getDayLabels().contains("Sun_on"));
    }

    @Test
    public void studyProgressShowsScoresAndUnlocksAPartAsTheStandInAllows() {
        GroupActivity group = studyTab("Hello: 你好 and 再见");
        View tab = group.getWindow().getDecorView();
        // units 1 and 2 are done with their scores; unit 4 waits for unit 3
        assertNotNull(AppDriver.findText(tab, "92"));
        assertNotNull(AppDriver.findText(tab, "75"));
        AppDriver.tap(card(tab, "She is my teacher: 她是我的老师"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "Finish the previous lesson to unlock") != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvCommonDlgOk));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // unit 3 opens on its page: its parts, locked until unlocked
        AppDriver.tap(card(tab, "What is your name? 你叫什么名字？"));
        Object[] opened = opened(CourseDetailActivity.class);
        Activity unit = (Activity) opened[0];
        assertEquals(3L, ((Intent) opened[1]).getLongExtra("unitId", 0));
        View page = unit.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page, "Basic grammar") != null, 5000));
        assertNotNull(AppDriver.findText(page, "你叫什么名字"));
        assertNotNull(AppDriver.findText(page, "Watch video"));

        // grammar is not free in unit 3: refused to a plain member, opened for a VIP
        lina.addProperty("userLevelCode", "GENERAL");
        AppDriver.tap(part(page, "Basic grammar"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "Become a VIP member to study this part") != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvDlgCancel));
        lina.addProperty("userLevelCode", "VIP");
        AppDriver.tap(part(page, "Basic grammar"));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        Intent study = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StudyProgressActivity.class.getName(), study.getComponent().getClassName());
        JsonObject progress = lina.getAsJsonObject("unitProgress").getAsJsonObject("3");
        assertTrue(progress.get("grammarUnlock").getAsBoolean());

        // pulled down, the page (kept through the DAO) shows grammar as the part being studied
        assertNotNull(new StudyDataStore().getCourseData(3L));
        ((SmartRefreshLayout) unit.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(part(page, "Basic grammar"), "Studying") != null, 5000));
    }

    @Test
    public void aStudyPlanPushOpensTheMainWindowOnTheStudyTab() {
        NotificationMessage plan = new NotificationMessage();
        plan.notificationExtras = "{\"msgType\":\"USER_PLAN\"}";
        new JPushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), plan);
        Activity group = AppDriver.followStarted();
        assertTrue(group instanceof GroupActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(group.getWindow().getDecorView(), "Hello: 你好 and 再见") != null, 8000));
        assertNotNull(AppDriver.findText(group.getWindow().getDecorView(), "What is your name? 你叫什么名字？"));
    }

    /** The unit card on the study tab that shows the text. */
    private static View card(View tab, String text) {
        View view = AppDriver.findText(tab, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The row of a unit's part on its page. */
    private static View part(View page, String name) {
        return card(page, name);
    }

    @Test
    public void studyAUnitStepByStepAndSendTheResults() throws Exception {
        PrefsUtil.putData("key_guide_spell_speed", false);
        GroupActivity group = studyTab("Hello: 你好 and 再见");
        AppDriver.tap(card(group.getWindow().getDecorView(), "What is your name? 你叫什么名字？"));
        Activity unit = (Activity) opened(CourseDetailActivity.class)[0];
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(unit.getWindow().getDecorView(), "Basic grammar") != null, 5000));
        AppDriver.tap(unit.findViewById(R.id.tvStartLearn));
        StudyProgressActivity study = (StudyProgressActivity) opened(StudyProgressActivity.class)[0];
        View screen = study.getWindow().getDecorView();

        // the countdown, then the word test: five answers right, one wrong
        AppDriver.waitFor(() -> false, 1000);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(screen, "3") != null, 3000));
        pass(3100);
        // 名字 is "name"; 什么 is "what", answered here as "who"
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "名字") != null, 3000));
        AppDriver.tap(card(page(study), "name"));
        pass(3100);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "什么") != null, 3000));
        AppDriver.tap(card(page(study), "who"));
        pass(3100);
        // multiple choice: confirming with nothing chosen is refused, then 叫 and 是 are right
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "我___王明。") != null, 3000));
        View confirm = page(study).findViewById(R.id.tvConfirmAnswer);
        AppDriver.tap(confirm);
        assertEquals("Please choose", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(card(page(study), "叫"));
        AppDriver.tap(card(page(study), "是"));
        AppDriver.tap(confirm);
        pass(3100);
        // sort: the words tapped in order fill the blanks; a word tapped out of turn is undone with "redo"
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "名字") != null, 3000));
        AppDriver.tap(card(page(study), "叫"));
        AppDriver.tap(page(study).findViewById(R.id.tvReDo));
        for (String word : new String[]{"你", "叫", "什么", "名字"}) {
            AppDriver.tap(card(page(study), word));
        }
        AppDriver.tap(page(study).findViewById(R.id.tvConfirmAnswer));
        pass(3100);
        // fill in the blank: 叫 chosen for 我__王明。
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "王") != null, 3000));
        AppDriver.tap(card(page(study), "叫"));
        AppDriver.tap(page(study).findViewById(R.id.tvConfirmAnswer));
        pass(3100);
        // matching: each word joined to its meaning, the second pair first; all joined, the answer is taken
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "teacher") != null, 3000));
        for (String word : new String[]{"名字", "name", "老师", "teacher"}) {
            AppDriver.tap(card(page(study), word));
        }
        AppDriver.tap(page(study).findViewById(R.id.tvConfirmAnswer));
        assertNotEquals("Please connect all the pairs", ShadowToast.getTextOfLatestToast());
        pass(3100);
        // the part's end page: its accuracy, sent to the stand-in
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "Continue studying") != null, 3000));
        JsonObject progress = lina.getAsJsonObject("unitProgress").getAsJsonObject("3");
        assertTrue(AppDriver.waitFor(() -> progress.has("wordScore"), 5000));
        assertEquals(41, progress.get("wordScore").getAsInt());
        assertNotNull(AppDriver.findText(page(study), "41"));
        // grammar is not free to a plain member: the VIP page is offered; bought there, the study goes on
        lina.addProperty("userLevelCode", "GENERAL");
        AppDriver.tap(page(study).findViewById(R.id.tvContinueStudy));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "Become a VIP member to study this part") != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.tvDlgOk));
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipMemberActivity.class.getName(), buy.getComponent().getClassName());
        lina.addProperty("userLevelCode", "VIP");
        shadowOf(study).receiveResult(buy, Activity.RESULT_OK, null);
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() == null, 5000));
        assertFalse("the study closed", AppDriver.waitFor(study::isFinishing, 2000));

        // grammar: its countdown, its page, its example sentence (its pinyin and translation), its end page
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "语法") != null, 3000));
        pass(3100);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "我叫王明。") != null, 3000));
        AppDriver.tap(study.findViewById(R.id.ivNext));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "用“叫”说她的名字。") != null, 3000));
        assertNotNull(AppDriver.findText(page(study), "李"));
        assertNotNull(AppDriver.findText(page(study), "hóng"));
        // read aloud: refused until the microphone is allowed; then recorded at its pace, scored, played back
        View example = page(study);
        touch(example.findViewById(R.id.ivRecordGif));
        assertNotNull(shadowOf(study).getLastRequestedPermission());
        assertEquals(View.GONE, example.findViewById(R.id.rlRecordContainer).getVisibility());
        AppDriver.grantRequestedPermissions(study);
        String take = record(example, 1200);
        assertEquals("100", ((TextView) example.findViewById(R.id.tvRecordScore)).getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(take), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ImageView playTake = example.findViewById(R.id.ivRecordStudyPlay);
        AppDriver.tap(playTake);
        assertTrue(AppDriver.waitFor(() -> shadowOf(playTake.getDrawable()).getCreatedFromResId() == R.drawable.record_stop, 3000));
        assertFalse(progress.has("grammarScore"));
        AppDriver.tap(study.findViewById(R.id.ivNext));
        // half the reading's 100 (weightX 0.5), the part having no test
        assertTrue(AppDriver.waitFor(() -> progress.has("grammarScore"), 5000));
        assertEquals(50, progress.get("grammarScore").getAsInt());
        AppDriver.tap(page(study).findViewById(R.id.tvContinueStudy));

        // the dialogue: its countdown, then its video in the player (its first line's voice lasts a minute)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StandInServer.baseUrl() + "media/u3-sentence-1.wav"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "课文") != null, 3000));
        pass(3100);
        assertTrue(AppDriver.waitFor(() -> page(study).findViewById(R.id.superPlayerView) != null, 3000));
        Object video = page(study).findViewById(R.id.superPlayerView).getTag();
        assertTrue(((SuperPlayerModel) video).videoId.fileId.startsWith("u3-dialogue-"));
        AppDriver.tap(study.findViewById(R.id.ivNext));

        // the whole dialogue, each line with its translation, then its first sentence alone, which ends the part
        RecyclerView lines = page(study).findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 2 && AppDriver.findText(lines, "问对方叫什么。") != null, 3000));
        assertNotNull(AppDriver.findText(lines, "A"));
        // its title row: tone marks and translations hidden and shown again, a slower speed, play all paused and resumed
        ImageView playAll = study.findViewById(R.id.ivPlayAllSente);
        assertTrue(AppDriver.waitFor(() -> voicePlaying(study) && shown(playAll) == R.drawable.ic_pause_all_sente, 5000));
        AppDriver.tap(study.findViewById(R.id.ivSwitchTone));
        AppDriver.tap(study.findViewById(R.id.ivSwitchTranslate));
        assertNull(AppDriver.findText(lines, "jiào"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(lines, "问对方叫什么。") == null, 3000));
        AppDriver.screenshot(screen, new java.io.File("target/screens/study-dialogue-switched-off.png"));
        AppDriver.tap(study.findViewById(R.id.ivSwitchTone));
        AppDriver.tap(study.findViewById(R.id.ivSwitchTranslate));
        assertNotNull(AppDriver.findText(lines, "jiào"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(lines, "问对方叫什么。") != null, 3000));
        AppDriver.tap(study.findViewById(R.id.llSwitchSpeed));
        View speed = AppDriver.findText(popup(), "0.75X");
        while (!(speed.getParent() instanceof android.widget.ListView)) {
            speed = (View) speed.getParent();
        }
        android.widget.ListView speeds = (android.widget.ListView) speed.getParent();
        AppDriver.tap(speed); // the row shows; the list takes its click
        speeds.performItemClick(speed, speeds.indexOfChild(speed), 0);
        assertEquals("0.75X", ((TextView) study.findViewById(R.id.tvSwitchSpeed)).getText().toString());
        AppDriver.tap(playAll);
        assertEquals(R.drawable.ic_play_all_sente, shown(playAll));
        assertFalse(voicePlaying(study));
        AppDriver.tap(playAll);
        assertTrue(AppDriver.waitFor(() -> voicePlaying(study) && shown(playAll) == R.drawable.ic_pause_all_sente, 5000));
        AppDriver.screenshot(screen, new java.io.File("target/screens/study-dialogue-switched-on.png"));
        AppDriver.tap(study.findViewById(R.id.ivNext));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page(study), "问对方叫什么。") != null, 3000));
        assertNotNull(AppDriver.findText(page(study), "字"));
        assertNotNull(AppDriver.findText(page(study), "jiào"));
        assertNull(AppDriver.findText(page(study), "说自己的名字。"));
        // read too fast it scores low, and that is sent; read again at its pace, the best reading is sent
        View sentence = page(study);
        record(sentence, 300);
        int fast = Integer.parseInt(((TextView) sentence.findViewById(R.id.tvRecordScore)).getText().toString());
        assertTrue(fast < 100);
        assertTrue(AppDriver.waitFor(() -> progress.has("dialogueScore") && progress.get("dialogueScore").getAsInt() == fast, 5000));
        AppDriver.tap(sentence.findViewById(R.id.ivRecordRefresh));
        assertEquals(View.VISIBLE, sentence.findViewById(R.id.ivRecordGif).getVisibility());
        record(sentence, 2500);
        assertTrue(AppDriver.waitFor(() -> progress.get("dialogueScore").getAsInt() == 100, 5000));
        AppDriver.tap(study.findViewById(R.id.ivNext));

        // the summary with the radar chart; the next unit comes from the stand-in
        assertTrue(AppDriver.waitFor(() -> study.findViewById(R.id.radarView) != null && study.findViewById(R.id.radarView).isShown(), 3000));
        assertTrue(AppDriver.waitFor(() -> progress.has("completed"), 5000));
        assertNotNull(AppDriver.findText(page(study), "41"));
        assertNull(AppDriver.findText(unit.getWindow().getDecorView(), "100"));

        // left here: "keep studying" stays; confirmed, the study closes and the unit page shows the scores
        AppDriver.tap(study.findViewById(R.id.ivGoBack));
        AppDriver.tap(popup().findViewById(R.id.tvCommonDlgCancel));
        assertFalse(study.isFinishing());
        AppDriver.tap(study.findViewById(R.id.ivGoBack));
        AppDriver.tap(popup().findViewById(R.id.tvCommonDlgOk));
        assertTrue(AppDriver.waitFor(study::isFinishing, 5000));
        assertEquals("test", progress.get("lastItemType").getAsString());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(unit.getWindow().getDecorView(), "100") != null, 5000));

        // "Start learn" goes back to the part left, the test, whose page is the summary
        AppDriver.tap(unit.findViewById(R.id.tvStartLearn));
        StudyProgressActivity summary = (StudyProgressActivity) opened(StudyProgressActivity.class)[0];
        assertTrue(AppDriver.waitFor(() -> summary.findViewById(R.id.radarView) != null && summary.findViewById(R.id.radarView).isShown(), 3000));
        AppDriver.screenshot(summary.getWindow().getDecorView(), new java.io.File("target/screens/study-summary.png"));
        AppDriver.tap(summary.findViewById(R.id.ivNextUnit));
        assertTrue(AppDriver.waitFor(summary::isFinishing, 5000));
        assertTrue(lina.has("studySeconds"));
        // the unit page moves on to unit 4, kept through the DAO
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(unit.getWindow().getDecorView(), "她是我的老师") != null, 5000));
        assertNotNull(new StudyDataStore().getCourseData(4L));
    }

    /** The study's popup (leave, speed), once it shows. */
    private static View popup() {
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 3000));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The image resource the view shows. */
    private static int shown(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Whether a sentence's voice plays, in the player that a study page puts in the title row. */
    private static boolean voicePlaying(StudyProgressActivity study) {
        android.view.ViewGroup row = study.findViewById(R.id.llTitleContainer);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof SuperPlayerView && ((SuperPlayerView) row.getChildAt(i)).getPlayState() == 1) {
                return true;
            }
        }
        return false;
    }

    /** A touch on a control that answers touches, not clicks (the recorder): checked as a tap (the click does nothing), then lifted. */
    private static void touch(View view) {
        AppDriver.tap(view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Records on the page for ms (a tap starts, a tap stops); gives the recording's file. */
    private static String record(View page, long ms) {
        touch(page.findViewById(R.id.ivRecordGif));
        pass(ms);
        touch(page.findViewById(R.id.ivRecordGif));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlRecordContainer).getVisibility());
        return (String) page.findViewById(R.id.ivRecordStudyPlay).getTag();
    }

    /** The study page now shown. */
    private static View page(StudyProgressActivity study) {
        return study.getPageList().get(((ViewPager) study.findViewById(R.id.viewPager)).getCurrentItem()).getView();
    }

    /** Lets the app's clock run on by ms, answering requests meanwhile. */
    private static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            AppDriver.waitFor(() -> false, 100);
        }
    }
}
