/*
 * Lists the event records of the sub-device in GlobalData.editHost within the current home. A
 * record request goes out when the screen opens and on each pull-to-refresh. The reply arrives as
 * a "thinkerSubRecordOk" broadcast. The shared GlobalData.subRecordInfoList is then handed to the
 * adapter, and an empty-state label is shown when the list holds nothing.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.SlaveHistoryListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.queeclink.home.R;

import java.util.ArrayList;

public class SlaveHistoryActivity extends BaseActivity{

    private RecyclerView historyList;
    private SlaveHistoryListAdapter historyAdapter;

    private TextView emptyView;

    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_history_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("thinkerSubRecordOk");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Shows the empty label only for a zero-size list. The adapter is given the current
        // GlobalData list again, so it displays whatever list that field holds when the broadcast
        // arrives.
        if(intent.getAction().equals("thinkerSubRecordOk")){
            if(GlobalData.subRecordInfoList.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            historyAdapter.setDatas(GlobalData.subRecordInfoList);
            historyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // Starts with an empty global list so that no records left from an earlier screen are
        // shown before the reply arrives.
        GlobalData.subRecordInfoList = new ArrayList<>();
        emptyView = findViewById(R.id.empty_tv);
        historyList = findViewById(R.id.history_list);
        refreshLayout = findViewById(R.id.refresh_view);
        historyAdapter = new SlaveHistoryListAdapter(context, GlobalData.subRecordInfoList);

        historyList.setHasFixedSize(true);
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setAdapter(historyAdapter);

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped after 3000 ms whether or not a reply has come; the list
                // itself only changes on the broadcast.
                GlobalData.soLib.slaveHandle.thinkerSubRecordReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        // Sent last, after the adapter and empty label exist, because the reply handler uses both.
        GlobalData.soLib.slaveHandle.thinkerSubRecordReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }
}
