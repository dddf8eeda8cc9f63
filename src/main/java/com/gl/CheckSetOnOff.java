/*
 * Query a switchable device setting, or set it on or off.
 */
package com.gl;

public enum CheckSetOnOff {
    CHECK,
    SET_ON,
    SET_OFF
}
