package com.sylarex.newthinker.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.gl.DeviceInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.scene.SceneTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.wx.wheelview.socket.widget.WheelView;

/** Job 75: a device action picked on its action screen is stored in the scene and carried out when the scene runs. */
@RunWith(RobolectricTestRunner.class)
public class SceneActionTest extends SceneTestBase {

    @Test
    public void sirenActionSoundsForItsSecondsWhenTheSceneRuns() {
        DeviceInfo siren = addSlave(SlaveType.SIREN, "Siren");
        GlobalData.addActionDev = siren;
        GlobalData.macroFullInfo = scene("Alarm", false);
        AddSirenActionAty screen = Robolectric.buildActivity(AddSirenActionAty.class,
                new Intent().putExtra("fromType", (byte) 1)).setup().get();
        ((WheelView) screen.findViewById(R.id.wheel_sec)).setCurrentItem(29);
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals(12, shadowOf(screen).getResultCode());
        assertEquals(30, sdk.actionUtil.getSirenSecond(GlobalData.macroFullInfo.mActions.get(0).mValue));

        // Editing the action shows its stored duration.
        AddSirenActionAty edit = Robolectric.buildActivity(AddSirenActionAty.class,
                new Intent().putExtra("fromType", (byte) 1).putExtra("isEdit", true).putExtra("edPosition", 0)).setup().get();
        assertEquals("30", ((TextView) edit.findViewById(R.id.text_alarm_duration)).getText().toString());

        int macroId = saveScene(GlobalData.macroFullInfo);
        sdk.macroHandle.macroExecuteReq(homeId, macroId);
        idle();
        assertTrue(sdk.slaveHandle.getSlaveState(homeId, siren.mDeviceId).mSwitchA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(sdk.slaveHandle.getSlaveState(homeId, siren.mDeviceId).mSwitchA);
    }
}
