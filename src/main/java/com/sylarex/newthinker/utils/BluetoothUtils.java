/*
 * Data for Bluetooth LE device setup: hex text of raw bytes (advertisements, the device MD5) and
 * the Wi-Fi settings sent to a device being configured.
 */
package com.sylarex.newthinker.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothUtils {

    /** Two lowercase hex digits per byte, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** {"ssid": ..., "pwd": ...} */
    public static String getWifiConfigJson(String ssid, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("pwd", password);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    public static String buildWifiConfigData(String ssid, String password) {
        return getWifiConfigJson(ssid, password);
    }
}
