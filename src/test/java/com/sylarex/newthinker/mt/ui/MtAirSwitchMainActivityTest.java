package com.sylarex.newthinker.mt.ui;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 69: the air switch page turns the selected circuit on, then (reading its new state) off again. */
@RunWith(RobolectricTestRunner.class)
public class MtAirSwitchMainActivityTest extends TremoteBase {

    @Test
    public void switchButtonTogglesTheSelectedCircuit() {
        sdk.roomHandle.roomDeviceSet(homeId, ActionFullType.INSERT, new DeviceBaseInfo(0, "Breaker", DeviceMainType.MT,
                "A1B2C3D4E5F6", 1, 0, "A1B2C3D4E5F6", "", "", 0, 0));
        idle();
        List<DeviceInfo> all = sdk.roomHandle.getDeviceListAll(homeId);
        GlobalData.editHost = all.get(all.size() - 1);
        MtAirSwitchMainActivity activity = Robolectric.buildActivity(MtAirSwitchMainActivity.class).setup().get();
        idle();
        assertEquals(0, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);

        toggle(activity);
        assertEquals(0x40000000, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
        toggle(activity);
        assertEquals(0, GlobalData.mtStateInfoList.get(0).mALM & 0x40000000);
    }

    private void toggle(MtAirSwitchMainActivity activity) {
        activity.findViewById(R.id.switchImgv).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
