/*
 * The verification codes the user typed for encrypted Ezviz devices, by device serial, kept while
 * the app runs so a replay does not ask again. A null code forgets the serial's code.
 */
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

public class DataManager {
    private static DataManager instance;
    private final Map<String, String> verifyCodes = new HashMap<>();

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return verifyCodes.get(deviceSerial);
    }

    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        if (verifyCode == null) {
            verifyCodes.remove(deviceSerial);
        } else {
            verifyCodes.put(deviceSerial, verifyCode);
        }
    }
}
