/*
 * Lists app versions with their update notes, fetched by AppUpgradeInfoTask on create and on every
 * pull-to-refresh. The task reports back through onUpgradeInfo. That method replaces the shared
 * versions list and the version-to-notes map, which the adapter reads when it binds each row.
 */
package com.sylarex.newthinker.account;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fetch.AppUpgradeInfoTask;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUpdateHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AppUpgradeInfoTask.AppUpgradeCallback {

    private CommonAdapter adapter;
    private RecyclerView updateList;
    private SwipeRefreshLayout refreshLayout;
    private AppUpgradeInfoTask historyTask;
    private Map updateInfoMap;
    /**
     * This list backs the adapter directly, so it is cleared and refilled in place and never
     * reassigned.
     */
    private List versions = new ArrayList();

    private void fetchUpdateHistory() {
        Log.e("AppUpdateHistoryActivit", "getUpdataHistory: ");
        // Detaching the previous task's callback means a slower earlier fetch cannot overwrite the
        // list after a newer one starts. Store-version builds pass 2 as the first argument and all
        // others pass 1.
        if (historyTask != null) {
            historyTask.setCallback(null);
        }
        historyTask = new AppUpgradeInfoTask(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION ? 2 : 1, "", "all", this);
        historyTask.execute("");
    }

    @Override
    public void onUpgradeInfo(Map updateInfo, List versionInfo, int result) {
        // The map is stored before the list is refilled and the adapter notified, so every row
        // that binds can find its notes.
        updateInfoMap = updateInfo;
        versions.clear();
        versions.addAll(versionInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        updateList = (RecyclerView) findViewById(R.id.updata_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(this);
        updateList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<String>(context, R.layout.updata_info_item, versions) {
            @Override
            public void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.firmware_ver, s);
                // The versions list stays empty until onUpgradeInfo runs, so no row binds before
                // updateInfoMap is set.
                holder.setText(R.id.text_update_info, (String) updateInfoMap.get(s));
            }
        };
        updateList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticiy_app_update_history);
        initView();
        fetchUpdateHistory();
    }

    @Override
    public void onRefresh() {
        Log.e("AppUpdateHistoryActivit", "onRefresh: ");
        fetchUpdateHistory();
        // The spinner is cleared after a fixed 2 s whether or not the fetch has finished, because
        // onUpgradeInfo does not touch it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
