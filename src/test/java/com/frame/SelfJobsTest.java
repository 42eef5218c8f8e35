/*
 * Runs the personal-centre screens under Robolectric against StandInServer. Each test signs in a
 * seeded user, builds screens, taps them and then checks both the screen's text and the rows the
 * server stored. The helpers mirror what a person does: tap lets a frame pass after each click,
 * subScreen and handBack carry a start-for-result round trip, pickImage answers the photo dialog
 * with an album result, and recordAndConfirm fills the recording's file. subScreen must come
 * before handBack, because handBack returns the result under the intent the screen was built from.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import com.frame.activity.ask.AnswerActivity;
import com.frame.activity.ask.PublishQuestionActivity;
import com.frame.activity.base.BigPicActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.SettingActivity;
import com.frame.activity.base.WebViewActivity;
import com.frame.activity.CountryChooseActivity;
import com.frame.activity.CreditPayActivity;
import com.frame.activity.self.AccountDetailActivity;
import com.frame.activity.self.ApplyTeacherActivity;
import com.frame.activity.self.SchoolActivity;
import com.frame.activity.base.BindMobileActivity;
import com.frame.activity.self.AudioIntroActivity;
import com.frame.activity.self.MandarinRecordActivity;
import com.frame.activity.self.SubmitResultActivity;
import com.frame.activity.self.UploadMandarinActivity;
import com.frame.activity.self.UploadOtherActivity;
import com.frame.activity.self.UploadPapersActivity;
import com.frame.activity.self.CalendarActivity;
import com.frame.activity.self.ChargeActivity;
import com.frame.activity.self.MessageActivity;
import com.frame.activity.self.MyAccountActivity;
import com.frame.activity.self.MyBalanceActivity;
import com.frame.activity.self.MyTreeActivity;
import com.frame.other.jpush.JPushMessageReceiver;
import com.frame.activity.self.MyWaterActivity;
import com.frame.activity.self.WithdrawActivity;
import com.frame.activity.VipMemberActivity;
import com.frame.httputils.OkHttpUtil;
import com.frame.httputils.OkHttpUtil2;
import com.google.gson.JsonObject;

import cn.jpush.android.api.NotificationMessage;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import standin.StandInServer;
import unnamed.StoragePaths;

/** The personal centre's jobs (issue 12), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelfJobsTest {
    /**
     * Runs before every test, so each test meets a running server and fresh HTTP clients.
     */
    @Before
    public void startServer() throws Exception {
        AppDriver.startServer();
        // the app's two HTTP clients are process singletons that take their cookie store from the
        // App they first meet; each test has a new App, so both start again with it
        for (Class<?> client : new Class<?>[]{OkHttpUtil.class, OkHttpUtil2.class}) {
            // Reflection on the static field: once it is null, the next use builds a client for
            // the current App.
            Field instance = client.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Opens a session for the user through the app's own HTTP client, as a login leaves it. */
    private static void signIn(long userId) {
        AppDriver.signIn(userId);
    }

    /**
     * setClass changes the given intent itself, so callers pass only the extras; setup runs the
     * screen through create, start and resume.
     */
    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Polls for up to 5000 ms and returns false on a timeout instead of throwing, so callers wrap
     * it in assertTrue.
     */
    private static boolean shows(Activity activity, String text) {
        return AppDriver.waitFor(() -> AppDriver.shows(activity, text), 5000);
    }

    private static void click(Activity activity, String text) {
        tap(clickable(activity, text));
    }

    /** The view a person taps for that text, once it shows: the text or the nearest parent that takes clicks (a row). */
    private static View clickable(Activity activity, String text) {
        // The text itself is the failure message, so a failed run names the text that never
        // showed.
        assertTrue(text, shows(activity, text));
        return AppDriver.clickable(activity.getWindow().getDecorView(), text);
    }

    /** Whether the messages row's badge shows the count. */
    private static boolean unreadBadge(Activity group, String count) {
        // The badge is looked up inside the messages row, and its text must match exactly while
        // shown, e.g. "2" for user 1001 before a message is deleted and "1" after.
        TextView badge = clickable(group, group.getString(R.string.my_message)).findViewById(R.id.tvItemMsg);
        return AppDriver.waitFor(() -> badge.isShown() && count.contentEquals(badge.getText()), 5000);
    }

    @Test
    public void personalCentreShowsTheUserByTypeAndOpensItsScreens() throws Exception {
        signIn(1001);
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        // The fourth tab holds the personal centre.
        tap(group.findViewById(R.id.rbTab4));
        assertTrue(shows(group, "Lina"));
        assertTrue(shows(group, "120"));
        assertTrue(shows(group, group.getString(R.string.my_dub)));
        // User 1001 is a learner, so the teacher verification row is absent altogether.
        assertNull(AppDriver.findText(group.getWindow().getDecorView(), group.getString(R.string.teacher_verify)));
        assertTrue(unreadBadge(group, "2"));
        AppDriver.screenshot(group.getWindow().getDecorView(), new File("target/screens/self_tab4.png"));

        click(group, group.getString(R.string.my_message));
        // Taking the next started intent removes it from the queue, so the following check sees
        // the calendar instead.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("headUrl").endsWith("img/avatar_lina.png"));
        tap(group.findViewById(R.id.llStudyDays));
        assertEquals(CalendarActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // recommending the app offers the share sheet
        click(group, group.getString(R.string.recommend_hiapp));
        // Waits for a dialog that carries the share list, not just any dialog.
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.rvShare) != null, 5000));
        RecyclerView platforms = AppDriver.latestDialog().findViewById(R.id.rvShare);
        assertTrue(AppDriver.waitFor(() -> platforms.getChildCount() > 1, 5000));
        // Closes the sheet, so the later clicks reach the activity.
        AppDriver.latestDialog().onBackPressed();

        // the settings open with push on, as the user has it; switched off, the tab keeps it for the next opening
        click(group, group.getString(R.string.my_setting));
        // Robolectric only records the start, so the settings screen is built by hand from the
        // recorded intent.
        ShadowActivity.IntentForResult opened = shadowOf(group).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(SettingActivity.class, opened.intent).setup().get();
        Switch push = settings.findViewById(R.id.switchPush);
        assertTrue(push.isChecked());
        tap(push);
        // Switching push off is sent to the server at once; the user row's push value turns to NO.
        assertTrue(AppDriver.waitFor(() -> "NO".equals(StandInServer.store().row("users", 1001).get("push").getAsString()), 5000));
        settings.onBackPressed();
        // Delivers the settings' result to the tab, which is how the tab learns the new push
        // state.
        shadowOf(group).receiveResult(opened.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        click(group, group.getString(R.string.my_setting));
        // The default is true, so this passes only when the intent carries an explicit false.
        assertFalse(shadowOf(group).getNextStartedActivityForResult().intent.getBooleanExtra("push", true));
    }

    @Test
    public void editMyAccountSavesAndShowsAgain() throws Exception {
        signIn(1001);
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        assertTrue(shows(group, "Lina"));
        tap(group.findViewById(R.id.flMyAccount));
        Activity account = AppDriver.followStarted();
        assertTrue(account instanceof MyAccountActivity);
        EditText nickname = account.findViewById(R.id.etNickName);
        assertTrue(AppDriver.waitFor(() -> "Lina".contentEquals(nickname.getText()), 5000));
        assertTrue(shows(account, "Thailand")); // the country of the user's profile
        AppDriver.screenshot(account.getWindow().getDecorView(), new File("target/screens/self_my_account.png"));

        // An empty nickname is refused with the hint as a toast, and nothing is sent.
        nickname.setText("");
        tap(account.findViewById(R.id.tvSubmit));
        assertEquals(account.getString(R.string.nick_name_hint), ShadowToast.getTextOfLatestToast());
        AppDriver.waitFor(() -> true, 0); // a later frame: ButterKnife takes one click a frame
        nickname.setText("Lina Chen");
        ((EditText) account.findViewById(R.id.etIntroduction)).setText("Learning for my trip to Xi'an.");
        // The country list has four rows; row 1 is the one the store checks below find saved.
        Activity countries = subScreen(account, R.id.tvComeFrom, CountryChooseActivity.class);
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        AppDriver.clickRow(list, 1);
        // The chosen country comes back to the account screen through its result.
        handBack(account, countries);
        tap(account.findViewById(R.id.tvSubmit));
        // The screen finishes only after the save succeeds.
        assertTrue(AppDriver.waitFor(account::isFinishing, 5000));
        assertEquals("Lina Chen", StandInServer.store().row("users", 1001).get("nickname").getAsString());
        assertEquals("Japan", StandInServer.store().row("users", 1001).get("fromCountry").getAsString());

        // A new screen reads the profile from the server again, so it shows what was saved.
        Activity again = open(MyAccountActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        assertTrue(shows(again, "Lina Chen"));
        assertTrue(shows(again, "Learning for my trip to Xi'an."));
        assertTrue(shows(again, "Japan"));
    }

    @Test
    public void teacherBindsANewMobileAndChoosesLabelsOnMyAccount() {
        signIn(1002);
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        tap(group.findViewById(R.id.flMyAccount));
        Activity account = AppDriver.followStarted();
        assertTrue(shows(account, "+86 138 0000 1234"));
        assertTrue(shows(account, "Speaking,HSK"));

        Activity mobile = subScreen(account, R.id.tvMobile, BindMobileActivity.class);
        ((EditText) mobile.findViewById(R.id.etBindMobile)).setText("13900001111");
        // Binding before any code is sent is refused with the verification-code hint.
        tap(mobile.findViewById(R.id.btnBindMobile));
        assertEquals(mobile.getString(R.string.reg_hint_verifycode), ShadowToast.getTextOfLatestToast());
        tap(mobile.findViewById(R.id.btnBindSmsCode));
        // Sending a code makes the server store a row keyed by the number; the test reads the code
        // there, as a person reads an SMS.
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("authCodes", "13900001111") != null, 5000));
        ((EditText) mobile.findViewById(R.id.etBindSmsCode)).setText(StandInServer.store().row("authCodes", "13900001111").get("code").getAsString());
        tap(mobile.findViewById(R.id.btnBindMobile));
        handBack(account, mobile);
        assertTrue(shows(account, "13900001111"));
        // bound already: the account opened again shows it, unsaved
        account.onBackPressed();
        Activity reopened = open(MyAccountActivity.class, new Intent().putExtra("type", "TEACHER"));
        assertTrue(shows(reopened, "13900001111"));

        tap(reopened.findViewById(R.id.tvGoodAtMark));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.recyclerView) != null, 5000));
        RecyclerView labels = AppDriver.latestDialog().findViewById(R.id.recyclerView);
        // Waits for the dialog's adapter and all four label rows.
        assertTrue(AppDriver.waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() == 4, 5000));
        AppDriver.clickRow(labels, 1); // HSK off
        AppDriver.clickRow(labels, 2); // Children on
        tap(AppDriver.latestDialog().findViewById(R.id.tvConfirm));
        // Toggling row 1 off and row 2 on turns the seeded labels into the one kept plus the one
        // added.
        assertEquals("Speaking,Children", ((TextView) reopened.findViewById(R.id.tvGoodAtMark)).getText().toString());
        tap(reopened.findViewById(R.id.tvSubmit));
        assertTrue(AppDriver.waitFor(reopened::isFinishing, 5000));
        // The second label saved for the teacher has id 3, the label chosen on row 2.
        assertEquals(3, StandInServer.store().row("accounts", 1002).getAsJsonArray("labelInfoList").get(1).getAsJsonObject().get("id").getAsInt());

        Activity again = open(MyAccountActivity.class, new Intent().putExtra("type", "TEACHER"));
        assertTrue(shows(again, "Speaking,Children"));
    }

    @Test
    public void teacherSeesBalanceAndMonthlyDetailsAndOnlyAVerifiedTeacherWithdraws() throws Exception {
        signIn(1002);
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        // The nickname shows shortened in the header.
        assertTrue(shows(group, "Wang Lao..."));
        click(group, group.getString(R.string.i_will_contribute));
        Activity contribute = AppDriver.followStarted();
        assertTrue(contribute instanceof WebViewActivity);
        // The contribute page opens in the web view with the contribution address in its data.
        assertTrue(contribute.getIntent().getStringExtra("data").contains("contribute@learn-chinese.example"));
        tap(group.findViewById(R.id.llMyBalance));
        Activity balance = AppDriver.followStarted();
        assertTrue(balance instanceof MyBalanceActivity);
        assertTrue(shows(balance, "350.00"));

        // this month's changes: the seed's dates moved to today
        for (JsonObject row : StandInServer.store().rows("balanceDetails")) {
            // Each change is dated id seconds before now, e.g. id 3 is 3000 ms ago, so all fall in
            // the current month and keep a distinct order.
            row.addProperty("changeDate", System.currentTimeMillis() - row.get("id").getAsLong() * 1000);
        }
        tap(balance.findViewById(R.id.llBalanceDetail));
        Activity details = AppDriver.followStarted();
        assertTrue(details instanceof AccountDetailActivity);
        assertTrue(shows(details, "Recording correction"));
        assertTrue(shows(details, "70.00"));
        assertTrue(shows(details, "-20.00"));
        LocalDate today = LocalDate.now();
        TextView year = details.findViewById(R.id.tvYear);
        // Opens on the current year, and on the month padded to two digits, e.g. April reads 04.
        assertEquals(String.valueOf(today.getYear()), year.getText().toString());
        assertEquals(String.format("%02d", today.getMonthValue()), ((TextView) details.findViewById(R.id.tvMonth)).getText().toString());
        AppDriver.screenshot(details.getWindow().getDecorView(), new File("target/screens/self_account_detail.png"));
        // the same month a year before has no changes
        tap(details.findViewById(R.id.llChangeTime));
        ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker1)).setValue(1);
        tap(AppDriver.latestDialog().findViewById(R.id.tvPickerConfirm));
        assertEquals(String.valueOf(today.getYear() - 1), year.getText().toString());
        assertTrue(shows(details, details.getString(R.string.no_data)));

        // a withdrawal: too little, then no account, then to a new Alipay account
        tap(balance.findViewById(R.id.llWithdraw));
        Activity withdraw = AppDriver.followStarted();
        assertTrue(withdraw instanceof WithdrawActivity);
        assertTrue(shows(withdraw, withdraw.getString(R.string.account_new)));
        TextView available = withdraw.findViewById(R.id.tvBalanceAvailable);
        // Ends with the currency sign followed by the seeded balance of 350.00.
        assertTrue(AppDriver.waitFor(() -> available.getText().toString().endsWith("\uffe5350.00"), 5000));
        EditText amount = withdraw.findViewById(R.id.etWithdraw);
        // the hint, with its minimum, reads whole at 360 wide in each of the five languages
        for (String language : new String[] {"en", "zh", "ja", "ko", "th"}) {
            android.content.res.Configuration config = new android.content.res.Configuration(withdraw.getResources().getConfiguration());
            config.setLocale(new java.util.Locale(language));
            String hint = withdraw.createConfigurationContext(config).getString(R.string.balance_available_hint);
            assertTrue(hint, amount.getPaint().measureText(hint) <= amount.getWidth() - amount.getTotalPaddingLeft() - amount.getTotalPaddingRight());
        }
        // 50 is under the minimum, so the hint comes back as a toast.
        amount.setText("50");
        tap(withdraw.findViewById(R.id.tvSubmit));
        assertEquals(withdraw.getString(R.string.balance_available_hint), ShadowToast.getTextOfLatestToast());
        // 150 passes the minimum, but with no account the new-account hint comes back instead.
        amount.setText("150");
        tap(withdraw.findViewById(R.id.tvSubmit));
        assertEquals(withdraw.getString(R.string.account_new_hint), ShadowToast.getTextOfLatestToast());
        click(withdraw, withdraw.getString(R.string.account_new));
        ((EditText) AppDriver.latestDialog().findViewById(R.id.etNewAccount)).setText("wang.fang@alipay.example");
        tap(AppDriver.latestDialog().findViewById(R.id.tvConfirm));
        assertTrue(shows(withdraw, "wang.fang@alipay.example"));
        AppDriver.screenshot(withdraw.getWindow().getDecorView(), new File("target/screens/self_withdraw.png"));
        tap(withdraw.findViewById(R.id.tvSubmit));
        assertTrue(AppDriver.waitFor(withdraw::isFinishing, 5000));
        // 350.00 minus the 150 withdrawn leaves 200.00 on the server, and the balance screen shows
        // it too.
        assertEquals("200.00", StandInServer.store().row("users", 1002).get("balance").getAsString());
        assertTrue(shows(balance, "200.00"));
        tap(balance.findViewById(R.id.llBalanceDetail));
        Activity after = AppDriver.followStarted();
        assertTrue(shows(after, "-150.00"));

        // the account is kept, and unbound from the list
        tap(balance.findViewById(R.id.llWithdraw));
        Activity again = AppDriver.followStarted();
        assertTrue(shows(again, "wang.fang@alipay.example"));
        // The delete button of the first (and only) account row, confirmed in the message dialog.
        tap(((RecyclerView) again.findViewById(R.id.rvAccount)).getChildAt(0).findViewById(R.id.tvDeleteItem));
        tap(AppDriver.latestDialog().findViewById(R.id.tvMessageDialogConfirm));
        assertTrue(shows(again, again.getString(R.string.account_new)));
        assertTrue(StandInServer.store().rows("withdrawAccounts").isEmpty());

        // The store is changed directly, so a new balance screen reads the teacher as unverified.
        StandInServer.store().row("users", 1002).addProperty("verifiedTeacher", "NO");
        Activity unverified = open(MyBalanceActivity.class, new Intent());
        assertTrue(shows(unverified, "200.00"));
        tap(unverified.findViewById(R.id.llWithdraw));
        assertNotNull(AppDriver.latestDialog());
        // An unverified teacher gets a dialog, and no withdrawal screen is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void messagesListMarkReadAndDelete() {
        signIn(1001);
        Activity messages = open(MessageActivity.class, new Intent());
        assertTrue(shows(messages, "You are now a VIP member."));
        assertTrue(shows(messages, "Welcome! Your first lesson is waiting."));
        // Opening a message marks it read on the server; message 3 is the one clicked.
        click(messages, "You are now a VIP member.");
        assertTrue(AppDriver.waitFor(() -> "READ".equals(
                StandInServer.store().row("messages", 3).get("messageReceivedStatus").getAsString()), 5000));

        RecyclerView list = messages.findViewById(R.id.rvCommon);
        // Row 0 holds message 3, as the store check after the deletion confirms.
        tap(list.getChildAt(0).findViewById(R.id.tvDeleteItem));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(messages.getWindow().getDecorView(), "You are now a VIP member.") == null, 5000));
        assertNull(StandInServer.store().row("messages", 3));
        assertTrue(shows(messages, "Welcome! Your first lesson is waiting."));
        // one unread message is left
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        assertTrue(unreadBadge(group, "1"));
    }

    @Test
    public void treeWaterDropsAndPunchCard() throws Exception {
        signIn(1001);
        Activity tree = open(MyTreeActivity.class, new Intent());
        assertTrue(shows(tree, "Grew into a sapling"));
        assertTrue(shows(tree, "You have learned 3 materials; 7 more to the next level."));
        Activity water = open(MyWaterActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        assertTrue(shows(water, "Unit 1 completed"));
        tap(water.findViewById(R.id.llOpenVIP));
        // Opening VIP from the water screen is a start for result.
        assertEquals(VipMemberActivity.class.getName(), shadowOf(water).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tap(water.findViewById(R.id.tvCharge));
        Activity charge = AppDriver.followStarted();
        assertTrue(charge instanceof ChargeActivity);
        assertTrue(shows(charge, "$4.99"));
        tap(charge.findViewById(R.id.tvChargeNow));
        // Charging with no package chosen is refused with the choose prompt.
        assertEquals(charge.getString(R.string.please_choose), ShadowToast.getTextOfLatestToast());
        click(charge, "$4.99");
        // Once a package is chosen, the charge button reads its price followed by the charge
        // label.
        assertTrue(shows(charge, "$4.99 " + charge.getString(R.string.charge_now)));

        Activity calendar = open(CalendarActivity.class, new Intent());
        AppDriver.screenshot(calendar.getWindow().getDecorView(), new File("target/screens/self_calendar.png"));
        tap(calendar.findViewById(R.id.tvSignToday));
        assertTrue(shows(calendar, calendar.getString(R.string.signed)));
        // The seed has two punches; today's makes the third, and it is dated today.
        assertEquals(3, StandInServer.store().rows("punches").size());
        assertEquals(LocalDate.now().toString(), StandInServer.store().rows("punches").get(2).get("date").getAsString());
        // a second punch the same day is refused
        calendar.findViewById(R.id.tvSignToday).setEnabled(true);
        tap(calendar.findViewById(R.id.tvSignToday));
        // The condition never holds, so this only lets a second pass for the server to answer.
        AppDriver.waitFor(() -> false, 1000);
        assertEquals(3, StandInServer.store().rows("punches").size());
    }

    @Test
    public void pushNotificationOpensTheScreenItsExtrasName() {
        signIn(1001);
        NotificationMessage unknown = new NotificationMessage();
        unknown.notificationExtras = "{\"msgType\":\"NO_SUCH_TYPE\"}";
        // An unknown message type starts no screen.
        new JPushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), unknown);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        NotificationMessage reply = new NotificationMessage();
        reply.notificationTitle = "Feedback";
        reply.notificationExtras = "{\"msgType\":\"FEEDBACK_REPLAY\"}";
        new JPushMessageReceiver().onNotifyMessageOpened(RuntimeEnvironment.getApplication(), reply);
        Activity messages = AppDriver.followStarted();
        assertTrue(messages instanceof MessageActivity);
        // The opened screen is told it came from a push.
        assertEquals("JPush", messages.getIntent().getStringExtra("from"));
        assertTrue(shows(messages, "You are now a VIP member."));
    }

    @Test
    public void publishAQuestionAnswerItAndReportIt() throws Exception {
        signIn(1001);
        PublishQuestionActivity publish = (PublishQuestionActivity) open(PublishQuestionActivity.class, new Intent());
        EditText question = publish.findViewById(R.id.etQuestionContent);
        question.setText("How do I say 'see you tomorrow'?");
        // Publishing with no reward chosen is refused with the reward prompt.
        tap(publish.titleBar.getRightBar());
        assertEquals(publish.getString(R.string.choose_water_num), ShadowToast.getTextOfLatestToast());
        RecyclerView rewards = publish.findViewById(R.id.recyclerView);
        // Six reward rows are offered.
        assertTrue(AppDriver.waitFor(() -> rewards.getChildCount() == 6, 3000));
        tap(rewards.getChildAt(1).findViewById(R.id.llPublishQuestion));
        // Lets 100 ms of the main looper pass, so the chosen row shows as pressed.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(rewards.getChildAt(1).findViewById(R.id.llPublishQuestion).isPressed()); // the chosen reward, ticked
        assertEquals(View.VISIBLE, rewards.getChildAt(1).findViewById(R.id.ivIsChoosed).getVisibility());
        assertEquals(View.GONE, rewards.getChildAt(0).findViewById(R.id.ivIsChoosed).getVisibility());
        RecyclerView pictures = publish.findViewById(R.id.rvUploadImg);
        // The list starts with just the add cell (1 item); each picture adds one, so after three
        // there are 4. cell holds i as an effectively final value for the lambdas.
        for (int i = 0; i < 3; i++) { // each picture goes into the add cell, the last
            int cell = i;
            assertTrue(AppDriver.waitFor(() -> pictures.getAdapter().getItemCount() == cell + 1, 8000));
            pictures.scrollToPosition(cell);
            assertTrue(AppDriver.waitFor(() -> pictures.findViewHolderForAdapterPosition(cell) != null, 5000));
            pickImage(publish, pictures.findViewHolderForAdapterPosition(cell).itemView.findViewById(R.id.ivChoosedImg), cameraRoll());
        }
        assertTrue(AppDriver.waitFor(() -> pictures.getAdapter().getItemCount() == 4, 8000));
        AppDriver.screenshot(publish.getWindow().getDecorView(), new File("target/screens/self_publish_question.png"));
        // Removing the third picture leaves two pictures plus the add cell, 3 items.
        tap(pictures.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivX)); // the third picture goes again
        assertTrue(AppDriver.waitFor(() -> pictures.getAdapter().getItemCount() == 3, 3000));
        tap(publish.titleBar.getRightBar());
        assertTrue(AppDriver.waitFor(publish::isFinishing, 5000));
        JsonObject asked = StandInServer.store().row("questions", 2);
        assertEquals("How do I say 'see you tomorrow'?", asked.get("questionDescription").getAsString());
        // The seed gives user 1001 120 drops; after publishing, 100 remain, so the chosen reward
        // cost 20.
        assertEquals(100, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());

        // Signing in again replaces the session, so the same process now acts as the teacher.
        signIn(1002);
        // questionId must be a long and userBaseId a string, matching how the screen reads them.
        Activity answering = open(AnswerActivity.class, new Intent().putExtra("questionId", 2L).putExtra("userBaseId", "1001"));
        assertTrue(shows(answering, "How do I say 'see you tomorrow'?"));
        // the question's second picture opens the pictures full screen, on the second of two
        LinearLayout shown = answering.findViewById(R.id.llPictures);
        // Two pictures are left after one was removed.
        assertTrue(AppDriver.waitFor(() -> shown.getChildCount() == 2, 5000));
        tap(shown.getChildAt(1));
        Activity big = AppDriver.followStarted();
        assertTrue(big instanceof BigPicActivity);
        assertTrue(big.getIntent().getStringArrayListExtra("picUrls").get(1).endsWith("img/upload_2.png"));
        // The index is 1-based: page 1 of 2 reads 2/2, and moving to page 0 reads 1/2.
        assertEquals("2/2", ((TextView) big.findViewById(R.id.tvBigPicIndex)).getText().toString());
        ((ViewPager) big.findViewById(R.id.vpBigPic)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) big.findViewById(R.id.tvBigPicIndex)).getText().toString());
        ((EditText) answering.findViewById(R.id.etReplyQuestion)).setText("\u660e\u5929\u89c1 (ming tian jian)");
        tap(answering.findViewById(R.id.tvReply));
        // The answer count shows as the number followed by its label.
        assertTrue(shows(answering, "1" + answering.getString(R.string.study_people_answer)));
        assertEquals("\u660e\u5929\u89c1 (ming tian jian)", StandInServer.store().row("answers", 2).get("answerDetail").getAsString());

        // the asker follows the message to the question
        signIn(1001);
        Activity messages = open(MessageActivity.class, new Intent());
        click(messages, "Wang Laoshi answered your question.");
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof AnswerActivity);
        assertEquals(2L, page.getIntent().getLongExtra("questionId", 0));
        assertTrue(shows(page, "How do I say 'see you tomorrow'?"));
        assertTrue(shows(page, "1" + page.getString(R.string.study_people_answer)));

        // another learner reports the question
        signIn(1003);
        Activity other = open(AnswerActivity.class, new Intent().putExtra("questionId", 2L).putExtra("userBaseId", "1001"));
        assertTrue(shows(other, "How do I say 'see you tomorrow'?"));
        // Reporting asks for a confirmation; the server then holds one report.
        tap(other.findViewById(R.id.ivReport));
        tap(AppDriver.latestDialog().findViewById(R.id.tvMessageDialogConfirm));
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().rows("reports").size() == 1, 5000));
    }

    /** Clicks, then lets a frame pass: ButterKnife takes one click a frame. */
    private static void tap(View view) {
        AppDriver.tap(view);
        // Without this, a second tap in the same frame would be dropped.
        ShadowLooper.idleMainLooper();
    }

    /** The screen that the caller starts for a result when the view is tapped, built and shown. */
    private static Activity subScreen(Activity caller, int viewId, Class<? extends Activity> screen) {
        tap(caller.findViewById(viewId));
        // peek does not take the intent from the queue; the get below does.
        AppDriver.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null, 5000);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it reads the caller's extras, and
        // handBack can return the same intent.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** The finished screen's result, handed back to the caller. */
    private static void handBack(Activity caller, Activity screen) {
        // Waits up to 8000 ms, since some screens finish only after an upload.
        assertTrue(AppDriver.waitFor(screen::isFinishing, 8000));
        // Robolectric finds the request code by the request intent, so the intent the screen was
        // built from is handed back.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A picture on the device, as the album hands it over. */
    private static File cameraRoll() throws Exception {
        // The same path each call, so each call overwrites one 60 by 40 PNG in the cache folder.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera_roll.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Taps the view, chooses the album in the PhotoDialog and hands the picked image back to the screen. */
    private static void pickImage(Activity screen, int viewId, File image) {
        pickImage(screen, screen.findViewById(viewId), image);
    }

    private static void pickImage(Activity screen, View view, File image) {
        tap(view);
        // The album entry of the photo dialog, which starts the pick for a result.
        tap(AppDriver.latestDialog().findViewById(R.id.tvPhotoAlbum));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked picture comes back as a file Uri with RESULT_OK.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
    }

    /**
     * Records with the record button (a tap starts, a tap stops; Robolectric's MediaRecorder writes
     * nothing, so the microphone's capture is written to the recording's file) and confirms.
     */
    private static void recordAndConfirm(Activity screen, String sound) throws Exception {
        View button = screen.findViewById(R.id.ivMandarinRecord);
        assertTrue(AppDriver.waitFor(() -> button.isShown() && button.getWidth() > 0, 3000)); // the record button shows
        // Two ACTION_UP events, the first starting the recording and the second stopping it,
        // dispatched straight to the button.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The play view's tag holds the recording's path; the text is written there as bytes, so
        // the upload has content.
        Files.write(new File((String) screen.findViewById(R.id.ivRecordPlay).getTag()).toPath(), sound.getBytes(StandardCharsets.UTF_8));
        tap(screen.findViewById(R.id.tvConfirm));
    }

    @Test
    public void teacherAppliesWithPapersCertificateRecordingsAndSubmits() throws Exception {
        signIn(1002);
        // Granted up front, so the album, the storage and the recorder work without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO");
        File photo = cameraRoll();
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        click(group, group.getString(R.string.teacher_verify));
        Activity apply = AppDriver.followStarted();
        assertTrue(apply instanceof ApplyTeacherActivity);
        // the rejected application comes back to the form
        assertTrue(shows(apply, "\u9a73\u56de\u7406\u7531\uff1aPlease upload both sides of your ID."));
        assertTrue(shows(apply, "Wang Fang"));
        // the Mandarin level is not chosen yet: its row reads its label
        TextView level = apply.findViewById(R.id.tvMandarinLevel);
        // Empty text with the label as the hint is how the row reads before a level is chosen.
        assertEquals("", level.getText().toString());
        assertEquals(apply.getString(R.string.mandarin_level), level.getHint().toString());
        AppDriver.screenshot(apply.getWindow().getDecorView(), new File("target/screens/self_apply_teacher.png"));
        tap(apply.findViewById(R.id.llSubmit));
        assertEquals("\u8bf7\u4e0a\u4f20\u8bc1\u4ef6\u7167\u7247", ShadowToast.getTextOfLatestToast()); // upload the ID photos

        // an option list of the dictionary
        tap(apply.findViewById(R.id.tvMandarinLevel));
        ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker1)).setValue(2);
        tap(AppDriver.latestDialog().findViewById(R.id.tvPickerConfirm));
        assertEquals("Level 2-A", ((TextView) apply.findViewById(R.id.tvMandarinLevel)).getText().toString());
        // the birthday, the school, the mobile and the skills, each from its chooser
        tap(apply.findViewById(R.id.tvBirthday));
        ((NumberPicker) AppDriver.latestDialog().findViewById(R.id.npPicker3)).setValue(19);
        tap(AppDriver.latestDialog().findViewById(R.id.tvPickerConfirm));
        assertEquals("1990-04-20", ((TextView) apply.findViewById(R.id.tvBirthday)).getText().toString());
        Activity school = subScreen(apply, R.id.tvGraduateInstitutions, SchoolActivity.class);
        RecyclerView schools = school.findViewById(R.id.rvSchool);
        // Four schools; row 1 is the one asserted after handing back.
        assertTrue(AppDriver.waitFor(() -> schools.getAdapter().getItemCount() == 4, 5000));
        AppDriver.clickRow(schools, 1);
        handBack(apply, school);
        assertEquals("East China Normal University", ((TextView) apply.findViewById(R.id.tvGraduateInstitutions)).getText().toString());
        Activity mobile = subScreen(apply, R.id.tvMobile, BindMobileActivity.class);
        ((EditText) mobile.findViewById(R.id.etBindMobile)).setText("5550166");
        tap(mobile.findViewById(R.id.btnBindSmsCode));
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("authCodes", "5550166") != null, 5000));
        ((EditText) mobile.findViewById(R.id.etBindSmsCode)).setText(StandInServer.store().row("authCodes", "5550166").get("code").getAsString());
        tap(mobile.findViewById(R.id.btnBindMobile));
        handBack(apply, mobile);
        tap(apply.findViewById(R.id.tvGoodAtMark));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null && AppDriver.latestDialog().findViewById(R.id.recyclerView) != null, 5000));
        RecyclerView labels = AppDriver.latestDialog().findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> labels.getAdapter() != null && labels.getAdapter().getItemCount() == 4, 5000));
        AppDriver.clickRow(labels, 0);
        AppDriver.clickRow(labels, 2);
        // at most three: a fourth is refused until one is taken off
        AppDriver.clickRow(labels, 1);
        AppDriver.clickRow(labels, 3);
        assertEquals("\u6700\u591a\u53ef\u9009\u62e93\u4e2a", ShadowToast.getTextOfLatestToast());
        AppDriver.clickRow(labels, 1);
        tap(AppDriver.latestDialog().findViewById(R.id.tvConfirm));
        assertEquals("Speaking,Children", ((TextView) apply.findViewById(R.id.tvGoodAtMark)).getText().toString());


        Activity papers = subScreen(apply, R.id.tvChooseCredentialPhoto, UploadPapersActivity.class);
        pickImage(papers, R.id.llFront, photo);
        assertTrue(AppDriver.waitFor(() -> papers.findViewById(R.id.ivFront).getVisibility() == View.VISIBLE, 8000));
        // Confirming with only the front is refused with the back-side hint.
        tap(papers.findViewById(R.id.tvConfirm));
        assertEquals(papers.getString(R.string.upload_back_hint), ShadowToast.getTextOfLatestToast());
        pickImage(papers, R.id.llBack, photo);
        assertTrue(AppDriver.waitFor(() -> papers.findViewById(R.id.ivBack).getVisibility() == View.VISIBLE, 8000));
        tap(papers.findViewById(R.id.tvConfirm));
        handBack(apply, papers);

        Activity certificate = subScreen(apply, R.id.tvUploadCredential, UploadMandarinActivity.class);
        pickImage(certificate, R.id.llMandarin, photo);
        assertTrue(AppDriver.waitFor(() -> certificate.findViewById(R.id.ivMandarin).getVisibility() == View.VISIBLE, 8000));
        tap(certificate.findViewById(R.id.tvConfirm));
        handBack(apply, certificate);
        Activity other = subScreen(apply, R.id.tvOtherThing, UploadOtherActivity.class);
        pickImage(other, R.id.llMandarin, photo);
        assertTrue(AppDriver.waitFor(() -> other.findViewById(R.id.ivMandarin).getVisibility() == View.VISIBLE, 8000));
        tap(other.findViewById(R.id.tvConfirm));
        handBack(apply, other);
        // Four uploads: the front, the back, the certificate and the other material.
        assertEquals(4, StandInServer.store().rows("images").size());

        Activity intro = subScreen(apply, R.id.tvAudioIntro, AudioIntroActivity.class);
        recordAndConfirm(intro, "captured audio: my introduction");
        handBack(apply, intro);
        Activity mandarin = subScreen(apply, R.id.tvMandarinRecord, MandarinRecordActivity.class);
        assertTrue(shows(mandarin, "\u6211\u559c\u6b22\u6559\u4e2d\u6587\u3002 (I like teaching Chinese.)"));
        recordAndConfirm(mandarin, "captured audio: the Mandarin text");
        handBack(apply, mandarin);

        // Each call takes one started intent from the queue; draining it makes the next
        // followStarted see the submit screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens above were followed already
        }
        tap(apply.findViewById(R.id.llSubmit));
        assertTrue(AppDriver.waitFor(apply::isFinishing, 8000));
        assertTrue(AppDriver.followStarted() instanceof SubmitResultActivity);
        JsonObject application = StandInServer.store().row("teacherApplications", 1);
        // The application is stored as under review, with each field the form carried, checked
        // below.
        assertEquals("ING", application.get("status").getAsString());
        assertEquals("Level 2-A", application.get("mandarinLevel").getAsString());
        // The back photo was the second upload and the other material the fourth.
        assertTrue(application.get("certBackPath").getAsString().endsWith("img/upload_2.png"));
        assertTrue(application.get("otherMaterialsUrl").getAsString().endsWith("img/upload_4.png"));
        assertTrue(StandInServer.store().row("uploads", application.get("introAudioFileId").getAsString()) != null);
        assertTrue(StandInServer.store().row("uploads", application.get("recordFileId").getAsString()) != null);
        assertEquals("1990-04-20", application.get("birthday").getAsString());
        assertEquals("East China Normal University", application.get("graduatedSchool").getAsString());
        assertEquals("5550166", application.get("mobile").getAsString());
        assertEquals(2, application.getAsJsonArray("labelIdList").size());
        assertEquals(3, application.getAsJsonArray("labelIdList").get(1).getAsJsonObject().get("id").getAsInt());

        Activity again = open(ApplyTeacherActivity.class, new Intent().putExtra("from", "tab4"));
        assertTrue(shows(again, "\u5ba1\u6838\u4e2d")); // under review
        assertTrue(shows(again, "Speaking,Children"));
    }

    /**
     * The device's picture collection (MediaStore), which Robolectric leaves out: the picture the
     * app stores (the first insert) is the one it finds and reads back.
     */
    private static void pictureCollection() {
        Uri pictures = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(ContentUris.withAppendedId(pictures, 1), stored);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(ContentUris.withAppendedId(pictures, 1),
                () -> new ByteArrayInputStream(stored.toByteArray()));
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(pictures, new BaseCursor() {
            private int row = -1;

            @Override
            public boolean moveToNext() {
                // The row starts at -1, so the first call yields one row once a picture was stored
                // and none before; the second call always ends.
                return ++row < (stored.size() > 0 ? 1 : 0);
            }

            @Override
            public long getLong(int column) {
                // Every column reads 1, so the row found always points to id 1, the Uri registered
                // above.
                return 1;
            }

            @Override
            public void close() {
            }
        });
    }

    @Test
    public void avatarIsPickedCroppedUploadedSavedAndShownAgain() throws Exception {
        signIn(1001);
        pictureCollection();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        File photo = cameraRoll();
        Activity account = open(MyAccountActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        assertTrue(AppDriver.waitFor(() -> "Lina".contentEquals(((EditText) account.findViewById(R.id.etNickName)).getText()), 5000));
        // a photo taken with the camera goes out and comes back under a content Uri, which the cropper reads;
        // StoragePaths keeps the app folder of the run's first test, so Robolectric's is pointed back at it
        Field externalFiles = ShadowEnvironment.class.getDeclaredField("EXTERNAL_FILES_DIR");
        externalFiles.setAccessible(true);
        // The app's external files path minus Robolectric's base gives the app's own part, e.g.
        // base B with app folder B+S gives S.
        String own = account.getExternalFilesDir(null).getPath().substring(externalFiles.get(null).toString().length());
        // The base becomes the stored root minus that part, e.g. root R+S gives R, so the app
        // folder resolves to StoragePaths.ROOT_DIR again.
        externalFiles.set(null, Paths.get(StoragePaths.ROOT_DIR.substring(0, StoragePaths.ROOT_DIR.length() - own.length())));
        tap(account.findViewById(R.id.ivAccountHead));
        tap(AppDriver.latestDialog().findViewById(R.id.tvPhotoCamera));
        ShadowActivity.IntentForResult shot = shadowOf(account).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Writes the photo where the camera was told to save, as a camera would.
        try (OutputStream out = account.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(photo.toPath()));
        }
        // A camera answers OK with no data; the app then reads the file it named itself.
        shadowOf(account).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The app next starts the cropper on the taken picture; reading it back gives the photo's
        // full length.
        Uri taken = shadowOf(account).getNextStartedActivityForResult().intent.getData();
        assertEquals("content", taken.getScheme());
        try (InputStream in = account.getContentResolver().openInputStream(taken)) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }
        pickImage(account, R.id.ivAccountHead, photo);
        // the cropper writes the cropped picture where the app asks
        ShadowActivity.IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
        // The album path also leads to the crop action, on the picked file.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            // A 33 by 33 red square, so the shown avatar can be told apart by its width and
            // colour.
            Bitmap cropped = Bitmap.createBitmap(33, 33, Bitmap.Config.ARGB_8888);
            cropped.eraseColor(Color.RED);
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // the uploaded picture shows, cut round
        ImageView head = account.findViewById(R.id.ivAccountHead);
        assertTrue(AppDriver.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 33, 8000));
        // Exactly one picture went to the server.
        assertEquals(1, StandInServer.store().rows("images").size());
        tap(account.findViewById(R.id.tvSubmit));
        assertTrue(AppDriver.waitFor(account::isFinishing, 5000));
        String avatar = StandInServer.store().row("users", 1001).get("profilePicture").getAsString();
        // The avatar saved is the first upload.
        assertTrue(avatar.endsWith("img/upload_1.png"));

        // the personal centre shows the new avatar, the picture uploaded, and hands it on
        Activity group = Robolectric.buildActivity(GroupActivity.class).setup().get();
        tap(group.findViewById(R.id.rbTab4));
        ImageView shown = group.findViewById(R.id.ivMemberHead);
        // The centre pixel survives the round cut, so it reads red once the uploaded picture
        // shows.
        assertTrue(AppDriver.waitFor(() -> centre(shown) == Color.RED, 8000));
        click(group, group.getString(R.string.my_message));
        assertEquals(avatar, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("headUrl"));
    }

    /** The colour at the middle of the image view's picture. */
    private static int centre(ImageView view) {
        // Returns 0 when nothing is drawn or the view is not laid out; 0 never equals red, so the
        // wait above keeps polling.
        if (view.getDrawable() == null || view.getWidth() == 0) {
            return 0;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        // Draws the whole view and samples its middle, e.g. a 100 by 100 view at (50, 50).
        return drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Chooses the package on the charge screen and pays with the first way offered (Alipay). */
    private static void pay(Activity charge, String price) throws Exception {
        payWith(charge, price, 0);
        // A finished screen means the payment flow returned, whether paid or not.
        assertTrue(AppDriver.waitFor(charge::isFinishing, 5000));
    }

    /** Chooses the package on the charge screen and the way to pay at the index (the pay sheet drawn), and confirms. */
    private static void payWith(Activity charge, String price, int way) throws Exception {
        click(charge, price);
        tap(charge.findViewById(R.id.tvChargeNow));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null
                && AppDriver.latestDialog().findViewById(R.id.tvPayModeConfirm) != null, 5000));
        RecyclerView ways = AppDriver.latestDialog().findViewById(com.bornsoft.haichinese.R.id.recyclerView);
        // Waits for three pay ways with the last icon loaded, for the screenshot; the result is
        // not checked, so a timeout still goes on.
        AppDriver.waitFor(() -> ways.getChildCount() == 3 && ((ImageView) ways.getChildAt(2).findViewById(R.id.ivPaymentType)).getDrawable() != null, 5000);
        AppDriver.screenshot(AppDriver.latestDialog().getWindow().getDecorView(), new File("target/screens/self_recharge_pay.png"));
        AppDriver.clickRow(ways, way);
        tap(AppDriver.latestDialog().findViewById(R.id.tvPayModeConfirm));
    }

    @Test
    public void rechargeStaysUnpaidUntilTheBillingServicePays() throws Exception {
        signIn(1001);
        Activity charge = open(ChargeActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        pay(charge, "$4.99");
        // With no paid answer from the billing service, the screen reports failure and cancels.
        assertEquals(charge.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(charge).getResultCode());
        JsonObject order = StandInServer.store().row("recharges", 1);
        assertEquals("UNPAID", order.get("status").getAsString());
        assertEquals("ALIPAY", order.get("paymentType").getAsString());
        // The order stays unpaid and the drops stay at 120.
        assertEquals(120, StandInServer.store().row("users", 1001).get("userPoints").getAsInt());

        // by card: the card screen opens for the amount; the person leaves it
        Activity other = open(ChargeActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        // Way 1 starts the card screen with the bare amount, without the currency sign.
        payWith(other, "$4.99", 1);
        Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreditPayActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("4.99", card.getStringExtra("price"));
        // by PayPal: its approval page of a new order charges nothing
        payWith(other, "$4.99", 2);
        Activity page = AppDriver.followStarted();
        assertTrue(page instanceof WebViewActivity);
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The approval link is fetched straight from the server with an approve parameter; its
        // page says the order stays unpaid.
        try (java.io.InputStream in = new java.net.URL(url + "&approve=lina@example.com").openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("stays unpaid"));
        }
        JsonObject byPayPal = StandInServer.store().row("recharges", 2);
        assertEquals("PAYPAL", byPayPal.get("paymentType").getAsString());
        assertEquals("UNPAID", byPayPal.get("status").getAsString());

        PayTask.setNextResultStatusForTest("9000"); // the billing service answers paid, for this test only
        Activity again = open(ChargeActivity.class, new Intent().putExtra("type", "FOLLOWER"));
        pay(again, "$9.99");
        assertEquals(again.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The third order holds the second package's amount; orders are numbered in the order they
        // were made.
        assertEquals("9.99", StandInServer.store().row("recharges", 3).get("amount").getAsString());
    }

    /** The text of the question page's first answer, once it shows. */
    private static String firstAnswer(Activity page) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Waits for both the adapter's rows and the first row's holder.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null, 5000));
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAnswerText)).getText().toString();
    }

    /** Taps the first answer's unlock and answers the water drop dialog with OK. */
    private static void unlockFirstAnswer(AnswerActivity page, String dialogText) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvAcceptAnswer));
        // The unlock prompt is the screen's popup window, not a dialog.
        assertTrue(AppDriver.waitFor(() -> page.popupWindow != null && page.popupWindow.isShowing(), 5000));
        assertEquals(dialogText, ((TextView) page.popupWindow.getContentView().findViewById(R.id.tvDlgContent)).getText().toString());
        tap(page.popupWindow.getContentView().findViewById(R.id.tvDlgOk));
    }

    @Test
    public void askerSetsTheBestAnswerAndAnotherLearnerUnlocksIt() {
        signIn(1001);
        Activity asked = open(AnswerActivity.class, new Intent().putExtra("questionId", 1L).putExtra("userBaseId", "1001"));
        assertTrue(firstAnswer(asked).endsWith("\u6211\u5403\u4e86\u996d."));
        // The button reads un_accept until the answer is made best, then accept.
        click(asked, asked.getString(R.string.un_accept));
        assertTrue(shows(asked, asked.getString(R.string.accept)));
        assertEquals("YES", StandInServer.store().row("answers", 1).get("isBest").getAsString());
        // The answerer's drops after the reward is paid.
        assertEquals(60, StandInServer.store().row("users", 1002).get("userPoints").getAsInt()); // the reward

        // another learner sees the best answer locked; with no water drops, OK offers a recharge
        signIn(1003);
        AnswerActivity other = (AnswerActivity) open(AnswerActivity.class, new Intent().putExtra("questionId", 1L).putExtra("userBaseId", "1001"));
        // A locked answer shows the answerer's name with its text masked.
        assertEquals("Wang Laoshi\uff1a****", firstAnswer(other));
        // With 0 drops, OK leads to the charge screen, started for a result.
        unlockFirstAnswer(other, "Not enough water: you have 0 drops");
        assertEquals(ChargeActivity.class.getName(), shadowOf(other).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Drops set in the store directly; unlocking costs 10, so 15 leaves 5.
        StandInServer.store().row("users", 1003).addProperty("userPoints", 15);
        unlockFirstAnswer(other, "This costs 10 drops of water; you have 15.");
        assertTrue(AppDriver.waitFor(() -> firstAnswer(other).endsWith("\u6211\u5403\u4e86\u996d."), 5000));
        assertEquals(5, StandInServer.store().row("users", 1003).get("userPoints").getAsInt());
        assertTrue(StandInServer.store().row("answers", 1).getAsJsonArray("unlockedBy").toString().contains("1003"));
        // page 1 comes again from the server, and the answer stays open
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()), 5000));
        assertTrue(firstAnswer(other).endsWith("\u6211\u5403\u4e86\u996d."));
    }
}
