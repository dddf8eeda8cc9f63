/*
 * Lists the timed push notifications configured for the slave device in GlobalData.editHost, and
 * lets the user toggle or edit each one or add a new one from a footer row. onResume and
 * pull-to-refresh request the list from slaveHandle. The "SlaveDurationNotifyGetOk" broadcast then
 * copies GlobalData.slaveNotificationList into notificationList, which the adapter displays.
 * Toggling sends an UPDATE request, shows a loading HUD and schedules timeoutTask for 5 s;
 * "SlaveDurationNotifySetOk" cancels the timeout and fetches the list again. Adding or editing
 * opens SlaveNotifyTimerActivity, and homeAdmin, read in onCreate, gates toggling and adding.
 */
package com.sylarex.newthinker.slave;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fetch.TimeoutNotifier;
import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.GestureTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从设备推送通知设置
 */

public class SlaveNotificationSetActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    /**
     * The adapter holds this same list instance, so it is only ever cleared and refilled in place,
     * never reassigned.
     */
    private List<SlaveDurationNotify> notificationList = new ArrayList<>();
    /**
     * Created in onCreate before initView. It is posted 5000 ms after a toggle request and removed
     * when a set reply arrives.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshable_view);
        recyclerView = (RecyclerView) findViewById(R.id.timer_list);
        toolbar.setRightImgVisible(false);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        // The adapter is bound to the notificationList object itself, so refilling that list and
        // notifying the wrapper is enough to redraw rows.
        adapter = new NotificationAdapter(context, notificationList);

        // The RecyclerView is given the wrapper, not the adapter, so list changes must be
        // announced through headerFooterWrapper.
        headerFooterWrapper = new HeaderAndFooterWrapper<>(adapter);
        //设置列表方向
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //设置item的分隔符
        recyclerView.addItemDecoration(new DrawableDividerDecoration(context, 1.0F, 0, context.getResources().getColor(R.color.theme_line_bg)));
        recyclerView.setAdapter(headerFooterWrapper);
        // Inflated with attachToRoot false so it gets the list's layout params without being
        // attached; the wrapper shows it as the row after the last notification.
        View foot = LayoutInflater.from(context).inflate(R.layout.slave_timer_add_footer, recyclerView, false);
        headerFooterWrapper.addFootView(foot);

        refreshLayout.setOnRefreshListener(this);
        // Row taps are resolved from raw touch coordinates by a gesture detector rather than
        // per-view click listeners, so one handler covers rows, switches and the footer.
        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                        if (childView == null) {
                            // A tap on empty space below the rows is consumed and does nothing.
                            return true;
                        }
                        // Positions come from the wrapper: items occupy 0..size-1 and the footer
                        // is at size. For example, with 3 notifications the footer is position 3.
                        int pos = recyclerView.getChildAdapterPosition(childView);
                        // The footer after the last item adds a new notification
                        if (pos == notificationList.size()) {
                            if (homeAdmin) {
                                openNotifyTimer(pos, false);
                            } else {
                                ToastUtils.showText(context, getString(R.string.text_no_authority));
                            }
                        } else {
                            // Left of the switch edits the item, on the switch toggles it
                            View switchbutton = childView.findViewById(R.id.timer_switch);
                            // Taps left of the switch's x position edit the entry, and taps at or
                            // right of it toggle it. Editing is not gated by homeAdmin, only
                            // toggling and adding are.
                            if ((int) event.getX() < switchbutton.getX()) {
                                openNotifyTimer(pos, true);
                            } else {
                                if (homeAdmin) {
                                    SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
                                    // The timeout is posted before the request is sent and runs
                                    // unless a "SlaveDurationNotifySetOk" or
                                    // "SlaveDurationNotifySetFail" reply removes it within 5000 ms.
                                    handler.postDelayed(timeoutTask, 5000);
                                    SlaveDurationNotify old = notificationList.get(pos);
                                    // Copies every field with the same mNotifyId and only mOnOff
                                    // inverted. The local entry is not changed, so the switch
                                    // image updates only after the re-fetch that follows a
                                    // successful set.
                                    SlaveDurationNotify notify = new SlaveDurationNotify(old.mNotifyId, !old.mOnOff, old.mBegin, old.mEnd, old.mWeek, old.mDuration, old.mValue);
                                    GlobalData.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, notify);
                                } else {
                                    ToastUtils.showRes(context, R.string.text_no_authority);
                                }
                            }
                        }
                        return true;
                    }
                })));

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actitivy_slave_notify_list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SlaveDurationNotifyGetOk");
        filter.addAction("SlaveDurationNotifySetOk");
        filter.addAction("SlaveDurationNotifySetFail");
        // The get-ok, set-ok and set-fail actions are added to the filter passed to BaseActivity's
        // registration.
        setBroadcastRegister(filter);
        timeoutTask = new TimeoutNotifier(context);
        // Admin rights are read once per creation and not re-read in onResume. The tap handler
        // reads the field at tap time.
        homeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // Called after setContentView, because initView looks up views in that layout.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "SlaveDurationNotifyGetOk":
                refreshLayout.setRefreshing(false);
                // Clear plus addAll replaces the contents wholesale while keeping the instance the
                // adapter holds.
                notificationList.clear();
                notificationList.addAll(GlobalData.slaveNotificationList);
                headerFooterWrapper.notifyDataSetChanged();
                break;
            case "SlaveDurationNotifySetOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                // After a successful set, the list is requested again; the rows redraw when
                // "SlaveDurationNotifyGetOk" arrives.
                GlobalData.soLib.slaveHandle.toDeviceSlaveDurationNotifyGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            // Ends the pending request like the success branch, but shows a failure toast instead
            // of re-fetching.
            case "SlaveDurationNotifySetFail":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                ToastUtils.showRes(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        GlobalData.soLib.slaveHandle.toDeviceSlaveDurationNotifyGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // Stops the spinner after 3000 ms even if no reply has come; a "SlaveDurationNotifyGetOk"
        // reply stops it earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list on every resume, so returning from SlaveNotifyTimerActivity shows what
        // was saved there.
        GlobalData.soLib.slaveHandle.toDeviceSlaveDurationNotifyGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    private class NotificationAdapter extends CommonAdapter<SlaveDurationNotify> {


        public NotificationAdapter(Context context, List<SlaveDurationNotify> datas) {
            super(context, R.layout.item_slave_notification, datas);
        }


        /**
         * Fills one row: the repeat days, a sentence built from the trigger condition and
         * duration, the valid time window, and the switch image.
         */
        public void bindNotify(ViewHolder holder, SlaveDurationNotify info, int pos) {
            // mWeek is narrowed to its low 8 bits. When formatWeek returns an empty string, the
            // today/tomorrow text is shown instead.
            String repStr = TimeUtils.formatWeek((byte) info.mWeek, context);
            if (!repStr.equals("")) {
                holder.setText(R.id.text_repeat, repStr);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Condition wording depends on the host's main type. Feedback switches get channel
            // text, listed SLAVE sensors get a two-state phrase, and anything else leaves the
            // builder empty.
            switch (GlobalData.editHost.mMainType) {
                case SYLAREX:
                    switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                        case FEEDBACK_SWITCH_2:
                        case FEEDBACK_SWITCH_3:
                        case FEEDBACK_SWITCH_4:
                            stringBuilder.append(buildConditionText(info.mValue));
                            break;
                        default:
                            break;
                    }
                    break;
                case SLAVE:
                    SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                    switch (type) {
                        case MOTION_SENSOR:
                            // Every sensor case decodes mValue with the same getDoorMotionState
                            // call; only the wording chosen for true and false differs.
                            if (GlobalData.soLib.conditionUtil.getDoorMotionState(info.mValue)) {
                                stringBuilder.append(context.getString(R.string.text_has_people));
                            } else {
                                stringBuilder.append(context.getString(R.string.text_no_people));
                            }
                            break;
                        case WATER_LEAK_SENSOR:
                            if (GlobalData.soLib.conditionUtil.getDoorMotionState(info.mValue)) {
                                stringBuilder.append(context.getString(R.string.text_has_waterleak));
                            } else {
                                stringBuilder.append(context.getString(R.string.text_no_waterleak));
                            }
                            break;
                        case DOOR_LOCK:
                        case DOOR_LOCK_V2:
                        case DOOR_SENSOR:
                            if (GlobalData.soLib.conditionUtil.getDoorMotionState(info.mValue)) {
                                stringBuilder.append(context.getString(R.string.text_door_open));
                            } else {
                                stringBuilder.append(context.getString(R.string.text_door_close));
                            }
                            break;
                        case SHAKE_SENSOR:
                            if (GlobalData.soLib.conditionUtil.getDoorMotionState(info.mValue)) {
                                stringBuilder.append(context.getString(R.string.text_has_shaked));
                            } else {
                                stringBuilder.append(context.getString(R.string.text_none_shaked));
                            }
                            break;
                        case SMOKE_SENSOR:
                            if (GlobalData.soLib.conditionUtil.getDoorMotionState(info.mValue)) {
                                stringBuilder.append(context.getString(R.string.text_has_smoke));
                            } else {
                                stringBuilder.append(context.getString(R.string.text_no_smoke));
                            }
                            break;

                        default:
                            // Among the remaining slave types, only feedback switches contribute
                            // text.
                            if (GlobalData.slaveUtil.isFeedbackSwitch(type)) {
                                stringBuilder.append(buildConditionText(info.mValue));
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
            // mDuration is in seconds and integer-divided into minutes. For example, 90 gives 1
            // and selects the timed sentence, while 59 gives 0 and selects the immediate one.
            int minute = info.mDuration / 60;
            if (minute == 0) {
                // The condition is lowercased so it reads naturally inside the formatted sentence.
                holder.setText(R.id.text_notify_name, String.format(context.getString(R.string.text_notify_immediately), stringBuilder.toString().toLowerCase()));
            } else {
                holder.setText(R.id.text_notify_name, String.format(context.getString(R.string.text_notify_for_period_of_time), stringBuilder.toString().toLowerCase(), TimeUtils.formatDuration(context, minute)));
            }
            StringBuilder timebuffer = new StringBuilder();
            timebuffer.append(TimeUtils.formatTime(info.mBegin) + " ~ " + TimeUtils.formatTime(info.mEnd));
            // An end at or before the start is treated as crossing midnight. For example, a begin
            // after the end, or equal to it, gets the next-day suffix.
            if (info.mBegin >= info.mEnd) {
                timebuffer.append(context.getString(R.string.text_next_day));
            }
            holder.setText(R.id.text_valid_time, timebuffer.toString());
            if (info.mOnOff) {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_on);
            } else {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_off);
            }
        }


        /**
         * Appends a letter, a space and the on/off text for each controlled channel, in order A, B,
         * C, D. For example, A on and C off gives "A " + on text + "C " + off text; it returns an
         * empty string if no channel is controlled.
         */
        private String buildConditionText(String conditionValue) {
            SwitchCtrlInfo info = GlobalData.soLib.conditionUtil.getFBSConditionInfo(conditionValue);
            StringBuffer buffer = new StringBuffer();
            if (info.mACtrl) {
                buffer.append("A ");
                if (info.mAOn) {
                    buffer.append(context.getResources().getString(R.string.text_on));
                } else {
                    buffer.append(context.getResources().getString(R.string.text_off));
                }
            }
            if (info.mBCtrl) {
                buffer.append("B ");
                if (info.mBOn) {
                    buffer.append(context.getResources().getString(R.string.text_on));
                } else {
                    buffer.append(context.getResources().getString(R.string.text_off));
                }
            }
            if (info.mCCtrl) {
                buffer.append("C ");
                if (info.mCOn) {
                    buffer.append(context.getResources().getString(R.string.text_on));
                } else {
                    buffer.append(context.getResources().getString(R.string.text_off));
                }
            }
            if (info.mDCtrl) {
                buffer.append("D ");
                if (info.mDOn) {
                    buffer.append(context.getResources().getString(R.string.text_on));
                } else {
                    buffer.append(context.getResources().getString(R.string.text_off));
                }
            }
            return buffer.toString();
        }

        @Override
        public void convert(ViewHolder holder, SlaveDurationNotify o, int pos) {
            // All binding is delegated to bindNotify.
            bindNotify(holder, o, pos);
        }
    }

    /**
     * Stays false until onCreate reads it from homeHandle for the current home.
     */
    private boolean homeAdmin = false;

    /**
     * pos is used only when editing. The chosen entry is handed to SlaveNotifyTimerActivity
     * through GlobalData.editNotificationInfo rather than the intent, and motion sensors also get
     * the "isIR" extra.
     */
    private void openNotifyTimer(int pos, boolean isEdit) {
        Intent intent = new Intent(context, SlaveNotifyTimerActivity.class);
        if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.MOTION_SENSOR) {
            intent.putExtra("isIR", true);
        }
        if (isEdit) {
            intent.putExtra("isEdit", true);
            GlobalData.editNotificationInfo = notificationList.get(pos);
        }
        startActivity(intent);
    }

}
