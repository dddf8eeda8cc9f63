/*
 * Lists the timers of the current plug device (GlobalData.editHost) and lets an admin add, edit or
 * switch them on and off. It requests the list from plugHandle.getPlugTimerList and receives it by
 * broadcast through GlobalData.timerList, which it copies into the list the adapter draws. The
 * result of an action also arrives by broadcast, with details in GlobalData.timerActionAckInfo. An
 * add or change triggers a full reload, while a delete is removed locally. Editing hands the
 * chosen timer to UVEditTimerFourActivity through GlobalData.editPlugTimerInfo, and finish clears
 * the shared list and ack.
 */
package com.sylarex.newthinker.uv;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.touch.GestureTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.google.gson.Gson;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UVTimingListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /*Views*/
    private CommonToolbar titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView timerListView;

    /*Variables*/
    private List timerList = new ArrayList();
    private TimerAdapter adapter;
    private boolean isAdmin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uv_timer_list_layout);
        // Only these two actions reach onMyReceive. Fail and Full are handled by the editor.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onGetPlugTimerListResponse");
        intentFilter.addAction("onPlugTimerActionResponseOk");
        setBroadcastRegister(intentFilter);
        // isAdmin must be set before initView, because the tap and toolbar handlers read it.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        initView();
        initTitleBar(titleBar);
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("UVTimingListActivity", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                // A list response ends a pull-to-refresh early and replaces the local copy
                // completely.
                refreshLayout.setRefreshing(false);
                timerList.clear();
                timerList.addAll(GlobalData.timerList);
                adapter.notifyDataSetChanged();
                if (timerList.size() == 0) {
                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.emptyView).setVisibility(View.GONE);
                }
                break;
            case "onPlugTimerActionResponseOk":
                // The ack object is filled in GlobalData before this broadcast arrives. finish
                // sets it to null.
                PlugTimerActionStateAck stateAck = GlobalData.timerActionAckInfo.getStateAck();
                byte timerId = GlobalData.timerActionAckInfo.getTimerId();
                switch (stateAck) {
                    case TIMER_STATE_OK:
                        PlugTimerAction action = GlobalData.timerActionAckInfo.getAction();
                        switch (action) {
                            // Add and change re-request the whole list, so the new or edited row
                            // appears when onGetPlugTimerListResponse arrives.
                            case PLUG_TIMER_ACTION_ADD:
                            case PLUG_TIMER_ACTION_CHANGE:
                                GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                                break;
                            case PLUG_TIMER_ACTION_DEL:
                                // A delete removes only the first timer whose id matches the ack,
                                // and no reload is done.
                                for (int i = 0; i < timerList.size(); i++) {
                                    if (((PlugTimerInfo) timerList.get(i)).getTimerId() == timerId) {
                                        timerList.remove(i);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                if (timerList.size() == 0) {
                                    findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // A full state only shows a toast; the list is left as it is.
                    case TIMER_STATE_FULL:
                        ToastUtils.show(context, R.string.text_timer_full);
                        break;
                    default:
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The shared list and ack are reset before leaving, so later screens do not see this
        // device's data.
        GlobalData.timerList.clear();
        GlobalData.timerActionAckInfo = null;
        super.finish();
    }

    @Override
    public void initView() {
        titleBar = (CommonToolbar) findViewById(R.id.title_bar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        timerListView = (RecyclerView) findViewById(R.id.timer_list);

        refreshLayout.setColorSchemeResources(R.color.tab_sel_color);
        adapter = new TimerAdapter(context, timerList);
        timerListView.setLayoutManager(new LinearLayoutManager(context));
        timerListView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        // Every row tap is handled here through a gesture detector, not through per-view click
        // listeners.
        timerListView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = timerListView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    int timerIndex = timerListView.getChildAdapterPosition(childView);
                    // A position one past the last timer counts as the add entry.
                    if (timerIndex == timerList.size()) {
                        //点此处添加定时
                        if (isAdmin) {
                            openEditor(timerIndex, false);
                        } else {
                            ToastUtils.showText(context, getString(R.string.text_no_authority));
                        }
                    } else {
                        View switchBtn = childView.findViewById(R.id.timer_switch);
                        // The switch is disabled for non-admins, so their taps on it end up here
                        // and get a toast.
                        switchBtn.setEnabled(isAdmin);
                        // Taps left of the switch open the editor, and taps on or right of it
                        // toggle the timer.
                        if ((int) e.getX() < switchBtn.getX()) {
                            //跳转至编辑定时界面
                            if (isAdmin) {
                                openEditor(timerIndex, true);
                            }
                        } else {
                            if (!isAdmin) {
                                ToastUtils.show(context, R.string.text_no_authority);
                                return true;
                            }
                            //打开关闭定时
                            final PlugTimerInfo timerInfo = (PlugTimerInfo) timerList.get(timerIndex);
                            // Example: on/off 1 becomes 0, and any other value becomes 1.
                            byte onOff = (byte) (timerInfo.getTimerOnoff() == 1 ? 0 : 1);
                            // Every field except on/off is copied unchanged, so the CHANGE action
                            // alters only that flag.
                            PlugTimerInfo newTimerInfo = new PlugTimerInfo(timerInfo.getTimerId(), timerInfo.getTimerOrder(),
                                    onOff, timerInfo.getTimerState(), timerInfo.getTimerWeek(),
                                    timerInfo.getTimerDelayOnoff(), timerInfo.getTimerName(),
                                    timerInfo.getTimerTime(), timerInfo.getTimerDelayTime());
                            PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(
                                    PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, newTimerInfo);
                            // The switch is redrawn only after the Ok broadcast triggers a CHANGE
                            // reload.
                            GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, actionInfo);
                        }
                    }
                }
                return true;
            }
        })));
        titleBar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                //添加定时
                if (isAdmin) {
                    // When not editing, openEditor ignores the index.
                    openEditor(0, false);
                } else {
                    ToastUtils.showText(context, getString(R.string.text_no_authority));
                }
            }
        });
        // The first load is requested only after the adapter is attached, so the response can be
        // drawn.
        GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    @Override
    public void onRefresh() {
        GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // The spinner stops after 3000 ms even if no list response arrives; a response stops it
        // sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    private void openEditor(int timerIndex, boolean isEdit) {
        Intent intent = new Intent(context, UVEditTimerFourActivity.class);
        if (isEdit) {
            intent.putExtra("isEdit", true);
            // The editor reads the timer from this global in initData and sends it for delete. An
            // add leaves the global unchanged and passes no "isEdit" extra.
            GlobalData.editPlugTimerInfo = (PlugTimerInfo) timerList.get(timerIndex);
        }
        startActivity(intent);
    }

    /**
     * Binds one PlugTimerInfo per row of R.layout.uv_timer_list_item.
     */
    class TimerAdapter extends CommonAdapter<PlugTimerInfo> {

        public TimerAdapter(Context context, List<PlugTimerInfo> datas) {
            super(context, R.layout.uv_timer_list_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, PlugTimerInfo timerInfo, int position) {

            Log.e("UVTimingListActivity", "convert: " + new Gson().toJson(timerInfo));

            String weekDesc = TimeUtils.getWeekText(timerInfo.getTimerWeek(), UVTimingListActivity.this.context);
            // An empty week text means no repeat days, so a fixed string is shown instead.
            if (!weekDesc.equals("")) {
                holder.setText(R.id.text_repeat, weekDesc);
            } else {
                holder.setText(R.id.text_repeat,getString(R.string.timer_today_tomorrow));
            }

            String disinfection = UVTimingListActivity.this.context.getString(R.string.text_disinfection);
            // Example: a timer time of 510 gives hours 8 and min 30, shown as "08:30".
            int hours = (int) Math.floor(timerInfo.getTimerTime() / 60);
            int min = timerInfo.getTimerTime() - hours * 60;
            String hourString, minString;
            hourString = String.format(Locale.ENGLISH,"%02d",hours);
            minString = String.format(Locale.ENGLISH,"%02d",min);
            int delayTime = timerInfo.getTimerDelayTime();
            holder.setText(R.id.text_timer_name, timerInfo.getTimerName());
            holder.setText(R.id.text_timer, hourString+ ":" + minString);

            // A delay of 0 clears the delay label, so a recycled row does not keep old text.
            if (delayTime == 0) {
                holder.setText(R.id.text_keep_state_time, "");
            } else {
                StringBuffer buffer = new StringBuffer();
                // Example: a delay of 1800 gives 30, so the label shows 30 followed by the
                // minute unit.
                buffer.append(disinfection).append(delayTime / 60)
                        .append(UVTimingListActivity.this.getResources().getString(R.string.text_minute_unit));
                ((TextView) holder.getView(R.id.text_keep_state_time)).setText(buffer.toString());
            }

            // Only an on/off of exactly 0 shows the switch off; any other value shows it on.
            if (timerInfo.mTimerOnoff == 0) {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(false);
            } else {
                ((Switch) holder.getView(R.id.timer_switch)).setChecked(true);
            }
        }
    }
}
