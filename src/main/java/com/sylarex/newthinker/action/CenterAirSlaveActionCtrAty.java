/*
 * Lets the user pick which slave units of one central air-conditioning device an automation action
 * applies to, and saves the chosen command as a device action. Intent extras set the control type,
 * where the action is saved and whether an existing entry is replaced. Matching slaves are loaded
 * from the home's device list and shown with their live status, and tapping rows toggles their sub
 * ids in a shared selection list. The AirConController turns button clicks into an
 * AcManageCtrlInfo. The first non-null one is encoded with that selection and written into the
 * global action list, which ends the screen.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import aircon.control.AirConController;
import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.AcManageCtrlInfo;
import com.gl.ActionInfo;
import com.gl.AirConState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class CenterAirSlaveActionCtrAty extends BaseActivity implements CommonToolbar.RightListener {

    private final String tag = "TemporaryCenAirSlaveCtr";
    private RecyclerView airList;
    private CommonToolbar toolbar;
    private List<DeviceInfo> devices;
    private CommonAdapter adapter;
    private boolean isEdit = false;
    /**
     * Picks the target list in saveActionAndFinish: 0 means GlobalData.editActions, any other
     * value (the default is 1) means GlobalData.macroFullInfo.mActions.
     */
    private byte fromType;
    /**
     * Index of the entry to overwrite. It is only read from the intent when isEdit is true, and
     * otherwise stays 0.
     */
    private int editPosition;
    /**
     * 0 shows cooling status, 1 shows fresh-air status and any other value shows heating status.
     * Plus one, it is also the slave sub type that loadDevices keeps.
     */
    private int ctrType;
    private AirConController controller;
    /**
     * Sub ids of the rows the user has ticked. A sub id appears at most once because a tap either
     * removes it or adds it. The list is passed as-is into the saved ActionInfo.
     */
    private ArrayList<Integer> selectedSubIds;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_center_air_layout);

        // The extras must be read before initView, because loadDevices and the row binder both
        // depend on ctrType.
        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        ctrType = intent.getIntExtra("ctrType", 0);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
        // The controller is built after the views exist and receives the same control type as a
        // byte.
        controller = new AirConController(context, this, null, (byte) ctrType);
    }

    @Override
    public void initView() {
        airList = (RecyclerView) findViewById(R.id.air_list);
        findViewById(R.id.text_delay_tip).setVisibility(View.VISIBLE);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        // Devices are loaded before the adapter is created, so the adapter is handed the filled
        // list.
        loadDevices();
        selectedSubIds = new ArrayList<>();
        airList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.cen_air_control_slave_item, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo dev, int position) {
                // Live state comes from the native library, keyed by the current home and the
                // device id. It is fetched again every time a row is bound.
                AirConState state = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId, dev.mDeviceId);
                holder.setText(R.id.dev_name, dev.mName);
                holder.setImageDrawable(R.id.slave_img,
                        DeviceUtils.getDevDrawable(context, dev).devIcon);
                int powerStateRes = state.mPower ? R.string.text_on : R.string.text_off;
                holder.setText(R.id.power_state, getResources().getString(R.string.text_slave_status)+ " " + getResources().getString(powerStateRes));

                // Status line depends on the kind of slave unit being controlled
                switch (ctrType) {
                    case 0: {
                        holder.setText(R.id.other_state, buildCoolingText(state));
                        break;
                    }
                    case 1: {
                        holder.setText(R.id.other_state, buildFreshAirText(state));
                        break;
                    }
                    default: {
                        holder.setText(R.id.other_state, buildHeatingText(state));
                        break;
                    }
                }
                // Show the check mark for selected slaves
                for (Integer id : selectedSubIds) {
                    if (id == dev.mSubId) {
                        holder.getView(R.id.ctr_select_img).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                holder.getView(R.id.ctr_select_img).setVisibility(View.GONE);
            }
        };
        airList.setAdapter(adapter);
        toolbar.setRightClick(this);
        airList.addItemDecoration(new DrawableDividerDecoration(context, 15.0F,
                0, context.getResources().getColor(R.color.theme_line_bg)));
        airList.addOnItemTouchListener(new RecyclerItemTouchListener(context, airList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping toggles membership. A sub id that is already present is removed and the
                // loop returns at once, so the list is never iterated again after the change.
                // Otherwise the id is appended. Both paths rebind every row so the check marks
                // follow the list.
                DeviceInfo dev = devices.get(position);
                for (Integer id : selectedSubIds) {
                    if (id == dev.mSubId) {
                        selectedSubIds.remove(id);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                selectedSubIds.add(dev.mSubId);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    /**
     * Builds the status line for cooling slaves: set temperature, mode, fan speed and room
     * temperature. A mode or speed not listed here adds only its label with no value.
     */
    private String buildCoolingText(AirConState state) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.text_slave_temperature));
        sb.append(state.mAirConTemperature);
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_irlib_wind_model));
        switch (state.mAirConMode) {
            case COOLING: {
                sb.append(getResources().getString(R.string.text_ac_mode_cold));
                break;
            }
            case HEATING: {
                sb.append(getResources().getString(R.string.text_ac_mode_heat));
                break;
            }
            case AIR_SUPPLY: {
                sb.append(getResources().getString(R.string.text_ac_mode_wind));
                break;
            }
            case DRYING: {
                sb.append(getResources().getString(R.string.text_ac_mode_clearwet));
                break;
            }
        }
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_irlib_wind_speed));
        switch (state.mAirConSpeed) {
            case HIGH: {
                sb.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            }
            case MEDIUM: {
                sb.append(getResources().getString(R.string.text_mid_level));
                break;
            }
            case LOW: {
                sb.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            }
        }
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_room_temp));
        sb.append(": ");
        sb.append(state.mRoomTemperature);
        return sb.toString();
    }

    /**
     * Builds the status line for heating slaves: set temperature, sensor temperature, whether
     * frost protection is on, and room temperature.
     */
    private String buildHeatingText(AirConState state) {
        StringBuilder sb = new StringBuilder();
        sb.append(getResources().getString(R.string.text_slave_temperature));
        sb.append(state.mHeatingTemperature);
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_sensor_temperature));
        sb.append(": ");
        sb.append(state.mHeatingDetectTemperature);
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_frost_protection));
        sb.append(": ");
        if (state.mHeatingFrostProtection) {
            sb.append(getResources().getString(R.string.text_on));
        } else {
            sb.append(getResources().getString(R.string.text_off));
        }
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_room_temp));
        sb.append(": ");
        sb.append(state.mRoomTemperature);
        return sb.toString();
    }

    /**
     * Builds the status line for fresh-air slaves: mode, fan speed, PM2.5, VOC and room
     * temperature. The line starts with a space, and the PM2.5 and VOC labels are literal text
     * rather than resources.
     */
    private String buildFreshAirText(AirConState state) {
        StringBuilder sb = new StringBuilder();
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_irlib_wind_model));
        switch (state.mFreshMode) {
            case AUTO: {
                sb.append(getResources().getString(R.string.text_ac_mode_auto));
                break;
            }
            case EXCHANGE: {
                sb.append(getResources().getString(R.string.text_change_of_air));
                break;
            }
            case EXHAUST: {
                sb.append(getResources().getString(R.string.text_exhaust_air));
                break;
            }
            case SMART: {
                sb.append(getResources().getString(R.string.text_smart_air));
                break;
            }
            case STRONG: {
                sb.append(getResources().getString(R.string.text_strong_air));
                break;
            }
            case SAVING: {
                sb.append(getResources().getString(R.string.text_power_save));
                break;
            }
        }
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_irlib_wind_speed));
        switch (state.mAirConSpeed) {
            case HIGH: {
                sb.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            }
            case MEDIUM: {
                sb.append(getResources().getString(R.string.text_mid_level));
                break;
            }
            case LOW: {
                sb.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            }
        }
        sb.append(" ");
        sb.append("PM2.5:");
        sb.append(" ");
        sb.append(state.mFreshPM25);
        sb.append(" ");
        sb.append("VOC:");
        sb.append(" ");
        sb.append(state.mFreshVOC);
        sb.append(" ");
        sb.append(getResources().getString(R.string.text_room_temp));
        sb.append(": ");
        sb.append(state.mRoomTemperature);
        return sb.toString();
    }

    /**
     * Refills the devices list in place, so the adapter keeps its reference to the same list. With
     * no current home the list is left empty.
     */
    private void loadDevices() {
        if (devices == null) {
            devices = new ArrayList<>();
        }
        if (GlobalData.currentHome == null) {
            return;
        }
        devices.clear();
        List<DeviceInfo> allDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        // Slave sub type is the control type shifted by one
        int subType = ctrType + 1;
        for (DeviceInfo deviceInfo : allDevices) {
            // A slave is kept only if it is an air conditioner, shares its md5 with
            // GlobalData.addActionDev (the device the action is being added for) and has the
            // matching sub type. addActionDev therefore has to be set before this screen opens.
            if (deviceInfo.mMainType == DeviceMainType.AIR_CON
                    && deviceInfo.mMd5.equals(GlobalData.addActionDev.mMd5)
                    && deviceInfo.mSubType == subType) {
                devices.add(deviceInfo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the six real-control buttons and OK can produce an AcManageCtrlInfo. The power,
        // temperature, speed, mode and back buttons just forward the click to the controller. A
        // null result means nothing is saved and the screen stays open.
        AcManageCtrlInfo acManageCtrlInfo = null;
        switch (v.getId()) {
            case R.id.switch_icon: {
                controller.onPowerClick();
                break;
            }
            case R.id.temp_icon: {
                controller.onTempClick();
                break;
            }
            case R.id.speed_icon: {
                controller.onSpeedClick();
                break;
            }
            case R.id.mode_icom: {
                controller.onModeClick();
                break;
            }
            case R.id.real_ctr_icon1: {
                acManageCtrlInfo = controller.realCtrIcon1Info();
                break;
            }
            case R.id.real_ctr_icon2: {
                acManageCtrlInfo = controller.realCtrIcon2Info();
                break;
            }
            case R.id.real_ctr_icon3: {
                acManageCtrlInfo = controller.realCtrIcon3Info();
                break;
            }
            case R.id.real_ctr_icon4: {
                acManageCtrlInfo = controller.realCtrIcon4Info();
                break;
            }
            case R.id.real_ctr_icon5: {
                acManageCtrlInfo = controller.realCtrIcon5Info();
                break;
            }
            case R.id.real_ctr_icon6: {
                acManageCtrlInfo = controller.realCtrIcon6Info();
                break;
            }
            case R.id.text_btn_back: {
                controller.onBackClick();
                break;
            }
            case R.id.text_btn_ok: {
                acManageCtrlInfo = controller.onOkClick();
                break;
            }
        }
        if (acManageCtrlInfo != null) {
            saveActionAndFinish(acManageCtrlInfo);
        }
    }

    private void saveActionAndFinish(AcManageCtrlInfo acManageCtrlInfo) {
        // The control info is encoded into an action string by the native library. The ActionInfo
        // then carries the parent device's md5 and sub id, that string, and the selected slave sub
        // ids.
        String actionValue = GlobalData.soLib.actionUtil.getAcManageActionValue(acManageCtrlInfo);
        ActionInfo action = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId, actionValue,
                0, MacroActionType.DEVICE, "", "", "", "", selectedSubIds, 0);
        // With fromType 0 and isEdit true, for example, the entry at editPosition in
        // GlobalData.editActions is replaced. Without isEdit the action is appended to that list
        // instead.
        if (fromType == 0) {
            if (isEdit) {
                GlobalData.editActions.set(editPosition, action);
            } else {
                GlobalData.editActions.add(action);
            }
        } else {
            if (isEdit) {
                GlobalData.macroFullInfo.mActions.set(editPosition, action);
            } else {
                GlobalData.macroFullInfo.mActions.add(action);
            }
        }
        // Result code 12 tells the calling screen that an action was stored in the global list
        // before this screen closes.
        setResult(12);
        finish();
    }

    @Override
    public void rightClick() {

    }
}
