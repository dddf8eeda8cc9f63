/*
 * Results and events of the device handle: home binding, state changes, firmware update, child
 * lock, remote assist, time zone and alarms.
 */
package com.gl;

/**
 * Each Resp callback carries a StateType result together with the home id and device id it
 * answers.
 */
public abstract class DeviceHandleObserver {
    public abstract void deviceHomeSetResp(StateType state, String homeId, int deviceId);

    public abstract void deviceStateCtrlResp(StateType state, String homeId, int deviceId);

    public abstract void deviceSubStateResp(StateType state, String homeId, int deviceId);

    /**
     * Reports a change to a device record; deleted is true when the device was removed.
     */
    public abstract void deviceInfoChange(String homeId, int deviceId, boolean deleted);

    public abstract void deviceSingleStateCheckResp(StateType state, String homeId, int deviceId);

    public abstract void deviceFirmwareUpdateResp(StateType state, String homeId, int deviceId, String action);

    /**
     * The CheckSetOnOff action tells whether this answers a query or a set, and on gives the child
     * lock state.
     */
    public abstract void fromDeviceChildlockAct(StateType state, String homeId, int deviceId, CheckSetOnOff action, boolean on);

    /**
     * Remote assist reports its state the same way, plus a port.
     */
    public abstract void fromDeviceRemoteAssist(StateType state, String homeId, int deviceId, CheckSetOnOff action, boolean on, int port);

    public abstract void onDevTimezoneAction(StateType state, TimezoneActionInfo info);

    /**
     * Unlike the other callbacks, the device arrives here as one string rather than an id.
     */
    public abstract void fromServerPhoneSetDeviceHome(StateType state, String homeId, String deviceInfo);

    public abstract void deviceAlarmNotify(String homeId, int deviceId, String message);
}
