/*
 * Shows the cycle-alarm entry of the currently edited plug host as a one-row list and lets the
 * user edit it or switch it on or off. initView sets up the list and at once asks plugHandle for
 * the cycle-arm list. Replies arrive as broadcasts in onMyReceive, which rebuilds armInfoList from
 * GlobalData.cycleArmInfoList and refreshes the adapter. A tap left of a row's switch opens
 * EditCycFourActivity with the entry's fields in a bundle; a tap on or right of the switch sends a
 * copy with the on/off flag flipped. A successful set ack triggers a fresh list request, so the
 * row changes only once the device has confirmed.
 */
package com.sylarex.newthinker.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.PlugCycleArmInfo;
import com.queeclink.home.R;
import app.ui.touch.GestureTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlugCycleAlarmActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView cycleList;
    /**
     * Raw list of PlugCycleArmInfo shared by reference with the adapter; it is only cleared and
     * refilled, never replaced, so notifyDataSetChanged is enough to redraw.
     */
    private List armInfoList;
    private PlugCycleArmAdapter adapter;

    @Override
    public void initView() {
        refreshLayout =  findViewById(R.id.refreshable_view);
        cycleList =  findViewById(R.id.cycle_list);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        armInfoList = new ArrayList<>();
        adapter = new PlugCycleArmAdapter(context, armInfoList);
        cycleList.setLayoutManager(new LinearLayoutManager(context));
        cycleList.setAdapter(adapter);
        // Pull-to-refresh only re-sends the list request; the list reply does not stop the
        // spinner, so the delayed task always hides it after 3000 ms, whether or not a reply came.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        // First load; the reply is handled in onMyReceive under "onPlugCycleArmListGet".
        GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        cycleList.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // findChildViewUnder returns null for taps between or below rows; such taps do
                // nothing but are still consumed by returning true.
                View child = cycleList.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = cycleList.getChildAdapterPosition(child);
                    View timerSwitch = child.findViewById(R.id.cb_switch);
                    // The row is split at the switch's left edge: a tap with x smaller than the
                    // switch's x edits the entry, any other tap toggles it.
                    if ((int) e.getX() < timerSwitch.getX()) {
                        PlugCycleArmInfo armInfo = (PlugCycleArmInfo)armInfoList.get(position);
                        Intent editCyc4Intent = new Intent(context, EditCycFourActivity.class);
                        Bundle bundle = new Bundle();
                        // Week and final state are narrowed to byte, while times and timers travel
                        // as ints under the keys EditCycFourActivity reads.
                        bundle.putByte("DAY_OF_WEEK", (byte)armInfo.getWeek());
                        bundle.putInt("StartTime", armInfo.getStartTime());
                        bundle.putInt("EndTime", armInfo.getEndTime());
                        bundle.putInt("mTimeO", armInfo.getOnTimer());
                        bundle.putInt("mTimef", armInfo.getOffTimer());
                        bundle.putByte("finalState", (byte) armInfo.getFinalState());
                        // The switch id comes from the row position, not from the entry: the first
                        // row sends 1.
                        bundle.putInt("SwitchId", (byte) (position + 1));
                        editCyc4Intent.putExtras(bundle);
                        startActivity(editCyc4Intent);
                    } else {
                        PlugCycleArmInfo info = (PlugCycleArmInfo) armInfoList.get(position);
                        // Flips the flag: 0 becomes 1, and any non-zero value becomes 0.
                        int onoff = info.getOnOff() == 0 ? 1 : 0;
                        // Builds a new entry with every other field copied, so only on/off
                        // changes; armInfoList is left alone until the set ack leads to a refetch.
                        PlugCycleArmInfo armInfo = new PlugCycleArmInfo(info.getSwitchId(), (byte) onoff, info.getOnTimer(),
                                info.getOffTimer(), info.getFinalState(), info.getWeek(), info.getStartTime(), info.getEndTime(), info.getName());
                        GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, armInfo);
                    }
                }
                return true;
            }
        })));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_cycle_list_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onPlugCycleArmSet");
        intentFilter.addAction("onPlugCycleArmListGet");
        setBroadcastRegister(intentFilter);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugCycleArmSet":
                // The ack value is read from GlobalData.cycleArmSetAck, which must be set before
                // this broadcast; values other than the three cases show no toast.
                switch (GlobalData.cycleArmSetAck) {
                    case CYCLE_ARM_SET_FAIL:
                        ToastUtils.show(context, R.string.text_cyc_set_fail);
                        break;
                    case CYCLE_ARM_SET_FULL:
                        ToastUtils.show(context, R.string.text_cyc_set_full);
                        break;
                    case CYCLE_ARM_SET_SUCCEED:
                        ToastUtils.show(context, R.string.text_cyc_set_ok);
                        // After a successful set, the list is fetched again so the row shows the
                        // device's state rather than the local guess.
                        GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                        break;
                }
                break;
            case "onPlugCycleArmListGet":
                // Cleared first so repeated replies never stack entries.
                armInfoList.clear();
                // Only PLUG and PLUG_POWER subtypes fill the list; any other type leaves it empty
                // and the view shows no rows.
                switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                    case PLUG:
                    case PLUG_POWER:
                        // With no entry on the device, a placeholder with switch id 1, off, zero
                        // times and the "no setting" name is shown, so the row and its tap
                        // handling still exist. Otherwise only the first global entry is shown.
                        if (GlobalData.cycleArmInfoList.size() == 0) {
                            PlugCycleArmInfo info = new PlugCycleArmInfo((byte) 1, (byte) 0,
                                    (short) 0, (short) 0, (byte) 0, (byte) 0, 0, 0,
                                    getString(R.string.text_no_setting));
                            armInfoList.add(info);
                        } else {
                            armInfoList.add(GlobalData.cycleArmInfoList.get(0));
                        }
                        break;
                    default:
                        break;
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }

    class PlugCycleArmAdapter extends CommonAdapter {

        public PlugCycleArmAdapter(Context context, List data) {
            super(context, R.layout.plug_cycle_list_item, data);
        }

        @Override
        public void convert(ViewHolder holder, Object _item, final int position) {
            // Casts the raw item so the typed overload below does the binding.
            convert(holder, (PlugCycleArmInfo) _item, position);
        }

        public void convert(ViewHolder holder, PlugCycleArmInfo info, final int position) {

            String weekStr = TimeUtils.getWeekdayText(info.getWeek(), PlugCycleAlarmActivity.this.context);
            // An empty weekday string means no repeat days are set, and the row shows the
            // today/tomorrow label instead.
            if (!weekStr.equals("")) {
                holder.setText(R.id.text_repeat, weekStr);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            // The start time is split as a minute count: 545 gives hour 9 and min 5, shown as "09
            // : 05".
            int hour = (int) Math.floor(info.getStartTime() / 60);
            int min = info.getStartTime() - hour * 60;
            String timeStart = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", min);
            hour = (int) Math.floor(info.getEndTime() / 60);
            min = info.getEndTime() - hour * 60;
            String timeStop = String.format(Locale.ENGLISH, "%02d", hour) + " : " + String.format(Locale.ENGLISH, "%02d", min);
            byte onOff = info.getOnOff();
            switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                case PLUG:
                case PLUG_POWER:
                    // The host name is written only for switch id 1; other ids leave the name view
                    // as it was.
                    if (info.getSwitchId() == 1) {
                        holder.setText(R.id.text_plug_name, GlobalData.editHost.mName);
                    }
                    break;
                default:
                    break;
            }

            holder.setText(R.id.start_time, timeStart);
            holder.setText(R.id.stop_time, timeStop);
            // 0 and 1 pick the off and on drawables; any other value leaves the switch background
            // unchanged.
            switch (onOff) {
                case 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.sence_kaiguan_off);
                    break;
                case 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.sence_kaiguan_on);
                    break;
                default:
                    break;
            }

        }
    }
}
