/*
 * Security mode of a home.
 */
package com.gl;

public enum SecurityModeType {
    HOME,
    LEAVE,
    NIGHT,
    DISARM,
    NONE
}
