/*
 * Query or set the arm state of a location host.
 */
package com.gl;

public enum LocationStateAction {
    CHECK,
    SET_ALARM_ON,
    SET_ALARM_OFF
}
