/*
 * Action of a socket timer request.
 */
package com.gl;

public enum PlugTimerAction {
    PLUG_TIMER_ACTION_ADD,
    PLUG_TIMER_ACTION_CHANGE,
    PLUG_TIMER_ACTION_DEL
}
