/*
 * Stand-in for the SDK's Wi-Fi motion-sensor handle (WifiPirHandle). The handle takes requests
 * only through calls the app never makes, so it just keeps the observer it is given.
 */
package com.gl.sim;

import com.gl.*;

final class SimWifiPir extends WifiPirHandle {
    private final SimState s;

    SimWifiPir(SimState s) {
        this.s = s;
    }

    @Override
    public void init(WifiPirHandleObserver observer) {
        s.wifiPirObs = observer;
    }
}
