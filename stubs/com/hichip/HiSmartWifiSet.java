// Stand-in for the HiChip smart Wi-Fi library: there is no camera to hear the Wi-Fi credentials, so start and
// stop only track whether a send is running (start while one runs is refused with -1).
package com.hichip;

public class HiSmartWifiSet {
    private static boolean running;

    public static synchronized int HiStartSmartConnection(String ssid, String password, byte securityType) {
        if (running) {
            return -1;
        }
        running = true;
        return 0;
    }

    public static synchronized int HiStopSmartConnection() {
        running = false;
        return 0;
    }
}
