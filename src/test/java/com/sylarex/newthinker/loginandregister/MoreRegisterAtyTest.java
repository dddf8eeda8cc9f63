/*
 * Drives the registration screen's pager, page 0 (InputPhoneNumber) taking the account and the
 * terms tick, page 1 (VerifyCodeFragment) the phone code, page 2 (ConfirmPasswordFragment) the
 * password and its repeat. An e-mail account goes from page 0 straight to page 2, and a phone
 * account goes through page 1. On success the screen finishes with result code 2 and the account
 * under the "userName" extra, read through the activity's shadow. enterAccount and enterPasswords
 * each submit their page, idle the main looper and assert the label beside each filled field.
 */
package com.sylarex.newthinker.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.gl.CompanyType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.loginandregister.fragment.InputPhoneNumber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.login.password.ConfirmPasswordFragment;
import password.VerifyCodeFragment;

/** Registering by e-mail or phone through the register pages, and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class MoreRegisterAtyTest extends AccountScreenTestBase {

    private MoreRegisterAty open() {
        return open(MoreRegisterAty.class);
    }

    /**
     * Ticks the terms box on every call before Next, so each test reaches the account checks with
     * the terms already agreed.
     */
    private void enterAccount(MoreRegisterAty activity, String account) {
        View first = page(activity, InputPhoneNumber.class);
        // The terms box says what ticking it means.
        assertEquals(app.getString(R.string.text_agree_terms), ((android.widget.CheckBox) first.findViewById(R.id.checkBox)).getText().toString());
        ((android.widget.CheckBox) first.findViewById(R.id.checkBox)).setChecked(true);
        type(first, R.id.user, account);
        HomeScreensTestBase.assertBeside(first.findViewById(R.id.user), app.getString(R.string.label_account));
        HomeScreensTestBase.assertBeside(first.findViewById(R.id.text_identify), app.getString(R.string.label_server_phone_id));
        first.findViewById(R.id.next).performClick();
        idle();
    }

    /**
     * The page is found by fragment class and not by pager position, so the helper can be called
     * again after a refusal, as the mismatched-password test does three times.
     */
    private void enterPasswords(MoreRegisterAty activity, String password, String again) {
        View last = page(activity, ConfirmPasswordFragment.class);
        type(last, R.id.psw, password);
        type(last, R.id.psw_again, again);
        // Once typed, the two rows of dots say which is the password and which its repeat.
        HomeScreensTestBase.assertBeside(last.findViewById(R.id.psw), app.getString(R.string.label_password));
        HomeScreensTestBase.assertBeside(last.findViewById(R.id.psw_again), app.getString(R.string.label_password_again));
        last.findViewById(R.id.next).performClick();
        idle();
    }

    @Test
    public void emailRegistrationReturnsTheNewAccountToLogin() {
        // On a Chinese system the page links the in-app privacy policy: it has its title bar and back arrow.
        java.util.Locale system = java.util.Locale.getDefault();
        // The default locale is changed only inside try, and finally restores it, so the rest of
        // this test and later tests see the system locale again.
        java.util.Locale.setDefault(java.util.Locale.CHINA);
        try {
            MoreRegisterAty terms = open();
            page(terms, InputPhoneNumber.class).findViewById(R.id.privacy_policy).performClick();
            // The policy screen is opened from the intent the register screen started when its
            // link was tapped.
            PrivacyPolicyActivity policy = open(PrivacyPolicyActivity.class, shadowOf(terms).getNextStartedActivity());
            android.view.ViewGroup bar = policy.findViewById(R.id.title);
            // Child 1 of the title bar holds the title text and child 0 is the back arrow, whose
            // click must finish the policy screen.
            assertEquals(app.getString(R.string.label_privacy_policy), ((android.widget.TextView) bar.getChildAt(1)).getText().toString());
            bar.getChildAt(0).performClick();
            assertTrue(policy.isFinishing());
        } finally {
            java.util.Locale.setDefault(system);
        }
        String account = newEmail();
        MoreRegisterAty activity = open();
        // Elsewhere no agreement is needed: the user agreement's link is hidden with the privacy policy's.
        assertFalse(page(activity, InputPhoneNumber.class).findViewById(R.id.user_protocol_rl).isShown());
        // Nothing stands below the terms box then, and the box points at nothing below it.
        assertFalse(((android.widget.CheckBox) page(activity, InputPhoneNumber.class).findViewById(R.id.checkBox)).getText().toString().contains("below"));
        enterAccount(activity, account);
        assertEquals(2, currentPage(activity));
        enterPasswords(activity, "secret1", "secret1");

        // An e-mail registration ends on a dialog; the result is checked only after its positive
        // button is tapped.
        AlertDialog mailHint = (AlertDialog) ShadowDialog.getLatestDialog();
        mailHint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(account, shadowOf(activity).getResultIntent().getStringExtra("userName"));
        assertTrue(activity.isFinishing());
        // The new account signs in.
        sdk.userHandle.userLogin(new com.gl.LoginInfo(account, "secret1", "", "", com.gl.PhoneSystemType.SYS_ANDROID,
                GlobalData.companyType, false, "1", "u", "", "", "0", "", com.gl.AppType.SYLAREX_SMART));
        idle();
        // Signing in through the SDK shows the account exists with the password typed on the
        // register pages.
        assertTrue(sdk.api.hasLogin());
    }

    @Test
    public void phoneRegistrationGoesThroughTheVerifyCode() {
        GlobalData.companyType = CompanyType.SYLAREX;
        // An 11-character number: "139" plus the first eight digits of System.nanoTime().
        String phone = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        MoreRegisterAty activity = open();
        enterAccount(activity, phone);
        assertEquals(1, currentPage(activity));

        View codePage = page(activity, VerifyCodeFragment.class);
        codePage.findViewById(R.id.getcode).performClick();
        idle();
        assertEquals(View.VISIBLE, codePage.findViewById(R.id.verify_send_tip).getVisibility());
        // Once a code is sent, the tip is shown and the get-code key is disabled.
        assertFalse(codePage.findViewById(R.id.getcode).isEnabled());
        int code = ((SimApi) sdk.api).lastVerifyCode(phone);
        // Types a wrong code, one above the issued code: for example 482913 becomes 482914, and
        // 999999 becomes 100000 rather than 1000000.
        type(codePage, R.id.code, String.valueOf(code == 999999 ? 100000 : code + 1));
        codePage.findViewById(R.id.next).performClick();
        idle();
        assertEquals(app.getString(R.string.text_code_err), ShadowToast.getTextOfLatestToast());
        // The wrong code keeps the pager on the code page.
        assertEquals(1, currentPage(activity));
        type(codePage, R.id.code, String.valueOf(code));
        HomeScreensTestBase.assertBeside(codePage.findViewById(R.id.code), app.getString(R.string.label_verification_code));
        codePage.findViewById(R.id.next).performClick();
        idle();
        assertEquals(2, currentPage(activity));

        enterPasswords(activity, "secret1", "secret1");
        // No dialog is tapped on the phone path: the result is already set straight after the
        // passwords.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(phone, shadowOf(activity).getResultIntent().getStringExtra("userName"));
    }

    @Test
    public void mismatchedOrShortPasswordsAndTakenAccountsAreRefused() {
        String account = newEmail();
        register(account, "secret1");
        MoreRegisterAty activity = open();
        // Not a Chinese system: the hidden tip leaves no gap above the account field.
        assertEquals(0, page(activity, InputPhoneNumber.class).findViewById(R.id.user).getTop());
        // The address fails the format check, and the pager stays on page 0.
        enterAccount(activity, "not-an-address");
        assertEquals(app.getString(R.string.text_input_email_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, currentPage(activity));

        enterAccount(activity, account);
        // The checks come in order: the repeat must match, then the length, and only then does the
        // SDK's answer on the taken account appear.
        enterPasswords(activity, "secret1", "secret2");
        assertEquals(app.getString(R.string.text_input_psw_no_difference), ShadowToast.getTextOfLatestToast());
        // "abc12" has five characters, too short for the screen.
        enterPasswords(activity, "abc12", "abc12");
        assertEquals(app.getString(R.string.text_input_psw_length_small), ShadowToast.getTextOfLatestToast());
        enterPasswords(activity, "secret1", "secret1");
        // Both passwords now pass, so the refusal comes from the account already being registered,
        // and the screen stays open.
        assertEquals(app.getString(R.string.text_user_already_register), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
