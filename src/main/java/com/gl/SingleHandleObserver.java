/*
 * Reports of stand-alone Wi-Fi devices: LED switch actions, colour temperature, and the timer
 * lists of bulbs, curtains and feedback switches.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Each timer callback in a pair reports the state first: the timer list comes as a raw ArrayList,
 * and the timer set carries the ActionFullType of the request.
 */
public abstract class SingleHandleObserver {
    /**
     * Unlike the other callbacks, this one puts the state last and uses ActionType rather than
     * ActionFullType.
     */
    public abstract void fromDeviceLedswitchAct(String homeId, int deviceId, ActionType action, boolean on, StateType state);

    /**
     * Temperatures arrive as a raw ArrayList, so the element type is not checked at compile time,
     * and a wrong cast fails only when an element is read.
     */
    public abstract void fromDeviceColorTemAct(StateType state, String homeId, int deviceId, ActionFullType action, ArrayList temps);

    public abstract void fromDeviceColorBulbTimerList(StateType state, String homeId, int deviceId, ArrayList timers);

    public abstract void fromDeviceColorBulbTimerSet(StateType state, String homeId, int deviceId, ActionFullType action);

    public abstract void fromDeviceWifiCurtainTimerList(StateType state, String homeId, int deviceId, ArrayList timers);

    public abstract void fromDeviceWifiCurtainTimerSet(StateType state, String homeId, int deviceId, ActionFullType action);

    public abstract void fromDeviceFeedbackSwitchTimerList(StateType state, String homeId, int deviceId, ArrayList timers);

    public abstract void fromDeviceFeedbackSwitchTimerSet(StateType state, String homeId, int deviceId, ActionFullType action);
}
