/*
 * Lets the user pick several slave units of one kind under the host being edited and control them
 * together through AirConController. The ctrType extra chooses the kind: it sets which device
 * subtype loadDevices keeps and which describe method writes each row's state text. Taps on list
 * rows toggle entries in selectedDevices, and the OK and quick-control buttons hand that selection
 * to the controller with the current home. Result broadcasts drive the HUD, and thinkerSubStateOk
 * reloads the list and redraws it with fresh state.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AirConState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;
import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;
import aircon.control.AirConController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CenterAirSlaveCtrAty extends BaseActivity {

    private final String tag = "TemporaryCenAirSlaveCtr";
    /**
     * Created on first load and afterwards only cleared and refilled, so the adapter and this
     * field keep sharing one list object.
     */
    private List deviceList;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private TimeoutNotifier timeoutTask;

    private AirConController controlHelper;

    /**
     * Entries are compared by mDeviceId, so a row still matches its selection even when its
     * DeviceInfo is a different object.
     */
    private ArrayList<DeviceInfo> selectedDevices;

    /**
     * Read once from the intent with default 0; 0 picks the air-conditioner text, 1 the fresh-air
     * text and any other value the heating text.
     */
    private byte ctrType;

    /**
     * Puts set temperature, mode, fan speed and room temperature on one line; a mode or speed
     * outside the listed cases adds only its label with no value after it.
     */
    private String describeAirCon(AirConState airConState) {
        StringBuilder result = new StringBuilder();
        result.append(getResources().getString(R.string.text_slave_temperature));
        result.append(airConState.mAirConTemperature);
        result.append(" ");
        result.append(getResources().getString(R.string.text_irlib_wind_model));
        switch (airConState.mAirConMode) {
            case COOLING:
                result.append(getResources().getString(R.string.text_ac_mode_cold));
                break;
            case HEATING:
                result.append(getResources().getString(R.string.text_ac_mode_heat));
                break;
            case AIR_SUPPLY:
                result.append(getResources().getString(R.string.text_ac_mode_wind));
                break;
            case DRYING:
                result.append(getResources().getString(R.string.text_ac_mode_clearwet));
                break;
            default:
                break;
        }
        result.append(" ");
        result.append(getResources().getString(R.string.text_irlib_wind_speed));
        switch (airConState.mAirConSpeed) {
            case HIGH:
                result.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            case MEDIUM:
                result.append(getResources().getString(R.string.text_mid_level));
                break;
            case LOW:
                result.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            default:
                break;
        }
        result.append(" ");
        result.append(getResources().getString(R.string.text_room_temp));
        result.append(": ");
        result.append(airConState.mRoomTemperature);
        return result.toString();
    }

    /**
     * Unlike the other two, this text starts with a space and has no set temperature; fan speed
     * comes from the shared mAirConSpeed field, and the PM2.5 and VOC readings are appended as raw
     * numbers.
     */
    private String describeFresh(AirConState airConState) {
        StringBuilder result = new StringBuilder();
        result.append(" ");
        result.append(getResources().getString(R.string.text_irlib_wind_model));
        switch (airConState.mFreshMode) {
            case AUTO:
                result.append(getResources().getString(R.string.text_ac_mode_auto));
                break;
            case SMART:
                result.append(getResources().getString(R.string.text_smart_air));
                break;
            case EXHAUST:
                result.append(getResources().getString(R.string.text_exhaust_air));
                break;
            case EXCHANGE:
                result.append(getResources().getString(R.string.text_change_of_air));
                break;
            case STRONG:
                result.append(getResources().getString(R.string.text_strong_air));
                break;
            case SAVING:
                result.append(getResources().getString(R.string.text_power_save));
                break;
            default:
                break;
        }
        result.append(" ");
        result.append(getResources().getString(R.string.text_irlib_wind_speed));
        switch (airConState.mAirConSpeed) {
            case HIGH:
                result.append(getResources().getString(R.string.text_wind_speed_high));
                break;
            case MEDIUM:
                result.append(getResources().getString(R.string.text_mid_level));
                break;
            case LOW:
                result.append(getResources().getString(R.string.text_wind_speed_low));
                break;
            default:
                break;
        }
        result.append(" ");
        result.append("PM2.5:");
        result.append(" ");
        result.append(airConState.mFreshPM25);
        result.append(" ");
        result.append("VOC:");
        result.append(" ");
        result.append(airConState.mFreshVOC);
        result.append(" ");
        result.append(getResources().getString(R.string.text_room_temp));
        result.append(": ");
        result.append(airConState.mRoomTemperature);
        return result.toString();
    }

    /**
     * Frost protection is shown as on or off from a boolean; the other values are appended as
     * stored.
     */
    private String describeHeating(AirConState airConState) {
        StringBuilder result = new StringBuilder();
        result.append(getResources().getString(R.string.text_slave_temperature));
        result.append(airConState.mHeatingTemperature);
        result.append(" ");
        result.append(getResources().getString(R.string.text_sensor_temperature));
        result.append(": ");
        result.append(airConState.mHeatingDetectTemperature);
        result.append(" ");
        result.append(getResources().getString(R.string.text_frost_protection));
        result.append(": ");
        if (airConState.mHeatingFrostProtection) {
            result.append(getResources().getString(R.string.text_on));
        } else {
            result.append(getResources().getString(R.string.text_off));
        }
        result.append(" ");
        result.append(getResources().getString(R.string.text_room_temp));
        result.append(": ");
        result.append(airConState.mRoomTemperature);
        return result.toString();
    }

    private void loadDevices() {

        // The list is created even when there is no current home, so the adapter built in initView
        // never receives null.
        if (deviceList == null) {
            deviceList = new ArrayList<DeviceInfo>();
        }

        // With no current home the list keeps its old contents instead of being cleared.
        if (GlobalData.currentHome == null) {
            return;
        }

        deviceList.clear();
        List deviceListAll = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);

        // Subtypes are one above ctrType: for example ctrType 1 keeps only devices with mSubType
        // 2, which convert then describes with describeFresh.
        int needSubType = ctrType + 1;

        Iterator iterator = deviceListAll.iterator();
        while (true) {
            DeviceInfo info;
            // The inner loop skips every entry that is not an air conditioner, and the method ends
            // only when the iterator is exhausted.
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                info = (DeviceInfo) iterator.next();
            } while (info.mMainType != DeviceMainType.AIR_CON);

            // Keeps only devices of the host being edited, matched by mMd5, so units of other
            // hosts in the same home are left out.
            if (info.mMd5.equals(GlobalData.editHost.mMd5)
                    && info.mSubType == needSubType) {
                deviceList.add(info);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Mode, speed, switch and temperature clicks carry no device list; only OK and the six
            // quick-control icons pass the current selection and home.
            case R.id.mode_icom:
                controlHelper.onModeClick();
                break;
            case R.id.speed_icon:
                controlHelper.onSpeedClick();
                break;
            case R.id.switch_icon:
                controlHelper.onSwitchClick();
                break;
            case R.id.temp_icon:
                controlHelper.onTempClick();
                break;
            case R.id.text_btn_ok:
                controlHelper.onOkClick(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.text_btn_back:
                controlHelper.onBackClick();
                break;

            case R.id.real_ctr_icon1:
                controlHelper.onRealCtrIcon1Click(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.real_ctr_icon2:
                controlHelper.onRealCtrIcon2Click(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.real_ctr_icon3:
                controlHelper.onRealCtrIcon3Click(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.real_ctr_icon4:
                controlHelper.onRealCtrIcon4Click(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.real_ctr_icon5:
                controlHelper.onRealCtrIcon5Click(selectedDevices, GlobalData.currentHome);
                break;
            case R.id.real_ctr_icon6:
                controlHelper.onRealCtrIcon6Click(selectedDevices, GlobalData.currentHome);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_center_air_layout);


        // These are the three actions handled in onMyReceive; any other action is ignored there.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("deviceStateCtrlOk");
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceStateCtrlFail");
        setBroadcastRegister(intentFilter);


        ctrType = getIntent().getByteExtra("ctrType", (byte) 0);
        // This must run before initView, because loadDevices filters by ctrType; the controller is
        // built afterwards with the same ctrType and the edited host.
        initView();

        controlHelper = new AirConController(context, this, GlobalData.editHost, ctrType);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.air_list);
        findViewById(R.id.text_tip).setVisibility(View.VISIBLE);


        // Created before the adapter because convert reads it for every row.
        selectedDevices = new ArrayList<>();
        loadDevices();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.cen_air_control_slave_item, deviceList) {
            @Override
            public void convert(ViewHolder helper, DeviceInfo info, int position) {
                // State is fetched from the library on every bind, so notifyDataSetChanged alone
                // shows current values without rebuilding the list.
                AirConState airConState = GlobalData.soLib.airConHandle.getState(GlobalData.currentHome.mHomeId,
                        info.mDeviceId);
                helper.setText(R.id.dev_name, info.mName);
                helper.setImageDrawable(R.id.slave_img,
                        DeviceUtils.getDevDrawable(CenterAirSlaveCtrAty.this.context, info).devIcon);
                // The power text is the status label, a space, and on or off from mPower.
                int powerStateRes = airConState.mPower ? R.string.text_on : R.string.text_off;
                helper.setText(R.id.power_state, getResources().getString(R.string.text_slave_status)
                        + " " + getResources().getString(powerStateRes));
                // Same ctrType rule as in loadDevices: 0 and 1 have their own text, and any other
                // value falls to the heating text.
                switch (ctrType) {
                    case 0:
                        helper.setText(R.id.other_state, describeAirCon(airConState));
                        break;
                    case 1:
                        helper.setText(R.id.other_state, describeFresh(airConState));
                        break;
                    default:
                        helper.setText(R.id.other_state, describeHeating(airConState));
                        break;
                }
                // A match shows the tick and returns early; without the explicit GONE below, a
                // recycled row view could keep a tick left from another device.
                for (DeviceInfo selected : selectedDevices) {
                    if (selected.mDeviceId == info.mDeviceId) {
                        helper.getView(R.id.ctr_select_img).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                helper.getView(R.id.ctr_select_img).setVisibility(View.GONE);
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DrawableDividerDecoration(context,
                15.0F, 0,
                context.getResources().getColor(R.color.theme_line_bg)));

        // add touch listener
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Tapping a selected row removes it and returns at once, which also stops
                        // the for-each loop before it would go on over the changed list; tapping
                        // an unselected row adds it.
                        DeviceInfo info = (DeviceInfo) deviceList.get(position);
                        for (DeviceInfo selected : selectedDevices) {
                            if (selected.mDeviceId == info.mDeviceId) {
                                selectedDevices.remove(selected);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        selectedDevices.add(info);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every received action first cancels any pending timeout and hides the HUD, so each case
        // below starts with no HUD showing.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "deviceStateCtrlOk":
                // This loading message stays up until the next received broadcast dismisses it.
                SimpleHUD.showLoadingMessage(context,
                        getString(R.string.text_refresh_state), true);
                break;
            case "thinkerSubStateOk":
                SimpleHUD.dismiss();
                // Reloading refills the same list object; setDatas and a full notify then redraw
                // every row with fresh state, while selectedDevices is kept as it was.
                loadDevices();
                adapter.setDatas(deviceList);
                adapter.notifyDataSetChanged();
                break;
            // Failure gets no message; the HUD was already dismissed above.
            case "deviceStateCtrlFail":
                break;
            default:
                break;
        }
    }
}
