/*
 * Keeps the DPS push client running while the app has doorbells without FCM: started by the main
 * screens and after a DPS subscription. Each push message is JSON text with the doorbell's "id"
 * and the event "mode", handed to ToSeePushManager as FCM payloads are.
 */
package com.ixretro.tocopush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ixretro.listener.OnInitListener;
import com.ixretro.push.ToSeePushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DPS_Service extends Service {
    private static final String TAG = "DPS_Service";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final TOCOPushDPS dps = TOCOPushDPS.getDPSInstance(getApplicationContext());
        dps.setOnPushMessageListener(new TOCOPushDPS.OnPushMessageListener() {
            @Override
            public void onPushMessage(String payload) {
                try {
                    JSONObject object = new JSONObject(payload);
                    ToSeePushManager.handlePushMode(getApplicationContext(), object.getInt("mode"), object.getString("id"));
                } catch (JSONException e) {
                    Log.e(TAG, "bad push message: " + payload);
                }
            }
        });
        dps.tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean success, int ret) {
                Log.e(TAG, "DPS Init " + success + " , ret : " + ret);
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        TOCOPushDPS.getDPSInstance(getApplicationContext()).setOnPushMessageListener(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
