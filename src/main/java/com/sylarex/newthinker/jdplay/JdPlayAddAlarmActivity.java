/*
 * Builds a new alarm from a time picker, a name field, a weekday picker and a song picker, and
 * hands it to the alarm presenter when the toolbar's right button is pressed. onCreate binds the
 * views and then calls setupView, which fills a fresh AlarmEntity with defaults and shows them.
 * The weekday and song choices come back through onActivityResult under request codes 1101 and
 * 1102. weekInfo is the shared weekday state: updateRepeatLabel reads it for the summary text, and
 * fillAlarm reads it to build the repeat bit string. The presenter's View callbacks are empty
 * because the screen finishes right after saving.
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
import com.sylarex.newthinker.been.WeekSelectedInfo;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JdPlayAddAlarmActivity extends BaseActivity implements JdAlarmContract.View {

    @Override
    public void initView() {
    }

    private TimePicker timePicker;
    private TextView repeatText;
    private EditText nameEdit;
    private TextView songText;

    private JdAlarmContract.Presenter presenter;
    private AlarmEntity alarm;
    /**
     * Weekday bits that fillAlarm builds from weekInfo: bit 6 is Monday and bit 0 is Sunday, with
     * bits 7 to 10 only used as zero padding in the 11-character repeat string.
     */
    private int repeatMask = 0;
    /**
     * Sent to JdWeekCheckActivity as the starting state, and replaced by the array that activity
     * returns.
     */
    private boolean[] weekSelection; // 0-6 对应周一到周日
    /**
     * Holds the current weekday choice; both the repeat label and the repeat mask are derived from
     * it.
     */
    private WeekSelectedInfo weekInfo;
    private CommonToolbar toolbar;

    /**
     * Checks run in a fixed order and the first match wins: no day gives "today/tomorrow", all
     * seven gives "every day", Monday to Friday alone gives "work days", and Saturday plus Sunday
     * alone gives "weekend". Any other mix lists the chosen day labels.
     */
    private void updateRepeatLabel() {
        if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.timer_today_tomorrow);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected
                && weekInfo.isWednesdaySelected && weekInfo.isThursdaySelected
                && weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_every_day);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected
                && weekInfo.isWednesdaySelected && weekInfo.isThursdaySelected
                && weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_work_day);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_weekend);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected
                && !weekInfo.isWednesdaySelected && !weekInfo.isThursdaySelected
                && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_one_time);
        } else {
            // Labels are appended in Monday-to-Sunday order, each followed by a comma except
            // Sunday. For example, Tuesday and Sunday give the Tuesday label, a comma, then the
            // Sunday label.
            StringBuffer sb = new StringBuffer();
            if (weekInfo.isMondaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_mon));
                sb.append(",");
            }

            if (weekInfo.isTuesdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_tues));
                sb.append(",");
            }

            if (weekInfo.isWednesdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_wed));
                sb.append(",");
            }

            if (weekInfo.isThursdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_thur));
                sb.append(",");
            }

            if (weekInfo.isFridaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_fri));
                sb.append(",");
            }

            if (weekInfo.isSaturdaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_sat));
                sb.append(",");
            }

            if (weekInfo.isSundaySelected) {
                sb.append(context.getResources().getString(R.string.text_dot_sun));
            }

            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.setLength(sb.length() - 1);
            }
            repeatText.setText(sb.toString());
        }
    }

    /**
     * Every opening starts a brand-new alarm: type "relative", effect 1, the current date and
     * time, and an id taken from the current time in milliseconds as a decimal string. The type
     * becomes "repeat" only later, in fillAlarm.
     */
    private void setupView() {
        Calendar now = Calendar.getInstance();
        alarm = new AlarmEntity();
        alarm.setAlarmType(1);
        alarm.setType("relative");
        alarm.setEffect(1);
        // The stored time includes seconds, but only the hour and minute parts reach the picker
        // below.
        alarm.setTime(new SimpleDateFormat("HH:mm:ss").format(now.getTime()));
        alarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime()));
        alarm.setId(new Date().getTime() + "");
        //设置闹钟名称
        alarm.setAlarmName("");
        nameEdit.setText(alarm.getAlarmName());
        // The name is empty at this point, so the cursor is placed at position 0.
        nameEdit.setSelection(alarm.getAlarmName().length());

        // 初始化时间
        if (!TextUtils.isEmpty(alarm.getTime())) {
            String[] parts = alarm.getTime().split(":");
            timePicker.setCurrentHour(Integer.valueOf(parts[0]));
            timePicker.setCurrentMinute(Integer.valueOf(parts[1]));
        }
        // 初始化重复设置
        updateRepeatLabel();
    }

    /**
     * Writes the picker time, the typed name (as the event) and the weekday mask into the shared
     * alarm field, and returns that same object. The time is zero-padded with the "00" pattern and
     * seconds are fixed at zero, so 7 and 5 become "07:05:00".
     */
    private AlarmEntity fillAlarm() {
        DecimalFormat format = new DecimalFormat("00");
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        String time = format.format(hour) + ":" + format.format(minute) + ":00";
        alarm.setAlarmType(1);
        alarm.setEvent(nameEdit.getText().toString());
        alarm.setTime(time);
        String repeatBinary = Integer.toBinaryString(repeatMask);
        while (repeatBinary.length() < AlarmEntity.REPEAT_LENGHT) {
            repeatBinary = "0" + repeatBinary;
        }
        repeatMask = 0;
        // Each chosen day toggles its own bit. Starting from 0, Monday and Friday give 64 + 4 =
        // 68.
        if (weekInfo.isMondaySelected)
            repeatMask ^= 1 << 6;
        if (weekInfo.isTuesdaySelected)
            repeatMask ^= 1 << 5;
        if (weekInfo.isWednesdaySelected)
            repeatMask ^= 1 << 4;
        if (weekInfo.isThursdaySelected)
            repeatMask ^= 1 << 3;
        if (weekInfo.isFridaySelected)
            repeatMask ^= 1 << 2;
        if (weekInfo.isSaturdaySelected)
            repeatMask ^= 1 << 1;
        if (weekInfo.isSundaySelected)
            repeatMask ^= 1;
        // With no day chosen, the type keeps the "relative" value from setupView.
        if (repeatMask > 0) {
            alarm.setType("repeat");
        }
        // The mask is left-padded to 11 binary digits. For example, 68 is "1000100", which becomes
        // "00001000100".
        repeatBinary = Integer.toBinaryString(repeatMask);
        while (repeatBinary.length() < AlarmEntity.REPEAT_LENGHT) {
            repeatBinary = "0" + repeatBinary;
        }
        alarm.setRepeat(repeatBinary);

        return alarm;
    }

    /**
     * The two request codes match the launches in onClick. Results other than RESULT_OK, such as a
     * cancel, leave the current state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            // The returned array is Monday-first, index 0 to 6, and it is copied field by field
            // into weekInfo. It is also kept so the next launch of the picker starts from this
            // choice.
            weekSelection = data.getBooleanArrayExtra("WeekSel");
            weekInfo.isMondaySelected = weekSelection[0];
            weekInfo.isTuesdaySelected = weekSelection[1];
            weekInfo.isWednesdaySelected = weekSelection[2];
            weekInfo.isThursdaySelected = weekSelection[3];
            weekInfo.isFridaySelected = weekSelection[4];
            weekInfo.isSaturdaySelected = weekSelection[5];
            weekInfo.isSundaySelected = weekSelection[6];
            updateRepeatLabel();
        }

        if (requestCode == 1102 && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("song_url");
            String name = data.getStringExtra("song_name");
            // The song's name becomes the alarm name, while the text typed in nameEdit goes to the
            // event field in fillAlarm.
            alarm.setUrl(url);
            alarm.setAlarmName(name);
            songText.setText(name);
        }
    }

    /**
     * Presenter results are not handled here; the toolbar action finishes the activity right after
     * calling setAlarm.
     */
    @Override
    public void onDeleteAlarmSuccess(String alarmId) {

    }

    @Override
    public void onOperationFail(int code, String message) {

    }

    @Override
    public void onLoadAlarmsSuccess(List<AlarmEntity> alarms) {

    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarmEntity) {

    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarmEntity) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The repeat and song rows open pickers whose results come back through onActivityResult,
        // and tapping the name field opens an input dialog instead.
        switch (v.getId()) {
            case R.id.alarm_repeat:
                Intent repeatIntent = new Intent(context, JdWeekCheckActivity.class);
                repeatIntent.putExtra("WeekSel", weekSelection);
                startActivityForResult(repeatIntent, 1101);
                break;
            case R.id.alarm_song:
                startActivityForResult(new Intent(context, JdPlayAddAlarmSongActivity.class), 1102);
                break;
            case R.id.name_tv:
                // The dialog starts with the current name. An empty entry shows a toast and keeps
                // the old name; otherwise the text replaces it and the cursor moves to its end.
                nameDialog = DialogUtils.createInputDialog(context, R.string.text_please_input_name, nameEdit.getText().toString(), new OnDialogBtnClickListenerImp() {
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);

                        String text = nameDialog.getEditString();
                        if (TextUtils.isEmpty(text))
                            ToastUtils.showResToast(context, R.string.text_name_no_empty);
                        else {
                            nameEdit.setText(text);
                            nameEdit.setSelection(text.length());
                        }
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
        }
    }

    /**
     * Kept as a field so the dialog's button listener can read the typed text back through
     * getEditString.
     */
    private CustomAlertDialog.Builder nameDialog;

    /**
     * setupView must run last: it writes into nameEdit and timePicker, and it calls
     * updateRepeatLabel, which reads weekInfo and repeatText. All of these are assigned above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_add_alarm);
        presenter = new JdAlarmPresenter(this, this);
        weekSelection = new boolean[7];
        toolbar = (CommonToolbar) findViewById(R.id.title);
        findViewById(R.id.alarm_repeat).setOnClickListener(this);
        findViewById(R.id.alarm_song).setOnClickListener(this);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(Boolean.TRUE);
        repeatText = (TextView) findViewById(R.id.repeat_tv);
        songText = (TextView) findViewById(R.id.song_tv);
        nameEdit = (EditText) findViewById(R.id.name_tv);
        nameEdit.setOnClickListener(this);

        weekInfo = new WeekSelectedInfo();
        // Saving fills the alarm from the current inputs, passes it to the presenter and returns
        // RESULT_OK without waiting for a presenter callback.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                fillAlarm();
                presenter.setAlarm(alarm);
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        setupView();
    }
}
