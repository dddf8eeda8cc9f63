/*
 * Starts the EZOpenSDK library for an Application with the given app key, with P2P switched off
 * first, and returns its shared instance.
 */
package com.videogo;

import android.app.Application;
import android.util.Log;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication {
    public static void initSDK(Application application, String APP_KEY) {
        Log.e("CrashApplication", "initSDK: APP_KEY = " + APP_KEY);
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(application, APP_KEY);
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }
}
