/*
 * Edits a timed password's valid period: a start and end time chosen on looping hour and minute
 * wheels, plus a set of weekdays held as a bit mask. initView splits the beginTime and endTime
 * extras, given as minutes since midnight, into hours and minutes and positions the wheels. Wheel
 * listeners then keep the four hour and minute fields current. The weekday boxes are checked after
 * a short delay from the Week extra, and onCheckedChanged rebuilds weekMask from per-day flags.
 * The toolbar's right button returns the four fields and the mask with result code 101 and closes
 * the screen.
 */
package com.sylarex.newthinker.slave.doorlock.authorizepassword;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sylarex.newthinker.adapter.wheel.LeftWheelAdapter;
import com.sylarex.newthinker.adapter.wheel.RightWheelAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

/**
 * Description: 修改定时密码时段
 * 传递过来的变量：开始时分，结束时分，星期
 */
public class SetRegularPasswordAty extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private CommonToolbar toolbar;
    private WheelView startHourWheel, startMinWheel, endHourWheel, endMinWheel;
    private CheckBox mondayBox, tuesdayBox, wednesdayBox, thursdayBox, fridayBox, saturdayBox, sundayBox;
    /**
     * Shared by the start and end wheels, so both pairs show the same hour and minute lists from
     * TimeUtils.
     */
    private ArrayList hourData, minuteData;
    /**
     * The four time fields are plain hours and minutes, not minutes since midnight as the incoming
     * extras are; weekMask uses 1 for Monday up through 64 for Sunday.
     */
    private int startHour, startMin, endHour, endMin, weekMask;
    /**
     * Each flag holds either 0 or its day's bit, is set only from checkbox callbacks, and starts
     * at 0.
     */
    private int mondayFlag;
    private int tuesdayFlag;
    private int wednesdayFlag;
    private int thursdayFlag;
    private int fridayFlag;
    private int saturdayFlag;
    private int sundayFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_scene_base_info_set_layout);
        initView();

    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setMainTitle(R.string.text_valid_time);
        startHourWheel = (WheelView) findViewById(R.id.start_time_hour);
        startMinWheel = (WheelView) findViewById(R.id.start_time_min);
        mondayBox = (CheckBox) findViewById(R.id.cb_monday);
        tuesdayBox = (CheckBox) findViewById(R.id.cb_tuesday);
        wednesdayBox = (CheckBox) findViewById(R.id.cb_wednesday);
        thursdayBox = (CheckBox) findViewById(R.id.cb_thursday);
        fridayBox = (CheckBox) findViewById(R.id.cb_friday);
        saturdayBox = (CheckBox) findViewById(R.id.cb_satuarday);
        sundayBox = (CheckBox) findViewById(R.id.cb_sunday);
        Intent intent = getIntent();
        int beginTime = intent.getIntExtra("beginTime", 0);
        // With no extras the period is 00:00 to 23:59 (1439 minutes) and no weekday is set.
        int endTime = intent.getIntExtra("endTime", 24 * 60 - 1);
        weekMask = intent.getIntExtra("Week", 0);
        //开始:时 分 结束:时 分
        startHour = beginTime / 60;
        startMin = beginTime % 60;
        endHour = endTime / 60;
        endMin = endTime % 60;

        // One style object is given to all four wheels, so a change here restyles the start and
        // end wheels alike.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = 0xff000000;
        style.textColor = 0xff888888;
        style.selectedTextSize = 20;

        hourData = TimeUtils.getHourList();
        minuteData = TimeUtils.getMinuteList();
        startHourWheel.setWheelAdapter(new RightWheelAdapter(context)); // 文本数据源
        startHourWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        startHourWheel.setWheelData(hourData); // 数据集合
        startHourWheel.setWheelSize(3);
        startHourWheel.setExtraText("时", getResources().getColor(R.color.ios7_darkwhite), 30, 0);//出现加单位
        startHourWheel.setStyle(style);//修改样式
        startHourWheel.setLoop(true);//设置滚动

        startMinWheel.setWheelAdapter(new LeftWheelAdapter(context)); // 文本数据源
        startMinWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        startMinWheel.setWheelData(minuteData); // 数据集合
        startMinWheel.setWheelSize(3);
        startMinWheel.setExtraText("分", getResources().getColor(R.color.ios7_darkwhite), 30, 0);//出现加单位
        startMinWheel.setStyle(style);//修改样式
        startMinWheel.setLoop(true);//设置滚动

        // The hour and minute values are used directly as wheel positions, which match the shown
        // values only if the lists run from 0 upward in steps of one.
        startHourWheel.setSelection(startHour);
        startMinWheel.setSelection(startMin);
        startHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Parses the shown item text rather than using the position, so the field follows
                // the label on the wheel.
                startHour = Integer.valueOf((String) o).shortValue();
            }
        });
        startMinWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                startMin = Integer.valueOf((String) o).shortValue();
            }
        });

        // Called after hourData and minuteData are filled, since the end wheels reuse them.
        setEndWheelValue(style);
        // The checkbox listeners below are attached before the delayed call sets the boxes, so any
        // box it changes also runs onCheckedChanged and sets its flag.
        applyWeekMask((byte) weekMask);
        mondayBox.setOnCheckedChangeListener(this);
        tuesdayBox.setOnCheckedChangeListener(this);
        wednesdayBox.setOnCheckedChangeListener(this);
        thursdayBox.setOnCheckedChangeListener(this);
        fridayBox.setOnCheckedChangeListener(this);
        saturdayBox.setOnCheckedChangeListener(this);
        sundayBox.setOnCheckedChangeListener(this);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent();
                intent.putExtra("startHour", startHour);
                intent.putExtra("startMin", startMin);
                intent.putExtra("endHour", endHour);
                intent.putExtra("endMin", endMin);
                intent.putExtra("Week", weekMask);
                // The times go back as separate hour and minute extras, not as the minute counts
                // received, and the caller must match code 101.
                setResult(101, intent);
                finish();
            }
        });
    }

    private void setEndWheelValue(WheelView.WheelViewStyle style) {
        // Makes the end wheel row and its label visible before wiring them up.
        findViewById(R.id.ll_end_wheel).setVisibility(View.VISIBLE);
        findViewById(R.id.text_end).setVisibility(View.VISIBLE);
        endHourWheel = (WheelView) findViewById(R.id.end_time_hour);
        endMinWheel = (WheelView) findViewById(R.id.end_time_min);
        endHourWheel.setWheelAdapter(new RightWheelAdapter(context)); // 文本数据源
        endHourWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        endHourWheel.setWheelData(hourData); // 数据集合
        endHourWheel.setWheelSize(3);
        endHourWheel.setExtraText("时", getResources().getColor(R.color.ios7_darkwhite), 30, 0);//出现加单位
        endHourWheel.setStyle(style);//修改样式
        endHourWheel.setLoop(true);//设置滚动

        endMinWheel.setWheelAdapter(new LeftWheelAdapter(context)); // 文本数据源
        endMinWheel.setSkin(WheelView.Skin.Holo); // Holo皮肤
        endMinWheel.setWheelData(minuteData); // 数据集合
        endMinWheel.setWheelSize(3);
        endMinWheel.setExtraText("分", getResources().getColor(R.color.ios7_darkwhite), 30, 0);//出现加单位
        endMinWheel.setStyle(style);//修改样式
        endMinWheel.setLoop(true);//设置滚动

        endHourWheel.setSelection(endHour);
        endMinWheel.setSelection(endMin);
        endHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                endHour = Integer.valueOf((String) o).shortValue();
            }
        });
        endMinWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                endMin = Integer.valueOf((String) o).shortValue();

            }
        });
    }

    private void applyWeekMask(final byte week) {
        // Sets the boxes 150 ms later through handler's postDelayed rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeUtils.setWeekCheckBoxes(week, context, mondayBox, tuesdayBox, wednesdayBox,
                        thursdayBox, fridayBox, saturdayBox, sundayBox);

            }
        }, 150);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.cb_monday:
                // When the mask holds only this day, a change on its box checks it again and keeps
                // its flag set, so a lone selected day stays checked.
                if (weekMask == 1) {
                    mondayBox.setChecked(true);
                    mondayFlag = 1;
                } else if (isChecked) {
                    mondayFlag = 1;
                } else {
                    mondayFlag = 0;
                }
                break;
            case R.id.cb_tuesday:
                if (weekMask == 2) {
                    tuesdayBox.setChecked(true);
                    tuesdayFlag = 2;
                } else if (isChecked) {
                    tuesdayFlag = 2;
                } else {
                    tuesdayFlag = 0;
                }
                break;
            case R.id.cb_wednesday:
                if (weekMask == 4) {
                    wednesdayBox.setChecked(true);
                    wednesdayFlag = 4;
                } else if (isChecked) {
                    wednesdayFlag = 4;
                } else {
                    wednesdayFlag = 0;
                }
                break;
            case R.id.cb_thursday:
                if (weekMask == 8) {
                    thursdayBox.setChecked(true);
                    thursdayFlag = 8;
                } else if (isChecked) {
                    thursdayFlag = 8;
                } else {
                    thursdayFlag = 0;
                }
                break;
            case R.id.cb_friday:
                if (weekMask == 16) {
                    fridayBox.setChecked(true);
                    fridayFlag = 16;
                } else if (isChecked) {
                    fridayFlag = 16;
                } else {
                    fridayFlag = 0;
                }
                break;
            case R.id.cb_satuarday:
                if (weekMask == 32) {
                    saturdayBox.setChecked(true);
                    saturdayFlag = 32;
                } else if (isChecked) {
                    saturdayFlag = 32;
                } else {
                    saturdayFlag = 0;
                }
                break;
            case R.id.cb_sunday:
                if (weekMask == 64) {
                    sundayBox.setChecked(true);
                    sundayFlag = 64;
                } else if (isChecked) {
                    sundayFlag = 64;
                } else {
                    sundayFlag = 0;
                }
                break;
            default:
                break;
        }

        // The sum replaces weekMask entirely: with the Monday and Wednesday flags set it becomes 1
        // + 4 = 5, and days never touched by a callback count as 0 even if the Week extra had
        // them.
        weekMask = mondayFlag + tuesdayFlag + wednesdayFlag + thursdayFlag + fridayFlag + saturdayFlag + sundayFlag;
    }
}
