/*
 * Edits or creates one timer for the current plug device (GlobalData.editHost) and sends it
 * through plugHandle.plugTimerAction, or deletes the timer being edited. The launching list passes
 * an "isEdit" extra and, when editing, leaves the timer in GlobalData.editPlugTimerInfo, which
 * initData reads and the delete button sends back. The time picker, the delay dialog and
 * WeekDayChooseAty each write one field (hour/minute, delayMinutes, week), and saveTimer packs
 * those fields into a PlugTimerInfo. The outcome arrives later as one of three broadcasts, handled
 * in onMyReceive. Only the home admin gets click listeners, the save action and the delete button.
 */
package com.sylarex.newthinker.uv;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.cardview.widget.CardView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.slave.doorlock.authorizepassword.WeekDayChooseAty;
import com.sylarex.newthinker.utils.EmojiUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.UVDelayTimeChooseDialog;
import com.gl.PlugCtrlState;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerInfo;
import com.google.gson.Gson;
import com.queeclink.home.R;

import listener.TimeSelectListener;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class UVEditTimerFourActivity extends BaseActivity implements TimeSelectListener {

    /*Views*/
    private CommonToolbar titleBar;
    private EditText nameInput;
    private ImageView clearNameButton;
    private CardView timeLayout;
    private CardView durationLayout;
    private CardView repeatLayout;
    private TextView timeText;
    private TextView delayTimeText;
    private TextView repeatDaysText;

    /*Variables*/
    private boolean isAdmin = false;                                    //是否是管理员
    /**
     * Read from the "isEdit" extra in onCreate. It picks CHANGE or ADD in saveTimer, sets the
     * title and decides whether initData runs.
     */
    private boolean isEdit = false;
    private String timerName;
    /**
     * Only initData sets this, so a new timer is sent with id 0.
     */
    private int timerId;
    /**
     * Kept in minutes, with 30 as the default for a new timer. saveTimer multiplies it by 60
     * before sending.
     */
    private int delayMinutes = 30;
    /**
     * Repeat value as returned by WeekDayChooseAty; 0 is shown and sent as a one-time timer.
     */
    private int week;
    /**
     * Minutes since midnight of the edited timer. It is only used once in initView to seed hour
     * and minute, and it stays 0 for a new timer.
     */
    private int timeMinutes = 0;
    private int hour = 0;
    private int minute = 0;
    /**
     * The name limit is counted in UTF-8 bytes, not characters.
     */
    private int maxNameBytes = 24;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uv_edit_four_timing);
        // Both isEdit and isAdmin must be set before initView, because initView branches on each
        // of them.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        Log.e("EditTimerFourActivity", "onCreate: isAdmin = " + isAdmin);
        // These are the three possible replies to plugTimerAction, whether it is a save or a
        // delete; onMyReceive reacts to them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onPlugTimerActionResponseOk");
        filter.addAction("onPlugTimerActionResponseFail");
        filter.addAction("onPlugTimerActionResponseFull");
        setBroadcastRegister(filter);
        initView();
        initTitleBar(titleBar);
    }

    @Override
    public void initView() {
        titleBar = (CommonToolbar) findViewById(R.id.title_bar);
        nameInput = (EditText) findViewById(R.id.editTimerName);
        clearNameButton = (ImageView) findViewById(R.id.img_cancel_input);
        timeLayout = (CardView) findViewById(R.id.action_time_layout);
        durationLayout = (CardView) findViewById(R.id.action_duration_layout);
        repeatLayout = (CardView) findViewById(R.id.repeat_layout);
        timeText = (TextView) findViewById(R.id.tv_time_detail);
        delayTimeText = (TextView) findViewById(R.id.tv_delay_time_detail);
        repeatDaysText = (TextView) findViewById(R.id.tv_repeatdays);
        //绑定监听
        if (isAdmin) {
            // Non-admins get no click listeners, no save text and a disabled name field, so the
            // screen is read-only for them.
            titleBar.setRightText(getString(R.string.text_save));
            clearNameButton.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            durationLayout.setOnClickListener(this);
            repeatLayout.setOnClickListener(this);
            findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.del_btn).setOnClickListener(this);
        } else {
            titleBar.setRightTextVisible(false);
            nameInput.setEnabled(false);
            findViewById(R.id.del_btn).setVisibility(View.GONE);
        }

        titleBar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveTimer();
            }
        });
        nameInput.setFilters(EmojiUtils.createEmojiFilters(context));
        nameInput.addTextChangedListener(new TextWatcher() {
            int nameRemaining;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Example: a CJK character takes 3 UTF-8 bytes, so eight fill the 24 bytes; a
                    // ninth gives -3 and is trimmed.
                    nameRemaining = maxNameBytes
                            - s.toString().getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                    nameRemaining = 0;
                    e.printStackTrace();
                }
                selectionStart = nameInput.getSelectionStart();
                selectionEnd = nameInput.getSelectionEnd();
                // Requiring the caret to be past position 0 keeps delete(selectionStart - 1, ...)
                // from going out of range.
                if (nameRemaining < 0 && selectionStart > 0) {
                    ToastUtils.show(context, R.string.text_outof_limit);
                    // This removes the character just before the caret, which is normally the one
                    // just typed, plus any selected range.
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText fires this watcher again, so trimming repeats one character at a
                    // time until the name fits.
                    nameInput.setText(s);
                    nameInput.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
        
        // initData needs nameInput, so it must run after the lookups above. In edit mode the
        // delete button becomes visible whatever the admin branch set, but only admins have its
        // click listener.
        if (isEdit) {
            titleBar.setMainTitle(R.string.text_change_timing);
            initData();
            findViewById(R.id.del_btn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.del_btn).setVisibility(View.GONE);
        }

        // Example: a stored 510 gives hour 8 and minute 30, shown as "08 : 30". A new timer shows
        // "00 : 00".
        hour = timeMinutes / 60;
        minute = timeMinutes % 60;
        String hourString, minString;
        hourString = String.format(Locale.ENGLISH,"%02d",hour);
        minString = String.format(Locale.ENGLISH,"%02d",minute);
        timeText.setText(hourString + " : " + minString);
        delayTimeText.setText(delayMinutes + getResources().getString(R.string.text_minute_unit));
        // A week of 0 means the timer does not repeat.
        if (week == 0) {
            repeatDaysText.setText(R.string.text_one_time);
        } else {
            repeatDaysText.setText(TimeUtils.getRepeatDaysText((byte) week, context));
        }
    }

    public void initData() {
        timerId = GlobalData.editPlugTimerInfo.mTimerId;
        timerName = GlobalData.editPlugTimerInfo.mTimerName;
        int delayTime = GlobalData.editPlugTimerInfo.mTimerDelayTime;
        // Example: a stored 1800 gives 30 minutes. The same formula is used when the list
        // activity displays the delay.
        delayMinutes = delayTime / 60;
        week = GlobalData.editPlugTimerInfo.mTimerWeek;
        timeMinutes = GlobalData.editPlugTimerInfo.mTimerTime;
        nameInput.setText(timerName);
        // The caret goes to the end of the loaded name, so the next typed character is appended
        // and the byte-limit watcher trims from the end.
        nameInput.setSelection(timerName.length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used for WeekDayChooseAty in onClick. Cancelled results
        // leave week unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            int check = data.getIntExtra("Week", 0);
            // The byte cast keeps only the low 8 bits, as a signed value, before it is stored in
            // the int field.
            week = (byte) check;
            if (week == 0) {
                repeatDaysText.setText(R.string.text_one_time);
            } else {
                repeatDaysText.setText(TimeUtils.getRepeatDaysText((byte) check, context));
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.img_cancel_input:
                nameInput.setText("");
                break;
            case R.id.action_time_layout: {
                //弹出选择时间界面
                TimePickerDialog dialog = new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hour = hourOfDay;
                        // The callback parameter shadows the field, so the field has to be
                        // qualified.
                        UVEditTimerFourActivity.this.minute = minute;
                        String hours, mins;
                        hours = String.format(Locale.ENGLISH,"%02d",hour);
                        mins = String.format(Locale.ENGLISH,"%02d",minute);
                        timeText.setText(hours + " : " + mins);
                    }
                }, hour, minute, true);
                dialog.show();
                break;
            }

            case R.id.action_duration_layout: {
                UVDelayTimeChooseDialog delayDialog = new UVDelayTimeChooseDialog(context,
                        new UVDelayTimeChooseDialog.OnStartListener() {

                            @Override
                            public void onStart(int time) {
                                delayMinutes = time;
                                delayTimeText.setText(time + context.getString(R.string.text_minute_unit));
                            }
                        });
                delayDialog.showDialog();
                // Items seem to step by 5 minutes starting at index 0, so the default of 30
                // preselects index 5. The selection is set after showDialog.
                delayDialog.setSelectItem(delayMinutes / 5 - 1);
                break;
            }

            case R.id.repeat_layout: {
                //跳转到选择日期界面
                intent = new Intent(context, WeekDayChooseAty.class);
                // The current value is passed in so the chooser starts from it; the result comes
                // back through onActivityResult.
                intent.putExtra("Week", week);
                startActivityForResult(intent, 101);
                break;
            }

            case R.id.del_btn: {
                //删除定时
                final PlugTimerActionInfo timerInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_DEL, GlobalData.editPlugTimerInfo);
                GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, timerInfo);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            // Ok closes the editor after an add, a change or a delete. Fail keeps it open so the
            // user can try again.
            case "onPlugTimerActionResponseOk":
                ToastUtils.show(context, R.string.text_operate_success);
                finish();
                break;
            case "onPlugTimerActionResponseFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            // Full shows a toast and leaves the editor open.
            case "onPlugTimerActionResponseFull":
                ToastUtils.show(context, R.string.text_timing_full);
            default:
                break;
        }
    }

    private void saveTimer() {
        // This guards against non-admins even though the save text is already hidden for them.
        if (!isAdmin) {
            ToastUtils.showText(context, getString(R.string.text_no_authority));
            return;
        }
        timerName = nameInput.getText().toString();
        if ("".equals(timerName) || timerName.length() == 0) {
            ToastUtils.show(context, R.string.dialog_input_name_error);
            return;
        } else if (timerName.getBytes().length > maxNameBytes) {
            ToastUtils.show(context, R.string.text_number_limit);
            return;
        }
        // Example: 30 minutes becomes "1800", so time = 1800 and the delay flag is 1. Only 0
        // minutes clears the flag.
        String delayTime = String.valueOf(delayMinutes * 60);
        boolean delayOnOff = false;
        int time = 0;
        if (delayTime == null || delayTime.equals("") || delayTime.equals("0")) {
            delayOnOff = false;
        } else {
            time = Integer.parseInt(delayTime);
            delayOnOff = true;
        }
        /*设置操作*/
        PlugTimerInfo plugTimerInfo;
        PlugTimerActionInfo plugTimerActionInfo;
        // The same fixed control state is sent for both an add and a change.
        PlugCtrlState ctrlState = new PlugCtrlState(true, false,
                false, false, true, false, false, false);
        // A change keeps the edited timer's id and order. The third argument, the on/off field in
        // the list activity's copy, is always 1, so a saved timer is switched on.
        if (isEdit) {
            plugTimerInfo = new PlugTimerInfo((byte) timerId,
                    GlobalData.editPlugTimerInfo.mTimerOrder, (byte) 1,
                    ctrlState, (byte) week, (byte) (delayOnOff ? 1 : 0),
                    timerName, hour * 60 + minute, time);
            Log.e("EditTimerFourActivity", "saveTimingAction: plugTimerInfo = " + new Gson().toJson(plugTimerInfo));
            plugTimerActionInfo = new PlugTimerActionInfo(
                    PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, plugTimerInfo);
        } else {
            // A new timer is sent with id 0 and order 0.
            plugTimerInfo = new PlugTimerInfo((byte) timerId,
                    (byte) 0, (byte) 1,
                    ctrlState, (byte) week, (byte) (delayOnOff ? 1 : 0),
                    timerName, hour * 60 + minute, time);
            Log.e("EditTimerFourActivity", "saveTimingAction: plugTimerInfo = " + new Gson().toJson(plugTimerInfo));
            plugTimerActionInfo = new PlugTimerActionInfo(
                    PlugTimerAction.PLUG_TIMER_ACTION_ADD, plugTimerInfo);
        }
        // The editor closes right away when the call returns 0. Otherwise it stays open and relies
        // on the broadcast handling.
        if (GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, plugTimerActionInfo) == 0) {
            finish();
        }
    }

    @Override
    public void onTimeSelected(String hourText, String minuteText, String secondText) {
        // Both strings must be plain integers; Integer.valueOf throws NumberFormatException on
        // anything else.
        int selectedHour = Integer.valueOf(hourText);
        int selectedMinute = Integer.valueOf(minuteText);
        hour = selectedHour;
        minute = selectedMinute;
        String hourString, minString;
        hourString = String.format(Locale.ENGLISH,"%02d",selectedHour);
        minString = String.format(Locale.ENGLISH,"%02d",selectedMinute);
        timeText.setText(hourString + " : " + minString);
    }

    /**
     * Intentionally empty; only the three-value onTimeSelected updates the chosen time.
     */
    @Override
    public void onTimeSelected(String hour, String minute, String second, String weekDay) {
    }
}
