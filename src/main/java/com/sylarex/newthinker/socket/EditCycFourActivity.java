/*
 * Edits the cycle timer of the plug (or of one gang of the Wi-Fi switch) in GlobalData.editHost:
 * between a start and an end time of day (minutes) on the repeat days, the outlet is switched on
 * for mOnTimer minutes, then off for mOffTimer minutes, over and over, and at the end it is left
 * on or off (finalState 1 or 0). The cycle list passes the entry in the extras (DAY_OF_WEEK,
 * StartTime, EndTime, mTimeO, mTimef, finalState, SwitchId); opened without them, the screen reads
 * the plug's cycle timer from the device (onPlugCycleArmListGet). Saving sends the cycle switched
 * on through plugHandle.plugCycleArmSet; the onPlugCycleArmSet ack closes the screen on success.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.gl.PlugCycleArmInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import listener.TimeSelectListener;

/**
 * The fields hold the timer being edited and start at fixed defaults; onCreate replaces them from
 * the extras or, when the extras lack StartTime, asks the device and lets the
 * onPlugCycleArmListGet answer overwrite them for the entry with the same switch id. Every picker
 * and the repeat screen write a field and then call refreshViews, which redraws all six rows from
 * the fields. The toolbar's save button validates and calls saveCycle, and the onPlugCycleArmSet
 * answer decides whether the screen closes. The fields and saveCycle are protected, so a subclass
 * can read the state and change how it is saved.
 */
public class EditCycFourActivity extends BaseActivity {
    private TextView startText, endText, onText, offText, finalText, repeatText;
    /**
     * Gang matched against mSwitchId in the device's answer; 1 unless the extras give another.
     */
    protected int switchId = 1;
    /**
     * Day mask of up to seven bits; 0 is shown as a one-time timer.
     */
    protected int week;
    /**
     * Default window of 480 to 1080 minutes, 08:00 to 18:00, until the entry or the device answer
     * replaces it.
     */
    protected int startTime = 8 * 60;
    protected int endTime = 18 * 60;
    /**
     * Default of 30 minutes on and 30 off; a zero in either blocks saving.
     */
    protected int onMinutes = 30;
    protected int offMinutes = 30;
    /**
     * Defaults to 0, shown as off.
     */
    protected byte finalState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cyc_four);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugCycleArmSet");
        filter.addAction("onPlugCycleArmListGet");
        setBroadcastRegister(filter);
        Bundle extras = getIntent().getExtras();
        // Extras without StartTime count as no entry, and the timer is read from the device
        // instead.
        if (extras != null && extras.containsKey("StartTime")) {
            // The mask clears the sign bit of the byte, so (byte) 0xFF, which reads as -1, becomes
            // 127, all seven days.
            week = extras.getByte("DAY_OF_WEEK") & 0x7f;
            startTime = extras.getInt("StartTime");
            endTime = extras.getInt("EndTime");
            onMinutes = extras.getInt("mTimeO");
            offMinutes = extras.getInt("mTimef");
            finalState = extras.getByte("finalState");
            switchId = extras.getInt("SwitchId", 1);
        } else {
            // The answer comes later as a broadcast, so the defaults are shown until
            // onPlugCycleArmListGet arrives.
            GlobalData.soLib.plugHandle.plugCycleArmListGet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        startText = findViewById(R.id.tv_cyc_start);
        endText = findViewById(R.id.tv_cyc_end);
        onText = findViewById(R.id.tv_cyc_on);
        offText = findViewById(R.id.tv_cyc_off);
        finalText = findViewById(R.id.tv_cyc_final);
        repeatText = findViewById(R.id.tv_cyc_repeat);
        findViewById(R.id.rl_cyc_start).setOnClickListener(this);
        findViewById(R.id.rl_cyc_end).setOnClickListener(this);
        findViewById(R.id.rl_cyc_on).setOnClickListener(this);
        findViewById(R.id.rl_cyc_off).setOnClickListener(this);
        findViewById(R.id.rl_cyc_final).setOnClickListener(this);
        findViewById(R.id.rl_cyc_repeat).setOnClickListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Equal start and end, for example both 480, are rejected before the durations are
                // checked.
                if (startTime == endTime) {
                    ToastUtils.showToast(context, R.string.text_start_end_not_equality);
                } else if (onMinutes == 0 || offMinutes == 0) {
                    ToastUtils.showToast(context, R.string.text_cycle_duration_empty);
                } else {
                    saveCycle();
                }
            }
        });
        refreshViews();
    }

    private void refreshViews() {
        startText.setText(TimeUtils.formatTime(startTime));
        endText.setText(TimeUtils.formatTime(endTime));
        onText.setText(onMinutes + getString(R.string.text_minute));
        offText.setText(offMinutes + getString(R.string.text_minute));
        // Only 1 reads as on; any other value reads as off.
        finalText.setText(finalState == 1 ? R.string.action_on : R.string.action_off);
        repeatText.setText(week == 0 ? getString(R.string.text_one_time) : TimeUtils.formatWeek(week, context));
    }

    /**
     * Sends the edited cycle timer to the device.
     */
    protected void saveCycle() {
        // The week fits the byte cast because every path that sets it keeps at most the seven day
        // bits.
        PlugCycleArmInfo info = new PlugCycleArmInfo((byte) switchId, (byte) 1, (short) onMinutes, (short) offMinutes,
                finalState, (byte) week, startTime, endTime, "");
        GlobalData.soLib.plugHandle.plugCycleArmSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, info);
    }

    private void pickMinutes(final int which, int current, int titleRes) {
        CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
        builder.create(context, true, new TimeSelectListener() {
            @Override
            public void onTimeSelected(String hour, String minute, String second) {
                // The same hour and minute wheel serves times of day and durations; hour "01" and
                // minute "30" give 90, which is 01:30 for a start or end and 90 minutes for a
                // duration.
                int minutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                switch (which) {
                    case R.id.rl_cyc_start:
                        startTime = minutes;
                        break;
                    case R.id.rl_cyc_end:
                        endTime = minutes;
                        break;
                    case R.id.rl_cyc_on:
                        onMinutes = minutes;
                        break;
                    // pickMinutes is only called with the four row ids, so the one left here is
                    // the off duration.
                    default:
                        offMinutes = minutes;
                        break;
                }
                refreshViews();
            }
        }, true, getString(titleRes));
        builder.setTime(current);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cyc_start:
                pickMinutes(v.getId(), startTime, R.string.text_time_start);
                break;
            case R.id.rl_cyc_end:
                pickMinutes(v.getId(), endTime, R.string.text_cycle_end_time);
                break;
            case R.id.rl_cyc_on:
                pickMinutes(v.getId(), onMinutes, R.string.text_cycle_on_duration);
                break;
            case R.id.rl_cyc_off:
                pickMinutes(v.getId(), offMinutes, R.string.text_cycle_off_duration);
                break;
            case R.id.rl_cyc_final: {
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.action_on));
                items.add(getString(R.string.action_off));
                DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 0 is the on item, stored as 1; position 1 stores 0.
                        finalState = (byte) (position == 0 ? 1 : 0);
                        refreshViews();
                    }
                });
                break;
            }
            case R.id.rl_cyc_repeat: {
                Intent intent = new Intent(context, WeekDayChooseAty.class);
                intent.putExtra("Week", week);
                startActivityForResult(intent, 101);
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves the mask and the rows as they were.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            week = data.getIntExtra("Week", 0);
            refreshViews();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugCycleArmListGet":
                // Only the first entry with the same switch id is copied; the break leaves the
                // loop, and with no match every field keeps its value. The answer also overwrites
                // any edits made before it arrives.
                for (PlugCycleArmInfo info : GlobalData.cycleArmInfoList) {
                    if (info.mSwitchId == switchId) {
                        // Masked to the seven day bits, as for the extras.
                        week = info.mWeek & 0x7f;
                        startTime = info.mStartTime;
                        endTime = info.mEndTime;
                        onMinutes = info.mOnTimer;
                        offMinutes = info.mOffTimer;
                        finalState = info.mFinalState;
                        refreshViews();
                        break;
                    }
                }
                break;
            case "onPlugCycleArmSet":
                // The outcome is read from GlobalData.cycleArmSetAck, not from the intent.
                switch (GlobalData.cycleArmSetAck) {
                    case CYCLE_ARM_SET_SUCCEED:
                        ToastUtils.showToast(context, R.string.text_cyc_set_ok);
                        finish();
                        break;
                    // A full list keeps the screen open with the edited values.
                    case CYCLE_ARM_SET_FULL:
                        ToastUtils.showToast(context, R.string.text_cyc_set_full);
                        break;
                    // Any other ack counts as a failure and the screen stays open.
                    default:
                        ToastUtils.showToast(context, R.string.text_cyc_set_fail);
                        break;
                }
                break;
            default:
                break;
        }
    }
}
