/*
 * Log helper of the doorbell player: error and info lines go to android.util.Log.
 */
package com.ixretro.playlibrary.utils;

import android.util.Log;

public class LogUtil {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
