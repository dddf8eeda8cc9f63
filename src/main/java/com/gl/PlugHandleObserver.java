/*
 * Results of the Wi-Fi socket requests: switching, timers, delay, cycle timers and action history.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Callbacks for socket results; all nine are abstract, so a subclass must implement each one.
 */
public abstract class PlugHandleObserver {
    /**
     * Every callback except onPlugDoubleClickResponse starts with a StateType, followed by the
     * home id and device id of the socket.
     */
    public abstract void onPlugCtrlResponse(StateType state, String homeId, int deviceId, PlugCtrlBackInfo info);

    public abstract void onPlugPushSwitchResponse(StateType state, String homeId, int deviceId, byte onOff);

    /**
     * This is the only callback without a StateType; it carries just the home id and device id.
     */
    public abstract void onPlugDoubleClickResponse(String homeId, int deviceId);

    public abstract void onGetPlugTimerListResponse(StateType state, String homeId, int deviceId, ArrayList<PlugTimerInfo> timers);

    public abstract void onPlugTimerActionResponse(StateType state, String homeId, int deviceId, PlugTimerActionAckInfo ack);

    public abstract void onPlugDelayResponse(StateType state, String homeId, int deviceId, PlugDelayBackInfo info);

    public abstract void onPlugCycleArmListGet(StateType state, String homeId, int deviceId, ArrayList<PlugCycleArmInfo> list);

    /**
     * Reports the socket's answer as a PlugCycleArmSetAck, apart from the StateType of the
     * request.
     */
    public abstract void onPlugCycleArmSet(StateType state, String homeId, int deviceId, PlugCycleArmSetAck ack);

    public abstract void onPlugGetActRecord(StateType state, String homeId, int deviceId, ArrayList<PlugActRecord> records);
}
