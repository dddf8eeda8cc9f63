/*
 * Kind of Wi-Fi device, indexed by the device sub-type.
 */
package com.gl;

public enum SylarexType {
    RESERVE,
    THINKER,
    THINKER_PRO,
    THINKER_MINI,
    THINKER_MINI_86,
    THINKER_485,
    SMART_PI,
    PLUG,
    PLUG_POWER,
    PLUG_FOUR,
    FEEDBACK_SWITCH_1,
    FEEDBACK_SWITCH_2,
    FEEDBACK_SWITCH_3,
    FEEDBACK_SWITCH_4,
    RGBW_BULB,
    RGBW_LIGHT_STRIP,
    WIFI_CURTAIN,
    AC_MANAGE,
    GAS_GUARD,
    COGAS,
    PM25,
    UV_DISINFECTION,
    LOCATION_HOST,
    ACCESSORY
}
