/*
 * Drives the login screen against the SDK with accounts registered through the base class. Each
 * test types into the username and password fields, taps login and idles the main looper. It then
 * reads the outcome from hasLogin(), the started activity, toasts, dialogs, or the shared
 * preferences the screen writes. The open() helper stores a push token first, since without one
 * the screen asks for confirmation before signing in; one test bypasses it to show that question.
 * Two tests poll the looper because their answers arrive later than a single idle() pass.
 */
package com.sylarex.newthinker.loginandregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.queeclink.home.R;
import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the login screen, and the checks it makes before and after the SDK call. */
@RunWith(RobolectricTestRunner.class)
public class SylaRexLoginActivityTest extends AccountScreenTestBase {

    private SylaRexLoginActivity open() {
        // A push token is present, so no "no token" question comes first.
        SharePrefUtil.putString(app, "devToken", "token");
        return open(SylaRexLoginActivity.class);
    }

    /**
     * Sets both fields on every call, even to an empty password, so the text of an earlier attempt
     * never carries over.
     */
    private void login(SylaRexLoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(user);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        idle();
    }

    @Test
    public void rightPasswordOpensMainAndRemembersTheAccount() {
        String account = newEmail();
        register(account, "secret1");
        SylaRexLoginActivity activity = open();
        // Ticking remember-password before login is what makes the next screen refill the
        // password.
        activity.findViewById(R.id.checkBox_remember_pass).performClick();
        login(activity, account, "secret1");

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(sdk.api.hasLogin());
        // The screen keeps the signed-in account under "account" and marks HAS_LOGIN in the shared
        // preferences.
        assertEquals(account, SharePrefUtil.getString(app, "account", ""));
        assertTrue(SharePrefUtil.getBoolean(app, "HAS_LOGIN", false));
        // The next login screen shows the account and its remembered password.
        SylaRexLoginActivity again = open();
        assertEquals(account, ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        assertEquals("secret1", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // Each filled value reads its label beside it.
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(again.findViewById(R.id.et_username), app.getString(R.string.label_account));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(again.findViewById(R.id.et_password), app.getString(R.string.label_password));
    }

    @Test
    public void rememberedPasswordIsNotKeptAsTyped() {
        String account = newEmail();
        register(account, "secret1");
        SylaRexLoginActivity activity = open();
        activity.findViewById(R.id.checkBox_remember_pass).performClick();
        login(activity, account, "secret1");

        // The remembered password is stored under the account name plus "password2020". The value
        // must be non-empty and must not contain the typed text, yet the reopened screen shows
        // "secret1", so the screen turns the stored value back into the password.
        String kept = SharePrefUtil.getString(app, account + "password2020", "");
        assertFalse(kept.isEmpty() || kept.contains("secret1"));
        assertEquals("secret1", ((EditText) open().findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheErrorDialogAndStays() {
        String account = newEmail();
        register(account, "secret1");
        SylaRexLoginActivity activity = open();
        login(activity, account, "secret9");

        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.text_user_login_err), shadowOf(dialog).getTitle().toString());
        // No activity is started and the screen stays open, so the user can try again.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertFalse(sdk.api.hasLogin());
    }

    @Test
    public void badInputIsRefusedBeforeTheSdk() {
        String account = newEmail();
        register(account, "secret1");
        SylaRexLoginActivity activity = open();
        // The screen checks in this order: account format, then an empty password, then the length
        // ("abc12" has five characters). None of these reaches a sign-in.
        login(activity, "not an account", "secret1");
        assertEquals(app.getString(R.string.text_no_phonemail_desc), ShadowToast.getTextOfLatestToast());
        login(activity, account, "");
        assertEquals(app.getString(R.string.text_input_pwd), ShadowToast.getTextOfLatestToast());
        login(activity, account, "abc12");
        assertEquals(app.getString(R.string.text_input_psw_length_small), ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.api.hasLogin());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPushTokenLoginWaitsForConfirmation() {
        String account = newEmail();
        register(account, "secret1");
        // Opened without the helper, so no devToken exists (set-up cleared the prefs) and the
        // login waits on a dialog.
        SylaRexLoginActivity activity = open(SylaRexLoginActivity.class);
        login(activity, account, "secret1");
        // Until the dialog's positive button is tapped, no session exists.
        assertFalse(sdk.api.hasLogin());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sdk.api.hasLogin());
    }

    @Test
    public void weChatCodeWhoseTokenCannotBeFetchedSaysTheNetworkFailed() throws InterruptedException {
        open();
        // WeChat answered the sign-in with a code; its OAuth server cannot be reached from here.
        broadcast.LocalBroadcastHelper.getInstance(app).sendBroadcast(new android.content.Intent("getWxCodeOk").putExtra("code", "code1"));
        // Polls up to 100 times, 50 ms apart (about 5 s), running the looper each time, and stops
        // at the first toast.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(app.getString(R.string.network_error_retry_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterThreeWrongPasswordsTheImageCodeIsAskedAndChecked() throws InterruptedException {
        String account = newEmail();
        register(account, "secret1");
        SylaRexLoginActivity activity = open();
        // Each wrong attempt shows the error dialog. Dismissing it keeps the next attempt's dialog
        // the latest one.
        for (int i = 0; i < 3; i++) {
            login(activity, account, "secret9");
            ShadowDialog.getLatestDialog().dismiss();
        }
        // After three failures even the right password is refused, and the image code row appears.
        login(activity, account, "secret1");
        assertFalse(sdk.api.hasLogin());
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.ll_img_code).getVisibility());
        // The cloud draws the code the account must type.
        android.widget.ImageView picture = activity.findViewById(R.id.iv_img_code);
        // Same polling as the WeChat test, up to about 5 s, until the picture has a drawable.
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap();
        // Four digits side by side: a wide picture.
        assertTrue(code.getWidth() > 2 * code.getHeight());

        ((EditText) activity.findViewById(R.id.et_img_code)).setText(((com.gl.sim.SimApi) sdk.api).imageCode(account));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.et_img_code), app.getString(R.string.label_picture_code));
        // With the text SimApi.imageCode gives for this account typed in, the right password now
        // signs in.
        login(activity, account, "secret1");
        assertTrue(sdk.api.hasLogin());
    }
}
