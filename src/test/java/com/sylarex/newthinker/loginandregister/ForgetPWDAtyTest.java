/*
 * Drives the password reset screen against the SDK, through the pager pages this file reaches: 0
 * the reset-type choice, 1 the phone code, 2 the e-mail request and 3 the new password. Each test
 * opens ForgetPWDAty through the base class, taps through its pages, and checks toasts, the page
 * index and what the SDK then accepts. Phone accounts are first registered through the SDK's
 * verify-code sequence. The SimApi cast reads back each code the SDK issued, so the screen can be
 * fed the right one. Tests that need the phone path set GlobalData.companyType themselves, and the
 * base class puts the saved value back after each test.
 */
package com.sylarex.newthinker.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.gl.AppType;
import com.gl.CompanyType;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterType;
import com.gl.UserLoginState;
import com.gl.VerifyCodeActionType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.login.password.ConfirmPasswordFragment;
import app.login.password.InputEmailFragment;
import app.login.password.PhoneVerifyFragment;
import app.login.password.ResetTypeFragment;

/** A new password through the phone's verify code, the e-mail request, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPWDAtyTest extends AccountScreenTestBase {

    /**
     * Registers a phone account in the order the SDK expects: ask for a register code, verify it
     * with the code SimApi reports, then register. idle() after each call lets the SDK's answer
     * land before the next step runs. The number is "138" plus the first eight digits of
     * System.nanoTime(), 11 characters in all; for example a nanoTime of 123456789012345 gives
     * 13812345678.
     */
    private String phoneAccount(String password) {
        String phone = "138" + String.valueOf(System.nanoTime()).substring(0, 8);
        sdk.userHandle.userGetVerifyCode(phone, VerifyCodeActionType.REGISTER, LanguageType.ENGLISH, GlobalData.companyType);
        idle();
        sdk.userHandle.userVerifyVc(phone, ((SimApi) sdk.api).lastVerifyCode(phone), VerifyCodeActionType.REGISTER,
                GlobalData.companyType);
        idle();
        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.PHONE, phone, password, 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        return phone;
    }

    /**
     * Returns the status the SDK left in GlobalData.loginAckInfo once the main looper has run, so
     * a test can compare the old password with the new one.
     */
    private UserLoginState login(String account, String password) {
        sdk.userHandle.userLogin(new LoginInfo(account, password, "", "", PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1", "u", "", "", "0", "", AppType.SYLAREX_SMART));
        idle();
        return GlobalData.loginAckInfo.getStatus();
    }

    @Test
    public void phoneCodeSetsANewPassword() {
        // The phone path is reached with this company type; emailOnlyBuildsAskForTheResetMail
        // leaves the type as set-up found it, and there the screen opens straight on page 2.
        GlobalData.companyType = CompanyType.SYLAREX;
        String phone = phoneAccount("secret1");
        ForgetPWDAty activity = open(ForgetPWDAty.class);
        assertEquals(0, currentPage(activity));
        page(activity, ResetTypeFragment.class).findViewById(R.id.text_phone_user).performClick();
        assertEquals(1, currentPage(activity));

        View phonePage = page(activity, PhoneVerifyFragment.class);
        // The get-code key says what it does before any tap; the number it serves stands above the code box.
        assertEquals(app.getString(R.string.text_register_get_code), ((android.widget.TextView) phonePage.findViewById(R.id.getcode)).getText().toString());
        // The parents are compared because each field sits in its own row: the phone row's bottom
        // must not pass the top of the code row.
        assertTrue(((View) phonePage.findViewById(R.id.telephone_number).getParent()).getBottom() <= ((View) phonePage.findViewById(R.id.code).getParent()).getTop());
        // The sent-code tip leaves no empty line before Next until a code is sent.
        assertEquals(View.GONE, phonePage.findViewById(R.id.verify_send_tip).getVisibility());
        type(phonePage, R.id.telephone_number, phone);
        phonePage.findViewById(R.id.getcode).performClick();
        idle();
        assertEquals(app.getString(R.string.text_please_look_msg_get_code), ShadowToast.getTextOfLatestToast());
        // The tip names the number with its middle four digits hidden.
        assertEquals(app.getString(R.string.text_please_input) + phone.substring(0, 3) + "****" + phone.substring(7)
                + app.getString(R.string.text_receiver_code), ((android.widget.TextView) phonePage.findViewById(R.id.verify_send_tip)).getText().toString());
        // lastVerifyCode gives the code the SDK has just issued for this number, so the screen is
        // fed the right code.
        type(phonePage, R.id.code, String.valueOf(((SimApi) sdk.api).lastVerifyCode(phone)));
        // The typed number and code each stand beside their label.
        HomeScreensTestBase.assertBeside(phonePage.findViewById(R.id.telephone_number), app.getString(R.string.label_phone_number));
        HomeScreensTestBase.assertBeside(phonePage.findViewById(R.id.code), app.getString(R.string.label_verification_code));
        phonePage.findViewById(R.id.next).performClick();
        idle();
        // Page 3 follows page 1 directly; the e-mail page at index 2 is passed over on the phone
        // path.
        assertEquals(3, currentPage(activity));

        View last = page(activity, ConfirmPasswordFragment.class);
        type(last, R.id.psw, "secret2");
        type(last, R.id.psw_again, "secret2");
        HomeScreensTestBase.assertBeside(last.findViewById(R.id.psw), app.getString(R.string.label_password));
        HomeScreensTestBase.assertBeside(last.findViewById(R.id.psw_again), app.getString(R.string.label_password_again));
        // The new password and its repeat are hidden as on the login screen (the same page serves sign-up).
        assertTrue(((android.widget.EditText) last.findViewById(R.id.psw)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertTrue(((android.widget.EditText) last.findViewById(R.id.psw_again)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        last.findViewById(R.id.next).performClick();
        idle();
        assertEquals(app.getString(R.string.text_change_psw_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The old password now gets ERR and the new one OK, which shows the SDK stored the change
        // and the toast is not the only effect.
        assertEquals(UserLoginState.ERR, login(phone, "secret1"));
        assertEquals(UserLoginState.OK, login(phone, "secret2"));
    }

    @Test
    public void resetOfTheSignedInAccountEndsItsSessionAtTheLoginScreen() {
        GlobalData.companyType = CompanyType.SYLAREX;
        String phone = phoneAccount("secret1");
        // Signing in first makes the account being reset the one with the live session, which the
        // test expects the reset to end.
        login(phone, "secret1");
        com.sylarex.newthinker.activity.MainActivity main = open(com.sylarex.newthinker.activity.MainActivity.class);
        com.sylarex.newthinker.account.AccountInfoActivity info = open(com.sylarex.newthinker.account.AccountInfoActivity.class);
        info.findViewById(R.id.password_modify_item).performClick();
        // The reset screen is opened from the intent AccountInfoActivity started, so it carries
        // whatever that entry point puts in it.
        ForgetPWDAty activity = open(ForgetPWDAty.class, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity());
        page(activity, ResetTypeFragment.class).findViewById(R.id.text_phone_user).performClick();
        View phonePage = page(activity, PhoneVerifyFragment.class);
        type(phonePage, R.id.telephone_number, phone);
        phonePage.findViewById(R.id.getcode).performClick();
        idle();
        type(phonePage, R.id.code, String.valueOf(((SimApi) sdk.api).lastVerifyCode(phone)));
        phonePage.findViewById(R.id.next).performClick();
        idle();
        View last = page(activity, ConfirmPasswordFragment.class);
        type(last, R.id.psw, "secret2");
        type(last, R.id.psw_again, "secret2");
        last.findViewById(R.id.next).performClick();
        idle();
        // The ended session closes the app's pages for one login screen, where the new password signs in.
        assertTrue(activity.isFinishing() && info.isFinishing() && main.isFinishing());
        java.util.List<android.content.Intent> logins = new java.util.ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so this loop drains every start
        // recorded on main and keeps those aimed at the login screen. Exactly one must remain.
        for (android.content.Intent next; (next = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(SylaRexLoginActivity.class.getName())) {
                logins.add(next);
            }
        }
        assertEquals(1, logins.size());
        // With a push token stored, the login screen signs in at once and asks no confirmation
        // question first (see withoutPushTokenLoginWaitsForConfirmation).
        com.sylarex.newthinker.utils.SharePrefUtil.putString(app, "devToken", "token");
        SylaRexLoginActivity loginScreen = open(SylaRexLoginActivity.class, logins.get(0));
        ((android.widget.EditText) loginScreen.findViewById(R.id.et_username)).setText(phone);
        ((android.widget.EditText) loginScreen.findViewById(R.id.et_password)).setText("secret2");
        loginScreen.findViewById(R.id.btn_login).performClick();
        idle();
        assertTrue(sdk.api.hasLogin());
    }

    @Test
    public void unknownOrBadPhoneNumbersGetNoCode() {
        GlobalData.companyType = CompanyType.SYLAREX;
        ForgetPWDAty activity = open(ForgetPWDAty.class);
        page(activity, ResetTypeFragment.class).findViewById(R.id.text_phone_user).performClick();
        View phonePage = page(activity, PhoneVerifyFragment.class);
        // Only seven digits: the number is refused with the format error toast.
        type(phonePage, R.id.telephone_number, "1380000");
        phonePage.findViewById(R.id.getcode).performClick();
        idle();
        assertEquals(app.getString(R.string.text_input_phone_error), ShadowToast.getTextOfLatestToast());
        // A well-formed 11-character number with no account behind it. The SDK answers that it is
        // not registered, and lastVerifyCode's -1 shows no code was issued for it.
        String unknown = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(phonePage, R.id.telephone_number, unknown);
        phonePage.findViewById(R.id.getcode).performClick();
        idle();
        assertEquals(app.getString(R.string.text_this_user_no_register), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, ((SimApi) sdk.api).lastVerifyCode(unknown));
        // Both refusals leave the pager on the phone page.
        assertEquals(1, currentPage(activity));
    }

    @Test
    public void emailOnlyBuildsAskForTheResetMail() {
        String account = newEmail();
        register(account, "secret1");
        ForgetPWDAty activity = open(ForgetPWDAty.class);
        // With the company type left as set-up found it, the screen skips the reset-type choice
        // and opens on the e-mail page.
        assertEquals(2, currentPage(activity));
        View mailPage = page(activity, InputEmailFragment.class);
        type(mailPage, R.id.user, "nobody");
        mailPage.findViewById(R.id.next).performClick();
        // No idle() comes before this check: the format error toast is already there straight
        // after the click.
        assertEquals(app.getString(R.string.text_input_email_error), ShadowToast.getTextOfLatestToast());
        // -1 means no code was ever issued for that string.
        assertEquals(-1, ((SimApi) sdk.api).lastVerifyCode("nobody"));

        type(mailPage, R.id.user, account);
        HomeScreensTestBase.assertBeside(mailPage.findViewById(R.id.user), app.getString(R.string.label_email));
        mailPage.findViewById(R.id.next).performClick();
        // This toast is read before idle(). The next one appears only after the looper has run and
        // the SDK has issued its code, and the screen then finishes.
        assertEquals(app.getString(R.string.text_email_reset_pwd), ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(((SimApi) sdk.api).lastVerifyCode(account) > 0);
        assertEquals(app.getString(R.string.text_already_send_email_again_pwd), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
