/*
 * Lists door lock records for the host in GlobalData.editHost, held in the shared
 * GlobalData.doorLockRecordInfoList. initView replaces that list with an empty one, binds the
 * adapter to it and asks slaveDoorLock for the records; pull to refresh asks again. The records
 * arrive asynchronously, and each DoorLockRecordGetOk broadcast passes the global list to the
 * adapter again and redraws it.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.DoorLockHistoryListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.queeclink.home.R;

import java.util.ArrayList;

/**
 * 功能：门锁历史记录
 */
public class DoorLockHistoryActivity extends BaseActivity {

    private RecyclerView historyList;
    private DoorLockHistoryListAdapter historyAdapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void initView() {
        // A new empty list each time the screen opens, so records from an earlier visit are not
        // shown before the first reply.
        GlobalData.doorLockRecordInfoList = new ArrayList<>();

        historyList = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);

        historyAdapter = new DoorLockHistoryListAdapter(context, GlobalData.doorLockRecordInfoList);
        historyList.setHasFixedSize(true);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setAdapter(historyAdapter);

        // pull to refresh re-requests the records
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GlobalData.soLib.slaveDoorLock.toDeviceDoorLockRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // The spinner stops after a fixed 3 seconds whether or not a reply has arrived,
                // because the broadcast handler never touches it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000L);
            }
        });
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_history_layout);
        // Registered before initView sends the first request, so the reply to that request can be
        // received.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("DoorLockRecordGetOk");
        setBroadcastRegister(myFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("DoorLockRecordGetOk")) {
            // Rebinds to whatever GlobalData.doorLockRecordInfoList currently refers to, then
            // redraws the whole list.
            historyAdapter.setDatas(GlobalData.doorLockRecordInfoList);
            historyAdapter.notifyDataSetChanged();
        }
    }
}
