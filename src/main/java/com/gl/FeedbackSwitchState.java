/*
 * Road states of a Wi-Fi feedback switch.
 */
package com.gl;

/**
 * Four independent flags, A to D, which the constructor stores in argument order, so swapped
 * arguments silently swap the fields.
 */
public final class FeedbackSwitchState {
    public boolean mSwitchA;
    public boolean mSwitchB;
    public boolean mSwitchC;
    public boolean mSwitchD;

    public FeedbackSwitchState(boolean switchA, boolean switchB, boolean switchC, boolean switchD) {
        this.mSwitchA = switchA;
        this.mSwitchB = switchB;
        this.mSwitchC = switchC;
        this.mSwitchD = switchD;
    }
}
