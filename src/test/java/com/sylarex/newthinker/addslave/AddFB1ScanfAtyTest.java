/*
 * Tests AddFB1ScanfAty opened for the feedback-switch kind, with a THINKER hub set as
 * GlobalData.addSlaveHost. scan() opens the screen, checks its button, checkbox and tip texts,
 * presses search and idles. In the first test an FB1_2 is placed nearby, so the scan adds it under
 * the hub and the screen closes. In the second the hub is first filled with relays, so the scan
 * leaves the screen open, shows the device-full toast and adds nothing.
 */
package com.sylarex.newthinker.addslave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.slave.SlaveSimTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pairing a feedback switch with the hub, and a full hub refusing one more. */
@RunWith(RobolectricTestRunner.class)
public class AddFB1ScanfAtyTest extends SlaveSimTestBase {
    private DeviceInfo hub;

    @Before
    public void hubInRoom() {
        hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000008", "Hub");
        GlobalData.addSlaveHost = hub;
        // The screen takes its target room from GlobalData.currentRoom; a plain room with id 0 is
        // set here.
        GlobalData.currentRoom = new RoomInfo(0, "Room", 0, "", 0);
    }

    private AddFB1ScanfAty scan() {
        AddFB1ScanfAty activity = open(AddFB1ScanfAty.class, new Intent(context, AddFB1ScanfAty.class)
                .putExtra("devType", AddDevType.FeedbackSwitch.ordinal()));
        assertEquals("Search for devices", ((android.widget.TextView) activity.findViewById(R.id.fb1_scanf_btn)).getText().toString());
        // The box sent with the search says what it chooses; the tip names that key, not a scan.
        assertEquals(context.getString(R.string.label_add_with_scenes), ((android.widget.TextView) activity.findViewById(R.id.checkBox)).getText().toString());
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.textView1)).getText().toString().contains("Search for devices"));
        // The click sends the scan; idle() lets its answer arrive before callers check
        // isFinishing.
        activity.findViewById(R.id.fb1_scanf_btn).performClick();
        idle();
        return activity;
    }

    @Test
    public void pairedSubDeviceJoinsTheHub() {
        // The count taken before scanning lets the test prove that exactly one device was added.
        int before = sdk.roomHandle.getDeviceListAll(home.mHomeId).size();
        ((com.gl.sim.SimApi) sdk.api).placeNearby(SlaveType.FB1_2);
        AddFB1ScanfAty activity = scan();
        assertTrue(activity.isFinishing());
        java.util.ArrayList<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(home.mHomeId);
        assertEquals(before + 1, all.size());
        // The new entry carries the hub's md5, showing it was paired under this hub.
        assertEquals(hub.mMd5, all.get(all.size() - 1).mMd5);
        assertEquals(SlaveType.FB1_2, all.get(all.size() - 1).mSlaveType);
    }

    @Test
    public void fullHubRefusesAnotherSubDevice() {
        // Sixty-four relays leave the hub with no free place, which the refusal asserted below
        // expects.
        for (int i = 0; i < 64; i++) {
            addSlave(hub, SlaveType.RELAY, "Relay " + i);
        }
        int before = sdk.roomHandle.getDeviceListAll(home.mHomeId).size();
        AddFB1ScanfAty activity = scan();
        assertFalse(activity.isFinishing());
        assertEquals(context.getString(R.string.text_device_full), ShadowToast.getTextOfLatestToast());
        assertEquals(before, sdk.roomHandle.getDeviceListAll(home.mHomeId).size());
    }
}
