/*
 * Alarm messages of the Ezviz device whose serial is the "com.videogo.EXTRA_DEVICE_ID" extra: the
 * first page (newest first) of the last seven days, loaded off the main thread and again on
 * pull-to-refresh. Each row shows what raised the alarm and when.
 */
package com.videogo.ui.message;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Loads once on create and again on each pull-to-refresh; every successful load replaces the whole
 * list, so rows never pile up across refreshes.
 */
public class EZMessageActivity2 extends RootActivity {
    private static final int PAGE_SIZE = 20;
    private static final int DAYS = 7;

    /**
     * The adapter is given this same list object, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private final List<EZAlarmInfo> alarms = new ArrayList<>();
    private String deviceSerial;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private CommonAdapter<EZAlarmInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_message_activity);
        // Read once; every load on this screen queries this serial.
        deviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.text_yingshi_mesg);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyText = (TextView) findViewById(R.id.tv_empty);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        RecyclerView list = (RecyclerView) findViewById(R.id.message_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // Rows are bound by position from the alarms list; convert fills one row with the alarm's
        // name and start time.
        adapter = new CommonAdapter<EZAlarmInfo>(this, R.layout.item_ez_message, alarms) {
            @Override
            public void convert(ViewHolder holder, EZAlarmInfo alarm, int position) {
                holder.setText(R.id.tv_alarm_name, alarm.getAlarmName());
                holder.setText(R.id.tv_alarm_time, alarm.getAlarmStartTime());
            }
        };
        list.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new AlarmListTask().execute();
            }
        });
        // A load started in code does not show the spinner by itself, unlike the refresh gesture,
        // so the spinner is switched on here for the first load.
        refreshLayout.setRefreshing(true);
        new AlarmListTask().execute();
    }

    private class AlarmListTask extends AsyncTask<Void, Void, List<EZAlarmInfo>> {
        @Override
        protected List<EZAlarmInfo> doInBackground(Void... params) {
            Calendar end = Calendar.getInstance();
            Calendar begin = (Calendar) end.clone();
            // Calendar.add subtracts whole days and rolls over month ends; run at 09:00 on 10
            // March, the window is 3 March 09:00 to 10 March 09:00.
            begin.add(Calendar.DAY_OF_MONTH, -DAYS);
            try {
                // Page index 0 with PAGE_SIZE 20 asks for the newest 20 alarms in the window;
                // older ones are not fetched.
                return EzvizApplication.getOpenSDK().getAlarmList(deviceSerial, 0, PAGE_SIZE, begin, end);
            } catch (BaseException e) {
                e.printStackTrace();
                // Null tells onPostExecute that loading failed, which is different from an empty
                // list meaning there were no alarms.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<EZAlarmInfo> result) {
            // The result is delivered on the main thread even after the user has left, so a
            // finishing screen is left untouched.
            if (isFinishing()) {
                return;
            }
            // Stopped before the result check so the spinner also stops when loading failed.
            refreshLayout.setRefreshing(false);
            // On failure the list and the empty text keep what the previous load showed.
            if (result == null) {
                showToast(R.string.text_ez_message_load_failed);
                return;
            }
            alarms.clear();
            alarms.addAll(result);
            adapter.notifyDataSetChanged();
            // The empty text appears only after a successful load that returned zero alarms.
            emptyText.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
