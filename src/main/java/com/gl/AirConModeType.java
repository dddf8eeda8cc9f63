/*
 * Operating mode of a central air-conditioning unit.
 */
package com.gl;

public enum AirConModeType {
    COOLING,
    HEATING,
    DRYING,
    AIR_SUPPLY
}
