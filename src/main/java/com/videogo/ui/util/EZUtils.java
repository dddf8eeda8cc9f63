/*
 * Helpers over the Ezviz SDK beans.
 */
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class EZUtils {

    /** The device's channel at the given position of its channel list, or null when it has none there. */
    public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int index) {
        List<EZCameraInfo> cameras = deviceInfo == null ? null : deviceInfo.getCameraInfoList();
        if (cameras == null || index < 0 || index >= cameras.size()) {
            return null;
        }
        return cameras.get(index);
    }
}
