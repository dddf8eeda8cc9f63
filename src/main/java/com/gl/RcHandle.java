/*
 * Remote-control devices learnt or matched on a host: state, keys, quick keys, TV channels and key
 * sending.
 */
package com.gl;

import java.util.ArrayList;

/**
 * This is an abstract API keyed by home id and device id. init takes the observer, whose callbacks
 * share names with several requests here, for example thinkerKeyGetReq and thinkerKeyGetResp.
 */
public abstract class RcHandle {
    public abstract void init(RcHandleObserver observer);

    /**
     * The getters return objects or lists directly, while the requests return a byte; for several
     * of them, such as thinkerCtrlRcReq, the observer declares a callback of matching name.
     */
    public abstract RcStateInfo getRcState(String homeId, int deviceId);

    public abstract ArrayList<KeyInfo> getKeyList(String homeId, int deviceId);

    public abstract ArrayList<DeviceQuickInfo> getDeviceQuickList(String homeId, int deviceId);

    public abstract ArrayList<ChannelInfo> getChannelList(String homeId, int deviceId);

    public abstract String createCode(CodeCreateType type);

    public abstract byte thinkerKeyGetReq(String homeId, int deviceId);

    /**
     * This takes both a KeyInfo and a separate code string, and the observer's thinkerKeySetResp
     * hands back the ActionFullType with the state.
     */
    public abstract byte thinkerKeySetReq(String homeId, int deviceId, ActionFullType action, KeyInfo info, String code);

    public abstract byte thinkerCtrlRcReq(String homeId, int deviceId, byte keyId);

    public abstract byte roomDeviceQuickSet(String homeId, int deviceId, ActionFullType action, DeviceQuickInfo info);

    public abstract byte roomDeviceKeyOrder(String homeId, int deviceId, ArrayList<OrderInfo> order);

    public abstract byte setChannelList(String homeId, int deviceId, ArrayList<ChannelInfo> channels);

    /**
     * Channels are switched either by a list of Byte values or by ChannelCode entries; the
     * observer declares one callback, thinkerChannelCtrlResp, for channel control.
     */
    public abstract byte ctrlIrChannelReq(String homeId, int deviceId, ArrayList<Byte> channel);

    public abstract byte ctrlDbChannelReq(String homeId, int deviceId, ArrayList<ChannelCode> codes);
}
