/*
 * Opens the screen that matches the device being edited, and provides lookups over the device
 * lists the native library returns for a home. Most methods read or write shared state in
 * GlobalData: editHost chooses the device to open, currentHome gives the home id, controlCenter
 * holds the home's control host, and cameras caches camera wrappers. findControlCenter or
 * refreshControlCenter should run before getLinkableDevices, because that method compares every
 * device with controlCenter. loadCameras should run before findCameraByUid, which searches only
 * the list loadCameras fills.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.activity.UnknownDeviceDetailAty;
import com.sylarex.newthinker.bulb.ColorBulbDetailAty;
import com.sylarex.newthinker.bulb.SmartBulbControlActivity;
import com.sylarex.newthinker.camera.CameraDetailActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.GLWiFiCurtainDetailAty;
import com.sylarex.newthinker.devinfo.GLWifiFbSwitchDetail;
import com.sylarex.newthinker.devinfo.HostDetialInfoAty;
import com.sylarex.newthinker.enumdata.BulbModeType;
import com.sylarex.newthinker.gogas.GasSensorActivity;
import com.sylarex.newthinker.gogas.GasSensorDetailAty;
import com.sylarex.newthinker.hotel.music.HotelMusicPanelPropertyActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.jdplay.JdPlayPropertyActivity;
import com.sylarex.newthinker.location.LocationBaseDevInfo;
import com.sylarex.newthinker.mt.ui.MtAirSwitchMainActivity;
import com.sylarex.newthinker.mt.ui.MtAirSwitchPropertyActivity;
import com.sylarex.newthinker.plugswitch.PlugSettingMainActivity;
import com.sylarex.newthinker.remotebtnkey.CurtainRemoteKey;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.RcLightRemoteKey;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.slave.CenterAirSlaveCtrAty;
import com.sylarex.newthinker.slave.DoorLockManagerAty;
import com.sylarex.newthinker.slave.GLAutoCurtainDetail;
import com.sylarex.newthinker.slave.GLSlaveDetail;
import com.sylarex.newthinker.slave.SecurityRemoteAty;
import com.sylarex.newthinker.slave.THISensorAty;
import com.sylarex.newthinker.socket.PlugCtrlMainActivity;
import com.sylarex.newthinker.socket.SocketItemAty;
import com.sylarex.newthinker.uv.UVDisinfectionActivity;
import com.sylarex.newthinker.uv.UVDisinfectionlampDetailActivity;
import com.sylarex.newthinker.ykbmini.AddYKBControlDevActivity;
import com.sylarex.newthinker.ykbmini.YKBMiniPropertyActivity;
import com.sylarex.newthinker.ykbmini.YKBMiniTimerListActivity;
import com.gl.CenterLinkInfo;
import com.gl.ColorBulbState;
import com.gl.CustomType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.ixretro.play.DoorBellPropertyActivity;

import java.util.ArrayList;
import java.util.List;

import camera.IotcCamera;

public class DeviceUtils {

    /**
     * Picks an activity from GlobalData.editHost's main type and subtype and starts it, so
     * editHost must be set before the call. When isGac is true, most branches open a property or
     * settings screen; when it is false, they open a control screen. Branches that leave intent
     * null start nothing here. The AC_MANAGE and SMART_PI control branches cast context to
     * AppCompatActivity, so context must be one there.
     */
    public static void openDeviceDetail(final Context context, final boolean isGac) {//根据mainType ,自动跳转 devinfo 对应的 界面
        Intent intent;
        // The main type picks the device family; inside SYLAREX and SLAVE, the subtype then picks
        // the screen.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE:
            case CUSTOM:
                if (isGac) {
                    intent = new Intent(context, RCPropertiesAty.class);
                } else if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM && CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CURTAIN) {
                    intent = new Intent(context, CurtainRemoteKey.class);
                } else if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM && (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.RC_LIGHT || CustomType.values()[GlobalData.editHost.mSubType] == CustomType.ONE_KEY)) {
                    intent = new Intent(context, RcLightRemoteKey.class);
                } else {
                    intent = new Intent(context, TVAndSTBRemoteKey.class);
                }
                break;
            // Air conditioners have no subtype split: isGac chooses the property screen, otherwise
            // the shared remote-key screen.
            case AIR_CON:
                if (isGac) {
                    intent = new Intent(context, RCPropertiesAty.class);
                } else {
                    intent = new Intent(context, TVAndSTBRemoteKey.class);
                }
                break;
            case SYLAREX:
                // Subtypes past the last SylarexType constant go to the unknown-device screen
                // before getSylarexType is consulted.
                if (GlobalData.editHost.mSubType >= SylarexType.values().length) {
                    intent = new Intent(context, UnknownDeviceDetailAty.class);
                    break;
                }
                switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                    case THINKER_MINI:
                    case THINKER:
                    case THINKER_PRO:
                    case THINKER_485:
                    case THINKER_MINI_86:
                        // The THINKER family opens the host detail screen whatever isGac is;
                        // WIFI_CURTAIN and LOCATION_HOST below also ignore it.
                        intent = new Intent(context, HostDetialInfoAty.class);
                        break;
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        if (isGac) {
                            intent = new Intent(context, SocketItemAty.class);
                        } else {
                            // The control screen opens only while the native layer reports the
                            // plug as not OFFLINE. When it is offline, a toast is shown and intent
                            // stays null, so nothing starts.
                            if (GlobalData.soLib.glDeviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                                ToastUtils.show(context, R.string.text_dev_offline);
                                intent = null;
                            } else {
                                intent = new Intent(context, PlugCtrlMainActivity.class);
                            }
                        }
                        break;
                    // Feedback switches open their detail screen with isGac, and the settings main
                    // screen without it.
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        if (isGac) {
                            intent = new Intent(context, GLWifiFbSwitchDetail.class);
                        } else {
                            intent = new Intent(context, PlugSettingMainActivity.class);
                        }
                        break;
                    case WIFI_CURTAIN:
                        intent = new Intent(context, GLWiFiCurtainDetailAty.class);
                        break;
                    case RGBW_BULB:
                    case RGBW_LIGHT_STRIP:
                        if (isGac) {
                            intent = new Intent(context, ColorBulbDetailAty.class);
                        } else {
                            intent = new Intent(context, SmartBulbControlActivity.class);
                        }
                        break;
                    case AC_MANAGE:
                        if (isGac) {
                            intent = new Intent(context, HostDetialInfoAty.class);
                        } else {
                            // Shows a chooser instead of opening a screen directly; the item
                            // picked decides which activity the callback starts.
                            DialogUtils.showAirControlDialog((AppCompatActivity) context, GlobalData.editHost.mName, false, new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent;
                                    // Item 0 opens the host detail. Every later item opens the
                                    // slave control screen with ctrType set to position minus one
                                    // as a byte, so position 2 sends ctrType 1.
                                    if (position == 0) {
                                        intent = new Intent(context, HostDetialInfoAty.class);
                                    } else {
                                        intent = new Intent(context, CenterAirSlaveCtrAty.class);
                                        intent.putExtra("ctrType", (byte) (position - 1));
                                    }
                                    context.startActivity(intent);
                                }
                            });
                            // Returns instead of breaking so the final null check is skipped,
                            // since the activity is started later from the dialog callback.
                            return;
                        }
                        break;
                    case LOCATION_HOST:
                        intent = new Intent(context, LocationBaseDevInfo.class);
                        break;
                    case GAS_GUARD:
                        if (isGac) {
                            intent = new Intent(context, GasSensorDetailAty.class);
                        } else {
                            intent = new Intent(context, GasSensorActivity.class);
                        }
                        break;
                    case PM25:
                        // This subtype has no screen in this method; the null intent makes the
                        // call do nothing.
                        intent = null;
                        break;
                    case UV_DISINFECTION:
                        if (isGac) {
                            intent = new Intent(context, UVDisinfectionlampDetailActivity.class);
                        } else {
                            intent = new Intent(context, UVDisinfectionActivity.class);
                        }
                        break;
                    case SMART_PI:
                        if (isGac) {
                            intent = new Intent(context, YKBMiniPropertyActivity.class);
                        } else {
                            // The menu has three items for the home admin and two otherwise,
                            // because the add-control-device entry is added only when
                            // getHomeAdminIsMe is true.
                            List<String> list = new ArrayList<>();
                            final boolean admin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
                            if (admin) {
                                list.add(context.getResources().getString(R.string.text_add_control_dev));
                            }
                            list.add(context.getResources().getString(R.string.text_smart_timer));
                            list.add(context.getResources().getString(R.string.text_dev_attribute));
                            DialogUtils.showItemListDialog((AppCompatActivity) context, list, new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    super.onItemClick(view, position);
                                    // Positions shift with admin. For an admin, 0, 1 and 2 open
                                    // add-device, timers and properties. For anyone else, 0 and 1
                                    // open timers and properties, so the final else is reached
                                    // only by an admin picking position 2.
                                    if (position == 0) {
                                        if (admin) {
                                            context.startActivity(new Intent(context, AddYKBControlDevActivity.class));
                                        } else {
                                            context.startActivity(new Intent(context, YKBMiniTimerListActivity.class));
                                        }
                                    } else if (position == 1) {
                                        if (admin) {
                                            context.startActivity(new Intent(context, YKBMiniTimerListActivity.class));
                                        } else {
                                            context.startActivity(new Intent(context, YKBMiniPropertyActivity.class));
                                        }
                                    } else {
                                        context.startActivity(new Intent(context, YKBMiniPropertyActivity.class));
                                    }
                                }
                            });
                            // The dialog callback starts the chosen activity, so nothing is
                            // started here.
                            intent = null;
                        }
                        break;
                    default:
                        // Any other known SylarexType opens the generic slave detail screen.
                        intent = new Intent(context, GLSlaveDetail.class);
                        break;
                }
                break;
            case SLAVE:
                // cases are SlaveType ordinals
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType).ordinal()) {
                    case 11:
                    case 25:
                        // Ordinals 11 and 25 open the same screen whatever isGac is, as does
                        // ordinal 38 below.
                        intent = new Intent(context, GLAutoCurtainDetail.class);
                        break;
                    case 28:
                    case 29:
                        // For ordinals 28, 29, 35 and 26, isGac selects the generic slave detail
                        // and false selects that type's own control screen.
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, TVAndSTBRemoteKey.class);
                        }
                        break;
                    case 38:
                        intent = new Intent(context, SecurityRemoteAty.class);
                        break;
                    case 35:
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, THISensorAty.class);
                        }
                        break;
                    case 26:
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, DoorLockManagerAty.class);
                        }
                        break;
                    default:
                        intent = new Intent(context, GLSlaveDetail.class);
                        break;
                }
                break;
            case RF315M:
                intent = new Intent(context, GLSlaveDetail.class);
                break;
            case BGM:
                intent = new Intent(context, JdPlayPropertyActivity.class);
                break;
            case MT:
                if (isGac) {
                    intent = new Intent(context, MtAirSwitchPropertyActivity.class);
                } else {
                    intent = new Intent(context, MtAirSwitchMainActivity.class);
                }
                break;
            case CAMERA:
                intent = new Intent(context, CameraDetailActivity.class);
                break;
            case DOORBELL:
                intent = new Intent(context, DoorBellPropertyActivity.class);
                break;
            case GUOGEE:
                intent = new Intent(context, HotelMusicPanelPropertyActivity.class);
                break;
            // Main types not listed here open the unknown-device screen.
            default:
                intent = new Intent(context, UnknownDeviceDetailAty.class);
                break;
        }
        // Skips the branches that deliberately left intent null.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only for SYLAREX and SLAVE devices whose native state is anything other than
     * OFFLINE. A null device and every other main type give false. The state is looked up in
     * GlobalData.currentHome, so the device must belong to that home.
     */
    public static boolean isDeviceOnline(DeviceInfo device) {
        boolean isOnLine = false;
        if (device != null) {
            if (device.mMainType == DeviceMainType.SYLAREX) {
                if (GlobalData.soLib.glDeviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, device.mDeviceId).mState != DevConnectState.OFFLINE) {
                    isOnLine = true;
                }
            } else if (device.mMainType == DeviceMainType.SLAVE) {
                // Slaves keep their connection state in slaveHandle's mOnline field, while hosts
                // use glDeviceHandle's mState.
                if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, device.mDeviceId).mOnline != DevConnectState.OFFLINE) {
                    isOnLine = true;
                }
            }
        }
        return isOnLine;
    }


    /**
     * Scans GlobalData.cameras in order and returns the first camera whose uid equals the
     * argument, or null when none matches. The list holds only what the latest loadCameras call
     * put there.
     */
    public static IotcCamera findCameraByUid(String uid) {
        for (IotcCamera camera : GlobalData.cameras) {
            if (camera.uid.equals(uid)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * 获取可联动的设备--只包含总控设备
     *
     * @param isGroup ：true，选择全屋设备，否则选择当前房间当前楼层设备
     * @param infos   ：总控中模板主机联动信息，所有联动都基于总控设备联动
     */
    public static List<DeviceInfo> getLinkableDevices(Context context, String homeId, int floor, boolean isGroup, List<CenterLinkInfo> infos) {
        // Results keep the order of the source list. Each device is added at most once, because
        // every branch either adds and continues, or stops at its first match in infos.
        List<DeviceInfo> deviceList = new ArrayList<>();
        // With isGroup the whole home is taken; otherwise only the devices the native layer
        // returns for the given floor.
        List<DeviceInfo> devices = isGroup ? GlobalData.soLib.deviceHandle.getDeviceListAll(homeId) : GlobalData.soLib.deviceHandle.getDeviceListByRoom(homeId, floor);
        for (DeviceInfo device : devices) {
            // A continue inside this switch moves on to the next device. A break leaves only the
            // switch, and since nothing follows the switch in the loop body, both end up at the
            // next device.
            switch (device.mMainType) {
                case SLAVE:
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                    // Only slaves that report state back qualify: the listed types, plus anything
                    // slaveUtil counts as a feedback switch.
                    boolean haveFb = false;
                    switch (slaveType) {
                        case CURTAIN:
                        case AIR_CON_PANEL:
                        case AIR_CON_PANEL_2:
                        case DIMMER_SWITCH:
                        case SIREN:
                        case MANIPULATOR:
                            haveFb = true;
                            break;
                        default:
                            break;
                    }
                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                        haveFb = true;
                    }
                    if (!haveFb) {
                        continue;
                    }

                    // A device whose mMd5 equals the control center's is attached to that host and
                    // is always linkable. This line needs GlobalData.controlCenter to be non-null,
                    // so findControlCenter must have found a host.
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    // Under a THINKER_MINI or THINKER_MINI_86 control center, only devices on the
                    // control center itself qualify. Under any other host, a device on a different
                    // host qualifies when its mMd5 matches some entry in infos, which must then be
                    // non-null.
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("fromDeviceCenterLinkGet", "getLinkInfo: info.mMd5 = " + device.mMd5 + " ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case SYLAREX:
                    // Subtypes outside SylarexType are dropped before getSylarexType is asked.
                    if (device.mSubType >= SylarexType.values().length) {
                        continue;
                    }
                    // cases are SylarexType ordinals of the linkable devices
                    switch (DeviceUtils.getSylarexType(device.mSubType).ordinal()) {
                        case 1:
                        case 3:
                        case 4:
                        case 7:
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            // This break leaves only the inner switch, so the listed subtypes go
                            // on to the host checks; the default's continue drops the device.
                            break;
                        default:
                            continue;
                    }
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("getActionDev", "info.mMd5: " + device.mMd5 + "  ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                Log.e("getActionDev", "getActionDev: " + DeviceUtils.getSylarexType(device.mSubType).name());
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case DATABASE:
                case CUSTOM:
                    // Remote-library and custom devices need no type filter and go straight to the
                    // same host checks as slaves.
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("fromDeviceCenterLinkGet", "getLinkInfo: info.mMd5 = " + device.mMd5 + " ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case BGM:
                case MT:
                    // BGM and MT devices are matched by comparing mCamUID with each info's mUID
                    // instead of mMd5. They have no control-center mMd5 rule, so under a mini
                    // control center they are always left out.
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo info : infos) {
                            if (device.mCamUID.equals(info.mUID)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    // Every other main type is never linkable.
                    continue;
            }
        }
        return deviceList;
    }

    /**
     * Collects a home's host devices (THINKER family subtypes), keeping one entry per mMd5. When
     * two hosts share an mMd5, the first in list order is kept. TextUtils.equals also counts two
     * null mMd5 values as equal.
     */
    public static List<DeviceInfo> getThinkerDevices(String homeId) {
        List<DeviceInfo> devices = new ArrayList<>();
        List<DeviceInfo> result = GlobalData.soLib.deviceHandle.getDeviceListAll(homeId);
        for (DeviceInfo device : result) {
            if (device.mMainType == DeviceMainType.SYLAREX) {
                switch (getSylarexType(device.mSubType)) {
                    case THINKER_MINI:
                    case THINKER:
                    case THINKER_PRO:
                    case THINKER_485:
                    case THINKER_MINI_86:
                        boolean isHostHave = false;
                        for (DeviceInfo info : devices) {
                            if (TextUtils.equals(device.mMd5, info.mMd5)) {
                                isHostHave = true;
                            }
                        }
                        if (!isHostHave) {
                            devices.add(device);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        return devices;
    }

    // drawable resource ids of the curtain icon for each opening level
    private static int getCurtainIconRes(SlaveStateInfo info) {
        // mCurtainState is divided by ten and rounded half up, so 47 gives 4.7 and then 5, and 15
        // gives 1.5 and then 2. Values below 15, negative values, and values of 105 or more (10.5
        // rounds to 11) all fall to the default icon.
        int state = Math.round(info.mCurtainState / 10f);
        int iconRes;
        switch (state) {
            case 2:
                iconRes = 2131231918;
                break;
            case 3:
                iconRes = 2131231920;
                break;
            case 4:
                iconRes = 2131231921;
                break;
            case 5:
                iconRes = 2131231922;
                break;
            case 6:
                iconRes = 2131231923;
                break;
            case 7:
                iconRes = 2131231924;
                break;
            case 8:
                iconRes = 2131231925;
                break;
            case 9:
                iconRes = 2131231926;
                break;
            case 10:
                iconRes = 2131231916;
                break;
            default:
                // The default covers rounded levels 0 and 1 as well as every out-of-range level.
                iconRes = 2131231917;
                break;
        }
        return iconRes;
    }

    /**
     * Rebuilds GlobalData.cameras from scratch: the list is cleared first, then a new IotcCamera
     * is created for each CAMERA device with subtype 0. Other camera subtypes get no entry, so
     * findCameraByUid can never find them.
     */
    public static void loadCameras(List<DeviceInfo> deviceList) {
        GlobalData.cameras.clear();
        for (DeviceInfo info : deviceList) {
            if (info.mMainType == DeviceMainType.CAMERA && info.mSubType == 0) {
                IotcCamera camera = new IotcCamera(info.mName, info.mCamUID, info.mCamAcc, info.mCamPwd);
                GlobalData.cameras.add(camera);
            }
        }
    }

    /**
     * Builds a color bulb's status text. When mOnOff is false it is the off string. For a preset
     * mode it is the bracketed mode name followed by the mode label. Otherwise it is the color
     * label, two spaces, the brightness label and the numeric mBrightness. For example, a bulb
     * that is on, in a non-preset mode, with mBrightness 80 ends with the brightness label
     * followed by "80".
     */
    public static SpannableStringBuilder getColorBulbStateText(Context context, ColorBulbState colorBulbState) {
        StringBuilder builder = new StringBuilder();
        if (colorBulbState.mOnOff) {
            // mMode is compared with each BulbModeType's getMode() in turn; the first match wins,
            // and an unmatched mode takes the color branch.
            if (colorBulbState.mMode == BulbModeType.DINNER.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_dinner_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SUNLIGHT.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_sunlight_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.READING.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_reading_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SLEEP.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_sleep_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.MOVIE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_movie_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.THREE_CHANGE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_3_chang_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.THREE_FLASH.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_3_flash_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_CHANGE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_chang_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_FLASH.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_flash_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_GRADIENT.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_gradient_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else {
                Log.e("SpannableStringBuilder", "getColorBulbAction: colorBulbState.mRed = " + colorBulbState.mRed + "colorBulbState.mGreen = " + colorBulbState.mGreen + "colorBulbState.mBlue = " + colorBulbState.mBlue);
                builder.append(context.getString(R.string.text_bulb_color));
                builder.append("  ");
                builder.append(context.getResources().getString(R.string.text_bulb_color_br));
                builder.append(colorBulbState.mBrightness);
            }
        } else {
            builder.append(context.getResources().getString(R.string.text_off));
        }
        String text = builder.toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // None of the literal pieces appended above contain ●, so a marker can only come from a
        // string resource. The first one found is tinted with the bulb's RGB at full alpha, and
        // the span covers exactly that one character.
        if (text.contains("●")) {
            Log.e("SpannableStringBuilder", "getColorBulbAction: " + text);
            spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, colorBulbState.mRed, colorBulbState.mGreen, colorBulbState.mBlue)),
                    text.indexOf("●"),
                    text.indexOf("●") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static void findControlCenter(List<DeviceInfo> allDevice) {
        // Cleared first, so if no device matches, controlCenter ends up null instead of keeping
        // the value from an earlier call.
        GlobalData.controlCenter = null;
        String thinkerId = GlobalData.currentHome.mCtrlCenter;
        //初始化时获取主机
        for (DeviceInfo info : allDevice) {
            // Only SYLAREX devices qualify, matched by comparing mMd5 with the current home's
            // mCtrlCenter; the first match wins.
            if ((info.mMainType == DeviceMainType.SYLAREX) && info.mMd5.equals(thinkerId)) {
                GlobalData.controlCenter = info;
                break;
            }
        }
    }

    /**
     * Re-reads the full device list of the current home from the native layer and runs
     * findControlCenter on it again.
     */
    public static void refreshControlCenter() {
        DeviceUtils.findControlCenter(GlobalData.soLib.deviceHandle.getDeviceListAll(GlobalData.currentHome.mHomeId));
    }

}
