/*
 * Edits the one timed power-on or power-off alarm of a JdPlay device, chosen by the "isPowerOn"
 * intent extra. onCreate loads all alarms through JdAlarmPresenter. onLoadAlarmsSuccess sorts them
 * by alarm type (2 power on, 3 power off) and picks the first alarm of the wanted type for
 * editing, or marks the screen as new. setupView then copies that alarm's time and repeat string
 * into the time picker and the week flags. The repeat row opens JdWeekCheckActivity with request
 * 1101, and its result refreshes the flags. The toolbar's right action runs buildAlarm, sends the
 * alarm as a set or an update, and finishes at once.
 */
package com.sylarex.newthinker.jdplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.WeekSelectedInfo;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.garrafen.support.jdplay.entity.AlarmEntity;
import com.garrafen.support.jdplay.sdk.JdAlarmContract;
import com.garrafen.support.jdplay.sdk.JdAlarmPresenter;
import com.queeclink.home.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class JdTimmingPowerSwitchActivity extends BaseActivity implements JdAlarmContract.View {

    @Override
    public void initView() {
    }

    private CommonToolbar toolbar;
    private TimePicker timePicker;
    private TextView repeatText;
    private Button deleteButton;
    /**
     * Created in onCreate; its results come back through this class's onLoadAlarmsSuccess,
     * onSetAlarmSuccess, onUpdateAlarmSuccess, onDeleteAlarmSuccess and onOperationFail.
     */
    private JdAlarmContract.Presenter presenter;

    /**
     * Every alarm from the last load; the next two lists hold its type 2 and type 3 subsets and
     * are rebuilt by splitAlarms.
     */
    private List<AlarmEntity> alarms = new ArrayList<>();
    private List<AlarmEntity> powerOnAlarms = new ArrayList<>();
    private List<AlarmEntity> powerOffAlarms = new ArrayList<>();
    /**
     * Seven flags, Monday at index 0 through Sunday at index 6, kept in step with weekInfo and
     * exchanged with JdWeekCheckActivity under the "WeekSel" extra.
     */
    private boolean[] weekSelection;
    /**
     * The alarm being edited; while it is null, setupView or buildAlarm creates a default one.
     */
    private AlarmEntity alarm;
    /**
     * Picks setAlarm or updateAlarm on save; set to false only when a load finds an alarm of the
     * wanted type.
     */
    private boolean isNewAlarm = true;
    private boolean isPowerOn;
    /**
     * Week bits used only by buildAlarm, Monday at bit 6 down to Sunday at bit 0, and saved as an
     * 11-digit binary string.
     */
    private int repeatMask = 0;

    /**
     * Mirrors weekSelection as named flags; the repeat text and the saved mask are both built from
     * it.
     */
    private WeekSelectedInfo weekInfo;

    @Override
    public void onLoadAlarmsSuccess(List alarms) {
        SimpleHUD.dismiss();
        this.alarms.clear();
        this.alarms.addAll(alarms);
        splitAlarms();
        if (isPowerOn) {
            if (powerOnAlarms.size() > 0) {
                isNewAlarm = false;
                // Only the first alarm of the wanted type is edited; any others of that type are
                // left as they are.
                alarm = powerOnAlarms.get(0);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                isNewAlarm = true;
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            if (powerOffAlarms.size() > 0) {
                isNewAlarm = false;
                alarm = powerOffAlarms.get(0);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                isNewAlarm = true;
                deleteButton.setVisibility(View.GONE);
            }
        }
        // Runs in every branch; when no alarm is held it creates a default one showing the current
        // time.
        setupView();
    }

    @Override
    public void onSetAlarmSuccess(AlarmEntity alarmEntity) {
        SimpleHUD.dismiss();
        // Reloading after a save runs the first-of-type selection again on the fresh list.
        presenter.loadAlarms();
    }

    @Override
    public void onUpdateAlarmSuccess(AlarmEntity alarmEntity) {
        SimpleHUD.dismiss();
        presenter.loadAlarms();
    }

    @Override
    public void onOperationFail(int code, String errorMsg) {
        SimpleHUD.dismiss();
        Log.d("JdTimmingPowerSwitchActivity", "onOperationFail errCode:" + code + "     erroMsg:" + errorMsg);
        // The view is still filled from the held alarm, so a failed first load shows a new default
        // alarm.
        setupView();
    }

    @Override
    public void onDeleteAlarmSuccess(String alarmId) {
        Log.d("JdTimmingPowerSwitchActivity", "alarmId:" + alarmId);
        SimpleHUD.dismiss();
        // RESULT_OK tells the caller that the alarms changed.
        setResult(RESULT_OK);
        finish();
    }

    private AlarmEntity buildAlarm() {
        // Pads to two digits, so hour 7 and minute 5 become "07:05:00".
        DecimalFormat df = new DecimalFormat("00");
        String time = df.format(timePicker.getCurrentHour()) + ":" + df.format(timePicker.getCurrentMinute()) + ":00";
        String powerName = isPowerOn ? getString(R.string.timing_start) : getString(R.string.timing_shut_down);

        // New alarms start as type "absolute" with effect 1, today's date and the current
        // milliseconds as id; the time set here is replaced below by the picker's time.
        if (alarm == null) {
            Calendar calendar = Calendar.getInstance();
            alarm = new AlarmEntity();
            alarm.setAlarmType(isPowerOn ? 2 : 3);
            alarm.setType("absolute");
            alarm.setEffect(1);
            alarm.setTime(new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()));
            alarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            alarm.setId("" + new Date().getTime());
        }
        // Applied again so a loaded alarm takes the type of the screen it is saved from.
        alarm.setAlarmType(isPowerOn ? 2 : 3);
        alarm.setTime(time);
        String repeatBinary = Integer.toBinaryString(repeatMask);
        while (repeatBinary.length() < AlarmEntity.REPEAT_LENGHT) {
            repeatBinary = "0" + repeatBinary;
        }
        // Each selected day is XORed into repeatMask at its own bit; starting from 0 with Monday
        // and Friday selected, this gives 64 ^ 4 = 68.
        if (weekInfo.isMondaySelected) {
            repeatMask = repeatMask ^ (1 << 6);
        }
        if (weekInfo.isTuesdaySelected) {
            repeatMask = repeatMask ^ (1 << 5);
        }
        if (weekInfo.isWednesdaySelected) {
            repeatMask = repeatMask ^ (1 << 4);
        }
        if (weekInfo.isThursdaySelected) {
            repeatMask = repeatMask ^ (1 << 3);
        }
        if (weekInfo.isFridaySelected) {
            repeatMask = repeatMask ^ (1 << 2);
        }
        if (weekInfo.isSaturdaySelected) {
            repeatMask = repeatMask ^ (1 << 1);
        }
        if (weekInfo.isSundaySelected) {
            repeatMask = repeatMask ^ (1 << 0);
        }
        // Any selected day changes the type to "repeat"; with none, the type the alarm already had
        // stays, which is "absolute" for a new one.
        if (repeatMask > 0) {
            alarm.setType("repeat");
        }

        // The event is the localized power-on or power-off label.
        if (!TextUtils.isEmpty(powerName)) {
            alarm.setEvent(powerName);
        }

        // Left-pads to 11 digits, so 68 ("1000100") becomes "00001000100"; setupView parses this
        // string back with radix 2.
        repeatBinary = Integer.toBinaryString(repeatMask);
        while (repeatBinary.length() < AlarmEntity.REPEAT_LENGHT) {
            repeatBinary = "0" + repeatBinary;
        }
        alarm.setRepeat(repeatBinary);
        return alarm;
    }

    private void splitAlarms() {
        if (alarms == null) {
            return;
        }
        powerOnAlarms.clear();
        powerOffAlarms.clear();
        for (AlarmEntity alarm : alarms) {
            // Alarms of any other type go into neither list and are never edited here.
            switch (alarm.getAlarmType()) {
                case 2:
                    powerOnAlarms.add(alarm);
                    break;
                case 3:
                    powerOffAlarms.add(alarm);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateRepeatText() {
        // The patterns are tested in order: no day set, all seven, Monday to Friday only, and
        // Saturday plus Sunday only; any other mix falls through to a list of day labels.
        if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected && !weekInfo.isWednesdaySelected
                && !weekInfo.isThursdaySelected && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.timer_today_tomorrow);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected && weekInfo.isWednesdaySelected
                && weekInfo.isThursdaySelected && weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_every_day);
        } else if (weekInfo.isMondaySelected && weekInfo.isTuesdaySelected && weekInfo.isWednesdaySelected
                && weekInfo.isThursdaySelected && weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_work_day);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected && !weekInfo.isWednesdaySelected
                && !weekInfo.isThursdaySelected && !weekInfo.isFridaySelected && weekInfo.isSaturdaySelected
                && weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_weekend);
        } else if (!weekInfo.isMondaySelected && !weekInfo.isTuesdaySelected && !weekInfo.isWednesdaySelected
                && !weekInfo.isThursdaySelected && !weekInfo.isFridaySelected && !weekInfo.isSaturdaySelected
                && !weekInfo.isSundaySelected) {
            repeatText.setText(R.string.text_one_time);
        } else {
            // Days are listed from Monday, separated by commas, so Monday and Wednesday give their
            // two labels with one comma between them.
            StringBuffer repeatStr = new StringBuffer();
            if (weekInfo.isMondaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_mon)).append(",");
            }
            if (weekInfo.isTuesdaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_tues)).append(",");
            }
            if (weekInfo.isWednesdaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_wed)).append(",");
            }
            if (weekInfo.isThursdaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_thur)).append(",");
            }
            if (weekInfo.isFridaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_fri)).append(",");
            }
            if (weekInfo.isSaturdaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_sat)).append(",");
            }
            if (weekInfo.isSundaySelected) {
                repeatStr.append(context.getResources().getString(R.string.text_dot_sun));
            }
            if (repeatStr.length() > 0 && repeatStr.charAt(repeatStr.length() - 1) == ',') {
                repeatStr.setLength(repeatStr.length() - 1);
            }
            repeatText.setText(repeatStr.toString());
        }
    }

    /**
     * Uses the same bit layout as buildAlarm and only sets flags to true, so days that are already
     * selected stay selected; for example, mask 68 selects Monday and Friday, which are indices 0
     * and 4.
     */
    private void applyRepeatMask(int mask) {
        if ((mask & (1 << 6)) > 0) {
            weekInfo.isMondaySelected = true;
            weekSelection[0] = true;
        }
        if ((mask & (1 << 5)) > 0) {
            weekInfo.isTuesdaySelected = true;
            weekSelection[1] = true;
        }
        if ((mask & (1 << 4)) > 0) {
            weekInfo.isWednesdaySelected = true;
            weekSelection[2] = true;
        }
        if ((mask & (1 << 3)) > 0) {
            weekInfo.isThursdaySelected = true;
            weekSelection[3] = true;
        }
        if ((mask & (1 << 2)) > 0) {
            weekInfo.isFridaySelected = true;
            weekSelection[4] = true;
        }
        if ((mask & (1 << 1)) > 0) {
            weekInfo.isSaturdaySelected = true;
            weekSelection[5] = true;
        }
        if ((mask & (1 << 0)) > 0) {
            weekInfo.isSundaySelected = true;
            weekSelection[6] = true;
        }
    }

    private void setupView() {
        // Same defaults as in buildAlarm, so a screen with no existing alarm opens at the current
        // time.
        if (alarm == null) {
            Calendar calendar = Calendar.getInstance();
            alarm = new AlarmEntity();
            alarm.setAlarmType(isPowerOn ? 2 : 3);
            alarm.setType("absolute");
            alarm.setEffect(1);
            alarm.setTime(new SimpleDateFormat("HH:mm:ss").format(calendar.getTime()));
            alarm.setDate(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            alarm.setId("" + new Date().getTime());
        }
        // The time is expected as "HH:mm:ss"; only the hour and minute parts are used.
        if (!TextUtils.isEmpty(alarm.getTime())) {
            String[] time = alarm.getTime().split(":");
            timePicker.setCurrentHour(Integer.valueOf(time[0]));
            timePicker.setCurrentMinute(Integer.valueOf(time[1]));
        }

        if (!TextUtils.isEmpty(alarm.getRepeat())) {
            // Parsed as binary, so "00001000100" gives 68.
            int mask = Integer.parseInt(alarm.getRepeat(), 2);
            applyRepeatMask(mask);
        }

        updateRepeatText();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1101 with RESULT_OK changes the selection; a cancelled picker leaves it as
        // it was.
        if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                // The returned array replaces weekSelection, and its indices 0 to 6 are copied
                // into the Monday-to-Sunday flags.
                weekSelection = data.getBooleanArrayExtra("WeekSel");
                weekInfo.isMondaySelected = weekSelection[0];
                weekInfo.isTuesdaySelected = weekSelection[1];
                weekInfo.isWednesdaySelected = weekSelection[2];
                weekInfo.isThursdaySelected = weekSelection[3];
                weekInfo.isFridaySelected = weekSelection[4];
                weekInfo.isSaturdaySelected = weekSelection[5];
                weekInfo.isSundaySelected = weekSelection[6];
                updateRepeatText();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.alarm_repeat:
                Intent intent = new Intent(context, JdWeekCheckActivity.class);
                // The current selection is passed so the picker opens with it.
                intent.putExtra("WeekSel", weekSelection);
                startActivityForResult(intent, 1101);
                break;
            case R.id.btn_del:
                // Deletes by the held alarm's id; onDeleteAlarmSuccess then closes the screen.
                presenter.deleteAlarm(alarm.getId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_timming_onoff);
        // Allocated before the load starts, because setupView writes into it through
        // applyRepeatMask.
        weekSelection = new boolean[7];
        // A missing extra means false, which opens the power-off screen.
        isPowerOn = getIntent().getBooleanExtra("isPowerOn", false);
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(isPowerOn ? R.string.timing_start : R.string.timing_shut_down);
        deleteButton = findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        findViewById(R.id.alarm_repeat).setOnClickListener(this);
        findViewById(R.id.btn_del).setOnClickListener(this);
        timePicker = findViewById(R.id.time_picker);
        // Matches the 24-hour "HH" format that the saved time uses.
        timePicker.setIs24HourView(true);
        repeatText = findViewById(R.id.repeat_tv);

        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_querying_alarm), true);
        presenter = new JdAlarmPresenter(this, this);
        presenter.loadAlarms();
        weekInfo = new WeekSelectedInfo();
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // buildAlarm fills the alarm field in place, and that field is what gets sent.
                buildAlarm();
                if (isNewAlarm) {
                    presenter.setAlarm(alarm);
                } else {
                    presenter.updateAlarm(alarm);
                }
                // The screen closes right after the request is sent, without waiting for the
                // presenter's reply.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
