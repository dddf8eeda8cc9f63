/*
 * The app's WeChat open-platform credentials, used for WeChat sign-in, sharing and WeChat Pay.
 * They are settings of the build, read from the wx_app_id and wx_app_secret string resources.
 */
package com.sylarex.newthinker.phonealarm;

import com.sylarex.newthinker.start.CrashApplication;
import com.queeclink.home.R;

public class Constants {

    public static String getAppId() {
        return CrashApplication.getInstance().getString(R.string.wx_app_id);
    }

    public static String getAppSecret() {
        return CrashApplication.getInstance().getString(R.string.wx_app_secret);
    }
}
