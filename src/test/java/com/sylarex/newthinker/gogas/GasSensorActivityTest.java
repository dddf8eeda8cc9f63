package com.sylarex.newthinker.gogas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.home.HomeScreensTestBase;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The gas guard page shows the open valve and the gas level and closes the valve; a closed valve cannot be opened from the app. */
@RunWith(RobolectricTestRunner.class)
public class GasSensorActivityTest extends SecurityTestBase {

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private boolean valveOpen() {
        return sdk.singleHandle.getGasGuardState(homeId, GlobalData.editHost.mDeviceId).mHandOn;
    }

    @Test
    public void slideClosesTheOpenValve() {
        // A gas guard joins with its valve open.
        GlobalData.editHost = addDevice(DeviceMainType.SYLAREX, SylarexType.GAS_GUARD.ordinal(), "gas" + System.nanoTime());
        GasSensorActivity activity = Robolectric.buildActivity(GasSensorActivity.class).setup().get();
        TextView state = activity.findViewById(R.id.switch_tv);
        View slider = activity.findViewById(R.id.btn_switch);
        assertEquals(activity.getString(R.string.text_gas_switch_on), state.getText().toString());
        // The title bar's settings control carries its word and opens the gas guard's details.
        ArrayList<View> settings = new ArrayList<>();
        activity.findViewById(R.id.title).findViewsWithText(settings, activity.getString(R.string.text_setting), View.FIND_VIEWS_WITH_TEXT);
        assertTrue("the settings control has no word", !settings.isEmpty() && settings.get(0).isShown());
        settings.get(0).performClick();
        assertEquals(GasSensorDetailAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The slider sits in the valve's row, beside the state it changes.
        assertSame(state.getParent(), slider.getParent());
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) slider.getParent()).getOrientation());
        // Gas reaches it: the page shows the level and the alarm.
        ((SimApi) sdk.api).gasLeak(homeId, GlobalData.editHost.mDeviceId, 35);
        idle();
        assertEquals("35%", ((TextView) activity.findViewById(R.id.value)).getText().toString());
        assertEquals(activity.getString(R.string.text_alarm_level_abnormal),
                ((TextView) activity.findViewById(R.id.value_warn)).getText().toString());

        android.widget.ImageView valve = activity.findViewById(R.id.switch_imgv);
        int openMark = com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(valve);
        int openTrack = HomeScreensTestBase.drawn(slider).getPixel(slider.getWidth() - 4, slider.getHeight() / 2);
        tap(slider);
        idle();
        assertFalse(valveOpen());
        assertEquals(activity.getString(R.string.text_gas_switch_off), state.getText().toString());
        // The valve's picture tells closed from open.
        org.junit.Assert.assertNotEquals(openMark, com.sylarex.newthinker.jdplay.JdPlaySpeakerTest.markColour(valve));
        // So does the switch: its track, beside the knob, shows in another colour (a bare knob told neither).
        int closedTrack = HomeScreensTestBase.drawn(slider).getPixel(4, slider.getHeight() / 2);
        assertTrue(openTrack != 0 && closedTrack != 0 && openTrack != closedTrack);

        // Closed: the slider is locked, a second tap sends nothing.
        sdk.singleHandle.gasGuardCtrl(homeId, GlobalData.editHost.mDeviceId, true);
        tap(slider);
        idle();
        assertTrue(valveOpen());
        // An offline gas guard takes no command: its valve stays open.
        ((SimApi) sdk.api).setOnline(homeId, GlobalData.editHost.mDeviceId, false);
        idle();
        tap(slider);
        idle();
        assertTrue(valveOpen());
    }

    @Test
    public void helpPageShowsHowToUseItAndToBindAValveController() {
        GlobalData.editHost = addDevice(DeviceMainType.SYLAREX, SylarexType.GAS_GUARD.ordinal(), "gas" + System.nanoTime());
        GasSensorDetailAty detail = Robolectric.buildActivity(GasSensorDetailAty.class).setup().get();
        // Each value beside its label, as on the other devices' detail pages.
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.room_name), detail.getString(R.string.text_room));
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.dev_name), detail.getString(R.string.text_dev_name));
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.text_curtain_state), detail.getString(R.string.text_ez_device_state));
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.version), detail.getString(R.string.label_firmware_version));
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.ip_show), detail.getString(R.string.label_ip_address));
        HomeScreensTestBase.assertBeside(detail.findViewById(R.id.mac_show), detail.getString(R.string.label_mac_address));
        detail.findViewById(R.id.rl_help).performClick();
        GasHelpActivity help = Robolectric.buildActivity(GasHelpActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.text_gas_help), ((TextView) help.findViewById(R.id.text_gas_help)).getText().toString());
        assertEquals(View.VISIBLE, help.findViewById(R.id.ll_gas_guard_bind_manipulator).getVisibility());
        assertEquals(help.getString(R.string.text_gas_help_bind_manipulator),
                ((TextView) help.findViewById(R.id.text_gas_help_bind_manipulator)).getText().toString());
    }
}
