/*
 * Adds or edits one timer of the IR hub (Smart Pi) in GlobalData.editHost: its name, time of day
 * (minutes), repeat days and the actions it sends, remote keys of the devices the hub controls.
 * The list screen passes "isAdd" and "timerId"; an edited timer's name, time and days come from
 * GlobalData.piTimerList and its actions are asked from the hub (smartPiTimerDetailGetOk fills
 * GlobalData.smartPiTimerFull). Actions are added through YKBChooseActionDevListAty, whose key
 * screens append to GlobalData.smartPiTimerFull, and a tap on an action offers to delete it. Save
 * sends the whole timer; smartPiTimerSetOk closes the screen.
 */
package com.sylarex.newthinker.ykbmini;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.WeekDayChooseAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.gl.DeviceInfo;
import com.gl.SingleTimerActionType;
import com.gl.SmartPiTimerAction;
import com.gl.SmartPiTimerFull;
import com.gl.SmartPiTimerSimple;
import com.queeclink.home.R;

import java.util.ArrayList;

import app.ui.touch.RecyclerItemTouchListener;
import listener.TimeSelectListener;

public class YKBMiniAddTimerActivity extends BaseActivity {
    private EditText nameEdit;
    private TextView timeText, repeatText;
    private CommonAdapter<SmartPiTimerAction> actionAdapter;
    private int timerId;
    /**
     * Starts true for a new timer and is copied from an edited one; nothing on this screen changes
     * it, and saveTimer sends it as it stands.
     */
    private boolean onOff = true;
    /**
     * Time of day in minutes, starting at 8 * 60 = 480; the picker turns hour 13 and minute 30
     * into 13 * 60 + 30 = 810.
     */
    private int timeMinutes = 8 * 60;
    /**
     * Repeat-day mask from the day chooser; 0 shows the one-time text in refreshViews.
     */
    private int week;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ykb_mini_add_timer);
        // The filter lists the four replies that onMyReceive handles: detail loaded, saved, save
        // failed and timer list full.
        IntentFilter filter = new IntentFilter();
        filter.addAction("smartPiTimerDetailGetOk");
        filter.addAction("smartPiTimerSetOk");
        filter.addAction("smartPiTimerSetFail");
        filter.addAction("smartPiTimerSetFull");
        setBroadcastRegister(filter);
        // A fresh empty action list must exist before initView, because the adapter is built on
        // GlobalData.smartPiTimerFull.mActionList and the key screens append to it; without this a
        // list left by an earlier screen would show.
        GlobalData.smartPiTimerFull = new SmartPiTimerFull(new ArrayList<SmartPiTimerAction>());
        // Missing extra gives 0, and a new timer is saved with that id.
        timerId = getIntent().getIntExtra("timerId", 0);
        initView();
        // A missing isAdd counts as adding, so the timer is only loaded when the extra is false.
        if (!getIntent().getBooleanExtra("isAdd", true)) {
            // Every timer in the list is checked; if several share the id the last one wins, and
            // if none matches the defaults stay.
            for (SmartPiTimerSimple timer : GlobalData.piTimerList) {
                if (timer.mTimerId == timerId) {
                    onOff = timer.mOnOff;
                    timeMinutes = timer.mTime;
                    // Only the low seven bits of the stored mask are kept.
                    week = timer.mWeek & 0x7f;
                    nameEdit.setText(timer.mName);
                }
            }
            // The request answers later; smartPiTimerDetailGetOk then calls refreshViews to show
            // the actions.
            GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerDetail(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, timerId);
        }
        // Shows the defaults for a new timer, or the name, time and days just copied for an edited
        // one.
        refreshViews();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        nameEdit = findViewById(R.id.timer_name);
        timeText = findViewById(R.id.tv_timer_time);
        repeatText = findViewById(R.id.tv_timer_repeat);
        findViewById(R.id.rl_timer_time).setOnClickListener(this);
        findViewById(R.id.rl_timer_repeat).setOnClickListener(this);
        findViewById(R.id.btn_add_action).setOnClickListener(this);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveTimer();
            }
        });

        RecyclerView actionList = findViewById(R.id.action_list);
        // The adapter starts on this list object; refreshViews hands it the current list again, so
        // it follows GlobalData.smartPiTimerFull even if that object is replaced later.
        actionAdapter = new CommonAdapter<SmartPiTimerAction>(context, R.layout.item_timer_road, GlobalData.smartPiTimerFull.mActionList) {
            @Override
            public void convert(ViewHolder holder, SmartPiTimerAction action, int position) {
                holder.setText(R.id.road_name, getDeviceName(action.mSubId));
                // A delay of 0 shows no text; any other delay is formatted as a duration.
                holder.setText(R.id.road_state, action.mDelay == 0 ? "" : TimeUtils.formatDuration(context, action.mDelay));
            }
        };
        actionList.setLayoutManager(new LinearLayoutManager(context));
        actionList.setAdapter(actionAdapter);
        actionList.addOnItemTouchListener(new RecyclerItemTouchListener(context, actionList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                DialogUtils.showTipDialog(context, getString(R.string.text_comfirn_del_action), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is the one tapped when the dialog opened; removal shifts
                        // later actions up one place, and the whole list is redrawn.
                        GlobalData.smartPiTimerFull.mActionList.remove(position);
                        actionAdapter.notifyDataSetChanged();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
            }
        }));
    }

    /**
     * Name of the hub's controlled device with this sub id.
     */
    private String getDeviceName(int subId) {
        // The sub id is matched only among devices whose md5 equals the edited hub's; with no
        // match the row shows an empty name.
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (device.mSubId == subId && TextUtils.equals(device.mMd5, GlobalData.editHost.mMd5)) {
                return device.mName;
            }
        }
        return "";
    }

    private void refreshViews() {
        timeText.setText(TimeUtils.formatTime(timeMinutes));
        repeatText.setText(week == 0 ? getString(R.string.text_one_time) : TimeUtils.formatWeek(week, context));
        // Re-pointing the adapter picks up a list object set by the detail reply or the key
        // screens.
        actionAdapter.setDatas(GlobalData.smartPiTimerFull.mActionList);
        actionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_timer_time: {
                CustomTimeWheelDialog.Builder builder = new CustomTimeWheelDialog.Builder();
                // The picker is built first and then preset with the current time; with a chosen
                // hour of "07" and minute "15", timeMinutes becomes 7 * 60 + 15 = 435.
                builder.create(context, true, new TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String hour, String minute, String second) {
                        timeMinutes = Integer.parseInt(hour) * 60 + Integer.parseInt(minute);
                        refreshViews();
                    }
                }, true, getString(R.string.text_timer_time));
                builder.setTime(timeMinutes);
                break;
            }
            case R.id.rl_timer_repeat: {
                // The chooser opens with the current mask and answers under request 101.
                Intent intent = new Intent(context, WeekDayChooseAty.class);
                intent.putExtra("Week", week);
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.btn_add_action:
                // Request 10; the key screens add actions straight into the shared list, so no
                // result data is read for it.
                startActivityForResult(new Intent(context, YKBChooseActionDevListAty.class), 10);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mask changes only on OK from the day chooser; a cancelled choice leaves it as it
        // was.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            week = data.getIntExtra("Week", 0);
        }
        // Result 12: a key screen added an action to GlobalData.smartPiTimerFull.
        refreshViews();
    }

    /**
     * Checks run in order, trimmed name first and then at least one action; either failure shows a
     * toast and sends nothing.
     */
    private void saveTimer() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(context, R.string.dialog_input_name_error);
            return;
        }
        if (GlobalData.smartPiTimerFull.mActionList.isEmpty()) {
            ToastUtils.showToast(context, R.string.text_action_empty_tip);
            return;
        }
        // The argument order is id, on/off, name, repeat mask, minutes.
        SmartPiTimerSimple timer = new SmartPiTimerSimple(timerId, onOff, name, week, timeMinutes);
        // The same UPDATE call serves both adding and editing; its outcome arrives only as one of
        // the broadcasts handled in onMyReceive.
        GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerSetFull(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                SingleTimerActionType.UPDATE, timer, GlobalData.smartPiTimerFull);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "smartPiTimerDetailGetOk":
                refreshViews();
                break;
            case "smartPiTimerSetOk":
                ToastUtils.showToast(context, R.string.text_save_success);
                // Only a confirmed save closes the screen; a full timer list or a failure shows a
                // toast and leaves it open for another try.
                finish();
                break;
            case "smartPiTimerSetFull":
                ToastUtils.showToast(context, R.string.text_timer_full);
                break;
            case "smartPiTimerSetFail":
                ToastUtils.showToast(context, R.string.text_save_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // The shared action list is dropped whenever this screen finishes, so later screens start
        // without its actions.
        GlobalData.smartPiTimerFull = null;
        super.finish();
    }
}
