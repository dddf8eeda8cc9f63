/*
 * Security mode of a home.
 */
package com.gl;

public enum SecurityModeType {
    NONE,
    HOME,
    LEAVE,
    NIGHT,
    DISARM
}
