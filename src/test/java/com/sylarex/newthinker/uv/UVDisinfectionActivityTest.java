package com.sylarex.newthinker.uv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.gl.SylarexType;
import com.queeclink.home.R;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotecontrol.TremoteBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 68: the lamp's timing sheet sets a 15-minute run on the lamp; early stop switches it off. */
@RunWith(RobolectricTestRunner.class)
public class UVDisinfectionActivityTest extends TremoteBase {

    @Test
    public void timingSheetSetsTheRunTimeAndStopSwitchesOff() {
        GlobalData.editHost = bindWifi(SylarexType.UV_DISINFECTION);
        UVDisinfectionActivity activity = Robolectric.buildActivity(UVDisinfectionActivity.class).setup().get();
        idle();

        activity.findViewById(R.id.disinfectionSwitchBtn).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.timingFifteenMinBtn).performClick();
        idle();
        assertEquals(15 * 60, GlobalData.plugDelayBack.mPlugAllState.get(0).mPlugDelay);
        assertEquals(activity.getString(R.string.text_operate_success), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        activity.findViewById(R.id.earlyStopBtn).performClick();
        idle();
        assertFalse(sdk.plugHandle.getPlugState(homeId, GlobalData.editHost.mDeviceId).getPlugOneState());
        assertTrue(activity.findViewById(R.id.DisinfectingStateLayout).getVisibility() != android.view.View.VISIBLE);
    }
}
