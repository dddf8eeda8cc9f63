/*
 * Stand-alone Wi-Fi devices: colour bulb, Wi-Fi curtain, feedback switch and gas guard, with their
 * cached states.
 */
package com.gl;

/**
 * This is an abstract API keyed by home id and device id. The state getters return objects, except
 * getWifiCurtainState, which returns a bare int.
 */
public abstract class SingleHandle {
    public abstract void init(SingleHandleObserver observer);

    public abstract ColorBulbState getColorBulbState(String homeId, int deviceId);

    public abstract byte colorBulbCtrl(String homeId, int deviceId, ColorBulbState state);

    public abstract int getWifiCurtainState(String homeId, int deviceId);

    /**
     * The curtain value is a raw int with no range stated here; curtainStop and curtainRollback
     * need only the ids.
     */
    public abstract byte curtainCtrl(String homeId, int deviceId, int value);

    public abstract byte curtainStop(String homeId, int deviceId);

    public abstract byte curtainRollback(String homeId, int deviceId);

    public abstract FeedbackSwitchState getFeedbackSwitchState(String homeId, int deviceId);

    /**
     * Road picks one way of a feedback switch and on sets it, so changing several roads takes one
     * call each.
     */
    public abstract byte feedbackSwitchCtrl(String homeId, int deviceId, int road, boolean on);

    public abstract GasGuardState getGasGuardState(String homeId, int deviceId);

    public abstract byte gasGuardCtrl(String homeId, int deviceId, boolean on);
}
