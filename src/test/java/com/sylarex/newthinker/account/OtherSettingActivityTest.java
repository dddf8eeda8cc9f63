/*
 * Robolectric tests of the settings page and the language list, run against the fake SDK from
 * AccountScreenTestBase. The page shows the language stored in the account's UserSettingInfo, set
 * through sdk.userHandle. It reads that setting again when the language screen returns. The
 * language list fills asynchronously, ticks the account's language and asks for confirmation
 * before any change. The temperature unit is stored in shared preferences under "TEM_UNIT", so a
 * newly opened page shows the same unit.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.gl.LanguageType;
import com.gl.UserSettingInfo;
import com.queeclink.home.R;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings page shows the account's language from the SDK and stores the temperature unit. */
@RunWith(RobolectricTestRunner.class)
public class OtherSettingActivityTest extends AccountScreenTestBase {

    /**
     * Reads the text of a TextView by id; it fails with a ClassCastException if the view is not a
     * TextView, and with a NullPointerException if the id is absent.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void languageComesFromTheAccountSetting() {
        // The account must exist before its setting can be written.
        signedInAccount();
        sdk.userHandle.userSettingInfoUpdateReq(new UserSettingInfo(LanguageType.TRADITIONAL_CHINESE, "", ""));
        // Lets the settings request finish on the main looper before the page opens, so the page
        // reads Traditional Chinese.
        idle();
        OtherSettingActivity activity = open(OtherSettingActivity.class);
        // A second idle delivers the page's own load of the setting to its text view.
        idle();
        assertEquals(app.getString(R.string.action_traditional_chiness), text(activity, R.id.language_type_tv));
        // Each value stands in its row beside its label, under a tip that says what the row sets.
        org.junit.Assert.assertSame(activity.findViewById(R.id.language_btn), activity.findViewById(R.id.language_type_tv).getParent());
        // assertSame on the parent proves that the value text is a direct child of the clickable
        // row, not merely somewhere near it.
        org.junit.Assert.assertSame(activity.findViewById(R.id.tem_unit_btn), activity.findViewById(R.id.tem_unit_tv).getParent());
        assertEquals(app.getString(R.string.text_language_tip), text(activity, R.id.language_type_tip));
        assertEquals(app.getString(R.string.text_tem_unit_tip), text(activity, R.id.tem_unit_tip));
        // Guards against tip wording that stops on a dangling " in".
        org.junit.Assert.assertFalse("the tip is left hanging", text(activity, R.id.tem_unit_tip).endsWith(" in"));

        // Back from the language screen the setting is read again.
        sdk.userHandle.userSettingInfoUpdateReq(new UserSettingInfo(LanguageType.ENGLISH, "", ""));
        // The account now says English while the page still shows Traditional Chinese; only a
        // fresh read can change it.
        idle();
        activity.findViewById(R.id.language_btn).performClick();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        // The result code is 0, Activity.RESULT_CANCELED, and the data is null, so the page
        // re-reads the setting even when the language screen is cancelled.
        org.robolectric.Shadows.shadowOf(activity).receiveResult(started, 0, null);
        idle();
        assertEquals(app.getString(R.string.action_english), text(activity, R.id.language_type_tv));
    }

    @Test
    public void languageListComesFromTheCloudAndTicksTheAccountsLanguage() throws InterruptedException {
        signedInAccount();
        sdk.userHandle.userSettingInfoUpdateReq(new UserSettingInfo(LanguageType.ENGLISH, "", ""));
        idle();
        com.sylarex.newthinker.devinfo.LanguageSetAty screen = open(com.sylarex.newthinker.devinfo.LanguageSetAty.class);
        androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.language_list);
        // Polls at most 100 times with 50 ms sleeps (about 5 s) while the list stays empty. Each
        // pass idles the main looper to deliver results posted from other threads. If the list
        // never fills, the count check below fails.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        // Measuring and laying out at 480 by 800 gives the list real child views, without which
        // findViewByPosition returns null.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Three languages, with English in position 2.
        assertEquals(3, list.getAdapter().getItemCount());
        android.view.View english = list.getLayoutManager().findViewByPosition(2);
        assertEquals("English", ((TextView) english.findViewById(R.id.name)).getText().toString());
        // The account's language is ticked, the others are not.
        org.junit.Assert.assertNotNull(english.findViewById(R.id.btn).getBackground());
        // A null background marks an unticked row; the account's English row has one.
        org.junit.Assert.assertNull(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn).getBackground());
        // Tapping a language asks to change to it; the confirm button says so.
        tapRow(list, 0);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Change", ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Dismissed first so getLatestDialog below returns the dialog raised by the touch.
        ask.dismiss();
        // A finger on another row's box asks the same; after Cancel only the account's language shows chosen, no square beside any.
        android.view.View first = list.getLayoutManager().findViewByPosition(0);
        android.view.View box = first.findViewById(R.id.btn);
        // Box centre in list coordinates: the row's offset in the list plus the box's offset in
        // its parent plus half its size. For example, row left 0 + box left 420 + 40/2 gives x =
        // 440.
        float x = first.getLeft() + box.getLeft() + box.getWidth() / 2f;
        float y = first.getTop() + box.getTop() + box.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // A DOWN and then an UP 10 ms later at the same point make a tap that the list passes on
        // to the box under it.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is Cancel.
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // After Cancel the box must not stay checked from the tap, and the row's icon stays
        // hidden.
        org.junit.Assert.assertFalse(((android.widget.CheckBox) box).isChecked());
        org.junit.Assert.assertFalse(first.findViewById(R.id.icon).isShown());
    }

    @Test
    public void fahrenheitChoiceIsStoredAndShownNextTime() {
        signedInAccount();
        OtherSettingActivity activity = open(OtherSettingActivity.class);
        // With nothing stored, Celsius is shown.
        assertEquals(app.getString(R.string.text_celsius_unit), text(activity, R.id.tem_unit_tv));
        activity.findViewById(R.id.tem_unit_btn).performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // Row 1 of the unit dialog's list is Fahrenheit.
        tapRow((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.home_list), 1);
        // The default of 0 means Celsius when the key is absent; Fahrenheit is stored as 1.
        assertEquals(1, SharePrefUtil.getInt(app, "TEM_UNIT", 0));
        assertEquals(app.getString(R.string.text_fahrenheit_unit), text(activity, R.id.tem_unit_tv));
        // A freshly opened page reads the stored preference, not the first page's state.
        assertEquals(app.getString(R.string.text_fahrenheit_unit), text(open(OtherSettingActivity.class), R.id.tem_unit_tv));
    }
}
