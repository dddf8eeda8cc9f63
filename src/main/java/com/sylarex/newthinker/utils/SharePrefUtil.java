/*
 * Reads and writes single values in the app's default SharedPreferences file. Keys are the
 * strings the callers pass; a get returns the caller's default when the key was never written.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * All methods are static and every read or write goes through getPrefs, so all of them work on the
 * same default preferences file of the passed context. Each put or remove opens its own editor and
 * applies one change. The set and save methods only forward to the matching put, so a value
 * written through any of them reads back through the typed get of the same key.
 */
public class SharePrefUtil {

    /**
     * Fetched anew on every call instead of kept in a field, so this class holds no Context.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key stored as another type, e.g. putInt then getBoolean on the same key,
        // throws ClassCastException instead of returning defValue.
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once, so a getBoolean right after sees the new
        // value, while the disk write finishes later in the background.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // A null value removes the key, so a later getString returns defValue.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPrefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        getPrefs(context).edit().putFloat(key, value).apply();
    }

    public static void remove(Context context, String key) {
        // After removal each typed get of this key returns the caller's default.
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * The set and save methods add no behaviour of their own, so changing how values are written
     * only needs the put methods.
     */
    public static void setBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void saveInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void setLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void setFloat(Context context, String key, float value) {
        putFloat(context, key, value);
    }
}
