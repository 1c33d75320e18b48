/*
 * Robolectric tests of the account screens, each driving real activities from MainActivity or
 * LogonActivity and reading results from dialogs, toasts and views. Each test first prepares
 * StandIn (accounts, SMS codes, newest app version, cloud down) and then acts. The private helpers
 * at the end chain the shared steps: openAbout walks from stored credentials to About, desktop
 * steps past the bind prompt, and answer waits out the progress dialog. Replies from the service
 * arrive after the click returns, so service checks go through answer or waitUntil rather than
 * reading at once.
 */
package com.galsaza.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galsaza.router.activities.AboutAppActivity;
import com.galsaza.router.activities.AboutUsActivity;
import com.galsaza.router.activities.FindBackPassActivity;
import com.galsaza.router.activities.FindPassNextActivity;
import com.galsaza.router.activities.HelpActivity;
import com.galsaza.router.activities.LogonActivity;
import com.galsaza.router.activities.MainDesktopActivity;
import com.galsaza.router.activities.ModifyPassActivity;
import com.galsaza.router.activities.PrivacyPolicyActivity;
import com.galsaza.router.activities.PromptBindRouterActivity;
import com.galsaza.router.activities.RegisterActivity;
import com.galsaza.router.activities.RegisterInputPassActivity;
import com.galsaza.router.widget.ShowPassEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandIn;

/**
 * Accounts: log in (5013), register (5004, 5006, 5007), find back the password (5004, 5006, 5024),
 * and from AboutAppActivity change the password (5026, 5014), check the app's version (5111), help,
 * about us and log out.
 */
public class AccountsTest extends RouterTestBase {

    /**
     * Differs from PASS so that the tests can tell which password a login accepted after a change
     * or a reset.
     */
    private static final String NEW_PASS = "newpass456";

    // ******************** 登录 ********************

    @Test
    public void logonOpensDesktopAndTheNextStartLogsInByItself() {
        // The account must exist before the first start so that the login can succeed.
        StandIn.addAccount(PHONE, PASS);
        open(MainActivity.class);
        logIn(next(LogonActivity.class), PHONE, PASS);
        desktop();
        // Reopening MainActivity without logging in again still reaches the desktop, which is how
        // the test shows the login was kept.
        open(MainActivity.class);
        desktop();
    }

    @Test
    public void logonChecksItsFieldsThenShowsTheServiceAnswer() {
        StandIn.addAccount(PHONE, PASS);
        open(MainActivity.class);
        LogonActivity logon = next(LogonActivity.class);
        // A name of one space gets the empty-name message, not the invalid-name one.
        logIn(logon, " ", PASS);
        assertTrue(dialogText().contains(logon.getString(R.string.str_user_name_empty)));
        // Each check's dialog is closed before the next attempt, so dialogText reads the message
        // of that attempt.
        pressDialogButton(R.id.btn_pos);
        // Five digits are refused as invalid rather than empty.
        logIn(logon, "12345", PASS);
        assertTrue(dialogText().contains(logon.getString(R.string.str_user_name_valid)));
        pressDialogButton(R.id.btn_pos);
        logIn(logon, PHONE, "");
        assertTrue(dialogText().contains(logon.getString(R.string.str_user_pass_empty)));
        pressDialogButton(R.id.btn_pos);
        // 勾选“显示”时密码以明文显示，取消勾选又遮住
        ShowPassEditText pass = view(logon, R.id.et_user_pass);
        CheckBox show = pass.findViewById(R.id.cb_show_pass);
        show.performClick();
        assertTrue(pass.et_pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.performClick();
        assertTrue(pass.et_pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        // With the local checks passed, a wrong password goes to the service, whose reply is read
        // only after the progress dialog has gone.
        logIn(logon, PHONE, "wrongpass");
        assertTrue(answer().contains("用户名或密码错误"));
        // Once setCloudDown(true) is set, even the right credentials end in the HTTP request error
        // text.
        StandIn.setCloudDown(true);
        logIn(logon, PHONE, PASS);
        assertTrue(answer().contains(logon.getString(R.string.str_http_request_error)));
    }

    // ******************** 注册 ********************

    @Test
    public void registerWithSmsCodeThenLogsIn() {
        open(MainActivity.class);
        click(next(LogonActivity.class), R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        click(register, R.id.btn_terms_of_service);
        PrivacyPolicyActivity policy = next(PrivacyPolicyActivity.class);
        assertTrue(textOf(view(policy, R.id.tv_privacy_policy)).contains("使用条款和隐私政策"));
        click(policy, R.id.btn_back);
        // The back button finishes the policy screen, and the test goes on using the register
        // screen.
        assertTrue(policy.isFinishing());

        type(register, R.id.et_user_tele, PHONE);
        requestCode(register, PHONE);
        // After one code request the remaining SMS count is expected to read 9; the text is
        // trimmed before comparison.
        assertEquals(register.getString(R.string.str_remain_sms) + "9条", textOf(view(register, R.id.tv_sms_remain)).trim());
        Button codeButton = view(register, R.id.btn_get_verification_code);
        // The countdown starts at once: the button shows (60s) before its label and stops taking
        // clicks.
        assertEquals("(60s)" + register.getString(R.string.str_get_verification_code), codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
        // Idling the main looper for 61 seconds runs all the ticks and onFinish, which restores
        // the plain label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(register.getString(R.string.str_get_verification_code), codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        // Typing the code StandIn recorded for this number lets registration go on to the password
        // screen.
        type(register, R.id.et_ver_code, StandIn.smsCode(PHONE));
        click(register, R.id.btn_register_right_now);
        RegisterInputPassActivity pass = next(RegisterInputPassActivity.class);
        typePasswordsAndConfirm(pass, PASS, PASS);
        // Setting the password logs the user in directly, ending on the desktop and its bind
        // prompt.
        desktop();
    }

    @Test
    public void registerChecksNumberCodeAndPasswords() {
        // A second number is registered up front so that the code request for it later gets the
        // already-registered answer.
        StandIn.addAccount("13900139000", PASS);
        open(MainActivity.class);
        click(next(LogonActivity.class), R.id.btn_register);
        RegisterActivity register = next(RegisterActivity.class);
        // Ten digits fail the number check before any code request is made.
        type(register, R.id.et_user_tele, "1380013800");
        click(register, R.id.btn_get_verification_code);
        assertTrue(dialogText().contains(register.getString(R.string.str_user_name_valid)));
        type(register, R.id.et_user_tele, PHONE);
        // The get-code button also checks the code field: with a valid number, "12ab" still gets
        // str_ver_code_valid.
        type(register, R.id.et_ver_code, "12ab");
        click(register, R.id.btn_get_verification_code);
        assertTrue(dialogText().contains(register.getString(R.string.str_ver_code_valid)));
        // An empty code passes that check; the confirmation dialog appears and btn_neg declines
        // it, so no code is recorded for PHONE.
        type(register, R.id.et_ver_code, "");
        click(register, R.id.btn_get_verification_code);
        pressDialogButton(R.id.btn_neg);
        assertEquals("", StandIn.smsCode(PHONE));
        // Registering with the code still empty shows the format error.
        click(register, R.id.btn_register_right_now);
        assertTrue(dialogText().contains(register.getString(R.string.str_ver_code_format_error)));

        // 已注册的号码：服务的回答
        type(register, R.id.et_user_tele, "13900139000");
        // The confirmation comes first; only after btn_pos does the service reply that the number
        // is taken.
        click(register, R.id.btn_get_verification_code);
        pressDialogButton(R.id.btn_pos);
        assertTrue(answer().contains("该手机号已注册"));

        type(register, R.id.et_user_tele, PHONE);
        requestCode(register, PHONE);
        String code = StandIn.smsCode(PHONE);
        // Picks a six-digit code that surely differs from the real one: if the real code is
        // 000000, 111111 is typed instead.
        type(register, R.id.et_ver_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.btn_register_right_now);
        // This wrong-code reply arrives as a toast, not a dialog, so the test polls the latest
        // toast.
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.et_ver_code, code);
        click(register, R.id.btn_register_right_now);
        RegisterInputPassActivity pass = next(RegisterInputPassActivity.class);
        // A five-character password fails the format check before the repeat is compared.
        typePassword(pass, R.id.et_pass, "12345");
        click(pass, R.id.btn_sure);
        assertTrue(dialogText().contains(pass.getString(R.string.str_pass_format_error)));
        // A repeat that differs gives a toast rather than a dialog on this screen.
        typePasswordsAndConfirm(pass, PASS, NEW_PASS);
        assertEquals(pass.getString(R.string.str_repeat_pass_error), ShadowToast.getTextOfLatestToast());

        // 服务拒绝或答不上：只有提示，加载框关掉
        StandIn.addAccount(PHONE, PASS);
        typePasswordsAndConfirm(pass, PASS, PASS);
        waitUntil(() -> pass.getString(R.string.str_register_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The same fields are sent again with the cloud down, which gives the HTTP error toast and
        // again closes the loading dialog.
        StandIn.setCloudDown(true);
        click(pass, R.id.btn_sure);
        waitUntil(() -> pass.getString(R.string.str_http_request_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ******************** 找回密码 ********************

    @Test
    public void findBackPasswordThenOnlyTheNewOneLogsIn() {
        StandIn.addAccount(PHONE, PASS);
        open(MainActivity.class);
        LogonActivity logon = next(LogonActivity.class);
        // The number typed here is carried over to the find screen, since requestCode checks that
        // the confirmation names PHONE without typing it again.
        type(logon, R.id.et_user_name, PHONE);
        click(logon, R.id.btn_find_back_pass);
        FindBackPassActivity find = next(FindBackPassActivity.class);
        requestCode(find, PHONE);
        type(find, R.id.et_ver_code, StandIn.smsCode(PHONE));
        click(find, R.id.btn_next_step);
        FindPassNextActivity reset = next(FindPassNextActivity.class);
        typePasswordsAndConfirm(reset, NEW_PASS, NEW_PASS);
        // Success finishes both the reset screen and the find screen, returning to logon with the
        // modified-success toast.
        waitUntil(reset::isFinishing);
        assertTrue(find.isFinishing());
        assertEquals(logon.getString(R.string.str_modified_success), ShadowToast.getTextOfLatestToast());

        // The old password now fails and only the new one reaches the desktop.
        logIn(logon, PHONE, PASS);
        assertTrue(answer().contains("用户名或密码错误"));
        logIn(logon, PHONE, NEW_PASS);
        desktop();
    }

    @Test
    public void findBackPasswordShowsTheServiceAnswers() {
        StandIn.addAccount(PHONE, PASS);
        open(MainActivity.class);
        LogonActivity logon = next(LogonActivity.class);
        // This number has no account; it is carried to the find screen, and after btn_pos the
        // service says it is not registered.
        type(logon, R.id.et_user_name, "13900139000");
        click(logon, R.id.btn_find_back_pass);
        FindBackPassActivity find = next(FindBackPassActivity.class);
        click(find, R.id.btn_get_verification_code);
        pressDialogButton(R.id.btn_pos);
        assertTrue(answer().contains("该手机号未注册"));

        type(find, R.id.et_user_tele, PHONE);
        requestCode(find, PHONE);
        // Five digits fail the format check locally, before the service is asked.
        type(find, R.id.et_ver_code, "12345");
        click(find, R.id.btn_next_step);
        assertTrue(dialogText().contains(find.getString(R.string.str_ver_code_format_error)));
        String code = StandIn.smsCode(PHONE);
        // As in registration, a six-digit code guaranteed to differ from the real one, which the
        // service rejects in a dialog here.
        type(find, R.id.et_ver_code, code.equals("000000") ? "111111" : "000000");
        click(find, R.id.btn_next_step);
        assertTrue(answer().contains("验证码错误"));

        type(find, R.id.et_ver_code, code);
        click(find, R.id.btn_next_step);
        FindPassNextActivity reset = next(FindPassNextActivity.class);
        // Mismatched new passwords give a dialog on this screen, unlike the toast on the register
        // password screen.
        typePasswordsAndConfirm(reset, NEW_PASS, PASS);
        assertTrue(dialogText().contains(reset.getString(R.string.str_repeat_pass_error)));
    }

    // ******************** 关于：修改密码、版本、帮助、关于我们、注销 ********************

    @Test
    public void changePasswordThenTheNewOneLogsIn() {
        AboutAppActivity about = openAbout();
        click(about, R.id.btn_modify_pass);
        // The old password is asked for in a dialog; setting it on the ShowPassEditText and
        // pressing btn_pos opens ModifyPassActivity and closes that dialog.
        Dialog passDialog = waitForDialog();
        ((ShowPassEditText) passDialog.findViewById(R.id.et_pass)).setText(PASS);
        pressDialogButton(R.id.btn_pos);
        ModifyPassActivity modify = next(ModifyPassActivity.class);
        assertFalse(passDialog.isShowing());
        typePasswordsAndConfirm(modify, NEW_PASS, NEW_PASS);
        // The success message comes in a dialog whose btn_pos finishes the modify screen.
        assertTrue(answer().contains(modify.getString(R.string.str_pass_modified)));
        pressDialogButton(R.id.btn_pos);
        assertTrue(modify.isFinishing());

        // Logging in afresh with NEW_PASS shows that the service took the change.
        logIn(open(LogonActivity.class), PHONE, NEW_PASS);
        desktop();
    }

    @Test
    public void changePasswordChecksTheOldAndTheNewOne() {
        AboutAppActivity about = openAbout();
        click(about, R.id.btn_modify_pass);
        Dialog passDialog = waitForDialog();
        ShowPassEditText oldPass = passDialog.findViewById(R.id.et_pass);
        // Three characters fail the length check before the service is asked.
        oldPass.setText("123");
        // performClick returns true only when a click listener ran, so this also checks that
        // btn_pos has one.
        assertTrue(passDialog.findViewById(R.id.btn_pos).performClick());
        assertTrue(dialogText().contains(about.getString(R.string.str_pass_length)));
        // A long enough but wrong password goes to the service, which answers with the
        // validation-failed text.
        oldPass.setText("wrongpass");
        assertTrue(passDialog.findViewById(R.id.btn_pos).performClick());
        assertTrue(answer().contains(about.getString(R.string.str_validate_failed)));

        oldPass.setText(PASS);
        assertTrue(passDialog.findViewById(R.id.btn_pos).performClick());
        ModifyPassActivity modify = next(ModifyPassActivity.class);
        // A new password equal to the old one is refused with a toast.
        typePasswordsAndConfirm(modify, PASS, PASS);
        assertEquals(modify.getString(R.string.str_old_not_equals_new), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkAppVersion() {
        AboutAppActivity about = openAbout();
        click(about, R.id.btn_update);
        // With no newer version set, the reply says the app is current.
        assertTrue(answer().contains(about.getString(R.string.str_it_is_the_newest)));

        // A minor bump to 1.1.0 gives a dialog naming V1.1.0 whose negative button closes it.
        StandIn.setNewestAppVersion("1.1.0");
        click(about, R.id.btn_update);
        String text = answer();
        assertTrue(text, text.contains("版本号：V1.1.0"));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick());
        // Idling the looper lets the dismissal run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(update.isShowing());

        // 主版本号变了：强制升级，没有取消
        StandIn.setNewestAppVersion("2.0.0");
        click(about, R.id.btn_update);
        assertTrue(answer().contains("版本号：V2.0.0"));
        update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() != View.VISIBLE);
        assertFalse(shadowOf(update).isCancelable());
        // Only that the positive click runs is checked; what it starts is not asserted.
        assertTrue(update.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();

        // With the cloud down, the check ends in the version error text.
        StandIn.setCloudDown(true);
        click(about, R.id.btn_update);
        assertTrue(answer().contains(about.getString(R.string.str_check_app_version_error)));
    }

    @Test
    public void helpListsTheQuestions() {
        click(openAbout(), R.id.btn_help);
        HelpActivity help = next(HelpActivity.class);
        ListView list = view(help, R.id.lv_help);
        // Only a non-empty list is required, not any particular entries.
        assertTrue(list.getAdapter().getCount() > 0);
    }

    @Test
    public void aboutUsShowsTheVersion() {
        click(openAbout(), R.id.btn_about_us);
        AboutUsActivity us = next(AboutUsActivity.class);
        // Expects V1.0.0, which is below the 1.1.0 and 2.0.0 that checkAppVersion treats as newer.
        assertEquals("V1.0.0", textIn(us, R.id.tv_version));
    }

    @Test
    public void logoutThenTheNextStartAsksForCredentials() {
        AboutAppActivity about = openAbout();
        click(about, R.id.btn_logout);
        assertTrue(dialogText().contains(about.getString(R.string.str_sure_to_logout)));
        // Declining keeps About open; confirming leads to logon, and a fresh start of MainActivity
        // goes to logon again, so the stored login was cleared.
        pressDialogButton(R.id.btn_neg);
        assertFalse(about.isFinishing());
        click(about, R.id.btn_logout);
        pressDialogButton(R.id.btn_pos);
        next(LogonActivity.class);
        open(MainActivity.class);
        next(LogonActivity.class);
    }

    // ******************** 辅助 ********************

    /** Started with stored credentials, the user opens About from the desktop. */
    private static AboutAppActivity openAbout() {
        // With credentials stored beforehand, MainActivity is expected to go straight to the
        // desktop without the logon screen.
        storeAccount();
        open(MainActivity.class);
        click(desktop(), R.id.view_about_app);
        return next(AboutAppActivity.class);
    }

    /** The desktop opens; with no router bound it leads on to the bind prompt at once. */
    private static MainDesktopActivity desktop() {
        // Both screens must be reached in this order; the desktop is returned because callers
        // click on it, not on the prompt.
        MainDesktopActivity desktop = next(MainDesktopActivity.class);
        next(PromptBindRouterActivity.class);
        return desktop;
    }

    private static void logIn(LogonActivity logon, String name, String pass) {
        // Values are passed through untrimmed and unchecked so that the tests can exercise the
        // screen's own checks on blank or short input.
        type(logon, R.id.et_user_name, name);
        typePassword(logon, R.id.et_user_pass, pass);
        click(logon, R.id.btn_logon);
    }

    /** Types the new password and its repeat, then confirms. */
    private static void typePasswordsAndConfirm(Activity screen, String pass, String repeat) {
        typePassword(screen, R.id.et_pass, pass);
        typePassword(screen, R.id.et_pass_repeat, repeat);
        click(screen, R.id.btn_sure);
    }

    /** Asks for a code for the number in the field, confirms it and waits for the code's countdown. */
    private static void requestCode(Activity activity, String phone) {
        click(activity, R.id.btn_get_verification_code);
        // The confirmation must contain str_send_to_this_number followed directly by the number,
        // which lets callers check a number carried over from another screen.
        assertTrue(dialogText().contains(activity.getString(R.string.str_send_to_this_number) + phone));
        pressDialogButton(R.id.btn_pos);
        TextView remain = view(activity, R.id.tv_sms_remain);
        // The remain text gaining the str_remain_sms prefix marks that the service answered, so
        // callers can read the code next.
        waitUntil(() -> remain.getText().toString().startsWith(activity.getString(R.string.str_remain_sms)));
    }

    /** The text of the dialog that answers a request, once the progress dialog has gone. */
    private static String answer() {
        // Waiting until the newest dialog is no longer a ProgressDialog keeps dialogText from
        // returning the loading text instead of the reply.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogText();
    }
}
