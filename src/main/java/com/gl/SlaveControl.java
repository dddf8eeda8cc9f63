/*
 * Direct control of sub-devices behind a host: light switch, curtain, AC panel and multi-control
 * groups.
 */
package com.gl;

public abstract class SlaveControl {
    public abstract void init(SlaveControlObserver observer);

    public abstract byte ctrlLightSwitchReq(String homeId, int deviceId, LightSwitchState state);

    public abstract byte thinkerCtrlCurtainReq(String homeId, int deviceId, int value);

    public abstract byte toAcPanelCtrl(String homeId, int deviceId, AcPanelStateInfo state, String code);

    public abstract byte deviceLightMultCtrlGetReq(String homeId, int deviceId);

    public abstract byte deviceLightMultCtrlSetReq(String homeId, int deviceId, ActionFullType action, LightMultCtrlInfo info);
}
