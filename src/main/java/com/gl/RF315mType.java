/*
 * Kind of 315 MHz security sensor, indexed by the device sub-type. The sub-type counts from 1, 0
 * naming no kind (AddPhysicalSecurity sends the picked cell + 1, 0 when none is picked), and the
 * kinds follow the pictures of AddOtherSecurityAty's cells (the icon maps of DeviceUtils and
 * SecuritySlaveListAdapter name each picture's kind).
 */
package com.gl;

public enum RF315mType {
    RESERVE,
    PIR,
    DOOR,
    SMOKE,
    GAS,
    SOS,
    SHAKE,
    WATER_LEAK,
    OTHERS
}
