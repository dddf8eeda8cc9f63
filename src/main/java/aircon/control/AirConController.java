/*
 * Drives the control bar of the central air-conditioning screens through a ControlHub. The bar
 * first shows the group buttons (power, temperature, mode, speed; only those the unit kind has:
 * ctrType 0 air-con, 1 fresh air, other heating). Choosing a group selects it in the hub and shows
 * its keys on the six control icons plus back (and OK for the temperature). On the control screen
 * a key sends its command to the chosen units at once (onRealCtrIconNClick); on the action screen
 * it only describes that command for saving (realCtrIconNInfo). Icon N stands for the hub's Nth
 * action: 1 cooling, 2 heating, 3 air supply, 4 drying, 5 strong, 6 saving; what that means
 * follows the group, e.g. icon 1 is "on", "one degree down", "cooling" or "low speed". The
 * temperature keys only step the shown value, which OK sends or describes.
 */
package aircon.control;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AcManageCtrlInfo;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.queeclink.home.R;

import java.util.ArrayList;

public class AirConController {
    private static final byte GROUP_NONE = -1;
    private static final byte GROUP_POWER = 0;
    private static final byte GROUP_TEMPERATURE = 1;
    private static final byte GROUP_MODE = 2;
    private static final byte GROUP_SPEED = 3;

    private final Context context;
    private final ControlHub hub;
    private final byte ctrType;
    private final View[] groupButtons;
    private final TextView[] icons = new TextView[6];
    private final View backButton;
    private final View okButton;
    private byte group = GROUP_NONE;
    private int temperature;

    public AirConController(Context context, BaseActivity activity, DeviceInfo host, byte ctrType) {
        this.context = context;
        this.ctrType = ctrType;
        this.hub = new ControlHub(host, ctrType);
        groupButtons = new View[]{activity.findViewById(R.id.switch_icon), activity.findViewById(R.id.temp_icon),
                activity.findViewById(R.id.mode_icom), activity.findViewById(R.id.speed_icon)};
        int[] iconIds = {R.id.real_ctr_icon1, R.id.real_ctr_icon2, R.id.real_ctr_icon3,
                R.id.real_ctr_icon4, R.id.real_ctr_icon5, R.id.real_ctr_icon6};
        for (int i = 0; i < icons.length; i++) {
            icons[i] = activity.findViewById(iconIds[i]);
            icons[i].setOnClickListener(activity);
        }
        backButton = activity.findViewById(R.id.text_btn_back);
        okButton = activity.findViewById(R.id.text_btn_ok);
        backButton.setOnClickListener(activity);
        okButton.setOnClickListener(activity);
        for (View button : groupButtons) {
            button.setOnClickListener(activity);
        }
        // Fresh-air units have no temperature; heating units have neither modes nor fan speeds.
        groupButtons[GROUP_TEMPERATURE].setVisibility(ctrType == 1 ? View.GONE : View.VISIBLE);
        groupButtons[GROUP_MODE].setVisibility(isHeating() ? View.GONE : View.VISIBLE);
        groupButtons[GROUP_SPEED].setVisibility(isHeating() ? View.GONE : View.VISIBLE);
        // A new setting starts from 26℃ for air-con and 20℃ for heating.
        temperature = ctrType == 0 ? 26 : 20;
        onBackClick();
    }

    private boolean isHeating() {
        return ctrType != 0 && ctrType != 1;
    }

    public void onSwitchClick() {
        onPowerClick();
    }

    /** Power keys: on and off; heating units also get frost protection on and off (icons 3 and 4). */
    public void onPowerClick() {
        if (isHeating()) {
            showKeys(GROUP_POWER, R.string.text_on, R.string.text_off, R.string.text_frost_protection_on,
                    R.string.text_frost_protection_off, 0, 0);
        } else {
            showKeys(GROUP_POWER, R.string.text_on, R.string.text_off, 0, 0, 0, 0);
        }
    }

    /** Temperature keys: down (icon 1) and up (icon 6) around the value shown on icon 3. */
    public void onTempClick() {
        showKeys(GROUP_TEMPERATURE, R.string.text_temp_down, 0, 0, 0, 0, R.string.text_temp_up);
        hub.setTemperature((byte) temperature);
        showTemperature();
    }

    public void onModeClick() {
        if (ctrType == 0) {
            showKeys(GROUP_MODE, R.string.text_ac_mode_cold, R.string.text_ac_mode_heat, R.string.text_ac_mode_wind,
                    R.string.text_ac_mode_clearwet, 0, 0);
        } else {
            showKeys(GROUP_MODE, R.string.text_ac_mode_auto, R.string.text_change_of_air, R.string.text_exhaust_air,
                    R.string.text_smart_air, R.string.text_strong_air, R.string.text_power_save);
        }
    }

    public void onSpeedClick() {
        showKeys(GROUP_SPEED, R.string.text_wind_speed_low, R.string.text_mid_level, R.string.text_wind_speed_high, 0, 0, 0);
    }

    /** Back to the group buttons. */
    public void onBackClick() {
        group = GROUP_NONE;
        for (View button : groupButtons) {
            button.setEnabled(true);
        }
        for (TextView icon : icons) {
            icon.setVisibility(View.GONE);
        }
        backButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
    }

    /** Control screen: OK sends the shown temperature to the chosen units. */
    public void onOkClick(ArrayList<DeviceInfo> devices, HomeInfo home) {
        if (group == GROUP_TEMPERATURE) {
            hub.applyTemperature(devices, home);
            showRequesting();
        }
    }

    /** Action screen: OK describes the shown temperature; there is nothing to save otherwise. */
    public AcManageCtrlInfo onOkClick() {
        return group == GROUP_TEMPERATURE ? hub.describeTarget() : null;
    }

    public void onRealCtrIcon1Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        if (group == GROUP_TEMPERATURE) {
            temperature = hub.applyCooling(devices, home);
            showTemperature();
            return;
        }
        selectPowerKey(0);
        hub.applyCooling(devices, home);
        showRequesting();
    }

    public void onRealCtrIcon2Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        selectPowerKey(0);
        hub.applyHeating(devices, home);
        showRequesting();
    }

    public void onRealCtrIcon3Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        if (group == GROUP_POWER) {
            selectPowerKey(1);
            hub.applyCooling(devices, home);
        } else {
            hub.applyAirSupply(devices, home);
        }
        showRequesting();
    }

    public void onRealCtrIcon4Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        if (group == GROUP_POWER) {
            selectPowerKey(1);
            hub.applyHeating(devices, home);
        } else {
            hub.applyDrying(devices, home);
        }
        showRequesting();
    }

    public void onRealCtrIcon5Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        hub.applyStrong(devices, home);
        showRequesting();
    }

    public void onRealCtrIcon6Click(ArrayList<DeviceInfo> devices, HomeInfo home) {
        if (group == GROUP_TEMPERATURE) {
            temperature = hub.applySaving(devices, home);
            showTemperature();
            return;
        }
        hub.applySaving(devices, home);
        showRequesting();
    }

    public AcManageCtrlInfo realCtrIcon1Info() {
        if (group == GROUP_TEMPERATURE) {
            temperature = hub.applyCooling(null, null);
            showTemperature();
            return null;
        }
        selectPowerKey(0);
        return hub.describeCooling();
    }

    public AcManageCtrlInfo realCtrIcon2Info() {
        selectPowerKey(0);
        return hub.describeHeating();
    }

    public AcManageCtrlInfo realCtrIcon3Info() {
        if (group == GROUP_POWER) {
            selectPowerKey(1);
            return hub.describeCooling();
        }
        return hub.describeAirSupply();
    }

    public AcManageCtrlInfo realCtrIcon4Info() {
        if (group == GROUP_POWER) {
            selectPowerKey(1);
            return hub.describeHeating();
        }
        return hub.describeDrying();
    }

    public AcManageCtrlInfo realCtrIcon5Info() {
        return hub.describeStrong();
    }

    public AcManageCtrlInfo realCtrIcon6Info() {
        if (group == GROUP_TEMPERATURE) {
            temperature = hub.applySaving(null, null);
            showTemperature();
            return null;
        }
        return hub.describeSaving();
    }

    /** Key 0 is a heating unit's power switch, 1 its frost protection. */
    private void selectPowerKey(int key) {
        if (group == GROUP_POWER) {
            hub.setPowerKey((byte) key);
        }
    }

    /**
     * Selects the group in the hub and labels the icons; an icon whose label is 0 is hidden.
     */
    private void showKeys(byte newGroup, int... labels) {
        group = newGroup;
        hub.selectMode(newGroup);
        for (View button : groupButtons) {
            button.setEnabled(false);
        }
        for (int i = 0; i < icons.length; i++) {
            if (labels[i] == 0) {
                icons[i].setVisibility(View.GONE);
            } else {
                icons[i].setVisibility(View.VISIBLE);
                icons[i].setClickable(true);
                icons[i].setText(labels[i]);
            }
        }
        backButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(newGroup == GROUP_TEMPERATURE ? View.VISIBLE : View.GONE);
    }

    /** The value is shown on icon 3, which then takes no taps. */
    private void showTemperature() {
        icons[2].setVisibility(View.VISIBLE);
        icons[2].setClickable(false);
        icons[2].setText(temperature + "℃");
    }

    private void showRequesting() {
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
    }
}
