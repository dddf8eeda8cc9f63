/*
 * Sub-devices of a host: scanning and binding, settings, scene panels, sirens, duration notices,
 * history and the cached slave state.
 */
package com.gl;

/**
 * This is an abstract API keyed by home id and device id. init takes the SlaveHandleObserver;
 * three getters return objects, and the byte-returning requests have callbacks there, for example
 * thinkerSirenCheckReq and thinkerSirenCheckResp.
 */
public abstract class SlaveHandle {
    public abstract void init(SlaveHandleObserver observer);

    public abstract SlaveStateInfo getSlaveState(String homeId, int deviceId);

    public abstract AcPanelStateInfo getAcPanelState(String homeId, int deviceId);

    public abstract DeviceInfo getHostInfo(String homeId, int deviceId);

    /**
     * This scan takes the action as a String and the type as an int, while thinkerScanSlaveReq
     * takes a byte type and a withScene flag. The observer's thinkerScanResp returns device ids as
     * one String.
     */
    public abstract byte thinkerScanReq(String homeId, int deviceId, int roomId, String action, int type, String name);

    public abstract byte thinkerScanSlaveReq(String homeId, int deviceId, int roomId, boolean withScene, byte type);

    /**
     * Binding has two forms: through the host, with a room id and a boolean flag, and through the
     * sub-device, without a room. Both carry a SubDevInfo and an action.
     */
    public abstract byte thinkerSubSetReqHost(String homeId, int deviceId, int roomId, ActionFullType action, SubDevInfo info, boolean flag);

    public abstract byte thinkerSubSetReqSub(String homeId, int deviceId, ActionFullType action, SubDevInfo info);

    public abstract byte thinkerSubRecordReq(String homeId, int deviceId);

    public abstract byte thinkerMacroPanelCheckReq(String homeId, int deviceId);

    public abstract byte thinkerMacroPanelSetReq(String homeId, int deviceId, MacroPanelInfo info);

    /**
     * Safe mode of a scene panel and of a security remote are set by separate requests, answered
     * by fromDeviceMacroPanelMode and thinkerSafeRcSetResp.
     */
    public abstract byte toDeviceMacroPanelMode(String homeId, int deviceId, boolean safeMode);

    public abstract byte thinkerSafeRcSetReq(String homeId, int deviceId, boolean safeMode);

    public abstract byte thinkerSirenCheckReq(String homeId, int deviceId);

    public abstract byte thinkerSirenSetReq(String homeId, int deviceId, SirenInfo info);

    public abstract byte toDeviceSlaveDurationNotifyGet(String homeId, int deviceId);

    /**
     * Duration notices are read as a whole list but changed one at a time with an ActionFullType.
     */
    public abstract byte toDeviceSlaveDurationNotifySet(String homeId, int deviceId, ActionFullType action, SlaveDurationNotify notify);
}
