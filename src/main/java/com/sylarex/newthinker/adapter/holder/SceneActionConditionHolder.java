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
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DeviceInfo;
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
        }
    }

    /** Shows one condition; only start conditions (triggers) carry a delay. */
    public void bindCondition(ConditionInfo condition, boolean isTrigger) {
        Context context = itemView.getContext();
        nameText.setText(conditionName(context, condition));
        detailText.setText(conditionDetail(context, condition));
        delayText.setText(isTrigger ? TimeUtils.formatDuration(context, condition.mDuration) : "");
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
                return deviceName(context, condition) + " ID:" + condition.mUnlockPWDID;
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
        List<DeviceInfo> devices = condition.mType == ConditionType.LOCATION
                ? GlobalData.soLib.roomHandle.getLocationPartList(GlobalData.currentHome.mHomeId)
                : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo device : devices) {
            if (device.mSubId == condition.mSubId && TextUtils.equals(device.mMd5, condition.mMd5)) {
                return device.mName;
            }
        }
        return context.getString(R.string.text_had_del_decive);
    }
}
