/*
 * Edits one alarm of the speaker, passed by JdPlayAlarmListActivity as the "Alarm" extra. It shows
 * the alarm's time, name (its event), repeat days and song (its alarm name, played from its url),
 * with the same pickers as JdPlayAddAlarmActivity: JdWeekCheckActivity under request 1101 and
 * JdPlayAddAlarmSongActivity under 1102. The toolbar's right button writes the inputs back into
 * the alarm and sends it as an update; the delete button removes the alarm. Either way the screen
 * returns RESULT_OK, which makes the list reload.
 */
package com.sylarex.newthinker.jdplay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;
import com.queeclink.home.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Works on the passed alarm in place: initView spreads it into the inputs, and fillAlarm writes
 * them back before the update is sent.
 */
public class JdPlayEditAlarmActivity extends BaseActivity implements JdAlarmContract.View {
    private CommonToolbar toolbar;
    private TimePicker timePicker;
    private TextView repeatText;
    private EditText nameEdit;
    private TextView songText;
    /**
     * Kept in a field because the dialog's listener reads the typed text back from it.
     */
    private CustomAlertDialog.Builder nameDialog;

    /**
     * Built with this screen as both context and view, so the delete reply and failures come back
     * here.
     */
    private JdAlarmContract.Presenter presenter;
    private AlarmEntity alarm;
    /**
     * Monday at index 0 to Sunday at index 6, exchanged with JdWeekCheckActivity as "WeekSel".
     */
    private boolean[] weekSelection = new boolean[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_edit_alarm);
        alarm = (AlarmEntity) getIntent().getSerializableExtra("Alarm");
        presenter = new JdAlarmPresenter(this, this);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        // 24-hour mode matches the "HH" hour written back by fillAlarm.
        timePicker.setIs24HourView(Boolean.TRUE);
        repeatText = (TextView) findViewById(R.id.repeat_tv);
        songText = (TextView) findViewById(R.id.song_tv);
        nameEdit = (EditText) findViewById(R.id.name_tv);
        nameEdit.setOnClickListener(this);
        findViewById(R.id.alarm_repeat).setOnClickListener(this);
        findViewById(R.id.alarm_song).setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);

        // The time is "HH:mm:ss"; only hour and minute reach the picker.
        if (!TextUtils.isEmpty(alarm.getTime())) {
            String[] parts = alarm.getTime().split(":");
            // For example, "07:30:00" sets hour 7 and minute 30. The seconds are dropped and
            // written back as 00.
            timePicker.setCurrentHour(Integer.valueOf(parts[0]));
            timePicker.setCurrentMinute(Integer.valueOf(parts[1]));
        }
        nameEdit.setText(alarm.getEvent());
        songText.setText(alarm.getAlarmName());
        // The repeat string holds the days as bits, Monday at bit 6 down to Sunday at bit 0.
        if (!TextUtils.isEmpty(alarm.getRepeat())) {
            // Worked example: "00001000011" parses to 67, which is 64 + 2 + 1, so bit 6 gives
            // Monday and bits 1 and 0 give Saturday and Sunday. Bits above 6 are ignored.
            int mask = Integer.parseInt(alarm.getRepeat(), 2);
            for (int i = 0; i < 7; i++) {
                weekSelection[i] = (mask & (1 << (6 - i))) != 0;
            }
        }
        updateRepeatText();

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // The inputs are written into the alarm first, so the update carries them. The
                // screen then returns RESULT_OK and closes at once, without waiting for
                // onUpdateAlarmSuccess.
                fillAlarm();
                presenter.updateAlarm(alarm);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Same labels as the add screen: none, every day, work days, weekend, or the chosen days.
     */
    private void updateRepeatText() {
        int count = 0;
        for (boolean day : weekSelection) {
            if (day) {
                count++;
            }
        }
        // Work days means exactly Monday to Friday, and weekend exactly Saturday and Sunday.
        // Because count 0 and count 7 are tested first, neither label can hide those cases.
        boolean workDays = weekSelection[0] && weekSelection[1] && weekSelection[2] && weekSelection[3]
                && weekSelection[4] && !weekSelection[5] && !weekSelection[6];
        boolean weekend = count == 2 && weekSelection[5] && weekSelection[6];
        if (count == 0) {
            repeatText.setText(R.string.timer_today_tomorrow);
        } else if (count == 7) {
            repeatText.setText(R.string.text_every_day);
        } else if (workDays) {
            repeatText.setText(R.string.text_work_day);
        } else if (weekend) {
            repeatText.setText(R.string.text_weekend);
        } else {
            // The labels line up with weekSelection, Monday first. Monday and Wednesday show as
            // their two labels joined by a comma.
            int[] labels = {R.string.text_dot_mon, R.string.text_dot_tues, R.string.text_dot_wed,
                    R.string.text_dot_thur, R.string.text_dot_fri, R.string.text_dot_sat, R.string.text_dot_sun};
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                if (weekSelection[i]) {
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(getString(labels[i]));
                }
            }
            repeatText.setText(sb.toString());
        }
    }

    /**
     * Writes the picker time (seconds 0), the typed name as the event and the days as an
     * 11-digit binary repeat string into the alarm; setRepeat also sets its type.
     */
    private void fillAlarm() {
        // "00" pads single digits: 7:05 becomes "07:05:00".
        DecimalFormat format = new DecimalFormat("00");
        alarm.setTime(format.format(timePicker.getCurrentHour()) + ":" + format.format(timePicker.getCurrentMinute()) + ":00");
        alarm.setEvent(nameEdit.getText().toString());
        int mask = 0;
        for (int i = 0; i < 7; i++) {
            if (weekSelection[i]) {
                // Mirrors the parse in initView: Monday sets 64 and Sunday sets 1.
                mask |= 1 << (6 - i);
            }
        }
        // toBinaryString drops leading zeros, so the string is padded to the full length. For
        // Monday to Friday, mask 124 gives "1111100", which becomes "00001111100"; an empty week
        // gives all zeros.
        String repeat = Integer.toBinaryString(mask);
        while (repeat.length() < AlarmEntity.REPEAT_LENGHT) {
            repeat = "0" + repeat;
        }
        alarm.setRepeat(repeat);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            // The returned array replaces the current one. updateRepeatText reads indices 0 to 6,
            // so the picker must return seven days.
            weekSelection = data.getBooleanArrayExtra("WeekSel");
            updateRepeatText();
        }
        if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            // Only the URL and the shown name change; the alarm's other fields keep their values.
            alarm.setUrl(data.getStringExtra("song_url"));
            alarm.setAlarmName(data.getStringExtra("song_name"));
            songText.setText(alarm.getAlarmName());
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alarm_repeat:
                Intent repeatIntent = new Intent(context, JdWeekCheckActivity.class);
                // The current days go with the request so the picker opens on them.
                repeatIntent.putExtra("WeekSel", weekSelection);
                startActivityForResult(repeatIntent, 1101);
                break;
            case R.id.alarm_song:
                startActivityForResult(new Intent(context, JdPlayAddAlarmSongActivity.class), 1102);
                break;
            case R.id.btn_del:
                // This screen closes only in onDeleteAlarmSuccess. On failure it stays open and
                // onOperationFail shows the message.
                presenter.deleteAlarm(alarm.getId());
                break;
            case R.id.name_tv:
                // The dialog opens with the current name. Its listener calls super first, which
                // dismisses the dialog, and an empty entry keeps the old name.
                nameDialog = DialogUtils.createInputDialog(context, R.string.text_please_input_name, nameEdit.getText().toString(), new OnDialogBtnClickListenerImp() {
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        String text = nameDialog.getEditString();
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showToast(context, R.string.text_name_no_empty);
                        } else {
                            nameEdit.setText(text);
                            // Puts the cursor after the new name.
                            nameEdit.setSelection(text.length());
                        }
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
        }
    }

    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        // RESULT_OK makes the list reload without the deleted alarm.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onOperationFail(int code, String message) {
        // The SDK's message is shown as given; the code is not used.
        ToastUtils.showToast(context, message);
    }

    /**
     * These replies need no handling here; an update has already closed the screen when it was
     * sent.
     */
    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarms) {

    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarm) {

    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarm) {

    }
}
