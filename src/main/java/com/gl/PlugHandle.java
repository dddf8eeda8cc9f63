/*
 * Wi-Fi socket requests: switching, timers, delay, cycle timers, action history and the cached
 * socket state.
 */
package com.gl;

/**
 * Abstract socket API: init takes the PlugHandleObserver, getPlugState returns a PlugCtrlBackInfo
 * directly, and every other request returns a byte, while results reach the observer's callbacks.
 */
public abstract class PlugHandle {
    public abstract void init(PlugHandleObserver observer);

    /**
     * Returns the socket state synchronously, unlike checkPlugState, which returns only a byte.
     */
    public abstract PlugCtrlBackInfo getPlugState(String homeId, int deviceId);

    public abstract byte checkPlugState(String homeId, int deviceId);

    public abstract byte plugCtrl(String homeId, int deviceId, PlugCtrlState state);

    public abstract byte plugPushSwitch(String homeId, int deviceId, byte type, byte onOff);

    public abstract byte getPlugTimerList(String homeId, int deviceId);

    public abstract byte plugTimerAction(String homeId, int deviceId, PlugTimerActionInfo info);

    public abstract byte plugDelayAct(String homeId, int deviceId, PlugDelayAction action, PlugDelayInfo info);

    public abstract byte plugCycleArmListGet(String homeId, int deviceId);

    public abstract byte plugCycleArmSet(String homeId, int deviceId, PlugCycleArmInfo info);

    public abstract byte plugGetActRecord(String homeId, int deviceId);
}
