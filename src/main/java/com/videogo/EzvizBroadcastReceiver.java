/*
 * Reacts to three broadcast actions. A connectivity change makes the Ezviz API refresh its network
 * state. A device-added action shows a toast with the device serial. An OAuth success stores the
 * SDK's new access token in shared preferences, tells in-app listeners through a local
 * "deviceInfoChange" broadcast, then opens a camera screen. The shared GlobalData.isFromAddPage
 * flag picks that screen, so whatever code sets the flag decides where the user lands after login.
 */
package com.videogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.newthinker.camera.EZCameraSearchListActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.ui.cameralist.EZCameraListActivity;
import com.videogo.util.Utils;

import broadcast.LocalBroadcastHelper;

public class EzvizBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "EzvizBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "onReceive:"+intent.getAction() );
        String action = intent.getAction();
        // 如果检测到是网络变化的广播
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            EzvizAPI instance = EzvizAPI.getInstance();
            // When EzvizAPI has no instance yet there is nothing to refresh, so the broadcast is
            // dropped.
            if (instance == null){
                return;
            }
            instance.refreshNetwork();
        } else if (action.equals("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")) {
            String sn = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
            Utils.showToast(context, context.getString(R.string.device_is_added, sn));
        } else if (action.equals("com.videogo.action.OAUTH_SUCCESS_ACTION")) {
            Log.e(TAG, "onReceive: OAUTH_SUCCESS_ACTION" );
            // Persist the new access token, its lifetime and when it was saved
            SharePrefUtil.setString(context,"YS_ASSES_TOKEN",EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
            SharePrefUtil.setLong(context,"YS_TOKEN_EFFECT_DURATION",EZOpenSDK.getInstance().getEZAccessToken().getExpire());
            // The save time is stored in milliseconds next to the expiry, so the token's age can
            // be checked later.
            SharePrefUtil.setLong(context,"YS_TOKEN_SAVE_TIME",System.currentTimeMillis());
            LocalBroadcastHelper.getInstance(CrashApplication.getInstance().getApplicationContext()).sendBroadcast(new Intent("deviceInfoChange"));

                Intent listIntent = new Intent();
                if (GlobalData.isFromAddPage){
                    Log.e(TAG, "onReceive: GlobalData.isFromAddPage"+GlobalData.isFromAddPage);
                    listIntent.setClass(context, EZCameraSearchListActivity.class);
                }else {
                    Log.e(TAG, "onReceive: GlobalData.isFromAddPage"+GlobalData.isFromAddPage);
                    listIntent.setClass(context, EZCameraListActivity.class);
                }
                // A receiver's Context is not an Activity, so Android needs NEW_TASK to start an
                // activity from here.
                listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(listIntent);

        }
    }
}
