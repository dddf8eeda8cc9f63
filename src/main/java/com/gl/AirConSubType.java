/*
 * Kind of unit behind an AC manager, indexed by the device sub-type.
 */
package com.gl;

public enum AirConSubType {
    RESERVE,
    AC,
    FRESH_AIR,
    UNDERFLOOR_HEATING
}
