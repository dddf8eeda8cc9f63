/*
 * Timers of a Smart Pi remote host.
 */
package com.gl;

/**
 * Set requests take a SingleTimerActionType, UPDATE or DELETE. The full form adds a
 * SmartPiTimerFull, and toDeviceSmartPiTimerDetail fetches one timer by its int id.
 */
public abstract class SmartPiHandle {
    public abstract void init(SmartPiHandleObserver observer);

    public abstract byte toDeviceSmartPiTimerList(String homeId, int deviceId);

    public abstract byte toDeviceSmartPiTimerSetSimple(String homeId, int deviceId, SingleTimerActionType action, SmartPiTimerSimple timer);

    public abstract byte toDeviceSmartPiTimerDetail(String homeId, int deviceId, int timerId);

    public abstract byte toDeviceSmartPiTimerSetFull(String homeId, int deviceId, SingleTimerActionType action, SmartPiTimerSimple timer, SmartPiTimerFull full);
}
