/*
 * Opens UnknownDeviceDetailAty for a SYLAREX device whose sub-type lies past every SylarexType,
 * and checks with assertBeside that each value view sits next to its label.
 */
package com.sylarex.newthinker.activity;

import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.HomeScreensTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device of a kind this app does not know opens the unknown-device page. */
@RunWith(RobolectricTestRunner.class)
public class UnknownDeviceDetailAtyTest extends HomeScreensTestBase {

    @Test
    public void unknownDevicePageShowsEachValueBesideItsLabel() {
        signUp();
        HomeInfo home = createHome("Villa");
        // values().length is one more than the highest ordinal, so the sub-type matches no known
        // SylarexType.
        GlobalData.editHost = addDevice(home, DeviceMainType.SYLAREX, SylarexType.values().length, 0, "Gadget");
        UnknownDeviceDetailAty page = open(UnknownDeviceDetailAty.class);
        assertBeside(page.findViewById(R.id.text_host_name), text(R.string.text_dev_name));
        assertBeside(page.findViewById(R.id.room_name), text(R.string.text_room));
        assertBeside(page.findViewById(R.id.text_online), text(R.string.text_ez_device_state));
        assertBeside(page.findViewById(R.id.version), text(R.string.label_firmware_version));
        assertBeside(page.findViewById(R.id.ip_show), text(R.string.label_ip_address));
        assertBeside(page.findViewById(R.id.mac_show), text(R.string.label_mac_address));
    }
}
