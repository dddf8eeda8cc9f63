/*
 * Results of the MT air-switch requests: on/off control, state query and change notices, serial
 * check, node discovery and Wi-Fi setup.
 */
package com.gl;

import java.util.ArrayList;

public abstract class MTHandleObserver {
    public abstract void fromServerMTSCtrl(StateType state, String homeId, String md5);

    public abstract void fromServerMTSGetState(StateType state, String homeId, String md5, ArrayList<MTSStateInfo> states);

    public abstract void fromServerMTSStateChange(String homeId, String md5);

    public abstract void fromServerMacCheckSN(StateType state, String sn, int type);

    public abstract void onWifiListResp(String mac, String ssidList);

    public abstract void onSetNetworkInfoResp(String mac, boolean success);
}
