/*
 * Results of the low-energy device requests: state, time zone and update flag.
 */
package com.gl;

public abstract class LowEnergyObserver {
    public abstract void onStateGet(StateType state, String homeId, int deviceId);

    public abstract void onTimeZone(StateType state, String homeId, int deviceId, ActionFullType action, int timezone);

    public abstract void onUpdateFlagSet(StateType state, String homeId, int deviceId);
}
