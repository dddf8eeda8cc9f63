/*
 * Robolectric tests of the colour bulb's scene action editor. GlobalData.addActionDev is set to a
 * Wi-Fi RGBW bulb before the activity is built, so the editor starts with that bulb chosen. One
 * test checks the words under the mode, sunlight and power controls and the labels beside both
 * bars. The other drags brightness to zero and checks that the bar and the bulb's stored state
 * both end at 1. Each test tears its controller down through pause, stop and destroy.
 */
package com.sylarex.newthinker.action;

import static com.sylarex.newthinker.bulb.SmartBulbControlActivityTest.assertWord;
import static com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A colour bulb's scene action editor: its controls carry the bulb page's words. */
@RunWith(RobolectricTestRunner.class)
public class AddSmartBulbActionActivityTest extends TremoteBase {

    @Test
    public void everyControlCarriesItsWordAndEachBarItsLabel() {
        GlobalData.addActionDev = bindWifi(SylarexType.RGBW_BULB);
        // setup() runs create, start and resume, and the explicit intent gives the activity a
        // launching intent.
        ActivityController<AddSmartBulbActionActivity> controller = Robolectric.buildActivity(AddSmartBulbActionActivity.class,
                new Intent(context, AddSmartBulbActionActivity.class)).setup();
        idle();
        AddSmartBulbActionActivity editor = controller.get();
        assertWord(editor.findViewById(R.id.modeImgv), R.string.label_mode);
        assertWord(editor.findViewById(R.id.sunlightImgv), R.string.text_bulb_sunlight_mode);
        assertWord(editor.findViewById(R.id.switchImgv), R.string.label_power);
        assertBeside(editor.findViewById(R.id.brightnessBar), context.getString(R.string.label_led_brightness));
        assertBeside(editor.findViewById(R.id.colorTemperatureBar), context.getString(R.string.label_color_temperature));
        // Destroying the activity keeps it from lingering into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void brightnessDraggedToZeroSendsTheOneTheBarShows() {
        GlobalData.addActionDev = bindWifi(SylarexType.RGBW_BULB);
        ActivityController<AddSmartBulbActionActivity> controller = Robolectric.buildActivity(AddSmartBulbActionActivity.class,
                new Intent(context, AddSmartBulbActionActivity.class)).setup();
        idle();
        SeekBar bar = controller.get().findViewById(R.id.brightnessBar);
        // setProgress alone does not end a drag; the next line calls the stop-tracking listener by
        // hand, as a finger lifting would.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        // Zero is raised to the minimum of 1 on the bar itself.
        assertEquals(1, bar.getProgress());
        // The value sent matches the bar: a drag to 0 becomes 1 in both places.
        assertEquals(1, sdk.singleHandle.getColorBulbState(homeId, GlobalData.addActionDev.mDeviceId).mBrightness);
        controller.pause().stop().destroy();
    }
}
