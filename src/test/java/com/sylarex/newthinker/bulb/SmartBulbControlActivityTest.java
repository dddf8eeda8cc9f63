/*
 * Tests the bulb control page and its details page against the simulated SDK. Each test binds a
 * Wi-Fi RGBW bulb as GlobalData.editHost and builds the page with Robolectric. It then clicks or
 * touches controls and reads the bulb's resulting state back from the SDK through state(). The
 * first test checks labels, the mode picker's layout, the power toggle, the sunlight preset, the
 * brightness bar's lowest value and an offline bulb. The second follows the title bar's settings
 * word to the details page and checks that each value sits beside its label.
 */
package com.sylarex.newthinker.bulb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.gl.ColorBulbState;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.BulbColor;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.BulbModeType;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The bulb page switches the bulb and applies the sunlight preset through the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SmartBulbControlActivityTest extends TremoteBase {

    @Test
    public void powerAndSunlightPresetReachTheBulb() {
        // state() looks the bulb up by editHost's device id, so the bound device is stored there
        // before the page is built and set up to resumed.
        GlobalData.editHost = bindWifi(SylarexType.RGBW_BULB);
        ActivityController<SmartBulbControlActivity> controller = Robolectric.buildActivity(SmartBulbControlActivity.class).setup();
        SmartBulbControlActivity activity = controller.get();
        // Every action in these tests is followed by idle() before its checks.
        idle();
        // Mode, sunlight and power carry their words; each bar its label beside it.
        assertWord(activity.findViewById(R.id.modeImgv), R.string.label_mode);
        assertWord(activity.findViewById(R.id.sunlightImgv), R.string.text_bulb_sunlight_mode);
        assertWord(activity.findViewById(R.id.switchImgv), R.string.label_power);
        assertBeside(activity.findViewById(R.id.brightnessBar), context.getString(R.string.label_led_brightness));
        assertBeside(activity.findViewById(R.id.colorTemperatureBar), context.getString(R.string.label_color_temperature));
        // The mode picker shows its modes with no empty heading row.
        activity.findViewById(R.id.modeImgv).performClick();
        idle();
        // The picker dialog's title view exists but must not be shown.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.title).isShown());
        // Each mode name breaks only at a space or hyphen ("Three-c / olour jump" was cut), and the pictures line up.
        ViewGroup modes = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.item_list);
        // Nine mode rows are expected.
        assertEquals(9, modes.getChildCount());
        for (int i = 0; i < modes.getChildCount(); i++) {
            android.widget.TextView name = modes.getChildAt(i).findViewById(R.id.item_name);
            // Every line but the last is checked. The character just before that line's end must
            // be in " -", or indexOf gives -1 and the check fails. So "Three-" then "colour jump"
            // passes, while "Three-c" then "olour jump" fails on 'c'. The text is the failure
            // message.
            for (int line = 0; line < name.getLineCount() - 1; line++) {
                assertTrue(name.getText().toString(), " -".indexOf(name.getText().charAt(name.getLayout().getLineEnd(line) - 1)) >= 0);
            }
            // Each row's icon top must equal row 0's icon top.
            assertEquals(modes.getChildAt(0).findViewById(R.id.item_icon).getTop(), modes.getChildAt(i).findViewById(R.id.item_icon).getTop());
        }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.switchImgv).performClick();
        idle();
        // The first tap turns the bulb on, so it starts off here; the second tap turns it off
        // again.
        assertTrue(state().mOnOff);
        activity.findViewById(R.id.switchImgv).performClick();
        idle();
        assertFalse(state().mOnOff);

        activity.findViewById(R.id.sunlightImgv).performClick();
        idle();
        ColorBulbState bulb = state();
        // The preset turns the bulb back on, although the last tap left it off.
        assertTrue(bulb.mOnOff);
        assertEquals(BulbModeType.SUNLIGHT.getMode(), bulb.mMode);
        // Red and blue are compared with entries 1 and 3 of the preset array, and brightness is
        // expected at full 100.
        assertEquals(BulbColor.SUNLIGHT[1], bulb.mRed);
        assertEquals(BulbColor.SUNLIGHT[3], bulb.mBlue);
        assertEquals(100, bulb.mBrightness);
        // The upright brightness bar released at its bottom: the bar and the bulb both go to the lowest brightness, 1.
        android.widget.SeekBar bar = activity.findViewById(R.id.brightnessBar);
        // The down and up both land at half the width and at y equal to the full height, the bar's
        // bottom edge, 20 ms apart. On this upright bar that is the lowest end, which gives 1
        // rather than 0.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight(), 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight(), 0));
        idle();
        assertEquals(1, bar.getProgress());
        assertEquals(1, state().mBrightness);
        // An offline bulb takes no command: it stays on.
        ((com.gl.sim.SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        activity.findViewById(R.id.switchImgv).performClick();
        idle();
        assertTrue(state().mOnOff);
        // The page is taken through pause, stop and destroy so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void settingsWordOpensDetailsWithEachValueBesideItsLabel() {
        GlobalData.editHost = bindWifi(SylarexType.RGBW_BULB);
        ActivityController<SmartBulbControlActivity> controller = Robolectric.buildActivity(SmartBulbControlActivity.class).setup();
        idle();
        ArrayList<View> settings = new ArrayList<>();
        // Only the title view's subtree is searched for views whose text contains the settings
        // word. The first match must exist and be shown before it is clicked.
        controller.get().findViewById(R.id.title).findViewsWithText(settings, context.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the title bar's settings control has no word", !settings.isEmpty() && settings.get(0).isShown());
        settings.get(0).performClick();
        // The click's started intent is read back without running it, and the details page is then
        // built from that intent so its extras carry over.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ColorBulbDetailAty.class.getName(), next.getComponent().getClassName());

        ActivityController<ColorBulbDetailAty> details = Robolectric.buildActivity(ColorBulbDetailAty.class, next).setup();
        idle();
        ColorBulbDetailAty page = details.get();
        assertBeside(page.findViewById(R.id.text_online), context.getString(R.string.text_ez_device_state));
        assertBeside(page.findViewById(R.id.text_host_name), context.getString(R.string.text_dev_name));
        assertBeside(page.findViewById(R.id.room_name), context.getString(R.string.text_room));
        assertBeside(page.findViewById(R.id.version), context.getString(R.string.label_firmware_version));
        assertBeside(page.findViewById(R.id.ip_show), context.getString(R.string.label_ip_address));
        assertBeside(page.findViewById(R.id.mac_show), context.getString(R.string.label_mac_address));
        // The details page is torn down before the bulb page that started it.
        details.pause().stop().destroy();
        controller.pause().stop().destroy();
    }

    /** A control's word is shown with it (in its parent); also for the bulb's scene action editor. */
    public static void assertWord(View control, int word) {
        // The word is resolved through the control's own context.
        String text = control.getContext().getString(word);
        ArrayList<View> found = new ArrayList<>();
        ((ViewGroup) control.getParent()).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first match must be shown; the word itself is the failure message.
        assertTrue(text, !found.isEmpty() && found.get(0).isShown());
    }

    private ColorBulbState state() {
        // Reads the live bulb state from the SDK for the current home and the bound device's id.
        return sdk.singleHandle.getColorBulbState(homeId, GlobalData.editHost.mDeviceId);
    }
}
