// Stand-in for the doorbell maker's FCM push client: subscriptions are tied to this app's FCM token. No push
// server is reached (see PushClient); init fails without a token. The messages themselves come through FCM.
package com.ixretro.tocopush;

import android.content.Context;
import android.text.TextUtils;

public class TOCOPushFCM extends PushClient {
    private static TOCOPushFCM instance;
    private String token;

    private TOCOPushFCM(Context context) {
        super(context, "fcm");
    }

    /** One client; each call brings the app name and the current FCM token. */
    public static synchronized TOCOPushFCM getFCMInstance(Context context, String appName, String token) {
        if (instance == null) {
            instance = new TOCOPushFCM(context);
        }
        instance.token = token;
        return instance;
    }

    public static String tocoSDKVersion() {
        return "fcm-standin-1.0";
    }

    @Override
    int canInit() {
        return TextUtils.isEmpty(token) ? ERROR_NO_TOKEN : OK;
    }
}
