/*
 * Quick-control dialog of floor heating or fresh air on a central air-conditioning gateway.
 * Floor heating: on or off, set and sensed temperature and frost protection, with buttons for
 * power, frost protection and temperature down and up (5 to 90 degrees). Fresh air: on or off,
 * mode, fan speed, PM2.5 and VOC, with buttons for power, fan speed and mode.
 */
package com.sylarex.newthinker.home.widget;

import android.widget.LinearLayout;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.AirConSpeedType;
import com.gl.AirConState;
import com.gl.AirConSubType;
import com.gl.FreshModeType;
import com.queeclink.home.R;

/**
 * This keeps the parent's layout, gateway lookup and tap flow and replaces three hooks: the
 * buttons, the commands behind the tags and the state text. All three branch on the same subtype.
 */
public class CenterHeatingWidgetActivity extends CenterAirControlWidgetActivity {
    /**
     * This is indexed by the FreshModeType ordinal in describe; its six entries follow that enum's
     * order.
     */
    private static final int[] FRESH_MODE_NAMES = {R.string.text_ac_mode_auto, R.string.text_change_of_air,
            R.string.text_smart_air, R.string.text_exhaust_air, R.string.text_strong_air, R.string.text_power_save};

    private boolean isHeating() {
        // The subtype is read from editHost on every call; any subtype other than
        // UNDERFLOOR_HEATING is treated as fresh air.
        return AirConSubType.values()[GlobalData.editHost.mSubType] == AirConSubType.UNDERFLOOR_HEATING;
    }

    @Override
    protected void addButtons() {
        addButton(R.string.text_irlib_label_switch, 1);
        if (isHeating()) {
            addButton(R.string.text_frost_protection, 2);
            // "Protection" is wider than a quarter of the row: its key takes one and a half shares, each word whole on its key.
            ((LinearLayout.LayoutParams) ((LinearLayout) findViewById(R.id.ll_widget_buttons)).getChildAt(1).getLayoutParams()).weight = 1.5f;
            addButton(R.string.text_tem_down, 3);
            addButton(R.string.text_tem_up, 4);
        } else {
            addButton(R.string.text_irlib_label_manual_wind_speed, 2);
            // For fresh air, tag 1 is power, 2 is fan speed and 3 is mode; mode falls to the
            // default case in control.
            addButton(R.string.text_irlib_label_model, 3);
        }
    }

    @Override
    protected void control(int command, AirConState state) {
        String homeId = GlobalData.currentHome.mHomeId;
        if (isHeating()) {
            switch (command) {
                case 1:
                    GlobalData.soLib.airConHandle.heatingPower(homeId, acDevice.mDeviceId, hostList, !state.mPower);
                    break;
                case 2:
                    GlobalData.soLib.airConHandle.heatingFrostProtection(homeId, acDevice.mDeviceId, hostList, !state.mHeatingFrostProtection);
                    break;
                case 3:
                    // The heating setpoint is kept within 5 to 90: at 5 a down tap sends nothing,
                    // while at 20 it sends 19.
                    if (state.mHeatingTemperature > 5) {
                        GlobalData.soLib.airConHandle.heatingTemperature(homeId, acDevice.mDeviceId, hostList, (byte) (state.mHeatingTemperature - 1));
                    }
                    break;
                default:
                    if (state.mHeatingTemperature < 90) {
                        GlobalData.soLib.airConHandle.heatingTemperature(homeId, acDevice.mDeviceId, hostList, (byte) (state.mHeatingTemperature + 1));
                    }
                    break;
            }
        } else {
            switch (command) {
                case 1:
                    GlobalData.soLib.airConHandle.freshPower(homeId, acDevice.mDeviceId, hostList, !state.mPower);
                    break;
                case 2:
                    AirConSpeedType[] speeds = AirConSpeedType.values();
                    // The fresh-air speed uses mFreshSpeed, not the air-conditioner speed, and
                    // wraps from the last value back to the first.
                    GlobalData.soLib.airConHandle.freshSpeed(homeId, acDevice.mDeviceId, hostList, speeds[(state.mFreshSpeed.ordinal() + 1) % speeds.length]);
                    break;
                default:
                    FreshModeType[] modes = FreshModeType.values();
                    // Tag 3, and any other tag, steps the fresh-air mode with the same
                    // wrap-around.
                    GlobalData.soLib.airConHandle.freshMode(homeId, acDevice.mDeviceId, hostList, modes[(state.mFreshMode.ordinal() + 1) % modes.length]);
                    break;
            }
        }
    }

    @Override
    protected String describe(AirConState state) {
        String power = getString(state.mPower ? R.string.text_on : R.string.text_off);
        if (isHeating()) {
            // Heating shows power and set temperature on the first line, then the sensed
            // temperature and frost protection on the second.
            return power + "  " + state.mHeatingTemperature + "℃\n"
                    + getString(R.string.text_sensor_temperature) + ": " + state.mHeatingDetectTemperature + "℃  "
                    + getString(R.string.text_frost_protection) + ": " + getString(state.mHeatingFrostProtection ? R.string.text_on : R.string.text_off);
        }
        // The fan speed label comes from the parent's SPEED_NAMES, indexed by the fresh-air speed
        // ordinal.
        return power + "  " + getString(FRESH_MODE_NAMES[state.mFreshMode.ordinal()]) + "  "
                + getString(SPEED_NAMES[state.mFreshSpeed.ordinal()]) + "\nPM2.5: " + state.mFreshPM25 + "  VOC: " + state.mFreshVOC;
    }
}
