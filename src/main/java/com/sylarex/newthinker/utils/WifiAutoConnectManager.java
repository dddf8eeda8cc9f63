/*
 * Joins the phone to a Wi-Fi network by name and password: the network's security comes from the
 * last scan, a configuration is added for it and the phone switches to it. Joining runs on its own
 * thread and only starts the switch; callers check later whether the phone is on the network.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

public class WifiAutoConnectManager {

    public enum WifiCipherType {
        WIFICIPHER_WEP,
        WIFICIPHER_WPA,
        WIFICIPHER_NOPASS
    }

    private final WifiManager wifiManager;

    public WifiAutoConnectManager(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /** The security of the network named ssid as the last scan saw it; open when it was not seen. */
    public static WifiCipherType getCipherType(Context context, String ssid) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A phone that has not scanned (or may not read the scan) reports no list at all.
        if (manager.getScanResults() == null) {
            return WifiCipherType.WIFICIPHER_NOPASS;
        }
        for (ScanResult result : manager.getScanResults()) {
            if (result.SSID.equals(ssid)) {
                if (result.capabilities.contains("WPA")) {
                    return WifiCipherType.WIFICIPHER_WPA;
                } else if (result.capabilities.contains("WEP")) {
                    return WifiCipherType.WIFICIPHER_WEP;
                }
                return WifiCipherType.WIFICIPHER_NOPASS;
            }
        }
        return WifiCipherType.WIFICIPHER_NOPASS;
    }

    public void connect(final String ssid, final String password, final WifiCipherType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    if (wifiManager.setWifiEnabled(true) && !awaitWifiEnabled()) {
                        return;
                    }
                }
                int networkId = wifiManager.addNetwork(createConfiguration(ssid, password, type));
                wifiManager.enableNetwork(networkId, true);
                wifiManager.reconnect();
            }
        }).start();
    }

    /** Waits until Wi-Fi has finished switching on; false when it did not come on (or start to within 10 s). */
    private boolean awaitWifiEnabled() {
        boolean started = false;
        int state;
        for (int waited = 0; (state = wifiManager.getWifiState()) != WifiManager.WIFI_STATE_ENABLED; waited += 100) {
            if (state == WifiManager.WIFI_STATE_ENABLING) {
                started = true;
            } else if (started || state == WifiManager.WIFI_STATE_UNKNOWN || waited >= 10000) {
                return false;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    private WifiConfiguration createConfiguration(String ssid, String password, WifiCipherType type) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        switch (type) {
            case WIFICIPHER_WEP:
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFICIPHER_WPA:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }
}
