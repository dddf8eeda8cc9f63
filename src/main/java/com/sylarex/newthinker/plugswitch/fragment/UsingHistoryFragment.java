/*
 * Shows the plug's action history as a list that the user can pull to refresh. On creation the
 * views are built first. A local broadcast receiver is then registered and the native library is
 * asked for the records. An "onPlugGetActRecord" broadcast copies GlobalData.plugActRecords into
 * the shared list, sorts it newest first and redraws the list. State-change broadcasts only
 * trigger a new request. A pull-to-refresh arms a 3-second timeout that the reply cancels, and
 * onDestroyView removes both the timeout and the receiver.
 */
package com.sylarex.newthinker.plugswitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.PlugActRecord;
import com.queeclink.home.R;

import model.StringQuad;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import broadcast.LocalBroadcastHelper;

public class UsingHistoryFragment extends Fragment {

    /**
     * Gets the `records` list at construction; that list is later cleared and refilled in place,
     * never replaced, before the adapter is notified.
     */
    private HistoryAdapter historyAdapter;
    private ArrayList<PlugActRecord> records = new ArrayList<>();

    private RecyclerView recyclerView;
    private BroadcastReceiver receiver;
    private LocalBroadcastHelper localBroadcastManager;

    private SwipeRefreshLayout refreshLayout;
    Handler handler = new Handler();

    /**
     * Registers the receiver before sending the request, so the reply broadcast has a listener.
     * Called once per onCreateView, paired with the unregister in onDestroyView.
     */
    private void requestRecords() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugGetActRecord");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        registerReceiver(filter);

        // The result does not come back from this call; it arrives as the "onPlugGetActRecord"
        // broadcast handled in handleAction.
        GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshable_view);
        recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own divider.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        historyAdapter = new HistoryAdapter(getActivity(), records);
        recyclerView.setAdapter(historyAdapter);

        // A swipe sends the same request and posts the timeout. If no reply arrives within 3000
        // ms, the spinner stops and a toast is shown.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                handler.postDelayed(timeoutRunnable, 3000);
            }
        });
    }

    /**
     * Runs only if neither handleAction (on a reply) nor onDestroyView removed it first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            refreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), R.string.text_request_time_out, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs on each broadcast that matches the filter set in requestRecords; actions outside the
     * three cases are ignored.
     */
    private void handleAction(Intent intent) {
        switch (intent.getAction()) {
            // A device state change only sends a fresh request. It shows no spinner and posts no
            // timeout; the list updates when the reply broadcast arrives.
            case "thinkerSubStateOk":
            case "deviceStateCtrlOk":
                GlobalData.soLib.plugHandle.plugGetActRecord(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "onPlugGetActRecord":
                // Cancels the pending timeout so a reply inside the 3 s window shows no toast.
                handler.removeCallbacks(timeoutRunnable);
                refreshLayout.setRefreshing(false);
                // Copies the global records into the adapter's list rather than pointing at the
                // global list.
                records.clear();
                records.addAll(GlobalData.plugActRecords);
                sortRecords();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each call makes a new receiver and overwrites the field, and the receiver is registered with
     * the application context.
     */
    private void registerReceiver(IntentFilter intentFilter) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleAction(intent);
            }
        };
        localBroadcastManager = LocalBroadcastHelper.getInstance(CrashApplication.getInstance());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    /**
     * A non-static inner class, so it can use the fragment's getResources and getString while
     * binding rows.
     */
    class HistoryAdapter extends CommonAdapter {

        public HistoryAdapter(Context context, ArrayList datas) {
            super(context, R.layout.history_list_item, datas);
        }

        /**
         * Treats the input as seconds and multiplies by 1000 for Date. For example "60" becomes
         * 60000 ms. The text uses the device's default time zone, and a non-numeric string throws
         * NumberFormatException.
         */
        public String TimeStamp2Date(String timestamp, String format) {
            Long longTimes = Long.parseLong(timestamp) * 1000;
            return new SimpleDateFormat(format).format(new Date(longTimes));
        }

        /**
         * Casts and forwards to the typed overload; an item that is not a PlugActRecord throws
         * ClassCastException.
         */
        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            convert(holder, (PlugActRecord) item, position);
        }

        public void convert(ViewHolder holder, PlugActRecord plugActRecord, int position) {
            // With the "yyyy-MM-dd HH:mm:ss" pattern the result is 19 characters. Characters 0–9
            // are the date part and index 11 onward is the time after the space.
            String dateTime = TimeStamp2Date(Integer.toString(plugActRecord.getActTime()), "yyyy-MM-dd HH:mm:ss");
            holder.setText(R.id.tv_datetime, dateTime.substring(0, 10));
            holder.setText(R.id.tv_hour, dateTime.substring(11));

            // State 0 shows the power-off icon; any other value shows power-on.
            if (plugActRecord.getPlugState() == 0) {
                holder.setImageResource(R.id.tv_lasted_time, R.drawable.poweroff_icon);
            } else {
                holder.setImageResource(R.id.tv_lasted_time, R.drawable.poweron_icon);
            }

            // Starts as four empty strings and is filled only when the library returns exactly
            // four notes; otherwise every key falls back to the "not set" text.
            StringQuad notes = new StringQuad("", "", "", "");
            // Fetched again for every row bound, not once per list.
            List<String> noteList = GlobalData.soLib.roomHandle.getSwitchNoteList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            if (noteList.size() == 4) {
                notes.first = noteList.get(0);
                notes.second = noteList.get(1);
                notes.third = noteList.get(2);
                notes.fourth = noteList.get(3);
            }

            // Type 1 shows the user who acted and 2–6 show fixed labels. Any other value sets
            // nothing, so the view keeps whatever text it already had.
            switch (plugActRecord.getCtrlType()) {
                case 1:
                    holder.setText(R.id.tv_soket_abcd, plugActRecord.getCtrlUser());
                    break;

                case 2:
                    holder.setText(R.id.tv_soket_abcd, getResources().getString(R.string.text_control_btn));
                    break;
                case 3:
                    holder.setText(R.id.tv_soket_abcd, getResources().getString(R.string.text_control_delay));
                    break;
                case 4:
                    holder.setText(R.id.tv_soket_abcd, getResources().getString(R.string.text_control_recyle));
                    break;
                case 5:
                    holder.setText(R.id.tv_soket_abcd, getResources().getString(R.string.text_control_timing));
                    break;
                case 6:
                    holder.setText(R.id.tv_soket_abcd, getResources().getString(R.string.text_control_thinker));
                    break;
            }
            // A one-key switch shows the device name. Two- to four-key switches look up the note
            // for the key that acted, and other device types set nothing here.
            switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                case FEEDBACK_SWITCH_1:
                    holder.setText(R.id.tv_state_in_history, GlobalData.editHost.mName);
                    break;
                case FEEDBACK_SWITCH_2:
                case FEEDBACK_SWITCH_3:
                case FEEDBACK_SWITCH_4:
                    // Key numbers map to notes out of list order: 1 → second, 2 → fourth, 3 →
                    // third, 4 → first. Numbers outside 1–4 set nothing.
                    switch (plugActRecord.getActNum()) {
                        case 1:
                            if (notes.getSecond().equals("")) {
                                holder.setText(R.id.tv_state_in_history, UsingHistoryFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_state_in_history, notes.getSecond());
                            }
                            break;
                        case 2:
                            if (notes.getFourth().equals("")) {
                                holder.setText(R.id.tv_state_in_history, UsingHistoryFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_state_in_history, notes.getFourth());
                            }
                            break;
                        case 3:
                            if (notes.getThird().equals("")) {
                                holder.setText(R.id.tv_state_in_history, UsingHistoryFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_state_in_history, notes.getThird());
                            }
                            break;
                        case 4:
                            if (notes.getFirst().equals("")) {
                                holder.setText(R.id.tv_state_in_history, UsingHistoryFragment.this.getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_state_in_history, notes.getFirst());
                            }
                            break;
                    }
                    break;
            }
        }
    }

    // Orders the records by act time, newest first.
    private void sortRecords() {
        // Compares every pair (i, j) and swaps whenever record i is newer than record j. For times
        // [1,3,2], i=1 swaps with j=0 giving [3,1,2], then i=2 swaps with j=1 giving [3,2,1].
        // Equal times are never swapped, and the cost is n² comparisons.
        for (int i = 0; i < records.size(); i++) {
            for (int j = 0; j < records.size(); j++) {
                if (records.get(i).getActTime() > records.get(j).getActTime()) {
                    PlugActRecord temp;
                    temp = records.get(i);
                    PlugActRecord other = records.get(j);
                    // Each remove/add pair puts one element into the other's slot. The size is
                    // unchanged between steps, so both indices stay valid, and i == j never
                    // reaches here because > is false.
                    records.remove(i);
                    records.add(i, other);
                    records.remove(j);
                    records.add(j, temp);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_* attributes on the layout's root element are not
        // applied.
        View view = inflater.inflate(R.layout.history_fragment, null);
        // Must run before requestRecords, because handleAction uses refreshLayout and
        // historyAdapter as soon as a reply arrives.
        initViews(view);
        requestRecords();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops a pending timeout so it cannot touch refreshLayout or show a toast after the view
        // is gone.
        handler.removeCallbacks(timeoutRunnable);
        // The receiver is null only if requestRecords never ran.
        if (receiver != null) {
            Log.e("BaseFragment", "unregisterReceiver");
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }
}
