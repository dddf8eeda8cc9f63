/*
 * Lets the user pick a time of day and a set of weekdays, then hands both back to the calling
 * activity. The time arrives and leaves as a single minute count under "time"; it is split into
 * hour and minute wheels on entry and joined again on confirm. The weekdays arrive and leave as a
 * bit mask under "week", with one bit per day from Monday (0x01) to Sunday (0x40). Each day has a
 * checkbox and a flag field that holds either its bit or zero. The mask is rebuilt from all seven
 * flags whenever a box changes, so the flags must be seeded from the incoming mask before any box
 * listener runs.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

public class SecurityTimeSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private CommonToolbar toolbar;
    private WheelView hourWheel;
    private WheelView minuteWheel;

    private CheckBox mondayBox;
    private CheckBox tuesdayBox;
    private CheckBox wednesdayBox;
    private CheckBox thursdayBox;
    private CheckBox fridayBox;
    private CheckBox saturdayBox;
    private CheckBox sundayBox;

    /**
     * Item lists fed to the wheels; the selection listeners read the chosen item back as a String
     * and parse it as a number.
     */
    private ArrayList hourData;
    private ArrayList minuteData;

    /**
     * The current selection is first derived from the incoming "time" extra and then overwritten
     * by the wheel listeners; on confirm it is combined as hour * 60 + minute.
     */
    private int hour;
    private int minute;

    /**
     * Bit mask returned under "week"; it is replaced by the sum of the seven day flags on every
     * checkbox change.
     */
    private byte weekMask;

    /**
     * Each flag is either zero or its own day's bit, so summing the flags gives the same result as
     * OR-ing them.
     */
    private byte mondayFlag;
    private byte tuesdayFlag;
    private byte wednesdayFlag;
    private byte thursdayFlag;
    private byte fridayFlag;
    private byte saturdayFlag;
    private byte sundayFlag;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_set_layut);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        hourWheel = findViewById(R.id.time_hour);
        minuteWheel = findViewById(R.id.time_min);
        sundayBox = findViewById(R.id.cb_sunday);
        mondayBox = findViewById(R.id.cb_monday);
        tuesdayBox = findViewById(R.id.cb_tuesday);
        wednesdayBox = findViewById(R.id.cb_wednesday);
        thursdayBox = findViewById(R.id.cb_thursday);
        fridayBox = findViewById(R.id.cb_friday);
        saturdayBox = findViewById(R.id.cb_satuarday);

        toolbar = findViewById(R.id.security_title);
        toolbar.setMainTitle(R.string.text_time_select);

        Bundle extras = getIntent().getExtras();
        weekMask = extras.getByte("week");
        int time = extras.getInt("time");

        // Example: a time of 450 gives hour 7 and minute 30.
        hour = time / 60;
        minute = time % 60;

        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.selectedTextColor = getResources().getColor(R.color.tab_text_color_sel);
        wheelViewStyle.textColor = Color.GRAY;
        wheelViewStyle.selectedTextSize = 20;

        hourData = TimeUtils.getHourList();
        minuteData = TimeUtils.getMinuteList();

        hourWheel.setWheelAdapter(new RightWheelAdapter(context));
        hourWheel.setSkin(WheelView.Skin.Holo);
        hourWheel.setWheelData(hourData);
        hourWheel.setWheelSize(5);
        hourWheel.setExtraText("时", getResources().getColor(R.color.ios7_darkwhite), 30, 0);
        hourWheel.setStyle(wheelViewStyle);
        hourWheel.setLoop(true);

        minuteWheel.setWheelAdapter(new LeftWheelAdapter(context)); // 文本数据源
        minuteWheel.setSkin(WheelView.Skin.Holo);
        minuteWheel.setWheelData(minuteData);  // 数据集合
        minuteWheel.setWheelSize(5);
        minuteWheel.setExtraText("分", getResources().getColor(R.color.ios7_darkwhite), 30, 0);
        minuteWheel.setStyle(wheelViewStyle);
        minuteWheel.setLoop(true);

        // The hour and minute values are used directly as wheel positions, so position n must hold
        // the value n.
        hourWheel.setSelection(hour);
        minuteWheel.setSelection(minute);

        // Seeding the flags here matters because onCheckedChanged rebuilds the mask from every
        // flag; an unseeded flag would drop that day's bit the first time any other box is
        // toggled. Bits above 0x40 have no flag, so they are not carried into the mask after the
        // first toggle.
        if((weekMask & 0x01) == 0x01){
            mondayFlag = 0X01;
            mondayBox.setChecked(true);
        }
        if((weekMask & 0x02) == 0x02){
            tuesdayFlag = 0X02;
            tuesdayBox.setChecked(true);
        }
        if((weekMask & 0x04) == 0x04){
            wednesdayFlag = 0X04;
            wednesdayBox.setChecked(true);
        }
        if((weekMask & 0x08) == 0x08){
            thursdayFlag = 0X08;
            thursdayBox.setChecked(true);
        }
        if((weekMask & 0x10) == 0x10){
            fridayFlag = 0X10;
            fridayBox.setChecked(true);
        }
        if((weekMask & 0x20) == 0x20){
            saturdayFlag = 0X20;
            saturdayBox.setChecked(true);
        }
        if((weekMask & 0x40) == 0x40){
            sundayFlag = 0X40;
            sundayBox.setChecked(true);
        }

        hourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // Parses the selected item text as a number; the short result is widened back to
                // int on assignment.
                hour = Integer.valueOf((String) o).shortValue();
            }
        });

        minuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                minute = Integer.valueOf((String) o).shortValue();
            }
        });


        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Sends back the same keys read on entry, so the caller can reopen this screen
                // with the returned extras; 7:30 is returned as 450, with result code 0x04.
                Bundle result = new Bundle();
                result.putByte("week", weekMask);
                result.putInt("time", hour * 60 + minute);
                Intent intent = new Intent();
                intent.putExtras(result);
                setResult(0x04, intent);
                finish();
            }
        });


        // Listeners are attached only after the initial setChecked calls, so seeding the boxes
        // never reaches onCheckedChanged; that is why the flags above are set by hand.
        mondayBox.setOnCheckedChangeListener(this);
        wednesdayBox.setOnCheckedChangeListener(this);
        tuesdayBox.setOnCheckedChangeListener(this);
        thursdayBox.setOnCheckedChangeListener(this);
        fridayBox.setOnCheckedChangeListener(this);
        saturdayBox.setOnCheckedChangeListener(this);
        sundayBox.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.cb_monday:
                if(isChecked){
                    mondayFlag = 0X01;
                }else{
                    mondayFlag = 0X00;
                }
                break;
            case R.id.cb_tuesday:
                if(isChecked){
                    tuesdayFlag = 0X02;
                }else{
                    tuesdayFlag = 0X00;
                }
                break;
            case R.id.cb_wednesday:
                if(isChecked){
                    wednesdayFlag = 0X04;
                }else{
                    wednesdayFlag = 0X00;
                }
                break;
            case R.id.cb_thursday:
                if(isChecked){
                    thursdayFlag = 0X08;
                }else{
                    thursdayFlag = 0X00;
                }
                break;
            case R.id.cb_friday:
                if(isChecked){
                    fridayFlag = 0X10;
                }else{
                    fridayFlag = 0X00;
                }
                break;
            case R.id.cb_satuarday:
                if(isChecked){
                    saturdayFlag = 0X20;
                }else{
                    saturdayFlag = 0X00;
                }
                break;
            case R.id.cb_sunday:
                if(isChecked){
                    sundayFlag = 0X40;
                }else{
                    sundayFlag = 0X00;
                }
                break;
        }

        // Example: Monday and Friday checked gives 0x01 + 0x10 = 0x11. The sum stays within a byte
        // because the seven bits are distinct and total at most 0x7F.
        weekMask = (byte) (mondayFlag + tuesdayFlag + wednesdayFlag + thursdayFlag + fridayFlag + saturdayFlag + sundayFlag);
    }
}
