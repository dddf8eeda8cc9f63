/*
 * Custom event search for a camera's event list: the user picks the start and end date and time
 * and an event type, and Search returns them as "start_time" and "stop_time" (milliseconds) and
 * "event_type" with RESULT_OK. The window starts as the last hour; an end before the start is
 * refused with a toast.
 */
package com.sylarex.newthinker.camera;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The two Calendar fields hold the chosen window; the pickers change them in place and Search
 * reads them.
 */
public class SearchEventActivity extends BaseActivity {
    /** Event type codes in the order of the type list, as EventListActivity names them. */
    private static final int[] EVENT_TYPES = {0, 1, 4, 3, 6, 2, 5, 16, 17};
    /**
     * Row i of the type list shows entry i here and sends EVENT_TYPES[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] EVENT_NAMES = {R.string.evttype_all, R.string.evttype_motion_detection,
            R.string.evttype_motion_pass, R.string.evttype_io_alarm, R.string.evttype_io_alarm_pass,
            R.string.evttype_video_lost, R.string.evttype_video_resume, R.string.evttype_expt_reboot,
            R.string.evttype_sd_fault};

    /**
     * Only minutes are shown; seconds and milliseconds stay those of the moment the screen opened
     * and are carried into the result.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar stopTime = Calendar.getInstance();
    private TextView startText;
    private TextView stopText;
    private Spinner typeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_search_event);
        // Example: opened at 14:37, the window is 13:37 to 14:37; opened at 00:20, the start moves
        // back to 23:20 of the day before.
        startTime.add(Calendar.HOUR_OF_DAY, -1);
        initView();
    }

    @Override
    public void initView() {
        startText = (TextView) findViewById(R.id.tv_start_time);
        stopText = (TextView) findViewById(R.id.tv_stop_time);
        typeSpinner = (Spinner) findViewById(R.id.sp_event_type);
        String[] names = new String[EVENT_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(EVENT_NAMES[i]);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        startText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        // The fields are filled here once; afterwards each picker step refreshes them.
        showTimes();
    }

    private void showTimes() {
        startText.setText(format.format(startTime.getTime()));
        stopText.setText(format.format(stopTime.getTime()));
    }

    /** A date picker, then a time picker, both writing into the given calendar. */
    private void pickTime(final Calendar calendar) {
        // The date is applied and shown before the time dialog opens, so cancelling that dialog
        // keeps the new date with the old hour and minute.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Calendar and the picker both count months from 0; hour, minute and second are
                // left as they were.
                calendar.set(year, month, dayOfMonth);
                showTimes();
                new TimePickerDialog(SearchEventActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        showTimes();
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_time:
                pickTime(startTime);
                break;
            case R.id.tv_stop_time:
                pickTime(stopTime);
                break;
            case R.id.btn_search:
                // Equal times are refused too, since after() is false for the same instant.
                if (!stopTime.after(startTime)) {
                    ToastUtils.showToast(context, R.string.text_camera_search_time_error);
                    return;
                }
                Intent intent = new Intent();
                // Milliseconds since the epoch, from the calendars in the device's default time
                // zone.
                intent.putExtra("start_time", startTime.getTimeInMillis());
                intent.putExtra("stop_time", stopTime.getTimeInMillis());
                // Example: the third row (position 2), motion pass, sends type 4.
                intent.putExtra("event_type", EVENT_TYPES[typeSpinner.getSelectedItemPosition()]);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
