/*
 * Opens the Ezviz account authorisation. Its success arrives later as the
 * "com.videogo.action.OAUTH_SUCCESS_ACTION" broadcast (EzvizBroadcastReceiver, MainActivity).
 */
package com.videogo.ui.util;

import android.content.Context;

import com.videogo.EzvizApplication;

public class ActivityUtils {

    public static void goToLoginAgain(Context context) {
        EzvizApplication.getOpenSDK().openLoginPage();
    }
}
