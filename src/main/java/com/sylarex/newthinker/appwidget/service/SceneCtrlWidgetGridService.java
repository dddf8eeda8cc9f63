/*
 * Feeds the scene-control widget's grid. The factory loads the chosen home's scene list from
 * WidgetUtil when created and again on each data-changed notice from SceneCtrlService. It builds
 * one icon-and-name cell per scene, and each cell's fill-in extra is its position.
 */
package com.sylarex.newthinker.appwidget.service;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SceneCtrlWidgetGridService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new SceneCtrlGridFactory(this);
    }

    /**
     * Static and ignores the binding intent. Its only state is the items list that getCount and
     * getViewAt read.
     */
    private static class SceneCtrlGridFactory implements RemoteViewsFactory {
        private Context context;
        private List<CloudSceneInfo> items = new ArrayList<>();

        SceneCtrlGridFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
            loadItems();
        }

        @Override
        public void onDataSetChanged() {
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
            items.clear();
            // The home id is read on every load, so a home chosen since the last load takes effect
            // at the next reload. SceneExecuteService indexes into the list found under the same
            // key.
            String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
            List<CloudSceneInfo> sceneInfos = WidgetUtil.getSceneList(context, homeId);
            items.addAll(sceneInfos);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.item_widget_grid_view);
            CloudSceneInfo itemInfo = items.get(position);
            // 设置item的图标和名称
            remoteView.setImageViewResource(com.wx.wheelview.R.id.icon, WidgetUtil.getSceneIcon(itemInfo));
            remoteView.setTextViewText(R.id.name, itemInfo.name);
            // 填入data
            Intent fillInIntent = new Intent();
            // SceneExecuteService looks the scene up again by this index, so both sides must load
            // the list in the same order.
            fillInIntent.putExtra("COLLECTION_VIEW_EXTRA", position);
            remoteView.setOnClickFillInIntent(R.id.itemLayout, fillInIntent);
            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Null makes the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so after a reload an id names whatever scene sits at that index.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
