/*
 * Quick-control dialog of an indoor unit on a central air-conditioning gateway: its state (on or
 * off, set temperature, mode, fan speed, room temperature) and buttons for power, temperature
 * down and up, mode and fan speed. Commands go through airConHandle to the gateway (the AC_MANAGE
 * hub sharing the unit's md5) for this unit, as the unit's remote page sends them. State
 * broadcasts redraw it. The heating and fresh-air dialog is built on it.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.AirConModeType;
import com.gl.AirConSpeedType;
import com.gl.AirConState;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;

/**
 * Each button carries an integer tag, and onClick passes that tag and freshly read state to
 * control. A subclass that overrides addButtons must also override control so the two agree on
 * what each tag means.
 */
public class CenterAirControlWidgetActivity extends BaseActivity {
    /**
     * This is indexed by the AirConModeType ordinal in describe, so its order (cool, heat, dry,
     * fan) follows that enum.
     */
    private static final int[] MODE_NAMES = {R.string.text_ac_mode_cold, R.string.text_ac_mode_heat,
            R.string.text_ac_mode_clearwet, R.string.text_ac_mode_wind};
    /**
     * This is indexed by the speed ordinal (high, mid, low); it is protected because the fresh-air
     * dialog reuses it for its fan speed.
     */
    protected static final int[] SPEED_NAMES = {R.string.text_wind_speed_high, R.string.text_mid_level, R.string.text_wind_speed_low};

    private TextView stateText;
    private LinearLayout buttonLayout;
    /** The gateway the unit hangs on. */
    protected DeviceInfo acDevice;
    /** The unit commands address. */
    protected final ArrayList<DeviceInfo> hostList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_single_control);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.item_icon)).setImageDrawable(DeviceUtils.getDeviceIcon(this, GlobalData.editHost));
        ((TextView) findViewById(R.id.item_name)).setText(GlobalData.editHost.mName);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        stateText = findViewById(R.id.widget_state);
        buttonLayout = findViewById(R.id.ll_widget_buttons);
        // The first SYLAREX device of type AC_MANAGE whose md5 equals the unit's becomes the
        // gateway; if nothing matches, acDevice stays null.
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX && DeviceUtils.getSylarexType(device.mSubType) == SylarexType.AC_MANAGE
                    && device.mMd5.equals(GlobalData.editHost.mMd5)) {
                acDevice = device;
                break;
            }
        }
        // The unit is added before addButtons and refreshState, so any tap already has its target.
        hostList.add(GlobalData.editHost);
        addButtons();
        refreshState();
    }

    /**
     * Adds the command buttons; a button's tag is the command number passed to control.
     */
    protected void addButtons() {
        // Tags 1 to 5 stand for power, temperature down, temperature up, mode and fan speed,
        // matching the cases in control.
        addButton(R.string.text_irlib_label_switch, 1);
        addButton(R.string.text_tem_down, 2);
        addButton(R.string.text_tem_up, 3);
        addButton(R.string.text_irlib_label_model, 4);
        addButton(R.string.text_irlib_label_manual_wind_speed, 5);
    }

    protected void addButton(int textRes, int command) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setTag(command);
        // A width of 0 with weight 1 gives each button an equal share of the row: five buttons get
        // a fifth each.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Five keys share the row: without side padding each word has the key's width, whole on its key.
        button.setPadding(0, button.getPaddingTop(), 0, button.getPaddingBottom());
        button.setOnClickListener(this);
        buttonLayout.addView(button);
    }

    /**
     * Sends one command, starting from the unit's present state.
     */
    protected void control(int command, AirConState state) {
        String homeId = GlobalData.currentHome.mHomeId;
        switch (command) {
            case 1:
                // Power is toggled by sending the opposite of the state last reported.
                GlobalData.soLib.airConHandle.airConPower(homeId, acDevice.mDeviceId, hostList, !state.mPower);
                break;
            case 2:
                // The set temperature is kept between 16 and 30: at 16 a down tap sends nothing,
                // while at 25 it sends 24.
                if (state.mAirConTemperature > 16) {
                    GlobalData.soLib.airConHandle.airConTemperature(homeId, acDevice.mDeviceId, hostList, (byte) (state.mAirConTemperature - 1));
                }
                break;
            case 3:
                if (state.mAirConTemperature < 30) {
                    GlobalData.soLib.airConHandle.airConTemperature(homeId, acDevice.mDeviceId, hostList, (byte) (state.mAirConTemperature + 1));
                }
                break;
            case 4:
                AirConModeType[] modes = AirConModeType.values();
                // The mode steps to the next enum value and wraps around: with n values, ordinal
                // n-1 goes to (n-1+1) % n = 0.
                GlobalData.soLib.airConHandle.airConMode(homeId, acDevice.mDeviceId, hostList, modes[(state.mAirConMode.ordinal() + 1) % modes.length]);
                break;
            // Tag 5, and any other tag, cycles the fan speed in the same wrapping way.
            default:
                AirConSpeedType[] speeds = AirConSpeedType.values();
                GlobalData.soLib.airConHandle.airConSpeed(homeId, acDevice.mDeviceId, hostList, speeds[(state.mAirConSpeed.ordinal() + 1) % speeds.length]);
                break;
        }
    }

    protected String describe(AirConState state) {
        // This gives two lines: power, set temperature, mode and speed on the first, then the room
        // temperature on the second.
        return getString(state.mPower ? R.string.text_on : R.string.text_off) + "  "
                + state.mAirConTemperature + "℃  " + getString(MODE_NAMES[state.mAirConMode.ordinal()]) + "  "
                + getString(SPEED_NAMES[state.mAirConSpeed.ordinal()]) + "\n"
                + getString(R.string.text_room_temp) + ": " + state.mRoomTemperature + "℃";
    }

    private void refreshState() {
        AirConState state = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // An offline unit shows only the offline text instead of its last values.
        stateText.setText(state.mOnline == DevConnectState.OFFLINE ? getString(R.string.text_offline) : describe(state));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            DeviceUtils.openDeviceDetail(this, false);
            finish();
            return;
        }
        // The state is read again at tap time, so toggles and steps start from the newest report;
        // while the unit is offline a tap sends nothing and shows a toast.
        AirConState state = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        if (state.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.showToast(context, R.string.text_dev_offline);
            return;
        }
        // The tag was boxed from the int given to addButton, so the cast gets the command number
        // back.
        control((Integer) v.getTag(), state);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Either state broadcast redraws the text; only a failed control shows a toast.
        if ("deviceStateCtrlFail".equals(intent.getAction())) {
            ToastUtils.showToast(context, R.string.text_operate_fail);
        } else {
            refreshState();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The closing animation is set right after finish so it replaces the default transition.
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);
    }
}
