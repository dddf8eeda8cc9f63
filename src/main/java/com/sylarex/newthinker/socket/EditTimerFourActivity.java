/*
 * Adds, edits or deletes one timer of the plug or Wi-Fi switch in GlobalData.editHost through
 * plugHandle.plugTimerAction. The list screen passes "isEdit" and, when editing, leaves the timer
 * in GlobalData.editPlugTimerInfo. A timer holds a name, a time of day (minutes), the state each
 * outlet or gang is switched to (a socket has one outlet, a 1- to 4-gang switch one to four gangs;
 * a gang can also be left alone), how long that state is kept before it is reversed (seconds, 0 for
 * no limit) and the repeat days. Only the home admin can save or delete. The device's answer comes
 * as onPlugTimerActionResponseOk/Fail/Full; an OK ack closes the screen.
 */
package com.sylarex.newthinker.socket;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.WeekDayChooseAty;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import listener.TimeSelectListener;

/**
 * Edit screen for one plug or switch timer. The road, time, delay and repeat pickers each change a
 * field, and refreshViews then redraws everything from those fields. saveTimer packs the fields
 * into a PlugTimerInfo and sends it. Nothing here is treated as stored until a broadcast arrives
 * in onMyReceive.
 */
public class EditTimerFourActivity extends BaseActivity {
    /** Road choices: not controlled, switch on, switch off. */
    private static final int ROAD_NONE = 0, ROAD_ON = 1, ROAD_OFF = 2;
    /**
     * The limit is on bytes, not characters, because getBytes() uses the default charset (UTF-8 on
     * Android). A Chinese character takes three bytes there, so eight of them already reach 24.
     */
    private static final int MAX_NAME_BYTES = 24;

    private EditText nameEdit;
    private TextView timeText, delayText, repeatText;
    private LinearLayout roadLayout;
    private boolean isEdit;
    private boolean isAdmin;
    /**
     * Time of day in minutes after midnight. 8 * 60 = 480, so a new timer starts at 08:00.
     */
    private int timeMinutes = 8 * 60;
    /**
     * Zero means the chosen state is kept with no limit; any other value is sent with the delay
     * flag set to 1.
     */
    private int delaySeconds;
    /**
     * Repeat days as a bit mask; 0 is shown and saved as a one-time timer.
     */
    private int week;
    /** One ROAD_* value per outlet or gang. */
    private int[] roadStates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_timer_four);
        // When this is true, GlobalData.editPlugTimerInfo must already hold the timer, since
        // initView and the delete button read it without a check.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Decides whether any picker, the save action or the delete button is wired up at all.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugTimerActionResponseOk");
        filter.addAction("onPlugTimerActionResponseFail");
        filter.addAction("onPlugTimerActionResponseFull");
        // The device's replies to plugTimerAction come back only as these broadcasts, handled in
        // onMyReceive.
        setBroadcastRegister(filter);
        initView();
    }

    /**
     * Outlets of a socket (one) or gangs of a Wi-Fi feedback switch (one to four).
     */
    private int getRoadCount() {
        // Only the 2-, 3- and 4-gang feedback switch types give more than one road. A socket and
        // every other type fall into the default of 1.
        switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
            case FEEDBACK_SWITCH_2:
                return 2;
            case FEEDBACK_SWITCH_3:
                return 3;
            case FEEDBACK_SWITCH_4:
                return 4;
            default:
                return 1;
        }
    }

    /**
     * A lone outlet is labelled with the device name. Gangs use the room note for index road + 1
     * (one-based), or a letter when no note is set. For example, road 2 without a note shows "C".
     */
    private String getRoadName(int road) {
        if (roadStates.length == 1) {
            return GlobalData.editHost.mName;
        }
        String note = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, road + 1);
        return TextUtils.isEmpty(note) ? String.valueOf((char) ('A' + road)) : note;
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        nameEdit = findViewById(R.id.timer_name);
        timeText = findViewById(R.id.tv_timer_time);
        delayText = findViewById(R.id.tv_timer_delay);
        repeatText = findViewById(R.id.tv_timer_repeat);
        roadLayout = findViewById(R.id.ll_timer_roads);
        View deleteButton = findViewById(R.id.btn_timer_delete);

        // Slots after index 0 stay 0, which is ROAD_NONE. So a new timer controls only the first
        // road and switches it on; saving it as it is passes the at-least-one-road check.
        roadStates = new int[getRoadCount()];
        roadStates[0] = ROAD_ON;
        if (isEdit) {
            toolbar.setMainTitle(R.string.text_change_timing);
            PlugTimerInfo info = GlobalData.editPlugTimerInfo;
            nameEdit.setText(info.mTimerName);
            timeMinutes = info.mTimerTime;
            // A stored delay time counts only when its on/off flag is set; otherwise the screen
            // shows and resaves no delay.
            delaySeconds = info.mTimerDelayOnoff == 0 ? 0 : info.mTimerDelayTime;
            // Only the low seven bits are kept, so any higher bit in the stored byte never reaches
            // the repeat picker.
            week = info.mTimerWeek & 0x7f;
            PlugCtrlState state = info.mTimerState;
            // PlugCtrlState always carries four control/on pairs, but only the first
            // roadStates.length pairs are read.
            boolean[] ctrl = {state.mPlugCtrlOne, state.mPlugCtrlTwo, state.mPlugCtrlThree, state.mPlugCtrlFour};
            boolean[] on = {state.mPlugOneState, state.mPlugTwoState, state.mPlugThreeState, state.mPlugFourState};
            for (int i = 0; i < roadStates.length; i++) {
                // An uncontrolled road maps to ROAD_NONE whatever its on flag says.
                roadStates[i] = !ctrl[i] ? ROAD_NONE : (on[i] ? ROAD_ON : ROAD_OFF);
            }
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Rows are added in road order, so child i of roadLayout belongs to road i; refreshViews
        // depends on this through getChildAt(i).
        for (int i = 0; i < roadStates.length; i++) {
            final int road = i;
            // Inflating with attachToRoot false keeps the row's layout params from roadLayout but
            // leaves adding it to addView below.
            View row = inflater.inflate(R.layout.item_timer_road, roadLayout, false);
            ((TextView) row.findViewById(R.id.road_name)).setText(getRoadName(road));
            // Non-admins get rows without a click listener, so they can look at the road states
            // but not change them.
            if (isAdmin) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseRoadState(road);
                    }
                });
            }
            roadLayout.addView(row);
        }

        // These rows and the delete button route to onClick, which tells them apart by view id.
        if (isAdmin) {
            findViewById(R.id.rl_timer_time).setOnClickListener(this);
            findViewById(R.id.rl_timer_delay).setOnClickListener(this);
            findViewById(R.id.rl_timer_repeat).setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            toolbar.setRightClick(new CommonToolbar.RightListener() {
                @Override
                public void rightClick() {
                    saveTimer();
                }
            });
        } else {
            // Without admin rights the save action is hidden and the name is read-only, so
            // saveTimer can't be reached.
            toolbar.setRightTextVisible(false);
            nameEdit.setEnabled(false);
        }
        // Delete needs an existing timer to send, so it only appears when editing, and only for
        // the admin.
        deleteButton.setVisibility(isEdit && isAdmin ? View.VISIBLE : View.GONE);
        refreshViews();
    }

    private void refreshViews() {
        timeText.setText(TimeUtils.formatTime(timeMinutes));
        if (delaySeconds == 0) {
            delayText.setText(R.string.text_none);
        } else {
            delayText.setText(formatDelay(delaySeconds));
        }
        // Week 0 gets the one-time label instead of a formatted day list.
        repeatText.setText(week == 0 ? getString(R.string.text_one_time) : TimeUtils.formatWeek(week, context));
        for (int i = 0; i < roadStates.length; i++) {
            TextView stateView = roadLayout.getChildAt(i).findViewById(R.id.road_state);
            stateView.setText(roadStates[i] == ROAD_ON ? R.string.action_on
                    : roadStates[i] == ROAD_OFF ? R.string.action_off : R.string.text_not_control);
        }
    }

    /**
     * Zero parts are skipped. For 3725 s, 3725 / 3600 = 1 hour, 3725 % 3600 = 125 gives 125 / 60 =
     * 2 minutes, and 3725 % 60 = 5 seconds. For 60 s only the minute part is printed. A value of 0
     * would give an empty string, which is why refreshViews shows "none" instead.
     */
    private String formatDelay(int seconds) {
        StringBuilder text = new StringBuilder();
        if (seconds / 3600 != 0) {
            text.append(seconds / 3600).append(getString(R.string.text_hour));
        }
        if (seconds % 3600 / 60 != 0) {
            text.append(seconds % 3600 / 60).append(getString(R.string.text_minute));
        }
        if (seconds % 60 != 0) {
            text.append(seconds % 60).append(getString(R.string.text_second));
        }
        return text.toString();
    }

    private void chooseRoadState(final int road) {
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.action_on));
        items.add(getString(R.string.action_off));
        // A single outlet is always switched; with several gangs one can be left as it is.
        if (roadStates.length > 1) {
            items.add(getString(R.string.text_not_control));
        }
        DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 2 exists only when the third item was added, that is, with more than
                // one road; it maps to ROAD_NONE.
                roadStates[road] = position == 0 ? ROAD_ON : position == 1 ? ROAD_OFF : ROAD_NONE;
                refreshViews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_timer_time:
                CustomTimeWheelDialog.Builder timeBuilder = new CustomTimeWheelDialog.Builder();
                timeBuilder.create(context, true, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String minute, String second) {
                        // The wheel returns strings, so "07" and "30" give 7 * 60 + 30 = 450
                        // minutes. Seconds are ignored for the time of day.
                        timeMinutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                        refreshViews();
                    }
                }, true, getString(R.string.text_timer_time));
                // Preselects the current value after create has built the dialog.
                timeBuilder.setTime(timeMinutes);
                break;
            case R.id.rl_timer_delay:
                CustomTimeWheelDialog.Builder delayBuilder = new CustomTimeWheelDialog.Builder();
                delayBuilder.create(context, false, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String minute, String second) {
                        // For example, 1 h 2 min 5 s gives 3600 + 120 + 5 = 3725. Picking all
                        // zeros sets no delay.
                        delaySeconds = Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
                        refreshViews();
                    }
                }, true, getString(R.string.text_set_delay));
                delayBuilder.setTime(delaySeconds);
                break;
            case R.id.rl_timer_repeat:
                Intent intent = new Intent(context, WeekDayChooseAty.class);
                intent.putExtra("Week", week);
                // Request code 101 is the one onActivityResult checks; the mask goes out and comes
                // back under the "Week" extra.
                startActivityForResult(intent, 101);
                break;
            case R.id.btn_timer_delete:
                // Sends the stored timer unchanged with the DEL action. Like saving, it only ends
                // the screen when an OK ack arrives.
                GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL, GlobalData.editPlugTimerInfo));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // A missing extra falls back to 0, which is a one-time timer.
            week = data.getIntExtra("Week", 0);
            refreshViews();
        }
    }

    private void saveTimer() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(context, R.string.dialog_input_name_error);
            return;
        }
        // Runs after the empty check, on the trimmed name.
        if (name.getBytes().length > MAX_NAME_BYTES) {
            ToastUtils.showToast(context, R.string.text_number_limit);
            return;
        }
        // Four slots because PlugCtrlState always takes four pairs. Slots past the road count stay
        // false, meaning not controlled and off.
        boolean[] ctrl = new boolean[4];
        boolean[] on = new boolean[4];
        boolean anyRoad = false;
        for (int i = 0; i < roadStates.length; i++) {
            ctrl[i] = roadStates[i] != ROAD_NONE;
            on[i] = roadStates[i] == ROAD_ON;
            anyRoad |= ctrl[i];
        }
        // A timer that controls no road would do nothing, so saving is refused.
        if (!anyRoad) {
            ToastUtils.showToast(context, R.string.text_need_choose_one_road);
            return;
        }
        PlugCtrlState state = new PlugCtrlState(ctrl[0], ctrl[1], ctrl[2], ctrl[3], on[0], on[1], on[2], on[3]);
        PlugTimerInfo info;
        PlugTimerAction action;
        if (isEdit) {
            PlugTimerInfo old = GlobalData.editPlugTimerInfo;
            // Keeps the old id, order and on/off flag so the CHANGE action refers to the same
            // timer. Everything else is rebuilt from the screen, with the delay flag set to 1 only
            // for a nonzero delay.
            info = new PlugTimerInfo(old.mTimerId, old.mTimerOrder, old.mTimerOnoff, state, (byte) week,
                    (byte) (delaySeconds == 0 ? 0 : 1), name, timeMinutes, delaySeconds);
            action = PlugTimerAction.PLUG_TIMER_ACTION_CHANGE;
        } else {
            // A new timer goes out with id and order 0 and on/off flag 1.
            info = new PlugTimerInfo((byte) 0, (byte) 0, (byte) 1, state, (byte) week,
                    (byte) (delaySeconds == 0 ? 0 : 1), name, timeMinutes, delaySeconds);
            action = PlugTimerAction.PLUG_TIMER_ACTION_ADD;
        }
        // The screen stays open and unchanged here; the result is handled in onMyReceive.
        GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                new PlugTimerActionInfo(action, info));
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onPlugTimerActionResponseOk":
                // Even an OK response can carry a TIMER_STATE_FULL ack. In that case the screen
                // stays open; any other ack state closes it with RESULT_OK.
                if (GlobalData.timerActionAckInfo.getStateAck() == PlugTimerActionStateAck.TIMER_STATE_FULL) {
                    ToastUtils.showToast(context, R.string.text_timer_full);
                } else {
                    ToastUtils.showToast(context, R.string.text_operate_success);
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case "onPlugTimerActionResponseFull":
                // The list is full: the user stays on the screen with the unsaved values.
                ToastUtils.showToast(context, R.string.text_timer_full);
                break;
            case "onPlugTimerActionResponseFail":
                ToastUtils.showToast(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }
}
