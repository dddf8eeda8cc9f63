/*
 * Results of the remote-control requests: keys, quick keys, key sending and TV channels.
 */
package com.gl;

public abstract class RcHandleObserver {
    public abstract void thinkerKeyGetResp(StateType state, String homeId, int deviceId);

    public abstract void thinkerKeySetResp(StateType state, String homeId, int deviceId, ActionFullType action);

    public abstract void thinkerCtrlRcResp(StateType state, String homeId, int deviceId);

    public abstract void roomDeviceQuickSetResp(StateType state, String homeId, int deviceId, ActionFullType action);

    public abstract void thinkerChannelCtrlResp(StateType state, String homeId, int deviceId);
}
