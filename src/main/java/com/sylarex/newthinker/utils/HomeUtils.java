/*
 * Home-level checks and conversions for the home and room pages.
 */
package com.sylarex.newthinker.utils;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;

public class HomeUtils {

    /** Degrees Celsius to Fahrenheit, to one decimal, e.g. 25.0 gives 77.0. */
    public static float celsiusToFahrenheit(float celsius) {
        return Math.round((celsius * 9 / 5 + 32) * 10) / 10f;
    }

    /**
     * Whether the home's location base can run the location parts: -1 when it is there and
     * online, otherwise the id of the text telling what is wrong.
     */
    public static int checkHomeLocation(HomeInfo home) {
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(home.mHomeId)) {
            if (device.mMainType == DeviceMainType.SYLAREX
                    && DeviceUtils.getSylarexType(device.mSubType) == SylarexType.LOCATION_HOST) {
                return DeviceUtils.isDeviceOnline(device) ? -1 : R.string.text_location_base_offline;
            }
        }
        return R.string.text_no_location_base;
    }
}
