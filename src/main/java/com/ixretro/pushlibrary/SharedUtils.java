/*
 * String settings of the doorbell push code (the FCM token under "FCM_TOKEN"), kept in their own
 * SharedPreferences file. getString returns null for a key never set.
 */
package com.ixretro.pushlibrary;

import android.content.Context;

public class SharedUtils {
    private static final String PREFS = "toco_push";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
