/*
 * Robolectric tests that drive the live-class screens against StandInServer's HTTP backend. Each
 * test signs a user in, builds an activity with the intent another screen would send it, and taps
 * through its views. It waits for asynchronous loads with AppDriver.waitFor, then checks both the
 * views and the JSON rows in the server's store. Several tests first edit store rows in place to
 * set up a state, such as a room's times, cancellations allowed or an extra student. The helpers
 * work together: pick runs a screen started for a result and returns its result through a parcel,
 * click and tap dispatch input and then run the main looper, and shot saves screenshots. The
 * classroom tests feed board messages into the web view's native bridge and call the RTC event
 * handler directly, then read the replies from the last loaded URL.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.live.ApplyClassActivity;
import com.frame.activity.live.ApplyClassSuccActivity;
import com.frame.activity.live.ClassCalendarSActivity;
import com.frame.activity.live.ClassCalendarTActivity;
import com.frame.activity.live.ClassChangeRecActivity;
import com.frame.activity.live.ClassListSActivity;
import com.frame.activity.live.Live1v1Activity;
import com.frame.activity.live.MyClassActivity;
import com.frame.activity.live.PreviewActivity;
import com.frame.activity.live.ClassListTActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import standin.StandInServer;

/** The live-class jobs (issue 11), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveJobsTest {
    /**
     * The teacher's user id in the server's data; the classroom test's member list gives this uid
     * the host role.
     */
    private static final long TEACHER = 1002;

    /**
     * Captured once when the class loads, before any test changes it, so restoreDeviceZone can put
     * back the zone that the calendar test replaces with UTC.
     */
    private static final java.util.TimeZone DEVICE_ZONE = java.util.TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each test starts with the server up before it signs in or
        // builds an activity.
        AppDriver.startServer();
    }

    @org.junit.After
    public void restoreDeviceZone() {
        // Without this, the UTC default set by the calendar test would leak into later tests and
        // shift how they format and compare times.
        java.util.TimeZone.setDefault(DEVICE_ZONE);
    }

    /** Signs the app in as the user, through its own HTTP client and the stand-in's session hook. */
    private static void signIn(long userId) {
        // Every test calls this before building its first activity, because the screens load their
        // data through the signed-in HTTP client.
        AppDriver.signIn(userId);
    }

    /** Builds the screen that the activity started for a result, lets the user act on it, and hands its result back. */
    private static Activity pick(Activity caller, java.util.function.Consumer<Activity> act) {
        // Takes the oldest pending for-result start and removes it from the shadow's queue, so
        // each call to pick consumes exactly one start; it fails if the tap before it started
        // nothing.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull(started);
        Activity picker;
        try {
            // Resolves the target class from the intent's component name and builds it with that
            // same intent, so the picker sees the extras its caller sent; setup runs it through
            // create, start and resume.
            picker = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        act.accept(picker);
        // The callback must end the picker with finish; if the user's steps leave it open, the
        // assertion fails before any result is passed back.
        assertTrue(picker.isFinishing());
        // the result crosses to the caller as a parcel, as the system hands it on
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), throughParcel(shadowOf(picker).getResultIntent()));
        return picker;
    }

    /** The intent as the system hands it on: written to a parcel and read back. */
    private static Intent throughParcel(Intent intent) {
        // A parcel is read from its current position, so the position must be reset to 0 after
        // writing; without that, createFromParcel would start reading past the written data.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent crossed = Intent.CREATOR.createFromParcel(parcel);
        // The parcel goes back to the pool only after the new Intent has been built from it, so
        // the returned intent keeps no reference to it.
        parcel.recycle();
        return crossed;
    }

    /** A tap as a person does it (AppDriver.tap); the app's click listeners take the next tap once the main looper has run. */
    private static void click(View view) {
        AppDriver.tap(view);
        // Listeners often post their work to the main looper, so it is run until idle before the
        // caller checks what the tap changed.
        ShadowLooper.idleMainLooper();
    }

    /** Draws the window, laid out anew, into target/screens/NAME.png. */
    private static void shot(View window, String name) {
        // Letting 100 ms of main-looper time pass first runs delayed posts, such as the end of an
        // animation, so the picture shows the settled screen.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            // Relative to the working directory, so the PNG files land under target/screens of the
            // module that runs the tests.
            AppDriver.screenshot(window, new java.io.File("target/screens/" + name + ".png"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void confirmPicker() {
        // Confirms the most recently shown dialog; the time chooser below calls it twice per time,
        // once for the start-time dialog and once for the length dialog that follows it.
        click(AppDriver.latestDialog().findViewById(R.id.tvPickerConfirm));
    }

    @Test
    public void teacherAppliesForAClassAndTheApplicationShowsInTheApplyingList() {
        signIn(TEACHER);
        // The teacher's row object is read once here; the pointValue check at the end reads it
        // again from this same object, so it relies on the server changing the row in place.
        JsonObject teacher = StandInServer.store().row("liveTeachers", TEACHER);
        long points = teacher.get("pointValue").getAsLong();
        // The course count before the flow; the end of the test expects exactly one more row.
        int courses = StandInServer.store().rows("liveCourses").size();
        // as the teacher's calendar opens it
        ApplyClassActivity apply = Robolectric.buildActivity(ApplyClassActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApplyClassActivity.class).putExtra("isAuthorization", false).putExtra("freeStartTime", 0L).putExtra("freeEndTime", 0L))
                .setup().get();
        View root = apply.getWindow().getDecorView();
        // The three conditions together mean the profile has loaded and both dialogs the form
        // opens later already exist, so the taps below do not race the loading.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Wang Wei") != null && apply.pickerDialog != null
                && apply.bottomSheetDialog != null, 5000));

        // a slip the screen checks: nothing chosen yet
        click(apply.tvAcConfirmPay);
        // The form checks that nothing is chosen before it sends anything; only the start of the
        // prompt toast is compared, so the name of the missing field may vary.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择"));

        // class type: HSK - HSK 2
        click(apply.findViewById(R.id.tvClassType1));
        ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker2)).setValue(1);
        // The second column's value 1 is the second entry of the type list, which the next line
        // shows as level 2.
        confirmPicker();
        assertEquals("HSK-HSK 2", ((TextView) apply.findViewById(R.id.tvClassType1)).getText().toString());
        // a small class, for up to 4 students
        click(apply.findViewById(R.id.tvClassRoomType));
        View sheet = AppDriver.latestDialog().getWindow().getDecorView();
        // The option's text view sits inside the clickable row, so the tap goes to its parent.
        click((View) AppDriver.findText(sheet, "Small class (up to 4)").getParent());
        click(sheet.findViewById(R.id.tvConfirm));
        assertEquals("Small class (up to 4)", ((TextView) apply.findViewById(R.id.tvClassRoomType)).getText().toString());
        // the times: tomorrow at 10:00 and 08:00, 25 minutes each, once a first pick at 08:00 is removed
        click(apply.findViewById(R.id.ivAddAttendClassTime));
        pick(apply, times -> {
            com.frame.view.calendar.views.WeekView week = times.findViewById(R.id.weekView);
            // With seven equal columns, the middle of column index 1 is at (2·1+1)/14 = 3/14 of
            // the width.
            tap(week, week.getWidth() * 3 / 14f, week.getHeight() / 2f); // the week starts today: tomorrow
            click(times.findViewById(R.id.ivAddClassTime));
            // Two confirms with the pickers left at their defaults add the time that is deleted
            // below.
            confirmPicker();
            confirmPicker();
            ViewGroup chosen = times.findViewById(R.id.llClassTime);
            assertEquals(1, chosen.getChildCount());
            shot(times.getWindow().getDecorView(), "live_choose_class_time");
            // The delete icon inside the chosen row removes it at once; the child count drops back
            // to 0.
            click(chosen.getChildAt(0).findViewById(R.id.ivDelChoosed));
            assertEquals(0, chosen.getChildCount());
            click(times.findViewById(R.id.ivAddClassTime));
            ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker1)).setValue(10);
            confirmPicker();
            confirmPicker();
            click(times.findViewById(R.id.ivAddClassTime));
            confirmPicker();
            confirmPicker();
            // Two rows: 10:00, then a second one added with the default values.
            assertEquals(2, chosen.getChildCount());
            // 09:45 for 50 minutes would take in the whole 10:00 class: refused, and the picker stays open
            click(times.findViewById(R.id.ivAddClassTime));
            ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker1)).setValue(9);
            ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker2)).setValue(3);
            // With the hour at 9 and the minute column at index 3, this first confirm sets the
            // 09:45 start the comment above names; the next setValue sets the length in the second
            // dialog.
            confirmPicker();
            ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker1)).setValue(1);
            confirmPicker();
            // The refused time adds no row and leaves the length dialog open, which is why the
            // cancel button below is still found in the latest dialog.
            assertEquals(2, chosen.getChildCount());
            assertEquals(times.getString(R.string.choose_time_conflict), ShadowToast.getTextOfLatestToast());
            click(AppDriver.latestDialog().findViewById(R.id.tvPickerCancel));
            // The title bar's right-hand button returns the chosen times to the form and finishes
            // the chooser, which pick requires.
            click(((com.frame.activity.base.BaseTitleActivity) times).titleBar.getRightBar());
        });
        // the form drops the 08:00 time again; the class details' Add stays, as no course is chosen yet
        ViewGroup timeRows = apply.findViewById(R.id.llAttendClassTime);
        // Both chosen times come back to the form as separate rows.
        assertEquals(2, timeRows.getChildCount());
        // The row to delete is found by the 08:00 in its text, not by position, since the order of
        // the rows is not asserted.
        for (int i = 0; i < timeRows.getChildCount(); i++) {
            if (((TextView) timeRows.getChildAt(i).findViewById(R.id.tvAcContent)).getText().toString().contains("08:00")) {
                click(timeRows.getChildAt(i).findViewById(R.id.ivAcDelete));
                break;
            }
        }
        assertEquals(1, timeRows.getChildCount());
        // The Add icon for class details stays visible while no detailed course has been picked.
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ivAddDetailClass).getVisibility());
        // the detailed course, from the stand-in's courses of that type (no textbook of another type)
        click(apply.findViewById(R.id.ivAddDetailClass));
        pick(apply, detail -> {
            RecyclerView list = detail.findViewById(R.id.rvCommon);
            // The list loads over HTTP, so the test waits up to ten seconds for the first row to
            // be bound.
            assertTrue("rows: " + list.getChildCount(), AppDriver.waitFor(() -> list.getChildCount() > 0, 10000));
            // Only one course of the chosen type is offered; a course of another type would make
            // the count larger.
            assertEquals(1, list.getAdapter().getItemCount());
            click(list.getChildAt(0));
            click(detail.findViewById(R.id.tvConfirm));
        });
        assertNotNull(AppDriver.findText(root, "HSK 2 Lesson 1: Hobbies"));
        // the platform's coursewares for that course: its slides, two of them
        click(apply.findViewById(R.id.ivAddPlatformClassware));
        pick(apply, choose -> {
            ViewGroup pager = choose.findViewById(R.id.viewPager);
            // The pager's first page is created asynchronously, so the test waits for it before
            // looking inside.
            assertTrue(AppDriver.waitFor(() -> pager.getChildCount() > 0, 5000));
            View page = pager.getChildAt(0);
            RecyclerView list = page.findViewById(R.id.rvCommon);
            assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, 5000));
            // The search field starts filled with the detailed course's title chosen in the step
            // before.
            assertEquals("HSK 2 Lesson 1: Hobbies", ((TextView) choose.findViewById(R.id.etSearch)).getText().toString());
            assertNotNull(AppDriver.findText(choose.getWindow().getDecorView(), "Exercises"));
            shot(choose.getWindow().getDecorView(), "live_choose_courseware");
            // a slip: confirming with none ticked keeps the chooser open
            click(page.findViewById(R.id.tvConfirm));
            // Confirming with no row ticked leaves the chooser running, which the next taps depend
            // on.
            assertTrue(!choose.isFinishing());
            // Both coursewares are ticked, and the next confirm returns them to the form.
            AppDriver.clickRow(list, 0);
            AppDriver.clickRow(list, 1);
            click(page.findViewById(R.id.tvConfirm));
        });
        assertNotNull(AppDriver.findText(root, "HSK 2 Lesson 1: Hobbies - slides"));
        // the picture cards are taken off again
        click(((View) AppDriver.findText(root, "HSK 2 Lesson 1: Hobbies - picture cards").getParent()).findViewById(R.id.ivAcDelete));
        assertNull(AppDriver.findText(root, "HSK 2 Lesson 1: Hobbies - picture cards"));
        // three students, found by mail, nickname and mobile; the first and then the second are taken off
        for (String key : new String[] {"sam@example.com", "Lina", "+66891234567"}) {
            click(apply.findViewById(R.id.ivAddClassStudent));
            pick(apply, choose -> {
                EditText search = choose.findViewById(R.id.etSearch);
                search.setText(key);
                // The looper runs after setText so that text watchers have handled the new text
                // before the search starts.
                ShadowLooper.idleMainLooper();
                // The search runs on the release of the Enter key; the chooser then loads the
                // matching student asynchronously.
                search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                // The detail panel shows only after a student matches, and confirming before that
                // would have nothing to return.
                assertTrue(AppDriver.waitFor(() -> choose.findViewById(R.id.llStudentDetail).getVisibility() == View.VISIBLE, 5000));
                click(choose.findViewById(R.id.tvConfirm));
            });
        }
        assertNotNull(AppDriver.findText(root, "Mai"));
        shot(root, "live_apply_class");
        ViewGroup studentRows = apply.findViewById(R.id.llAttendClassStudent);
        click(studentRows.getChildAt(0).findViewById(R.id.ivAcDelete));
        // After the first delete, the former second row moves to index 0, so the same index
        // removes the first two students and leaves the third.
        click(studentRows.getChildAt(0).findViewById(R.id.ivAcDelete));
        assertEquals(1, studentRows.getChildCount());
        assertNotNull(AppDriver.findText(root, "Mai"));

        // Now the form is complete, the same button that refused the empty form sends the
        // application.
        click(apply.tvAcConfirmPay);
        assertTrue(AppDriver.waitFor(apply::isFinishing, 5000));
        // The success page is taken from what the finishing form started and built here, because
        // Robolectric does not start activities on its own.
        Activity success = AppDriver.followStarted();
        assertTrue(success instanceof ApplyClassSuccActivity);
        // The success text comes from the server's settings row, so the check follows whatever the
        // store holds.
        String intro = StandInServer.store().row("liveSettings", 1).getAsJsonObject("applySuccess").get("intro").getAsString();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(success.getWindow().getDecorView(), intro) != null, 5000));

        List<JsonObject> stored = StandInServer.store().rows("liveCourses");
        assertEquals(courses + 1, stored.size());
        // The newly sent application is expected as the last row in the list.
        JsonObject course = stored.get(stored.size() - 1);
        assertEquals("CHECK_PENDING", course.get("status").getAsString());
        // Only the material that was left after the picture cards were removed is stored, along
        // with the single courseware and the one remaining student.
        assertEquals("[503]", course.get("materials").toString());
        assertEquals("[2]", course.get("coursewares").toString());
        assertEquals("[1004]", course.get("students").toString());
        // Tomorrow is worked out on the server's Asia/Shanghai clock, because the stored times
        // follow that clock and not the device's zone.
        String tomorrow = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).plusDays(1).toLocalDate().toString();
        assertTrue(course.toString(), course.toString().contains(tomorrow));
        // The teacher pays for the application in points: 25 × 2 = 50 less than at the start.
        assertEquals(points - 25 * 2, teacher.get("pointValue").getAsLong());

        // the teacher's list of applications, as the success page opens it
        Activity list = Robolectric.buildActivity(ClassListTActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListTActivity.class).putExtra("item", 2)).setup().get();
        View shown = list.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "HSK-HSK 2") != null, 5000));
        assertNotNull(AppDriver.findText(shown, "Small class (up to 4)"));
        // the refused application below it, with the reviewer's reason
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        // Scrolling makes the RecyclerView bind the second row, so its text can be found in the
        // view tree.
        rows.scrollToPosition(1);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "Please pick a time on a weekday.") != null, 5000));
    }

    @Test
    public void studentCancelsAnUpcomingClassWhichMovesToTheHistoryList() {
        // 1001 is the student user in the server's data.
        signIn(1001);
        // as a class notice opens it: the upcoming classes
        Activity list = Robolectric.buildActivity(ClassListSActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListSActivity.class).putExtra("item", 0)).setup().get();
        View shown = list.getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        // Waits both for the single row and for its type text, so the row is bound and filled in.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1 && AppDriver.findText(shown, "HSK-HSK 1") != null, 5000));

        // its operations: preview, cancel
        ViewGroup operations = rows.getChildAt(0).findViewById(R.id.llOperations);
        // Child 0 is preview and child 1 is cancel, as the comment above lists them.
        assertEquals(2, operations.getChildCount());
        click(operations.getChildAt(1));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        View dialog = AppDriver.latestDialog().getWindow().getDecorView();
        // The dialog shows how many cancellations the student has left, taken from the server's
        // settings.
        assertNotNull(AppDriver.findText(dialog, "You can cancel 3 more classes. Cancel this one?"));
        click(dialog.findViewById(R.id.tvMessageDialogConfirm));

        // Once the only upcoming class is cancelled, the list shows its no-data text and the
        // RecyclerView is hidden.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, list.getString(R.string.nodata_will_live_class)) != null, 5000));
        assertEquals(View.GONE, rows.getVisibility());
        // The cancel is stored per room: the student's uid is added to cancelledBy of the second
        // room of course 1.
        JsonObject room = StandInServer.store().row("liveCourses", 1).getAsJsonArray("rooms").get(1).getAsJsonObject();
        assertTrue(room.getAsJsonArray("cancelledBy").contains(new com.google.gson.JsonPrimitive(1001)));

        // the history: the class that ended and the one cancelled
        click(list.findViewById(R.id.rbHistoryLive));
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 2, 5000));
        // The history's two rows are told apart by their status texts: one cancelled and one
        // ended.
        assertNotNull(AppDriver.findText(shown, list.getString(R.string.course_status_cancel)));
        assertNotNull(AppDriver.findText(shown, list.getString(R.string.course_status_end)));
    }

    @Test
    public void aStudentWithNoCancellationsLeftKeepsTheClass() {
        // one cancellation left, and two classes to come: the second, a class of the other course
        StandInServer.store().row("liveSettings", 1).addProperty("cancelsAllowed", 1);
        // Course 2 is approved and given this student, so a second upcoming class shows in the
        // list.
        JsonObject other = StandInServer.store().row("liveCourses", 2);
        other.addProperty("status", "PASS");
        other.getAsJsonArray("students").add(1001);
        signIn(1001);
        Activity list = Robolectric.buildActivity(ClassListSActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListSActivity.class).putExtra("item", 0)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 2, 5000));
        // Cancels the first row; this uses the one allowed cancellation.
        click(((ViewGroup) rows.getChildAt(0).findViewById(R.id.llOperations)).getChildAt(1));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        assertNotNull(AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), "You can cancel 1 more classes. Cancel this one?"));
        click(AppDriver.latestDialog().findViewById(R.id.tvMessageDialogConfirm));
        // Waits for the list to reload down to one row and for the dialog to close, so the next
        // tap opens a new dialog.
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1 && AppDriver.latestDialog() == null, 5000));

        // the other class: the dialog says none are left, and confirming is refused
        click(((ViewGroup) rows.getChildAt(0).findViewById(R.id.llOperations)).getChildAt(1));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        View dialog = AppDriver.latestDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.findText(dialog, "You have no cancellations left: this class can't be cancelled."));
        shot(dialog, "live_no_cancel_left");
        // Confirming is still possible, but the request is refused and the reason comes back as a
        // toast.
        click(dialog.findViewById(R.id.tvMessageDialogConfirm));
        assertTrue(AppDriver.waitFor(() -> "no cancellations left".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The room of the other course is left untouched: it gets no cancelledBy property at all.
        assertTrue(other.getAsJsonArray("rooms").get(0).getAsJsonObject().get("cancelledBy") == null);
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void teacherCancelsAnUpcomingClassForAllItsStudents() {
        // the class's second room, three days from now (server clock)
        setRoom(StandInServer.store().row("liveCourses", 1), 1, ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).plusDays(3).toLocalDateTime());
        signIn(TEACHER);
        Activity list = Robolectric.buildActivity(ClassListTActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListTActivity.class).putExtra("item", 0)).setup().get();
        View shown = list.getWindow().getDecorView();
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1
                && AppDriver.findText(rows.getChildAt(0).findViewById(R.id.llClassStatus), "取消直播") != null, 5000));
        View cancel = rows.getChildAt(0).findViewById(R.id.llClassStatus);

        // a slip: the sheet is opened and put away with the back key
        click(cancel);
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        // The back key dismisses the sheet without sending anything, so the room still has no
        // status.
        AppDriver.latestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        // This room object is read from the store now and checked again after the cancel, so the
        // check relies on the server writing the same object.
        JsonObject room = StandInServer.store().row("liveCourses", 1).getAsJsonArray("rooms").get(1).getAsJsonObject();
        assertNull(room.get("status"));

        click(cancel);
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        View sheet = AppDriver.latestDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.findText(sheet, "Cancel this class for all its students?"));
        shot(sheet, "live_cancel_sheet");
        click(sheet.findViewById(R.id.tvConfirm));
        // The Chinese text is the empty-list message that shows once the teacher's only upcoming
        // class is gone.
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "您没有直播课程哦~") != null, 5000));
        assertEquals("CANCEL", room.get("status").getAsString());
    }

    @Test
    public void studentEntersTheClassroomOfAClassAboutToStart() {
        // the class begins in five minutes (server clock)
        JsonObject room = StandInServer.store().row("liveCourses", 1).getAsJsonArray("rooms").get(1).getAsJsonObject();
        // Same format as setRoom, but built from a ZonedDateTime so that the start is five minutes
        // from now on the server's clock.
        java.time.format.DateTimeFormatter time = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        ZonedDateTime start = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).plusMinutes(5);
        room.addProperty("startTime", start.format(time));
        room.addProperty("endTime", start.plusMinutes(25).format(time));
        signIn(1001);
        // Granting the camera and microphone up front means the classroom does not stop to ask for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        Activity list = Robolectric.buildActivity(ClassListSActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListSActivity.class).putExtra("item", 0)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 1, 5000));

        // its operations: preview, enter
        ViewGroup operations = rows.getChildAt(0).findViewById(R.id.llOperations);
        assertEquals(2, operations.getChildCount());
        click(operations.getChildAt(1));
        // A one-element array lets the lambda store the URL it finds, because a lambda can only
        // capture effectively final locals.
        String[] next = {null};
        // classUrl only peeks at the started intent, so the intent is still queued for
        // followStarted below.
        assertTrue(AppDriver.waitFor(() -> (next[0] = classUrl()) != null, 5000));
        // The address carries the room, the user's uid and the student role.
        assertTrue(next[0], next[0].startsWith(StandInServer.baseUrl() + "live/room.htm?roomId=2&uid=1001&role=student"));
        // the board page that the address names
        try (java.io.InputStream page = new java.net.URL(next[0]).openStream()) {
            // The page is fetched over real HTTP from the server and must name the class in its
            // heading.
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<h3>HSK-HSK 1</h3>"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Activity classroom = AppDriver.followStarted();
        assertTrue(classroom instanceof MyClassActivity);
        android.webkit.WebView board = (android.webkit.WebView) ((ViewGroup) classroom.findViewById(R.id.webView1)).getChildAt(0);
        // The classroom loads the class address with &mobileWeb=true appended.
        assertTrue(shadowOf(board).getLastLoadedUrl().startsWith(next[0] + "&mobileWeb=true"));

        // the board page asks to join the room's channel; the RTC engine's answer comes back to the page
        JsonObject channel = new JsonObject();
        channel.addProperty("appId", "standin-app");
        channel.addProperty("channelId", "room-2");
        channel.addProperty("uid", 1001);
        channel.addProperty("isLive", true);
        // An empty channel key is sent as an empty JSON string, not left out.
        channel.addProperty("channelKey", "");
        channel.addProperty("videoProfile", "360P");
        channel.addProperty("videoDynamicSubscribe", false);
        ((com.pritalio.libclass.XdyX5WebView) board)._js2native("nativeWebRtcAction", boardMessage("1003", "加入频道", channel));
        // Native replies reach the page as a URL load that carries the reply JSON, so the join's
        // answer, type 2003, shows in the last loaded URL.
        assertTrue(AppDriver.waitFor(() -> shadowOf(board).getLastLoadedUrl().contains("\"type\":\"2003\""), 5000));
        JsonObject self = new JsonObject();
        self.addProperty("uid", 1001);
        ((com.pritalio.libclass.XdyX5WebView) board)._js2native("nativeWebRtcAction", boardMessage("1004", "离开频道", self));
        assertTrue(AppDriver.waitFor(() -> shadowOf(board).getLastLoadedUrl().contains("\"type\":\"2004\""), 5000));
        // the RTC engine's log of the join and the leave goes up to the server
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().rows("liveLogs").size() == 1, 5000));
    }

    @Test
    public void classCalendarsShowADaysClassesPickedInTheWeekAndInTheMonth() {
        // the device keeps UTC, eight hours behind the server's clock
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        // two classes on a day of this week that is not today (the first at 7:00, the day before on the device's clock),
        // one on that day a month later
        LocalDate today = LocalDate.now();
        // The week runs from Sunday to Saturday, so on a Saturday tomorrow would fall into the
        // next week; the day before is taken instead.
        LocalDate day = today.getDayOfWeek() == DayOfWeek.SATURDAY ? today.minusDays(1) : today.plusDays(1);
        JsonObject course = StandInServer.store().row("liveCourses", 1);
        // A 07:00 start on the +8 server clock is 23:00 UTC the day before, which the UTC device
        // would see as the earlier date.
        setRoom(course, 0, day.atTime(7, 0));
        setRoom(course, 1, day.atTime(19, 0));
        JsonObject later = StandInServer.store().row("liveCourses", 2);
        later.addProperty("status", "PASS");
        later.getAsJsonArray("students").add(1001);
        setRoom(later, 0, day.plusMonths(1).atTime(12, 0));

        // the student's calendar, as the home tab opens it: the week, tapped on that day
        signIn(1001);
        Activity student = Robolectric.buildActivity(ClassCalendarSActivity.class).setup().get();
        RecyclerView rows = student.findViewById(R.id.rvCommon);
        // The calendar opens on today, which has no classes, so its no-data view shows first.
        assertTrue(AppDriver.waitFor(() -> student.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE, 5000));
        assertNotNull(AppDriver.findText(student.getWindow().getDecorView(), student.getString(R.string.nodata_day_class)));
        shot(student.getWindow().getDecorView(), "live_calendar_student_empty");
        View week = student.findViewById(R.id.weekView2);
        // DayOfWeek runs from Monday = 1 to Sunday = 7; % 7 turns Sunday into 0 for a Sunday-first
        // week, so Wednesday (3) gives (2·3+1)/14 = 7/14, the middle of the fourth column.
        float x = week.getWidth() * (2 * (day.getDayOfWeek().getValue() % 7) + 1) / 14f;
        // the day's dot, in the colour of a day to come (or gone)
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(week.getWidth(), week.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        week.draw(new android.graphics.Canvas(drawn));
        // The dot drawn at 78 % of the view's height in the day's column must have the colour for
        // a past day or the one for a later day, depending on whether the day is before today.
        assertEquals(android.graphics.Color.parseColor(day.isBefore(today) ? "#1FD5A0" : "#FD4791"), drawn.getPixel((int) x, (int) (week.getHeight() * 0.78f)));
        tap(week, x, week.getHeight() / 2f);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        assertNotNull(AppDriver.findText(student.getWindow().getDecorView(), "HSK-HSK 1"));
        // The row shows the day with 07:00, so the time is shown on the server's clock and not
        // moved to the device's UTC date.
        assertNotNull(AppDriver.findText(student.getWindow().getDecorView(), day + " 07:00~07:25"));
        shot(student.getWindow().getDecorView(), "live_calendar_student");

        // the teacher's calendar unfolded to the month: an empty day says so, the day tapped shows its classes
        signIn(TEACHER);
        Activity teacher = Robolectric.buildActivity(ClassCalendarTActivity.class).setup().get();
        View shown = teacher.getWindow().getDecorView();
        RecyclerView classes = teacher.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "您没有直播课程哦~") != null, 5000));
        assertNotNull(AppDriver.findText(shown, StandInServer.store().row("liveSettings", 1).get("calendarCaption").getAsString()));
        // the header's date keeps to its line: the date, a gap and the month
        assertEquals(3, ((TextView) teacher.findViewById(R.id.tvCalendarYear)).getLineCount());
        shot(shown, "live_calendar_teacher");
        // Unfolding switches to the month view and hides the week strip.
        click(teacher.findViewById(R.id.ivCalendarFold));
        View month = teacher.findViewById(R.id.month_calendar);
        assertEquals(View.GONE, teacher.findViewById(R.id.weekView2).getVisibility());
        // Tomorrow or yesterday can fall in another month (for example, tomorrow when today is the
        // last day of the month), so the month is moved one step toward it.
        if (day.getMonthValue() != today.getMonthValue()) {
            click(teacher.findViewById(day.isAfter(today) ? R.id.ivNextMonth : R.id.ivPreMonth));
        }
        assertTrue(AppDriver.waitFor(() -> month.getHeight() > 0, 5000));
        // cell is the day's index in a Sunday-first grid: the offset of the month's first day plus
        // day − 1; for a month starting on Wednesday (3), day 10 gives 3 + 9 = 12, which is row 1,
        // column 5.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // The month view is taken to start with a weekday header 0.6 of a column width tall, and
        // the space below it is split into six rows.
        float header = month.getWidth() / 7f * 0.6f;
        // The tap lands in the centre of the cell's column and row.
        tap(month, month.getWidth() / 7f * (cell % 7 + 0.5f), header + (month.getHeight() - header) / 6f * (cell / 7 + 0.5f));
        assertTrue(AppDriver.waitFor(() -> classes.getAdapter().getItemCount() == 2, 5000));
        assertEquals(View.GONE, teacher.findViewById(R.id.tvNoData).getVisibility());
        // the next month, on the same day
        click(teacher.findViewById(R.id.ivNextMonth));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "At the restaurant") != null, 5000));
        assertEquals(1, classes.getAdapter().getItemCount());
        LocalDate next = day.plusMonths(1);
        // The header shows the year and month joined by a dot, with no zero padding of the month.
        assertEquals(next.getYear() + "." + next.getMonthValue(), ((TextView) teacher.findViewById(R.id.tvCurrDate)).getText().toString());

        // a verified teacher applies for a class from here
        click(teacher.findViewById(R.id.tvApplyCourse));
        // The apply screen is only checked as a started intent and is not built.
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplyClassActivity.class.getName(), apply.getComponent().getClassName());
        // The default true would make this check fail if the extra were missing.
        assertEquals(false, apply.getBooleanExtra("isAuthorization", true));
    }

    /** Moves the course's room to a 25-minute class at this time (the server's clock). */
    private static void setRoom(JsonObject course, int index, java.time.LocalDateTime start) {
        // Replaces the times in place in the store's room object, so the server serves the new
        // times on its next request.
        JsonObject room = course.getAsJsonArray("rooms").get(index).getAsJsonObject();
        java.time.format.DateTimeFormatter time = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        room.addProperty("startTime", start.format(time));
        room.addProperty("endTime", start.plusMinutes(25).format(time));
    }

    /** A finger's tap at this point of the view, which shows. */
    private static void tap(View view, float x, float y) {
        // Fails early if the view is hidden or off screen, where a person's finger could not reach
        // it.
        assertTrue(view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()));
        // Down and up at the same point 10 ms apart make a tap, not a long press or a drag, for
        // the view's touch handling.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theOneToOneClassHoursShowWithThePackagesAndOneIsOrdered() {
        // the trial class was bought once already: the most a user may buy
        JsonObject paid = new JsonObject();
        // A paid order for item 2 by this user reaches the purchase limit for that item.
        paid.addProperty("id", "C0");
        paid.addProperty("userId", 1001);
        paid.addProperty("itemId", 2);
        paid.addProperty("status", "PAID");
        StandInServer.store().put("coursetimeOrders", paid);
        signIn(1001);
        // as the home tab opens it for a student
        Activity live = Robolectric.buildActivity(Live1v1Activity.class).setup().get();
        TextView buyNow = live.findViewById(R.id.tvBuyNow);
        RecyclerView packages = live.findViewById(R.id.rvLive1V1);
        // Waits until the first package's price is on the buy button, so the packages have loaded.
        assertTrue(AppDriver.waitFor(() -> "USD 89 Buy now".equals(buyNow.getText().toString()), 5000));
        assertEquals(2, packages.getAdapter().getItemCount());
        JsonObject hours = StandInServer.store().row("classHours", 1001);
        assertTrue(((TextView) live.findViewById(R.id.tvClassHourLeft)).getText().toString()
                .contains(hours.get("remNum").getAsInt() + live.getString(R.string.class_hour_unit) + "   " + hours.get("remNum").getAsInt() * 25));

        // Row 1 is the package whose limit the paid order has reached; tapping it changes the
        // price on the button.
        AppDriver.clickRow(packages, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("USD 1 Buy now", buyNow.getText().toString());
        click(buyNow);
        // Buying that package again is refused on the app side with the over-limit toast.
        assertEquals(live.getString(R.string.exceed_max_buy_number), ShadowToast.getTextOfLatestToast());

        AppDriver.clickRow(packages, 0);
        ShadowLooper.idleMainLooper();
        click(buyNow);
        // The pay-mode dialog is only ready once its confirm button exists.
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.tvPayModeConfirm) != null, 5000));
        // the payment modes' images come in before the user confirms the first mode
        RecyclerView modes = AppDriver.latestDialog().findViewById(R.id.recyclerView);
        // Three payment modes, with the third one's image loaded, before the first mode is
        // confirmed.
        assertTrue(AppDriver.waitFor(() -> modes.getChildCount() == 3 && ((android.widget.ImageView) modes.getChildAt(2)
                .findViewById(R.id.ivPaymentType)).getDrawable() != null, 5000));
        shot(AppDriver.latestDialog().getWindow().getDecorView(), "live_pay_mode");
        click(AppDriver.latestDialog().findViewById(R.id.tvPayModeConfirm));
        // the billing stand-in answers unpaid
        assertTrue(AppDriver.waitFor(() -> live.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The new order is stored as C2 for item 1, the package chosen from row 0, and stays
        // unpaid.
        JsonObject order = StandInServer.store().row("coursetimeOrders", "C2");
        assertEquals(1, order.get("itemId").getAsInt());
        assertEquals("UNPAID", order.get("status").getAsString());
    }

    @Test
    public void theClassHourChangesShowNewestFirst() {
        signIn(1001);
        // as the booking page opens it
        Activity record = Robolectric.buildActivity(ClassChangeRecActivity.class).setup().get();
        RecyclerView rows = record.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 2, 5000));
        // The view holder for adapter position 0 gives the newest change, whatever the scroll
        // position.
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Class HSK-HSK 1", ((TextView) first.findViewById(R.id.tvClassChangeTitle)).getText().toString());
        // The class use shows as −1 and the earlier top-up as +10, so the newest change comes
        // first.
        assertEquals("-1", ((TextView) first.findViewById(R.id.tvClassChangeAmount)).getText().toString());
        assertEquals("+10", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvClassChangeAmount)).getText().toString());
    }

    @Test
    public void aClassesMaterialsArePreviewedFromTheClassList() {
        signIn(1001);
        Activity list = Robolectric.buildActivity(ClassListSActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ClassListSActivity.class).putExtra("item", 0)).setup().get();
        RecyclerView rows = list.findViewById(R.id.rvCommon);
        assertTrue(AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1, 5000));
        // the row's operations: preview, cancel
        click(((ViewGroup) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llOperations)).getChildAt(0));
        assertTrue(AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        // Sending the started intent through a parcel checks that the preview's extras survive the
        // trip before PreviewActivity reads them.
        Intent started = throughParcel(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PreviewActivity.class.getName(), started.getComponent().getClassName());
        Activity preview = Robolectric.buildActivity(PreviewActivity.class, started).setup().get();
        RecyclerView materials = preview.findViewById(R.id.rvCommonList);
        // The preview lists the class's two materials straight from the intent, with no wait for a
        // network load.
        assertEquals(2, materials.getAdapter().getItemCount());
        assertNotNull(AppDriver.findText(preview.getWindow().getDecorView(), "HSK 1 Lesson 2: Thank you"));
        // a material opens in its detail page
        AppDriver.clickRow(materials, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.frame.activity.TextbookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The material's id is sent as a string extra.
        assertEquals("502", detail.getStringExtra("id"));
        Activity textbook = Robolectric.buildActivity(com.frame.activity.TextbookDetailActivity.class, detail).setup().get();
        // The detail page loads its title over HTTP; trim allows for surrounding whitespace in the
        // shown text.
        assertTrue(AppDriver.waitFor(() -> ((TextView) textbook.findViewById(R.id.tvCourseTitle)).getText().toString().trim().equals("HSK 1 Lesson 2: Thank you"), 5000));
    }

    @Test
    public void inTheClassroomTheTeacherWhoJoinsGetsAVideoCellAndTheStudentMutesTheMicrophone() throws Exception {
        signIn(1001);
        // the classroom runs in landscape, as its manifest entry says: the device turns before it opens
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new android.content.ComponentName(RuntimeEnvironment.getApplication(), MyClassActivity.class), 0).screenOrientation);
        // Switches the configuration to landscape before the build, so the classroom lays out as
        // it would on a turned device.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        // as XdyClassEngine.joinClass starts it with the room's address
        Activity classroom = Robolectric.buildActivity(MyClassActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyClassActivity.class)
                .putExtra("class_url", StandInServer.baseUrl() + "live/room.htm?roomId=2&uid=1001&role=student")).setup().get();
        // The board web view is the first child of the container with the webView1 id.
        com.pritalio.libclass.XdyX5WebView board = (com.pritalio.libclass.XdyX5WebView) ((ViewGroup) classroom.findViewById(R.id.webView1)).getChildAt(0);
        // the board page lays out the teacher's cell and a student's, lists the members and joins the channel
        board._js2native("nativeWebRtcAction", boardMessage("1001", "创建user view", JsonParser.parseString("{\"list\":["
                + "{\"id\":\"t\",\"userRole\":\"host\",\"width\":30,\"height\":20,\"left\":0,\"top\":0},"
                + "{\"id\":\"s\",\"userRole\":\"normal\",\"width\":30,\"height\":20,\"left\":0,\"top\":25,\"audioMuteBtn\":1}]}").getAsJsonObject()));
        board._js2native("nativeWebRtcAction", boardMessage("1002", "成员列表", JsonParser.parseString("{\"list\":["
                + "{\"uid\":1002,\"userName\":\"Wang Wei\",\"userRole\":\"host\"},{\"uid\":1001,\"userName\":\"Sam\",\"userRole\":\"normal\"}]}").getAsJsonObject()));
        board._js2native("nativeWebRtcAction", boardMessage("1003", "加入频道", JsonParser.parseString("{\"appId\":\"standin-app\",\"channelId\":\"room-2\","
                + "\"uid\":1001,\"isLive\":true,\"channelKey\":\"\",\"videoProfile\":\"360P\",\"videoDynamicSubscribe\":false}").getAsJsonObject()));
        // The join is answered with type 2003 before the teacher's RTC events are sent.
        assertTrue(AppDriver.waitFor(() -> shadowOf(board).getLastLoadedUrl().contains("\"type\":\"2003\""), 5000));
        ViewGroup grid = classroom.findViewById(R.id.live_video_grid_layout2);
        // No teacher cell exists until the teacher joins the channel.
        assertNull(AppDriver.findText(grid, "Wang Wei"));

        // the teacher joins: the RTC stand-in's callbacks reach the classroom through the engine's event handlers
        io.agora.rtc.IRtcEngineEventHandler rtc = com.pritalio.libclass.XdyClassEngine.getInstance().getRtcEngine().handler();
        rtc.onUserJoined(1002, 0);
        // Decoding the first remote frame (640 × 360) is what shows the teacher's cell with the
        // name from the member list.
        rtc.onFirstRemoteVideoDecoded(1002, 640, 360, 0);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(grid, "Wang Wei") != null, 5000));
        ViewGroup teacherCell = (ViewGroup) AppDriver.findText(grid, "Wang Wei").getParent();
        // Child 1 of the cell is hidden while video plays and shows once the teacher's video is
        // muted.
        assertEquals(View.GONE, teacherCell.getChildAt(1).getVisibility());
        // the teacher turns the camera off: the cell keeps the sound only
        rtc.onUserMuteVideo(1002, true);
        assertTrue(AppDriver.waitFor(() -> teacherCell.getChildAt(1).getVisibility() == View.VISIBLE, 5000));

        // the student is put on the air and mutes the microphone in the own cell; the board hears of it
        board._js2native("nativeWebRtcAction", boardMessage("1005", "推流", JsonParser.parseString(
                "{\"uid\":1001,\"userName\":\"Sam\",\"userRole\":\"normal\",\"video\":true,\"audio\":true}").getAsJsonObject()));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(grid, "Sam") != null, 5000));
        // The Mic control is found inside the student's cell by its text.
        View mic = AppDriver.findText((View) AppDriver.findText(grid, "Sam").getParent(), "Mic");
        click(mic);
        assertTrue(AppDriver.waitFor(() -> shadowOf(board).getLastLoadedUrl().contains("\"type\":\"2007\""), 5000));
        // The mute reaches the board as a type 2007 reply with mute set to true, and the button
        // stays selected.
        assertTrue(shadowOf(board).getLastLoadedUrl(), shadowOf(board).getLastLoadedUrl().contains("\"mute\":true"));
        assertTrue(mic.isSelected());
        shot(classroom.getWindow().getDecorView(), "live_classroom");
        // leaving asks first, in a dialog 7/24 of the screen wide
        classroom.onBackPressed();
        shot(AppDriver.latestDialog().getWindow().getDecorView(), "live_classroom_exit");
    }

    private static String boardMessage(String type, String name, JsonObject data) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("name", name);
        // data is stored as a JSON string inside the message, not as a nested object; for example
        // {"type":"1004","name":…,"data":"{\"uid\":1001}"}.
        message.addProperty("data", data.toString());
        return message.toString();
    }

    /** The class address the app hands the classroom it starts, or null while it starts none. */
    private static String classUrl() {
        // Peeking leaves the intent queued, so a later getNextStartedActivity or followStarted
        // still gets it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getStringExtra("class_url");
    }
}
