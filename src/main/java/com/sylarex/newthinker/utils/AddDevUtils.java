/*
 * Shared steps of adding a sub-device or a remote through a host. getHostDevices lists the hosts
 * that can take a given AddDevType: the hub family for sub-devices, plus the IR box and the hubs'
 * relay extensions for remotes. startAddDevice then opens the add screen of the type for the host
 * already stored in GlobalData.addSlaveHost, or, for the relay extension, which has no add screen,
 * asks that host to scan and returns the timeout it posted. The names shown for hosts and devices
 * and the step after a device was added are here too.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.sylarex.newthinker.activity.BindDevice2ComUseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.gl.SlaveType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;
import app.sdk.callback.DeviceTypeNameResolver;

public class AddDevUtils {

    /**
     * The hosts a device of this AddDevType ordinal can be added through, one entry per hub. Remotes
     * (AirCondition and after) can also be sent by the IR box and by a hub's relay extension; a
     * relay shares its hub's mMd5, so the hub stays in the list as well.
     */
    public static List<DeviceInfo> getHostDevices(int devType) {
        String homeId = GlobalData.currentHome.mHomeId;
        List<DeviceInfo> hosts = DeviceUtils.getThinkerDevices(homeId);
        if (devType >= AddDevType.AirCondition.ordinal()) {
            for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(homeId)) {
                if (device.mMainType == DeviceMainType.SYLAREX
                        && DeviceUtils.getSylarexType(device.mSubType) == SylarexType.SMART_PI) {
                    hosts.add(device);
                } else if (device.mMainType == DeviceMainType.SLAVE) {
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                    if (slaveType == SlaveType.RELAY || slaveType == SlaveType.RELAY_BETTER) {
                        hosts.add(device);
                    }
                }
            }
        }
        return hosts;
    }

    /**
     * Same as startAddDevice; used when the only host was chosen without the host list.
     */
    public static TimeoutNotifier createAddDevTask(Handler handler, Context context, int devType,
                                                   boolean isAcPanel2BindAc, Class[] activityClasses) {
        return startAddDevice(handler, context, devType, isAcPanel2BindAc, activityClasses);
    }

    /**
     * Starts adding a device of this AddDevType ordinal through GlobalData.addSlaveHost. Returns the
     * timeout posted on handler while the host scans for a relay extension, which the caller removes
     * when "thinkerSubSetOk" or "thinkerSubSetFull" arrives; null when a screen was opened instead.
     */
    public static TimeoutNotifier startAddDevice(Handler handler, Context context, int devType,
                                                 boolean isAcPanel2BindAc, Class[] activityClasses) {
        AddDevType type = AddDevType.values()[devType];
        if (type == AddDevType.Extension) {
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
            SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_scanf_device), false);
            TimeoutNotifier timeoutTask = new TimeoutNotifier(context);
            // the add screens wait as long for the scan answer
            handler.postDelayed(timeoutTask, 6000);
            return timeoutTask;
        }
        Intent intent;
        if (devType > AddDevType.IPTV.ordinal()) {
            // remotes without a code library are created as custom remotes, as on the IR box
            intent = new Intent(context, BindDevice2ComUseActivity.class);
            int subType;
            int nameId;
            switch (type) {
                case Light:
                    subType = CustomType.RC_LIGHT.ordinal();
                    nameId = R.string.text_rc_light;
                    break;
                case Fan:
                    subType = CustomType.FAN.ordinal();
                    nameId = R.string.text_fan;
                    break;
                case AC_FAN:
                    subType = CustomType.AC_FAN.ordinal();
                    nameId = R.string.text_ac_fan;
                    break;
                case Curtain:
                    subType = CustomType.CURTAIN.ordinal();
                    nameId = R.string.text_curtain;
                    break;
                case SoundBox:
                    subType = CustomType.SOUNDBOX.ordinal();
                    nameId = R.string.text_sound_box;
                    break;
                case PROJECTOR:
                    subType = CustomType.PROJECTOR.ordinal();
                    nameId = R.string.text_projector;
                    break;
                case AIR_PURIFIER:
                    subType = CustomType.AIR_PURIFIER.ordinal();
                    nameId = R.string.text_air_purifier;
                    break;
                case ONE_KEY:
                    subType = CustomType.ONE_KEY.ordinal();
                    nameId = R.string.text_one_key;
                    break;
                default:
                    subType = CustomType.CUSTOM.ordinal();
                    nameId = R.string.text_custom;
                    break;
            }
            intent.putExtra("DEV_MAIN_TYPE", DeviceMainType.CUSTOM.ordinal());
            intent.putExtra("SUB_TYPE", subType);
            intent.putExtra("FILE_ID", 0);
            intent.putExtra("CARRIER_TYPE", CarrierType.CARRIER_38.ordinal());
            intent.putExtra("DEV_NAME", context.getString(nameId));
        } else {
            intent = new Intent(context, activityClasses[devType]);
            intent.putExtra("devType", devType);
            intent.putExtra("isAcPanel2BindAc", isAcPanel2BindAc);
        }
        context.startActivity(intent);
        return null;
    }

    /**
     * A device just added from the add menu also gets a control button on the home page, unless it
     * has one already.
     */
    public static void handleAddedDevice(int subId, AddDevType addDevType) {
        String homeId = GlobalData.currentHome.mHomeId;
        ArrayList<HomeQuickInfo> quickList = GlobalData.soLib.homeHandle.getHomeQuickDeviceList(homeId);
        for (HomeQuickInfo quickInfo : quickList) {
            if (quickInfo.mType == HomeQuickType.DEVICE && quickInfo.mDeviceId == subId) {
                return;
            }
        }
        quickList.add(new HomeQuickInfo(HomeQuickType.DEVICE, subId, 0));
        GlobalData.soLib.homeHandle.homeQuickSet(homeId, quickList);
    }

    /**
     * The device's own name, or the name of its type while it has none.
     */
    public static String getDeviceName(Context context, DeviceInfo deviceInfo) {
        if (!TextUtils.isEmpty(deviceInfo.mName)) {
            return deviceInfo.mName;
        }
        return new DeviceTypeNameResolver(context).getNewDeviceTypeName(deviceInfo.mMainType, deviceInfo.mSubType);
    }

    /**
     * A relay extension is shown with the hub it belongs to, e.g. "Relay (Living room hub)".
     */
    public static String getHostName(Context context, DeviceInfo deviceInfo) {
        String name = getDeviceName(context, deviceInfo);
        if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
            DeviceInfo hub = GlobalData.soLib.slaveHandle.getHostInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
            name = name + " (" + getDeviceName(context, hub) + ")";
        }
        return name;
    }

    public static List<DeviceInfo> getDevicesByType(int devType) {
        return getHostDevices(devType);
    }

    public static List<DeviceInfo> getHostList(int devType) {
        return getHostDevices(devType);
    }
}
