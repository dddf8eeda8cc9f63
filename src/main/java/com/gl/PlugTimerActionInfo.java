/*
 * A timer change sent to a socket.
 */
package com.gl;

public final class PlugTimerActionInfo {
    public PlugTimerAction mAction;
    public PlugTimerInfo mTimerInfo;

    public PlugTimerActionInfo(PlugTimerAction action, PlugTimerInfo timerInfo) {
        this.mAction = action;
        this.mTimerInfo = timerInfo;
    }
}
