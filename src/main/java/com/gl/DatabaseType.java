/*
 * Kind of code-library remote, indexed by the device sub-type. The ordinal is the IR library's
 * device_id, as LibRemoteType's: the add-remote pages store a LibRemoteType ordinal as the sub-type
 * and LibRcCodeUtil queries the library with this ordinal, so AC is 1, TV 2, STB 3 and IPTV 4.
 */
package com.gl;

public enum DatabaseType {
    RESERVE,
    AC,
    TV,
    STB,
    IPTV,
    A,
    FAN,
    AIR_PURIFIER,
    PROJECTOR,
    DVD
}
