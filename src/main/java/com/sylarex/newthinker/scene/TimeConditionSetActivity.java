/*
 * Edits one time-based condition of the scene macro held in GlobalData: either a TIMER trigger at
 * one minute of the day or a VALID_TIME window that limits when the macro applies, each with a
 * seven-bit weekday mask. onCreate inflates the layout and calls initView, which picks add or edit
 * mode from the intent and loads starting values (from GlobalData.editConInfo when editing).
 * initView also wires the hour/minute wheels and the day check boxes, and installs the toolbar
 * save handler. Wheel listeners and onCheckedChanged keep the time fields and weekMask current
 * while the user edits. Saving checks timers against the valid window, or the window against every
 * timer, then writes into GlobalData.macroFullInfo or editConInfo and finishes with result 11;
 * confirming deletion finishes with result 12.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.wheel.LeftWheelAdapter;
import com.sylarex.newthinker.adapter.wheel.RightWheelAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.SecurityModeType;
import com.queeclink.home.R;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class TimeConditionSetActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    private CommonToolbar toolbar;

    /**
     * Start wheels serve both types: for TIMER they give the trigger time, for VALID_TIME the
     * window begin.
     */
    private WheelView startHourWheel;
    private WheelView startMinuteWheel;
    
    /**
     * Only assigned in setupEndWheels, so these stay null for TIMER conditions and must not be
     * touched on that path.
     */
    private WheelView endHourWheel;
    private WheelView endMinuteWheel;

    private CheckBox mondayCheck;
    private CheckBox tuesdayCheck;
    private CheckBox wednesdayCheck;
    private CheckBox thursdayCheck;
    private CheckBox fridayCheck;
    private CheckBox saturdayCheck;
    private CheckBox sundayCheck;

    /**
     * Item lists from TimeUtils, shared by the start and end wheels; the wheel listeners parse the
     * selected item back into a number.
     */
    private ArrayList hourData;
    private ArrayList minuteData;

    private boolean isAddNew;

    /**
     * Each holds either 0 or its own day's bit, Monday 0x01 up to Sunday 0x40; weekMask is their
     * sum, so Monday plus Wednesday gives 0x01 + 0x04 = 0x05.
     */
    private int mondayBit;
    private int tuesdayBit;
    private int wednesdayBit;
    private int thursdayBit;
    private int fridayBit;
    private int saturdayBit;
    private int sundayBit;

    private ConditionType conditionType;
    /**
     * Only assigned at the end of onCheckedChanged; all seven days give 0x7f.
     */
    private int weekMask;
    /**
     * Kept as separate hour and minute and combined into minutes since midnight (hour * 60 +
     * minute) only when saving.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * Only searched for on the TIMER path, so it stays null while a VALID_TIME window is being
     * added or edited.
     */
    private ConditionInfo validTimeInfo;

    /**
     * Configures the end wheels like the start wheels in initView and shows the end row; the
     * initial selection comes from endHour/endMinute, so callers set those first.
     */
    private void setupEndWheels(WheelView.WheelViewStyle style) {
        findViewById(R.id.ll_end_wheel).setVisibility(View.VISIBLE);
        findViewById(R.id.text_end).setVisibility(View.VISIBLE);
        endHourWheel = (WheelView) findViewById(R.id.end_time_hour);
        endMinuteWheel = (WheelView) findViewById(R.id.end_time_min);
        endHourWheel.setWheelAdapter(new RightWheelAdapter(context));
        endHourWheel.setSkin(WheelView.Skin.Holo);
        endHourWheel.setWheelData(hourData);
        endHourWheel.setWheelSize(3);
        endHourWheel.setExtraText("\u65f6",getResources().getColor(R.color.ios7_darkwhite),30, 0);
        endHourWheel.setStyle(style);
        endHourWheel.setLoop(true);
        endMinuteWheel.setWheelAdapter(new LeftWheelAdapter(context));
        endMinuteWheel.setSkin(WheelView.Skin.Holo);
        endMinuteWheel.setWheelData(minuteData);
        endMinuteWheel.setWheelSize(3);
        endMinuteWheel.setExtraText("\u5206",getResources().getColor(R.color.ios7_darkwhite),30, 0);
        endMinuteWheel.setStyle(style);
        endMinuteWheel.setLoop(true);
        endHourWheel.setSelection(endHour);
        endMinuteWheel.setSelection(endMinute);
        endHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                // The selected item is parsed as a decimal number; the short conversion is widened
                // straight back to int.
                endHour = Integer.valueOf((String)o).shortValue();
            }
        });
        endMinuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                endMinute = Integer.valueOf((String)o).shortValue();
            }
        });
    }

    @Override
    public void initView()
    {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        
        startHourWheel = (WheelView) findViewById(R.id.start_time_hour);
        startMinuteWheel = (WheelView) findViewById(R.id.start_time_min);

        mondayCheck = (CheckBox) findViewById(R.id.cb_monday);
        tuesdayCheck = (CheckBox) findViewById(R.id.cb_tuesday);
        wednesdayCheck = (CheckBox) findViewById(R.id.cb_wednesday);
        thursdayCheck = (CheckBox) findViewById(R.id.cb_thursday);
        fridayCheck = (CheckBox) findViewById(R.id.cb_friday);
        saturdayCheck = (CheckBox) findViewById(R.id.cb_satuarday);
        sundayCheck = (CheckBox) findViewById(R.id.cb_sunday);
        
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();  
        style.selectedTextColor = Color.BLACK;
        style.textColor = Color.GRAY;
        style.selectedTextSize = 20;
        hourData = TimeUtils.getHourList();
        minuteData = TimeUtils.getMinuteList();
        
        startHourWheel.setWheelAdapter(new RightWheelAdapter(context));
        startHourWheel.setSkin(WheelView.Skin.Holo);
        startHourWheel.setWheelData(hourData);
        startHourWheel.setWheelSize(3);
        startHourWheel.setExtraText("\u65f6", getResources().getColor(R.color.ios7_darkwhite), 30, 0);
        startHourWheel.setStyle(style);
        startHourWheel.setLoop(true);
        startMinuteWheel.setWheelAdapter(new LeftWheelAdapter(context));
        startMinuteWheel.setSkin(WheelView.Skin.Holo);
        startMinuteWheel.setWheelData(minuteData);
        startMinuteWheel.setWheelSize(3);
        startMinuteWheel.setExtraText("\u5206", getResources().getColor(R.color.ios7_darkwhite), 30, 0);
        startMinuteWheel.setStyle(style);
        startMinuteWheel.setLoop(true);
        // 添加模式，或是编辑模式
        isAddNew = getIntent().getBooleanExtra("isAddNew", true);
        // A missing isAddNew extra means add mode; there the type comes from the conDev extra,
        // TIMER staying TIMER and any other device type becoming VALID_TIME.
        if (isAddNew) {
            // 根据添加的不同条件类型，判定（条件类型）
            conditionType = ((ConditionDevInfo) getIntent().getParcelableExtra("conDev")).type == ConditionDevType.TIMER
                    ? ConditionType.TIMER : ConditionType.VALID_TIME;
        } else { // 编辑模式，得到要设置的条件类型
            // Edit mode takes its type from the condition being edited, and only edit mode shows
            // bnt_del and routes its clicks to onClick.
            conditionType = GlobalData.editConInfo.mType;
            Button button = (Button) findViewById(R.id.bnt_del);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        switch (conditionType)
        {
            case TIMER:
                ((TextView) findViewById(R.id.text_start)).setText(R.string.text_timer);

                // 获取到编程模式的有效时间段的条件
                for (ConditionInfo conditionInfo : GlobalData.macroFullInfo.mAdditions) {
                    // The loop does not break, so if several VALID_TIME additions exist the last
                    // one wins.
                    if (conditionInfo.mType == ConditionType.VALID_TIME) {
                        validTimeInfo = conditionInfo;
                    }
                }
                if (!isAddNew) {
                    // mTime is minutes since midnight; for example 615 gives 10:15.
                    startHour = GlobalData.editConInfo.mTime / 60;
                    startMinute = GlobalData.editConInfo.mTime % 60;
                } else {
                    // A new timer opens at the midpoint of the valid window so it starts inside
                    // it; with no window it stays at 00:00.
                    if (null != validTimeInfo) {
                        int begin = validTimeInfo.mBegin;
                        int end = validTimeInfo.mEnd;
                        int startTime;
                        // Wrapping example, 22:00 to 02:00: begin 1320 and end 120 give a
                        // half-length of (1440 - 1320 + 120) / 2 = 120, and (1320 + 120) % 1440 =
                        // 0, so the timer opens at 00:00.
                        if (begin > end) {
                            // the valid period wraps past midnight
                            startTime = (begin + (24 * 60 - begin + end) / 2) % (24 * 60);
                        } else {
                            // Example, 08:00 to 18:00: 480 + (1080 - 480) / 2 = 780, so the timer
                            // opens at 13:00.
                            startTime = begin + (end - begin) / 2;
                        }
                        startHour = startTime / 60;
                        startMinute = startTime % 60;
                    }
                }
                break;
            case VALID_TIME:
                if (!isAddNew) {
                    startHour = GlobalData.editConInfo.mBegin / 60;
                    startMinute = GlobalData.editConInfo.mBegin % 60;
                    endHour = GlobalData.editConInfo.mEnd / 60;
                    endMinute = GlobalData.editConInfo.mEnd % 60;
                } else {
                    // A new window opens at 00:00 (the start fields are still zero) through 23:59.
                    endHour = 23;
                    endMinute = 59;
                }
                setupEndWheels(style);
                break;
            default:
                break;
        }
        // For VALID_TIME in edit mode these come from mBegin; for TIMER, from mTime or the
        // midpoint above.
        startHourWheel.setSelection(startHour);
        startMinuteWheel.setSelection(startMinute);

        // These listeners are registered before restoreWeekChecks runs at the end of initView,
        // because weekMask is only rebuilt inside onCheckedChanged.
        mondayCheck.setOnCheckedChangeListener(this);
        tuesdayCheck.setOnCheckedChangeListener(this);
        wednesdayCheck.setOnCheckedChangeListener(this);
        thursdayCheck.setOnCheckedChangeListener(this);
        fridayCheck.setOnCheckedChangeListener(this);
        saturdayCheck.setOnCheckedChangeListener(this);
        sundayCheck.setOnCheckedChangeListener(this);

        startHourWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                startHour = Integer.valueOf((String)o).shortValue();
            }
        });

        startMinuteWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                startMinute = Integer.valueOf((String)o).shortValue();
            }
        });

        toolbar.setRightClick(new CommonToolbar.RightListener()
        {

            @Override
            public void rightClick()
            {

                switch (conditionType) {
                    case TIMER:
                        // The timer's minute of the day; for example 7:30 gives 450.
                        int currentTime = startHour * 60 + startMinute;
                        // A TIMER trigger already at the same minute blocks the save with a toast;
                        // an edited timer that keeps its own minute is not blocked by itself.
                        if (hasTimerAt(currentTime) && (isAddNew || GlobalData.editConInfo.mTime != currentTime)) {
                            ToastUtils.showResToast(context, R.string.text_condition_has_add);
                            return;
                        }
                        // With a valid window present, the timer must lie inside it;
                        // isTimeConflict has already shown its toast when it returns true.
                        if (null != validTimeInfo
                                && isTimeConflict(validTimeInfo.mBegin, validTimeInfo.mEnd, currentTime, true)) {
                            return;
                        }
                        if (isAddNew) {
                            // A new timer carries its minute and weekMask; begin and end stay 0,
                            // and it is appended to mTriggers.
                            ConditionInfo conInfo = new ConditionInfo(conditionType, "", 0, "", currentTime, weekMask, 0, 0, 0 , 0, SecurityModeType.NONE);
                            GlobalData.macroFullInfo.mTriggers.add(conInfo);
                        } else {
                            GlobalData.editConInfo.mWeek = weekMask;
                            GlobalData.editConInfo.mTime = currentTime;
                        }
                        break;
                    default:
                        if (startHour * 60 + startMinute == endHour * 60 + endMinute) {
                            ToastUtils.showResToast(context, R.string.text_start_end_not_equality);
                            return;
                        }
                        // Window bounds in minutes since midnight; start greater than end means
                        // the window wraps past midnight.
                        int start = startHour * 60 + startMinute;
                        int end = endHour * 60 + endMinute;
                        // Every existing TIMER trigger must fall inside the new window; the first
                        // one outside shows its toast and the save is aborted with nothing
                        // written.
                        for (ConditionInfo info : GlobalData.macroFullInfo.mTriggers) {
                            if (info.mType == ConditionType.TIMER && isTimeConflict(start, end, info.mTime, false)) {
                                return;
                            }
                        }
                        if (isAddNew) {
                            // A new window is appended to mAdditions rather than mTriggers, with
                            // time 0 and its begin and end in minutes.
                            ConditionInfo conInfo = new ConditionInfo(conditionType, "", 0, "", 0, weekMask, start, end, 0 , 0, SecurityModeType.NONE);
                            GlobalData.macroFullInfo.mAdditions.add(conInfo);
                        } else {
                            GlobalData.editConInfo.mWeek = weekMask;
                            GlobalData.editConInfo.mBegin = startHour * 60 + startMinute;
                            GlobalData.editConInfo.mEnd = endHour * 60 + endMinute;
                        }
                        break;
                }
                // validTimeInfo is only set on the TIMER path, so saving a timer also copies its
                // days onto the macro's valid window.
                if (null != validTimeInfo) {
                    validTimeInfo.mWeek = weekMask;
                }
                // 11 marks a save; the delete confirmation in onClick uses 12.
                setResult(11);
                finish();
            }
        });
        // Edit mode restores the stored mask; a new condition copies the valid window's days, or
        // all seven bits, 0x7f = 1 + 2 + 4 + 8 + 16 + 32 + 64, when there is no window.
        if (!isAddNew) {
            if (null != GlobalData.editConInfo) {
                restoreWeekChecks((byte) GlobalData.editConInfo.mWeek);
            }
        } else {
            if (null != validTimeInfo) {
                restoreWeekChecks((byte) validTimeInfo.mWeek);
            } else {
                restoreWeekChecks((byte) 0x7f);
            }
        }
    }

    /**
     * Returns true, after showing a toast, when compareTime lies outside start..end with both ends
     * inclusive. When start > end the window wraps past midnight and covers [start, 1440) plus [0,
     * end]; for 1320..120 the time 60 passes but 600 fails both tests and conflicts. compareWeek
     * only picks the toast text.
     */
    private boolean isTimeConflict(int start, int end, int compareTime, boolean compareWeek) {
        if (start > end) {
            if (compareTime < start || compareTime >= (24 * 60)) {
                if (compareTime < 0 || compareTime > end) {
                    showConflictToast(compareWeek, compareTime);
                    return true;
                }
            }
        } else {
            if (compareTime < start || compareTime > end) {
                showConflictToast(compareWeek, compareTime);
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan of the macro's triggers for a TIMER at exactly time minutes; other trigger
     * types at the same value are ignored.
     */
    private boolean hasTimerAt(int time) {
        for (ConditionInfo info : GlobalData.macroFullInfo.mTriggers) {
            if (info.mType == ConditionType.TIMER && info.mTime == time) {
                return true;
            }
        }
        return false;
    }

    /**
     * The compareWeek branch builds the message from validTimeInfo's bounds, so it needs
     * validTimeInfo to be non-null, as it is at the TIMER save; the other branch reports
     * compareTime itself.
     */
    private void showConflictToast(boolean compareWeek, int compareTime) {
        StringBuilder info = new StringBuilder();
        if (compareWeek) {
            info.append(getResources().getString(R.string.text_current_time));
            info.append(TimeUtils.formatMinutes(validTimeInfo.mBegin));
            info.append("~");
            info.append(TimeUtils.formatMinutes(validTimeInfo.mEnd));
            info.append(getResources().getString(R.string.text_confict));
        } else {
            info.append(getResources().getString(R.string.text_timer_time));
            info.append(TimeUtils.formatMinutes(compareTime));
            info.append(getResources().getString(R.string.text_not_include));
        }
        ToastUtils.showTextToast(context, info.toString());
    }

    /**
     * Updates the changed day's bit and then rebuilds weekMask. If weekMask equals the unchecked
     * day's own bit, that day was the only one selected, so the box is checked again and its bit
     * kept. This stops the last selected day from being cleared. The re-check calls this listener
     * again, which sees the same mask and changes nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        switch (buttonView.getId())
        {
            case R.id.cb_monday:
                if (weekMask == 0x01)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        mondayBit = 0x01;
                    }
                    else
                    {
                        mondayBit = 0;
                    }
                }
                break;
            case R.id.cb_tuesday:
                if (weekMask == 0x02)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        tuesdayBit = 0x02;
                    }
                    else
                    {
                        tuesdayBit = 0;
                    }
                }
                break;
            case R.id.cb_wednesday:
                if (weekMask == 0x04)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        wednesdayBit = 0x04;
                    }
                    else
                    {
                        wednesdayBit = 0;
                    }
                }
                break;
            case R.id.cb_thursday:
                if (weekMask == 0x08)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        thursdayBit = 0x08;
                    }
                    else
                    {
                        thursdayBit = 0;
                    }
                }
                break;
            case R.id.cb_friday:
                if (weekMask == 0x10)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        fridayBit = 0x10;
                    }
                    else
                    {
                        fridayBit = 0;
                    }
                }
                break;
            case R.id.cb_satuarday:
                if (weekMask == 0x20)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        saturdayBit = 0x20;
                    }
                    else
                    {
                        saturdayBit = 0;
                    }
                }
                break;
            case R.id.cb_sunday:
                if (weekMask == 0x40)
                {
                    buttonView.setChecked(true);
                }
                else
                {
                    if (isChecked)
                    {
                        sundayBit = 0x40;
                    }
                    else
                    {
                        sundayBit = 0;
                    }
                }
                break;
            default:
                break;
        }
       // The bits are distinct powers of two, so adding them gives the same result as OR-ing them.
       weekMask = mondayBit + tuesdayBit + wednesdayBit + thursdayBit
                    + fridayBit + saturdayBit + sundayBit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every view lookup there depends on it.
        setContentView(R.layout.auto_scene_base_info_set_layout);
        initView();
    }
    
    /**
     * Posts the restore to handler with a 150 ms delay, handing the mask and the seven boxes to
     * TimeUtils.setWeekChecks. A byte holds every mask value up to 0x7f.
     */
    private void restoreWeekChecks(final byte mask)
    {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                TimeUtils.setWeekChecks(mask, context, mondayCheck, tuesdayCheck,
                        wednesdayCheck, thursdayCheck, fridayCheck,
                        saturdayCheck, sundayCheck);
            }
        }, 150);
    }

    /**
     * Only registered on bnt_del, which is shown in edit mode; it asks for confirmation and only
     * the confirm button ends the screen with result 12.
     */
    @Override
    public void onClick(View v) {
        DialogUtils.showWarningOrTipDialog(context, R.string.text_confirm_del_con, DialogType.Common,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        setResult(12);
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
