/*
 * Supplies the cells of the device-control widget's grid. The system binds this RemoteViewsService
 * through the adapter intent set in DeviceCtrlService. The factory it returns loads the device
 * list from WidgetUtil when created and again whenever the widget is told its data changed. Each
 * cell shows the device icon and name, plus an online/offline badge only for the
 * SYLAREX_STORE_VERSION company type. Each cell also carries its position as a fill-in extra,
 * which the click template turns into a DeviceActionExecuteService start.
 */
package com.sylarex.newthinker.appwidget.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceCtrlWidgetGridService extends RemoteViewsService {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("DeviceCtrlWidgetGridService", "GridRemoteViewsFactory onStartCommand: ---------------------------> ");
        // START_STICKY has the system recreate the service if it is killed while started.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new DeviceCtrlGridFactory(this, intent);
    }

    /**
     * An inner, non-static class, so it can pass the enclosing service to WidgetUtil. Its items
     * list is the shared state: loadItems replaces its whole contents, and getCount and getViewAt
     * read it.
     */
    private class DeviceCtrlGridFactory implements RemoteViewsFactory {
        private Context context;
        private List<WidgetDevInfo> items = new ArrayList<>();
        private int appWidgetId;

        public DeviceCtrlGridFactory(Context context, Intent intent) {
            Log.e("GridRemoteViewsFactory", "GridRemoteViewsFactory: ");
            this.context = context;
            // INVALID_APPWIDGET_ID results when the binding intent carries no widget id.
            appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.e("GridRemoteViewsFactory", "GridRemoteViewsFactory mAppWidgetId:" + appWidgetId);
        }

        @Override
        public void onCreate() {
            Log.e("GridRemoteViewsFactory", "onCreate: ");
            loadItems();
        }

        @Override
        public void onDataSetChanged() {
            Log.e("GridRemoteViewsFactory", "onDataSetChanged: ");
            loadItems();
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        /**
         * 把加载数据的逻辑单独放一个方法里，在onCreate()和onDataSetChanged()中调用
         */
        private void loadItems() {
            // Clearing before adding keeps a reload from appending a second copy of the previous
            // list.
            items.clear();
            Log.e("GridRemoteViewsFactory", "initGridViewData: ");
            items.addAll(WidgetUtil.getDevList(DeviceCtrlWidgetGridService.this));
        }

        @Override
        public int getCount() {
            Log.e("GridRemoteViewsFactory", "getCount: " + items.size());
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            Log.e("GridRemoteViewsFactory", "getViewAt: ");
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.item_widget_dev_grid_view);
            // position ranges over 0 to getCount()-1 of the list last loaded.
            WidgetDevInfo itemInfo = items.get(position);
            remoteView.setImageViewResource(com.wx.wheelview.R.id.icon, WidgetUtil.getDevIcon(DeviceCtrlWidgetGridService.this, itemInfo.devInfo));
            remoteView.setTextViewText(R.id.name, itemInfo.devInfo.name);
            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                remoteView.setViewVisibility(R.id.state_icon, View.VISIBLE);
                // A state of 1 shows the online badge; every other value shows the offline badge.
                remoteView.setImageViewResource(R.id.state_icon, WidgetUtil.getDevState(context, itemInfo.devInfo) == 1 ? R.drawable.widget_dev_online : R.drawable.widget_dev_offline);
            } else {
                remoteView.setViewVisibility(R.id.state_icon, View.GONE);
            }

            Intent fillInIntent = new Intent();
            // The position is merged into DeviceCtrlService's item-click template, so a tap
            // reports an index into this same list.
            fillInIntent.putExtra("COLLECTION_VIEW_EXTRA",position);
            remoteView.setOnClickFillInIntent(R.id.itemLayout,fillInIntent);
            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            Log.e("GridRemoteViewsFactory", "getLoadingView: ");
            // Null makes the host use its default loading view while cells are built.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            Log.e("GridRemoteViewsFactory", "getViewTypeCount: ");
            return 1;
        }

        @Override
        public long getItemId(int position) {
            Log.e("GridRemoteViewsFactory", "getItemId: ");
            // Ids are positions, so after a reload an id names whatever device now sits at that
            // index.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            Log.e("GridRemoteViewsFactory", "hasStableIds: ");
            return true;
        }

    }
}
