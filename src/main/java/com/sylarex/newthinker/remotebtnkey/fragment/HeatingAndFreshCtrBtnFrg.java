/*
 * Drives a single heating or fresh-air controller from a button panel, branching throughout on
 * GlobalData.editHost.mSubType: 3 selects the heating layout and commands, and any other value
 * selects the fresh-air ones. setupView wires the buttons, stores the matching AC_MANAGE device in
 * acDevice and builds hostList, and both must be in place before any click reaches controlAirCon.
 * Each click reads the current AirConState, derives the next value from it and sends one command
 * through airConHandle with hostList. initData separately reads the state for editHost and writes
 * the temperature, the two status lines, the wind speed and the mode into the views bound in
 * setupView.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.AirConSpeedType;
import com.gl.AirConState;
import com.gl.AirConSubType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.FreshModeType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class HeatingAndFreshCtrBtnFrg extends BaseFragment {
    private TextView tempText, modeText;
    private TextView tempPmText, protectVocText;
    private ImageView windSpeedImage;
    /**
     * Device whose mDeviceId addresses every control command; it is set only by findAcDevice.
     */
    private DeviceInfo acDevice;
    /**
     * Holds just GlobalData.editHost. It is built in setupView and passed as the host list to
     * every airConHandle command.
     */
    private ArrayList hostList;
    /**
     * Title bar supplied by the one-argument constructor; setupView writes the host name into it.
     */
    private CommonToolbar toolbar;

    public HeatingAndFreshCtrBtnFrg() {
    }

    public HeatingAndFreshCtrBtnFrg(CommonToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.slave_heating_ctr_btn_layout, null);
    }

    /**
     * Scans every device in the current home and keeps the first SYLAREX device whose subtype
     * maps to AC_MANAGE and whose mMd5 equals editHost's. If nothing matches, acDevice keeps its
     * previous value.
     */
    private void findAcDevice() {
        ArrayList<DeviceInfo> deviceInfos = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo device : deviceInfos) {
            if (device.mMainType == DeviceMainType.SYLAREX) {
                SylarexType type = DeviceUtils.getSylarexType(device.mSubType);
                if (type == SylarexType.AC_MANAGE) {
                    if (device.mMd5.equals(GlobalData.editHost.mMd5)) {
                        acDevice = device;
                        return;
                    }
                }
            }
        }
    }

    // type: 1 power, 2 frost protection / fan speed, 3 temperature up / mode, other temperature down
    private void controlAirCon(int type) {
        // State is read again on every click, so each toggle or step starts from the controller's
        // latest reported values rather than from what the screen shows.
        AirConState info = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId,
                acDevice.mDeviceId);
        // Subtype 3 takes the heating commands and any other subtype takes the fresh-air commands.
        // In the fresh-air switch, types 3 and 4 both fall to the default and cycle the mode.
        if (GlobalData.editHost.mSubType == AirConSubType.UNDERFLOOR_HEATING.ordinal()) {
            switch (type) {
                case 1:
                    Log.e("HeatingAndFreshCtr", " power:" + !info.mPower);
                    // Power is toggled by sending the opposite of the reported mPower, so a press
                    // while the state reads off sends on.
                    GlobalData.soLib.airConHandle.heatingPower(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, !info.mPower);
                    break;
                case 2:
                    // Frost protection follows the same toggle pattern: the negated current flag
                    // is sent.
                    GlobalData.soLib.airConHandle.heatingFrostProtection(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, !info.mHeatingFrostProtection);
                    break;
                case 3:
                    // Raises the setpoint by one only while it is below 90, which caps it at 90:
                    // 89 sends 90, and at 90 nothing is sent.
                    if (info.mHeatingTemperature < 90) {
                        info.mHeatingTemperature += 1;
                        GlobalData.soLib.airConHandle.heatingTemperature(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, (byte) info.mHeatingTemperature);
                    }
                    break;
                default:
                    // Lowers the setpoint by one only while it is above 5: 6 sends 5, and at 5 no
                    // command goes out.
                    if (info.mHeatingTemperature > 5) {
                        info.mHeatingTemperature -= 1;
                        GlobalData.soLib.airConHandle.heatingTemperature(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, (byte) info.mHeatingTemperature);
                    }
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    GlobalData.soLib.airConHandle.freshPower(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, !info.mPower);
                    break;
                case 2:
                    // Steps the fan speed through the first three AirConSpeedType ordinals: 0 goes
                    // to 1, 1 goes to 2, and 2 wraps back to 0.
                    int index = info.mFreshSpeed.ordinal();
                    if (index != 2) {
                        index += 1;
                    } else {
                        index = 0;
                    }
                    GlobalData.soLib.airConHandle.freshSpeed(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, AirConSpeedType.values()[index]);
                    break;
                default:
                    // Cycles the mode through FreshModeType ordinals 0 to 5. For example, ordinal
                    // 4 sends 5 and ordinal 5 wraps to 0.
                    index = info.mFreshMode.ordinal();
                    if (index != 5) {
                        index += 1;
                    } else {
                        index = 0;
                    }
                    GlobalData.soLib.airConHandle.freshMode(GlobalData.currentHome.mHomeId, acDevice.mDeviceId, hostList, FreshModeType.values()[index]);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        // Rebuilds every label from the state of editHost. tempLine becomes the temperature line
        // and tempPmLine and protectVocLine the two status lines, while tempPmLabel and
        // protectVocLabel keep their label text so that the value part can be coloured afterwards.
        AirConState info = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        StringBuilder tempLine = new StringBuilder();
        StringBuilder tempPmLine = new StringBuilder();
        StringBuilder protectVocLine = new StringBuilder();

        tempLine.append(getString(R.string.text_irlib_temperature));
        String tempPmLabel = "PM2.5";
        String protectVocLabel = "VOC";
        // When power is off, every value shows as "--" under the subtype's own labels, and the
        // wind-speed image and mode line are left untouched.
        if (!info.mPower) {
            tempLine.append("--");
            if (GlobalData.editHost.mSubType == AirConSubType.UNDERFLOOR_HEATING.ordinal()) {
                tempPmLabel = getString(R.string.text_sensor_temperature);
                tempPmLine.append(tempPmLabel);
                tempPmLine.append(":");
                tempPmLine.append("--");
                protectVocLabel = getString(R.string.text_frost_protection);
                protectVocLine.append(protectVocLabel);
                protectVocLine.append(":");
                protectVocLine.append("--");
            } else {
                tempPmLine.append(tempPmLabel);
                tempPmLine.append(": ");
                tempPmLine.append("--");
                protectVocLine.append(protectVocLabel);
                protectVocLine.append(": ");
                protectVocLine.append("--");
            }
        } else {
            if (GlobalData.editHost.mSubType == AirConSubType.UNDERFLOOR_HEATING.ordinal()) {
                // Heating shows mHeatingTemperature on the main line, the detected temperature
                // with the unit letter on the first status line, and frost protection as ON or OFF
                // on the second.
                tempLine.append(info.mHeatingTemperature);
                tempPmLabel = getString(R.string.text_sensor_temperature);
                tempPmLine.append(tempPmLabel);
                tempPmLine.append(":");
                tempPmLine.append(info.mHeatingDetectTemperature);
                tempPmLine.append(getString(R.string.text_irlib_temperature_letter));
                protectVocLabel = getString(R.string.text_frost_protection);
                protectVocLine.append(protectVocLabel);
                protectVocLine.append(":");
                if (info.mHeatingFrostProtection) {
                    protectVocLine.append("ON");
                } else {
                    protectVocLine.append("OFF");
                }
            } else {
                // Fresh-air shows room temperature, PM2.5 and VOC; unlike the heating lines, these
                // labels use ": " with a trailing space.
                tempLine.append(info.mRoomTemperature);
                tempPmLine.append(tempPmLabel);
                tempPmLine.append(": ");
                tempPmLine.append(info.mFreshPM25);
                protectVocLine.append(protectVocLabel);
                protectVocLine.append(": ");
                protectVocLine.append(info.mFreshVOC);
                // HIGH, MEDIUM and LOW map to the three wind-speed images, and any other speed
                // shows the auto image.
                switch (info.mFreshSpeed) {
                    case HIGH:
                        windSpeedImage.setImageResource(R.drawable.irlib_ac_wind_speed3);
                        break;
                    case MEDIUM:
                        windSpeedImage.setImageResource(R.drawable.irlib_ac_wind_speed2);
                        break;
                    case LOW:
                        windSpeedImage.setImageResource(R.drawable.irlib_ac_wind_speed1);
                        break;
                    default:
                        windSpeedImage.setImageResource(R.drawable.irlib_ac_wind_speed_auto);
                        break;
                }
                String base = getString(R.string.text_irlib_wind_model);
                String mode = "";
                // Any mode not matched by a case here falls through to the power-save text.
                switch (info.mFreshMode) {
                    case SMART:
                        mode = getString(R.string.text_smart_air);
                        break;
                    case AUTO:
                        mode = getString(R.string.text_ac_mode_auto);
                        break;
                    case EXCHANGE:
                        mode = getString(R.string.text_change_of_air);
                        break;
                    case STRONG:
                        mode = getString(R.string.text_strong_air);
                        break;
                    case EXHAUST:
                        mode = getString(R.string.text_exhaust_air);
                        break;
                    default:
                        mode = getString(R.string.text_power_save);
                }
                // Only the mode name after the base label is coloured: the span runs from
                // base.length() to the end of the joined text.
                Spannable builder = new SpannableString(base + mode);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_color_sel)), base.length(), (base + mode).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                modeText.setText(builder);
            }
        }

        Spannable span = new SpannableString(tempPmLine.toString());
        Spannable span2 = new SpannableString(protectVocLine.toString());
        // Colouring starts one character past the label, just after the colon. For "PM2.5: --",
        // tempPmLabel has 5 characters, so the span covers indexes 6 to 9, which are the space and
        // "--". Changing a label or separator without updating tempPmLabel would shift the coloured
        // range.
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_color_sel)), tempPmLabel.length() + 1, tempPmLine.toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_color_sel)), protectVocLabel.length() + 1, protectVocLine.toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The unit letter is appended last, so it follows both a real temperature and the "--"
        // placeholder.
        tempLine.append(getString(R.string.text_irlib_temperature_letter));

        tempPmText.setText(span);
        protectVocText.setText(span2);
        tempText.setText(tempLine.toString());
    }

    @Override
    protected void setupView(View view) {
        tempText = (TextView) view.findViewById(R.id.irlib_tv_temperature);
        modeText = (TextView) view.findViewById(R.id.text_mode);
        tempPmText = (TextView) view.findViewById(R.id.text_temp_pm);
        protectVocText = (TextView) view.findViewById(R.id.text_protet_voc);
        windSpeedImage = (ImageView) view.findViewById(R.id.irlib_iv_windspeed);
        Button protectBtn = (Button) view.findViewById(R.id.btn_protect);
        Button upBtn = (Button) view.findViewById(R.id.btn_mode_up);
        TextView protectName = (TextView) view.findViewById(R.id.btn_protect_name);
        TextView upName = (TextView) view.findViewById(R.id.btn_mode_up_name);
        // Heating reuses the protect and up buttons as frost protection and temperature up, with
        // their own backgrounds and labels.
        if (GlobalData.editHost.mSubType == AirConSubType.UNDERFLOOR_HEATING.ordinal()) {
            protectBtn.setBackgroundResource(R.drawable.ilib_btn_protext_temp_selector);
            upBtn.setBackgroundResource(R.drawable.ilib_btn_tv_dir_up);
            protectName.setText(R.string.text_frost_protection);
            upName.setText(R.string.text_tem_up);
        } else {
            // Fresh-air shows the mode line and the speed row, then re-lays the switch, protect
            // and mode-up groups as 65 by 96 dp blocks. Switch sits at the left with a 30 dp
            // margin, protect at the right with a 30 dp margin, and mode-up is centred; the
            // mode-down group is hidden.
            modeText.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_dir_speed).setVisibility(View.VISIBLE);
            LinearLayout fLayout = (LinearLayout) view.findViewById(R.id.ll_switch);
            LinearLayout sLayout = (LinearLayout) view.findViewById(R.id.ll_protect);
            LinearLayout tLayout = (LinearLayout) view.findViewById(R.id.ll_mode_up);
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(activity, 65),
                    DensityUtil.dp2px(activity, 96));
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.leftMargin = DensityUtil.dp2px(activity, 30);
            fLayout.setLayoutParams(lp1);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(activity, 65),
                    DensityUtil.dp2px(activity, 96));
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.rightMargin = DensityUtil.dp2px(activity, 30);
            sLayout.setLayoutParams(lp2);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(DensityUtil.dp2px(activity, 65),
                    DensityUtil.dp2px(activity, 96));
            lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
            tLayout.setLayoutParams(lp3);
            view.findViewById(R.id.ll_mode_down).setVisibility(View.GONE);
        }
        // All four buttons route to onClick, which maps each one to a controlAirCon type.
        protectBtn.setOnClickListener(this);
        upBtn.setOnClickListener(this);
        view.findViewById(R.id.btn_speed_downp).setOnClickListener(this);
        view.findViewById(R.id.btn_switch).setOnClickListener(this);

        // Both the device lookup and hostList depend on GlobalData.editHost, and controlAirCon
        // reads acDevice and hostList, so this step must come before any click is handled.
        findAcDevice();
        hostList = new ArrayList();
        hostList.add(GlobalData.editHost);
        toolbar.setMainTitle(GlobalData.editHost.mName);
    }

    @Override
    public void onClick(View view) {
        // Protect sends type 2, mode-up sends 3, speed-down sends 4 and switch sends 1. In
        // fresh-air mode, 3 and 4 both cycle the mode.
        switch (view.getId()) {
            case R.id.btn_protect:
                controlAirCon(2);
                break;
            case R.id.btn_mode_up:
                controlAirCon(3);
                break;
            case R.id.btn_speed_downp:
                controlAirCon(4);
                break;
            case R.id.btn_switch:
                controlAirCon(1);
                break;
            default:
                break;
        }
    }
}
