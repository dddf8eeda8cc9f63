// Stand-in for the doorbell maker's DPS push client (its own push server). No server is reached: see PushClient.
// A push message would reach the listener set by setOnPushMessageListener as the JSON text {"id":did,"mode":n};
// with no server, none arrives.
package com.ixretro.tocopush;

import android.content.Context;

public class TOCOPushDPS extends PushClient {
    private static TOCOPushDPS instance;

    public interface OnPushMessageListener {
        void onPushMessage(String payload);
    }

    private OnPushMessageListener pushListener;

    private TOCOPushDPS(Context context) {
        super(context, "dps");
    }

    public static synchronized TOCOPushDPS getDPSInstance(Context context) {
        if (instance == null) {
            instance = new TOCOPushDPS(context);
        }
        return instance;
    }

    public static String tocoSDKVersion() {
        return "dps-standin-1.0";
    }

    @Override
    int canInit() {
        return OK;
    }

    public void setOnPushMessageListener(OnPushMessageListener listener) {
        pushListener = listener;
    }
}
