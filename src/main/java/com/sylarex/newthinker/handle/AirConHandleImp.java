/*
 * Receives air conditioner timer list and timer set callbacks from the native library and ignores
 * both, as the two overrides are empty.
 */
package com.sylarex.newthinker.handle;

import com.gl.ActionFullType;
import com.gl.AirConHandleObserver;
import com.gl.StateType;

import java.util.ArrayList;

//空调管理处理实现
public class AirConHandleImp extends AirConHandleObserver {
    @Override
    public void fromDeviceAcManageTimerList(StateType type, String uid, int deviceId, ArrayList arrayList) {

    }

    @Override
    public void fromDeviceAcManageTimerSet(StateType type, String uid, int deviceId, ActionFullType actionFullType) {

    }
}
