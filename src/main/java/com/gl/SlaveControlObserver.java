/*
 * Results of direct sub-device control: light switch, curtain, AC panel and multi-control groups.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Each callback starts with a StateType. Only the multi-control get passes data back, as a list of
 * LightMultCtrlInfo.
 */
public abstract class SlaveControlObserver {
    public abstract void ctrlLightSwitchResp(StateType state, String homeId, int deviceId);

    public abstract void thinkerCtrlCurtainResp(StateType state, String homeId, int deviceId);

    public abstract void toAcPanelCtrlResp(StateType state, String homeId, int deviceId);

    public abstract void deviceLightMultCtrlGetResp(StateType state, String homeId, int deviceId, ArrayList<LightMultCtrlInfo> list);

    /**
     * The set reply gives the ActionFullType of the request instead of the changed group.
     */
    public abstract void deviceLightMultCtrlSetResp(StateType state, String homeId, int deviceId, ActionFullType action);
}
