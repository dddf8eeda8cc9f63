/*
 * Gathers shared camera devices page by page from EZOpenSDK, finds a home's control-center device,
 * and builds quick-control buttons by pairing each saved quick entry with its macro or device.
 * buildQuickControlList empties and then refills GlobalData.homeQuickInfoList and
 * editHomeQuickInfoList, so after a call both hold exactly the entries behind the returned
 * buttons. The methods share no other state and need no call order.
 */
package com.sylarex.newthinker.utils;

import android.text.TextUtils;

import com.sylarex.newthinker.been.ControlBtnInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.gl.MacroInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

// Helpers that gather shared camera devices, find the control center of a home,
// and build the quick-control list.
public class DeviceUtils {

    /**
     * Appends into the caller's list and returns that same list, recursing once per full page;
     * with pageSize 10 and pages of 10, 10 and 3, three calls add 23 devices. An empty page ends
     * paging, and a BaseException stops it while keeping devices already added.
     */
    public static List<EZDeviceInfo> loadSharedDeviceList(List<EZDeviceInfo> list, int pageIndex, int pageSize) {
        try {
            List<EZDeviceInfo> sharedDeviceList = EZOpenSDK.getInstance().getSharedDeviceList(pageIndex, pageSize);
            if (sharedDeviceList == null || sharedDeviceList.size() == 0) {
                return list;
            }
            list.addAll(sharedDeviceList);
            // A full page means more devices may follow on the next one
            if (sharedDeviceList.size() >= pageSize) {
                // The return value is ignored because the recursive call fills the same list; an
                // exactly full final page costs one extra call that comes back empty.
                loadSharedDeviceList(list, pageIndex + 1, pageSize);
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when the home names no control center or no device matches.
     */
    public static DeviceInfo findCtrlCenterDevice(HomeInfo homeInfo) {
        List<DeviceInfo> devInfoList = GlobalData.soLib.c.getDeviceListAll(homeInfo.mHomeId);
        String cenID;
        if (!TextUtils.isEmpty(homeInfo.mCtrlCenter)) {
            cenID = homeInfo.mCtrlCenter;
            for (DeviceInfo deviceInfo : devInfoList) {
                // Only SYLAREX main-type devices are compared by mMd5 with mCtrlCenter, and the
                // first match is returned.
                if (deviceInfo.mMainType == DeviceMainType.SYLAREX
                        && deviceInfo.mMd5.equals(cenID)) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    public static List<ControlBtnInfo> buildQuickControlList(HomeInfo homeInfo, boolean isLoadCenter, boolean isLoadCameras) {
        ControlBtnInfo controlBtnInfo;
        List<ControlBtnInfo> controlBtnInfos = new ArrayList<ControlBtnInfo>();
        // Clearing happens before the null check, so a null home gives an empty result and empty
        // global lists.
        GlobalData.homeQuickInfoList.clear();
        GlobalData.editHomeQuickInfoList.clear();
        if (homeInfo != null) {
            List<HomeQuickInfo> homeQuickInfoList = GlobalData.soLib.d.getHomeQuickDeviceList(homeInfo.mHomeId);
            List<DeviceInfo> devInfoList = GlobalData.soLib.c.getDeviceListAll(homeInfo.mHomeId);
            List<MacroInfo> macroInfoList = GlobalData.soLib.b.macroListLoad(homeInfo.mHomeId);
            // Entries whose macro or device id is no longer found are skipped silently, and
            // buttons keep the order of the quick list.
            for (HomeQuickInfo deviceQuickInfo : homeQuickInfoList) {
                controlBtnInfo = new ControlBtnInfo();
                switch (deviceQuickInfo.mType) {
                    case MACRO:
                        for (MacroInfo macroInfo : macroInfoList) {
                            if (macroInfo.mMacroId == deviceQuickInfo.mMacroId) {
                                controlBtnInfo.quickInfo = deviceQuickInfo;
                                controlBtnInfo.macroInfo = macroInfo;
                                controlBtnInfos.add(controlBtnInfo);
                                GlobalData.homeQuickInfoList.add(deviceQuickInfo);
                                GlobalData.editHomeQuickInfoList.add(deviceQuickInfo);
                                // Stopping at the first matching id means duplicate ids produce
                                // only one button per entry.
                                break;
                            }
                        }
                        break;
                    case DEVICE:
                        for (DeviceInfo deviceInfo : devInfoList) {
                            if (deviceInfo.mDeviceId == deviceQuickInfo.mDeviceId) {
                                controlBtnInfo.quickInfo = deviceQuickInfo;
                                controlBtnInfo.deviceInfo = deviceInfo;
                                controlBtnInfos.add(controlBtnInfo);
                                GlobalData.homeQuickInfoList.add(deviceQuickInfo);
                                GlobalData.editHomeQuickInfoList.add(deviceQuickInfo);
                                break;
                            }
                        }
                        break;
                    // Other quick types produce no button, and the new ControlBtnInfo is
                    // discarded.
                    default:
                        break;
                }
            }
            // Both optional steps run after the button loop and reuse the device list fetched
            // above.
            if (isLoadCenter) {
                findControlCenter(devInfoList);
            }
            if (isLoadCameras) {
                loadCameras(devInfoList);
            }
        }
        return controlBtnInfos;
    }

}
