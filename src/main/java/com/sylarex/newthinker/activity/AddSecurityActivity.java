/*
 * Creates or edits one automatic security rule, made of a time, a week value and a mode, and saves
 * it by sending the whole GlobalData.autoRuleInfoList to the security handle. A rule being edited
 * arrives through GlobalData.editRuleInfo, and its list index comes in the "edPosition" extra;
 * onDestroy clears that shared field. Time, week and mode are picked in two child screens, and
 * their results come back through onActivityResult. Saving first requires an online control
 * center, then looks for an existing rule at the same time on an overlapping day. After that it
 * updates the list, sends it, and waits up to five seconds for a result broadcast.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AutoRuleInfo;
import com.gl.DeviceInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import java.util.ArrayList;

import app.fetch.TimeoutNotifier;

public class AddSecurityActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView timeText;
    private TextView weekText;
    private TextView typeText;
    private SecurityModeType mode;
    private int time;
    private byte week;
    /**
     * Index in GlobalData.autoRuleInfoList of the rule being edited. It has a meaning only when
     * isEditing is true.
     */
    private int editPosition;
    /**
     * Set only when the launching intent carries "edPosition". It lets the clash check skip the
     * rule's own slot.
     */
    private boolean isEditing = false;
    /**
     * Created on the first save and then reused. It is posted as the request timeout and removed
     * when a result broadcast arrives.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.security_title);
        timeText = (TextView) findViewById(R.id.text_time);
        weekText = (TextView) findViewById(R.id.text_week);
        typeText = (TextView) findViewById(R.id.text_security_type);

        toolbar.setMainTitle(R.string.text_add_auto_rule);

        AutoRuleInfo ruleInfo = GlobalData.editRuleInfo;
        // An existing rule seeds the three fields. Otherwise a new rule starts with week 0x7F,
        // time 30 and LEAVE mode.
        if (ruleInfo != null) {
            time = ruleInfo.mTime;
            week = (byte) ruleInfo.mWeek;
            mode = ruleInfo.mMode;
            showSecurityMode(mode);
        } else {
            week = 0x7F;
            time = 30;
            mode = SecurityModeType.LEAVE;
            showSecurityMode(mode);
        }
        timeText.setText(TimeUtils.formatTime(time));
        weekText.setText(TimeUtils.formatWeek(week, context));

        // The toolbar's back button and the hardware back key both lead to the same discard
        // confirmation.
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                showSaveConfirm();

            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Saving needs a control center that is present and online. If either is missing,
                // a toast explains and nothing is sent.
                DeviceInfo deviceInfo = GlobalData.controlCenter;
                if (deviceInfo == null) {
                    ToastUtils.show(context, R.string.text_need_control_center);
                    return;
                }
                if (!DeviceUtils.isDeviceOnline(deviceInfo)) {
                    ToastUtils.show(context, R.string.text_control_center_offline);
                    return;
                }
                // ruleInfo is built from the current picks, so the time compared below is the
                // newly chosen one, whether adding or editing.
                AutoRuleInfo ruleInfo = new AutoRuleInfo(time, week, mode);
                // Scans every existing rule at the same time for a day it shares with this one.
                // The first match shows a dialog and aborts the save. While editing, the entry at
                // editPosition is skipped, so a rule never clashes with itself.
                for (int i = 0; i < GlobalData.autoRuleInfoList.size(); i++) {
                    if (GlobalData.autoRuleInfoList.get(i).mTime == ruleInfo.mTime) {
                        // When week is 0, the single day to compare comes from the current time.
                        // If the rule's time is at or before the current time of day, getWeekDay
                        // is called with true; otherwise it is called with false. That day name is
                        // then looked up in the existing rule's day list.
                        if (week == 0) {
                            long timeMillis = System.currentTimeMillis();
                            if (ruleInfo.mTime <= TimeUtils.toDayTime(timeMillis)) {
                                if (TimeUtils.getWeekDays((byte) GlobalData.autoRuleInfoList.get(i).mWeek, context).contains(TimeUtils.getWeekDay(context, timeMillis, true))) {
                                    if (!isEditing || editPosition != i) {
                                        showRuleExistedDialog(GlobalData.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            } else {
                                if (TimeUtils.getWeekDays((byte) GlobalData.autoRuleInfoList.get(i).mWeek, context).contains(TimeUtils.getWeekDay(context, timeMillis, false))) {
                                    if (!isEditing || editPosition != i) {
                                        showRuleExistedDialog(GlobalData.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            }
                        } else {
                            // With a non-zero week, the day list is split on commas and each name
                            // is looked up with contains in the existing rule's list. One shared
                            // name is enough for a clash: if the split gives A and B and the other
                            // list holds B, the save stops.
                            String[] weeks = TimeUtils.getWeekDays(week, context).split(",");
                            for (int j = 0; j < weeks.length; j++) {
                                Log.e("AddSecurityActivity", "weeks: j = " + j + " ; " + weeks[j]);
                                if (TimeUtils.getWeekDays((byte) GlobalData.autoRuleInfoList.get(i).mWeek, context).contains(weeks[j])) {
                                    if (!isEditing || editPosition != i) {
                                        showRuleExistedDialog(GlobalData.autoRuleInfoList.get(i));
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }

                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                // A fresh AutoRuleInfo is built from the current picks either way. Editing
                // replaces the entry at editPosition, and adding appends to the end.
                ArrayList<AutoRuleInfo> ruleList = new ArrayList<AutoRuleInfo>(GlobalData.autoRuleInfoList);
                if (GlobalData.editRuleInfo != null) {
                    AutoRuleInfo autoRuleInfo = new AutoRuleInfo(time, week, mode);
                    ruleList.set(editPosition, autoRuleInfo);
                } else {
                    AutoRuleInfo autoRuleInfo = new AutoRuleInfo(time, week, mode);
                    ruleList.add(autoRuleInfo);
                }
                // The whole list is sent, not just the one rule; the local list changes only
                // when the reply brings back the hub's list.
                GlobalData.soLib.securityHandle.securityAutoRuleSetReq(GlobalData.currentHome.mHomeId, ruleList);
                // If no result broadcast arrives within 5000 ms, the timeout task runs. Otherwise
                // onMyReceive removes it and closes the HUD.
                handler.postDelayed(timeoutTask, 5000);
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);

            }
        });
        findViewById(R.id.rl_time_set).setOnClickListener(this);
        findViewById(R.id.rl_security_choose).setOnClickListener(this);
    }

    private void showSecurityMode(SecurityModeType modeType) {
        switch (modeType) {
            case HOME:
                typeText.setText(getResources().getString(R.string.text_at_home_alarm));
                break;
            case LEAVE:
                typeText.setText(getResources().getString(R.string.text_go_out_alarm));
                break;
            case NIGHT:
                typeText.setText(getResources().getString(R.string.text_night_alarm));
                break;
            case DISARM:
                typeText.setText(getResources().getString(R.string.text_disarm));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with result 2 comes from the mode chooser, which returns the string resource
        // id of the chosen mode. The label shows that string, and the id is mapped back to a
        // SecurityModeType. An id outside the four cases leaves mode unchanged.
        if (requestCode == 1 && resultCode == 2) {
            int itemId = data.getIntExtra("type", R.string.text_go_out_alarm);
            typeText.setText(context.getResources().getString(itemId));
            switch (itemId) {
                case R.string.text_at_home_alarm:
                    mode = SecurityModeType.HOME;
                    break;
                case R.string.text_go_out_alarm:
                    mode = SecurityModeType.LEAVE;
                    break;
                case R.string.text_night_alarm:
                    mode = SecurityModeType.NIGHT;
                    break;
                case R.string.text_disarm:
                    mode = SecurityModeType.DISARM;
                    break;
            }
        } else if (requestCode == 3 && resultCode == 4) {
            // Request 3 with result 4 comes from the time picker, which returns the new time and
            // week in the extras bundle; both labels are then refreshed.
            Bundle bundle = data.getExtras();
            time = bundle.getInt("time");
            week = bundle.getByte("week");
            Log.e("AddSecurityActivity", "week = " + week + " ;time = " + time);
            timeText.setText(TimeUtils.formatTime(time));
            weekText.setText(TimeUtils.formatWeek(week, context));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_security_choose:
                Intent intent = new Intent(this, SecurityTypeChooseActivity.class);
                // The current mode is sent as its matching string id, the same form the chooser
                // hands back.
                if (mode == SecurityModeType.HOME) {
                    intent.putExtra("type", R.string.text_at_home_alarm);
                } else if (mode == SecurityModeType.LEAVE) {
                    intent.putExtra("type", R.string.text_go_out_alarm);
                } else if (mode == SecurityModeType.NIGHT) {
                    intent.putExtra("type", R.string.text_night_alarm);
                } else if (mode == SecurityModeType.DISARM) {
                    intent.putExtra("type", R.string.text_disarm);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_time_set:
                // The current time and week go to the picker so it opens on them.
                Bundle bundle = new Bundle();
                bundle.putInt("time", time);
                bundle.putByte("week", week);
                Intent timeSetIntent = new Intent(context, SecurityTimeSetActivity.class);
                timeSetIntent.putExtras(bundle);
                startActivityForResult(timeSetIntent, 3);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_security_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityAutoRuleFail");
        filter.addAction("securityAutoRuleOk");
        setBroadcastRegister(filter);

        Intent intent = getIntent();
        // Editing mode depends only on this extra, not on GlobalData.editRuleInfo. It decides
        // whether the clash check skips a slot.
        if (intent.hasExtra("edPosition")) {
            isEditing = true;
            editPosition = intent.getIntExtra("edPosition", 0);
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        // Clearing the shared rule means the next time this screen opens without a rule set, it
        // starts as a new rule.
        GlobalData.editRuleInfo = null;
        super.onDestroy();
    }

    // 返回键时
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the discard confirmation instead of the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showSaveConfirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Either result ends the wait, so the HUD and the timeout are cleared first. Success
        // closes the screen; failure leaves it open with a toast.
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutTask);
        String action = intent.getAction();
        switch (action) {
            case "securityAutoRuleOk":
                finish();
                break;
            case "securityAutoRuleFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
        }
    }

    /**
     * 时间冲突已有对话框
     */
    private void showRuleExistedDialog(AutoRuleInfo ruleInfo) {
        // The message joins the clash notice with the existing rule's days, time and mode,
        // separated by two spaces.
        StringBuffer sb = new StringBuffer();
        sb.append(getResources().getString(R.string.text_rule_existed));
        sb.append("\n");

        sb.append(TimeUtils.formatWeek((byte) ruleInfo.mWeek, context));
        sb.append("  ");
        sb.append(TimeUtils.formatTime(ruleInfo.mTime));
        sb.append("  ");
        switch (ruleInfo.mMode) {
            case HOME:
                sb.append(getResources().getString(R.string.text_at_home_alarm));
                break;
            case LEAVE:
                sb.append(getResources().getString(R.string.text_go_out_alarm));
                break;
            case NIGHT:
                sb.append(getResources().getString(R.string.text_night_alarm));
                break;
            case DISARM:
                sb.append(getResources().getString(R.string.text_disarm));
                break;
        }
        // The confirm handler adds nothing to the base listener, so closing the dialog leaves the
        // save aborted.
        DialogUtils.showTipDialog(context,
                sb.toString(), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        super.onClick(dialog, item);

                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

    private void showSaveConfirm() {
        // Confirming finishes the screen and discards the picks without sending anything.
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        super.onClick(dialog, index);
                        finish();
                    }
                }
                , null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
