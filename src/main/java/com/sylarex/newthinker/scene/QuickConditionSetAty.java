/*
 * Builds a quick automatic-scene trigger from door or motion sensors. The screen lists sensors of
 * one slave type and lets the user tick any number of them. It then asks for either a valid time
 * window or a delay, depending on the scene icon already stored in GlobalData.macroFullInfo.
 * onCreate reads the sensor kind from the intent before calling initView, which chooses the title,
 * tip and time mode. The time pickers report back through the TimeSelectListener callbacks, and
 * the toolbar's right button (rightClick) turns every ticked sensor into a DEVICE trigger on the
 * shared macro and moves on to Fb1ListChooseAty.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.action.Fb1ListChooseAty;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.DeviceAllInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomTimeWheelDialog;
import com.sylarex.newthinker.view.CustomValidTimeWheelDialog;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceMainType;
import com.gl.SecurityModeType;
import com.gl.SlaveType;
import com.queeclink.home.R;

import listener.TimeSelectListener;

import java.util.ArrayList;
import java.util.List;

public class QuickConditionSetAty extends BaseActivity implements CommonToolbar.RightListener, TimeSelectListener {
    private CommonToolbar toolbar;
    private TextView tipText;
    private RecyclerView chooseList;
    /**
     * Sensors offered for selection. The adapter shows this same list and each entry's isChoose
     * flag is toggled in place, so rightClick reads the selections straight from it.
     */
    private List<DeviceAllInfo> devices;
    private TextView timeText;
    private TextView timeTitleText;
    private CommonAdapter adapter;
    /**
     * Chosen in onCreate from the intent flag, and it must be set before initView looks up
     * devices.
     */
    private SlaveType slaveType;
    /**
     * True for door sensors, false for motion sensors; here it only picks which no-device tip is
     * shown.
     */
    private boolean isDoorSensor;
    /**
     * True when the scene icon calls for a delay (26 or 27) rather than a valid-time window. It
     * selects the picker in onClick and decides whether rightClick adds the VALID_TIME condition.
     */
    private boolean isContinueTime;
    /**
     * Valid window as minutes since midnight, e.g. 07:30 gives 7 * 60 + 30 = 450. The default
     * range 0..1439 covers 00:00 to 23:59.
     */
    private int startMinute;
    private int endMinute;
    /**
     * Delay in minutes from the delay picker, passed into each DEVICE trigger for icon 26 and the
     * default branch. It stays 0 if the user never opens the picker.
     */
    private int delayMinute = 0;


    @Override
    public void initView() {
        ((ViewStub) findViewById(R.id.slave_con)).inflate();
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        tipText = findViewById(R.id.choose_tip);
        chooseList = findViewById(R.id.choose_list);
        // The returned list backs both the adapter and the selection step, so an empty result
        // switches the screen to the no-device state below.
        devices = SceneUtils.getDeviceList(context, false, DeviceMainType.SLAVE, slaveType);
        if (devices.size() == 0) {
            // 未找到设备提示
            toolbar.setRightTextVisible(false);
            // The title still depends on the scene icon stored on the shared macro; icons outside
            // 24..27 keep the layout's default title.
            switch (GlobalData.macroFullInfo.mIcon) {
                case 24:
                    toolbar.setMainTitle(R.string.text_open_door_light);
                    break;
                case 25:
                    toolbar.setMainTitle(R.string.text_has_people_light);
                    break;
                case 26:
                    toolbar.setMainTitle(R.string.text_no_people_lightoff);
                    break;
                case 27:
                    toolbar.setMainTitle(R.string.text_open_door_airoff);
                    break;
                default:
                    break;
            }
            if (isDoorSensor) {
                tipText.setText(R.string.text_no_door_siner);
            } else {
                tipText.setText(R.string.text_no_ir_siner);
            }
        } else {
            // 找到设备，提示可设置条件
            toolbar.setRightText(getResources().getString(R.string.text_next));
            ((ViewStub) findViewById(R.id.vs_continue_time)).inflate();
            timeText = findViewById(R.id.text_time);
            timeTitleText = findViewById(R.id.text_time_title);
            switch (GlobalData.macroFullInfo.mIcon) {
                case 24:
                    toolbar.setMainTitle(R.string.text_open_door_light);
                    // Icons 24 and 25 use a valid-time window, preset to the whole day so the
                    // trigger applies at any hour until the user narrows it.
                    isContinueTime = false;
                    tipText.setText(R.string.text_door_sensor_tip1);
                    timeTitleText.setText(R.string.text_valid_time);
                    timeText.setText("00:00~23:59");
                    startMinute = 0;
                    endMinute = 1439;
                    break;
                case 25:
                    toolbar.setMainTitle(R.string.text_has_people_light);
                    isContinueTime = false;
                    tipText.setText(R.string.text_ir_sensor_tip1);
                    timeTitleText.setText(R.string.text_valid_time);
                    timeText.setText("00:00~23:59");
                    startMinute = 0;
                    endMinute = 1439;
                    break;
                case 26:
                    toolbar.setMainTitle(R.string.text_no_people_lightoff);
                    // Icons 26 and 27 use a delay instead, and the label starts at zero minutes to
                    // match delayMinute's initial value.
                    isContinueTime = true;
                    tipText.setText(R.string.text_ir_sensor_tip2);
                    timeTitleText.setText(R.string.text_continue_time);
                    timeText.setText("0" + getResources().getString(R.string.text_min_after));
                    break;
                case 27:
                    toolbar.setMainTitle(R.string.text_open_door_airoff);
                    isContinueTime = true;
                    tipText.setText(R.string.text_door_sensor_tip2);
                    timeTitleText.setText(R.string.text_continue_time);
                    timeText.setText("0" + getResources().getString(R.string.text_min_after));
                    break;
                default:
                    break;
            }
            // Routes taps on the time row to this activity's onClick.
            findViewById(R.id.ll_continue_time).setOnClickListener(this);
        }

        // Each row shows the sensor's icon, name and room, with a filled or empty circle
        // reflecting isChoose.
        adapter = new CommonAdapter<DeviceAllInfo>(context, R.layout.dev_info_list_item, devices) {

            @Override
            public void convert(ViewHolder holder, DeviceAllInfo deviceInfo, int position) {
                holder.setBackgroundRes(R.id.item_icon, deviceInfo.drawable);
                String room = deviceInfo.room;
                holder.setText(R.id.dev_type, deviceInfo.dev.mName);
                holder.setText(R.id.dev_room, "(" + room + ")");
                // The dev_name field is always left blank; the device name goes into dev_type
                // instead.
                holder.setText(R.id.dev_name, "");
                if (deviceInfo.isChoose) {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_sel);
                } else {
                    holder.setBackgroundRes(R.id.selected_icon, R.drawable.sence_yuanquan_normal);
                }
            }

        };
        chooseList.setLayoutManager(new LinearLayoutManager(context));
        chooseList.setAdapter(adapter);
        chooseList.addOnItemTouchListener(new RecyclerItemTouchListener(context, chooseList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap flips the flag on the shared list entry, so tapping twice deselects. The
                // whole list is redrawn to refresh the circle.
                devices.get(position).isChoose = !devices.get(position).isChoose;
                adapter.notifyDataSetChanged();
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_continue_time:     // 条件时间设置
                if (isContinueTime) {
                    // Delay mode opens the single-value wheel, whose result arrives in
                    // the three-value onTimeSelected. Window mode opens the start/end
                    // wheel, answered by the four-value onTimeSelected.
                    new CustomTimeWheelDialog.Builder().create(context, true, this, true, context.getString(R.string.text_time_start));
                } else {
                    new CustomValidTimeWheelDialog.Builder().create(context, this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_set_aty_layout);
        // A missing extra defaults to true, which selects the door sensor.
        isDoorSensor = getIntent().getBooleanExtra("slaveType", true);
        if (isDoorSensor) {
            slaveType = SlaveType.DOOR_SENSOR;
        } else {
            slaveType = SlaveType.MOTION_SENSOR;
        }
        // initView runs last because it depends on isDoorSensor and slaveType, which are set just
        // above.
        initView();
    }

    @Override
    public void rightClick() {
        // Collects the ticked sensors; at least one is required before anything is written to the
        // shared macro.
        List<DeviceAllInfo> tempList = new ArrayList<>();
        for (DeviceAllInfo deviceInfo : devices) {
            if (deviceInfo.isChoose) {
                tempList.add(deviceInfo);
            }
        }
        if (tempList.size() == 0) {
            ToastUtils.showToast(context, R.string.text_please_choose_dev);
            return;
        }
        // Shared across all selected sensors, so only one VALID_TIME condition is built however
        // many sensors are ticked.
        ConditionInfo validTimeCondition = null;
        for (DeviceAllInfo deviceInfo : tempList) {
            ConditionInfo conditionInfo = null;
            // The icon decides the trigger. Icons 24, 25 and the default branch pass true to
            // getDoorMotionValueString, while 26 passes false. Icon 26 and the default branch
            // carry delayMinute; 24 and 25 carry none.
            switch (GlobalData.macroFullInfo.mIcon) {
                case 24:    // 开门开灯
                    conditionInfo = new ConditionInfo(
                            ConditionType.DEVICE, deviceInfo.dev.mMd5, deviceInfo.dev.mSubId,
                                    GlobalData.soLib.conditionUtil.getDoorMotionValueString(true),
                            0, 0,
                            0, 0, 0, 0,
                            SecurityModeType.NONE);
                    if (validTimeCondition == null) {
                        // 开门状态时间只需设置一次
                        validTimeCondition = new ConditionInfo(
                                ConditionType.VALID_TIME, "", 0, "", 0, 127,
                                startMinute, endMinute, 0, 0, SecurityModeType.NONE);
                    }
                    break;
                case 25:    // 有人开灯
                    conditionInfo = new ConditionInfo(
                            ConditionType.DEVICE, deviceInfo.dev.mMd5, deviceInfo.dev.mSubId,
                                    GlobalData.soLib.conditionUtil.getDoorMotionValueString(true),
                            0, 0,
                            0, 0, 0, 0,
                            SecurityModeType.NONE);
                    if (validTimeCondition == null) {
                        validTimeCondition = new ConditionInfo(
                                ConditionType.VALID_TIME, "", 0, "", 0, 127,
                                startMinute, endMinute, 0, 0, SecurityModeType.NONE);
                    }
                    break;
                case 26:    // 无人关灯
                    conditionInfo = new ConditionInfo(
                            ConditionType.DEVICE, deviceInfo.dev.mMd5, deviceInfo.dev.mSubId,
                                    GlobalData.soLib.conditionUtil.getDoorMotionValueString(false),
                            0, 0,
                            0, 0, delayMinute, 0,
                            SecurityModeType.NONE);
                    break;
                default:    // 开门关空调
                    conditionInfo = new ConditionInfo(
                            ConditionType.DEVICE, deviceInfo.dev.mMd5, deviceInfo.dev.mSubId,
                                    GlobalData.soLib.conditionUtil.getDoorMotionValueString(true),
                            0, 0,
                            0, 0, delayMinute, 0,
                            SecurityModeType.NONE);
                    break;
            }
            // Triggers are appended to whatever the shared macro already holds, not replaced.
            GlobalData.macroFullInfo.mTriggers.add(conditionInfo);
        }
        // Marks the macro as automatic before handing it to the next screen.
        GlobalData.macroFullInfo.mAutoOn = true;
        // Only window mode adds the time condition. For example, two sensors on icon 24 give the
        // macro two DEVICE triggers and one VALID_TIME addition.
        if (!isContinueTime) {
            // 存在触发时间，需加入
            GlobalData.macroFullInfo.mAdditions.add(validTimeCondition);
        }
        startActivity(new Intent(context, Fb1ListChooseAty.class));
        // Finishing removes this screen from the back stack, so Back from the next step does not
        // return here.
        finish();
    }

    @Override
    public void onTimeSelected(String startHour, String startMinute, String endHour, String endMinute) {
        // The pickers return strings; e.g. 08 and 30 give 8 * 60 + 30 = 510. The label shows the
        // strings as given, without reformatting.
        this.startMinute = Integer.valueOf(startHour) * 60 + Integer.valueOf(startMinute);
        this.endMinute = Integer.valueOf(endHour) * 60 + Integer.valueOf(endMinute);
        timeText.setText(startHour + ":" + startMinute + "~" + endHour + ":" + endMinute);
    }

    @Override
    public void onTimeSelected(String first, String second, String third) {
        // Only the middle wheel value is used as the minute count; first and third are
        // ignored.
        int time = Integer.valueOf(second);
        delayMinute = time;
        StringBuilder timeStr = new StringBuilder();
        // For 5 the label reads 5 followed by the minute and after strings. For 0 both parts are
        // skipped and the label is left empty.
        if (time != 0) {
            timeStr.append(time + "");
            timeStr.append(getResources().getString(R.string.text_minute));
        }
        if (time != 0) {
            timeStr.append(getResources().getString(R.string.text_after));
        }
        timeText.setText(timeStr.toString());
    }
}
