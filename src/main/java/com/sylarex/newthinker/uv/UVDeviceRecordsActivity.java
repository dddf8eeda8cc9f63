/*
 * Disinfection records of the UV lamp in GlobalData.editHost, newest first: when a disinfection
 * was started or stopped and what did it (a user, the lamp's button, its delay or timer, the hub or
 * the server). The lamp keeps them as plug action records (plugHandle.plugGetActRecord, answered
 * by onPlugGetActRecord with GlobalData.plugActRecords). Pulling down asks again.
 */
package com.sylarex.newthinker.uv;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.PlugActRecord;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UVDeviceRecordsActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    /**
     * records is the list handed to the adapter; onMyReceive refills it in place and then notifies
     * the adapter, so rows stay empty until the first answer arrives.
     */
    private final List<PlugActRecord> records = new ArrayList<>();
    private CommonAdapter<PlugActRecord> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uv_device_records);
        // The filter names the only action onMyReceive handles, and it is set before initView
        // sends the first request.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugGetActRecord");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        initTitleBar(toolbar);
        refreshLayout = findViewById(R.id.refreshable_view);
        RecyclerView recyclerView = findViewById(R.id.record_list);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        // One formatter serves every row; Locale.ENGLISH keeps the digits and separators the same
        // whatever the phone's language is.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        adapter = new CommonAdapter<PlugActRecord>(context, R.layout.item_uv_record, records) {
            @Override
            public void convert(ViewHolder holder, PlugActRecord record, int position) {
                // mActTime holds seconds and Date wants milliseconds; the 1000L makes the product
                // a long, because a value such as 1,700,000,000 seconds times 1000 would overflow
                // an int.
                holder.setText(R.id.record_time, format.format(new Date(record.mActTime * 1000L)));
                // Only a state of 0 reads as off; any other value is shown as on.
                holder.setText(R.id.record_action, record.mPlugState == 0 ? R.string.text_uv_record_off : R.string.text_uv_record_on);
                holder.setText(R.id.record_source, getSource(record));
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRecords();
                // Stops the spinner after 3000 ms even if no answer comes; an answer that arrives
                // sooner stops it in onMyReceive.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        requestRecords();
    }

    private void requestRecords() {
        // Needs GlobalData.currentHome and GlobalData.editHost to be set; the result comes back
        // later as the onPlugGetActRecord broadcast, not as a return value.
        GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    /**
     * Who switched: type 1 is a user (named in the record), the others are the sources the socket's
     * history names.
     */
    private String getSource(PlugActRecord record) {
        // An unknown type, such as 0 or 10, falls to the default and shows a blank source; type 1
        // shows whatever user name the record carries.
        switch (record.mCtrlType) {
            case 1:
                return record.mCtrlUser;
            case 2:
                return getString(R.string.text_control_btn);
            case 3:
                return getString(R.string.text_control_delay);
            case 4:
                return getString(R.string.text_control_recyle);
            case 5:
                return getString(R.string.text_control_timing);
            case 6:
                return getString(R.string.text_control_thinker);
            case 7:
                return getString(R.string.text_control_excessive_power);
            case 8:
                return getString(R.string.text_control_temp_is_high);
            case 9:
                return getString(R.string.text_control_server);
            default:
                return "";
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("onPlugGetActRecord".equals(intent.getAction())) {
            refreshLayout.setRefreshing(false);
            records.clear();
            records.addAll(GlobalData.plugActRecords);
            // Newest first: Integer.compare(b, a) puts the larger time first, so times 100 and 200
            // come out as 200, 100. Collections.sort is stable, so records with equal times keep
            // the order they arrived in.
            Collections.sort(records, new Comparator<PlugActRecord>() {
                @Override
                public int compare(PlugActRecord a, PlugActRecord b) {
                    return Integer.compare(b.mActTime, a.mActTime);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Empties the shared list on leaving, so this lamp's records are not left in GlobalData
        // for later readers.
        GlobalData.plugActRecords.clear();
        super.finish();
    }
}
