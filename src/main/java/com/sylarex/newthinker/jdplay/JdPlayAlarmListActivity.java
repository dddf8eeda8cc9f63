/*
 * Shows the JD play alarms loaded through JdAlarmPresenter in a swipe-to-refresh list that ends
 * with an "add" footer. A tap on the footer opens the add screen, and a tap left of a row's switch
 * opens the editor; both require the user to be home admin. A tap on the switch flips the alarm's
 * effect and sends an update. Every presenter success, a failed switch update, and every
 * RESULT_OK return creates a fresh presenter and reloads. onLoadAlarmsSuccess copies the result
 * into loadedAlarms, and sortAlarms then splits it on the UI thread so that only alarms of types
 * other than 2 and 3 reach the displayed list.
 */
package com.sylarex.newthinker.jdplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.touch.GestureTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;
import com.queeclink.home.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JdPlayAlarmListActivity extends BaseActivity implements JdAlarmContract.View, SwipeRefreshLayout.OnRefreshListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AlarmListAdapter adapter;
    /**
     * Wraps the adapter to append the add footer; notifications go through the wrapper so the
     * footer position stays in step with the data.
     */
    private HeaderAndFooterWrapper wrapper;
    private JdAlarmContract.Presenter presenter;

    /**
     * Power-on alarms (type 2) are collected here by sortAlarms and kept out of alarmList, so they
     * never reach the adapter.
     */
    private List<AlarmEntity> powerOnAlarms = new ArrayList<>();
    /**
     * Power-off alarms (type 3) are collected here and likewise kept out of the displayed list.
     */
    private List<AlarmEntity> powerOffAlarms = new ArrayList<>();
    /**
     * Backing list of the adapter, refilled in place by sortAlarms; its size also marks the footer
     * position.
     */
    private List<AlarmEntity> alarmList = new ArrayList<>();
    /**
     * Copy of the most recent load result, from which sortAlarms rebuilds the three lists.
     */
    private List<AlarmEntity> loadedAlarms = new ArrayList<>();
    /**
     * Read once in onCreate. It gates adding and editing, but not toggling an alarm's switch.
     */
    private boolean homeAdmin = false;
    /**
     * Set when a switch tap sends an update, so that a failure of that update reloads once.
     */
    private boolean updatePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_alarm_list_layout);
        homeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        initView();
        // The loading HUD is dismissed in onLoadAlarmsSuccess.
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_querying_alarm), true);
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshable_view);
        recyclerView = findViewById(R.id.timer_list);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        adapter = new AlarmListAdapter(context, alarmList);
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(wrapper);
        View footView = LayoutInflater.from(context).inflate(R.layout.jdplay_alarm_add_footer, recyclerView, false);
        wrapper.addFootView(footView);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Returns null for a tap that lands outside any row; such taps are ignored
                        // but still consumed.
                        View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (childView != null) {
                            int position = recyclerView.getChildAdapterPosition(childView);
                            // The footer sits one past the last alarm. For example, with 3 alarms
                            // the rows are positions 0 to 2 and the footer is position 3.
                            if (position == alarmList.size()) {
                                // tap on the add footer
                                if (homeAdmin) {
                                    // request code for adding an alarm
                                    startActivityForResult(new Intent(context, JdPlayAddAlarmActivity.class), 1101);
                                } else {
                                    ToastUtils.showText(context, getString(R.string.text_no_authority));
                                }
                            } else {
                                View switchV = childView.findViewById(R.id.timer_switch);
                                // Compares the tap's x with the switch's x position. Taps left of
                                // it open the editor; taps at or right of it toggle the alarm.
                                if ((int) e.getX() < switchV.getX()) {
                                    if (homeAdmin) {
                                        Intent intent = new Intent(context, JdPlayEditAlarmActivity.class);
                                        intent.putExtra("Alarm", (Serializable) alarmList.get(position));
                                        // request code for editing an alarm
                                        startActivityForResult(intent, 1102);
                                    } else {
                                        ToastUtils.show(context, R.string.text_no_authority);
                                    }
                                } else {
                                    // Flips effect 1 to 0, and any other value to 1, on the local
                                    // object. The row is redrawn only after the reload that the
                                    // update callback triggers.
                                    alarmList.get(position).setEffect(alarmList.get(position).getEffect() == 1 ? 0 : 1);
                                    updatePending = true;
                                    presenter.updateAlarm(alarmList.get(position));
                                }
                            }
                        }
                        return true;
                    }
                })));
    }

    @Override
    public void onRefresh() {
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
        // Clears the spinner after 3000 ms even if no load result arrives; onLoadAlarmsSuccess
        // clears it sooner when the load succeeds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the add or edit screens triggers a reload; a cancelled screen leaves
        // the list as it was.
        if (resultCode == Activity.RESULT_OK) {
            presenter = new JdAlarmPresenter(this, this);
            presenter.loadAlarms();
        }
    }


    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> list) {
        SimpleHUD.dismiss();
        refreshLayout.setRefreshing(false);
        loadedAlarms.clear();
        loadedAlarms.addAll(list);
        sortAlarms();
    }

    @Override
    public void onOperationFail(int code, String message) {
        // A failed toggle reloads once, so the list is rebuilt from loaded data, replacing the
        // locally flipped effect.
        SimpleHUD.dismiss();
        refreshLayout.setRefreshing(false);
        if (updatePending) {
            updatePending = false;
            presenter = new JdAlarmPresenter(this, this);
            presenter.loadAlarms();
        }
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarm) {
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarm) {
        updatePending = false;
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
    }

    private void sortAlarms() {
        // Runs on the UI thread because it mutates the adapter's list and notifies the wrapper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadedAlarms != null) {
                    powerOnAlarms.clear();
                    powerOffAlarms.clear();
                    alarmList.clear();
                    for (AlarmEntity alarm : loadedAlarms) {
                        // Types 2 and 3 go to their own lists; every other type is displayed.
                        switch (alarm.getAlarmType()) {
                            case 2:
                                powerOnAlarms.add(alarm);
                                break;
                            case 3:
                                powerOffAlarms.add(alarm);
                                break;
                            default:
                                alarmList.add(alarm);
                                break;
                        }
                    }
                    wrapper.notifyDataSetChanged();
                }
            }
        });
    }

    class AlarmListAdapter extends CommonAdapter<AlarmEntity> {

        public AlarmListAdapter(Context context, List<AlarmEntity> items) {
            super(context, R.layout.jdplay_alarm_list_item, items);
        }

        @Override
        public void convert(ViewHolder holder, AlarmEntity item, int position) {
            Log.e("JdPlayAlarmListActivity", "convert: item.getEffect() = " + item.getEffect());
            // Shows the first five characters of the time string, for example "07:30:00" becomes
            // "07:30"; a shorter string would make substring throw.
            holder.setText(R.id.alarm_time, item.getTime().substring(0, 5));
            holder.setText(R.id.alarm_cycle, describeRepeat(item));
            holder.setText(R.id.alarm_name, item.getEvent());
            // Effect 1 shows the on switch image; any other value shows the off image.
            holder.getView(R.id.timer_switch).setBackgroundResource(item.getEffect() == 1 ? R.drawable.sence_kaiguan_on : R.drawable.sence_kaiguan_off);
        }

        private String describeRepeat(final AlarmEntity alarmEntity) {
            StringBuffer repeatText = new StringBuffer();
            boolean[] dateSelect = new boolean[7];
            Log.e("JdPlayAlarmListActivity", "setRepeat: " + alarmEntity.getRepeat());
            if (!TextUtils.isEmpty(alarmEntity.getRepeat())) {
                // The repeat string is parsed as binary. For example, "1111100" is 124, which sets
                // bits 0x40 through 0x04, so indices 0 to 4 are true and the work-day text is
                // chosen.
                dateSelect = decodeWeekdays(Integer.parseInt(alarmEntity.getRepeat(), 2));
            }
            //no select
            if (!dateSelect[0] && !dateSelect[1] && !dateSelect[2] && !dateSelect[3] && !dateSelect[4] && !dateSelect[5] && !dateSelect[6]) {
                repeatText.append(context.getString(R.string.timer_today_tomorrow));
            } else if (dateSelect[0] && dateSelect[1] && dateSelect[2] && dateSelect[3] && dateSelect[4] && dateSelect[5] && dateSelect[6]) {
                //all select
                repeatText.append(context.getString(R.string.text_every_day));
            } else if (dateSelect[0] && dateSelect[1] && dateSelect[2] && dateSelect[3] && dateSelect[4] &&
                    !dateSelect[5] && !dateSelect[6]) {
                //mon-fri
                repeatText.append(context.getString(R.string.text_work_day));
            } else if (!dateSelect[0] && !dateSelect[1] && !dateSelect[2] && !dateSelect[3] && !dateSelect[4] &&
                    dateSelect[5] && dateSelect[6]) {
                //sat-sun
                repeatText.append(context.getString(R.string.text_weekend));
            } else if (!dateSelect[0] && !dateSelect[1] && !dateSelect[2] && !dateSelect[3] && !dateSelect[4] &&
                    !dateSelect[5] && !dateSelect[6]) {
                //once
                repeatText.append(context.getString(R.string.text_one_time));
            } else {
                // Any other mix lists the selected day labels in index order, separated by
                // commas. For example, "1010001" is 81, which sets indices 0,
                // 2 and 6.
                if (dateSelect[0]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_mon)).append(",");
                }
                if (dateSelect[1]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_tues)).append(",");
                }
                if (dateSelect[2]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_wed)).append(",");
                }
                if (dateSelect[3]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_thur)).append(",");
                }
                if (dateSelect[4]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_fri)).append(",");
                }
                if (dateSelect[5]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_sat)).append(",");
                }
                if (dateSelect[6]) {
                    repeatText.append(context.getResources().getString(R.string.text_dot_sun));
                }
                if (repeatText.length() > 0 && repeatText.charAt(repeatText.length() - 1) == ',') {
                    repeatText.deleteCharAt(repeatText.length() - 1);
                }
            }
            return repeatText.toString();
        }

        /**
         * Maps bit 0x40, the highest of the seven, to index 0, down to bit 0x01 at index 6. Bits
         * above 0x40 are ignored.
         */
        private boolean[] decodeWeekdays(int rpt) {
            boolean[] dateSelect = new boolean[7];
            if ((rpt & 0x40) > 0) {
                dateSelect[0] = true;
            }
            if ((rpt & 0x20) > 0) {
                dateSelect[1] = true;
            }
            if ((rpt & 0x10) > 0) {
                dateSelect[2] = true;
            }
            if ((rpt & 0x08) > 0) {
                dateSelect[3] = true;
            }
            if ((rpt & 0x04) > 0) {
                dateSelect[4] = true;
            }
            if ((rpt & 0x02) > 0) {
                dateSelect[5] = true;
            }
            if ((rpt & 0x01) > 0) {
                dateSelect[6] = true;
            }
            return dateSelect;
        }
    }


}
