/*
 * Outcome of an SDK request as reported to an observer; the helpers add TIMEOUT_ERROR and
 * OFFLINE_ERROR themselves.
 */
package com.gl;

public enum StateType {
    OK,
    TIMEOUT_ERROR,
    OFFLINE_ERROR,
    REPEAT_ERROR,
    FULL_ERROR,
    LOCATION_ERROR,
    PASSWORD_NO_SET,
    PASSWORD_ERROR,
    PASSWORD_REPEAT
}
