/*
 * Kind of custom (learnt) remote, indexed by the device sub-type.
 */
package com.gl;

public enum CustomType {
    CUSTOM,
    TV,
    STB,
    IPTV,
    AC,
    FAN,
    AC_FAN,
    AIR_PURIFIER,
    PROJECTOR,
    SOUNDBOX,
    CURTAIN,
    RC_LIGHT,
    ONE_KEY
}
