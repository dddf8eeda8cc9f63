/*
 * Drives the scene-control widget in the same way as the device widget. Each start draws at once
 * from the saved login flag, then runs GetSceneTask for the chosen home and draws again when it
 * answers. Refresh taps restart this service, login taps start StartAppService, and grid taps
 * start SceneExecuteService with the tapped cell's position. A good reply is not stored here; it
 * only tells the grid to reload, and the grid factory then reads scenes through
 * WidgetUtil.getSceneList. Both draws use the RemoteViews field built in onStartCommand.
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

import com.sylarex.newthinker.appwidget.SceneWidgetProvider;
import com.sylarex.newthinker.appwidget.service.base.BaseWidgetService;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import app.cloud.task.GetSceneTask;

public class SceneCtrlService extends BaseWidgetService {
    private RemoteViews remoteViews;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh layout on each start, and the later callback draw reuses this same object.
        remoteViews = new RemoteViews(getPackageName(), R.layout.widget_scene_control);
        String homeId = SharePrefUtil.getString( this, "CHOOSE_HOME_ID", "");
        // The empty data string draws the login or data layout and the tap targets without asking
        // the grid to reload.
        updateWidgets(this, "");
        fetchScenes(this, homeId);
        // The superclass runs last here, after the fetch has started, and its return value is what
        // the system receives.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    /**
     * Null or the literal "Fail" only shows a toast. Any other reply draws the widget again with
     * that reply as homeData. The callback captures the context parameter and passes it on.
     */
    private void fetchScenes(Context context,String homeId) {
        GetSceneTask getSceneTask = new GetSceneTask(homeId, new GetSceneTask.SceneCallback() {
            @Override
            public void onResult(String result) {
                if (result == null || TextUtils.equals(result, "Fail")) {
                    ToastUtils.show(SceneCtrlService.this, R.string.text_request_fail);
                } else {
                    forwardUpdate(SceneCtrlService.this, context, result);
                }
            }
        });
        getSceneTask.execute("");
    }

    /**
     * Calls updateWidgets on the given service object, using the context captured when the fetch
     * began.
     */
    private void forwardUpdate(SceneCtrlService service, Context context, String homeData) {
        service.updateWidgets(context, homeData);
    }

    /**
     * For each placed instance of SceneWidgetProvider, binds login, refresh, the grid adapter and
     * the scene-click template, then sets visibility from the login flag.
     */
    private void updateWidgets(Context context, String homeData) {
        boolean hasLogin = SharePrefUtil.getBoolean(context, "HAS_LOGIN",false);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, SceneWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        if (appWidgetIds == null)  return;
        for (int appWidgetId : appWidgetIds) {
            ComponentName provider = new ComponentName(context, SceneWidgetProvider.class);
            Intent noneLoginIntent = new Intent(context, StartAppService.class);
            PendingIntent noneLoginPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                noneLoginPendingIntent = PendingIntent.getForegroundService(context, 0, noneLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                noneLoginPendingIntent = PendingIntent.getService(context, 0, noneLoginIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.none_login_btn, noneLoginPendingIntent);
            Intent refreshIntent = new Intent(context, SceneCtrlService.class);
            PendingIntent refreshPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                refreshPendingIntent = PendingIntent.getForegroundService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                refreshPendingIntent = PendingIntent.getService(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setOnClickPendingIntent(R.id.refresh, refreshPendingIntent);
            Intent intent = new Intent(context, SceneCtrlWidgetGridService.class);
            //指定appwidgetid，在RemoteViewsFactory可以得到appwidgetid
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteViews.setRemoteAdapter(R.id.gridview, intent);
            //当gridview没有数据时显示的view,listview类似
            remoteViews.setEmptyView(R.id.gridview, R.id.widget_empty_view);

            Intent itemClickIntent = new Intent(context,SceneExecuteService.class);
            // The action makes this PendingIntent distinct from the others under request code 0.
            // The cell's "COLLECTION_VIEW_EXTRA" position is filled in at tap time and read by
            // SceneExecuteService.
            itemClickIntent.setAction("com.sylarex.newthinker.ACTION_SCENE_ITEM_CLICK");
            PendingIntent itemClickPendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                itemClickPendingIntent = PendingIntent.getForegroundService(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                itemClickPendingIntent = PendingIntent.getService(context, 0, itemClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            remoteViews.setPendingIntentTemplate(R.id.gridview, itemClickPendingIntent);

            if (hasLogin){
                remoteViews.setViewVisibility(R.id.none_login_btn, View.GONE);
                remoteViews.setViewVisibility(R.id.data_layout, View.VISIBLE);
                // For example, "" from the first draw or a "Fail" reply skips the reload, so the
                // grid keeps its previous scenes.
                if (!TextUtils.isEmpty(homeData) && !TextUtils.equals(homeData, "Fail")){
                    manager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.gridview);
                }
            }else {
                remoteViews.setViewVisibility(R.id.none_login_btn, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.data_layout, View.GONE);
            }
            // Pushes the views to every instance of the provider at once.
            manager.updateAppWidget(provider, remoteViews);
        }
    }
}
