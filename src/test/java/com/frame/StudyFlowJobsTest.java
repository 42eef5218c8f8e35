package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.base.BaseActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.study.ChooseCourseGradeActivity;
import com.frame.activity.study.SetStudyPlanActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import standin.StandInServer;
import unnamed.AppUiHelper;
import unnamed.LoadingObserver;
import unnamed.PrefsUtil;

/** The study tab's jobs: course grade and study plan, a unit's parts, the guided study. */
@RunWith(RobolectricTestRunner.class)
public class StudyFlowJobsTest {
    private JsonObject lina;

    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        PrefsUtil.putData("key_guide_tab2", false);
        lina = StandInServer.store().row("users", 1001);
        // the app's helper class starts on the main thread, as the app's first screen leaves it
        AppUiHelper.getLanguageEnumName();
        // signed in as a login leaves it, through the stand-in's admin hook (see Admin)
        boolean[] open = {false};
        BaseActivity.get("admin/session", Collections.singletonMap("userId", 1001), new LoadingObserver<Object>(null, false) {
            @Override
            public void onNext(Object result) {
                open[0] = true;
            }
        });
        assertTrue(AppDriver.waitFor(() -> open[0], 5000));
    }

    /** The study tab of the main window, once it shows the stand-in's units. */
    private GroupActivity studyTab(String unit) {
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        group.findViewById(R.id.rbTab2).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(group.getWindow().getDecorView(), unit) != null, 8000));
        return group;
    }

    /** Starts the screen the last click asked for, as the system would; gives it and its intent. */
    private static Object[] opened(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return new Object[]{AppDriver.followStarted(), intent};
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
    public void chooseACourseGradeAndSetAStudyPlan() {
        GroupActivity group = studyTab("Hello: 你好 and 再见");
        View tab = group.getWindow().getDecorView();

        // the course grade: both structures listed, the second chosen, its units shown
        group.findViewById(R.id.ivChooseCourseGrade).performClick();
        Object[] grade = opened(ChooseCourseGradeActivity.class);
        Activity grades = (Activity) grade[0];
        RecyclerView list = grades.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 5000));
        assertNotNull(AppDriver.findText(list, "300 words: hobbies, routines and simple plans"));
        row(list, "HSK Level 2").performClick();
        returnResult(grades, group, (Intent) grade[1]);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(tab, "Hobbies: 我喜欢运动") != null, 8000));

        // the study plan: the reminder on with no day is refused before sending
        group.findViewById(R.id.tvStudyTime).performClick();
        Object[] plan = opened(SetStudyPlanActivity.class);
        SetStudyPlanActivity planScreen = (SetStudyPlanActivity) plan[0];
        TextView planTime = planScreen.findViewById(R.id.tvPlanTime);
        assertTrue(AppDriver.waitFor(() -> "20 min".contentEquals(planTime.getText()), 5000));
        planScreen.findViewById(R.id.tvStudyRemindOn).performClick();
        planScreen.findViewById(R.id.tvSavePlan).performClick();
        assertEquals("Please choose", ShadowToast.getTextOfLatestToast());
        assertTrue(!planScreen.isFinishing() && !lina.has("planPush"));

        // 45 minutes, Monday and Wednesday at the default time: kept, and shown on the tab
        planTime.performClick();
        android.app.AlertDialog minutes = (android.app.AlertDialog) AppDriver.latestDialog();
        minutes.getListView().performItemClick(null, 4, 4);
        RecyclerView days = planScreen.findViewById(R.id.recyclerView);
        AppDriver.waitFor(() -> days.getChildCount() == 7, 3000);
        row(days, "Mon").performClick();
        row(days, "Wed").performClick();
        planScreen.findViewById(R.id.tvSavePlan).performClick();
        assertTrue(AppDriver.waitFor(planScreen::isFinishing, 5000));
        assertEquals(45, lina.get("studyPlanTime").getAsInt());
        assertEquals("2,4", lina.get("planDayOfWeek").getAsString());
        assertEquals("08:00", lina.get("planPushTime").getAsString());
        returnResult(planScreen, group, (Intent) plan[1]);
        AppDriver.waitFor(() -> false, 300);
        assertEquals("0/45 min", ((TextView) group.findViewById(R.id.tvStudyTime)).getText().toString());

        // opened again, the plan comes back from the stand-in
        group.findViewById(R.id.tvStudyTime).performClick();
        SetStudyPlanActivity again = (SetStudyPlanActivity) opened(SetStudyPlanActivity.class)[0];
        assertTrue(AppDriver.waitFor(() -> again.getDayLabels().contains("Mon_on"), 5000));
        assertEquals("45 min", ((TextView) again.findViewById(R.id.tvPlanTime)).getText().toString());
        assertTrue(again.getDayLabels().contains("Wed_on") && !again.getDayLabels().contains("Sun_on"));
    }
}
