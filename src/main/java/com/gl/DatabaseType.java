/*
 * Kind of code-library remote, indexed by the device sub-type.
 */
package com.gl;

public enum DatabaseType {
    RESERVE,
    TV,
    STB,
    IPTV,
    AC,
    A,
    FAN,
    AIR_PURIFIER,
    PROJECTOR,
    DVD
}
