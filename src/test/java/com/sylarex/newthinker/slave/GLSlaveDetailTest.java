package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 45: the generic sub-device page renames a sub-device (24 bytes at most) and deletes it from the hub. */
@RunWith(RobolectricTestRunner.class)
public class GLSlaveDetailTest extends SlaveSimTestBase {

    private void rename(GLSlaveDetail activity, String name) {
        activity.findViewById(R.id.rl_dev_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
    }

    @Test
    public void subDeviceIsRenamedThenDeleted() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000007", "Hub");
        DeviceInfo sw = addSlave(hub, SlaveType.FB1_2, "Hall");
        GlobalData.editHost = sw;
        GLSlaveDetail activity = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));

        rename(activity, "abcdefghijklmnopqrstuvwxy");
        assertEquals(context.getString(R.string.text_number_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("Hall", device(sw.mDeviceId).mName);
        rename(activity, "Hall light");
        assertEquals("Hall light", device(sw.mDeviceId).mName);

        activity.findViewById(R.id.btn_del_dev).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The hub's answer reaches the page while it is finishing.
        idle();
        untilFinished(activity);
        assertNull(device(sw.mDeviceId));
    }

    @Test
    public void fullBatteryShowsAsAHundredPercent() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000017", "Hub");
        GlobalData.editHost = addSlave(hub, SlaveType.SMOKE_SENSOR, "Kitchen");
        GLSlaveDetail activity = open(GLSlaveDetail.class, new Intent(context, GLSlaveDetail.class));
        assertEquals("100%", ((TextView) activity.findViewById(R.id.item_smokesensor_power)).getText().toString());
    }
}
