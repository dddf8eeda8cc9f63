/*
 * The cameras of the authorised Ezviz account, own and shared, opened after the account login.
 * The list loads through EzDeviceListTask (only while the saved token is still valid) and again on
 * pull-to-refresh; each row shows name, serial and online state, and a tap opens that device's
 * settings.
 */
package com.videogo.ui.cameralist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.queeclink.home.R;
import com.videogo.RootActivity;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import app.fetch.EzDeviceListTask;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * Every load, first or pulled, goes through load() and ends in onDevicesLoaded.
 */
public class EZCameraListActivity extends RootActivity implements EzDeviceListTask.EzDeviceListCallback {
    /**
     * The adapter shows this same list, and click positions index it, so it is replaced only in
     * onDevicesLoaded.
     */
    private final List<EZDeviceInfo> devices = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private CommonAdapter<EZDeviceInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_camera_list_activity);
        // Kept in a final local for the anonymous listeners below.
        final Context context = this;
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.text_ez_camera_list);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        RecyclerView list = (RecyclerView) findViewById(R.id.camera_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<EZDeviceInfo>(context, R.layout.item_ez_camera, devices) {
            @Override
            public void convert(ViewHolder holder, EZDeviceInfo info, int position) {
                holder.setText(R.id.tv_camera_name, info.getDeviceName());
                holder.setText(R.id.tv_camera_serial, info.getDeviceSerial());
                holder.setText(R.id.tv_camera_status, info.getStatus() == 1 ? R.string.text_online : R.string.text_offline);
            }
        };
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemTouchListener(context, list, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, EZDeviceSettingActivity.class);
                Bundle bundle = new Bundle();
                // Sent under the "Bundle" extra and key that EZDeviceSettingActivity reads.
                bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", devices.get(position));
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
            }
        }));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load();
            }
        });
        // The spinner is turned on by hand for the first load; a pull turns it on itself before
        // onRefresh.
        refreshLayout.setRefreshing(true);
        load();
    }

    private void load() {
        // Each load starts its own task with this screen as callback. Overlapping pulls may each
        // deliver, and the last to arrive replaces the list.
        new EzDeviceListTask(this, this).execute();
    }

    @Override
    public void onDevicesLoaded(List devices) {
        // A result that arrives after the screen started closing is dropped, leaving the views
        // untouched.
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Replaces rather than appends, so a refresh never duplicates rows.
        this.devices.clear();
        this.devices.addAll(devices);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(this.devices.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
