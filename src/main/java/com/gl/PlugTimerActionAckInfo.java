/*
 * Answer of a socket to a timer change.
 */
package com.gl;

/**
 * Fields are public and mutable alongside the getters, so any holder can change an ack after
 * construction; the getters return the fields unchanged.
 */
public final class PlugTimerActionAckInfo {
    public PlugTimerAction mAction;
    /**
     * The timer id is a byte, the same type as the id in PlugTimerInfo.
     */
    public byte mTimerId;
    public PlugTimerActionStateAck mStateAck;

    public PlugTimerActionAckInfo(PlugTimerAction action, byte timerId, PlugTimerActionStateAck stateAck) {
        this.mAction = action;
        this.mTimerId = timerId;
        this.mStateAck = stateAck;
    }

    public PlugTimerAction getAction() {
        return mAction;
    }

    public byte getTimerId() {
        return mTimerId;
    }

    public PlugTimerActionStateAck getStateAck() {
        return mStateAck;
    }
}
