/*
 * Kind of unit behind an AC manager, indexed by the device sub-type.
 */
package com.gl;

public enum AirConSubType {
    AC,
    UNDERFLOOR_HEATING,
    FRESH_AIR
}
