/*
 * Results of the Smart Pi timer requests.
 */
package com.gl;

import java.util.ArrayList;

/**
 * The list reply gives SmartPiTimerSimple items and the detail reply gives one SmartPiTimerFull.
 * Both set forms share the one set callback, which returns the SingleTimerActionType.
 */
public abstract class SmartPiHandleObserver {
    public abstract void fromDeviceSmartPiTimerList(StateType state, String homeId, int deviceId, ArrayList<SmartPiTimerSimple> timers);

    public abstract void fromDeviceSmartPiTimerDetail(StateType state, String homeId, int deviceId, SmartPiTimerFull timer);

    public abstract void fromDeviceSmartPiTimerSet(StateType state, String homeId, int deviceId, SingleTimerActionType action);
}
