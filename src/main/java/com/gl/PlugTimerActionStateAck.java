/*
 * Answer of a socket to a timer change.
 */
package com.gl;

public enum PlugTimerActionStateAck {
    TIMER_STATE_OK,
    TIMER_STATE_FULL
}
