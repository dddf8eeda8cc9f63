// Stand-in for the Ezviz open SDK's log helper: writes to android.util.Log.
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void debugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
