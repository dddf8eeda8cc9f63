/*
 * What a scene condition watches, as the condition chooser and the condition screens sort it:
 * time entries, the security mode, location parts, and the kinds of devices.
 */
package com.sylarex.newthinker.enumdata;

public enum ConditionDevType {
    TIMER,
    VALID_TIME,
    SECURITY_MODE,
    LOCATION,
    SWITCH,
    SWITCH_PANNEL,
    SCENE_PANNEL,
    RC_REMOTE,
    HUMANDTEM,
    THI_SENSOR,
    IR_SINER,
    DOOR_SINER,
    SMOKE_SINER,
    WATERLEAK_SINER,
    GAS_GUARD,
    SHAKE_SENSOR,
    RF315,
    DOOR_LOCK_V2,
    CONNECT_MODILE,
    WIFI_SOCKET
}
