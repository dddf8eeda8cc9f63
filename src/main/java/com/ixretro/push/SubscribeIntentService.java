/*
 * Subscribes one device DID for push delivery through either the DPS or the FCM push library, then
 * verifies it. onStartCommand stores the DID, channel and saved FCM token and resets the retry
 * count before the base class hands the intent to onHandleIntent. An empty token selects DPS;
 * otherwise FCM is used. Each path runs init, then subscribe, then a subscription check whose
 * result map must contain the DID. Failed inits and checks that miss the DID share one counter
 * capped at three retries. Success starts DPS_Service and de-initialises the library, and so does
 * giving up.
 */
package com.ixretro.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.pushlibrary.SharedUtils;
import com.ixretro.tocopush.DPS_Service;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;

import java.util.Iterator;
import java.util.Map;

public class SubscribeIntentService extends IntentService {
    /**
     * Set to the service itself in onStartCommand and used for every library call.
     */
    private Context appContext;
    private String did, fcmToken;
    private int subChannel;
    /**
     * One counter for both init and check retries within a start, so earlier init failures leave
     * fewer check retries.
     */
    private int retryCount;
    private boolean subscribed;

    public SubscribeIntentService() {
        super("SubscribeIntentService");
    }

    @Override
    public void onCreate() {
        Log.e("SubscribeIntentService", "onCreate: ------------------------------------>");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.e("SubscribeIntentService", "onDestroy: ------------------------------------>");
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null or empty token also selects DPS.
        if (TextUtils.isEmpty(fcmToken)) {
            initDps();
        } else {
            initFcm();
        }
    }

    /**
     * 校验是否订阅成功
     */
    private void checkDpsSubscription() {
        Log.e("SubscribeIntentService", "checkDPSBindedDevice: ");
        // Cleared before each query so a previous check's result cannot skip the retry logic.
        subscribed = false;
        TOCOPushDPS.getDPSInstance(appContext).tocoPushChkSubscribe(did, subChannel, new OnChkListener() {
            @Override
            public void onChkResult(Map didList, int ret) {
                String subscribedDids = "";
                // The result map's keys are the subscribed DIDs; they are joined with commas for
                // the log line.
                Iterator iterator = didList.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    subscribedDids += (key + ",");
                    if (TextUtils.equals(did, key)) {
                        subscribed = true;
                        // Found: start the push service and de-initialise, which ends the chain.
                        appContext.startService(new Intent(appContext, DPS_Service.class));
                        giveUpDps();
                        break;
                    }
                }

                // With the condition retryCount < 3, the counter values 0, 1 and 2 each allow one
                // more subscribe-and-check round, then the path gives up.
                if (!subscribed)
                    if (retryCount < 3) {
                        // Retrying means subscribing again; the subscribe callback then runs this
                        // check once more.
                        retrySubscribeDps();
                        retryCount++;
                    } else {
                        giveUpDps();
                    }

                Log.e("SubscribeIntentService", "DPS  已订阅DID有 ： " + subscribedDids + " , ret : " + ret + "\n");
            }
        });
    }

    /**
     * 校验是否订阅成功
     */
    private void checkFcmSubscription() {
        Log.e("SubscribeIntentService", "checkFCMBindedDevice: ");
        subscribed = false;
        // The FCM instance is always fetched with the saved token and the same fixed app name.
        TOCOPushFCM.getFCMInstance(appContext, "ExampleApp", fcmToken).tocoPushChkSubscribe(did, subChannel, new OnChkListener() {
            @Override
            public void onChkResult(Map didList, int ret) {
                String subscribedDids = "";
                Iterator iterator = didList.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    subscribedDids += (key + ",");
                    if (TextUtils.equals(did, key)) {
                        subscribed = true;
                        // The FCM path starts the same DPS_Service on success as the DPS path.
                        appContext.startService(new Intent(appContext, DPS_Service.class));
                        giveUpFcm();
                        break;
                    }
                }

                if (!subscribed)
                    if (retryCount < 3) {
                        retrySubscribeFcm();
                        retryCount++;
                    } else {
                        giveUpFcm();
                    }

                Log.e("SubscribeIntentService", "FCM  已订阅DID有 ： " + subscribedDids + " , ret : " + ret + "\n");
            }
        });
    }

    private void deinitDps() {
        TOCOPushDPS.getDPSInstance(appContext).tocoPushDeInit();
        Log.e("SubscribeIntentService", "DPS DeInit");
    }

    private void deinitFcm() {
        TOCOPushFCM.getFCMInstance(appContext, "ExampleApp", fcmToken).tocoPushDeInit();
        Log.e("SubscribeIntentService", "FCM DeInit");
    }

    private void initDps() {
        TOCOPushDPS.getDPSInstance(appContext).tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean success, int ret) {
                Log.e("SubscribeIntentService", "DPS Init " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                // A successful init goes straight to subscribing without resetting retryCount.
                if (success) {
                    retrySubscribeDps();
                } else {
                    if (retryCount < 3) {
                        retryInitDps();
                        retryCount++;
                    } else {
                        giveUpDps();
                    }
                }
            }

        });
    }

    private void initFcm() {
        TOCOPushFCM.getFCMInstance(appContext, "ExampleApp", fcmToken).tocoPushInit(new OnInitListener() {
            @Override
            public void onInitResult(boolean success, int ret) {
                Log.e("SubscribeIntentService", "FCM Init " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                if (success) {
                    retrySubscribeFcm();
                } else {
                    if (retryCount < 3) {
                        retryInitFcm();
                        retryCount++;
                    } else {
                        giveUpFcm();
                    }
                }
            }
        });
    }

    private void subscribeDps() {
        TOCOPushDPS.getDPSInstance(appContext).tocoPushSubscribe(did, subChannel, new OnSubListener() {
            @Override
            public void onSubResult(boolean success, int ret) {
                Log.e("SubscribeIntentService", "DPS Subscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                // The check runs whatever the subscribe result, so only the DID list decides
                // success.
                onDpsSubscribed();
            }
        });
    }

    private void subscribeFcm() {
        Log.e("SubscribeIntentService", "subscribeFCM:!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! ");
        TOCOPushFCM.getFCMInstance(appContext, "ExampleApp", fcmToken).tocoPushSubscribe(did, subChannel, new OnSubListener() {
            @Override
            public void onSubResult(boolean success, int ret) {
                Log.e("SubscribeIntentService", "FCM Subscribe " + (success ? "成功" : "失败") + " , ret : " + ret + "\n");
                onFcmSubscribed();
            }
        });
    }

    /**
     * Runs before super queues the intent, so the fields are set before onHandleIntent reads them;
     * each new start overwrites them and restarts the retry count.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("SubscribeIntentService", "onStartCommand: ------------------------------------>");
        appContext = this;
        did = intent.getStringExtra("did");
        subChannel = intent.getIntExtra("sub_chan", 0);
        retryCount = 0;
        fcmToken = SharedUtils.getString(appContext, "FCM_TOKEN");
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each wrapper below names one step of the init, subscribe, check and give-up chain.
     */
    private void onDpsSubscribed() { checkDpsSubscription(); }

    private void onFcmSubscribed() { checkFcmSubscription(); }

    private void retryInitDps() { initDps(); }

    private void retryInitFcm() { initFcm(); }

    private void retrySubscribeDps() {
        subscribeDps();
    }

    private void retrySubscribeFcm() {
        subscribeFcm();
    }

    /**
     * Giving up only de-initialises the library; no error is reported.
     */
    private void giveUpDps() { deinitDps(); }

    private void giveUpFcm() { deinitFcm(); }
}
