/*
 * Action of a time-zone request.
 */
package com.gl;

public enum TimezoneAction {
    TIMEZONE_ACTION_GET,
    TIMEZONE_ACTION_SET
}
