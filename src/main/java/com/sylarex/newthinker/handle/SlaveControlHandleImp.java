/*
 * Receives the results of direct sub-device control (light switches, curtains, air-conditioner
 * panels) and of multi-control groups, and turns them into local broadcasts: a control result
 * answers as "deviceStateCtrl" with "homeId" and "deviceId", the group list is stored in
 * GlobalData.lightMutiCtrlInfoList before "LightMultCtrlGet" goes out, and a group change answers
 * as "LightMultCtrlSet".
 */
package com.sylarex.newthinker.handle;

import android.content.Context;
import android.content.Intent;

import com.gl.ActionFullType;
import com.gl.LightMultCtrlInfo;
import com.gl.SlaveControlObserver;
import com.gl.StateType;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.start.CrashApplication;

import java.util.ArrayList;

import app.sdk.callback.ApiManager;

//子设备控制处理实现
public class SlaveControlHandleImp extends SlaveControlObserver {
    private Context context;

    /** ApiManager hands this observer no context: it answers through the application's. */
    public SlaveControlHandleImp() {
        this.context = CrashApplication.getInstance();
    }

    @Override
    public void ctrlLightSwitchResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void thinkerCtrlCurtainResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void toAcPanelCtrlResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void deviceLightMultCtrlGetResp(StateType state, String homeId, int deviceId, ArrayList<LightMultCtrlInfo> list) {
        if (state == StateType.OK) {
            GlobalData.lightMutiCtrlInfoList = list;
        }
        ApiManager.sendStateBroadcast(context, state, "LightMultCtrlGet", device(homeId, deviceId), null);
    }

    @Override
    public void deviceLightMultCtrlSetResp(StateType state, String homeId, int deviceId, ActionFullType action) {
        Intent intent = device(homeId, deviceId);
        intent.putExtra("action", action.ordinal());
        ApiManager.sendStateBroadcast(context, state, "LightMultCtrlSet", intent, null);
    }

    private static Intent device(String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }
}
