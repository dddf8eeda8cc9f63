/*
 * Robolectric tests that press the digit buttons of the passcode keypad in its set, change and
 * close modes. After each entry they check the prompt text, the md5 hash stored under "safekey" in
 * shared preferences, the result code and whether the screen finishes. The mode comes from the
 * "key" extra. Closing the lock also goes through the settings screen: it starts the keypad for a
 * result and, once fed code 1005, clears "isopen". Fingerprint tests make Robolectric's keyguard
 * and fingerprint shadows report a usable reader. They switch fingerprint unlock on in settings,
 * restart through StartActivity to see the lock accept a finger, then switch it off again.
 */
package com.sylarex.newthinker.activity;

import static com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.queeclink.home.R;
import com.sylarex.newthinker.account.SafeLockSetActivity;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.start.StartActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

/** Setting, changing and closing the app-lock passcode on the keypad, and fingerprint unlock. */
@RunWith(RobolectricTestRunner.class)
public class SafeLockActivityTest extends AccountScreenTestBase {

    /**
     * Indexed by digit value, so the button at index n must be the key for n.
     */
    private static final int[] KEYS = {R.id.keyboard_zero, R.id.keyboard_one, R.id.keyboard_two, R.id.keyboard_three,
            R.id.keyboard_four, R.id.keyboard_five, R.id.keyboard_six, R.id.keyboard_seven, R.id.keyboard_eight,
            R.id.keyboard_nine};

    /**
     * The mode strings these tests use are "isSetLockKey" and "isLockChange"; the settings screen
     * passes "isCloseLockKey" itself.
     */
    private SafeLockActivity keypad(String mode) {
        return open(SafeLockActivity.class, new Intent(app, SafeLockActivity.class).putExtra("key", mode));
    }

    /**
     * Digits only: c - '0' maps '0'..'9' to 0..9, and any other character falls outside KEYS and
     * throws ArrayIndexOutOfBoundsException.
     */
    private static void press(SafeLockActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            activity.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /**
     * The keypad's instruction line, which changes after each complete entry.
     */
    private String prompt(SafeLockActivity activity) {
        return ((TextView) activity.findViewById(R.id.key_text)).getText().toString();
    }

    @Test
    public void samePasscodeTwiceIsStored() {
        SafeLockActivity activity = keypad("isSetLockKey");
        // Four presses make one entry: the prompt already asks for the repeat.
        press(activity, "1234");
        assertEquals(app.getString(R.string.text_register_hint_passwd2), prompt(activity));
        press(activity, "1234");
        // Only the hash is stored, and the screen ends with result code 1001.
        assertEquals(SafeLockActivity.md5("1234"), SharePrefUtil.getString(app, "safekey", ""));
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void differentRepeatIsRefusedAndBothAreAskedAgain() {
        SafeLockActivity activity = keypad("isSetLockKey");
        press(activity, "1234");
        press(activity, "5678");
        // A mismatched repeat stores nothing. Both entries are asked again, so two further entries
        // of 5678 are needed to store it.
        assertEquals("", SharePrefUtil.getString(app, "safekey", ""));
        assertEquals(app.getString(R.string.text_input_psw_no_difference), prompt(activity));
        assertFalse(activity.isFinishing());
        press(activity, "5678");
        press(activity, "5678");
        assertEquals(SafeLockActivity.md5("5678"), SharePrefUtil.getString(app, "safekey", ""));
    }

    @Test
    public void changeNeedsTheOldPasscodeAndAMatchingRepeat() {
        // Seeds an existing passcode hash so the change mode has an old passcode to check.
        SharePrefUtil.putString(app, "safekey", SafeLockActivity.md5("1111"));
        SafeLockActivity activity = keypad("isLockChange");
        press(activity, "2222");
        // A wrong old passcode keeps the keypad on the first step.
        assertEquals(app.getString(R.string.text_wrong_password), prompt(activity));
        press(activity, "1111");
        assertEquals(app.getString(R.string.Enter_your_new_passcode), prompt(activity));
        press(activity, "2468");
        assertEquals(app.getString(R.string.text_admin_new2), prompt(activity));
        press(activity, "2460");
        // A mismatched repeat leaves the old hash in place.
        assertEquals(app.getString(R.string.text_input_psw_no_difference), prompt(activity));
        assertEquals(SafeLockActivity.md5("1111"), SharePrefUtil.getString(app, "safekey", ""));
        // Only the new passcode and its repeat are asked again.
        press(activity, "2468");
        press(activity, "2468");
        assertEquals(SafeLockActivity.md5("2468"), SharePrefUtil.getString(app, "safekey", ""));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheLockNeedsThePasscodeAndClearsTheSetting() {
        SharePrefUtil.putString(app, "safekey", SafeLockActivity.md5("1357"));
        SharePrefUtil.putBoolean(app, "isopen", true);
        SafeLockSetActivity settings = open(SafeLockSetActivity.class);
        // This phone has no fingerprint reader: the fingerprint row and its switch (which says what it does) are hidden.
        assertFalse(settings.findViewById(R.id.finger_switch).isShown());
        assertEquals(app.getString(R.string.label_fingerprint_unlock), ((TextView) settings.findViewById(R.id.finger_switch)).getText().toString());
        // The close button starts the keypad for a result in close mode.
        settings.findViewById(R.id.close_btn).performClick();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("isCloseLockKey", started.getStringExtra("key"));

        SafeLockActivity activity = open(SafeLockActivity.class, started);
        press(activity, "1358");
        // A wrong passcode only changes the prompt; the lock stays open and the keypad stays on
        // screen.
        assertEquals(app.getString(R.string.tips_wifi_wrongpassword), prompt(activity));
        assertFalse(activity.isFinishing());
        press(activity, "1357");
        assertEquals(1005, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Feeding 1005 back makes settings store "isopen" as false. The default of true in the
        // read shows the value was really written. Settings then finishes with the same code.
        shadowOf(settings).receiveResult(started, 1005, null);
        assertFalse(SharePrefUtil.getBoolean(app, "isopen", true));
        assertEquals(1005, shadowOf(settings).getResultCode());
        assertTrue(settings.isFinishing());
    }

    /** Toggles the fingerprint switch, confirms, and lets a finger pass the fingerprint dialog that opens. */
    private void fingerprintSwitch(SafeLockSetActivity settings, ShadowFingerprintManager reader) {
        // The same steps both turn fingerprint unlock on and off: click the switch, accept the
        // dialog, then pass a finger. The idle lets the fingerprint dialog show before passFinger
        // looks it up.
        settings.findViewById(R.id.finger_switch).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        passFinger(settings, reader);
    }

    private static void passFinger(android.app.Activity screen, ShadowFingerprintManager reader) {
        // The fingerprint dialog is found as the fragment tagged "myFragment".
        DialogFragment dialog = (DialogFragment) screen.getFragmentManager().findFragmentByTag("myFragment");
        assertTrue(dialog.getDialog().isShowing());
        // It says what to do, beside its fingerprint picture.
        assertBeside(dialog.getDialog().findViewById(R.id.fingerprint_icon), screen.getString(R.string.fingerprint_hint));
        reader.authenticationSucceeds();
        // Advances the main looper 1300 ms, so anything the screen schedules after a successful
        // scan within that time runs before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    @Test
    public void fingerprintUnlockIsTurnedOnOpensTheLockAtStartAndIsTurnedOff() {
        // A signed-in account, a stored passcode and an open lock are set before the launcher
        // runs.
        signedInAccount();
        SharePrefUtil.putString(app, "safekey", SafeLockActivity.md5("1357"));
        SharePrefUtil.putBoolean(app, "isopen", true);
        // A secure keyguard, detected hardware and one enrolled fingerprint make the reader
        // usable. Without them the switch stays hidden, as in the closing test.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);

        SafeLockSetActivity settings = open(SafeLockSetActivity.class);
        fingerprintSwitch(settings, reader);
        assertTrue(((Switch) settings.findViewById(R.id.finger_switch)).isChecked());
        // The false default shows the preference was really written as true.
        assertTrue(SharePrefUtil.getBoolean(app, "use_fingerprint_key", false));

        // The app starts again: its lock asks for a finger, which opens the main screen.
        SharePrefUtil.putBoolean(app, "isfisttimeuse", false);
        StartActivity launcher = open(StartActivity.class);
        SafeLockActivity lock = open(SafeLockActivity.class, shadowOf(launcher).getNextStartedActivity());
        passFinger(lock, reader);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());

        settings = open(SafeLockSetActivity.class);
        fingerprintSwitch(settings, reader);
        assertFalse(((Switch) settings.findViewById(R.id.finger_switch)).isChecked());
        // The true default shows the preference was really written as false.
        assertFalse(SharePrefUtil.getBoolean(app, "use_fingerprint_key", true));
    }
}
