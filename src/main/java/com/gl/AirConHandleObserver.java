/*
 * Callbacks of the AC manager handle: timer list and timer set results.
 */
package com.gl;

import java.util.ArrayList;

public abstract class AirConHandleObserver {
    public abstract void fromDeviceAcManageTimerList(StateType state, String homeId, int deviceId, ArrayList timers);

    public abstract void fromDeviceAcManageTimerSet(StateType state, String homeId, int deviceId, ActionFullType action);
}
