/*
 * Results of the control-centre requests: linked devices, alarm closing and the location host's
 * arm state.
 */
package com.gl;

import java.util.ArrayList;

public abstract class CenterHandleObserver {
    public abstract void fromDeviceCenterLinkGet(StateType state, String homeId, int deviceId, ArrayList<CenterLinkInfo> links);

    public abstract void deviceCloseAlarmResp(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceLocationState(StateType state, String homeId, LocationStateAction action, boolean autoAlarm);
}
