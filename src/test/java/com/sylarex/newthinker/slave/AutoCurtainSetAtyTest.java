package com.sylarex.newthinker.slave;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 48: a curtain motor on the hub is closed, opened and has its direction reversed from its settings page. */
@RunWith(RobolectricTestRunner.class)
public class AutoCurtainSetAtyTest extends SlaveSimTestBase {

    @Test
    public void curtainClosesOpensAndReverses() {
        DeviceInfo hub = addDevice(DeviceMainType.SYLAREX, SylarexType.THINKER.ordinal(), "hub000000000001", "Hub");
        DeviceInfo curtain = addSlave(hub, SlaveType.CURTAIN, "Curtain");
        AutoCurtainSetAty activity = open(AutoCurtainSetAty.class,
                new Intent(context, AutoCurtainSetAty.class).putExtra("editDevId", curtain.mDeviceId));

        activity.findViewById(R.id.curtain_close).performClick();
        idle();
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        activity.findViewById(R.id.cutain_open).performClick();
        idle();
        assertEquals(0, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);

        // Reversing the motor turns what was open into closed, and the page confirms it.
        activity.findViewById(R.id.curtain_change_dir).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(100, sdk.slaveHandle.getSlaveState(home.mHomeId, curtain.mDeviceId).mCurtainState);
    }
}
