/*
 * Drives the device-control home screen widget. Each start draws the widget at once from the saved
 * login flag, then asks DevDataTask for the chosen home's device data and draws again when it
 * answers. updateWidgets wires every tap target to a service: StartAppService for login, this
 * service for refresh, and DeviceActionExecuteService for switches, close and grid taps. It also
 * binds the grid to DeviceCtrlWidgetGridService. The RemoteViews field is rebuilt in
 * onStartCommand and reused by the later callback, so onStartCommand must run before
 * updateWidgets. A good reply is saved through WidgetUtil and the grid is told to reload, and its
 * factory then reads that stored list back.
 */
package com.sylarex.newthinker.appwidget.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.newthinker.appwidget.DeviceCtrlWidgetProvider;
import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import app.cloud.task.DevDataTask;

public class DeviceCtrlService extends BaseWidgetService {
    /**
     * Rebuilt on every start command and then shared by the immediate draw and the asynchronous
     * one, so both push the same views object with every click binding set again.
     */
    private RemoteViews remoteViews;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        remoteViews = new RemoteViews(getPackageName(), R.layout.widget_quick_control);
        // Falls back to an empty string when no home has been chosen, and that value goes to
        // DevDataTask unchanged.
        String homeId = SharePrefUtil.getString(this, "CHOOSE_HOME_ID", "");
        // Drawing first with empty data sets the login or data layout and all tap targets at once.
        // The empty string skips the save-and-reload branch, so the grid keeps what it last showed
        // until the fetch returns.
        updateWidgets(this, "");
        fetchDevices(homeId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again with a null intent.
        return Service.START_STICKY;
    }

    /**
     * Null or the literal "Fail" counts as failure and only shows a toast, which leaves the widget
     * as the first draw left it.
     */
    private void fetchDevices(String homeId) {
        DevDataTask devDataTask = new DevDataTask(this, homeId, new DevDataTask.DevDataCallback() {
            @Override
            public void onResult(String result) {
                if (result == null || TextUtils.equals(result, "Fail")) {
                    ToastUtils.show(DeviceCtrlService.this, R.string.text_request_fail);
                } else {
                    forwardUpdate(DeviceCtrlService.this, result);
                }
            }
        });
        devDataTask.execute("");
    }

    private void forwardUpdate(Context context, String homeData) {
        updateWidgets(context, homeData);
    }

    /**
     * For each placed instance of DeviceCtrlWidgetProvider, binds all tap targets and the grid
     * adapter, then chooses visibility from the login flag. homeData is either empty (the first
     * draw) or the task's reply.
     */
    private void updateWidgets(Context context, String homeData) {
        boolean hasLogin = SharePrefUtil.getBoolean(context, "HAS_LOGIN",false);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, DeviceCtrlWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        // With no placed widgets the array is empty and the loop never runs; this guard covers
        // only a null return.
        if (appWidgetIds == null)  return;
        for (int appWidgetId : appWidgetIds) {
            // updateAppWidget with a ComponentName pushes the views to every instance of this
            // provider, not only to appWidgetId.
            ComponentName provider = new ComponentName(context, DeviceCtrlWidgetProvider.class);
            Intent noneLoginIntent = new Intent(context, StartAppService.class);
            PendingIntent noneLoginPendingIntent;
            // From Android 8.0 (O) background apps may not start plain services, so taps go
            // through getForegroundService; older versions use getService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                noneLoginPendingIntent = PendingIntent.getForegroundService(context, 0, noneLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                noneLoginPendingIntent = PendingIntent.getService(context, 0, noneLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.none_login_btn, noneLoginPendingIntent);
            Intent refreshIntent = new Intent(context, DeviceCtrlService.class);
            PendingIntent refreshPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                refreshPendingIntent = PendingIntent.getForegroundService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);
            // All four switch intents use request code 0, yet each becomes its own PendingIntent
            // because their actions differ. Intent matching compares action and component but not
            // extras.
            Intent switch1Intent = new Intent(context, DeviceActionExecuteService.class);
            switch1Intent.setAction("com.sylarex.newthinker.ACTION_SWITCH_1");
            switch1Intent.putExtra("position", 0);
            PendingIntent switch1PendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch1PendingIntent = PendingIntent.getForegroundService(context, 0, switch1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                switch1PendingIntent = PendingIntent.getService(context, 0, switch1Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.switch1_img, switch1PendingIntent);
            Intent switch2Intent = new Intent(context, DeviceActionExecuteService.class);
            switch2Intent.setAction("com.sylarex.newthinker.ACTION_SWITCH_2");
            switch2Intent.putExtra("position", 0);
            PendingIntent switch2PendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch2PendingIntent = PendingIntent.getForegroundService(context, 0, switch2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                switch2PendingIntent = PendingIntent.getService(context, 0, switch2Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.switch2_img, switch2PendingIntent);
            Intent switch3Intent = new Intent(context, DeviceActionExecuteService.class);
            switch3Intent.setAction("com.sylarex.newthinker.ACTION_SWITCH_3");
            switch3Intent.putExtra("position", 0);
            PendingIntent switch3PendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch3PendingIntent = PendingIntent.getForegroundService(context, 0, switch3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                switch3PendingIntent = PendingIntent.getService(context, 0, switch3Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.switch3_img, switch3PendingIntent);
            Intent switch4Intent = new Intent(context, DeviceActionExecuteService.class);
            switch4Intent.setAction("com.sylarex.newthinker.ACTION_SWITCH_4");
            switch4Intent.putExtra("position", 0);
            PendingIntent switch4PendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                switch4PendingIntent = PendingIntent.getForegroundService(context, 0, switch4Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                switch4PendingIntent = PendingIntent.getService(context, 0, switch4Intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.switch4_img, switch4PendingIntent);
            Intent closeIntent = new Intent(context, DeviceActionExecuteService.class);
            closeIntent.setAction("com.sylarex.newthinker.ACTION_CLOSE_NOTIFICATION");
            PendingIntent closePendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                closePendingIntent = PendingIntent.getForegroundService(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                closePendingIntent = PendingIntent.getService(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.close, closePendingIntent);
            // The grid's factory reads EXTRA_APPWIDGET_ID from this intent to learn which widget
            // it fills.
            Intent intent = new Intent(context, DeviceCtrlWidgetGridService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteViews.setRemoteAdapter(R.id.gridview, intent);
            remoteViews.setEmptyView(R.id.gridview, R.id.widget_empty_view);
            Intent itemClickintent = new Intent(context, DeviceActionExecuteService.class);
            itemClickintent.setAction("com.sylarex.newthinker.ACTION_ITEM_CLICK");
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
            // this id array is refreshed on every draw.
            itemClickintent.putExtra("appWidgetIds", appWidgetIds);
            PendingIntent itemClickPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                itemClickPendingIntent = PendingIntent.getForegroundService(context, 0, itemClickintent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                itemClickPendingIntent = PendingIntent.getService(context, 0, itemClickintent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Each grid cell adds its position under "COLLECTION_VIEW_EXTRA" as a fill-in, and the
            // system merges it into this template when that cell is tapped.
            remoteViews.setPendingIntentTemplate(R.id.gridview, itemClickPendingIntent);
            if (hasLogin) {
                remoteViews.setViewVisibility(R.id.none_login_btn, View.GONE);
                remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                // Only real data is saved. For example, the first draw's "" and a "Fail" reply
                // both skip this block, so a failed fetch never overwrites the stored list.
                if (!TextUtils.isEmpty(homeData) && !TextUtils.equals(homeData, "Fail")) {
                    WidgetUtil.saveDevData(context, homeData);
                    // Saving comes first because the grid factory's onDataSetChanged reloads its
                    // items through WidgetUtil.getDevList.
                    manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridview);
                    remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.fb1, View.GONE);
                }
            } else {
                // When logged out, only the login button is shown, and it starts StartAppService.
                remoteViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
                remoteViews.setViewVisibility(R.id.fb1, View.GONE);
            }
            manager.updateAppWidget(provider, remoteViews);
        }
    }
}
