// Stand-in for the doorbell maker's push SDK (the part shared by its DPS and FCM clients). No push server is
// reached: init succeeds once the client has what it needs, subscriptions of DID:channel pairs are kept in this
// app's SharedPreferences (one set per client), and every callback runs on the main thread.
package com.ixretro.tocopush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ixretro.listener.OnChkListener;
import com.ixretro.listener.OnInitListener;
import com.ixretro.listener.OnSubListener;
import com.ixretro.listener.OnUnSubListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

abstract class PushClient {
    static final int OK = 0;
    static final int ERROR_NOT_INITIALIZED = -1;
    static final int ERROR_NO_TOKEN = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final SharedPreferences prefs;
    private boolean initialized;

    PushClient(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences("toco_push_" + name, Context.MODE_PRIVATE);
    }

    /** The return code of init: OK when the client can start. */
    abstract int canInit();

    public void tocoPushInit(OnInitListener listener) {
        int ret = canInit();
        initialized = ret == OK;
        main.post(() -> listener.onInitResult(ret == OK, ret));
    }

    public void tocoPushDeInit() {
        initialized = false;
    }

    public void tocoPushSubscribe(String did, int channel, OnSubListener listener) {
        int ret = change(did, channel, true);
        main.post(() -> listener.onSubResult(ret == OK, ret));
    }

    public void tocoPushUnSubscribe(String did, int channel, OnUnSubListener listener) {
        int ret = change(did, channel, false);
        main.post(() -> listener.onUnSubResult(ret == OK, ret));
    }

    /** The subscribed DIDs, each mapped to its channel. */
    public void tocoPushChkSubscribe(String did, int channel, OnChkListener listener) {
        Map<String, String> dids = new HashMap<>();
        int ret = ERROR_NOT_INITIALIZED;
        if (initialized) {
            for (String entry : prefs.getStringSet("subscribed", new HashSet<>())) {
                int colon = entry.lastIndexOf(':');
                dids.put(entry.substring(0, colon), entry.substring(colon + 1));
            }
            ret = OK;
        }
        int result = ret;
        main.post(() -> listener.onChkResult(dids, result));
    }

    private synchronized int change(String did, int channel, boolean add) {
        if (!initialized) {
            return ERROR_NOT_INITIALIZED;
        }
        Set<String> set = new HashSet<>(prefs.getStringSet("subscribed", new HashSet<>()));
        if (add) {
            set.add(did + ":" + channel);
        } else {
            set.remove(did + ":" + channel);
        }
        prefs.edit().putStringSet("subscribed", set).apply();
        return OK;
    }
}
