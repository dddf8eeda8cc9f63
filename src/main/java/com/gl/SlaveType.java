/*
 * Kind of sub-device behind a host. A sub-device's type number is the position here, and the app
 * compares some kinds by that number (DeviceUtils' quick-control card and detail router): 2, 3,
 * 7-9, 12-14, 17-19 and 21-23 are one- to three-gang switches, 5 and 26 door locks, 6 the
 * manipulator, 11 and 25 curtain motors, 28 and 29 AC panels, 35 the THI sensor, 38 the key fob.
 */
package com.gl;

public enum SlaveType {
    RESERVE,
    FEEDBACK_OUTLET,
    RELAY,
    RELAY_BETTER,
    CARD_MODULE,
    DOOR_LOCK,
    MANIPULATOR,
    FB1_1,
    FB1_2,
    FB1_3,
    IO_MODULAR,
    CURTAIN,
    FB1_NEUTRAL_1,
    FB1_NEUTRAL_2,
    FB1_NEUTRAL_3,
    IO_MODULAR_NEUTRAL,
    CONNECT_MODULE,
    FBE_LIVE_1,
    FBE_LIVE_2,
    FBE_LIVE_3,
    FEEDBACK_SWITCH_4_SCENARIO_2,
    FEEDBACK_SWITCH_WITH_SCENARIO_1,
    FEEDBACK_SWITCH_WITH_SCENARIO_2,
    FEEDBACK_SWITCH_WITH_SCENARIO_3,
    MACRO_KEY_1,
    DIMMER_SWITCH,
    DOOR_LOCK_V2,
    MACRO_KEY_4,
    AIR_CON_PANEL,
    AIR_CON_PANEL_2,
    DOOR_SENSOR,
    MOTION_SENSOR,
    SMOKE_SENSOR,
    WATER_LEAK_SENSOR,
    SHAKE_SENSOR,
    THI_SENSOR,
    SIREN,
    /** A number the app gives no kind. */
    RESERVE_37,
    SECURITY_RC
}
