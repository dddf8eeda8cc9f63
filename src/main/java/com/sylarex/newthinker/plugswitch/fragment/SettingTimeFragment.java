/*
 * Shows a plug device's timers in a list, lets the user toggle, add or edit them, and keeps the
 * list in step with replies from the native plug handle. Creating the view builds the list with an
 * add footer, registers a local broadcast receiver and asks for the timer list. Replies arrive as
 * broadcasts that handleBroadcast turns into list updates. timerList is the one list the adapter
 * draws from, so every change is made to it in place and followed by notifying the wrapper. Every
 * request targets GlobalData.currentHome and GlobalData.editHost, which must be set before this
 * fragment's view is created.
 */
package com.sylarex.newthinker.plugswitch.fragment;

import android.app.Dialog;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.touch.GestureTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.been.PlugTimerActionInfo_backup;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.plugswitch.FujinEditTimerFourActivity;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import broadcast.LocalBroadcastHelper;

public class SettingTimeFragment extends Fragment implements View.OnClickListener {

    private HeaderAndFooterWrapper wrapper;
    /**
     * Holds PlugTimerInfo items only. The adapter is given this same list object, so it is cleared
     * and refilled in place rather than replaced, and its size is also the adapter position of the
     * add footer.
     */
    public List timerList = new ArrayList<>();
    TimerListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LocalBroadcastHelper broadcastManager;
    private BroadcastReceiver receiver;
    RecyclerView recyclerView;
    /**
     * Records the last timer change whose request the native call accepted with a return value of
     * 0.
     */
    PlugTimerActionInfo_backup lastAcceptedChange;
    public Dialog dialog;
    /**
     * Used only to stop the refresh spinner after a fixed delay.
     */
    private Handler handler = new Handler();

    public SettingTimeFragment() {
        lastAcceptedChange = new PlugTimerActionInfo_backup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.timing_fragment, null);
        // The receiver is registered in loadTimerList before the list request goes out, so the
        // response broadcast has a listener when it arrives.
        initViews(view);
        loadTimerList();
        return view;
    }

    @Override
    public void onDestroyView() {
        // receiver is set only once loadTimerList has run, so the null check covers a fragment
        // whose view was never created.
        if (receiver != null) {
            Log.e("BaseFragment", "unregisterReceiver");
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroyView();
    }

    public void loadTimerList() {
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("onGetPlugTimerListResponse");
        receiverFilter.addAction("onPlugTimerActionResponseOk");
        registerReceiver(receiverFilter);
        GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    protected void initViews(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        // The adapter reads timerList directly; the wrapper adds the footer row around it and is
        // the adapter the RecyclerView actually uses.
        adapter = new TimerListAdapter(getActivity(), timerList);
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(wrapper);
        View addView = LayoutInflater.from(getActivity()).inflate(R.layout.plug_timer_add_footer, recyclerView, false);
        // The footer sits after all data rows; with no header, its adapter position equals
        // timerList.size(), which the tap handler relies on.
        wrapper.addFootView(addView);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // Stops the spinner after 3000 ms even if no response comes; a list response stops
                // it sooner in handleBroadcast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                View view = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (view != null) {
                    int position = recyclerView.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return true;
                    }
                    // A tap on the footer opens the editor in add mode.
                    if (position == timerList.size()) {
                        startEditTimer(position, false);
                    } else {
                        View icon = view.findViewById(R.id.cb_switch);
                        // A tap left of the switch icon's x offset opens the editor for that
                        // timer; a tap at or right of it toggles the timer instead.
                        if ((int) event.getX() < icon.getX()) {
                            startEditTimer(position, true);
                        } else {
                            PlugTimerInfo info = (PlugTimerInfo) timerList.get(position);
                            // Flips the flag: 1 becomes 0, and any other value becomes 1.
                            byte onoff = (info.getTimerOnoff() == 1 ? (byte)0 : (byte)1);
                            // A new PlugTimerInfo copying every field except the on/off flag is
                            // sent as a CHANGE action. The list itself is not touched here; it is
                            // reloaded when the success ack arrives.
                            PlugTimerInfo timerInfo = new PlugTimerInfo(info.getTimerId(), info.getTimerOrder(), onoff, info.getTimerState(), info.getTimerWeek(), info.getTimerDelayOnoff(), info.getTimerName(), info.getTimerTime(), info.getTimerDelayTime());
                            PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, timerInfo);
                            GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, actionInfo);
                        }
                    }
                }
                // The tap is always consumed, even when it lands outside any row.
                return true;
            }
        })));
    }

    public void handleBroadcast(Intent intent) {
        Log.e("SettingTimeFragment", "onMyReceive: " + intent.getAction());
        // Both actions take their data from GlobalData rather than from the intent, so those
        // fields must already be filled when the broadcast is sent.
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                refreshLayout.setRefreshing(false);
                timerList.clear();
                // Copies the items in place instead of reassigning timerList, so the adapter keeps
                // drawing from the same list.
                timerList.addAll(GlobalData.timerList);
                wrapper.notifyDataSetChanged();
                break;
            case "onPlugTimerActionResponseOk":
                PlugTimerActionStateAck state = GlobalData.timerActionAckInfo.getStateAck();
                byte id = GlobalData.timerActionAckInfo.getTimerId();
                switch (state) {
                    case TIMER_STATE_OK:
                        PlugTimerAction action = GlobalData.timerActionAckInfo.getAction();
                        switch (action) {
                            case PLUG_TIMER_ACTION_CHANGE:
                            case PLUG_TIMER_ACTION_ADD:
                                // Add and change results are not merged locally; the whole list is
                                // fetched again, and the next list response redraws it.
                                GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                                break;
                            case PLUG_TIMER_ACTION_DEL:
                                // A delete is applied locally: the first timer whose id matches
                                // the acknowledged id is removed and the loop stops there. If none
                                // matches, the list stays as it is but is still redrawn.
                                for (int i = 0; i < timerList.size(); i++) {
                                    if (((PlugTimerInfo) timerList.get(i)).getTimerId() == (byte) id) {
                                        timerList.remove(i);
                                        break;
                                    }
                                }
                                wrapper.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                        break;
                    case TIMER_STATE_FULL:
                        // The device reported that it has no room for another timer, so only a
                        // toast is shown.
                        ToastUtils.show(getActivity(), R.string.text_timer_full);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void registerReceiver(IntentFilter receiverFilter) {
        // The field keeps the most recently built receiver, and that is the one onDestroyView unregisters.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleBroadcast(intent);
            }
        };
        // Registered through the application instance rather than the fragment's host.
        broadcastManager = LocalBroadcastHelper.getInstance(CrashApplication.getInstance());
        broadcastManager.registerReceiver(receiver, receiverFilter);
    }


    /**
     * false yields the action_off text and true the action_on text.
     */
    private String getOnOffText(Boolean onOff) {
        String text = "";
        if (!onOff) {
            text = getResources().getString(R.string.action_off);
        } else {
            text = getResources().getString(R.string.action_on);
        }
        return text;
    }

    /**
     * Bit 0x01 stands for Monday, and each higher bit for the next day up to 0x40 for Sunday; each
     * set bit appends that day's short name and a comma. Whole patterns collapse to one word: 0x7F
     * gives every day, 0x1F work days, and 0x60 weekend. Otherwise, for example, 0x05 gives the
     * Monday and Wednesday names joined by a comma. A value of 0 gives an empty string, which
     * convert replaces with the today or tomorrow text. Bit 0x80 is never checked.
     */
    private String getWeekText(byte week) {
        boolean isMon = false;
        boolean isTues = false;
        boolean isWed = false;
        boolean isThur = false;
        boolean isFri = false;
        boolean isSat = false;
        boolean isSun = false;
        String string = "";
        if ((byte) (week & 0x01) == (byte) 0x01) {
            isMon = true;
            string += getString(R.string.text_dot_mon) + ",";
        }
        if ((byte) (week & 0x02) == (byte) 0x02) {
            isTues = true;
            string += getString(R.string.text_dot_tues) + ",";
        }
        if ((byte) (week & 0x04) == (byte) 0x04) {
            isWed = true;
            string += getResources().getString(R.string.text_dot_wed) + ",";
        }
        if ((byte) (week & 0x08) == (byte) 0x08) {
            isThur = true;
            string += getString(R.string.text_dot_thur) + ",";
        }
        if ((byte) (week & 0x10) == (byte) 0x10) {
            isFri = true;
            string += getString(R.string.text_dot_fri) + ",";
        }
        if ((byte) (week & 0x20) == (byte) 0x20) {
            isSat = true;
            string += getString(R.string.text_dot_sat) + ",";
        }
        if ((byte) (week & 0x40) == (byte) 0x40) {
            isSun = true;
            string += getString(R.string.text_dot_sun) + ",";
        }
        if (isMon && isTues && isWed && isThur && isFri
                && isSat && isSun) {
            return getString(R.string.text_every_day);
        } else if (isMon && isTues && isWed && isThur
                && isFri && !isSat && !isSun) {
            return getString(R.string.text_work_day);
        } else if (!isMon && !isTues && !isWed && !isThur
                && !isFri && isSat && isSun) {
            return getString(R.string.text_weekend);
        }
        // Drops the comma left after the last day name.
        if (string.endsWith(",")) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Binds each PlugTimerInfo into one settingtime_list_item row; the untyped convert casts the
     * item and forwards it to the typed overload.
     */
    class TimerListAdapter extends CommonAdapter {
        public TimerListAdapter(Context context, List datas) {
            super(context, R.layout.settingtime_list_item, datas);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            PlugTimerInfo timer = (PlugTimerInfo) item;
            // Because the argument's static type is PlugTimerInfo, this call resolves to the typed
            // overload rather than back to this method.
            this.convert(holder, timer, position);
        }

        public void convert(ViewHolder holder, final PlugTimerInfo timerInfo, int position) {
            byte weekByte = timerInfo.getTimerWeek();
            String week = getWeekText(weekByte);
            if (!week.equals("")) {
                holder.setText(R.id.tv_repeat_datetime, week);
            } else {
                holder.setText(R.id.tv_repeat_datetime, getString(R.string.timer_today_tomorrow));
            }
            // The timer time is split as a count of minutes: 605 gives hour 10 and min 5, shown as
            // "10 : 05". Integer division already truncates, so floor changes nothing.
            int hour = (int) Math.floor(timerInfo.getTimerTime() / 60);
            int min = timerInfo.getTimerTime() - (hour * 60);
            String time = String.format(Locale.ENGLISH, "%02d", hour) + " : "
                    + String.format(Locale.ENGLISH, "%02d", min);
            // 得到第一个受控开关的状态
            Boolean switchSelected = false;
            // The first controlled outlet, checked in order one to four, decides the on/off word;
            // if no outlet is controlled, the value stays false and the row shows off.
            if (timerInfo.getTimerState().getPlugCtrlOne()) {
                switchSelected = timerInfo.getTimerState().getPlugOneState();
            } else if (timerInfo.getTimerState().getPlugCtrlTwo()) {
                switchSelected = timerInfo.getTimerState().getPlugTwoState();
            } else if (timerInfo.getTimerState().getPlugCtrlThree()) {
                switchSelected = timerInfo.getTimerState().getPlugThreeState();
            } else if (timerInfo.getTimerState().getPlugCtrlFour()) {
                switchSelected = timerInfo.getTimerState().getPlugFourState();
            }
            String onOffText = getOnOffText(switchSelected);
            int countTimeInt = timerInfo.getTimerDelayTime();
            holder.setText(R.id.tv_repeattime_title, timerInfo.getTimerName());
            holder.setText(R.id.tv_repeat_hour, time);
            // With no delay, the row shows only the on/off word.
            if (countTimeInt == 0) {
                holder.setText(R.id.tv_repeat, onOffText);
            } else {
                // 转化成显示的格式
                int hours = countTimeInt / 3600;
                // The delay is split as seconds: 3725 gives hours 1, mod 125, minutes 2 and sec 5.
                // The row shows the on/off word, then 1 with the hour text, 2 with the minute text
                // and 5 with the second text; any part that is zero is left out.
                int mod = countTimeInt % 3600;
                int minutes = mod / 60;
                int sec = mod % 60;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(onOffText);
                if (hours != 0) {
                    stringBuffer.append(hours);
                    stringBuffer.append(getResources().getString(R.string.text_hour));
                }
                if (minutes != 0) {
                    stringBuffer.append(minutes);
                    stringBuffer.append(getResources().getString(R.string.text_minute));
                }
                if (sec != 0) {
                    stringBuffer.append(sec);
                    stringBuffer.append(getResources().getString(R.string.text_second));
                }

                holder.setText(R.id.tv_repeat, stringBuffer.toString());
            }
            byte timerOnOff = timerInfo.getTimerOnoff();
            // A flag of 0 selects the off background and 1 the on background.
            switch (timerOnOff) {
                case (byte) 0:
                    holder.getView(R.id.cb_switch).setBackgroundResource(
                            R.drawable.socket_manage16);
                    break;
                case (byte) 1:
                    holder.getView(R.id.cb_switch).setBackgroundResource(
                            R.drawable.acount_setkey_ios7);
                    break;
            }
            // Clicking the switch sends the same flipped-flag CHANGE request as a tap on the right
            // part of the row; the row redraws only after the ack triggers a fresh list fetch.
            holder.getView(R.id.cb_switch).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    byte onoff = timerInfo.getTimerOnoff() == (byte) 1 ? (byte) 0 : (byte) 1;
                    PlugTimerInfo toggledInfo = new PlugTimerInfo(
                            timerInfo.getTimerId(), timerInfo.getTimerOrder(),
                            onoff, timerInfo.getTimerState(), timerInfo.getTimerWeek(),
                            timerInfo.getTimerDelayOnoff(), timerInfo.getTimerName(),
                            timerInfo.getTimerTime(), timerInfo.getTimerDelayTime());
                    PlugTimerActionInfo actionInfo = new PlugTimerActionInfo(
                            PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, toggledInfo);
                    int ret = GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId,
                            (byte) GlobalData.editHost.mDeviceId, actionInfo);
                    // Only a request that the native call accepts with a return value of 0 is
                    // recorded in lastAcceptedChange.
                    if (ret == 0) {
                        lastAcceptedChange.setmTimerInfo_chang(toggledInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button is handled, and it dismisses dialog.
        switch (view.getId()) {
            case R.id.cancel_btn:
                dialog.dismiss();
                break;
        }
    }

    /**
     * In edit mode, the chosen timer is handed over through GlobalData.editPlugTimerInfo along
     * with an isEdit extra, so pos must be a data row; add mode sets neither. The activity is
     * started with request code 1.
     */
    private void startEditTimer(int pos, boolean isEdit) {
        Intent intent = new Intent(getActivity(), FujinEditTimerFourActivity.class);
        if (isEdit) {
            intent.putExtra("isEdit", true);
            GlobalData.editPlugTimerInfo = (PlugTimerInfo) timerList.get(pos);
        }
        startActivityForResult(intent, 1);
    }
}
