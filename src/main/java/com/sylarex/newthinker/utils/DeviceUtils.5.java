/*
 * Maps one device record to the icon and connection state that a device list shows for it.
 * getDevDrawable first switches on the device's main type and asks the native library in
 * GlobalData.soLib for that device's live state in the current home. It then switches on the sub
 * type and, unless OemUtils reports the store company type, on the online state to pick a drawable
 * resource. Several branches hand the state object or the device record to helper methods of this
 * class that return a resource id. The method reads GlobalData.currentHome and GlobalData.soLib as
 * shared state, so for a real device a home must be selected and the library handles ready before
 * it is called.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import com.sylarex.newthinker.been.DevDrawableAndStateInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.AirConSubType;
import com.gl.CompanyType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.SylarexType;
import com.gl.GlDevStateInfo;
import com.gl.RF315mType;
import com.gl.RcStateInfo;
import com.gl.SlaveStateInfo;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.queeclink.home.R;

/**
 * getDevDrawable builds a fresh result object on every call and keeps nothing between calls, so
 * each result reflects only what the native handles and JdDeviceManager report at that moment.
 */
public class DeviceUtils {

    // Picks the icon and connection state shown for a device, based on its main type, sub type and online state.
    public static DevDrawableAndStateInfo getDevDrawable(Context context, DeviceInfo deviceInfo) {
        // Declared without a value because every branch assigns it before use. Each inner switch
        // only picks the resource into this variable, and the code after that switch copies it
        // into devIcon once, so an inner case needs nothing more than the getDrawable call and a
        // break.
        Drawable drawable;
        // A new result for every call. Fields that a branch never sets keep whatever the
        // DevDrawableAndStateInfo constructor gives them; for example a DOORBELL sub type other
        // than 0 or 1 sets neither the icon nor the state.
        DevDrawableAndStateInfo devDrawableAndState = new DevDrawableAndStateInfo();
        // Only when both the device and the current home are missing does it return early with the
        // add icon. Any other combination goes on into the switch, which reads deviceInfo fields
        // directly and passes GlobalData.currentHome.mHomeId to the native handles, so both must
        // be non-null there.
        if (deviceInfo == null && GlobalData.currentHome == null) {
            // Resources.getDrawable throws Resources.NotFoundException for an id that is not in
            // the package, and that holds for every lookup below. Here the state field is left at
            // its initial value, so a caller gets an icon but no connection state for this case.
            drawable = context.getResources().getDrawable(R.drawable.add_icon);
            devDrawableAndState.devIcon = drawable;
            return devDrawableAndState;
        } else {
            // Runs for every device before any branch is taken and logs at error level. Calling
            // name() means deviceInfo.mMainType must be non-null, and so must deviceInfo itself.
            Log.e("mMainType", "getDevDrawable: deviceInfo.mMainTyp = " + deviceInfo.mMainType.name());
            // Each main type reads its state from a different source. SLAVE uses slaveHandle.
            // DATABASE, CUSTOM, RF315M and AIR_CON use rcHandle. SYLAREX and GUOGEE use
            // deviceHandle, and BGM uses a JdDeviceManager lookup. CAMERA, DOORBELL, MT and
            // unlisted types set a fixed or derived state without any query.
            switch (deviceInfo.mMainType) {
                case SLAVE:
                    // The slave state is fetched once for the current home and this device id. Its
                    // mOnline becomes the reported state for every slave sub type. In the store
                    // version the icon ignores it, but the state is still recorded.
                    SlaveStateInfo slaveStateInfo  = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = slaveStateInfo.mOnline;
                    // getSlaveType turns the integer sub type into a slave type constant. Every
                    // path inside each case below ends in a break that leaves this switch, so no
                    // case falls into the next one. Any type not listed lands in the default case
                    // at the end.
                    switch (GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            // With the store company type the icon is always the normal one and
                            // the online state is not consulted. The same order, store version
                            // first and online state second, repeats in almost every case of this
                            // method.
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233337);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                // Slave devices count as unreachable only for OFFLINE and
                                // NEED_BIND_AGAIN. Every other value of mOnline goes to the
                                // default branch and shows the online icon.
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233336);
                                        // This break leaves only the online-state switch. The
                                        // assignment to devIcon and the break after it then leave
                                        // the sub-type switch; dropping that second break would
                                        // run the SMOKE_SENSOR case too and overwrite the icon.
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233337);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The smoke sensor has three icons: offline, triggered and normal. The
                        // normal one is the same resource the store version always shows.
                        case SMOKE_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232283);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232284);
                                        break;
                                    default:
                                        // The sensor flag comes from a second getSlaveState call
                                        // for the same home and device, not from slaveStateInfo
                                        // fetched above. A true mSensorState picks a separate
                                        // icon, while false reuses the normal icon.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131232286);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232283);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FB1_3 and FB1_NEUTRAL_3 sub types share one branch. The FB1_2, FB1_1
                        // and IO_MODULAR groups below follow the same shape and differ only in
                        // their resources and the number passed to getSwitchStateIcon: 3 here,
                        // then 2, 1 and 4.
                        case FB1_3:
                        case FB1_NEUTRAL_3:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_abc_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231948);
                                        break;
                                    default:
                                        // getSwitchStateIcon takes the slave state and the number
                                        // 3 and returns a resource id that getDrawable loads. It
                                        // is only reached when the device is neither OFFLINE nor
                                        // NEED_BIND_AGAIN.
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 3));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FB1_2 and FB1_NEUTRAL_2 sub types share this branch and call
                        // getSwitchStateIcon with 2. The store icon here is the same resource that
                        // the SYLAREX FEEDBACK_SWITCH_2 case uses.
                        case FB1_2:
                        case FB1_NEUTRAL_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_ab_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231939);
                                        break;
                                    default:
                                        // Same helper as the three-way case, with the number 2.
                                        // Its result must be a valid drawable id, because
                                        // getDrawable throws for an unknown id.
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 2));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The motion sensor follows the smoke-sensor pattern: offline icon, or a
                        // triggered or normal icon chosen by mSensorState. The normal icon is
                        // again the same resource as the store one.
                        case MOTION_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_offline);
                                        break;
                                    default:
                                        // As in the smoke branch, mSensorState is read from a
                                        // fresh getSlaveState call rather than from
                                        // slaveStateInfo.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131233289);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_normal);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FEEDBACK_OUTLET shares the one-way switch branch with FB1_1 and
                        // FB1_NEUTRAL_1. An outlet therefore shows exactly the same icons as a
                        // single switch and also calls getSwitchStateIcon with 1.
                        case FEEDBACK_OUTLET:
                        case FB1_1:
                        case FB1_NEUTRAL_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_a_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231933);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 1));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // IO_MODULAR and IO_MODULAR_NEUTRAL call getSwitchStateIcon with 4. In the
                        // store version this branch shows the same resource as the FBE_LIVE_2
                        // group, and offline it shares its resource with
                        // FEEDBACK_SWITCH_4_SCENARIO_2.
                        case IO_MODULAR:
                        case IO_MODULAR_NEUTRAL:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231951);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.room_io_1234_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 4));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The water leak sensor uses the same three-icon pattern as the smoke and
                        // motion sensors, with its own resources. The normal icon equals the
                        // store-version icon.
                        case WATER_LEAK_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232329);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232330);
                                        break;
                                    default:
                                        // A true mSensorState from this second query selects the
                                        // triggered leak icon, and false the normal one.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131232328);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232329);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // DOOR_LOCK_V2 and DOOR_LOCK share this branch. Only two icons are used,
                        // offline and normal, and the lock's own state fields are not consulted.
                        case DOOR_LOCK_V2:
                        case DOOR_LOCK:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The door sensor also uses mSensorState from a second query. Its
                        // triggered icon is a resource separate from both the normal and the
                        // offline ones.
                        case DOOR_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231993);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231994);
                                        break;
                                    default:
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131233252);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131231993);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // SECURITY_RC, CARD_MODULE, CONNECT_MODULE, both MACRO_KEY types, the
                        // air-conditioner panels, SIREN, SHAKE_SENSOR, MANIPULATOR and THI_SENSOR
                        // all use the simplest pattern: one offline icon, and one normal icon that
                        // is also the store icon.
                        case SECURITY_RC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case CARD_MODULE:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232186);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232187);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232186);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case CONNECT_MODULE:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231914);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231915);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131231914);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // MACRO_KEY_4 and MACRO_KEY_1 are separate cases with different resources.
                        // A new key count would fall through to the default case unless it is
                        // added here.
                        case MACRO_KEY_4:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232001);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232002);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232001);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case MACRO_KEY_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233259);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233260);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233259);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // AIR_CON_PANEL and AIR_CON_PANEL_2 share the same icons, so the two panel
                        // sub types cannot be told apart by icon.
                        case AIR_CON_PANEL:
                        case AIR_CON_PANEL_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SIREN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233293);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233294);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233293);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SHAKE_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232275);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232276);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232275);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case MANIPULATOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232238);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232239);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232238);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // In the dimmer branch the store version shows the switched-off icon, not
                        // a normal one. Offline uses the generic icon_offline resource instead of
                        // a dimmer-specific one.
                        case DIMMER_SWITCH:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.light_shutdown);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.icon_offline);
                                        break;
                                    default:
                                        // mCurLight picks one of six icons in bands of 20. The
                                        // bands are 0 for off, then 1–20, 21–40, 41–60, 61–80, and
                                        // above 80. For example, 35 fails the 20 test, passes the
                                        // 40 test and gets the second brightness icon. 100 fails
                                        // every test and gets the last one. A negative value would
                                        // pass the first test and show the lowest band.
                                        int progress = slaveStateInfo.mCurLight;
                                        if (progress == 0) {
                                            drawable = context.getResources().getDrawable(R.drawable.light_shutdown);
                                            break;
                                        } else if (progress <= 20) {
                                            drawable = context.getResources().getDrawable(2131232492);
                                            break;
                                        } else if (progress <= 40) {
                                            drawable = context.getResources().getDrawable(2131232491);
                                            break;
                                        } else if (progress <= 60) {
                                            drawable = context.getResources().getDrawable(2131232490);
                                            break;
                                        } else if (progress <= 80) {
                                            drawable = context.getResources().getDrawable(2131232489);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232488);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The slave curtain's online icon comes from getCurtainIconRes with the
                        // slave state. Offline uses homepage_curtain2_offline, which the SYLAREX
                        // WIFI_CURTAIN case also uses. The store icon is shared with WIFI_CURTAIN
                        // as well.
                        case CURTAIN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232022);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_curtain2_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getCurtainIconRes(slaveStateInfo));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FBE_LIVE_2 and FEEDBACK_SWITCH_WITH_SCENARIO_2 use getSwitchModeIcon
                        // rather than getSwitchStateIcon. The FBE_LIVE_1 and FBE_LIVE_3 groups
                        // below do the same with 1 and 3, each with its own offline resource.
                        case FBE_LIVE_2:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231951);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232205);
                                        break;
                                    default:
                                        // getSwitchModeIcon takes the slave state and the number 2
                                        // and returns the resource id to load. It is reached only
                                        // when the slave is not OFFLINE or NEED_BIND_AGAIN.
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 2));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case FBE_LIVE_1:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231929);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232204);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 1));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FBE_LIVE_3 group's store icon is the same resource that
                        // FEEDBACK_SWITCH_4_SCENARIO_2 shows in the store version.
                        case FBE_LIVE_3:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231956);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232206);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 3));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FEEDBACK_SWITCH_4_SCENARIO_2 calls the getSwitchStateIcon overload that
                        // takes only the slave state, without a number. Offline it reuses the
                        // room_io_1234_offline resource of the IO_MODULAR branch.
                        case FEEDBACK_SWITCH_4_SCENARIO_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231956);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.room_io_1234_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchStateIcon(slaveStateInfo));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // THI_SENSOR shows one static normal icon whenever it is reachable; none
                        // of its readings affect the choice here.
                        case THI_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232299);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232300);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232299);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Catches every slave type that is not listed above, so an unlisted sub
                        // type still gets an icon and never leaves devIcon unset.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    // Leaves the main-type switch after any slave sub type. Without it SLAVE would
                    // fall into the DATABASE case, query rcHandle and overwrite both the state and
                    // the icon.
                    break;
                case DATABASE:
                    // Remote-control devices get their state from rcHandle.getRcState for the same
                    // home and device id, and its mOnline is reported as the state.
                    RcStateInfo rcDBStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcDBStateInfo.mOnline;
                    // DatabaseType.values() returns a fresh array, and indexing it with mSubType
                    // has no range check. A sub type that is negative or at least the number of
                    // constants throws ArrayIndexOutOfBoundsException, unlike the SYLAREX and
                    // RF315M branches, which test the length first.
                    switch (DatabaseType.values()[deviceInfo.mSubType]) {
                        case TV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231928);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                // For remote-control devices the test is the reverse of the slave
                                // branches. Only LOCAL and REMOTE count as reachable, and every
                                // other value of mOnline shows the offline icon.
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231928);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case IPTV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_ofline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The AC icons here are the same two resources used by the CUSTOM AC case
                        // and the AIR_CON AC case, so an air conditioner looks the same whichever
                        // main type it was added under.
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Covers every database sub type other than TV, IPTV and AC, using the
                        // same pair of resources as the CUSTOM STB case. As the last case, its
                        // store branch leaves the switch without a break.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231986);
                                devDrawableAndState.devIcon = drawable;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231986);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233233);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    // Ends the DATABASE main type; removing it would fall into CUSTOM and query
                    // rcHandle a second time.
                    break;
                case CUSTOM:
                    // CUSTOM remotes read the same rcHandle state as DATABASE ones and apply the
                    // same LOCAL-or-REMOTE reachability rule.
                    RcStateInfo rcCustomStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcCustomStateInfo.mOnline;
                    // CustomType.values() is indexed without a range check, so the sub type must
                    // be within the number of CustomType constants or an
                    // ArrayIndexOutOfBoundsException is thrown.
                    switch (CustomType.values()[deviceInfo.mSubType]) {
                        // The custom TV reuses the DATABASE TV resources for both its online and
                        // offline icons.
                        case TV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231928);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231928);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom set-top box uses the same resources as the DATABASE default
                        // case.
                        case STB:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231986);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231986);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233233);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case FAN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233223);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233223);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233224);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom curtain remote has its own pair of resources, distinct from
                        // both the slave CURTAIN and the SYLAREX WIFI_CURTAIN icons.
                        case CURTAIN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233201);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233201);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233202);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SOUNDBOX:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233329);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233329);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233331);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case RC_LIGHT:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.room_light_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.room_light_normal);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.room_light_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom IPTV uses the same iptv_on and iptv_ofline resources as the
                        // DATABASE IPTV case.
                        case IPTV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_ofline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AC_FAN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case PROJECTOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.projector_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.projector_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.projector_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AIR_PURIFIER:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.air_clean_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.air_clean_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.air_clean_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case ONE_KEY:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.one_key_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.one_key_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.one_key_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Any custom sub type not listed, including ones added to CustomType
                        // later, shows room_zidingyi_normal when reachable. The SYLAREX branch
                        // uses that same resource for an out-of-range sub type.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233338);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    break;
                case SYLAREX:
                    // SYLAREX devices read their state from deviceHandle.getGLDeviceStateInfo,
                    // and its mState is reported before the sub type is checked. So even the early
                    // return below carries a state.
                    GlDevStateInfo gldevinfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = gldevinfo.mState;
                    // A sub type at or past the number of SylarexType constants returns at once
                    // with room_zidingyi_normal, skipping both the store check and the online
                    // check. For example, if SylarexType had 20 constants, a sub type of 20 or
                    // more would end here. Negative values are not caught by this test.
                    if (deviceInfo.mSubType >= SylarexType.values().length) {
                        drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                        devDrawableAndState.devIcon = drawable;
                        return devDrawableAndState;
                    } else {
                        // getSylarexType converts the checked integer sub type into a
                        // SylarexType constant. As in the SLAVE branch, every path in each case
                        // below ends in a break that leaves this switch.
                        switch (getSylarexType(deviceInfo.mSubType)) {
                            case WIFI_CURTAIN:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232022);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    // Like slave devices, SYLAREX devices count as unreachable
                                    // only for OFFLINE and NEED_BIND_AGAIN. Every other mState
                                    // shows an online icon.
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_curtain2_offline);
                                            break;
                                        default:
                                            // getWifiCurtainIcon is given the device record rather
                                            // than the state object and returns the resource id
                                            // for the reachable curtain.
                                            drawable = context.getResources().getDrawable(getWifiCurtainIcon(deviceInfo));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // PLUG, PLUG_POWER and PLUG_FOUR share one branch, so the plug
                            // variants cannot be told apart by icon.
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231912);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231913);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131231912);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case GAS_GUARD:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232005);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232006);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232005);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case PM25:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case AC_MANAGE:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232154);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232155);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232154);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case RGBW_BULB:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232191);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232192);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232191);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case RGBW_LIGHT_STRIP:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.light_strip_online);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.light_strip_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.light_strip_online);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Thinker-type hosts choose between two icon families. If the device's
                            // mMd5 equals the current home's mCtrlCenter, ignoring case, it gets
                            // the control-center icon; otherwise it gets the ordinary one. This
                            // gives two icons in the store version and four otherwise.
                            case THINKER:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    // equalsIgnoreCase is called on mMd5, so mMd5 must be
                                    // non-null. A null mCtrlCenter simply makes the comparison
                                    // false, so the device shows the ordinary icon.
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232014);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233306);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232015);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233305);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232014);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // THINKER_MINI repeats the THINKER logic with its own four resources.
                            // In the store version, a device that is not the control center shows
                            // homepage_thinkermini_normal.
                            case THINKER_MINI:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_mini_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131232019);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_offline);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131232018);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // THINKER_PRO uses named resources for all four combinations. The
                            // store version reuses the two online ones, so in that version a pro
                            // host never shows an offline icon.
                            case THINKER_PRO:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_offline);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_offline);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_online);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // The Wi-Fi feedback switches call the getSwitchStateIcon overload
                            // that takes the DeviceInfo and a number, not the slave state. Their
                            // offline and store icons match the slave FB1 groups with the same
                            // number.
                            case FEEDBACK_SWITCH_2:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_ab_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231939);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 2));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case FEEDBACK_SWITCH_1:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_a_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231933);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 1));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // FEEDBACK_SWITCH_4 passes 4. Its store icon and its offline icon are
                            // resources not used by any slave branch.
                            case FEEDBACK_SWITCH_4:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231968);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231949);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 4));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case FEEDBACK_SWITCH_3:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_abc_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231948);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 3));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // The SMART_PI store and online icon is the same resource that the
                            // RF315M store branch loads before it looks at the sub type.
                            case SMART_PI:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232337);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232338);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232337);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case LOCATION_HOST:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.location_base_online);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.location_base_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.location_base_online);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // UV_DISINFECTION has no store-version check. It shows the same online
                            // and offline resources whichever company type is set.
                            case UV_DISINFECTION:
                                switch (gldevinfo.mState) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131234206);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131234207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            // THINKER_485 and THINKER_MINI_86 follow the THINKER pattern. The
                            // store version shows the same two resources that the reachable state
                            // shows otherwise.
                            case THINKER_485:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(2131233799);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232301);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233798);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232302);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233799);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232301);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case THINKER_MINI_86:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(2131233809);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232311);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233808);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232312);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233809);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232311);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Any SylarexType within range but not listed above falls here. It
                            // uses homepage_kelaiwo_offline when unreachable and a shared normal
                            // resource otherwise.
                            default:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231988);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_kelaiwo_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131231988);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                        }
                    }
                    // Ends the SYLAREX main type. Without it control would fall into RF315M and
                    // run another rcHandle query.
                    break;
                case RF315M:
                    // The RF315M state is fetched from rcHandle once and read in both company
                    // branches below.
                    RcStateInfo rf315mStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        devDrawableAndState.state = rf315mStateInfo.mOnline;
                        // Loads a preset icon before the sub type is known. The out-of-range test
                        // and the switch below then replace it, and a sub type that matches none
                        // of the eight cases keeps this preset.
                        drawable = context.getResources().getDrawable(2131232337);
                        devDrawableAndState.devIcon = drawable;
                        // A sub type at or past the number of RF315mType constants gets the OTHERS
                        // icon, the same resource as the OTHERS case. The break here leaves the
                        // main-type switch directly.
                        if (deviceInfo.mSubType >= RF315mType.values().length) {
                            drawable = context.getResources().getDrawable(2131233261);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        } else {
                            // Each RF315M sensor kind has one store icon, and that resource is
                            // also its reachable icon in the other branch. Only the online state
                            // differs between the two branches.
                            switch (RF315mType.values()[deviceInfo.mSubType]) {
                                case WATER_LEAK:
                                    drawable = context.getResources().getDrawable(2131233243);
                                    break;
                                case DOOR:
                                    drawable = context.getResources().getDrawable(2131233249);
                                    break;
                                case SOS:
                                    drawable = context.getResources().getDrawable(2131233235);
                                    break;
                                case PIR:
                                    drawable = context.getResources().getDrawable(2131233225);
                                    break;
                                case SMOKE:
                                    drawable = context.getResources().getDrawable(2131233325);
                                    break;
                                case SHAKE:
                                    drawable = context.getResources().getDrawable(2131233333);
                                    break;
                                case GAS:
                                    drawable = context.getResources().getDrawable(2131233246);
                                    break;
                                case OTHERS:
                                    drawable = context.getResources().getDrawable(2131233261);
                                    break;
                            }
                            devDrawableAndState.devIcon = drawable;
                            break;
                        }
                    } else {
                        // Outside the store version the online state is checked first and the sub
                        // type second. LOCAL and REMOTE share the reachable icons, and every other
                        // value of mOnline goes to the default branch with the unreachable ones.
                        switch (rf315mStateInfo.mOnline) {
                            case LOCAL:
                            case REMOTE:
                                // The same range test as in the store branch. An out-of-range sub
                                // type gets the OTHERS reachable icon and leaves only the
                                // online-state switch through this break.
                                if (deviceInfo.mSubType >= RF315mType.values().length) {
                                    drawable = context.getResources().getDrawable(2131233261);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (RF315mType.values()[deviceInfo.mSubType]) {
                                        case WATER_LEAK:
                                            drawable = context.getResources().getDrawable(2131233243);
                                            break;
                                        case DOOR:
                                            drawable = context.getResources().getDrawable(2131233249);
                                            break;
                                        case SOS:
                                            drawable = context.getResources().getDrawable(2131233235);
                                            break;
                                        case PIR:
                                            drawable = context.getResources().getDrawable(2131233225);
                                            break;
                                        case SMOKE:
                                            drawable = context.getResources().getDrawable(2131233325);
                                            break;
                                        case SHAKE:
                                            drawable = context.getResources().getDrawable(2131233333);
                                            break;
                                        case GAS:
                                            drawable = context.getResources().getDrawable(2131233246);
                                            break;
                                        case OTHERS:
                                            drawable = context.getResources().getDrawable(2131233261);
                                            break;
                                        default:
                                            // an unlisted sub type keeps the icon already set
                                            drawable = devDrawableAndState.devIcon;
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Any mOnline other than LOCAL or REMOTE lands here. Each sensor kind
                            // then has a dedicated unreachable resource, and an out-of-range sub
                            // type uses the OTHERS unreachable one.
                            default:
                                if (deviceInfo.mSubType >= RF315mType.values().length) {
                                    drawable = context.getResources().getDrawable(2131233262);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (RF315mType.values()[deviceInfo.mSubType]) {
                                        case WATER_LEAK:
                                            drawable = context.getResources().getDrawable(2131233244);
                                            break;
                                        case DOOR:
                                            drawable = context.getResources().getDrawable(R.drawable.room_mencibaojing_offline);
                                            break;
                                        case SOS:
                                            drawable = context.getResources().getDrawable(2131233236);
                                            break;
                                        case PIR:
                                            drawable = context.getResources().getDrawable(2131233226);
                                            break;
                                        case SMOKE:
                                            drawable = context.getResources().getDrawable(2131233326);
                                            break;
                                        case SHAKE:
                                            drawable = context.getResources().getDrawable(2131233334);
                                            break;
                                        case GAS:
                                            drawable = context.getResources().getDrawable(2131233247);
                                            break;
                                        case OTHERS:
                                            drawable = context.getResources().getDrawable(2131233262);
                                            break;
                                        default:
                                            // an unlisted sub type keeps the icon already set
                                            drawable = devDrawableAndState.devIcon;
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                        }
                        // Leaves the main-type switch after the non-store RF315M path. The store
                        // path has already left through its own breaks.
                        break;
                    }

                // Cameras query no native handle. The store version always reports LOCAL with the
                // reachable camera icon.
                case CAMERA:
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        devDrawableAndState.state = DevConnectState.LOCAL;
                        drawable = context.getResources().getDrawable(2131233296);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        // Sub type 0 and any value other than 1 are reported as LOCAL with the
                        // reachable icon. Only sub type 1 asks getCameraOnlineState for a value.
                        switch (deviceInfo.mSubType) {
                            case 0:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131233296);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case 1:
                                // getCameraOnlineState returns an int. Here only 0 counts as
                                // offline; any other value, including a negative one, is treated
                                // as LOCAL.
                                int onlineState = DeviceUtils.getCameraOnlineState(deviceInfo);
                                if (onlineState == 0) {
                                    devDrawableAndState.state = DevConnectState.OFFLINE;
                                    drawable = context.getResources().getDrawable(2131233297);
                                } else {
                                    devDrawableAndState.state = DevConnectState.LOCAL;
                                    drawable = context.getResources().getDrawable(2131233296);
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            default:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131233296);
                                devDrawableAndState.devIcon = drawable;
                                break;
                        }
                        // Leaves the main-type switch for every camera sub type, so CAMERA never
                        // falls into DOORBELL.
                        break;
                    }
                // Doorbells have no company split and no state query. Both known sub types are
                // always reported as LOCAL, each with its own icon, and any other sub type sets
                // neither field.
                case DOORBELL:
                    switch (deviceInfo.mSubType) {
                        case 0:
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232201);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        case 1:
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232316);
                            devDrawableAndState.devIcon = drawable;
                            break;
                    }
                    break;
                // MT devices are always reported as LOCAL. Only the company type changes which
                // icon is shown.
                case MT:
                    devDrawableAndState.state = DevConnectState.LOCAL;
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(R.drawable.icon_mt_air_switch);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        drawable = context.getResources().getDrawable(2131232247);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    }
                // Air conditioner devices read their state from rcHandle and use the
                // LOCAL-or-REMOTE rule of the remote-control branches.
                case AIR_CON:
                    RcStateInfo rcAirConStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcAirConStateInfo.mOnline;
                    // AirConSubType.values() is indexed without a range check, so the sub type
                    // must be a valid ordinal or an ArrayIndexOutOfBoundsException is thrown.
                    switch (AirConSubType.values()[deviceInfo.mSubType]) {
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case UNDERFLOOR_HEATING:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.slave_heating_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_heating_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_heating_onffline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Every AirConSubType other than AC and UNDERFLOOR_HEATING shows the
                        // slave_fresh pair of resources.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.slave_fresh_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_fresh_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_fresh_onffline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    break;
                // Background-music devices are looked up in the JdDeviceManager singleton, created
                // from the application context, by the device's mCamUID. A null result means
                // OFFLINE, and any device found means LOCAL. The store version still makes this
                // lookup for the state but always shows the same icon.
                case BGM:
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(2131232232);
                        devDrawableAndState.devIcon = drawable;
                        if (JdDeviceManager.getInstance(context.getApplicationContext()).queryDeviceByUuid(deviceInfo.mCamUID) == null) {
                            devDrawableAndState.state = DevConnectState.OFFLINE;
                            break;
                        } else {
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            break;
                        }
                    } else {
                        // Logs at error level on every non-store background-music lookup, before
                        // the query is made.
                        Log.e("DeviceUtils", "刷新背景音乐xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                        if (JdDeviceManager.getInstance(context.getApplicationContext()).queryDeviceByUuid(deviceInfo.mCamUID) == null) {
                            devDrawableAndState.state = DevConnectState.OFFLINE;
                            drawable = context.getResources().getDrawable(2131232233);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        } else {
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232232);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        }

                    }
                // GUOGEE devices read mState from deviceHandle and report it here. In the
                // non-store branch the inner switch always replaces this state.
                case GUOGEE:
                    GlDevStateInfo glDeviceStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = glDeviceStateInfo.mState;
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(2131232227);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        switch (glDeviceStateInfo.mState) {
                            // Java matches a switch by value, not by position, so listing default
                            // first has no effect. Any mState other than LOCAL or REMOTE ends up
                            // OFFLINE with the offline icon.
                            default:
                                devDrawableAndState.state = DevConnectState.OFFLINE;
                                drawable = context.getResources().getDrawable(2131232228);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case LOCAL:
                                devDrawableAndState.state = DevConnectState.REMOTE;
                                drawable = context.getResources().getDrawable(2131232227);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case REMOTE:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131232227);
                                devDrawableAndState.devIcon = drawable;
                                break;
                        }
                        break;
                    }
                // Any main type not handled above is reported as LOCAL and uses the resource the
                // CAMERA branch shows for a reachable camera.
                default:
                    devDrawableAndState.state = DevConnectState.LOCAL;
                    drawable = context.getResources().getDrawable(2131233296);
                    devDrawableAndState.devIcon = drawable;
                    break;
            }
            // Every path that does not return early ends here. devIcon can still be unset on paths
            // that assign nothing, such as a DOORBELL sub type other than 0 or 1, so callers
            // should allow for a missing icon.
            return devDrawableAndState;
        }
    }


}
