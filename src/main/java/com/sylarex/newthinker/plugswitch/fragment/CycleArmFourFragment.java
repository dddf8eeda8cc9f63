/*
 * Shows and edits the cycle timers of a one- to four-way feedback switch, one list row per switch
 * way. Building the view registers a local broadcast receiver and requests the timer list; the
 * onPlugCycleArmListGet broadcast rebuilds armInfoList from GlobalData.cycleArmInfoList, padding
 * missing ways with placeholder entries. A tap left of a row's switch opens
 * FuJinEditCycFourActivity, and its result is sent back as a new timer through plugCycleArmSet. A
 * tap on the switch sends a copy of the entry with its on/off flag flipped. A successful set or a
 * thinkerSubSetOk broadcast triggers a fresh list request, so rows change only after the list is
 * read again.
 */
package com.sylarex.newthinker.plugswitch.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.sylarex.newthinker.plugswitch.FuJinEditCycFourActivity;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.PlugCycleArmInfo;
import com.queeclink.home.R;

import app.ui.touch.GestureTouchListener;
import model.StringQuad;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import broadcast.LocalBroadcastHelper;

public class CycleArmFourFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver receiver;
    private LocalBroadcastHelper broadcastManager;
    /**
     * The adapter holds this same list object, so it must only be changed in place (clear/add) and
     * followed by notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    public List<PlugCycleArmInfo> armInfoList = new ArrayList<>();

    /**
     * Appends exactly roadNum entries to armInfoList, ordered by switch ID 1..roadNum. For each ID
     * it uses the first entry in infos with that ID, or else a disabled placeholder named
     * text_no_set with zero timers, times and week. It does not clear armInfoList, so the caller
     * must. Example: roadNum 3 with infos for IDs 3 and 1 gives [info1, placeholder2, info3].
     * Entries in infos with IDs above roadNum are dropped.
     */
    private void fillSwitchInfos(int roadNum, List<PlugCycleArmInfo> infos) {
        // With no data every way gets a placeholder; the else branch would give the same result,
        // so this branch only skips the inner search.
        if (infos.size() == 0) {
            PlugCycleArmInfo infoItem;
            for (int i = 1; i <= roadNum; i++) {
                infoItem =
                        new PlugCycleArmInfo((byte) i, (byte) 0, (short) 0, (short) 0, (byte) 0,
                                (byte) 0, 0, 0, getString(R.string.text_no_set));
                armInfoList.add(infoItem);
            }
        } else {
            PlugCycleArmInfo infoItem;
            for (int i = 1; i <= roadNum; i++) {
                // Tracks whether this ID was matched, so a placeholder is added only when no entry
                // carries it.
                boolean isGetData = false;
                for (PlugCycleArmInfo info : infos) {
                    if (i == info.getSwitchId()) {
                        Log.e("CycleArmFourFragment", "getSwitchId = " + info.getSwitchId());
                        armInfoList.add(info);
                        isGetData = true;
                        break;
                    }
                }
                if (!isGetData) {
                    infoItem =
                            new PlugCycleArmInfo((byte) i, (byte) 0, (short) 0, (short) 0, (byte) 0,
                                    (byte) 0, 0, 0, getString(R.string.text_no_set));
                    armInfoList.add(infoItem);
                }
            }
        }
    }

    /**
     * Keeps both the receiver and the helper in fields, because onDestroyView needs the same
     * helper to unregister the same receiver.
     */
    private void registerReceiver(IntentFilter filter) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
        broadcastManager = LocalBroadcastHelper.getInstance(CrashApplication.getInstance());
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver is registered here on every view creation and removed in onDestroyView, so
        // registrations stay paired with the view lifecycle.
        View view = inflater.inflate(R.layout.cyc_fragment, null);
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // receiver stays null if the view was destroyed before initData ran; this check also
        // guards broadcastManager, which is set at the same time.
        if (receiver != null) {
            Log.e("BaseFragment", "unregisterReceiver");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    /**
     * The receiver is registered before the list request is made, so a reply broadcast that
     * arrives quickly is not missed.
     */
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugCycleArmSet");
        filter.addAction("onPlugCycleArmListGet");
        filter.addAction("thinkerSubSetOk");
        registerReceiver(filter);
        GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    RecyclerView recyclerView;
    CycleArmAdapter adapter;

    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        // Rows are stacked vertically with a custom divider drawable between them.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CycleArmAdapter(getContext(), armInfoList);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh asks for the list again and hides the spinner after 3000 ms whether or
        // not a reply came. An onPlugCycleArmListGet broadcast hides it earlier.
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
        // A tap left of the switch opens the editor; a tap on the switch toggles the entry
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Maps the tap to a row. Taps on empty space below the last row find no child and
                // are ignored.
                View itemView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (itemView != null) {
                    int position = recyclerView.getChildAdapterPosition(itemView);
                    View switchButton = itemView.findViewById(R.id.cb_switch);
                    // The tap's x is compared with the switch view's x. Taps to its left open the
                    // editor with the row's current values, and taps at or right of it toggle the
                    // entry.
                    if ((int) e.getX() < switchButton.getX()) {
                        Intent intent = new Intent(getContext(), FuJinEditCycFourActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putByte("DAY_OF_WEEK", armInfoList.get(position).getWeek());
                        bundle.putInt("StartTime", armInfoList.get(position).getStartTime());
                        bundle.putInt("EndTime", armInfoList
                                .get(position).getEndTime());
                        bundle.putInt("mTimeO", armInfoList
                                .get(position).getOnTimer());
                        bundle.putInt("mTimef", armInfoList.get(
                                position).getOffTimer());
                        bundle.putByte("finalState", armInfoList.get(position).getFinalState());
                        // "roads" and "SwitchId" both carry the switch ID. Request code 1 is the
                        // one onActivityResult checks for.
                        bundle.putInt("roads", armInfoList.get(position).mSwitchId);
                        bundle.putInt("SwitchId", armInfoList.get(position).mSwitchId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else {
                        PlugCycleArmInfo info = armInfoList.get(position);
                        // Only onOff is flipped and every other field is copied. armInfoList is
                        // not changed here; the row updates after the set ack leads to a new list
                        // request.
                        byte onOff = info.getOnOff() == 0 ? (byte) 1 : (byte) 0;
                        PlugCycleArmInfo toggledInfo =
                                new PlugCycleArmInfo(info.getSwitchId(), onOff, info.getOnTimer(),
                                        info.getOffTimer(), info.getFinalState(),
                                        info.getWeek(), info.getStartTime(),
                                        info.getEndTime(),
                                        info.getName());
                        GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, toggledInfo);
                        Log.e("CycleArmFourFragment", "onSingleTapUp: onMyReceive: onPlugCycleArmSet -----------------------》");
                    }
                }
                return true;
            }
        })));
    }

    public void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        Log.e("CycleArmFourFragment", "onMyReceive: " + action);
        // Rebuilds the rows from scratch. The list is cleared first because fillSwitchInfos and
        // the one-way branch only append.
        if (action.equals("onPlugCycleArmListGet")) {

            refreshLayout.setRefreshing(false);
            List<PlugCycleArmInfo> infos = GlobalData.cycleArmInfoList;

            armInfoList.clear();
            // The device subtype decides how many ways are shown. Subtypes other than
            // FEEDBACK_SWITCH_1..4 leave the list empty.
            switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                case FEEDBACK_SWITCH_1: {
                    // A one-way switch shows a placeholder for ID 1 when there is no data and the
                    // single entry when there is exactly one. With two or more entries the list
                    // stays empty.
                    if (infos.size() == 0) {
                        PlugCycleArmInfo infoItem =
                                new PlugCycleArmInfo((byte) 1, (byte) 0, (short) 0, (short) 0, (byte) 0,
                                        (byte) 0, 0, 0, getString(R.string.text_no_set));
                        armInfoList.add(0, infoItem);
                    } else {
                        if (infos.size() == 1) {
                            armInfoList.add(infos.get(0));
                        }
                    }
                }
                break;
                case FEEDBACK_SWITCH_2: {
                    fillSwitchInfos(2, infos);
                }
                break;
                case FEEDBACK_SWITCH_3: {
                    fillSwitchInfos(3, infos);
                }
                break;
                case FEEDBACK_SWITCH_4: {
                    fillSwitchInfos(4, infos);
                }
                break;
                default:
                    break;
            }
            adapter.notifyDataSetChanged();
        }
        if (action.equals("onPlugCycleArmSet")) {
            // Success re-reads the list so the change shows; failure and a full timer table only
            // show a toast and leave the rows unchanged.
            switch (GlobalData.cycleArmSetAck) {
                case CYCLE_ARM_SET_SUCCEED: {
                    GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                }
                break;
                case CYCLE_ARM_SET_FAIL: {
                    Toast.makeText(getContext(), R.string.text_operate_fail, Toast.LENGTH_SHORT).show();
                }
                break;
                case CYCLE_ARM_SET_FULL: {
                    Toast.makeText(getContext(), R.string.text_cycle_full, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }

        // thinkerSubSetOk also triggers a list request, so changes it signals are shown without a
        // manual refresh.
        if (action.equals("thinkerSubSetOk")) {
            GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 4 from the editor started with request code 1 is applied; any
        // other result is ignored.
        if (requestCode == 1 && resultCode == 4) {
            Bundle bundle = data.getExtras();
            byte day = bundle.getByte("DAY_OF_WEEK");
            byte startHour = bundle.getByte("HOUR");
            byte startMinute = bundle.getByte("MINUTE");
            byte endHour = bundle.getByte("chooseHourE");
            byte endMinute = bundle.getByte("chooseMinuteE");
            int onTimer = bundle.getInt("mTimeO");
            int offTimer = bundle.getInt("mTimef");
            byte finalState = bundle.getByte("finalState");
            int switchId = bundle.getInt("SwitchId");
            // Builds a new enabled entry (onOff 1) with an empty name. Times are stored as minutes
            // since midnight: start 07:30 gives 7*60+30 = 450, end 22:05 gives 1325. The timer
            // values are narrowed to short and the switch ID to byte.
            PlugCycleArmInfo info =
                    new PlugCycleArmInfo((byte) switchId, (byte) 1, (short) onTimer,
                            (short) offTimer, finalState, day,
                            startHour * 60 + startMinute, endHour * 60 + endMinute, "");
            GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId, (byte) GlobalData.editHost.mDeviceId,
                    info);
        }
    }

    Handler handler = new Handler();

    /**
     * Decodes the week bitmask, where bit 0x01 is Monday through 0x40 for Sunday, into
     * comma-joined day labels. Full sets collapse to a single label: 0x7F gives text_every_day,
     * 0x1F text_work_day and 0x60 text_weekend. A mask like 0x05 gives the Monday and Wednesday
     * labels joined by a comma. Bit 0x80 is ignored. Week 0 returns "", which convert replaces
     * with timer_today_tomorrow.
     */
    private String formatWeek(byte week) {
        String text = "";

        boolean isMon = false, isTues = false, isWen = false, isThur = false, isFri = false, isSat = false, isSun = false;
        if ((byte) (week & 0x01) == ((byte) 0x01)) {
            text += (getString(R.string.text_dot_mon) + ",");
            isMon = true;
        }
        if ((byte) (week & 0x02) == ((byte) 0x02)) {
            text += (getString(R.string.text_dot_tues) + ",");
            isTues = true;
        }
        if ((byte) (week & 0x04) == ((byte) 0x04)) {
            text += (getResources().getString(R.string.text_dot_wed) + ",");
            isWen = true;
        }
        if ((byte) (week & 0x08) == ((byte) 0x08)) {
            text += (getString(R.string.text_dot_thur) + ",");
            isThur = true;
        }
        if ((byte) (week & 0x10) == ((byte) 0x10)) {
            text += (getString(R.string.text_dot_fri) + ",");
            isFri = true;
        }
        if ((byte) (week & 0x20) == ((byte) 0x20)) {
            text += (getString(R.string.text_dot_sat) + ",");
            isSat = true;
        }
        if ((byte) (week & 0x40) == ((byte) 0x40)) {
            text += (getString(R.string.text_dot_sun) + ",");
            isSun = true;
        }
        // These whole-set checks run after the day text is built, so they override it only for
        // exact matches. 0x7E, for example, still lists six days.
        if (isMon && isTues && isWen && isThur && isFri && isSat && isSun) {
            return getString(R.string.text_every_day);
        }
        if (isMon && isTues && isWen && isThur && isFri && !isSat && !isSun) {
            return getString(R.string.text_work_day);
        }
        if (!isMon && !isTues && !isWen && !isThur && !isFri && isSat && isSun) {
            return getString(R.string.text_weekend);
        }

        // Every day label is appended with a trailing comma, so the last one is removed here.
        if (text.endsWith(",")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Binds one PlugCycleArmInfo to a cycletime_list_item row. It uses the fragment's formatWeek
     * and the current home and host from GlobalData.
     */
    class CycleArmAdapter extends CommonAdapter<PlugCycleArmInfo> {

        public CycleArmAdapter(Context context, List<PlugCycleArmInfo> datas) {
            super(context, R.layout.cycletime_list_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, final PlugCycleArmInfo info, int position) {
            byte week = info.getWeek();
            String weekText = formatWeek(week);
            if (!weekText.equals("")) {
                holder.setText(R.id.tv_repeat_datetime, weekText);
            } else {
                holder.setText(R.id.tv_repeat_datetime, getString(R.string.timer_today_tomorrow));
            }

            // Start and end are minutes since midnight, split with integer division. 450 gives
            // hour 7 and minute 30, shown as "07 : 30". Locale.ENGLISH keeps the digits Latin
            // whatever the device locale.
            int startHour = (int) Math.floor(info.getStartTime() / 60);
            int startMin = info.getStartTime() - startHour * 60;
            String startTime = String.format(Locale.ENGLISH, "%02d", startHour) + " : " + String.format(Locale.ENGLISH, "%02d", startMin);

            int endHour = (int) Math.floor(info.getEndTime() / 60);
            int endMin = info.getEndTime() - endHour * 60;
            String endTime = String.format(Locale.ENGLISH, "%02d", endHour) + " : " + String.format(Locale.ENGLISH, "%02d", endMin);
            byte isEnable = info.getOnOff();


            // The switch notes are used only when exactly four come back. Otherwise all four stay
            // "", and every row title falls back to text_no_set.
            StringQuad stringQuad = new StringQuad("", "", "", "");
            List<String> list = GlobalData.soLib.roomHandle.getSwitchNoteList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            if (list.size() == 4) {
                stringQuad.first = list.get(0);
                stringQuad.second = list.get(1);
                stringQuad.third = list.get(2);
                stringQuad.fourth = list.get(3);
            }

            // The title comes from the note matched to the switch ID, and the socket label comes
            // from panel labels a to d. Switch 1 uses the first note, 2 the fourth, 3 the third
            // and 4 the second.
            switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                case FEEDBACK_SWITCH_1:
                    if (stringQuad.getFirst().equals("")) {
                        holder.setText(R.id.tv_repeattime_title, getString(R.string.text_no_set));
                    } else {
                        holder.setText(R.id.tv_repeattime_title, stringQuad.getFirst());
                    }
                    holder.setText(R.id.tv_socket_name, getString(R.string.text_slave_macro_panel_a));
                    break;
                case FEEDBACK_SWITCH_2:
                case FEEDBACK_SWITCH_3:
                case FEEDBACK_SWITCH_4:

                    switch (info.getSwitchId()) {
                        case 1:
                            if (stringQuad.getFirst().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, stringQuad.getFirst());
                            }
                            holder.setText(R.id.tv_socket_name, getString(R.string.text_slave_macro_panel_a));
                            break;

                        case 2:
                            if (stringQuad.getFourth().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, stringQuad.getFourth());
                            }
                            holder.setText(R.id.tv_socket_name, getString(R.string.text_slave_macro_panel_b));
                            break;
                        case 3:
                            if (stringQuad.getThird().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, stringQuad.getThird());
                            }
                            holder.setText(R.id.tv_socket_name, getString(R.string.text_slave_macro_panel_c));
                            break;
                        case 4:
                            if (stringQuad.getSecond().equals("")) {
                                holder.setText(R.id.tv_repeattime_title, getString(R.string.text_no_set));
                            } else {
                                holder.setText(R.id.tv_repeattime_title, stringQuad.getSecond());
                            }
                            holder.setText(R.id.tv_socket_name, getString(R.string.text_slave_macro_panel_d));
                            break;
                    }
                    break;
            }

            holder.setText(R.id.start_time, startTime);
            holder.setText(R.id.end_time, endTime);

            // onOff 0 shows the off background and 1 the on background. Any other value leaves the
            // view's previous background, which a recycled row may still show.
            switch (isEnable) {
                case 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.ios7_switch_off);
                    break;
                case 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(R.drawable.acount_setkey_ios7);
                    break;
            }
            // The listener is set on every bind so it captures this row's info. The toggle sends a
            // copy with the flipped flag, like the touch-listener path.
            holder.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int deviceId = GlobalData.editHost.mDeviceId;
                    byte onOff = info.getOnOff() == 0 ? (byte) 1 : (byte) 0;
                    PlugCycleArmInfo toggledInfo =
                            new PlugCycleArmInfo(info.getSwitchId(), onOff, info.getOnTimer(),
                                    info.getOffTimer(), info.getFinalState(),
                                    info.getWeek(), info.getStartTime(),
                                    info.getEndTime(),
                                    info.getName());
                    int result =
                            GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId,
                                    deviceId, toggledInfo);
                    // A return of 0 from plugCycleArmSet sets this row's time labels to "00:00"
                    // until the row is bound again.
                    if (result == 0) {
                        holder.setText(R.id.start_time, "00:00");
                        holder.setText(R.id.end_time, "00:00");
                    }
                }
            });
        }

    }
}
