/*
 * Device kind in the IR code library. The ordinal is the library's device_id (the database
 * column and the cloud requests' device_id parameter), so the order must not change: 1 is the
 * air conditioner, 2 the TV (p38 key table), 3 the set-top box (p64) and 4 the IPTV box (p12).
 */
package com.sylarex.newthinker.data;

public enum LibRemoteType {
    IRLIB_RESERVE,
    IRLIB_AIR_CONDITION,
    IRLIB_TV,
    IRLIB_STB,
    IRLIB_IPTV
}
