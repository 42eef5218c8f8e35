/*
 * Drives the app's order screens under Robolectric against the StandInServer, as a signed-in user
 * would: the level test and the buy page, learning needs, the consulting message, buying
 * class-hour packages and common hours, booking single and weekly classes, and finding and
 * filtering teachers. Each test builds a screen, taps through it with the private helpers, follows
 * the activities it starts, and then checks both the views and the rows that the server store
 * holds. Every test starts from the sign-in in the @Before method, and several read the same user
 * row that it keeps. Some tests also write screenshots under target/screens.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.frame.activity.CreditPayActivity;
import com.frame.activity.base.WebViewActivity;
import com.frame.activity.order.BuyCommClassActivity;
import com.frame.activity.order.BuyOrderClass1Activity;
import com.frame.activity.order.BuyOrderClass2Activity;
import com.frame.activity.order.ChineseLevelTestActivity;
import com.frame.activity.live.ClassCalendarSActivity;
import com.frame.activity.live.ClassListSActivity;
import com.frame.activity.order.CommClassOrder1Activity;
import com.frame.activity.order.CommClassOrder2Activity;
import com.frame.activity.order.CustomOrderC1Activity;
import com.frame.activity.order.IWillOrderClassActivity;
import com.frame.activity.order.IWillBuyClassActivity;
import com.frame.activity.order.LeaveMessageActivity;
import com.frame.activity.order.LevelTestActivity;
import com.frame.activity.order.PersonStudyActivity;
import com.frame.activity.order.TeacherDetailActivity;
import com.frame.activity.order.TopTeacherActivity;
import com.frame.view.calendar.views.WeekView3;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The jobs of the level test, buying class hours, booking classes and the consulting message. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobsTest {
    /**
     * The signed-in user's row in the server store, which tests read after the screens post
     * (score, level, learning needs), expecting the server's writes to show in it.
     */
    private JsonObject user;

    /**
     * Runs before each test, so every test starts with the server up and user 1001 signed in
     * before any screen is built.
     */
    @Before
    public void signIn() throws Exception {
        AppDriver.startServer();
        AppDriver.signIn(1001);
        user = StandInServer.store().row("users", 1001);
    }

    /**
     * The activity that the app started last, from its Intent as the system hands it over: written to a Parcel and
     * read back, so that extras arrive as on a device (a Map extra comes back as a HashMap).
     */
    private static Activity followStartedAcrossProcesses() throws Exception {
        // Takes the last started Intent off the application's queue, so a later call sees the next
        // one or null.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        // Writing the Intent and then reading it back, with the position reset to 0 before the
        // read, puts its extras through the same marshalling a device would use; without the reset
        // the read would start at the end of the written data.
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        // The Parcel goes back to the pool once the new Intent is built from it, since nothing
        // reads it after this.
        parcel.recycle();
        // The class to build comes from the delivered component's name, so this works for
        // whichever activity was started, provided it extends Activity.
        Class<? extends Activity> cls = Class.forName(delivered.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start and resume with the delivered Intent as
        // its own.
        return Robolectric.buildActivity(cls, delivered).setup().get();
    }

    /**
     * Waits until the list holds a new adapter object (an identity check against the one held
     * before) and that adapter shows the 20:30 slot, so times from a stale adapter are never
     * tapped; fails the test after 5 seconds.
     */
    private static void waitForNewTimes(RecyclerView times, Object before) {
        assertTrue(AppDriver.waitFor(() -> times.getAdapter() != before && AppDriver.findText(times, "20:30") != null, 5000));
    }

    /** The showing dialog that holds the view, or null. */
    private static Dialog shownDialogWith(int id) {
        // Robolectric keeps every dialog ever shown in this list, so the isShowing check skips
        // ones that were closed since.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The first showing dialog that holds the id wins, so when two dialogs both hold it
            // the earlier one in the list is returned.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * A user's tap: the click, then the main looper runs for a moment, as between a person's taps (which lets the
     * next tap through ButterKnife's debouncing and lets new windows lay out).
     */
    private static void tap(View view) {
        // The pause after the tap lets queued main-thread work run, so a check made right after
        // sees the screen the tap leads to.
        AppDriver.tap(view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the option showing the text: the row around the text takes the tap. */
    private static void tapOption(View root, String text) {
        // Throws if the text is not on screen, which fails the test at the tap rather than later.
        tap((View) AppDriver.findText(root, text).getParent());
    }

    private static void waitForToast(String text) {
        // Passes only once the latest toast has exactly this text; an earlier toast with the same
        // text would also pass.
        assertTrue(AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void levelTestPostsTheScoreAndShowsTheLevelItReaches() throws Exception {
        // The level test starts from its choose screen with hasAlreadyBuy set to false.
        Activity choose = Robolectric.buildActivity(ChineseLevelTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChineseLevelTestActivity.class).putExtra("hasAlreadyBuy", false)).setup().get();
        tap(choose.findViewById(R.id.tvStartTest));
        RecyclerView options = choose.findViewById(R.id.recyclerView);
        // Ten option rows are expected here; in the three-age test, removing one age makes nine,
        // so the age and level rows together come from the server's tables.
        assertTrue(AppDriver.waitFor(() -> options.getAdapter().getItemCount() == 10 && AppDriver.findText(options, "Elementary") != null, 5000));
        tapOption(options, "18 to 40");
        tapOption(options, "Elementary");
        // The 300 ms pause lets the level test activity start after the second choice before it is
        // followed.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Activity test = AppDriver.followStarted();
        assertTrue(test instanceof LevelTestActivity);
        LinearLayout questions = test.findViewById(R.id.llTestContainer);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "xie xie") != null, 5000));

        tap(test.findViewById(R.id.tvCheckAnswer)); // nothing chosen yet
        // Checking with nothing chosen must only toast; the question does not move on, as the next
        // tap still finds the first question's answer.
        assertEquals(test.getString(R.string.choose_the_answer), ShadowToast.getTextOfLatestToast());
        tapOption(questions, "xie xie"); // right: 10 points
        tap(test.findViewById(R.id.tvCheckAnswer));
        // A right answer moves the test on to the second question, whose option "huo" is now
        // shown.
        assertNotNull(AppDriver.findText(questions, "huo"));
        tapOption(questions, "huo"); // wrong
        tap(test.findViewById(R.id.tvCheckAnswer));

        TextView result = test.findViewById(R.id.tvTestResult);
        // One right answer of two gives 10 points, which the server turns into level 1, shown as
        // Beginner, below the Elementary level chosen at the start.
        assertTrue(AppDriver.waitFor(() -> result.getText().toString().contains("Beginner"), 5000));
        assertEquals("Buy classes for the recommended level: Beginner", ((TextView) test.findViewById(R.id.tvRecommendChoose)).getText().toString());
        assertEquals("Buy classes for my chosen level: Elementary", ((TextView) test.findViewById(R.id.tvSelfChoose)).getText().toString());
        // These read the row kept at sign-in, so they see the score and level that the result post
        // wrote into it.
        assertEquals(10, user.get("testScore").getAsInt());
        assertEquals(1, user.get("testLevelId").getAsInt());

        // back to the buy page, which shows the level reached; its custom class offers the levels to buy for
        tap(test.findViewById(R.id.llLeftBar));
        // The left bar goes back to the buy page as a new activity rather than finishing the test.
        Activity buy = AppDriver.followStarted();
        assertTrue(buy instanceof IWillBuyClassActivity);
        TextView level = buy.findViewById(R.id.tvLevelTestGrade);
        assertTrue(AppDriver.waitFor(() -> "Beginner".equals(level.getText().toString()), 5000));
        AppDriver.screenshot(buy.getWindow().getDecorView(), new java.io.File("target/screens/order-buy.png"));
        // The second buy block opens a dialog of levels (found by its vStep2 view) instead of
        // starting a screen.
        tap(buy.findViewById(R.id.ivBuyClassBlock2));
        assertTrue(AppDriver.waitFor(() -> shownDialogWith(R.id.vStep2) != null, 5000));
        tap(shownDialogWith(R.id.vStep2).findViewById(R.id.ivCloseDlg)); // closed: nothing opens
        // Closing the dialog must start nothing, so the started-activity queue stays empty.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tap(buy.findViewById(R.id.ivBuyClassBlock2));
        assertTrue(AppDriver.waitFor(() -> shownDialogWith(R.id.vStep2) != null, 5000));
        Dialog levels = shownDialogWith(R.id.vStep2);
        // The levels offered for buying go beyond the reached one, up to Advanced.
        assertNotNull(AppDriver.findText(levels.getWindow().getDecorView(), "Advanced"));
        tapOption(levels.getWindow().getDecorView(), "Elementary");
        Intent custom = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BuyOrderClass1Activity.class.getName(), custom.getComponent().getClassName());
        // Choosing Elementary passes its level id, 2, one above Beginner's 1, to the custom class
        // screen.
        assertEquals(2, custom.getLongExtra("levelId", 0));
        tap(buy.findViewById(R.id.ivBuyClassBlock3));
        // The third block and the consult button each start their own screen directly, checked
        // from the started-activity queue without building them.
        assertEquals(BuyCommClassActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tap(buy.findViewById(R.id.ivConsult));
        assertEquals(LeaveMessageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skippedAnswerIsNotScoredOnTheNextQuestion() {
        // Starts the test screen directly with the ids that the choose screen would pass, skipping
        // the choose step.
        Activity test = Robolectric.buildActivity(LevelTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LevelTestActivity.class).putExtra("ageId", 3L).putExtra("levelId", 2L)).setup().get();
        LinearLayout questions = test.findViewById(R.id.llTestContainer);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "xie xie") != null, 5000));
        tapOption(questions, "xie xie"); // right, but skipped: no points
        // Skip moves on to the next question while dropping the chosen answer, so the right answer
        // on the first question earns nothing.
        tap(test.findViewById(R.id.tvSkip));
        assertNotNull(AppDriver.findText(questions, "huo"));
        tap(test.findViewById(R.id.tvCheckAnswer)); // nothing chosen on this question
        assertEquals(test.getString(R.string.choose_the_answer), ShadowToast.getTextOfLatestToast());
        tapOption(questions, "huo"); // wrong
        tap(test.findViewById(R.id.tvCheckAnswer));
        // Waits until the result post has written a score into the user row, then expects 0: one
        // skipped answer and one wrong one.
        assertTrue(AppDriver.waitFor(() -> user.has("testScore"), 5000));
        assertEquals(0, user.get("testScore").getAsInt());
    }

    @Test
    public void levelTestStartsForTheChosenAgeAndLevelWithThreeAges() {
        // With age row 4 removed, three ages remain, so the age and level rows together number
        // nine instead of ten.
        StandInServer.store().table("studentAges").remove("4"); // the level rows start a row earlier
        Activity choose = Robolectric.buildActivity(ChineseLevelTestActivity.class).setup().get();
        tap(choose.findViewById(R.id.tvStartTest));
        RecyclerView options = choose.findViewById(R.id.recyclerView);
        // Nine rows, with Beginner present, show that the level rows still load after the shorter
        // age list.
        assertTrue(AppDriver.waitFor(() -> options.getAdapter().getItemCount() == 9 && AppDriver.findText(options, "Beginner") != null, 5000));
        tapOption(options, "18 to 40");
        tapOption(options, "Beginner");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the test starts", started);
        assertEquals(LevelTestActivity.class.getName(), started.getComponent().getClassName());
        // The started test gets age id 3 and level id 1 as long extras, read with 0 as the default
        // so a missing extra fails.
        assertEquals(3, started.getLongExtra("ageId", 0));
        assertEquals(1, started.getLongExtra("levelId", 0));
    }

    @Test
    public void learningNeedsAreKeptAndTheBuyPageOpens() {
        // The learning-needs screen asks its questions only after its start button is tapped.
        Activity screen = Robolectric.buildActivity(PersonStudyActivity.class).setup().get();
        tap(screen.findViewById(R.id.tvStartTest));
        View questions = screen.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "Why do you learn Chinese?") != null, 5000));
        // The question on how long is hidden until the first question is answered YES.
        assertEquals(null, AppDriver.findText(questions, "How long have you learned it?"));

        tap(screen.findViewById(R.id.tvNext)); // nothing answered
        assertEquals(screen.getString(R.string.fill_all_personal_study), ShadowToast.getTextOfLatestToast());
        // Answering YES adds a follow-up question, so the answer count needed before Next grows
        // with it.
        tapOption(questions, "YES"); // shows the question on how long
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "One year or more") != null, 3000));
        tapOption(questions, "One year or more");
        tapOption(questions, "Work");
        tap(screen.findViewById(R.id.tvNext));

        assertTrue(AppDriver.waitFor(() -> user.has("learningNeeds"), 5000));
        // The three chosen answers are posted as one list of answer ids, in the order the
        // questions appear.
        assertEquals("[11,22,32]", user.get("learningNeeds").toString());
        // Waits up to 3 seconds for the next screen to be queued without asserting, then reads it
        // from the queue.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IWillBuyClassActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSingleLearningNeedIsAnsweredNo() {
        // Keeps only learning need 1 by trimming the key set of the server's table, so the screen
        // shows a single question.
        StandInServer.store().table("learningNeeds").keySet().retainAll(Collections.singleton("1")); // only "Have you learned Chinese before?"
        Activity screen = Robolectric.buildActivity(PersonStudyActivity.class).setup().get();
        tap(screen.findViewById(R.id.tvStartTest));
        View questions = screen.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "Have you learned Chinese before?") != null, 5000));
        // Answering NO needs no follow-up question, so Next goes through with one answer.
        tapOption(questions, "NO");
        tap(screen.findViewById(R.id.tvNext));

        assertTrue(AppDriver.waitFor(() -> user.has("learningNeeds"), 5000));
        // One answer is posted as a list holding one id.
        assertEquals("[12]", user.get("learningNeeds").toString());
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
        assertEquals(IWillBuyClassActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leftMessageIsKeptAsFeedback() {
        Activity screen = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
        // The screen loads its hint into a WebView; waiting for that load makes sure the screen
        // has finished its start-up requests before typing.
        assertTrue(AppDriver.waitFor(() -> shadowOf((android.webkit.WebView) screen.findViewById(R.id.wvHint)).getLastLoadDataWithBaseURL() != null, 5000));
        View send = screen.findViewById(R.id.tvNext);
        // An empty message is not posted: the single feedback row checked later comes from the
        // second tap.
        tap(send); // empty: nothing is sent
        EditText message = screen.findViewById(R.id.etLeaveMsg);
        message.setText("Can I book evening classes?");
        tap(send);

        waitForToast("Thank you, we will answer your message soon");
        // A sent message closes the screen after the thank-you toast.
        assertTrue(screen.isFinishing());
        assertEquals(1, StandInServer.store().rows("feedbacks").size());
        JsonObject feedback = StandInServer.store().rows("feedbacks").get(0);
        assertEquals("Can I book evening classes?", feedback.get("detailInfo").getAsString());
        // The message is kept as a feedback row of type COURSE_CONSULTING with the typed text as
        // its detail.
        assertEquals("COURSE_CONSULTING", feedback.get("infoType").getAsString());
    }

    @Test
    public void matchedPackageIsOrderedAndTheBillingOutcomeShows() throws Exception {
        // The needs screen starts with level 1 and from set to test.
        Activity needs = Robolectric.buildActivity(BuyOrderClass1Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyOrderClass1Activity.class).putExtra("levelId", 1L).putExtra("from", "test")).setup().get();
        View root = needs.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Speaking") != null && AppDriver.findText(root, "English") != null, 5000));
        tap(needs.findViewById(R.id.tvNext)); // nothing chosen
        assertEquals(needs.getString(R.string.choose_study_need), ShadowToast.getTextOfLatestToast());
        // A study need and a language must both be chosen; with nothing chosen Next only toasts.
        tapOption(root, "Speaking");
        tapOption(root, "English");
        tap(needs.findViewById(R.id.tvNext));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        // The package screen is followed across a Parcel, so whatever map extras it gets arrive as
        // a HashMap, as on a device.
        Activity pkg = followStartedAcrossProcesses();
        assertTrue(pkg instanceof BuyOrderClass2Activity);
        TextView title = pkg.findViewById(R.id.tvTypeTitle);
        // The title combines the chosen need and level, which shows that the matched package
        // loaded.
        assertTrue(AppDriver.waitFor(() -> "Speaking for beginners".equals(title.getText().toString()), 5000));

        buy(pkg, 1); // Standard; the billing stand-in answers unpaid
        waitForToast(pkg.getString(R.string.pay_failed));
        assertEquals(View.GONE, pkg.findViewById(R.id.clPaySuccess).getVisibility());
        // The first order is C1, holding the Standard item's 20 hours, and stays UNPAID after the
        // failed pay.
        JsonObject order = StandInServer.store().row("coursetimeOrders", "C1");
        assertEquals(20, order.get("courseTime").getAsInt());
        assertEquals("UNPAID", order.get("status").getAsString());

        // Sets the status of the next pay result to "9000"; the asserts that follow show the order
        // then comes back paid.
        PayTask.setNextResultStatusForTest("9000");
        // Passing -1 reuses the item chosen in the first buy, so the second order holds the same
        // 20 hours.
        buy(pkg, -1); // a new token, a new order, paid
        assertTrue(AppDriver.waitFor(() -> pkg.findViewById(R.id.clPaySuccess).getVisibility() == View.VISIBLE, 5000));
        // The paid panel names the package and the bought item and shows its price.
        assertEquals("Speaking for beginners【Standard】", ((TextView) pkg.findViewById(R.id.tvResultTitle)).getText().toString());
        assertEquals("USD 180", ((TextView) pkg.findViewById(R.id.tvResultPrice)).getText().toString());
        // The failed order is kept alongside the paid one, so the store now holds two orders.
        assertEquals(2, StandInServer.store().rows("coursetimeOrders").size());

        // the paid panel's "order class" opens the custom course on the bought item's 20 hours
        tap(pkg.findViewById(R.id.tvOrderClass));
        Activity custom = AppDriver.followStarted();
        assertTrue(custom instanceof CustomOrderC1Activity);
        // The custom course gets the bought item's 20 hours as pkgRemNum, read as an int extra.
        assertEquals(20, custom.getIntent().getIntExtra("pkgRemNum", 0));
        RecyclerView lengths = custom.findViewById(R.id.rvStudyLong);
        // Two class lengths are offered once the adapter is set.
        assertTrue(AppDriver.waitFor(() -> lengths.getAdapter() != null && lengths.getAdapter().getItemCount() == 2, 5000));
    }

    /** Buy now, the item at the position (-1: the one chosen before), confirm, and the first pay mode the stand-in offers. */
    private static void buy(Activity pkg, int item) {
        tap(pkg.findViewById(R.id.tvBuyNow));
        // Skipped for -1, so the dialog keeps its earlier choice and only Confirm is tapped.
        if (item >= 0) {
            RecyclerView items = AppDriver.latestDialog().findViewById(R.id.rvSellClasses);
            // The item list holds two items; the position indexes the laid-out children, so it
            // must be 0 or 1.
            assertTrue(AppDriver.waitFor(() -> items.getChildCount() == 2, 3000));
            tap(items.getChildAt(item));
        }
        tap(AppDriver.latestDialog().findViewById(R.id.tvConfirm));
        // Confirm opens a second dialog, the pay sheet, found by its confirm button; its confirm
        // is tapped with the sheet's first pay way left as it is.
        assertTrue(AppDriver.waitFor(() -> shownDialogWith(R.id.tvPayModeConfirm) != null, 5000));
        tap(shownDialogWith(R.id.tvPayModeConfirm).findViewById(R.id.tvPayModeConfirm));
    }

    @Test
    public void bookedClassesAreKeptAndTakeTheirHours() throws Exception {
        // The overview shows the common class hours left, which the server holds as 3 for this
        // user.
        Activity overview = Robolectric.buildActivity(IWillOrderClassActivity.class).setup().get();
        TextView left = overview.findViewById(R.id.tvCommonClassHourLeft);
        assertTrue(AppDriver.waitFor(() -> left.getText().toString().contains("3"), 5000));
        AppDriver.screenshot(overview.getWindow().getDecorView(), new java.io.File("target/screens/order-overview.png"));
        tap(overview.findViewById(R.id.clAloneOrderClass));
        Activity order = AppDriver.followStarted();
        assertTrue(order instanceof CommClassOrder1Activity);
        View root = order.getWindow().getDecorView();
        // The booking screen lists teachers and today's times; 20:30 being shown marks the times
        // as loaded.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Teacher Li") != null && AppDriver.findText(root, "20:30") != null, 5000));
        RecyclerView times = order.findViewById(R.id.rvUsableTime);
        WeekView3 week = order.findViewById(R.id.weekView3);
        // The adapter is kept so the wait below can tell when a new day's times replace it.
        Object todays = times.getAdapter();
        // The week view has seven columns, so x at three fourteenths of the width is the middle of
        // the second column: on a 700 px wide view, x is 150, inside the column from 100 to 200,
        // which is tomorrow.
        week.handleClick(week.getWidth() * 3 / 14, week.getHeight() / 2); // the week starts today: tomorrow
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        waitForNewTimes(times, todays);
        Object tomorrows = times.getAdapter();
        assertEquals("25 min", ((TextView) order.findViewById(R.id.rb25Minute)).getText().toString());
        // Picking 50 minutes loads a new set of times, so the wait below looks for an adapter
        // other than tomorrow's 25-minute one.
        tap(order.findViewById(R.id.rb50Minute)); // 50 minutes: 2 hours a class, 4 in all, but 3 are left
        waitForNewTimes(times, tomorrows);
        tapOption(root, "19:00");
        tapOption(root, "20:00");
        tap(order.findViewById(R.id.tvNext));
        // Two 50-minute classes need 2 × 2 = 4 hours, more than the 3 left, so the booking is
        // refused with a toast and nothing starts.
        waitForToast("You have 3 class hours left; please buy more to book these classes");

        // Switching back to 25 minutes replaces the adapter again; the slots must be chosen again
        // on the new list.
        Object longer = times.getAdapter();
        tap(order.findViewById(R.id.rb25Minute));
        waitForNewTimes(times, longer);
        tapOption(root, "19:00");
        tapOption(root, "20:00");
        // Two 25-minute classes need 2 hours of the 3 left, so Next goes on to the confirm screen.
        tap(order.findViewById(R.id.tvNext));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        // The confirm screen gets map extras, so it is followed across a Parcel as a device would
        // deliver them.
        Activity confirm = followStartedAcrossProcesses();
        // The teacher booked is the one shown on the confirm screen, which need not be the first
        // teacher listed on the booking screen.
        assertEquals("Teacher Wang", ((TextView) confirm.findViewById(R.id.tvTeacherName)).getText().toString());
        assertNotNull(AppDriver.findText(confirm.getWindow().getDecorView(), "19:00~19:25"));
        tap(confirm.findViewById(R.id.tvConfirmOrderClass));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "2 classes booked with Teacher Wang") != null, 5000));
        assertEquals(2, StandInServer.store().rows("bookings").size());
        // Tomorrow is worked out as now plus 24 hours in the default time zone, formatted as
        // yyyy-MM-dd; for example, a run late on 31 January gives 02-01 of that year.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
        // The first booking starts at the first chosen slot, 19:00 tomorrow.
        assertEquals(tomorrow + " 19:00:00", StandInServer.store().rows("bookings").get(0).get("startTime").getAsString());
        // Booking 2 hours takes them from the 3 left, 3 − 2 = 1, and holds the 2 as frozen.
        assertEquals(1, StandInServer.store().row("classHours", 1001).get("remNum").getAsInt());
        assertEquals(2, StandInServer.store().row("classHours", 1001).get("freezeNum").getAsInt());
        // closing the dialog goes back to the overview, not to the booked classes
        AppDriver.screenshot(AppDriver.latestDialog().getWindow().getDecorView(), new java.io.File("target/screens/order-booked.png"));
        // Closing the booked dialog starts the overview with checkCourses false, read with true as
        // the default so a missing extra fails, and finishes the confirm screen.
        tap(AppDriver.latestDialog().findViewById(R.id.ivCloseDlg));
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IWillOrderClassActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(back.getBooleanExtra("checkCourses", true));
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void customCourseBooksWeeklyClassesFromThePackageHours() throws Exception {
        // This test reads the package hours left, 8, not the common hours that the single-class
        // test reads.
        Activity overview = Robolectric.buildActivity(IWillOrderClassActivity.class).setup().get();
        TextView left = overview.findViewById(R.id.tvOrderClassHourLeft);
        assertTrue(AppDriver.waitFor(() -> left.getText().toString().contains("8"), 5000));
        tap(overview.findViewById(R.id.clCustomOrderClass));
        Activity length = AppDriver.followStarted();
        assertTrue(length instanceof CustomOrderC1Activity);
        RecyclerView lengths = length.findViewById(R.id.rvStudyLong);
        assertTrue(AppDriver.waitFor(() -> lengths.getAdapter() != null && lengths.getAdapter().getItemCount() == 2, 5000));
        AppDriver.screenshot(length.getWindow().getDecorView(), new java.io.File("target/screens/order-custom-length.png"));
        tap(length.findViewById(R.id.tvNext)); // no class length chosen
        assertEquals(length.getString(R.string.choose_class_long_only), ShadowToast.getTextOfLatestToast());
        // Choosing the second length, 50 minutes, makes each class cost 2 hours, so 8 package
        // hours make 4 classes.
        AppDriver.clickRow(lengths, 1); // 50 minutes: 2 hours a class, so the 8 package hours make 4 classes
        tap(length.findViewById(R.id.tvNext));

        Activity week = AppDriver.followStarted();
        // The day list lives under the id from the app's main R, not the test package's R.
        RecyclerView days = week.findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // Seven rows, one for each day of the week.
        assertTrue(AppDriver.waitFor(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 7, 5000));
        tap(week.findViewById(R.id.tvNext)); // no time chosen
        assertEquals(week.getString(R.string.please_choose_begin_class_time), ShadowToast.getTextOfLatestToast());
        // Each row tap opens a time picker dialog; setting its first picker to 19 and confirming
        // sets that day's class at 19:00.
        for (int day = 0; day < 5; day++) { // Monday to Friday at 19:00: 10 hours a week, more than the package's 8
            AppDriver.clickRow(days, day);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Dialog picker = shownDialogWith(R.id.npPicker1);
            ((android.widget.NumberPicker) picker.findViewById(R.id.npPicker1)).setValue(19);
            tap(picker.findViewById(R.id.tvPickerConfirm));
        }
        tap(week.findViewById(R.id.tvNext));
        // Five 50-minute classes a week need 5 × 2 = 10 hours, more than the 8 in the package, so
        // Next is refused.
        waitForToast("You have 8 package class hours; please choose fewer classes a week");
        // Tapping a day that already has a time clears it, so clearing rows 1, 3 and 4 leaves rows
        // 0 and 2: two classes, 4 hours a week, 2 weeks of the 8 hours.
        for (int day : new int[] {1, 3, 4}) { // Monday and Wednesday are left
            AppDriver.clickRow(days, day);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A kept day shows its start and end time, 50 minutes apart.
        assertNotNull(AppDriver.findText(days, "Wednesday 19:00~19:50"));
        // The cleared Thursday row is looked up by its day name with a trailing space, with no
        // time after it.
        assertNotNull(AppDriver.findText(days, "Thursday "));
        tap(week.findViewById(R.id.tvNext));

        Activity teacher = AppDriver.followStarted();
        RecyclerView teachers = teacher.findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // One teacher is offered for the chosen times.
        assertTrue(AppDriver.waitFor(() -> teachers.getAdapter() != null && teachers.getAdapter().getItemCount() == 1, 5000));
        tap(teacher.findViewById(R.id.tvNext)); // no teacher chosen
        assertEquals(teacher.getString(R.string.choose_one_teacher), ShadowToast.getTextOfLatestToast());
        // the teacher's head shows the teacher's detail, which closes again
        tap(teachers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivTeacherHead));
        assertTrue(AppDriver.waitFor(() -> shownDialogWith(R.id.tflGoodAt) != null, 5000));
        Dialog about = shownDialogWith(R.id.tflGoodAt);
        assertEquals("Teacher Wang", ((TextView) about.findViewById(R.id.tvTeacherName)).getText().toString());
        AppDriver.screenshot(about.getWindow().getDecorView(), new java.io.File("target/screens/order-teacher-detail.png"));
        tap(about.findViewById(R.id.ivCloseDlg));
        // The close button dismisses the dialog, so the list below can be tapped again.
        assertFalse(about.isShowing());
        tap(teachers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llTeacher));
        tap(teacher.findViewById(R.id.tvNext));

        Activity confirm = AppDriver.followStarted();
        assertEquals("Teacher Wang", ((TextView) confirm.findViewById(R.id.tvTeacherName)).getText().toString());
        java.util.List<java.time.LocalDate> dates = new java.util.ArrayList<>();
        // Walks forward from tomorrow, collecting Mondays and Wednesdays until four classes have
        // dates: if today is a Friday, they are the next Monday, Wednesday, Monday and Wednesday.
        for (java.time.LocalDate day = java.time.LocalDate.now().plusDays(1); dates.size() < 4; day = day.plusDays(1)) {
            if (day.getDayOfWeek() == java.time.DayOfWeek.MONDAY || day.getDayOfWeek() == java.time.DayOfWeek.WEDNESDAY) {
                dates.add(day);
            }
        }
        TextView span = confirm.findViewById(R.id.tvStartDate);
        // The confirm screen shows the span from the first to the fourth class date.
        assertTrue(AppDriver.waitFor(() -> (dates.get(0) + " ~ " + dates.get(3)).equals(span.getText().toString()), 5000));
        tap(confirm.findViewById(R.id.tvConfirmOrderClass));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "4 classes booked with Teacher Wang") != null, 5000));
        assertEquals(4, StandInServer.store().rows("bookings").size());
        // Bookings are stored in date order, so the second is on the second collected date, at
        // 19:00.
        assertEquals(dates.get(1) + " 19:00:00", StandInServer.store().rows("bookings").get(1).get("startTime").getAsString());
        // All 8 package hours go to the four 2-hour classes, 4 × 2 = 8, leaving none and holding 8
        // as frozen.
        assertEquals(0, StandInServer.store().row("classHours", 1001).get("pkgRemNum").getAsInt());
        assertEquals(8, StandInServer.store().row("classHours", 1001).get("freezeNum").getAsInt());
    }

    @Test
    public void bookedClassShowsInTheStudentsClassList() throws Exception {
        // The overview's controller is kept, so the Intent started later can be delivered to this
        // running activity through newIntent.
        org.robolectric.android.controller.ActivityController<IWillOrderClassActivity> overview =
                Robolectric.buildActivity(IWillOrderClassActivity.class).setup();
        String tomorrow = java.time.LocalDate.now().plusDays(1).toString();
        // Builds the params and slot maps that the booking screen would pass, so the confirm
        // screen is opened directly for one class tomorrow at 14:00.
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("userBaseId", "T02");
        params.put("nickname", "Teacher Li");
        params.put("startDate", tomorrow);
        params.put("totalCourse", 1);
        java.util.HashMap<String, Object> slot = new java.util.HashMap<>();
        slot.put("startTime", tomorrow + " 14:00:00");
        slot.put("endTime", tomorrow + " 14:25:00");
        slot.put("name", "14:00~14:25");
        // The slot list is an ArrayList of HashMaps, so both extras go into the Intent as
        // Serializable values.
        Activity confirm = Robolectric.buildActivity(CommClassOrder2Activity.class, new Intent(RuntimeEnvironment.getApplication(),
                CommClassOrder2Activity.class).putExtra("params", params).putExtra("selectList", new java.util.ArrayList<>(Collections.singletonList(slot))))
                .setup().get();
        tap(confirm.findViewById(R.id.tvConfirmOrderClass));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "1 classes booked with Teacher Li") != null, 5000));
        // Unlike the close button, the check-courses button goes to the overview in a way that
        // opens the calendar.
        tap(AppDriver.latestDialog().findViewById(R.id.tvCheckCourses));
        // The started overview Intent is handed to the existing overview, which reacts by opening
        // the class calendar.
        overview.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // back to the overview, which opens the calendar
        Activity calendar = AppDriver.followStarted();
        assertTrue(calendar instanceof ClassCalendarSActivity);
        // The calendar's list button opens the student's class list.
        tap(calendar.findViewById(R.id.tvListS));
        Activity list = AppDriver.followStarted();
        assertTrue(list instanceof ClassListSActivity);
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        // The booked class shows as a 1v1 class named with its teacher.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(rows, "1v1 class with Teacher Li") != null, 5000));
        assertNotNull(AppDriver.findText(rows, "Teacher Li"));
    }

    @Test
    public void teachersAreFoundByKeywordAndShowTheirDetail() throws Exception {
        Activity top = Robolectric.buildActivity(TopTeacherActivity.class).setup().get();
        View root = top.getWindow().getDecorView();
        RecyclerView teachers = top.findViewById(R.id.rvTeacher);
        // Both teachers load before any search.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Teacher Wang") != null && teachers.getAdapter().getItemCount() == 2, 5000));
        // a teacher's stars are no taller than a line of the name
        View row = teachers.getChildAt(0);
        // Compares the first star's laid-out height with the name's height in the first row; this
        // relies on native graphics mode for real layout sizes.
        assertTrue(((ViewGroup) row.findViewById(R.id.llStars)).getChildAt(0).getHeight() <= row.findViewById(R.id.tvTeacherName).getHeight());
        AppDriver.screenshot(root, new java.io.File("target/screens/order-teachers.png"));
        // A keyword that matches no teacher shows the no-match text rather than an empty list
        // alone.
        search(top, "zhang");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, top.getString(R.string.no_match_teacher)) != null, 5000));
        search(top, "li");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Teacher Li") != null, 5000));
        // Searching li leaves only one of the two teachers.
        assertEquals(null, AppDriver.findText(root, "Teacher Wang"));

        // The first row is now the only match, so tapping it opens that teacher's detail.
        tap(teachers.getChildAt(0));
        Activity detail = AppDriver.followStarted();
        assertTrue(detail instanceof TeacherDetailActivity);
        TextView intro = detail.findViewById(R.id.tvTeacherIntroduceContent);
        // The introduction is checked by its ending, so any text shown before it does not matter.
        assertTrue(AppDriver.waitFor(() -> intro.getText().toString().endsWith("I teach children with songs and games."), 5000));
    }

    @Test
    public void teacherFiltersNarrowTheListByLevelAndLabel() {
        Activity top = Robolectric.buildActivity(TopTeacherActivity.class).setup().get();
        View root = top.getWindow().getDecorView();
        RecyclerView teachers = top.findViewById(R.id.rvTeacher);
        assertTrue(AppDriver.waitFor(() -> teachers.getAdapter().getItemCount() == 2, 5000));
        TextView grade = top.findViewById(R.id.tvTeacherGrade);
        // The level popup holds All and two levels; position 2, the last, is Senior teacher, which
        // leaves one teacher.
        pickFilter(grade, 3, 2); // "All" and the two levels: Senior teacher
        // The waits check the adapter count, since the list is filtered on the client or the
        // server.
        assertTrue(AppDriver.waitFor(() -> teachers.getAdapter().getItemCount() == 1 && AppDriver.findText(root, "Teacher Wang") != null, 5000));
        assertEquals("Senior teacher", grade.getText().toString());
        // The label popup holds All and four labels; position 3 is Children, and with the senior
        // level still set nothing matches.
        pickFilter(top.findViewById(R.id.tvClassGoodAt), 5, 3); // "All" and the four labels: Children, which no senior teacher is good at
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, top.getString(R.string.no_match_teacher)) != null, 5000));
        assertEquals(0, teachers.getAdapter().getItemCount());
        // Position 0, All, clears the level filter while the label filter stays, so the one
        // teacher good at Children shows.
        pickFilter(grade, 3, 0); // all levels again
        assertTrue(AppDriver.waitFor(() -> teachers.getAdapter().getItemCount() == 1 && AppDriver.findText(root, "Teacher Li") != null, 5000));
        // With the level filter cleared, the tab goes back to its default title.
        assertEquals(top.getString(R.string.teacher_grade), grade.getText().toString());
    }

    /** Opens the filter tab's popup, waits for its options (count) and picks the one at the position. */
    private static void pickFilter(View tab, int count, int position) {
        // The popup is taken as the latest one the application shadow knows, so only one filter
        // popup should be open at a time.
        tap(tab);
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 5000));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView options = popup.getContentView().findViewById(R.id.rvTeacherPv);
        // The option count is checked first, so the position chosen below picks the expected
        // option.
        assertTrue(AppDriver.waitFor(() -> options.getAdapter().getItemCount() == count, 5000));
        AppDriver.clickRow(options, position);
        // Picking an option must close the popup before the next filter is opened.
        assertTrue(AppDriver.waitFor(() -> !popup.isShowing(), 5000));
    }

    /** Types the keyword in the search field and presses Enter. */
    private static void search(Activity top, String keyword) {
        EditText field = top.findViewById(R.id.etSearch);
        // The text is set without typing, so only the Enter key events below start the search.
        field.setText(keyword);
        // The down and up events make a full press, as the field's key listener would get from a
        // keyboard.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void commonClassHoursAreOrderedOnceTheAgreementIsAccepted() throws Exception {
        Activity buy = Robolectric.buildActivity(BuyCommClassActivity.class).setup().get();
        TextView buyNow = buy.findViewById(R.id.tvBuyNow);
        // The price button shows the default item's price, USD 89, once the items load.
        assertTrue(AppDriver.waitFor(() -> "USD 89 Buy now".equals(buyNow.getText().toString()), 5000));
        tapOption(buy.findViewById(R.id.rvLive1V1), "Trial class, once");
        // Choosing the trial item changes the button to its USD 1 price.
        assertEquals("USD 1 Buy now", buyNow.getText().toString());
        // the button shows its whole text
        assertTrue(buyNow.getPaint().measureText("USD 1 Buy now") <= buyNow.getWidth() - buyNow.getTotalPaddingLeft() - buyNow.getTotalPaddingRight());
        AppDriver.screenshot(buy.getWindow().getDecorView(), new java.io.File("target/screens/order-buy-class-time.png"));
        tap(buyNow); // the agreement is not accepted yet
        // Without the agreement checked, buy now only toasts and opens no pay sheet.
        assertEquals(buy.getString(R.string.must_agree_buy_protocol), ShadowToast.getTextOfLatestToast());
        tap(buy.findViewById(R.id.cbBuyProtocol));
        payWith(buyNow, 0);
        waitForToast(buy.getString(R.string.pay_failed)); // the billing stand-in answers unpaid
        JsonObject order = StandInServer.store().row("coursetimeOrders", "C1");
        // The first way on the pay sheet makes order C1 for item 2, the trial class, left unpaid.
        assertEquals(2, order.get("itemId").getAsInt());
        assertEquals("UNPAID", order.get("status").getAsString());

        // by card: the card screen opens; the person leaves it
        payWith(buyNow, 1);
        // The second way, by card, opens the card screen; pressing back there leaves it without
        // paying.
        Activity card = AppDriver.followStarted();
        assertTrue(card instanceof CreditPayActivity);
        card.onBackPressed();
        // by PayPal: its approval page of a new order charges nothing
        payWith(buyNow, 2);
        // The third way opens a web page whose URL is read from its WebView.
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof WebViewActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // Opens the page's URL with the approve parameter added, as the server's approval page
        // would be visited, and expects the answer to say the order stays unpaid.
        try (java.io.InputStream in = new java.net.URL(url + "&approve=lina@example.com").openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("stays unpaid"));
        }
        // The third way's order is C2, kept with payment type PAYPAL and status UNPAID.
        JsonObject byPayPal = StandInServer.store().row("coursetimeOrders", "C2");
        assertEquals("PAYPAL", byPayPal.get("paymentType").getAsString());
        assertEquals("UNPAID", byPayPal.get("status").getAsString());
    }

    /** Buy now, and the way to pay at the index in the pay sheet (drawn), confirmed. */
    private static void payWith(View buyNow, int way) throws Exception {
        tap(buyNow);
        assertTrue(AppDriver.waitFor(() -> shownDialogWith(R.id.tvPayModeConfirm) != null, 5000));
        Dialog sheet = shownDialogWith(R.id.tvPayModeConfirm);
        RecyclerView ways = sheet.findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // Waits up to 5 seconds for the three pay ways to be laid out and the third's icon to be
        // drawn, for the screenshot, and goes on either way.
        AppDriver.waitFor(() -> ways.getChildCount() == 3 && ((android.widget.ImageView) ways.getChildAt(2).findViewById(R.id.ivPaymentType)).getDrawable() != null, 5000);
        AppDriver.screenshot(sheet.getWindow().getDecorView(), new java.io.File("target/screens/order-class-hours-pay.png"));
        // The index must be 0, 1 or 2, among the three rows laid out.
        AppDriver.clickRow(ways, way);
        tap(sheet.findViewById(R.id.tvPayModeConfirm));
    }
}
