package com.sylarex.newthinker.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MemberInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.SlaveSimTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 52: a BLE location part carried by a member is first unbound from that member, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class PartBindManagerAtyTest extends SlaveSimTestBase {

    private MemberInfo owner() {
        return sdk.homeHandle.getHomeMemberList(home.mHomeId).get(0);
    }

    @Test
    public void boundPartIsUnboundThenDeleted() {
        DeviceInfo part = addDevice(DeviceMainType.SYLAREX, SylarexType.ACCESSORY.ordinal(), "blepart00000001", "Tag");
        MemberInfo owner = owner();
        owner.mAccessory = part.mMd5;
        sdk.homeHandle.homeMemberSetReq(home.mHomeId, "modify", owner);
        idle();
        GlobalData.editHost = part;

        PartBindManagerAty activity = open(PartBindManagerAty.class, new Intent(context, PartBindManagerAty.class));
        assertEquals(account, ((TextView) activity.findViewById(R.id.text_bind_menber)).getText().toString());

        activity.findViewById(R.id.bnt_del).performClick();
        untilFinished(activity);
        idle();
        assertEquals("", owner().mAccessory);
        assertNull(device(part.mDeviceId));
    }
}
