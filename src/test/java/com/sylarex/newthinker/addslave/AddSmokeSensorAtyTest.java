/*
 * Tests hub-scan add screens, with the base class's hub set as GlobalData.addSlaveHost. A smoke
 * sensor is placed nearby and the scan button pressed with the hub offline and then online; only
 * the online scan adds it and closes the screen. The sound-alarm page is checked to keep its IR
 * picture hidden. After 64 relays are scanned onto the hub, the scan instead shows the device-full
 * toast.
 */
package com.sylarex.newthinker.addslave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gl.DeviceInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.sim.SimApi;
import com.queeclink.home.R;
import com.sylarex.newthinker.activity.SecurityTestBase;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The hub scan pairs the smoke sensor waiting in pairing mode; a full hub is reported. */
@RunWith(RobolectricTestRunner.class)
public class AddSmokeSensorAtyTest extends SecurityTestBase {

    /**
     * Counts the devices of the base class's home; each test compares this count before and after
     * a scan.
     */
    private int devices() {
        return sdk.roomHandle.getDeviceListAll(homeId).size();
    }

    @Before
    public void chooseHub() {
        GlobalData.addSlaveHost = hub;
        GlobalData.currentRoom = new RoomInfo(0, "", 0, "", 0);
    }

    @Test
    public void scanPairsASensorAndCloses() {
        int before = devices();
        ((SimApi) sdk.api).placeNearby(SlaveType.SMOKE_SENSOR);
        // setup() drives the activity through create, start and resume so its views exist before
        // they are read.
        AddSmokeSensorAty activity = Robolectric.buildActivity(AddSmokeSensorAty.class).setup().get();
        assertEquals("Search for devices", ((android.widget.TextView) activity.findViewById(R.id.scanf_btn)).getText().toString());
        // An offline hub pairs nothing.
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, false);
        activity.findViewById(R.id.scanf_btn).performClick();
        idle();
        // The count must stay the same while the hub is offline.
        assertEquals(before, devices());
        ((SimApi) sdk.api).setOnline(homeId, hub.mDeviceId, true);
        activity.findViewById(R.id.scanf_btn).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(before + 1, devices());
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        assertEquals(SlaveType.SMOKE_SENSOR, all.get(all.size() - 1).mSlaveType);
    }

    @Test
    public void soundAlarmPageShowsOnlyItsOwnPicture() {
        org.robolectric.android.controller.ActivityController<AddIRSoundAlarmAty> page = Robolectric.buildActivity(AddIRSoundAlarmAty.class,
                new android.content.Intent().putExtra("devType", com.sylarex.newthinker.enumdata.AddDevType.SoundAlarm.ordinal())).setup();
        // isShown also needs the view attached to a window, so it is read before the activity is
        // destroyed.
        boolean irShown = page.get().findViewById(R.id.img_ir).isShown();
        page.pause().stop().destroy();
        assertFalse(irShown);
    }

    @Test
    public void fullHubIsReported() {
        // Each round places one relay nearby and scans directly through the SDK, filling the hub
        // without the screen; one idle after the loop runs all queued answers.
        for (int i = 0; i < 64; i++) {
            ((SimApi) sdk.api).placeNearby(SlaveType.RELAY);
            sdk.slaveHandle.thinkerScanSlaveReq(homeId, hub.mDeviceId, 0, false, (byte) 0);
        }
        idle();
        int before = devices();
        AddSmokeSensorAty activity = Robolectric.buildActivity(AddSmokeSensorAty.class).setup().get();
        activity.findViewById(R.id.scanf_btn).performClick();
        idle();
        // A full hub leaves the screen open.
        assertFalse(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_device_full), ShadowToast.getTextOfLatestToast());
        assertEquals(before, devices());
    }
}
