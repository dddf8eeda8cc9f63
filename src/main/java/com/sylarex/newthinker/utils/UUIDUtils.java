/*
 * The phone facts sent with a login: an id made for this installation, the phone model and the
 * Android version. The id is a random UUID made on first use and kept in the preferences, so it
 * stays the same until the app's data is cleared.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.sylarex.newthinker.start.CrashApplication;

import java.util.UUID;

public class UUIDUtils {

    public static String getDeviceUuid() {
        Context context = CrashApplication.getInstance();
        String uuid = SharePrefUtil.getString(context, "DEVICE_UUID", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePrefUtil.putString(context, "DEVICE_UUID", uuid);
        }
        return uuid;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUuid() {
        return getDeviceUuid();
    }

    public static String getAppName() {
        Context context = CrashApplication.getInstance();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersion() {
        return APKUtils.getVersionName(CrashApplication.getInstance());
    }

    public static String getWifiMac() {
        WifiManager manager = (WifiManager) CrashApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public static String getBluetoothMac() {
        String address = Settings.Secure.getString(CrashApplication.getInstance().getContentResolver(), "bluetooth_address");
        return address == null ? "" : address;
    }
}
