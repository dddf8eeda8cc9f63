/*
 * Logging of the speech recognition classes.
 */
package com.sylarex.newthinker.voice.baidu;

import android.util.Log;

public class Logger {
    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
