/*
 * Screen for creating, editing or deleting a temporary door-lock password. onCreate reads the edit
 * flag and user name from the intent, and initView/initData fill the form, taking stored values
 * from GlobalData.editPasswordInfo when editing. The fields startTime, endTime, week, deadline and
 * countTime are shared state: the sub-activities, the wheel dialog and the date picker write them,
 * and rightClick reads them to build a DoorLockTempPasswordSet for the device. A save shows a
 * loading HUD and posts a ten-second timeout, and onMyReceive cancels both when the device's reply
 * broadcast arrives.
 */
package com.sylarex.newthinker.slave.doorlock.authorizepassword;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomDataWheelDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DoorLockTempPasswordSet;
import com.gl.DoorLockTempPasswordType;
import com.queeclink.home.R;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.fetch.TimeoutNotifier;

public class SetAuthPasswordAty extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private EditText remarkEdit;
    private EditText passwordEdit;
    private RelativeLayout effectivePeriodLayout, repeatTimeLayout, effectiveTimeLayout, effectiveCountLayout;
    private TextView effectivePeriodText, repeatTimeText, effectiveCountText, effectiveTimeText, effectiveCountNoteText;
    private Button deleteButton;
    /**
     * startTime and endTime are minutes since midnight, split into hour and minute by /60.
     * passwordId stays 0 unless edit mode loads one. week is passed to TimeUtils as a byte.
     * maxRemarkBytes only drives the TextWatcher, and rightClick checks its own literal 24, so
     * changing the limit means changing both.
     */
    private int startTime = 0, endTime = 0, passwordId = 0, week = 0, maxRemarkBytes = 24;
    private int countTime = 0;
    /**
     * Expiry in seconds since the epoch; 0 means not set. It is multiplied by 1000 wherever a Date
     * is built from it.
     */
    private long deadline = 0;
    private boolean isEdit = false;
    private String userName = "";
    /**
     * Posted on the handler for ten seconds when a save starts and removed by every reply branch
     * in onMyReceive.
     */
    private TimeoutNotifier timeoutRunnable;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        remarkEdit = findViewById(R.id.text_remarks);
        passwordEdit = findViewById(R.id.psw);
        effectivePeriodLayout = findViewById(R.id.rl_effective_time_perid);
        repeatTimeLayout = findViewById(R.id.rl_repeat_time);
        effectiveTimeLayout = findViewById(R.id.rl_effective_time);
        effectiveCountLayout = findViewById(R.id.rl_effective_count);
        effectivePeriodText = findViewById(R.id.effective_time_perid);
        repeatTimeText = findViewById(R.id.repeat_time);
        effectiveCountText = findViewById(R.id.effective_count);
        effectiveTimeText = findViewById(R.id.effective_time);
        effectiveCountNoteText = findViewById(R.id.effective_count_note);
        deleteButton = findViewById(R.id.bnt_del);
        // Limits the remark to maxRemarkBytes UTF-8 bytes
        remarkEdit.addTextChangedListener(new TextWatcher() {
            private int selectionStart, selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // bytesLeft is the byte budget left, which goes negative once the remark's UTF-8
                // encoding exceeds the limit. For example, eight three-byte characters use exactly
                // 24 bytes, and a ninth makes bytesLeft -3.
                int bytesLeft = maxRemarkBytes - s.toString().getBytes(StandardCharsets.UTF_8).length;
                selectionStart = remarkEdit.getSelectionStart();
                selectionEnd = remarkEdit.getSelectionEnd();
                // The selectionStart > 0 guard keeps the delete range from starting at -1. When
                // the budget is exceeded, the character just before the cursor is removed and the
                // cursor moves to the end.
                if (bytesLeft < 0 && selectionStart > 0) {
                    ToastUtils.show(SetAuthPasswordAty.this.context, R.string.text_outof_limit);
                    s.delete(selectionStart - 1, selectionEnd);
                    remarkEdit.setText(s);
                    remarkEdit.setSelection(s.length());
                }
            }
        });
        effectivePeriodLayout.setOnClickListener(this);
        repeatTimeLayout.setOnClickListener(this);
        effectiveTimeLayout.setOnClickListener(this);
        effectiveCountLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // initData writes into the views found above, so it must run after them, and it relies on
        // isEdit and userName already being set by onCreate.
        initData();
        toolbar.setRightClick(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceDoorLockTempPwdSetOk");
        filter.addAction("fromDeviceDoorLockTempPwdSetFull");
        filter.addAction("fromDeviceDoorLockTempPwdSetFail");
        filter.addAction("fromDeviceDoorLockTempPwdSetRepeat");
        // These four actions are the only ones onMyReceive handles, and each one ends a pending
        // save.
        setBroadcastRegister(filter);
    }

    private void initData() {
        // random six-digit password
        int passwordInt = 100000 + new SecureRandom().nextInt(900000);
        passwordEdit.setText(passwordInt + "");

        // In edit mode the random value is replaced by the stored password, and all limit fields
        // are loaded from GlobalData.editPasswordInfo.
        if (isEdit) {
            remarkEdit.setText(userName);
            passwordEdit.setText(GlobalData.editPasswordInfo.mPassword);
            deleteButton.setVisibility(View.VISIBLE);
            startTime = GlobalData.editPasswordInfo.mBegin;
            endTime = GlobalData.editPasswordInfo.mEnd;
            passwordId = GlobalData.editPasswordInfo.mPasswordId;
            week = GlobalData.editPasswordInfo.mWeek;
            countTime = GlobalData.editPasswordInfo.mCountTime;
            deadline = GlobalData.editPasswordInfo.mDeadline;

        }
        remarkEdit.setSelection(remarkEdit.getText().length());
        if (startTime == 0 && endTime == 0) {
            effectivePeriodText.setText(R.string.text_no_set);
        } else {
            // Example: startTime 545 gives hour 545/60 = 9 and minute 545 - 540 = 5, which shows
            // as "09:05".
            String start = formatTime(startTime / 60, startTime - (startTime / 60) * 60);
            String end = formatTime(endTime / 60, endTime - (endTime / 60) * 60);
            effectivePeriodText.setText(start + " ~ " + end);
        }
        if (week == 0) {
            repeatTimeText.setText(R.string.text_no_set);
        } else {
            repeatTimeText.setText(TimeUtils.getWeekDayString((byte) week, context));
        }
        if (countTime == 0) {
            effectiveCountText.setText(R.string.text_no_set);
        } else {
            effectiveCountText.setText(String.valueOf(countTime));
        }
        // The count note is cleared when no count is set and filled with the count otherwise,
        // matching the wheel dialog callbacks in onClick.
        if (countTime == 0) {
            effectiveCountNoteText.setText("");
        } else {
            effectiveCountNoteText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_count_tip), countTime));
        }
        if (deadline == 0) {
            effectiveTimeText.setText(R.string.text_no_set);
        } else {
            // This formatter uses the device's default locale, while showDateDialog formats with
            // Locale.ENGLISH.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            final String dateStringOn = formatter.format(new Date(deadline * 1000));
            effectiveTimeText.setText(dateStringOn);
        }
    }

    /**
     * Pads each part to two digits only when it is below 10. For example, (9, 5) gives "09:05",
     * and values of 10 or more are appended unchanged.
     */
    private String formatTime(int hour, int minute) {
        StringBuilder timeString = new StringBuilder();
        if (hour < 10) {
            timeString.append("0");
            timeString.append(hour).append(":");
        } else {
            timeString.append(hour).append(":");
        }
        if (minute < 10) {
            timeString.append("0");
            timeString.append(minute);
        } else {
            timeString.append(minute);
        }
        return timeString.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_auth_password_layout);
        // Must be read before initView, since initData branches on isEdit and shows userName.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit) {
            userName = getIntent().getStringExtra("currentUserName");
        }
        initView();
        // Created after the view is set up; it is only posted when rightClick starts a save.
        timeoutRunnable = new TimeoutNotifier(context);
    }

    @Override
    public void rightClick() {
        // The checks run in order: the remark is non-empty, the remark fits 24 bytes, the password
        // is exactly six characters, and at least one limit is set. The first failure shows a
        // dialog and aborts.
        String remark = remarkEdit.getText().toString();
        if (TextUtils.isEmpty(remark)) {
            DialogUtils.showTipDialog(SetAuthPasswordAty.this.context, SetAuthPasswordAty.this.context.getString(R.string.text_please_input_remark), new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        } else {
            // getBytes() here uses the platform default charset, not the explicit UTF-8 of the
            // TextWatcher.
            if (remark.getBytes().length > 24) {
                DialogUtils.showTipDialog(SetAuthPasswordAty.this.context, SetAuthPasswordAty.this.context.getString(R.string.text_number_limit), new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.text_cancel);
                return;
            }
        }
        String password = passwordEdit.getText().toString();
        if (password.length() != 6) {
            DialogUtils.showTipDialog(SetAuthPasswordAty.this.context, SetAuthPasswordAty.this.context.getString(R.string.text_limit_pass_sex), new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }

        // Collects the DoorLockTempPasswordType ordinals for each constraint that is set. The time
        // period is detected only by endTime != 0, so a period starting at midnight (startTime 0)
        // still counts.
        ArrayList<Integer> limitList = new ArrayList<>();
        if (endTime != 0) {
            limitList.add(DoorLockTempPasswordType.TIME.ordinal());
        }
        if (week != 0) {
            limitList.add(DoorLockTempPasswordType.CYCLE.ordinal());
        }
        if (deadline != 0) {
            limitList.add(DoorLockTempPasswordType.LIMITED.ordinal());
        }
        if (countTime != 0) {
            limitList.add(DoorLockTempPasswordType.COUNT_TIME.ordinal());
        }

        if (limitList.size() == 0) {
            DialogUtils.showTipDialog(SetAuthPasswordAty.this.context, SetAuthPasswordAty.this.context.getString(R.string.text_select_at_least_one_limit), new OnDialogBtnClickListenerImp() {
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_saving), true);
        // The timeout is posted before the request is sent, so a reply that never arrives still
        // ends the loading state through TimeoutNotifier.
        handler.postDelayed(timeoutRunnable, 10000);
        // All five limit values are sent even when unset (0); limitList tells which of them apply.
        DoorLockTempPasswordSet info = new DoorLockTempPasswordSet(passwordId, remark, password, limitList, startTime, endTime, week, deadline, countTime);
        // Edit mode sends UPDATE with the loaded passwordId; otherwise INSERT with passwordId 0.
        GlobalData.soLib.slaveDoorLock.toDeviceDoorLockTempPwdSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                isEdit ? ActionFullType.UPDATE : ActionFullType.INSERT, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the weekday chooser started in onClick. Its "Week" result of 0 shows
        // "not set".
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            week = data.getIntExtra("Week", 0);
            if (week == 0) {
                repeatTimeText.setText(R.string.text_no_set);
            } else {
                repeatTimeText.setText(TimeUtils.getWeekDayString((byte) week, context));
            }
        }
        // Request code 102 is the time-period screen. Both values being 0 means the period was
        // cleared, and the same 545 → "09:05" conversion as initData applies.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            startTime = data.getIntExtra("startTime", 0);
            endTime = data.getIntExtra("endTime", 0);
            if (startTime == 0 && endTime == 0) {
                effectivePeriodText.setText(R.string.text_no_set);
            } else {
                String start = formatTime(startTime / 60, startTime - (startTime / 60) * 60);
                String end = formatTime(endTime / 60, endTime - (endTime / 60) * 60);
                effectivePeriodText.setText(start + " ~ " + end);
            }
        }

    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every branch dismisses the HUD and cancels the timeout. Only the success case finishes
        // the screen; failure, full and repeat leave it open with a toast so the user can change
        // the input and retry.
        switch (intent.getAction()) {
            case "fromDeviceDoorLockTempPwdSetOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                finish();
                break;
            case "fromDeviceDoorLockTempPwdSetFail":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_save_fail);
                break;
            case "fromDeviceDoorLockTempPwdSetFull":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_count_is_full);
                break;
            case "fromDeviceDoorLockTempPwdSetRepeat":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                ToastUtils.show(context, R.string.text_password_repeat);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current value is passed in so the chooser can show it, and the result comes back
            // in onActivityResult under code 101.
            case R.id.rl_repeat_time:
                Intent intent = new Intent(context, WeekDayChooseAty.class);
                intent.putExtra("Week", week);
                startActivityForResult(intent, 101);
                break;
            case R.id.rl_effective_time_perid:
                Intent timePeridIntent = new Intent(context, SetAuthPasswordTimePeridAty.class);
                timePeridIntent.putExtra("isEdit", isEdit);
                timePeridIntent.putExtra("startTime", startTime);
                timePeridIntent.putExtra("endTime", endTime);
                startActivityForResult(timePeridIntent, 102);
                break;
            case R.id.rl_effective_time:
                Log.e("SetAuthPasswordAty", "onClick: ");
                showDateDialog();
                break;
            // Deletion sends the stored GlobalData.editPasswordInfo as loaded, not the values
            // edited on screen. No timeout runnable is posted here; the HUD is dismissed by
            // whichever reply broadcast onMyReceive receives.
            case R.id.bnt_del:
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                GlobalData.soLib.slaveDoorLock.toDeviceDoorLockTempPwdSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                        ActionFullType.DELETE, GlobalData.editPasswordInfo);
                break;
            case R.id.rl_effective_count:
                // The wheel entries are "1" to "100", so wheel position p stands for a count of p
                // + 1.
                ArrayList<String> countList = new ArrayList<>();
                for (int i = 1; i <= 100; i++) {
                    countList.add(String.valueOf(i));
                }
                CustomDataWheelDialog.Builder countBuilder = new CustomDataWheelDialog.Builder();
                CustomDataWheelDialog.OnPositiveClickListener countPositiveClickListener = new CustomDataWheelDialog.OnPositiveClickListener() {
                    @Override
                    public void onClick(int position) {
                        // Maps the chosen position back to its number, e.g. position 4 gives "5",
                        // and updates the value and note text.
                        countTime = Integer.valueOf(countList.get(position));
                        effectiveCountText.setText(String.valueOf(countTime));
                        effectiveCountNoteText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_count_tip), countTime));
                    }
                };
                CustomDataWheelDialog.OnNagetiveClickListener countNagetiveClickListener = new CustomDataWheelDialog.OnNagetiveClickListener() {
                    @Override
                    public void onClick() {
                        // The negative button is labelled "not set" and clears the count, so this
                        // limit is left out of limitList at save.
                        countTime = 0;
                        effectiveCountText.setText(R.string.text_no_set);
                        effectiveCountNoteText.setText("");
                    }
                };
                countBuilder.create(this.context, false, "", countList, countPositiveClickListener, countNagetiveClickListener);
                countBuilder.setNagetiveButton(this.context.getString(R.string.text_no_set));
                // Preselects the current count (countTime 5 → index 4 → "5"). With no count set,
                // index 1 is selected, which shows "2".
                countBuilder.setSelect(countTime > 0 ? countTime - 1 : 1);
                break;
        }
    }

    private void showDateDialog() {
        final SimpleDateFormat formatterBegin = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dateStringBegin = "";
        Date date = new Date();
        // Seeds the picker with the existing deadline's date, or today when none is set.
        if (deadline == 0) {
            dateStringBegin = formatterBegin.format(date);
        } else {
            dateStringBegin = formatterBegin.format(new Date(deadline * 1000));
        }
        // The split parts are year, 1-based month and day. The month is converted to the picker's
        // 0-based form in the constructor call below.
        String[] beginDate = dateStringBegin.split("-");
        int year = Integer.valueOf(beginDate[0]);
        int month = Integer.valueOf(beginDate[1]);
        int day = Integer.valueOf(beginDate[2]);
        Log.e("SetAuthPasswordAty", "showDateDialog: year = " + year + " ; month = " + month + " ; day = " + day);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                final SimpleDateFormat formatterEnd = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date dateEnd = null;
                // The picker's month is 0-based, hence month + 1. The string has no zero padding,
                // but a numeric SimpleDateFormat pattern still parses single-digit fields.
                String dateStringEnd = year + "-" + (month + 1) + "-" + day;
                try {
                    dateEnd = formatterEnd.parse(dateStringEnd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // deadline is the end of the chosen day (23:59)
                dateEnd.setTime(dateEnd.getTime() + 60 * 60 * 1000 * 23 + 60 * 1000 * 59);
                String dateStringOn = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(dateEnd);
                effectiveTimeText.setText(dateStringOn);
                // Stored in whole seconds, matching how initData and showDateDialog rebuild a Date
                // with deadline * 1000.
                deadline = dateEnd.getTime() / 1000;
            }
        }, year, month - 1, day);
        // This negative button clears the deadline instead of just cancelling, so the LIMITED type
        // is dropped from limitList at save.
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.text_no_set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deadline = 0;
                effectiveTimeText.setText(R.string.text_no_set);
            }
        });
        // Days before today cannot be chosen. Today remains selectable and gives a deadline of
        // 23:59 today.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
        datePickerDialog.show();
    }
}
