/*
 * Shows the control history of the plug in GlobalData.editHost as a list, newest first. onCreate
 * registers for the record broadcasts and then calls initView, which builds the adapter and sends
 * the first record request. Each "onPlugGetActRecord" broadcast copies GlobalData.plugActRecords
 * into the local list, sorts it by action time and redraws it. A swipe or a successful device
 * control sends a new request. finish empties the shared global list so the next screen starts
 * without old records.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.PlugActRecord;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlugCtrHistoryActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place on each response, so
     * the adapter keeps the same reference.
     */
    private List<PlugActRecord> records = new ArrayList<>();
    private CommonAdapter adapter;

    // Converts a timestamp in seconds to a date string
    private String formatTimestamp(String timestamp, String pattern) {

        // The input is in seconds while Date takes milliseconds, so a value of 60 becomes 60000
        // ms. A non-numeric string makes Long.parseLong throw NumberFormatException.
        Long millis = Long.parseLong(timestamp) * 1000;
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(millis));
    }
    // Sorts the records by action time, newest first
    private void sortRecordsDescending() {
        // Compares every pair (i, j) over the full range and swaps when the record at i is newer
        // than the one at j, which leaves the list in descending order. For times [1, 2]: at i=1,
        // j=0, 2 > 1 swaps them to [2, 1]. Equal times never swap, and the cost grows with the
        // square of the list size.
        for (int i = 0; i < records.size(); ++i) {
            for (int j = 0; j < records.size(); ++j) {
                if (records.get(i).getActTime() > records.get(j).getActTime()) {
                    PlugActRecord activity = records.get(i);
                    PlugActRecord data = records.get(j);
                    // Each remove/add pair replaces one slot. Because i never equals j when the
                    // times differ, the list size stays the same and both indices stay valid.
                    records.remove(i);
                    records.add(i, data);
                    records.remove(j);
                    records.add(j, activity);
                }
            }
        }
    }
    @Override
    public void initView() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.history_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);


        adapter = new CommonAdapter<PlugActRecord>(context, R.layout.plug_history_list_item, records) {
            @Override
            public void convert(ViewHolder holder, PlugActRecord record, int position) {
                // The record time is an int, so it goes through a string back into
                // formatTimestamp. The fixed pattern always yields 19 characters, and that is what
                // the substrings below rely on.
                String dateStr = formatTimestamp(Integer.toString(record.getActTime()), "yyyy-MM-dd HH:mm:ss");
                // Characters 0 to 9 are the "yyyy-MM-dd" date part; 11 to 15 are "HH:mm", so the
                // seconds are left out of the hour field.
                holder.setText(R.id.tv_datetime, dateStr.substring(0, 10));
                holder.setText(R.id.tv_hour, dateStr.substring(11, 16));
                TextView tv = holder.getView(R.id.tv_power_state);
                // A state of 0 is shown as off, and any other value as on, each with its own text
                // color.
                if(record.getPlugState()==0){
                    tv.setText(R.string.action_off);
					tv.setTextColor(getResources().getColor(R.color.item_line_color));
                }else{
                    tv.setText(R.string.action_on);
					tv.setTextColor(getResources().getColor(R.color.plug_add_delay_noraml_color));
                }
                // Type 1 shows the user name taken from the record itself; 2 to 9 show a fixed
                // string for the source of the action. Any other value leaves the text view
                // unchanged by this method.
                switch(record.getCtrlType()){
                    case 1:
                        holder.setText(R.id.text_ctr_who, record.getCtrlUser());
                        break;
                    case 2:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_btn));
                        break;
                    case 3:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_delay));
                        break;
                    case 4:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_recyle));
                        break;
                    case 5:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_timing));
                        break;
                    case 6:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_thinker));
                        break;
                    case 7:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_excessive_power));
                        break;
                    case 8:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_temp_is_high));
                        break;
                    case 9:
                        holder.setText(R.id.text_ctr_who, getResources().getString(R.string.text_control_server));
                        break;
                }
                // Every row shows the name of the current device, not a name stored in the record.
                holder.setText(R.id.plug_name, GlobalData.editHost.getName());
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // Stops the spinner after 3 seconds even if no response comes. A response that
                // arrives earlier stops it sooner in onMyReceive.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // First request on open; the result arrives through the "onPlugGetActRecord" broadcast.
        GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }


    @Override
    public void finish() {
        // Empties the shared list before closing, so the records cannot appear for a later device
        // or visit.
        GlobalData.plugActRecords.clear();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_ctr_history_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugGetActRecord");
        filter.addAction("deviceStateCtrlOk");
        // Registration happens before initView sends the first request, so its reply can be
        // received.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugGetActRecord":
                // Clears first so that records from earlier responses are not duplicated when the
                // new set is appended.
                records.clear();
                refreshLayout.setRefreshing(false);
                for (PlugActRecord record : GlobalData.plugActRecords) {
                    records.add(record);
                }
                sortRecordsDescending();
                adapter.notifyDataSetChanged();
                break;
            case "deviceStateCtrlOk":
                // A control action adds a new history entry, so the list is requested again.
                GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;

        }
    }

}
