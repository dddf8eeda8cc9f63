/*
 * Runs a home-screen widget whose four buttons set the home's security mode and whose pictures
 * show the current mode. Each update builds fresh RemoteViews, points the four buttons at
 * broadcasts back to this provider and starts a background HTTP request for the mode. A button
 * broadcast picks an index into SecurityModeType.values() and sends it through the native library
 * when logged in with a saved "CHOOSE_HOME_ID". It then fetches the mode so the pictures follow.
 */
package com.sylarex.newthinker.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.sylarex.newthinker.appwidget.params.SecurityParams;
import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.SecurityModeType;
import com.google.gson.Gson;
import com.queeclink.home.R;

import app.sdk.callback.ApiManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

public class MyAppWidgetProvider extends AppWidgetProvider {
    /**
     * Set only in onUpdate; names this provider so an update reaches every instance of the widget.
     */
    private ComponentName widgetComponent;

    /**
     * `type` indexes SecurityModeType.values(), so a value outside its range throws. The shared
     * library handle is created here when GlobalData holds none yet.
     */
    private void setSecurityMode(final Context context, final int type, RemoteViews views) {
        if (GlobalData.soLib == null) {
            GlobalData.soLib = ApiManager.getInstance(context);
        }

        if (GlobalData.soLib.api.hasLogin()) { // 登录成功
            final String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            // When not logged in or no home is saved, nothing is sent and the widget is not
            // redrawn.
            if (!TextUtils.isEmpty(homeId)) {
                GlobalData.soLib.securityHandle.securityModeSetReq(homeId, SecurityModeType.values()[type]);
                fetchSecurityMode(context, views);
            }
        }
    }

    /**
     * All four use request code 0 but distinct actions, so they stay separate PendingIntents. The
     * explicit class sends each click back to this provider's onReceive.
     */
    private void bindClickIntents(Context context, RemoteViews views) {
        PendingIntent onLeaveHomeIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.sylarex.newthinker.ACTION_LEAVE_HOME").setClass(context, MyAppWidgetProvider.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent onArriveHomeIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.sylarex.newthinker.ACTION_AT_HOME").setClass(context, MyAppWidgetProvider.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent onSleepIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.sylarex.newthinker.ACTION_AT_NIGHT").setClass(context, MyAppWidgetProvider.class), PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent onDisalarmIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.sylarex.newthinker.ACTION_DISALARM").setClass(context, MyAppWidgetProvider.class), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_leave_home, onLeaveHomeIntent);
        views.setOnClickPendingIntent(R.id.rl_at_home, onArriveHomeIntent);
        views.setOnClickPendingIntent(R.id.rl_at_night, onSleepIntent);
        views.setOnClickPendingIntent(R.id.rl_disalarm, onDisalarmIntent);
    }

    /**
     * The blocking execute() runs on a new thread because Android rejects network calls on the
     * main thread. Any failure is printed and the widget is left unchanged.
     */
    private void fetchSecurityMode(final Context context, final RemoteViews views) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = OkHttpUtil.getClient();
                    SecurityParams params = new SecurityParams();
                    // The params are serialized to JSON with Gson and then signed by OkHttpUtil
                    // before sending.
                    params.method = "getSecurityModeRequest";
                    params.seq = "152846452938145930";
                    params.home_id = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
                    Request request = OkHttpUtil.buildSignedRequest(new Gson().toJson(params));
                    // The reported mode's picture is highlighted as SecurityService draws it (any
                    // other mode as disarmed), and the views are pushed; a reply without a mode
                    // throws and leaves the widget as it was.
                    String mode = new JSONObject(client.newCall(request).execute().body().string()).getString("mode");
                    SecurityService.setModeImages(views, mode);
                    // Pushes the views to every instance of this provider, not to a single widget
                    // id.
                    AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, MyAppWidgetProvider.class), views);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts, such as update, to onUpdate. The views
        // are rebuilt with click bindings here because updateAppWidget replaces the whole layout.
        super.onReceive(context, intent);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_security_mode);
        bindClickIntents(context, views);

        // Maps the actions to mode indexes: at home 0, leave 1, night 2, disarm 3. Other actions
        // change nothing.
        if (intent.getAction().equals("com.sylarex.newthinker.ACTION_AT_HOME")) {
            setSecurityMode(context, 0, views);
        }
        if (intent.getAction().equals("com.sylarex.newthinker.ACTION_LEAVE_HOME")) {
            setSecurityMode(context, 1, views);
        }
        if (intent.getAction().equals("com.sylarex.newthinker.ACTION_AT_NIGHT")) {
            setSecurityMode(context, 2, views);
        }
        if (intent.getAction().equals("com.sylarex.newthinker.ACTION_DISALARM")) {
            setSecurityMode(context, 3, views);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Log.e("MyAppWidgetProvider", "onUpdate: ");
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_security_mode);
        bindClickIntents(context, views);
        // 获取上次设置的状态
        fetchSecurityMode(context, views);
        widgetComponent = new ComponentName(context, MyAppWidgetProvider.class);
        // Shows the buttons at once. The background fetch pushes the views again later with the
        // mode pictures set.
        appWidgetManager.updateAppWidget(widgetComponent, views);
    }

    /**
     * Enable and disable only defer to the base class; no state is created or cleared.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }
}
