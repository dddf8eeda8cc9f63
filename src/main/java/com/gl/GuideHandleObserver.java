/*
 * Results of device discovery and setup: a newly discovered device, router details sent to a
 * Thinker, and Wi-Fi configuration.
 */
package com.gl;

public abstract class GuideHandleObserver {
    public abstract void deviceDiscoverNewResp(DiscoverDeviceInfo info);

    public abstract void setThinkerRouterInfoResp(StateType state, DiscoverDeviceInfo info);

    public abstract void toDeviceConnectWifiResp(StateType state);
}
