/*
 * Helpers of the scene (macro) screens. They turn home devices into the rows of the condition and
 * action pickers, tell which conditions GlobalData.macroFullInfo already holds for a device, and
 * describe a scene, its members and its actions in words. Every method reads the current home and
 * the native handles through GlobalData, so a home must be chosen first.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.DeviceAllInfo;
import com.sylarex.newthinker.been.Fb1ConditionAddDetial;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.gl.ActionInfo;
import com.gl.ConditionInfo;
import com.gl.ConditionType;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.MacroActionType;
import com.gl.MacroInfo;
import com.gl.PlugConditionInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SceneUtils {

    /**
     * The allowed members of a room or scene as text: "" means every member, "admin" only the
     * admin, anything else is the member accounts separated by commas.
     */
    public static String getMembersText(Context context, String members) {
        if (TextUtils.isEmpty(members)) {
            return context.getString(R.string.text_all_members);
        }
        if (TextUtils.equals(members, "admin")) {
            return context.getString(R.string.text_admin_only);
        }
        StringBuilder text = new StringBuilder();
        for (String account : members.split(",")) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(account);
        }
        return text.toString();
    }

    /**
     * Rows for picking devices of the current home. With isFeedback, every gang of every feedback
     * switch gets a row, and the rows of one switch share one SwitchCtrlInfo, so the choices on its
     * gangs add up to one action. Otherwise each device of mainType gets a row: air conditioners
     * for DATABASE, and for SLAVE the devices of slaveType.
     */
    public static List<DeviceAllInfo> getDeviceList(Context context, boolean isFeedback, DeviceMainType mainType,
                                                    SlaveType slaveType) {
        String homeId = GlobalData.currentHome.mHomeId;
        List<RoomInfo> rooms = GlobalData.soLib.roomHandle.getRoomList(homeId);
        List<DeviceAllInfo> rows = new ArrayList<>();
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(homeId)) {
            if (device.mMainType != mainType) {
                continue;
            }
            String room = getRoomName(context, rooms, device.mRoomId);
            if (isFeedback) {
                SlaveType type = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                if (!GlobalData.slaveUtil.isFeedbackSwitch(type)) {
                    continue;
                }
                SwitchCtrlInfo ctrlInfo = new SwitchCtrlInfo(false, false, false, false, false, false, false, false, false);
                int gangs = getGangCount(type);
                for (int road = 0; road < gangs; road++) {
                    DeviceAllInfo row = newRow(device, room, R.drawable.scene_fb2);
                    row.isFb1 = true;
                    row.fb1Road = road;
                    row.roadName = GlobalData.soLib.roomHandle.getSwitchNoteName(homeId, device.mDeviceId, road + 1);
                    row.ctrlInfo = ctrlInfo;
                    rows.add(row);
                }
            } else if (mainType == DeviceMainType.DATABASE) {
                if (device.mSubType == DatabaseType.AC.ordinal()) {
                    rows.add(newRow(device, room, R.drawable.scene_air));
                }
            } else if (GlobalData.slaveUtil.getSlaveType(device.mSubType) == slaveType) {
                int icon = slaveType == SlaveType.DOOR_SENSOR ? R.drawable.scene_doorsensor : R.drawable.scene_motionsensor;
                rows.add(newRow(device, room, icon));
            }
        }
        return rows;
    }

    /**
     * What the macro being edited already holds for this feedback switch, gang by gang: gangs used
     * as triggers and as limits, and the on and off states recorded for each gang. The condition
     * at editPosition of the list being edited is left out. Null when nothing is recorded.
     */
    public static Fb1ConditionAddDetial getFb1ConditionAddDetail(ConditionDevInfo devInfo, boolean isEdit,
                                                                 boolean isTrigger, int editPosition) {
        Fb1ConditionAddDetial detail = new Fb1ConditionAddDetial();
        boolean found = false;
        List<ConditionInfo> triggers = GlobalData.macroFullInfo.mTriggers;
        for (int i = 0; i < triggers.size(); i++) {
            if ((isEdit && isTrigger && i == editPosition) || !isSameDevice(triggers.get(i), devInfo)) {
                continue;
            }
            SwitchCtrlInfo info = GlobalData.soLib.conditionUtil.getFBSConditionInfo(triggers.get(i).mValue);
            markGangs(detail, info, true);
            found = true;
        }
        List<ConditionInfo> additions = GlobalData.macroFullInfo.mAdditions;
        for (int i = 0; i < additions.size(); i++) {
            if ((isEdit && !isTrigger && i == editPosition) || !isSameDevice(additions.get(i), devInfo)) {
                continue;
            }
            SwitchCtrlInfo info = GlobalData.soLib.conditionUtil.getFBSConditionInfo(additions.get(i).mValue);
            markGangs(detail, info, false);
            found = true;
        }
        return found ? detail : null;
    }

    /**
     * What the macro already holds for this door, motion, smoke or water sensor: "a" is the list
     * being edited (triggers when isTrigger, limits otherwise) and "b" the other list; on is the
     * sensor's active state. isATriggerAdd tells that the sensor is already a trigger. Null when
     * the sensor is in neither list.
     */
    public static Fb1ConditionAddDetial getSensorAddDetail(ConditionDevInfo devInfo, boolean isTrigger) {
        Fb1ConditionAddDetial detail = new Fb1ConditionAddDetial();
        boolean found = false;
        for (ConditionInfo condition : GlobalData.macroFullInfo.mTriggers) {
            if (isSameDevice(condition, devInfo)) {
                boolean on = GlobalData.soLib.conditionUtil.getDoorMotionState(condition.mValue);
                detail.isATriggerAdd = true;
                if (isTrigger) {
                    detail.aOn |= on;
                    detail.aOff |= !on;
                } else {
                    detail.bOn |= on;
                    detail.bOff |= !on;
                }
                found = true;
            }
        }
        for (ConditionInfo condition : GlobalData.macroFullInfo.mAdditions) {
            if (isSameDevice(condition, devInfo)) {
                boolean on = GlobalData.soLib.conditionUtil.getDoorMotionState(condition.mValue);
                detail.isALimitAdd = true;
                if (isTrigger) {
                    detail.bOn |= on;
                    detail.bOff |= !on;
                } else {
                    detail.aOn |= on;
                    detail.aOff |= !on;
                }
                found = true;
            }
        }
        return found ? detail : null;
    }

    /**
     * What the macro already holds for this Wi-Fi socket. The four choices are on (A), power
     * starts (B), power stops (C) and off (D); a choice is flagged as trigger or limit when it is
     * in that list, and socketTriggerAddNum counts the socket's triggers. Null when the socket is
     * in neither list.
     */
    public static Fb1ConditionAddDetial getSocketAddDetail(ConditionDevInfo devInfo) {
        Fb1ConditionAddDetial detail = new Fb1ConditionAddDetial();
        boolean found = false;
        for (ConditionInfo condition : GlobalData.macroFullInfo.mTriggers) {
            if (isSameDevice(condition, devInfo)) {
                markSocketChoice(detail, getSocketChoice(condition), true);
                detail.socketTriggerAddNum++;
                found = true;
            }
        }
        for (ConditionInfo condition : GlobalData.macroFullInfo.mAdditions) {
            if (isSameDevice(condition, devInfo)) {
                markSocketChoice(detail, getSocketChoice(condition), false);
                found = true;
            }
        }
        return found ? detail : null;
    }

    /**
     * Refills list with what can become a condition: the timer (trigger mode) or time period
     * (limit mode), the security mode, the location parts when the home has any, and every device
     * of the home the control center hears (on the center itself, or on a host the center links;
     * only the former under a mini center) that gives a condition row. Then asks handler to redraw
     * (what 1).
     */
    public static void loadConditionDevices(Context context, boolean triggerMode, List<ConditionDevInfo> list,
                                            Handler handler) {
        String homeId = GlobalData.currentHome.mHomeId;
        list.clear();
        if (triggerMode) {
            list.add(newEntry(context, ConditionDevType.TIMER, R.string.text_timer,
                    hasCondition(GlobalData.macroFullInfo.mTriggers, ConditionType.TIMER)));
        } else {
            list.add(newEntry(context, ConditionDevType.VALID_TIME, R.string.text_valid_time,
                    hasCondition(GlobalData.macroFullInfo.mAdditions, ConditionType.VALID_TIME)));
        }
        list.add(newEntry(context, ConditionDevType.SECURITY_MODE, R.string.text_security_mode,
                hasCondition(GlobalData.macroFullInfo.mTriggers, ConditionType.SECURITY_MODE)
                        || hasCondition(GlobalData.macroFullInfo.mAdditions, ConditionType.SECURITY_MODE)));
        if (!GlobalData.soLib.roomHandle.getLocationPartList(homeId).isEmpty()) {
            list.add(newEntry(context, ConditionDevType.LOCATION, R.string.text_condition_part,
                    hasCondition(GlobalData.macroFullInfo.mTriggers, ConditionType.LOCATION)
                            || hasCondition(GlobalData.macroFullInfo.mAdditions, ConditionType.LOCATION)));
        }
        boolean mini = GlobalData.controlCenter.mSubType == SylarexType.THINKER_MINI.ordinal()
                || GlobalData.controlCenter.mSubType == SylarexType.THINKER_MINI_86.ordinal();
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(homeId)) {
            boolean heard = device.mMd5.equals(GlobalData.controlCenter.mMd5);
            for (int i = 0; !heard && !mini && i < GlobalData.linkInfos.size(); i++) {
                heard = device.mMd5.equals(GlobalData.linkInfos.get(i).mMd5);
            }
            ConditionDevInfo info = heard ? getConditionDevInfo(context, device, triggerMode, true) : null;
            if (info != null) {
                list.add(info);
            }
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * The condition row of a device, or null when the device is gone (null) or reports nothing a
     * scene can wait for. With markAdded, the row also tells whether the macro already has the
     * device as a trigger or as a limit.
     */
    public static ConditionDevInfo getConditionDevInfo(Context context, DeviceInfo device, boolean isTrigger,
                                                       boolean markAdded) {
        if (device == null) {
            return null;
        }
        ConditionDevType type = getConditionDevType(device);
        if (type == null) {
            return null;
        }
        ConditionDevInfo info = new ConditionDevInfo();
        info.type = type;
        info.title = device.mName;
        info.md5 = device.mMd5;
        info.mSubId = device.mSubId;
        info.subType = device.mSubType;
        info.devId = device.mDeviceId;
        info.mMainType = device.mMainType;
        info.isRcMode = type == ConditionDevType.RC_REMOTE;
        if (markAdded) {
            for (ConditionInfo condition : GlobalData.macroFullInfo.mTriggers) {
                info.isTriggerAdd |= isSameDevice(condition, info);
            }
            for (ConditionInfo condition : GlobalData.macroFullInfo.mAdditions) {
                info.isLimitAdd |= isSameDevice(condition, info);
            }
            info.hasAdd = info.isTriggerAdd || info.isLimitAdd;
        }
        return info;
    }

    /** The device's name, or for a scene action the scene's name. */
    public static String getActionName(Context context, MarcoActionInfo item) {
        if (item.actionInfo.mType == MacroActionType.MACRO) {
            for (MacroInfo macro : GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId)) {
                if (macro.mMacroId == item.actionInfo.mCtrlMacro) {
                    return macro.mName;
                }
            }
            return context.getString(R.string.text_had_del_scene);
        }
        return item.deviceInfo.mName;
    }

    /** The action's delay, e.g. "1 Hour 30 Minute After", or "" when it runs at once. */
    public static String getDelayText(MarcoActionInfo item, Context context) {
        int delay = item.actionInfo.mDelay;
        if (delay == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (delay / 3600 > 0) {
            text.append(delay / 3600).append(context.getString(R.string.text_hour));
        }
        if (delay % 3600 / 60 > 0) {
            text.append(delay % 3600 / 60).append(context.getString(R.string.text_minute));
        }
        if (delay % 60 > 0) {
            text.append(delay % 60).append(context.getString(R.string.text_second));
        }
        return text.append(context.getString(R.string.text_after)).toString();
    }

    /**
     * What the action does, read back from its value: the gangs a switch or socket turns on or
     * off, a curtain's position, a siren's seconds, a light or bulb on or off, or running a scene.
     * Actions whose value carries no readable state, such as remote keys, give "".
     */
    public static String getActionDescription(Context context, MarcoActionInfo item) {
        ActionInfo action = item.actionInfo;
        switch (action.mType) {
            case MACRO:
                return context.getString(R.string.text_run_scene_named, getActionName(context, item), context.getString(
                        "0101".equals(action.mValue) ? R.string.text_action_macro_auto_on : R.string.text_action_macro_auto_off));
            case MTS:
                return onOffText(context, GlobalData.soLib.actionUtil.getMTSActionInfoIsOn(action.mValue));
            case JDPLAY:
                return context.getString(R.string.text_speaker_says_words, action.mVoice);
            default:
                break;
        }
        DeviceInfo device = item.deviceInfo;
        switch (device.mMainType) {
            case SLAVE: {
                SlaveType type = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                switch (type) {
                    case CURTAIN:
                        return GlobalData.soLib.actionUtil.getCurtainState(action.mValue) + "%";
                    case SIREN:
                        return GlobalData.soLib.actionUtil.getSirenSecond(action.mValue)
                                + context.getString(R.string.text_second);
                    case DIMMER_SWITCH:
                        return onOffText(context, GlobalData.soLib.actionUtil.getLightSwitchActionInfo(action.mValue).mOnOff);
                    case MANIPULATOR:
                        return onOffText(context, GlobalData.soLib.actionUtil.getManipulatorActionValue(true).equals(action.mValue));
                    default:
                        if (GlobalData.slaveUtil.isFeedbackSwitch(type) || type == SlaveType.FEEDBACK_OUTLET
                                || type == SlaveType.CARD_MODULE) {
                            return gangsText(context, GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(action.mValue));
                        }
                        return "";
                }
            }
            case SYLAREX:
                switch (DeviceUtils.getSylarexType(device.mSubType)) {
                    case RGBW_BULB:
                    case RGBW_LIGHT_STRIP:
                        return onOffText(context, GlobalData.soLib.actionUtil.getColorBulbActionInfo(action.mValue).mOnOff);
                    case WIFI_CURTAIN:
                        return GlobalData.soLib.actionUtil.getCurtainState(action.mValue) + "%";
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        return gangsText(context, GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(action.mValue));
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        // The socket's picker offers On and Off, kept in outlet A.
                        return onOffText(context, GlobalData.soLib.actionUtil.getFeedbackSwicthActionInfo(action.mValue).mAOn);
                    case AC_MANAGE:
                        return onOffText(context, GlobalData.soLib.actionUtil.getAcManageActionInfo(action.mValue).mPower);
                    default:
                        return "";
                }
            default:
                return "";
        }
    }

    /** Whether the scene runs on its own (automatic) or by hand. */
    public static String getSceneDescription(Context context, MacroInfo macro) {
        return context.getString(macro.mAutoOn ? R.string.text_scene_auto : R.string.text_scene_manual);
    }

    private static ConditionDevType getConditionDevType(DeviceInfo device) {
        switch (device.mMainType) {
            case SLAVE: {
                SlaveType type = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                switch (type) {
                    case DOOR_SENSOR:
                        return ConditionDevType.DOOR_SINER;
                    case MOTION_SENSOR:
                        return ConditionDevType.IR_SINER;
                    case SMOKE_SENSOR:
                        return ConditionDevType.SMOKE_SINER;
                    case WATER_LEAK_SENSOR:
                        return ConditionDevType.WATERLEAK_SINER;
                    case SHAKE_SENSOR:
                        return ConditionDevType.SHAKE_SENSOR;
                    case THI_SENSOR:
                        return ConditionDevType.THI_SENSOR;
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        return ConditionDevType.DOOR_LOCK_V2;
                    case CONNECT_MODULE:
                        return ConditionDevType.CONNECT_MODILE;
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                        return ConditionDevType.SCENE_PANNEL;
                    case SECURITY_RC:
                        return ConditionDevType.RC_REMOTE;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                    case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                    case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                    case FEEDBACK_SWITCH_4_SCENARIO_2:
                        return ConditionDevType.SWITCH_PANNEL;
                    case FEEDBACK_OUTLET:
                    case CARD_MODULE:
                        return ConditionDevType.SWITCH;
                    default:
                        return GlobalData.slaveUtil.isFeedbackSwitch(type) ? ConditionDevType.SWITCH : null;
                }
            }
            case RF315M:
                return ConditionDevType.RF315;
            case SYLAREX:
                switch (DeviceUtils.getSylarexType(device.mSubType)) {
                    case GAS_GUARD:
                    case COGAS:
                        return ConditionDevType.GAS_GUARD;
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        return ConditionDevType.WIFI_SOCKET;
                    case THINKER:
                    case THINKER_PRO:
                        return ConditionDevType.HUMANDTEM;
                    default:
                        return null;
                }
            default:
                return null;
        }
    }

    private static ConditionDevInfo newEntry(Context context, ConditionDevType type, int titleRes, boolean hasAdd) {
        ConditionDevInfo info = new ConditionDevInfo();
        info.type = type;
        info.title = context.getString(titleRes);
        info.md5 = "";
        info.hasAdd = hasAdd;
        return info;
    }

    private static boolean hasCondition(List<ConditionInfo> conditions, ConditionType type) {
        for (ConditionInfo condition : conditions) {
            if (condition.mType == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSameDevice(ConditionInfo condition, ConditionDevInfo devInfo) {
        return condition.mType == ConditionType.DEVICE && TextUtils.equals(condition.mMd5, devInfo.md5)
                && condition.mSubId == devInfo.mSubId;
    }

    private static void markGangs(Fb1ConditionAddDetial detail, SwitchCtrlInfo info, boolean isTrigger) {
        if (info.mACtrl) {
            if (isTrigger) detail.isATriggerAdd = true; else detail.isALimitAdd = true;
            if (info.mAOn) detail.aOn = true; else detail.aOff = true;
        }
        if (info.mBCtrl) {
            if (isTrigger) detail.isBTriggerAdd = true; else detail.isBLimitAdd = true;
            if (info.mBOn) detail.bOn = true; else detail.bOff = true;
        }
        if (info.mCCtrl) {
            if (isTrigger) detail.isCTriggerAdd = true; else detail.isCLimitAdd = true;
            if (info.mCOn) detail.cOn = true; else detail.cOff = true;
        }
        if (info.mDCtrl) {
            if (isTrigger) detail.isDTriggerAdd = true; else detail.isDLimitAdd = true;
            if (info.mDOn) detail.dOn = true; else detail.dOff = true;
        }
    }

    /** 0 on, 1 power starts, 2 power stops, 3 off; the order of the socket condition screen. */
    private static int getSocketChoice(ConditionInfo condition) {
        PlugConditionInfo info = GlobalData.soLib.conditionUtil.getWiFiSocketConditionInfo(condition.mValue);
        if (info.mIsPowerMode) {
            return info.mIsPowerStart ? 1 : 2;
        }
        return info.mSwitchCtrlInfo.mAOn ? 0 : 3;
    }

    private static void markSocketChoice(Fb1ConditionAddDetial detail, int choice, boolean isTrigger) {
        switch (choice) {
            case 0:
                if (isTrigger) detail.isATriggerAdd = true; else detail.isALimitAdd = true;
                break;
            case 1:
                if (isTrigger) detail.isBTriggerAdd = true; else detail.isBLimitAdd = true;
                break;
            case 2:
                if (isTrigger) detail.isCTriggerAdd = true; else detail.isCLimitAdd = true;
                break;
            default:
                if (isTrigger) detail.isDTriggerAdd = true; else detail.isDLimitAdd = true;
                break;
        }
    }

    private static int getGangCount(SlaveType type) {
        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(type)) {
            return 1;
        } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(type)) {
            return 2;
        } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(type)) {
            return 3;
        }
        return 4;
    }

    private static DeviceAllInfo newRow(DeviceInfo device, String room, int drawable) {
        DeviceAllInfo row = new DeviceAllInfo();
        row.dev = device;
        row.room = room;
        row.drawable = drawable;
        return row;
    }

    private static String getRoomName(Context context, List<RoomInfo> rooms, int roomId) {
        for (RoomInfo room : rooms) {
            if (room.mRoomId == roomId) {
                return room.mName;
            }
        }
        return context.getString(R.string.text_default_room);
    }

    private static String onOffText(Context context, boolean on) {
        return context.getString(on ? R.string.text_on : R.string.text_off);
    }

    /** "A on B off" for the gangs the action controls. */
    public static String gangsText(Context context, SwitchCtrlInfo info) {
        StringBuilder text = new StringBuilder();
        appendGang(context, text, "A", info.mACtrl, info.mAOn);
        appendGang(context, text, "B", info.mBCtrl, info.mBOn);
        appendGang(context, text, "C", info.mCCtrl, info.mCOn);
        appendGang(context, text, "D", info.mDCtrl, info.mDOn);
        return text.toString();
    }

    private static void appendGang(Context context, StringBuilder text, String gang, boolean ctrl, boolean on) {
        if (ctrl) {
            if (text.length() > 0) {
                text.append(" ");
            }
            text.append(gang).append(" ").append(onOffText(context, on));
        }
    }

    public static String getMemberNames(Context context, String members) {
        return getMembersText(context, members);
    }

    public static String getAuthorityMembersText(Context context, String members) {
        return getMembersText(context, members);
    }

    public static String getDelayTime(MarcoActionInfo item, Context context) {
        return getDelayText(item, context);
    }

    public static String getActionDetail(Context context, MarcoActionInfo item) {
        return getActionDescription(context, item);
    }

    public static String getMacroName(Context context, MarcoActionInfo item) {
        return getActionName(context, item);
    }

    public static String getMacroDescription(Context context, MacroInfo macro) {
        return getSceneDescription(context, macro);
    }
}
