/*
 * Results of the sub-device requests: scanning, binding, scene panels, safe mode, sirens, duration
 * notices and history.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Most callbacks lead with StateType, but fromConnectModuleClearResp puts it last, so argument
 * order must be checked for each method when overriding.
 */
public abstract class SlaveHandleObserver {
    /**
     * Device ids come as one String, not a list, together with an int scan type.
     */
    public abstract void thinkerScanResp(StateType state, String homeId, int deviceId, String deviceIds, int scanType);

    public abstract void thinkerScanResultResp(StateType state, String homeId, int deviceId, int type);

    /**
     * This carries the subDeviceId along with the action, so the result can be tied to one
     * sub-device.
     */
    public abstract void thinkerSubSetResp(StateType state, String homeId, int deviceId, ActionFullType action, int subDeviceId);

    public abstract void thinkerSubRecordResp(StateType state, String homeId, int deviceId, ArrayList<SubRecordInfo> records);

    /**
     * This returns a boolean needSync next to the panel list, while the set reply returns a single
     * MacroPanelInfo.
     */
    public abstract void thinkerMacroPanelCheckResp(StateType state, String homeId, int deviceId, boolean needSync, ArrayList<MacroPanelInfo> panels);

    public abstract void thinkerMacroPanelSetResp(StateType state, String homeId, int deviceId, MacroPanelInfo panel);

    public abstract void fromDeviceMacroPanelMode(StateType state, String homeId, int deviceId, boolean safeMode);

    /**
     * Both safe-mode replies, this one and fromDeviceMacroPanelMode, carry the boolean mode
     * itself, not only the state.
     */
    public abstract void thinkerSafeRcSetResp(StateType state, String homeId, int deviceId, boolean safeMode);

    public abstract void thinkerSirenCheckResp(StateType state, String homeId, int deviceId, ArrayList<SirenInfo> sirens);

    public abstract void thinkerSirenSetResp(StateType state, String homeId, int deviceId, SirenInfo siren);

    /**
     * Duration notices come back as a list, while the set reply carries only the action.
     */
    public abstract void fromDeviceSlaveDurationNotifyGet(StateType state, String homeId, int deviceId, ArrayList<SlaveDurationNotify> notifications);

    public abstract void fromDeviceSlaveDurationNotifySet(StateType state, String homeId, int deviceId, ActionFullType action);

    /**
     * Its argument order differs from the rest: ids first, state last.
     */
    public abstract void fromConnectModuleClearResp(String homeId, int deviceId, StateType state);
}
