/*
 * A condition or action row of the scene detail and scene add lists, also used by the condition
 * list. A condition shows its kind (or its device's name) and what it checks, a start condition
 * also its delay; an action shows its device, what it does and its delay, as SceneUtils describes
 * them. For the home admin a tap opens the list screen of the row's group, like its title.
 */
package com.sylarex.newthinker.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.LinkSlaveAdapter;
import com.sylarex.newthinker.been.ActionConditionData;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.ConditionUtil;
import com.gl.ConnectModuleConditionInfo;
import com.gl.DeviceInfo;
import com.gl.PlugConditionInfo;
import com.gl.SwitchActionType;
import com.queeclink.home.R;

import java.util.List;

public class SceneActionConditionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView nameText;
    private final TextView detailText;
    private final TextView delayText;
    private final boolean isAdmin;
    /** The group of the row last bound, for the tap. */
    private ActionConditionData group;

    public SceneActionConditionHolder(View itemView, boolean isAdmin) {
        super(itemView);
        this.isAdmin = isAdmin;
        nameText = itemView.findViewById(R.id.action_name);
        detailText = itemView.findViewById(R.id.text_action);
        delayText = itemView.findViewById(R.id.text_delay);
        itemView.setOnClickListener(this);
    }

    /** Binds row childPosition of the group: a condition for types 0 and 1, an action otherwise. */
    public void update(ActionConditionData data, int childPosition) {
        group = data;
        if (data.type == 0 || data.type == 1) {
            bindCondition(data.conditionInfos.get(childPosition), data.type == 0);
        } else {
            Context context = itemView.getContext();
            MarcoActionInfo action = data.actionInfos.get(childPosition);
            nameText.setText(SceneUtils.getActionName(context, action));
            detailText.setText(SceneUtils.getActionDescription(context, action));
            delayText.setText(SceneUtils.getDelayText(action, context));
            delayText.setVisibility(delayText.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** Shows one condition; only start conditions (triggers) carry a delay. */
    public void bindCondition(ConditionInfo condition, boolean isTrigger) {
        Context context = itemView.getContext();
        nameText.setText(conditionName(context, condition));
        detailText.setText(conditionDetail(context, condition));
        delayText.setText(isTrigger && condition.mDuration > 0 ? TimeUtils.formatDuration(context, condition.mDuration) : "");
        // A row without a delay leaves no empty line under what it checks.
        delayText.setVisibility(delayText.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (isAdmin && group != null) {
            ActionConditionTitleHolder.openGroupList(itemView.getContext(), group);
        }
    }

    private static String conditionName(Context context, ConditionInfo condition) {
        switch (condition.mType) {
            case TIMER:
                return context.getString(R.string.text_timer);
            case VALID_TIME:
                return context.getString(R.string.text_valid_time);
            case TEMPERATURE:
                return context.getString(R.string.text_tem);
            case HUMIDITY:
                return context.getString(R.string.text_hum);
            case ILLUMINANCE:
                return context.getString(R.string.text_light_intensity);
            case SECURITY_MODE:
                return context.getString(R.string.text_security_mode_con);
            case LOCATION:
                return context.getString(R.string.text_condition_part);
            case UNLOCK:
                return context.getString(R.string.text_door_lock);
            default:
                return deviceName(context, condition);
        }
    }

    /**
     * What the condition checks, e.g. "07:30 Mon,Tue" for a timer, "22:00-06:00 ..." for a valid
     * time, "Sensor > 26℃" for a temperature.
     */
    private static String conditionDetail(Context context, ConditionInfo condition) {
        String value = condition.mValue;
        switch (condition.mType) {
            case TIMER:
                return TimeUtils.formatTime(condition.mTime) + " " + TimeUtils.formatWeek(condition.mWeek, context);
            case VALID_TIME:
                return TimeUtils.formatTime(condition.mBegin) + "-" + TimeUtils.formatTime(condition.mEnd)
                        + " " + TimeUtils.formatWeek(condition.mWeek, context);
            case TEMPERATURE:
                return deviceName(context, condition) + " " + compare(GlobalData.soLib.conditionUtil.getTempHumBigger(value))
                        + GlobalData.soLib.conditionUtil.getTempHumValue(value) + "℃";
            case HUMIDITY:
                return deviceName(context, condition) + " " + compare(GlobalData.soLib.conditionUtil.getTempHumBigger(value))
                        + GlobalData.soLib.conditionUtil.getTempHumValue(value) + "%";
            case ILLUMINANCE:
                return deviceName(context, condition) + " " + compare(GlobalData.soLib.conditionUtil.getIlluminanceBigger(value))
                        + GlobalData.soLib.conditionUtil.getIlluminanceValue(value) + "lx";
            case SECURITY_MODE:
                return securityModeName(context, condition);
            case LOCATION: {
                byte type = GlobalData.soLib.conditionUtil.getLocationType(value);
                boolean event = GlobalData.soLib.conditionUtil.getLocationEvent(value);
                if (type == 2) {
                    return deviceName(context, condition) + " "
                            + context.getString(event ? R.string.text_part_in : R.string.text_part_leave);
                }
                return LinkSlaveAdapter.locationText(context, type, event);
            }
            case UNLOCK:
                return context.getString(R.string.text_unlock_by_password_id, deviceName(context, condition), condition.mUnlockPWDID);
            default:
                return deviceState(context, condition);
        }
    }

    private static final int[] KEYS = {R.string.text_slave_macro_panel_a, R.string.text_slave_macro_panel_b,
            R.string.text_slave_macro_panel_c, R.string.text_slave_macro_panel_d};
    private static final int[] MODULE_SWITCHES = {R.string.text_switch_a, R.string.text_switch_b, R.string.text_switch_c,
            R.string.text_switch_d, R.string.text_switch_e, R.string.text_switch_f, R.string.text_switch_g, R.string.text_switch_h};

    /**
     * What a device condition checks, in the words of the page that set it (GatherUtil's choices): a sensor's
     * state, a panel's key or a remote's button, a socket's state, a switch's gangs, a module's switch and state.
     * A shake sensor, a gas guard and an RF315 device have one condition each. "" when the device is gone.
     */
    private static String deviceState(Context context, ConditionInfo condition) {
        ConditionDevInfo dev = SceneUtils.getConditionDevInfo(context, findDevice(condition), true, false);
        if (dev == null) {
            return "";
        }
        ConditionUtil util = GlobalData.soLib.conditionUtil;
        String value = condition.mValue;
        int[] choices = GatherUtil.getTypeResources(dev)[1];
        int road = util.getMacroBoradRoad(value);
        switch (dev.type) {
            case DOOR_SINER:
            case IR_SINER:
            case SMOKE_SINER:
            case WATERLEAK_SINER:
                return context.getString(choices[util.getDoorMotionState(value) ? 0 : 1]);
            case WIFI_SOCKET: {
                PlugConditionInfo plug = util.getWiFiSocketConditionInfo(value);
                return context.getString(choices[plug.mIsPowerMode ? (plug.mIsPowerStart ? 1 : 2)
                        : (plug.mSwitchCtrlInfo.mAOn ? 0 : 3)]);
            }
            case RC_REMOTE:
                return road >= 1 && road <= choices.length ? context.getString(choices[road - 1]) : "";
            case SCENE_PANNEL:
            case SWITCH_PANNEL:
                // A panel switch's trigger is a key (the scene panel page) or its gangs (the switch page).
                if (road >= 1 && road <= KEYS.length) {
                    return context.getString(KEYS[road - 1]);
                }
            case SWITCH:
                return SceneUtils.gangsText(context, util.getFBSConditionInfo(value));
            case CONNECT_MODILE: {
                ConnectModuleConditionInfo module = util.getConnectModuleInfo(value);
                SwitchActionType[] slots = {module.mA, module.mB, module.mC, module.mD, module.mE, module.mF, module.mG, module.mH};
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != SwitchActionType.INVALID) {
                        text.append(text.length() > 0 ? " " : "").append(context.getString(MODULE_SWITCHES[i])).append(" ")
                                .append(context.getString(slots[i] == SwitchActionType.ON ? R.string.text_on : R.string.text_off));
                    }
                }
                return text.toString();
            }
            case SHAKE_SENSOR:
                return context.getString(R.string.text_has_shaked);
            case GAS_GUARD:
                return context.getString(R.string.text_alarm_level_abnormal);
            case RF315:
                return context.getString(R.string.text_trigger_le);
            default:
                return "";
        }
    }

    private static String compare(boolean bigger) {
        return bigger ? ">" : "<";
    }

    private static String securityModeName(Context context, ConditionInfo condition) {
        switch (condition.mSecurityType) {
            case LEAVE:
                return context.getString(R.string.text_go_out_alarm);
            case HOME:
                return context.getString(R.string.text_at_home_alarm);
            case NIGHT:
                return context.getString(R.string.text_night_alarm);
            case DISARM:
                return context.getString(R.string.text_disarm);
            default:
                return "";
        }
    }

    /**
     * The name of the condition's device, matched on md5 and sub id among the home's devices (its
     * location parts for a location condition); a device no longer in the home is named as gone.
     */
    private static String deviceName(Context context, ConditionInfo condition) {
        DeviceInfo device = findDevice(condition);
        return device != null ? device.mName : context.getString(R.string.text_had_del_decive);
    }

    /** The condition's device, or null when it is no longer in the home. */
    private static DeviceInfo findDevice(ConditionInfo condition) {
        List<DeviceInfo> devices = condition.mType == ConditionType.LOCATION
                ? GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId)
                : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo device : devices) {
            if (device.mSubId == condition.mSubId && TextUtils.equals(device.mMd5, condition.mMd5)) {
                return device;
            }
        }
        return null;
    }
}
