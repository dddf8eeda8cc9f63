/*
 * Lets the user pick a daily start and end time, each held as minutes since midnight, and hands
 * them back to the calling screen as an activity result. onCreate reads whether the caller is
 * editing. initView then loads the two minute fields from the intent in that case and shows them
 * as HH:mm. onClick opens a 24-hour TimePickerDialog for either end, and its callback stores the
 * new minutes and refreshes the labels. The confirm row returns the stored pair once the start is
 * before the end or both are 0, while the no-set row returns 0 and 0.
 */
package com.sylarex.newthinker.slave.doorlock.authorizepassword;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.queeclink.home.R;

import java.util.Locale;

public class SetAuthPasswordTimePeridAty extends BaseActivity {
    private RelativeLayout startTimeLayout, endTimeLayout;
    private LinearLayout noSetLayout, okLayout;
    private TextView startTimeText, endTimeText;
    private TextView noteText;
    //minutes
    private int startMinutes = 0;
    /**
     * Defaults to 1439 minutes, the last minute of the day, which formatTime shows as 23:59.
     */
    private int endMinutes = 23 * 60 + 59;
    /**
     * Read from the isEdit extra before initView runs, because initView uses it to decide whether
     * to load startTime and endTime from the intent.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_auth_psw_time_perid);
        editMode = getIntent().getBooleanExtra("isEdit", false);
        initView();
    }

    @Override
    public void initView() {
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_effective_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_effective_end_time);
        noSetLayout = (LinearLayout) findViewById(R.id.ll_no_set);
        okLayout = (LinearLayout) findViewById(R.id.ll_ok);

        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);

        noteText = (TextView) findViewById(R.id.effective_time_period_note);

        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        noSetLayout.setOnClickListener(this);
        okLayout.setOnClickListener(this);

        //设置开始和结束时间。
        if (editMode) {
            startMinutes = getIntent().getIntExtra("startTime", 0);
            endMinutes = getIntent().getIntExtra("endTime", 0);
        }
        // The second argument is the remainder of the minutes over 60; for example 545 gives hour
        // 9 and minute 5, shown as 09:05.
        startTimeText.setText(formatTime(startMinutes / 60, startMinutes - (startMinutes / 60) * 60));
        endTimeText.setText(formatTime(endMinutes / 60, endMinutes - (endMinutes / 60) * 60));

        // Both labels are filled first, so the tip gets the formatted start and end times as its
        // two format arguments.
        noteText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_time_period_tip), startTimeText.getText(), endTimeText.getText()));
    }

    /**
     * Zero-pads each part to two digits, so formatTime(7, 5) gives 07:05; values of 10 or more are
     * appended unchanged.
     */
    private String formatTime(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0").append(minute);
        } else {
            sb.append(minute);
        }

        return sb.toString();
    }

    /**
     * Uses the same startTime and endTime keys that initView reads in edit mode, then closes with
     * RESULT_OK.
     */
    private void finishWithResult(int start, int end) {
        Intent data = new Intent();
        data.putExtra("startTime", start);
        data.putExtra("endTime", end);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.rl_effective_start_time) {
            // The picker opens at the stored start, split into hour and remaining minutes; the
            // final true selects the 24-hour view.
            int hour = startMinutes / 60;
            TimePickerDialog dialog = new TimePickerDialog(SetAuthPasswordTimePeridAty.this, R.style.AppTheme,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            // The new start is stored even when it is not before the end; the
                            // dialog and the note report that case.
                            startMinutes = hourOfDay * 60 + minute;
                            if (startMinutes >= endMinutes) {
                                noteText.setText(R.string.text_effective_time_period_error_tip);
                                showErrorDialog();
                            } else {
                                noteText.setText(R.string.text_effective_time_period_tip);
                            }
                            startTimeText.setText(formatTime(hourOfDay, minute));
                            // For a valid order this replaces the plain tip, so the note shows the
                            // formatted period; the error note stays otherwise.
                            if (startMinutes < endMinutes) {
                                noteText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_time_period_tip), startTimeText.getText(), endTimeText.getText()));
                            }
                        }
                    }, hour, startMinutes - hour * 60, true);

            dialog.show();


        } else if (viewId == R.id.rl_effective_end_time) {
            int hour = endMinutes / 60;
            TimePickerDialog dialog = new TimePickerDialog(SetAuthPasswordTimePeridAty.this, R.style.AppTheme,
                    new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            endMinutes = hourOfDay * 60 + minute;
                            // Equal times count as an error too, so an end of 08:00 after a start
                            // of 08:00 opens the dialog.
                            if (endMinutes <= startMinutes) {
                                noteText.setText(R.string.text_effective_time_period_error_tip);
                                showErrorDialog();
                            } else {
                                noteText.setText(R.string.text_effective_time_period_tip);
                            }
                            endTimeText.setText(formatTime(hourOfDay, minute));
                            if (endMinutes > startMinutes) {
                                noteText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_effective_time_period_tip), startTimeText.getText(), endTimeText.getText()));
                            }
                        }
                    }, hour, endMinutes - hour * 60, true);

            dialog.show();

        } else if (viewId == R.id.ll_no_set) {
            finishWithResult(0, 0);

        } else if (viewId == R.id.ll_ok) {
            // Returns the stored minutes only when the start is before the end, or both are 0 (no
            // period, as the no-set row returns); otherwise the error dialog is shown again.
            if (startMinutes >= endMinutes && (startMinutes != 0 || endMinutes != 0)) {
                showErrorDialog();
            } else {
                finishWithResult(startMinutes, endMinutes);
            }
        }
    }

    /**
     * Shows the period error text with confirm and cancel labels; the listener overrides nothing,
     * so the buttons add no action here.
     */
    private void showErrorDialog() {
        DialogUtils.showWarningOrTipDialog(context,
                R.string.text_effective_time_period_error_tip,
                DialogType.Common, new OnDialogBtnClickListenerImp() {
                }, null, false, R.string.text_confirm, R.string.text_cancel);
    }
}
