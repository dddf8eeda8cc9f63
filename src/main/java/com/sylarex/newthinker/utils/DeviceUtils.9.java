/*
 * Static helpers that filter a home's devices and map device or key state to drawable resource
 * IDs. Each list method fetches the full device list through getDeviceListAll and filters it in
 * memory, so results reflect that list at call time and this class keeps no copy of it. Slave
 * subtypes go through GlobalData.slaveUtil.getSlaveType before filtering. findDeviceById,
 * getRelatedDeviceList and getSwitchStateIcon read GlobalData.currentHome, so a current home must
 * be set before they are called. getSecurityDeviceList instead takes the home ID from its caller.
 */
package com.sylarex.newthinker.utils;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.FeedbackSwitchState;
import com.gl.KeyType;
import com.gl.SlaveType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods plus the baseCode field, so callers use it without creating an
 * instance.
 */
public class DeviceUtils {
    /**
     * Static and mutable in form, but nothing in this class assigns it after initialisation, so
     * getBaseCode always returns its initial value here.
     */
    private static int baseCode = 1101;

    /**
     * 根据id从当前家庭的设备列表中匹配信息
     *
     * @param deviceID 设备ID
     * @return 设备信息
     */
    public static DeviceInfo findDeviceById(int deviceID) {
        // Searches only the current home's list, so a device ID belonging to another home is not
        // found even if that device exists.
        List<DeviceInfo> deviceInfoList = GlobalData.soLib.c.getDeviceListAll(GlobalData.currentHome.mHomeId);
        // Linear scan that returns the first match, so if two entries shared an ID the earlier one
        // in the list would win.
        for (DeviceInfo info : deviceInfoList) {
            if (info.mDeviceId == deviceID) {
                return info;
            }
        }
        // Null means no device in the current home has this ID, and callers must check for it
        // before reading fields.
        return null;
    }

    /**
     * 获取布防设备列表
     *
     * @param homeId 家庭ID
     * @return 布防设备
     */
    public static List getSecurityDeviceList(String homeId) {
        // 所有设备
        List<DeviceInfo> deviceInfoAllList = GlobalData.soLib.c.getDeviceListAll(homeId);
        // 布防设备
        List<DeviceInfo> securityDeviceList = new ArrayList<>();
        // Keeps the order of the full list, and each device is added at most once because every
        // branch adds at most once per iteration.
        for (DeviceInfo info : deviceInfoAllList) {
            // Only SLAVE and RF315M main types can qualify; every other main type falls to default
            // and is skipped.
            switch (info.mMainType) {
                // A slave device qualifies only when its subtype maps to one of the six SlaveType
                // values below; for example, a SIREN slave is not added.
                case SLAVE:
                    // 获得subType对应的slaveType
                    switch (GlobalData.slaveUtil.getSlaveType(info.mSubType)) {
                        case DOOR_LOCK:
                        case DOOR_SENSOR:
                        case MOTION_SENSOR:
                        case SHAKE_SENSOR:
                        case SMOKE_SENSOR:
                        case WATER_LEAK_SENSOR:
                            securityDeviceList.add(info);
                            break;
                        default:
                            break;
                    }
                    break;
                // RF315M devices are added whatever their subtype, unlike slaves, which are
                // filtered by type.
                case RF315M:
                    securityDeviceList.add(info);
                    break;
                default:
                    break;
            }

        }
        // Returns an empty list, not null, when the home has no qualifying devices.
        return securityDeviceList;
    }

    /**
     * 根据联动配置，获取与主设备同一主机下的联动子设备列表
     *
     * @param masterDevice 主设备信息
     * @param actionType   选项类型
     * @return 子设备列表
     */
    public static List getRelatedDeviceList(DeviceInfo masterDevice, int actionType) {
        // 所有设备
        List<DeviceInfo> deviceInfoAllList = GlobalData.soLib.c.getDeviceListAll(GlobalData.currentHome.mHomeId);
        // 联动子设备
        List<DeviceInfo> slaveDeviceList = new ArrayList<DeviceInfo>();
        // Stays null when no SYLAREX device shares the master's mMd5, and the method then returns
        // an empty list.
        DeviceInfo deviceInfoCenter = null;
        // Scans the whole list without breaking, so if several SYLAREX devices share the master's
        // mMd5, the last one is kept.
        for (DeviceInfo info : deviceInfoAllList) {
            if (info.mMainType == DeviceMainType.SYLAREX) {
                // Devices under one host are grouped by an equal mMd5 value, which is how the
                // master's host is found.
                if (info.mMd5.equals(masterDevice.mMd5)) {
                    deviceInfoCenter = info;
                }
            }
        }
        // The second pass only runs once a host was found, so a master whose host is missing from
        // the list yields no related devices.
        if (deviceInfoCenter != null) {
            for (DeviceInfo deviceInfo : deviceInfoAllList) {
                // Keeps only devices with the same mMd5 as the host; this also includes the host
                // itself and possibly the master.
                if (deviceInfo.mMd5.equals(deviceInfoCenter.mMd5)) {
                    switch (deviceInfo.mMainType) {
                        case SYLAREX:
                            // 获得subType对应的geeklinkType
                            if (actionType != 1) {
                                // SYLAREX devices are offered for every actionType except 1, and
                                // only when their subtype maps to THINKER_PRO or THINKER_MINI.
                                switch (getSylarexType(deviceInfo.mSubType)) {
                                    case THINKER_PRO:
                                    case THINKER_MINI:
                                        slaveDeviceList.add(deviceInfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        // Slave filtering depends on actionType: 1 keeps feedback switches, 2
                        // keeps sirens, and any other value keeps both.
                        case SLAVE:
                            // 获得subType对应的slaveType
                            SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo
                                    .mSubType);
                            switch (actionType) {
                                // With actionType 1, a host group holding a feedback switch, a
                                // siren and a THINKER_PRO yields only the switch.
                                case 1:
                                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                                // With actionType 2, the same group yields the siren here plus the
                                // THINKER_PRO from the SYLAREX branch.
                                case 2:
                                    if (slaveType == SlaveType.SIREN) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                                // Any other value, such as 0, is the widest choice: the same group
                                // yields all three devices.
                                default:
                                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType) || slaveType
                                            == SlaveType.SIREN) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
        // Empty when no host matches or nothing in the group passes the actionType filter; it is
        // never null.
        return slaveDeviceList;
    }

    /**
     * 根据反馈开关的路数和各路状态返回图标ID
     *
     * @param deviceInfo 要获取图标的设备
     * @param slaveType  开关路数
     * @return 图标ID
     */
    public static int getSwitchStateIcon(DeviceInfo deviceInfo, int slaveType) {
        FeedbackSwitchState slave;
        // Reads the state of this device in the current home every time it is called, so the icon
        // follows the latest switch state and needs no caching by the caller.
        slave = GlobalData.soLib.e.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
        // 返回值为各路开关状态对应的drawable资源ID
        switch (slaveType) {
            // Every branch below tests all relevant channels together, so the conditions in each
            // case are mutually exclusive and their order does not change the result.
            case 1:
                if (slave.mSwitchA) {
                    return 2131232032;
                } else {
                    return 2131232033;
                }

            // Two channels give four combinations: three are tested explicitly and the final else
            // covers A and B both on.
            case 2:
                if (!slave.mSwitchA && !slave.mSwitchB) {
                    return 2131232037;
                } else if (slave.mSwitchA && !slave.mSwitchB) {
                    return 2131232034;
                } else if (!slave.mSwitchA && slave.mSwitchB) {
                    return 2131232035;
                } else {
                    return 2131232036;
                }
            // Three channels give eight combinations: seven are listed and the final else covers
            // only B on.
            case 3:
                if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232045;
                } else if (slave.mSwitchA && slave.mSwitchB && slave.mSwitchC) {
                    return 2131232044;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC) {
                    return 2131232042;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC) {
                    return 2131232040;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232039;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC) {
                    return 2131232043;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232038;
                } else {
                    // Reached only when A is off, B is on and C is off, because every other
                    // pattern of the three flags matched above.
                    return 2131232041;
                }
            // Any slaveType other than 1, 2 or 3, including 0 or negative values, is treated as
            // four channels and reads mSwitchD as well.
            default:
                // Sixteen combinations: fifteen are tested explicitly, and the final else is
                // reached only when all four channels are on.
                if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232047;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232054;
                } else if (!slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232058;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232060;
                } else if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232061;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232050;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232052;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232053;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232056;
                } else if (!slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232057;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232059;
                } else if (slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232048;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232049;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232051;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232055;
                } else {
                    // For example, A, B, C and D all true fail every condition above, because each
                    // one requires at least one channel off.
                    return 2131232046;
                }
        }
    }

    /**
     * Package-private, so only classes in this package can read the value.
     */
    static int getBaseCode() {
        return baseCode;
    }

    /**
     * Maps a KeyType to a shortcut drawable; it reads no device or home state, so it can be called
     * at any time.
     */
    public static int getKeyIcon(KeyType key) {
        // Every path through the switch below assigns keyIcon, so this initial value is never the
        // one returned.
        int keyIcon =  R.drawable.quick_normal_9;
        switch (key) {
            case CTL_UP:
                keyIcon = R.drawable.ui_icon_up_shortcut;
                break;
            case CTL_DOWN:
                keyIcon = R.drawable.ui_icon_down_shortcut;
                break;
            case CTL_LEFT:
                keyIcon = R.drawable.ui_icon_left_shortcut;
                break;
            case CTL_RIGHT:
                keyIcon = R.drawable.ui_icon_right_shortcut;
                break;
            case CTL_OK:
                keyIcon = R.drawable.ok_shortcut;
                break;
            case CTL_EXIT:
                keyIcon = R.drawable.ui_icon_exit_shortcut;
                break;
            case CTL_RETURN:
                keyIcon = R.drawable.ui_icon_return_shortcut;
                break;
            case CTL_MENU:
                keyIcon = R.drawable.ui_icon_menu_shortcut;
                break;
            case CTL_SET:
                keyIcon = R.drawable.ui_icon_setting_shortcut;
                break;
            // The three curtain keys return integer literals rather than R.drawable references, so
            // renaming or removing drawables will not flag these lines at compile time.
            case CTL_CURTAIN_OPEN:
                keyIcon = 2131233955;
                break;
            case CTL_CURTAIN_CLOSE:
                keyIcon = 2131233949;
                break;
            case CTL_CURTAIN_STOP:
                keyIcon = 2131233961;
                break;
            case CTL_AVTV:
                keyIcon = R.drawable.ui_icon_tvav_shortcut;
                break;
            case CTL_O2:
                keyIcon = R.drawable.ui_icon_oxygenbar_shortcut;
                break;
            case CTL_SLEEP:
                keyIcon = R.drawable.ui_icon_sleep_shortcut;
                break;
            case CTL_SWITCH:
                keyIcon = R.drawable.ui_icon_switch_shortcut;
                break;
            case CTL_TIME:
                keyIcon = R.drawable.ui_icon_time_shortcut;
                break;
            case CTL_DEL:
                keyIcon = R.drawable.ui_icon_delete_shortcut;
                break;
            case CTL_MODE:
                keyIcon = R.drawable.ui_icon_mode2_shortcut;
                break;
            case CTL_LIGHT:
                keyIcon = R.drawable.ui_icon_light_shortcut;
                break;
            case CTL_WIND:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_VOL_UP:
                keyIcon = R.drawable.ui_icon_addvolume_shortcut;
                break;
            case CTL_VOL_DOWN:
                keyIcon = R.drawable.ui_icon_reducevolume_shortcut;
                break;
            case CTL_CH_UP:
                keyIcon = R.drawable.ui_icon_add_shortcut;
                break;
            case CTL_CH_DOWN:
                keyIcon = R.drawable.ui_icon_reduction_shortcut;
                break;
            case CTL_FORWARD:
                keyIcon = R.drawable.ui_icon_fastforward_shortcut;
                break;
            case CTL_BACKWARD:
                keyIcon = R.drawable.ui_icon_slowlyforward_shortcut;
                break;
            case CTL_0:
                keyIcon = R.drawable.quick_normal_0;
                break;
            case CTL_1:
                keyIcon = R.drawable.quick_normal_1;
                break;
            case CTL_2:
                keyIcon = R.drawable.quick_normal_2;
                break;
            case CTL_3:
                keyIcon = R.drawable.quick_normal_3;
                break;
            case CTL_4:
                keyIcon = R.drawable.quick_normal_4;
                break;
            case CTL_5:
                keyIcon = R.drawable.quick_normal_5;
                break;
            case CTL_6:
                keyIcon = R.drawable.quick_normal_6;
                break;
            case CTL_7:
                keyIcon = R.drawable.quick_normal_7;
                break;
            case CTL_8:
                keyIcon = R.drawable.quick_normal_8;
                break;
            // CTL_10 falls through to CTL_9 and gets the same icon.
            case CTL_9:
            case CTL_10:
                keyIcon = R.drawable.quick_normal_9;
                break;
            case CTL_REPEAT:
                keyIcon = R.drawable.ui_icon_repeats_shortcut;
                break;
            case CTL_RANDOM:
                keyIcon = R.drawable.ui_icon_randombroadcast_shortcut;
                break;
            case CTL_MUTE:
                keyIcon = R.drawable.ui_icon_mute_shortcut;
                break;
            case CTL_PLAY_STOP:
                keyIcon = R.drawable.ui_icon_suspended_shortcut;
                break;
            case CTL_COLLECT:
                keyIcon = R.drawable.ui_icon_collection_shortcut;
                break;
            case CTL_OUTLET:
                keyIcon = R.drawable.ui_icon_socket_shortcut;
                break;
            case CTL_COOL:
                keyIcon = R.drawable.ui_icon_refrigeration_shortcut;
                break;
            case CTL_DRY:
                keyIcon = R.drawable.ui_icon_dehumidification_shortcut;
                break;
            case CTL_HEAT:
                keyIcon = R.drawable.ui_icon_heating_shortcut;
                break;
            case CTL_MOVE_OUT:
                keyIcon = R.drawable.ui_icon_popup_shortcut;
                break;
            // CTL_WIND_SPEED, CTL_WIND and CTL_COOL_WIND all map to the same wind speed icon.
            case CTL_WIND_SPEED:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_PLUG:
                keyIcon = R.drawable.ui_icon_plug_shortcut;
                break;
            case CTL_NEXT:
                keyIcon = R.drawable.ui_icon_afterbeforesong_shortcut;
                break;
            case CTL_PRE:
                keyIcon = R.drawable.ui_icon_nextsong_shortcut;
                break;
            case CTL_COOL_WIND:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_WIND_DIR:
                keyIcon = R.drawable.ui_icon_directionofwind_shortcut;
                break;
            case CTL_WIND_CLASS:
                keyIcon = R.drawable.ui_icon_windclass_shortcut;
                break;
            case CTL_LIGHT_ON:
                keyIcon = R.drawable.ui_icon_lighton_shotcut;
                break;
            case CTL_LIGHT_OFF:
                keyIcon = R.drawable.ui_icon_lightoff_shotcut;
                break;
            // Any KeyType not listed above, including values added to the enum later, gets the
            // automatic mode icon rather than an error.
            default:
                keyIcon = R.drawable.ui_icon_automaticmode_shortcut;
                break;
        }

        // A single exit point, so every key, listed or not, returns a drawable ID.
        return keyIcon;
    }
}
