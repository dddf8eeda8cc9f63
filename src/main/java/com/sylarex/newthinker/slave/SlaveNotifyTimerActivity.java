/*
 * Adds, edits or deletes one timed notification of the sensor, lock or feedback switch in
 * GlobalData.editHost: notify when the device is in a state (a sensor's or lock's two states, or
 * chosen gangs of a switch on or off, picked in SwitchNotifyRoadSetActivity) for a number of
 * minutes (0: at once), between a begin and an end time of day (minutes; an end before the begin
 * is on the next day), on the repeat days. The list passes "isEdit" with the entry in
 * GlobalData.editNotificationInfo, and "isIR" for a motion sensor, whose usual notice is that
 * nobody was seen. Saving sends slaveHandle.toDeviceSlaveDurationNotifySet; SlaveDurationNotifySetOk
 * closes the screen and the list reloads when it comes back.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.WeekDayChooseAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DeviceMainType;
import com.gl.SlaveDurationNotify;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import listener.TimeSelectListener;

/**
 * onCreate fills the fields from the edited entry or keeps the defaults, registers for the three
 * save answers and calls initView, which wires each row to onClick. Each change, from a picker,
 * the state list or a returned activity, writes one field and then calls refreshViews, which
 * redraws every row from the fields. isFeedbackSwitch is asked again each time and decides whether
 * the condition row opens the gang picker and shows letters, or offers the device's two named
 * states. send packs all fields into one SlaveDurationNotify for insert, update or delete, and
 * onMyReceive handles the answer.
 */
public class SlaveNotifyTimerActivity extends BaseActivity {
    private TextView conditionText, durationText, beginText, endText, repeatText;
    private boolean isEdit;
    /**
     * Stays 0 for a new entry, and that 0 goes out with the INSERT.
     */
    private int notifyId;
    /**
     * No row edits this flag; it keeps the entry's value, or true for a new one.
     */
    private boolean onOff = true;
    /**
     * A new entry covers the whole day, 0 to 1439 minutes, that is 00:00 to 23:59.
     */
    private int begin = 0;
    private int end = 23 * 60 + 59;
    /**
     * 0x7f sets all seven day bits; 0 is shown as a one-time notice.
     */
    private int week = 0x7f;
    /** Seconds. */
    private int duration;
    /**
     * Condition string from conditionUtil or the gang picker; while it is empty, saving stops with
     * a toast, which for a new switch entry lasts until gangs are chosen.
     */
    private String value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_notify_timer);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SlaveDurationNotifySetOk");
        filter.addAction("SlaveDurationNotifySetFail");
        filter.addAction("SlaveDurationNotifySetFull");
        setBroadcastRegister(filter);
        if (isEdit) {
            SlaveDurationNotify info = GlobalData.editNotificationInfo;
            notifyId = info.mNotifyId;
            onOff = info.mOnOff;
            begin = info.mBegin;
            end = info.mEnd;
            // Only the seven day bits are kept from the stored mask.
            week = info.mWeek & 0x7f;
            duration = info.mDuration;
            value = info.mValue;
        } else if (!isFeedbackSwitch()) {
            // A motion sensor usually reports that nobody was seen, other sensors their alarm state.
            value = GlobalData.soLib.conditionUtil.getDoorMotionValueString(!getIntent().getBooleanExtra("isIR", false));
        }
        initView();
    }

    private boolean isFeedbackSwitch() {
        // A device of main type SYLAREX counts as a feedback switch whatever its sub type; for
        // every other device slaveUtil decides from the sub type.
        if (GlobalData.editHost.mMainType == DeviceMainType.SYLAREX) {
            return true;
        }
        return GlobalData.slaveUtil.isFeedbackSwitch(GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType));
    }

    /**
     * Names of the device's two states, the true state first.
     */
    private int[] getStateNames() {
        SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
        switch (type) {
            case MOTION_SENSOR:
                return new int[]{R.string.text_has_people, R.string.text_no_people};
            case WATER_LEAK_SENSOR:
                return new int[]{R.string.text_has_waterleak, R.string.text_no_waterleak};
            case SHAKE_SENSOR:
                return new int[]{R.string.text_has_shaked, R.string.text_none_shaked};
            case SMOKE_SENSOR:
                return new int[]{R.string.text_has_smoke, R.string.text_no_smoke};
            // Door sensors and every type not listed above get the open and closed names.
            default:
                return new int[]{R.string.text_door_open, R.string.text_door_close};
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        conditionText = findViewById(R.id.tv_notify_condition);
        durationText = findViewById(R.id.tv_notify_duration);
        beginText = findViewById(R.id.tv_notify_begin);
        endText = findViewById(R.id.tv_notify_end);
        repeatText = findViewById(R.id.tv_notify_repeat);
        findViewById(R.id.rl_notify_condition).setOnClickListener(this);
        findViewById(R.id.rl_notify_duration).setOnClickListener(this);
        findViewById(R.id.rl_notify_begin).setOnClickListener(this);
        findViewById(R.id.rl_notify_end).setOnClickListener(this);
        findViewById(R.id.rl_notify_repeat).setOnClickListener(this);
        View deleteButton = findViewById(R.id.btn_notify_delete);
        // Only an edited entry gets the delete button made visible and wired to onClick.
        if (isEdit) {
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        }
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.showToast(context, R.string.text_need_choose_one_road);
                    return;
                }
                // isEdit alone decides between an UPDATE of the entry's id and an INSERT.
                send(isEdit ? ActionFullType.UPDATE : ActionFullType.INSERT);
            }
        });
        refreshViews();
    }

    private void refreshViews() {
        if (isFeedbackSwitch()) {
            // An empty value leaves the condition row blank rather than describing no gangs.
            conditionText.setText(TextUtils.isEmpty(value) ? "" : describeSwitchCondition());
        } else {
            int[] names = getStateNames();
            // A true state from getDoorMotionState shows the first name of the pair.
            conditionText.setText(GlobalData.soLib.conditionUtil.getDoorMotionState(value) ? names[0] : names[1]);
        }
        // Whole minutes only: 90 seconds shows as 1.
        durationText.setText(duration / 60 + getString(R.string.text_minute));
        beginText.setText(TimeUtils.formatTime(begin));
        // The next-day mark appears when begin is at or after end: begin 1320 and end 360 show
        // 06:00 with the mark, and equal times show it too.
        endText.setText(TimeUtils.formatTime(end) + (begin >= end ? getString(R.string.text_next_day) : ""));
        repeatText.setText(week == 0 ? getString(R.string.text_one_time) : TimeUtils.formatWeek(week, context));
    }

    /**
     * The chosen gangs as letters with their state, e.g. "A on C off".
     */
    private String describeSwitchCondition() {
        SwitchCtrlInfo info = GlobalData.soLib.conditionUtil.getFBSConditionInfo(value);
        boolean[] ctrl = {info.mACtrl, info.mBCtrl, info.mCCtrl, info.mDCtrl};
        boolean[] on = {info.mAOn, info.mBOn, info.mCOn, info.mDOn};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ctrl.length; i++) {
            if (ctrl[i]) {
                text.append((char) ('A' + i)).append(' ').append(getString(on[i] ? R.string.text_on : R.string.text_off)).append(' ');
            }
        }
        // trim removes the trailing space after the last gang; with no gang chosen the text is
        // empty.
        return text.toString().trim();
    }

    private void send(ActionFullType action) {
        // The loading message stays up until onMyReceive dismisses it.
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_saving), true);
        SlaveDurationNotify notify = new SlaveDurationNotify(notifyId, onOff, begin, end, week, duration, value);
        GlobalData.soLib.slaveHandle.toDeviceSlaveDurationNotifySet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, action, notify);
    }

    private void pickTime(final int which, int minutes, int titleRes) {
        CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
        builder.create(context, true, new TimeSelectListener() {
            @Override
            public void onTimeSelected(String hour, String minute, String second) {
                // Hour "00" and minute "45" give 45; as a duration that is stored as 2700 seconds.
                int picked = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                if (which == R.id.rl_notify_duration) {
                    duration = picked * 60;
                } else if (which == R.id.rl_notify_begin) {
                    begin = picked;
                } else {
                    end = picked;
                }
                refreshViews();
            }
        }, true, getString(titleRes));
        // The wheel is given the current value in minutes, so for the duration the caller converts
        // back from seconds.
        builder.setTime(minutes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_notify_condition:
                if (isFeedbackSwitch()) {
                    // onActivityResult takes the returned value only for request 10 with result
                    // code 11.
                    startActivityForResult(new Intent(context, SwitchNotifyRoadSetActivity.class), 10);
                } else {
                    final int[] names = getStateNames();
                    List<String> items = new ArrayList<>();
                    items.add(getString(names[0]));
                    items.add(getString(names[1]));
                    DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Position 0 is the first, true state of the pair, matching the order
                            // of getStateNames.
                            value = GlobalData.soLib.conditionUtil.getDoorMotionValueString(position == 0);
                            refreshViews();
                        }
                    });
                }
                break;
            case R.id.rl_notify_duration:
                pickTime(v.getId(), duration / 60, R.string.text_notify_duration);
                break;
            case R.id.rl_notify_begin:
                pickTime(v.getId(), begin, R.string.text_time_start);
                break;
            case R.id.rl_notify_end:
                pickTime(v.getId(), end, R.string.text_cycle_end_time);
                break;
            case R.id.rl_notify_repeat: {
                Intent intent = new Intent(context, WeekDayChooseAty.class);
                intent.putExtra("Week", week);
                // Request code 101 ties the returned mask to this row in onActivityResult.
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.btn_notify_delete:
                // Deletion sends the current fields with the entry's id, without a confirmation
                // step.
                send(ActionFullType.DELETE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 11) {
            value = data.getStringExtra("CONDITION_VALUE");
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            week = data.getIntExtra("Week", 0);
        }
        // Runs after every result, a cancelled one included, so the rows always match the fields.
        refreshViews();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Each answer first clears the loading message shown by send.
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "SlaveDurationNotifySetOk":
                ToastUtils.showToast(context, R.string.text_save_success);
                finish();
                break;
            // The device has no room for another entry; the screen stays open.
            case "SlaveDurationNotifySetFull":
                ToastUtils.showToast(context, R.string.text_timer_full);
                break;
            // SlaveDurationNotifySetFail and anything else show the save failure and keep the
            // screen open.
            default:
                ToastUtils.showToast(context, R.string.text_save_fail);
                break;
        }
    }
}
