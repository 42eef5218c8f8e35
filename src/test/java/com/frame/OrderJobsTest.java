package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.base.BaseActivity;
import com.frame.activity.order.ChineseLevelTestActivity;
import com.frame.activity.order.IWillBuyClassActivity;
import com.frame.activity.order.LeaveMessageActivity;
import com.frame.activity.order.LevelTestActivity;
import com.frame.activity.order.PersonStudyActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;
import unnamed.AppUiHelper;
import unnamed.LoadingObserver;

/** The jobs of the level test, buying class hours, booking classes and the consulting message. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private JsonObject user;

    @Before
    public void signIn() throws Exception {
        AppDriver.startServer();
        AppUiHelper.getLanguage(); // the app's start loads this class on the main thread before any request
        AtomicBoolean done = new AtomicBoolean();
        BaseActivity.get("admin/session", Collections.singletonMap("userId", 1001), new LoadingObserver<Object>(null, false) {
            @Override
            public void onNext(Object data) {
                done.set(true);
            }
        });
        assertTrue(AppDriver.waitFor(done::get, 5000));
        user = StandInServer.store().row("users", 1001);
    }

    /** A user's tap: the click, then the main looper runs (which lets the next tap through ButterKnife's debouncing). */
    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the option showing the text: the row around the text takes the tap. */
    private static void tapOption(View root, String text) {
        tap((View) AppDriver.findText(root, text).getParent());
    }

    private static void waitForToast(String text) {
        assertTrue(AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void levelTestPostsTheScoreAndShowsTheLevelItReaches() {
        Activity choose = Robolectric.buildActivity(ChineseLevelTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChineseLevelTestActivity.class).putExtra("hasAlreadyBuy", false)).setup().get();
        tap(choose.findViewById(R.id.tvStartTest));
        RecyclerView options = choose.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> options.getAdapter().getItemCount() == 10 && AppDriver.findText(options, "Elementary") != null, 5000));
        tapOption(options, "18 to 40");
        tapOption(options, "Elementary");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Activity test = AppDriver.followStarted();
        assertTrue(test instanceof LevelTestActivity);
        LinearLayout questions = test.findViewById(R.id.llTestContainer);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "xie xie") != null, 5000));

        tap(test.findViewById(R.id.tvCheckAnswer)); // nothing chosen yet
        assertEquals(test.getString(R.string.choose_the_answer), ShadowToast.getTextOfLatestToast());
        tapOption(questions, "xie xie"); // right: 10 points
        tap(test.findViewById(R.id.tvCheckAnswer));
        assertNotNull(AppDriver.findText(questions, "huo"));
        tapOption(questions, "huo"); // wrong
        tap(test.findViewById(R.id.tvCheckAnswer));

        TextView result = test.findViewById(R.id.tvTestResult);
        assertTrue(AppDriver.waitFor(() -> result.getText().toString().contains("Beginner"), 5000));
        assertEquals("Buy classes for the recommended level: Beginner", ((TextView) test.findViewById(R.id.tvRecommendChoose)).getText().toString());
        assertEquals("Buy classes for my chosen level: Elementary", ((TextView) test.findViewById(R.id.tvSelfChoose)).getText().toString());
        assertEquals(10, user.get("testScore").getAsInt());
        assertEquals(1, user.get("testLevelId").getAsInt());
    }

    @Test
    public void learningNeedsAreKeptAndTheBuyPageOpens() {
        Activity screen = Robolectric.buildActivity(PersonStudyActivity.class).setup().get();
        tap(screen.findViewById(R.id.tvStartTest));
        View questions = screen.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "Why do you learn Chinese?") != null, 5000));
        assertEquals(null, AppDriver.findText(questions, "How long have you learned it?"));

        tap(screen.findViewById(R.id.tvNext)); // nothing answered
        assertEquals(screen.getString(R.string.fill_all_personal_study), ShadowToast.getTextOfLatestToast());
        tapOption(questions, "YES"); // shows the question on how long
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(questions, "One year or more") != null, 3000));
        tapOption(questions, "One year or more");
        tapOption(questions, "Work");
        tap(screen.findViewById(R.id.tvNext));

        assertTrue(AppDriver.waitFor(() -> user.has("learningNeeds"), 5000));
        assertEquals("[11,22,32]", user.get("learningNeeds").toString());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IWillBuyClassActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leftMessageIsKeptAsFeedback() {
        Activity screen = Robolectric.buildActivity(LeaveMessageActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> shadowOf((android.webkit.WebView) screen.findViewById(R.id.wvHint)).getLastLoadDataWithBaseURL() != null, 5000));
        View send = screen.findViewById(R.id.tvNext);
        tap(send); // empty: nothing is sent
        EditText message = screen.findViewById(R.id.etLeaveMsg);
        message.setText("Can I book evening classes?");
        tap(send);

        waitForToast("Thank you, we will answer your message soon");
        assertTrue(screen.isFinishing());
        assertEquals(1, StandInServer.store().rows("feedbacks").size());
        JsonObject feedback = StandInServer.store().rows("feedbacks").get(0);
        assertEquals("Can I book evening classes?", feedback.get("detailInfo").getAsString());
        assertEquals("COURSE_CONSULTING", feedback.get("infoType").getAsString());
    }
}
