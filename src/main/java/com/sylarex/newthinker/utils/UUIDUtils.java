/*
 * The phone facts sent with a login: an id made for this installation, the phone model and the
 * Android version. The id is a random UUID made on first use and kept in the preferences, so it
 * stays the same until the app's data is cleared.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.os.Build;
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
}
