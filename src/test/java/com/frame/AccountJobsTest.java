/*
 * Drives the app's sign-in, registration, password, binding and settings screens under Robolectric
 * against StandInServer, whose in-memory store the tests read to check what the app sent and to
 * fetch the image and SMS codes it issued. A fresh instance per test starts the server before the
 * test and puts the JVM default locale back after it. The helpers chain: openLogin taps tab 4 and
 * follows the started screen, login fills the fields and waits for a toast, and signIn joins them
 * with passStudyGuide to reach a usable main window. Pickers started for a result are rebuilt by
 * pickFor and answered by returnResult, which share lastPick, so each pickFor must come before its
 * returnResult.
 */
package com.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.frame.activity.CountryChooseActivity;
import com.frame.activity.base.BindMobileActivity;
import com.frame.activity.base.ChooseLanguageActivity;
import com.frame.activity.base.WvLocalActivity;
import com.frame.activity.self.PersonInfoActivity;
import com.frame.activity.self.SchoolActivity;
import com.frame.dataclass.bean.CompareInfo;
import com.frame.dataclass.bean.Template;
import com.frame.activity.self.StudyPurposeActivity;
import com.frame.activity.base.FeedbackActivity;
import com.frame.activity.base.GroupActivity;
import com.frame.activity.base.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;
import unnamed.AppUiHelper;
import unnamed.LineLoginHelper;
import unnamed.ViewUtils;

/** The account, sign-in and settings jobs (issue 5), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so this holds the default locale as it
     * was just before that test ran.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void startServer() throws Exception {
        // Runs before every test method, so the backend is up before any screen is opened or any
        // request is sent.
        AppDriver.startServer();
    }

    /** The language job sets the JVM's default locale; later test classes start from the one before. */
    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Tab 4 while signed out: the stand-in asks for a login, and the app opens LoginActivity. */
    static Activity openLogin(Activity group) {
        AppDriver.tap(group.findViewById(R.id.rbTab4));
        // A one-element array lets the lambda store the activity it found, since a lambda may only
        // capture effectively final locals.
        Activity[] login = new Activity[1];
        // waitFor gives false if no activity starts within 5000 ms, which fails the test here
        // rather than returning null.
        assertTrue(AppDriver.waitFor(() -> (login[0] = AppDriver.followStarted()) != null, 5000));
        return login[0];
    }

    /** Types the account and password and taps login. */
    static void login(Activity login, String account, String pwd) {
        ((EditText) login.findViewById(R.id.etUserName)).setText(account);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        // Clearing the last toast makes the wait below end only on a toast caused by this tap;
        // without it a toast from an earlier attempt would end the wait at once.
        ShadowToast.reset();
        AppDriver.tap(login.findViewById(R.id.tvLogin));
        // The result of the wait is not asserted: callers check the toast text themselves, and
        // they see null if none came.
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
    }

    /** Logs in from the start as a student; gives the main window that the login opens. */
    static Activity signIn(String account, String pwd) {
        Activity login = openLogin(AppDriver.openMainWindow());
        login(login, account, pwd);
        // The activity the login starts is the main window, which still carries the study guide
        // and popup that passStudyGuide clears.
        return passStudyGuide(AppDriver.followStarted());
    }

    /**
     * A student's login opens the study tab, whose first-visit guide lies over the whole window and is
     * followed by the study popup: a person taps through the guide and closes the popup.
     */
    static Activity passStudyGuide(Activity group) {
        ViewGroup content = group.findViewById(android.R.id.content);
        // The content view gains a second child once the guide is laid over the layout; until then
        // there is nothing to tap through.
        assertTrue(AppDriver.waitFor(() -> content.getChildCount() > 1, 5000));
        AppDriver.tapThroughGuide(group);
        // The popup only appears after the guide is gone, so this wait must follow
        // tapThroughGuide.
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        AppDriver.tap(AppDriver.latestDialog().findViewById(R.id.ivCloseDlg));
        return group;
    }

    @Test
    public void loginShowsTheStandInsMessagesAsksForTheImageCodeAndShowsTheUserOnTab4() throws Exception {
        Activity login = openLogin(AppDriver.openMainWindow());
        assertTrue(login instanceof LoginActivity);
        View imageCodeRow = login.findViewById(R.id.llImageCode);
        // Three failed attempts, each with a different wrong password, come before the image code
        // row is expected to show.
        for (int i = 0; i < 3; i++) {
            login(login, "lina@example.com", "wrong" + i);
            assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(View.VISIBLE, imageCodeRow.getVisibility());
        String[] code = new String[1];
        // The image is fetched asynchronously, so the test polls the store until a device row
        // carries an issued code.
        assertTrue(AppDriver.waitFor(() -> (code[0] = issuedImageCode()) != null, 5000));
        ImageView picture = login.findViewById(R.id.ivImgCode);
        // The drawable is compared by identity: a refresh must put a new drawable object in the
        // view for the wait to end.
        Drawable first = picture.getDrawable();
        AppDriver.tap(login.findViewById(R.id.ivImgCodeRefresh));
        assertTrue(AppDriver.waitFor(() -> picture.getDrawable() != first, 5000));
        assertTrue(drawn(picture));
        screenshot(login, "login");
        login(login, "lina@example.com", "lina2024");
        // The right password without an image code is refused by the screen with its own prompt,
        // not the server's message.
        assertEquals(login.getString(R.string.input_image_code), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etImgCode)).setText(issuedImageCode());
        login(login, "lina@example.com", "lina2024");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        // A student's successful login opens the main window with its guide, which must be cleared
        // before tab 4 can be tapped.
        Activity group = passStudyGuide(AppDriver.followStarted());
        assertTrue(group instanceof GroupActivity);
        AppDriver.tap(group.findViewById(R.id.rbTab4));
        View root = group.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Lina") != null, 5000));
        screenshot(group, "tab4");
    }

    @Test
    public void lineButtonReachesTheSignInStandInWhichSignsNobodyIn() {
        Activity login = openLogin(AppDriver.openMainWindow());
        RecyclerView platforms = login.findViewById(R.id.rvLogin);
        assertTrue(AppDriver.waitFor(() -> platforms.getChildCount() > 0, 5000));
        // Builds the same template list as the screen, with the same channel check, so index i of
        // the list matches child i of the RecyclerView.
        List<Template> shown = AppUiHelper.getLoginShareTemplates(!"google_play".equals(ViewUtils.getChannel()), false);
        for (int i = 0; i < shown.size(); i++) {
            if ("Line".equals(shown.get(i).content)) {
                AppDriver.tap(platforms.getChildAt(i));
            }
        }
        // Waits for a screen started for a result whose action is the Line login action; any other
        // started intent does not end the wait.
        ShadowActivity.IntentForResult[] line = new ShadowActivity.IntentForResult[1];
        assertTrue(AppDriver.waitFor(() -> (line[0] = shadowOf(login).getNextStartedActivityForResult()) != null
                && LineLoginHelper.ACTION_LOGIN.equals(line[0].intent.getAction()), 5000));
        // Answers with RESULT_OK and an empty Intent, which carries no sign-in data, so no account
        // can be signed in.
        shadowOf(login).receiveResult(line[0].intent, Activity.RESULT_OK, new Intent());
        // No screen may start within 1000 ms, and the login screen must stay open.
        assertTrue(!AppDriver.waitFor(() -> AppDriver.followStarted() != null, 1000));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registerATeacherByMobileWithTheCountryAndTheSmsCodeThenLogIn() throws Exception {
        Activity login = openLogin(AppDriver.openMainWindow());
        AppDriver.tap(login.findViewById(R.id.tvRegister));
        Activity reg = AppDriver.followStarted();
        // Pressing next before a user type is chosen must give the choose-a-type toast and start
        // nothing.
        AppDriver.tap(reg.findViewById(R.id.ivNext));
        assertEquals(reg.getString(R.string.registation_choose1), ShadowToast.getTextOfLatestToast());
        AppDriver.tap(reg.findViewById(R.id.flChooseTeacher));
        screenshot(reg, "registration");
        AppDriver.tap(reg.findViewById(R.id.ivNext));
        Activity reg2 = AppDriver.followStarted();
        AppDriver.tap(reg2.findViewById(R.id.llRegMobile));

        AppDriver.tap(reg2.findViewById(R.id.tvRegAreaCode));
        // The area code row starts the country picker for a result; pickFor and returnResult carry
        // the choice back.
        Activity countries = pickFor(reg2, CountryChooseActivity.class);
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        // Row 2 of the four countries is the one whose area code the assertion below expects,
        // "+82".
        AppDriver.clickRow(list, 2);
        returnResult(reg2, countries);
        assertEquals("+82", ((TextView) reg2.findViewById(R.id.tvRegAreaCode)).getText().toString());

        ((EditText) reg2.findViewById(R.id.etUserName)).setText("5550123");
        AppDriver.tap(reg2.findViewById(R.id.tvSendSMS));
        // Asking for the SMS code first opens a dialog that needs the image code.
        Dialog dialog = AppDriver.latestDialog();
        assertTrue(AppDriver.waitFor(() -> issuedImageCode() != null, 5000));
        ((EditText) dialog.findViewById(R.id.etImgCode)).setText("0");
        AppDriver.screenshot(dialog.getWindow().getDecorView(), new File("target/screens/account_image_code.png"));
        ShadowToast.reset();
        AppDriver.tap(dialog.findViewById(R.id.tvConfirm));
        assertTrue(AppDriver.waitFor(() -> "Wrong image code".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) dialog.findViewById(R.id.etImgCode)).setText(issuedImageCode());
        AppDriver.tap(dialog.findViewById(R.id.tvConfirm));
        // With the right image code the store gains an SMS code row for the full number.
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("authCodes", "+825550123") != null, 5000));

        String sms = StandInServer.store().row("authCodes", "+825550123").get("code").getAsString();
        ((EditText) reg2.findViewById(R.id.etVerifyCode)).setText(sms);
        ((EditText) reg2.findViewById(R.id.etRegPwd)).setText("kim2025");
        ((EditText) reg2.findViewById(R.id.etRegPwdAgain)).setText("kim2025");
        // The services contract box must be ticked for registration to go ahead.
        AppDriver.tap(reg2.findViewById(R.id.cbServicesContract));
        screenshot(reg2, "registration2");
        ShadowToast.reset();
        AppDriver.tap(reg2.findViewById(R.id.btnRegistration));
        assertTrue(AppDriver.waitFor(() -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject user = userBy("mobile", "+825550123");
        // The stored user type follows the teacher tile tapped on the first registration screen.
        assertEquals("TEACHER", user.get("userType").getAsString());

        // A new login screen is built directly, and the full number with area code works as the
        // account name.
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login(again, "+825550123", "kim2025");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestLoginGetsTheDevicesGuestWhoPicksATypeOnce() {
        Activity login = openLogin(AppDriver.openMainWindow());
        // The guest entry first asks for a user type in a dialog.
        AppDriver.tap(login.findViewById(R.id.tvExperience));
        assertTrue(AppDriver.waitFor(() -> AppDriver.latestDialog() != null, 5000));
        Dialog types = AppDriver.latestDialog();
        AppDriver.tap(types.findViewById(R.id.llChooseTeacher));
        AppDriver.tap(types.findViewById(R.id.tvChooseOk));
        Activity[] group = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (group[0] = AppDriver.followStarted()) instanceof GroupActivity, 5000));
        // The guest is the stored user with an empty userName; get() fails the test if there is
        // none.
        JsonObject guest = StandInServer.store().rows("users").stream()
                .filter(user -> user.get("userName").getAsString().isEmpty()).findFirst().get();
        assertEquals("TEACHER", guest.get("userType").getAsString());
        AppDriver.tap(group[0].findViewById(R.id.rbTab4));
        View root = group[0].getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Guest") != null, 5000));

        // The user count is taken so that a second guest login can be shown to add no user.
        int users = StandInServer.store().rows("users").size();
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the shadow's dialog record means latestDialog stays null unless the second
        // guest login opens a new dialog.
        ShadowDialog.reset();
        AppDriver.tap(again.findViewById(R.id.tvExperience));
        assertTrue(AppDriver.waitFor(() -> AppDriver.followStarted() instanceof GroupActivity, 5000));
        // A device whose guest already picked a type is not asked again.
        assertEquals(null, AppDriver.latestDialog());
        assertEquals(users, StandInServer.store().rows("users").size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailCodeAndOnlyTheNewOneLogsIn() throws Exception {
        Activity login = openLogin(AppDriver.openMainWindow());
        AppDriver.tap(login.findViewById(R.id.tvForgetPwd));
        Activity forget = AppDriver.followStarted();
        AppDriver.tap(forget.findViewById(R.id.tvForgetEmail));
        EditText account = forget.findViewById(R.id.etMobileEmail);
        // An email the store does not know must give the not-exist toast and keep the user on this
        // step.
        account.setText("nobody@example.com");
        screenshot(forget, "forget");
        AppDriver.tap(forget.findViewById(R.id.ivNext));
        assertTrue(AppDriver.waitFor(() -> forget.getString(R.string.mobile_email_not_exit).equals(ShadowToast.getTextOfLatestToast()), 5000));
        account.setText("sam@example.com");
        AppDriver.tap(forget.findViewById(R.id.ivNext));
        Activity[] step2 = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (step2[0] = AppDriver.followStarted()) != null, 5000));

        AppDriver.tap(step2[0].findViewById(R.id.tvSendSMS));
        // The emailed code is stored under the email address itself.
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("authCodes", "sam@example.com") != null, 5000));
        String code = StandInServer.store().row("authCodes", "sam@example.com").get("code").getAsString();
        ((EditText) step2[0].findViewById(R.id.etMobileEmail)).setText(code);
        ((EditText) step2[0].findViewById(R.id.etRegPwd)).setText("sam2025");
        ((EditText) step2[0].findViewById(R.id.etRegPwdAgain)).setText("sam2025");
        screenshot(step2[0], "forget2");
        ShadowToast.reset();
        AppDriver.tap(step2[0].findViewById(R.id.ivNext));
        assertTrue(AppDriver.waitFor(() -> "The password has been changed".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity[] again = new Activity[1];
        // After the change the app opens a login screen.
        assertTrue(AppDriver.waitFor(() -> (again[0] = AppDriver.followStarted()) != null, 5000));
        assertTrue(again[0] instanceof LoginActivity);
        // The old password must now fail and only the new one must sign in.
        login(again[0], "sam@example.com", "sam2024");
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        login(again[0], "sam@example.com", "sam2025");
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindAMobileToTheSignedInAccountWithItsCode() throws Exception {
        signIn("sam@example.com", "sam2024");
        // as MyAccountActivity opens it
        Activity bind = Robolectric.buildActivity(BindMobileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindMobileActivity.class).putExtra("mobile", "")).setup().get();
        ((EditText) bind.findViewById(R.id.etBindMobile)).setText("5550188");
        AppDriver.tap(bind.findViewById(R.id.btnBindSmsCode));
        // Here the code is stored under the number as typed, with no area code, unlike the
        // registration flow.
        assertTrue(AppDriver.waitFor(() -> StandInServer.store().row("authCodes", "5550188") != null, 5000));
        String code = StandInServer.store().row("authCodes", "5550188").get("code").getAsString();
        ((EditText) bind.findViewById(R.id.etBindSmsCode)).setText("000000");
        screenshot(bind, "bind");
        ShadowToast.reset();
        AppDriver.tap(bind.findViewById(R.id.btnBindMobile));
        assertTrue(AppDriver.waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ((EditText) bind.findViewById(R.id.etBindSmsCode)).setText(code);
        AppDriver.tap(bind.findViewById(R.id.btnBindMobile));
        // With the right code the screen finishes, hands the number back in its result and the
        // store's user gains it.
        assertTrue(AppDriver.waitFor(bind::isFinishing, 5000));
        assertEquals("5550188", shadowOf(bind).getResultIntent().getStringExtra("mobile"));
        assertEquals("5550188", userBy("userName", "sam@example.com").get("mobile").getAsString());
    }

    /** Taps the row of tab 4's menu with that text (signed in); gives the screen it opens. */
    static Activity openFromTab4(Activity group, int text) {
        AppDriver.tap(group.findViewById(R.id.rbTab4));
        RecyclerView menu = group.findViewById(R.id.rvTab4);
        String label = group.getString(text);
        assertTrue(AppDriver.waitFor(() -> menu.getAdapter().getItemCount() > 0, 5000));
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            // Scrolling makes the RecyclerView bind a holder for position i, since only laid-out
            // rows have one.
            menu.scrollToPosition(i);
            // A condition that is never true makes waitFor run its whole 50 ms, giving the scroll
            // time to lay out.
            AppDriver.waitFor(() -> false, 50);
            RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(i);
            // The holder can still be null if the row was not laid out; such rows are skipped
            // rather than failing.
            if (row != null && AppDriver.findText(row.itemView, label) != null) {
                AppDriver.tap(row.itemView);
                return AppDriver.followStarted();
            }
        }
        // Reached only when no row of the menu shows the label.
        throw new AssertionError("no row " + label);
    }

    @Test
    public void chosenLanguageIsSentKeptAndShown() throws Exception {
        Activity setting = openFromTab4(signIn("lina@example.com", "lina2024"), R.string.my_setting);
        AppDriver.tap(setting.findViewById(R.id.tvChooseLanguage));
        Activity choose = AppDriver.followStarted();
        screenshot(setting, "setting");
        AppDriver.tap(choose.findViewById(R.id.tvLanguageJa));
        // User 1001 is the account signed in above; the wait ends once the server has stored the
        // chosen language.
        assertTrue(AppDriver.waitFor(() -> "JAPANESE".equals(userBy("userId", "1001").get("language").getAsString()), 5000));
        // The choice is also kept on the device, where AppUiHelper reads it back.
        assertEquals("JAPANESE", AppUiHelper.getLanguageEnumName());
        Activity[] group = new Activity[1];
        // Choosing a language starts the main window again, now showing the new language.
        assertTrue(AppDriver.waitFor(() -> (group[0] = AppDriver.followStarted()) instanceof GroupActivity, 5000));
        assertEquals("JA", ((TextView) group[0].findViewById(R.id.tvChangeLanguage)).getText().toString());
        assertEquals("ホーム", ((TextView) group[0].findViewById(R.id.rbTab1)).getText().toString());
        View root = group[0].getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "無料") != null, 5000));
        Activity again = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        // The chosen language is marked in green when the chooser is opened again, and other
        // languages are not.
        int green = again.getColor(R.color.common_light_green);
        assertEquals(green, ((TextView) again.findViewById(R.id.tvLanguageJa)).getCurrentTextColor());
        assertTrue(green != ((TextView) again.findViewById(R.id.tvLanguageCN)).getCurrentTextColor());
        AppDriver.tap(again.findViewById(R.id.tvLanguageThai));
        // Tapping another language changes the application's own resources, seen through getString
        // on the application.
        assertTrue(AppDriver.waitFor(() -> "ฟรี".equals(again.getApplication().getString(R.string.free)), 5000));
    }

    @Test
    public void theStartsLanguageChoiceShowsTheFollowingScreensInThatLanguage() {
        Activity group = AppDriver.openMainWindow(1); // 한국어
        View root = group.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "무료") != null, 5000));
        Activity login = openLogin(group);
        // The login screen opened next shows its contract text in the language chosen at start.
        assertNotNull(AppDriver.findText(login.getWindow().getDecorView(), "본인은 서비스 이용약관&개인정보 처리방침동의함"));
    }

    @Test
    public void settingsClearTheCacheOpenTheStandInsPagesAndLogOut() throws Exception {
        Activity group = signIn("lina@example.com", "lina2024");
        File cached = new File(group.getCacheDir(), "lesson.tmp");
        // Writes 4096 zero bytes into the cache folder so that clearing has something to remove.
        Files.write(cached.toPath(), new byte[4096]);
        Activity setting = openFromTab4(group, R.string.my_setting);
        AppDriver.tap(setting.findViewById(R.id.llClearCache));
        TextView size = setting.findViewById(R.id.tvClearCache);
        // After clearing, the shown size must read "0B" and the written file must be gone.
        assertTrue(AppDriver.waitFor(() -> "0B".equals(size.getText().toString()), 5000));
        assertTrue(!cached.exists());

        AppDriver.tap(setting.findViewById(R.id.tvServicesContract));
        // Each page must open in WvLocalActivity with html from the server holding the given title
        // text.
        assertTrue(pageShown(setting, "Terms of service"));
        AppDriver.tap(setting.findViewById(R.id.llAboutUs));
        assertTrue(pageShown(setting, "About us"));

        AppDriver.tap(setting.findViewById(R.id.tvLogOut));
        Dialog confirm = AppDriver.latestDialog();
        // Logging out needs the confirm button of the dialog the log-out row opens.
        AppDriver.tap(confirm.findViewById(R.id.tvMessageDialogConfirm));
        assertTrue(AppDriver.waitFor(() -> "Logged out".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The settings screen closes and a login screen is started.
        assertTrue(setting.isFinishing());
        Activity[] login = new Activity[1];
        assertTrue(AppDriver.waitFor(() -> (login[0] = AppDriver.followStarted()) != null, 5000));
        assertTrue(login[0] instanceof LoginActivity);
    }

    @Test
    public void feedbackWithItsTypeIsKeptByTheStandIn() {
        FeedbackActivity feedback = (FeedbackActivity) openFromTab4(signIn("sam@example.com", "sam2024"), R.string.opinion_back);
        RecyclerView types = feedback.findViewById(R.id.rvFeedback);
        // The feedback screen shows four feedback types once they are loaded.
        assertTrue(AppDriver.waitFor(() -> types.getChildCount() == 4, 5000));
        ((EditText) feedback.findViewById(R.id.etFeedbackContent)).setText("The lesson 2 audio stops halfway.");
        // Sending without a chosen type is refused with the feedback-type toast.
        AppDriver.tap(feedback.titleBar.getRightBar());
        assertEquals(feedback.getString(R.string.feedback_type), ShadowToast.getTextOfLatestToast());
        assertNotNull(AppDriver.findText(types, "Something does not work"));
        // The first type row is the one stored as infoType BUG.
        AppDriver.tap(types.getChildAt(0));
        AppDriver.tap(feedback.titleBar.getRightBar());
        assertTrue(AppDriver.waitFor(feedback::isFinishing, 5000));
        assertEquals("Thank you, we will answer your message soon", ShadowToast.getTextOfLatestToast());
        JsonObject kept = StandInServer.store().rows("feedbacks").get(0);
        assertEquals("BUG", kept.get("infoType").getAsString());
        assertEquals("The lesson 2 audio stops halfway.", kept.get("detailInfo").getAsString());
        // 1003 is the id of the account signed in at the start of this test.
        assertEquals(1003, kept.get("userId").getAsInt());
    }

    @Test
    public void profileWithCountryAndStudyPurposesIsSavedAndShownOnTab4() throws Exception {
        Activity group = signIn("sam@example.com", "sam2024");
        // as the home tab's complete-your-profile dialog opens it
        Activity info = Robolectric.buildActivity(PersonInfoActivity.class,
                new Intent(group, PersonInfoActivity.class).putExtra("from", "tab1")).setup().get();
        // Submitting before the nickname is filled must not close the screen within 300 ms.
        AppDriver.tap(info.findViewById(R.id.tvSubmit));
        assertTrue(!AppDriver.waitFor(info::isFinishing, 300));
        ((EditText) info.findViewById(R.id.etNickName)).setText("Sammy");

        AppDriver.tap(info.findViewById(R.id.tvComeFrom));
        Activity countries = pickFor(info, CountryChooseActivity.class);
        RecyclerView list = countries.findViewById(R.id.recyclerView);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        AppDriver.tap(countries.findViewById(R.id.ivCommonUsed)); // back to the list's top, where the common ones stand
        screenshot(countries, "country_choose");
        // Row 1 of the list after the jump to the top is the country the assertion expects,
        // "Japan".
        AppDriver.clickRow(list, 1);
        returnResult(info, countries);
        assertEquals("Japan", ((TextView) info.findViewById(R.id.tvComeFrom)).getText().toString());

        AppDriver.tap(info.findViewById(R.id.tvStudyPurpose));
        Activity purposes = pickFor(info, StudyPurposeActivity.class);
        RecyclerView options = purposes.findViewById(R.id.recyclerView);
        // Ticks positions 0 and 2, which the screen joins as "Travel, HSK exam" and stores in that
        // order as ["TRAVEL","HSK"]; each tick waits 50 ms so the holder is laid out.
        for (int i : new int[]{0, 2}) {
            AppDriver.waitFor(() -> false, 50);
            AppDriver.tap(options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.cbItemStudyPurpose));
        }
        AppDriver.tap(purposes.findViewById(R.id.btnOk));
        returnResult(info, purposes);
        assertEquals("Travel, HSK exam", ((TextView) info.findViewById(R.id.tvStudyPurpose)).getText().toString());

        AppDriver.waitFor(() -> false, 50);
        screenshot(info, "person_info");
        AppDriver.tap(info.findViewById(R.id.tvSubmit));
        assertTrue(AppDriver.waitFor(info::isFinishing, 5000));
        JsonObject sam = userBy("userId", "1003");
        assertEquals("Japan", sam.get("fromCountry").getAsString());
        assertEquals("[\"TRAVEL\",\"HSK\"]", sam.get("learningPurpose").toString());
        // Moving to tab 1 and back to tab 4 makes tab 4 load again and show the new nickname.
        AppDriver.tap(group.findViewById(R.id.rbTab1));
        AppDriver.tap(group.findViewById(R.id.rbTab4));
        View root = group.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "Sammy") != null, 5000));
    }

    @Test
    public void schoolIsSearchedOnTheStandInAndChosen() throws Exception {
        // The main window is opened before the school screen is built directly with an empty
        // previous school name.
        AppDriver.openMainWindow();
        // as the teacher verification form opens it
        Activity school = Robolectric.buildActivity(SchoolActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SchoolActivity.class).putExtra("preSchoolName", "")).setup().get();
        RecyclerView list = school.findViewById(R.id.rvSchool);
        // The list starts with four schools from the server.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 4, 5000));
        EditText search = school.findViewById(R.id.etSearch);
        search.setText("harvard");
        AppDriver.waitFor(() -> false, 50);
        // A search started by the Enter key for a name the server has no school for shows the
        // empty view.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View empty = school.findViewById(R.id.llEmptyViewContainer);
        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 5000));
        search.setText("normal");
        AppDriver.waitFor(() -> false, 50);
        // A search through the search icon for "normal" hides the empty view and lays out two
        // rows.
        AppDriver.tap(school.findViewById(R.id.ivSearchkey));
        assertTrue(AppDriver.waitFor(() -> empty.getVisibility() == View.GONE && list.getChildCount() == 2, 5000));
        View row = AppDriver.findText(list, "Nanjing Normal University");
        screenshot(school, "school");
        // findText gives the text view; its parent is the row that reacts to the tap.
        AppDriver.tap((View) row.getParent());
        CompareInfo chosen = (CompareInfo) shadowOf(school).getResultIntent().getSerializableExtra("item");
        // The tapped school is returned as a serialized CompareInfo whose id the server gave as
        // "3".
        assertEquals("3", chosen.id);
    }

    /** The picker the screen started for a result, built and shown. */
    private static Activity pickFor(Activity screen, Class<? extends Activity> picker) {
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // Matches the started request by the picker's class name, so a request for any other
        // screen does not end the wait.
        assertTrue(AppDriver.waitFor(() -> (pick[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && picker.getName().equals(pick[0].intent.getComponent().getClassName()), 5000));
        // Kept for returnResult, which needs the very intent the screen started with to find its
        // request.
        lastPick = pick[0].intent;
        // through a parcel, as the system hands an Intent to the activity it starts
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a parcel gives the picker new extras objects, as a real
        // start would, rather than objects the caller still holds.
        pick[0].intent.writeToParcel(parcel, 0);
        // The read must start from position 0, where writeToParcel began.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The picker is built and set up with the delivered copy of the intent.
        return Robolectric.buildActivity(picker, delivered).setup().get();
    }

    private static Intent lastPick;

    /** Hands the finished picker's result back to the screen that started it. */
    private static void returnResult(Activity screen, Activity picker) {
        // The picker must have finished itself with a result before that result is handed back.
        assertTrue(picker.isFinishing());
        // Robolectric's receiveResult looks up the request code from the starting intent, then
        // calls the screen's onActivityResult with the picker's result code and data.
        shadowOf(screen).receiveResult(lastPick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The page the app opened next (WvLocalActivity) shows the stand-in's html with that text. */
    private static boolean pageShown(Activity from, String text) {
        Activity[] page = new Activity[1];
        // Gives false when no screen starts within 5000 ms.
        if (!AppDriver.waitFor(() -> (page[0] = AppDriver.followStarted()) != null, 5000)) {
            return false;
        }
        WebView web = page[0].findViewById(R.id.wvLocal);
        // Only a WvLocalActivity whose last loaded html contains the text counts as shown.
        return page[0] instanceof WvLocalActivity && shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text);
    }

    /** Whether the picture has more than one colour: the image code drawn on its ground. */
    private static boolean drawn(ImageView picture) {
        // The cast assumes the image code view holds a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Each pixel is compared with the top-left one; for a 100 by 40 bitmap of one
                // colour all 4000 match and the method gives false.
                if (bitmap.getPixel(x, y) != bitmap.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Draws the activity's window into target/screens/NAME.png, to be looked at. */
    private static void screenshot(Activity activity, String name) throws Exception {
        // Every picture gets the account_ prefix, so "login" is written to
        // target/screens/account_login.png.
        AppDriver.screenshot(activity.getWindow().getDecorView(), new File("target/screens/account_" + name + ".png"));
    }

    /** The stand-in's user whose field has the value. */
    static JsonObject userBy(String field, String value) {
        for (JsonObject user : StandInServer.store().rows("users")) {
            // Users without the field are skipped; getAsString turns a numeric id such as 1001
            // into "1001", so callers pass ids as strings.
            if (user.has(field) && value.equals(user.get(field).getAsString())) {
                return user;
            }
        }
        // Throws instead of returning null, so a missing user fails the test with the field and
        // value named.
        throw new AssertionError("no user with " + field + " " + value);
    }

    private static String issuedImageCode() {
        // Gives the first device row that holds an image code, and null while none has been
        // issued, which the callers poll on.
        for (JsonObject device : StandInServer.store().rows("devices")) {
            if (device.has("imgCode")) {
                return device.get("imgCode").getAsString();
            }
        }
        return null;
    }
}
