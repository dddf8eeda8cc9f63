/*
 * Lists firmware update history for one device type: FirmwareUpdateInfoTask fetches a version list
 * and a map of notes, and a RecyclerView shows each version with its notes. loadHistory runs at
 * start and on every pull-to-refresh, first detaching the callback of any earlier task so only the
 * newest task reaches onFirmwareInfo. The refresh spinner is cleared after a fixed two seconds,
 * not when data arrives.
 */
package com.sylarex.newthinker.devinfo;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.queeclink.home.R;

import java.util.List;
import java.util.Map;

import app.fetch.FirmwareUpdateInfoTask;

public class FirmwareUpdateHistory extends BaseActivity
        implements FirmwareUpdateInfoTask.FirmwareUpdateCallback,
        SwipeRefreshLayout.OnRefreshListener {

    private int devType;
    /**
     * Map from version string to its update text, replaced by each result and read by the adapter
     * whenever a row is bound.
     */
    private Map updateInfo;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FirmwareVersionAdapter adapter;
    private FirmwareUpdateInfoTask historyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_updata_history_lay);
        initView();
    }

    @Override
    public void initView() {
        // Device type from the launching intent, 2 when the extra is absent.
        devType = getIntent().getIntExtra("devType", 2);
        recyclerView = findViewById(R.id.updata_list);
        refreshLayout = findViewById(R.id.refresh_layout);
        //设置下拉刷新颜色样式
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        loadHistory();

        //绑定事件
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Rows are version strings; each row's text is looked up in updateInfo, which onFirmwareInfo
     * assigns before it creates the adapter.
     */
    class FirmwareVersionAdapter extends CommonAdapter<String> {

        public FirmwareVersionAdapter(Context context, List datas) {
            super(context, R.layout.updata_info_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, String version, int position) {
            holder.setText(R.id.firmware_ver, version);
            // A version with no entry in the map makes get return null, so that row's text is set
            // to null.
            holder.setText(R.id.text_update_info, (String) updateInfo.get(version));
        }

    }

    private void loadHistory() {
        if (historyTask != null) {
            // Detaching the previous task's callback keeps a slower earlier request from calling
            // onFirmwareInfo after a newer one has started.
            historyTask.setCallback(null);
        }
        historyTask = new FirmwareUpdateInfoTask(devType, "", "all", this);
        historyTask.execute("");
    }

    @Override
    public void onFirmwareInfo(Map updateInfo, List firmwareList, int result) {
        this.updateInfo = updateInfo;
        // Each result swaps in an adapter built from its own list, so the rows show the new
        // versions and text.
        adapter = new FirmwareVersionAdapter(context, firmwareList);
        recyclerView.swapAdapter(adapter, false);
    }

    @Override
    public void onRefresh() {
        loadHistory();
        // The spinner stops after 2000 ms whether or not the task has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
