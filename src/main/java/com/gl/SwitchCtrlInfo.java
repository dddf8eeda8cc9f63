/*
 * Selected roads of a feedback switch and their states.
 */
package com.gl;

/**
 * Mutable holder with no logic: the constructor copies its nine flags unchanged, in the order
 * rock-back, the four control flags for A to D, then the four on flags for A to D.
 */
public final class SwitchCtrlInfo {
    public boolean mRockBack;
    public boolean mACtrl;
    public boolean mBCtrl;
    public boolean mCCtrl;
    public boolean mDCtrl;
    public boolean mAOn;
    public boolean mBOn;
    public boolean mCOn;
    public boolean mDOn;

    /**
     * All four control flags come before any on flag, so a caller passing control and on flags per
     * letter in pairs would scramble them.
     */
    public SwitchCtrlInfo(boolean rockBack, boolean aCtrl, boolean bCtrl, boolean cCtrl, boolean dCtrl, boolean aOn, boolean bOn, boolean cOn, boolean dOn) {
        this.mRockBack = rockBack;
        this.mACtrl = aCtrl;
        this.mBCtrl = bCtrl;
        this.mCCtrl = cCtrl;
        this.mDCtrl = dCtrl;
        this.mAOn = aOn;
        this.mBOn = bOn;
        this.mCOn = cOn;
        this.mDOn = dOn;
    }
}
