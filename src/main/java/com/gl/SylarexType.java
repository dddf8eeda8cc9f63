/*
 * Kind of Wi-Fi device, indexed by the device sub-type: the numbers DeviceUtils' status text and
 * scene-action switches, the widget's sub_type switch and controlCenter.mSubType == 1 (a mini) use.
 */
package com.gl;

public enum SylarexType {
    RESERVE,
    THINKER_MINI,
    THINKER,
    PLUG_POWER,
    PLUG_FOUR,
    THINKER_485,
    SMART_PI,
    PLUG,
    THINKER_MINI_86,
    GAS_GUARD,
    THINKER_PRO,
    COGAS,
    WIFI_CURTAIN,
    AC_MANAGE,
    RGBW_BULB,
    PM25,
    RGBW_LIGHT_STRIP,
    FEEDBACK_SWITCH_1,
    FEEDBACK_SWITCH_2,
    FEEDBACK_SWITCH_3,
    FEEDBACK_SWITCH_4,
    UV_DISINFECTION,
    LOCATION_HOST,
    ACCESSORY
}
