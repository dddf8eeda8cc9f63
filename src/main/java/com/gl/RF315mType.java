/*
 * Kind of 315 MHz security sensor, indexed by the device sub-type.
 */
package com.gl;

public enum RF315mType {
    DOOR,
    PIR,
    SMOKE,
    GAS,
    WATER_LEAK,
    SOS,
    SHAKE,
    OTHERS
}
