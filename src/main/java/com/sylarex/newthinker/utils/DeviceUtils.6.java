/*
 * Maps the app's DeviceInfo records to what the UI shows: an icon Drawable, a localized status
 * string, a room, and EZOpenSDK camera lookups. Icon and status both branch first on mMainType and
 * then on a subtype. Both read live state from the native handles in GlobalData.soLib, keyed by
 * GlobalData.currentHome.mHomeId, so that home must be set before either is called. The camera
 * helpers page through EZOpenSDK device lists and match by serial, while getCameraOnlineState
 * reads the cached GlobalData.ezDeviceInfoList instead. Every method is static and keeps no state
 * of its own.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.AirConSubType;
import com.gl.CompanyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.RF315mType;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.gl.TempAndHumInfo;
import com.queeclink.home.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields; each helper reads its inputs from the arguments and from GlobalData on every
 * call.
 */
public class DeviceUtils {


    /**
     * Returns the icon of a device; null where no icon applies (e.g. an RF315M device that is offline).
     */
    public static Drawable getDeviceIcon(Context context, DeviceInfo devInfo) {
        // A null device gets the blank-select icon rather than null, so callers can still draw a
        // placeholder.
        if (devInfo == null) {
            return context.getResources().getDrawable(R.drawable.ui_icon_blank_select);
        }
        // Icon choice branches on mMainType. Most cases return directly, and the cases that break
        // fall through to the trailing return null.
        switch (devInfo.mMainType) {
            case RF315M: {
                // RF315M state comes from rcHandle on each call. Only LOCAL and REMOTE reach the
                // subtype switch, and every other state breaks out.
                RcStateInfo rcStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId);
                switch (rcStateInfo.mOnline) {
                    case LOCAL:
                    case REMOTE:
                        // mSubType is used as an ordinal into RF315mType.values(), so a value at
                        // or past the enum's length throws ArrayIndexOutOfBoundsException instead
                        // of reaching default. In-range subtypes without a case also end in null.
                        switch (RF315mType.values()[devInfo.mSubType]) {
                            case GAS:
                                return context.getResources().getDrawable(2131233246);
                            case PIR:
                                return context.getResources().getDrawable(2131233225);
                            case SHAKE:
                                return context.getResources().getDrawable(2131233333);
                            case SMOKE:
                                return context.getResources().getDrawable(2131233325);
                            case SOS:
                                return context.getResources().getDrawable(2131233235);
                            case DOOR:
                                return context.getResources().getDrawable(2131233249);
                            case WATER_LEAK:
                                return context.getResources().getDrawable(2131233243);
                            case OTHERS:
                                return context.getResources().getDrawable(2131233261);
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case SLAVE:
                // Slave subtypes are resolved through GlobalData.slaveUtil rather than an enum
                // ordinal. Any slave type without a case gets the blank-select icon, so SLAVE
                // never yields null.
                switch (GlobalData.slaveUtil.getSlaveType(devInfo.mSubType)) {
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        return context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                    case DOOR_SENSOR:
                        // The door, smoke and water-leak sensors choose between two icons using
                        // mSensorState, read fresh from slaveHandle. True selects the first
                        // drawable and false the second.
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131233252)
                                : context.getResources().getDrawable(2131231993);
                    case MOTION_SENSOR:
                        return context.getResources().getDrawable(2131233289);
                    case SMOKE_SENSOR:
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131232286)
                                : context.getResources().getDrawable(2131232283);
                    case WATER_LEAK_SENSOR:
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131232328)
                                : context.getResources().getDrawable(2131232329);
                    case SHAKE_SENSOR:
                        return context.getResources().getDrawable(2131232275);
                    case CURTAIN:
                        return context.getResources().getDrawable(2131231916);
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2:
                        return context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                    case DIMMER_SWITCH:
                        return context.getResources().getDrawable(2131232488);
                    case SIREN:
                        return context.getResources().getDrawable(2131233293);
                    case MANIPULATOR:
                        return context.getResources().getDrawable(2131232238);
                    case RELAY_BETTER:
                        return context.getResources().getDrawable(2131233337);
                    case FEEDBACK_OUTLET:
                    // Types grouped in one case list share one drawable. For each gang count, the
                    // feedback outlet and FB1 variants map to the same icon.
                    case FB1_1:
                    case FB1_NEUTRAL_1:
                        return context.getResources().getDrawable(2131231931);
                    case FB1_2:
                    case FB1_NEUTRAL_2:
                        return context.getResources().getDrawable(2131231937);
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        return context.getResources().getDrawable(2131231946);
                    case CARD_MODULE:
                        return context.getResources().getDrawable(2131232186);
                    case MACRO_KEY_1:
                        return context.getResources().getDrawable(2131233259);
                    case MACRO_KEY_4:
                        return context.getResources().getDrawable(2131232001);
                    case IO_MODULAR:
                    case IO_MODULAR_NEUTRAL:
                        return context.getResources().getDrawable(2131231968);
                    case SECURITY_RC:
                        return context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                    case THI_SENSOR:
                        return context.getResources().getDrawable(2131232299);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                    case FBE_LIVE_1:
                        return context.getResources().getDrawable(2131231929);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                    case FBE_LIVE_2:
                        return context.getResources().getDrawable(2131231951);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                    case FBE_LIVE_3:
                        return context.getResources().getDrawable(2131231956);
                    default:
                        return context.getResources().getDrawable(R.drawable.ui_icon_blank_select);
                }
            case SYLAREX: {
                // Logs the resolved SylarexType name at error level on every call, and
                // getSylarexType is evaluated a second time for the switch below.
                Log.e("gas", "getDevDrawableWithoutState: " + getSylarexType(devInfo.mSubType).name());
                switch (getSylarexType(devInfo.mSubType)) {
                    case THINKER_MINI:
                        return context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                    case THINKER:
                        // A THINKER whose mMd5 equals the current home's mCtrlCenter, ignoring
                        // case, gets a different icon from one that does not. THINKER_PRO and
                        // THINKER_485 apply the same comparison.
                        return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                ? context.getResources().getDrawable(2131233305)
                                : context.getResources().getDrawable(2131232014);
                    case THINKER_PRO:
                        // THINKER_PRO has an icon only when OemUtils reports
                        // SYLAREX_STORE_VERSION. For any other company type it breaks out of the
                        // switch and the method returns null.
                        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                            return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                    ? context.getResources().getDrawable(R.drawable.thinker_pro_hc_online)
                                    : context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                        }
                        break;
                    case THINKER_485:
                        return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                ? context.getResources().getDrawable(2131233799)
                                : context.getResources().getDrawable(2131232301);
                    case THINKER_MINI_86:
                        return context.getResources().getDrawable(2131232311);
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        return context.getResources().getDrawable(2131231912);
                    case RGBW_BULB:
                        return context.getResources().getDrawable(2131232191);
                    case WIFI_CURTAIN:
                        // Curtain and feedback-switch icons come from helpers that return a
                        // resource id. The feedback helper receives the gang count, 1 to 4,
                        // matching its FEEDBACK_SWITCH_n case.
                        return context.getResources().getDrawable(getWifiCurtainIconRes(devInfo));
                    case AC_MANAGE:
                        return context.getResources().getDrawable(2131232154);
                    case FEEDBACK_SWITCH_1:
                        return context.getResources().getDrawable(getFeedbackSwitchIconRes(devInfo, 1));
                    case FEEDBACK_SWITCH_2:
                        return context.getResources().getDrawable(getFeedbackSwitchIconRes(devInfo, 2));
                    case FEEDBACK_SWITCH_3:
                        return context.getResources().getDrawable(getFeedbackSwitchIconRes(devInfo, 3));
                    case FEEDBACK_SWITCH_4:
                        return context.getResources().getDrawable(getFeedbackSwitchIconRes(devInfo, 4));
                    case LOCATION_HOST:
                        return context.getResources().getDrawable(R.drawable.location_base_online);
                    case SMART_PI:
                        return context.getResources().getDrawable(2131232337);
                    case PM25:
                        return context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                    case GAS_GUARD:
                        return context.getResources().getDrawable(2131232005);
                    // Unlisted SYLAREX subtypes fall back to one generic drawable, so among
                    // SYLAREX types only THINKER_PRO can lead to null.
                    default:
                        return context.getResources().getDrawable(2131231988);
                }
                // Reached only from the THINKER_PRO break, and continues to the final return null.
                break;
            }
            case DATABASE:
                // DATABASE subtypes are enum ordinals with no default icon, so any subtype other
                // than AC, TV, IPTV and STB breaks out and returns null.
                switch (DatabaseType.values()[devInfo.mSubType]) {
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case TV:
                        return context.getResources().getDrawable(2131231928);
                    case IPTV:
                        return context.getResources().getDrawable(R.drawable.iptv_on);
                    case STB:
                        return context.getResources().getDrawable(2131231986);
                    default:
                        break;
                }
                break;
            case CUSTOM:
                // CUSTOM subtypes are also ordinals, but unlisted ones get the generic custom icon
                // instead of null.
                switch (CustomType.values()[devInfo.mSubType]) {
                    case TV:
                        return context.getResources().getDrawable(2131231928);
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case STB:
                        return context.getResources().getDrawable(2131231986);
                    case FAN:
                        return context.getResources().getDrawable(2131233223);
                    case CURTAIN:
                        return context.getResources().getDrawable(2131233201);
                    case SOUNDBOX:
                        return context.getResources().getDrawable(2131233329);
                    case RC_LIGHT:
                        return context.getResources().getDrawable(R.drawable.room_light_normal);
                    case IPTV:
                        return context.getResources().getDrawable(R.drawable.iptv_on);
                    case AC_FAN:
                        return context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                    case PROJECTOR:
                        return context.getResources().getDrawable(R.drawable.projector_rc_online);
                    case AIR_PURIFIER:
                        return context.getResources().getDrawable(R.drawable.air_clean_online);
                    case ONE_KEY:
                        return context.getResources().getDrawable(R.drawable.one_key_rc_online);
                    default:
                        return context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                }
            case BGM:
                return context.getResources().getDrawable(2131232232);
            case MT:
                return context.getResources().getDrawable(2131232247);
            case AIR_CON:
                // AIR_CON subtypes other than AC and UNDERFLOOR_HEATING all share one fallback
                // drawable.
                switch (AirConSubType.values()[devInfo.mSubType]) {
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case UNDERFLOOR_HEATING:
                        return context.getResources().getDrawable(R.drawable.slave_heating_online);
                    default:
                        return context.getResources().getDrawable(R.drawable.slave_fresh_online);
                }
            case CAMERA:
                return context.getResources().getDrawable(2131233296);
            case DOORBELL:
                // Doorbells are told apart by raw subtype number: 0 and 1 each have an icon, and
                // any other value breaks out and returns null.
                if (devInfo.mSubType == 0) {
                    return context.getResources().getDrawable(2131232201);
                }
                if (devInfo.mSubType == 1) {
                    return context.getResources().getDrawable(2131232316);
                }
                break;
            case GUOGEE:
                return context.getResources().getDrawable(2131232227);
            default:
                break;
        }
        // Null also results from unmatched RF315M and DATABASE subtypes, other doorbell subtypes,
        // non-store THINKER_PRO devices and main types that have no case.
        return null;
    }

    /**
     * HomeId only chooses which room list to scan. The room returned is the one whose id equals
     * GlobalData.editHost.mRoomId, so editHost must be set before calling.
     */
    public static RoomInfo getRoomInfo(Context context, String HomeId) {
        List<RoomInfo> roomInfos = GlobalData.soLib.roomHandle.getRoomList(HomeId);
        for (RoomInfo tempInfo : roomInfos) {
            if (tempInfo.mRoomId == GlobalData.editHost.mRoomId) {
                return tempInfo;
            }
        }
        // When nothing matches, including an empty room list, a new RoomInfo with id 0 and the
        // localized default-room name is built on each call; the shown code never adds it to the
        // room list.
        return new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 0, "", 0);
    }

    public static String getDeviceStatusText(Context context, DeviceInfo deviceInfo) {
        // Each branch appends one group of text to this builder, and an offline state always
        // replaces any type-specific text.
        StringBuilder deviceStatusText = new StringBuilder();
        if (deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // SYLAREX connection state comes from deviceStateHandle. Only OFFLINE counts as
            // offline, and every other state goes on to type-specific text.
            if (GlobalData.soLib.deviceStateHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                // A subtype at or beyond SylarexType's length also reports offline, so
                // getSylarexType is called only with an in-range subtype.
                if (deviceInfo.mSubType >= SylarexType.values().length) {
                    deviceStatusText.append(context.getString(R.string.text_offline));
                } else {
                    // the cases are SylarexType ordinals
                    int typeOrdinal = getSylarexType(deviceInfo.mSubType).ordinal();
                    switch (typeOrdinal) {
                        case 1:
                        case 2:
                        case 10:
                            // Temperature and humidity are shown only when mMd5 matches the home's
                            // mCtrlCenter and thinkerHandle returns non-null data. Otherwise the
                            // plain online text is used.
                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                TempAndHumInfo tempAndHumInfo = GlobalData.soLib.thinkerHandle.getThinkerTempAndHum(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                                if (tempAndHumInfo != null) {
                                    // TEM_UNIT 0, which is also the default when the preference is
                                    // unset, selects Celsius. mTemperatureTen holds tenths of a
                                    // degree, so 235 becomes 23.5. Humidity 60 is appended as a
                                    // float, giving "23.5℃/60.0%".
                                    if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
                                        deviceStatusText.append(tempAndHumInfo.mTemperatureTen / 10.0f);
                                        deviceStatusText.append("℃");
                                        deviceStatusText.append("/");
                                        deviceStatusText.append((float) tempAndHumInfo.mHumidity);
                                        deviceStatusText.append("%");
                                    } else {
                                        // Any TEM_UNIT other than 0 converts the same
                                        // tenths-derived Celsius value with
                                        // HomeUtils.celsiusToFahrenheit, then appends "℉/" and the
                                        // same float humidity.
                                        deviceStatusText.append(HomeUtils.celsiusToFahrenheit(tempAndHumInfo.mTemperatureTen / 10.0f));
                                        deviceStatusText.append("℉");
                                        deviceStatusText.append("/");
                                        deviceStatusText.append((float) tempAndHumInfo.mHumidity);
                                        deviceStatusText.append("%");
                                    }
                                } else {
                                    deviceStatusText.append(context.getString(R.string.text_online));
                                }
                            } else {
                                deviceStatusText.append(context.getString(R.string.text_online));
                            }
                            break;
                        case 12:
                            // The level from getWifiCurtainState follows the curtain-close label
                            // with a percent sign, so level 40 appends "40%" after the label.
                            int curtainLav = GlobalData.soLib.deviceHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append(context.getString(R.string.text_curtain_close));
                            deviceStatusText.append(curtainLav);
                            deviceStatusText.append("%");
                            break;
                        case 17:
                            FeedbackSwitchState switchStateInfo = GlobalData.soLib.deviceHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            // Cases 17 to 20 list gangs A, then A–B, A–C and A–D. Each letter is
                            // followed directly by the on or off string with no separator, unlike
                            // the slave switch text, which uses "A-" and spaces.
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 18:
                            FeedbackSwitchState switchStateInfo1 = GlobalData.soLib.deviceHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo1.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo1.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 19:
                            FeedbackSwitchState switchStateInfo2 = GlobalData.soLib.deviceHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo2.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo2.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("C");
                            deviceStatusText.append(switchStateInfo2.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 20:
                            FeedbackSwitchState switchStateInfo3 = GlobalData.soLib.deviceHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo3.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo3.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("C");
                            deviceStatusText.append(switchStateInfo3.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("D");
                            deviceStatusText.append(switchStateInfo3.mSwitchD ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        // Other in-range SYLAREX types report only online.
                        default:
                            deviceStatusText.append(context.getString(R.string.text_online));
                            break;
                    }
                }

            }
        } else if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
            // Slave state is fetched once and reused for the offline test and for the sensor,
            // curtain, brightness and switch fields below.
            SlaveStateInfo slaveStateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
            if (slaveStateInfo.mOnline == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType);
                switch (slaveType) {
                    case DOOR_SENSOR:
                        // For each binary sensor, mSensorState true picks the text_door_open,
                        // text_has_people, text_has_smoke or text_has_waterleak string, and false
                        // picks its counterpart.
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_door_open : R.string.text_door_close));
                        break;
                    case MOTION_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_people : R.string.text_no_people));
                        break;
                    case SMOKE_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_smoke : R.string.text_no_smoke));
                        break;
                    case WATER_LEAK_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_waterleak : R.string.text_no_waterleak));
                        break;
                    case CURTAIN:
                        deviceStatusText.append(context.getString(R.string.text_curtain_close));
                        // mCurtainState and mCurLight are appended as raw numbers; the curtain
                        // value gets a percent sign and the dimmer brightness gets no unit.
                        deviceStatusText.append(slaveStateInfo.mCurtainState);
                        deviceStatusText.append("%");
                        break;
                    case DIMMER_SWITCH:
                        deviceStatusText.append(context.getString(R.string.text_bulb_brightness));
                        deviceStatusText.append(slaveStateInfo.mCurLight);
                        break;
                    default:
                        // Slave types without their own case are tested with
                        // slaveUtil.isOneGangFeedbackSwitch. A match shows "A-" followed by the on
                        // or off string.
                        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("C-");
                            deviceStatusText.append(slaveStateInfo.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("C-");
                            deviceStatusText.append(slaveStateInfo.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("D-");
                            deviceStatusText.append(slaveStateInfo.mSwitchD ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else {
                            // Slave types that match none of the tests report only online.
                            deviceStatusText.append(context.getString(R.string.text_online));
                        }
                        break;
                }
            }
        } else {
            // Every main type other than SYLAREX and SLAVE uses rcHandle's state and reports only
            // online or offline, with no type-specific detail.
            RcStateInfo rcStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
            if (rcStateInfo.mOnline == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                deviceStatusText.append(context.getString(R.string.text_online));
            }
        }
        return deviceStatusText.toString();
    }


    /**
     * Searches two lists in order. The first is the account's own devices, gathered page by page
     * by fetchEzDeviceList; the second is a fresh list filled by collectSharedDevices. The first
     * serial match wins, and null means neither list has it. Each call makes new SDK requests, and
     * nothing is cached here.
     */
    public static EZDeviceInfo findEzDeviceBySerial(String serial) {
        List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
        // Paging starts at page 0 with 20 devices per request; fetchEzDeviceList recurses through
        // the later pages itself.
        DeviceUtils.fetchEzDeviceList(ezDeviceInfoList, 0, 20);
        for (EZDeviceInfo deviceInfo : ezDeviceInfoList) {
            if (deviceInfo.getDeviceSerial().equals(serial)) {
                return deviceInfo;
            }
        }
        // Starting a new list means the second pass scans only what collectSharedDevices adds, not
        // the owned devices again.
        ezDeviceInfoList = new ArrayList<>();
        DeviceUtils.collectSharedDevices(ezDeviceInfoList, 0, 20);
        for (EZDeviceInfo deviceInfo : ezDeviceInfoList) {
            if (deviceInfo.getDeviceSerial().equals(serial)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Reads the cached GlobalData.ezDeviceInfoList rather than the SDK, so the result is only as
     * fresh as that list. Returns 1 when the device whose serial equals mCamUID has a status other
     * than 2, and 0 when that status is 2 or no device matches.
     */
    public static int getCameraOnlineState(DeviceInfo deviceInfo) {
        int isOnline = 0;
        for (EZDeviceInfo device : GlobalData.ezDeviceInfoList) {
            // TextUtils.equals treats two nulls as equal and null against non-null as unequal, so
            // a null serial on either side does not throw.
            if (TextUtils.equals(device.getDeviceSerial(), deviceInfo.mCamUID)) {
                if (device.getStatus() != 2) {
                    isOnline = 1;
                }
                // The loop stops at the first serial match, so a later entry with the same serial
                // is never examined.
                break;
            }
        }
        return isOnline;
    }

    /**
     * Appends to the caller's list in place, one page per recursive call, and returns that same
     * list. The recursive call's return value is ignored because it changes the same list.
     */
    public static List fetchEzDeviceList(List deviceInfoList, int page, int pageSize) {
        Log.e("getEZMyDeviceInfo", "getEZMyDeviceInfo: " + deviceInfoList.size());
        try {
            final List<EZDeviceInfo> tmpList = EZOpenSDK.getInstance().getDeviceList(page, pageSize);
            // A null or empty page ends the paging. With exactly 40 devices and pageSize 20, pages
            // 0 and 1 are full and page 2 comes back empty.
            if (tmpList == null || tmpList.size() == 0) {
                return deviceInfoList;
            }
            // A short page is the last one. With 45 devices and pageSize 20, pages 0 and 1 each
            // add 20 and recurse, and page 2 adds 5 and stops, leaving 45 entries.
            if (tmpList.size() < pageSize) {
                deviceInfoList.addAll(tmpList);
            } else {
                // a full page: keep it and fetch the next one
                deviceInfoList.addAll(tmpList);
                fetchEzDeviceList(deviceInfoList, page + 1, pageSize);
            }
        } catch (BaseException e1) {
            e1.printStackTrace();
        }
        Log.e("getEZMyDeviceInfo", "mDeviceInfos.size()  = " + deviceInfoList.size());
        return deviceInfoList;
    }
}
