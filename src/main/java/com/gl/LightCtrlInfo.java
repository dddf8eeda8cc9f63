/*
 * Roads of one sub-device in a multi-control group.
 */
package com.gl;

/**
 * One sub-device's flags in a group, keyed by mMd5 and mSubId; the eight flags A to H are stored
 * in argument order without checks.
 */
public final class LightCtrlInfo {
    public String mMd5;
    public int mSubId;
    public boolean mACtrl;
    public boolean mBCtrl;
    public boolean mCCtrl;
    public boolean mDCtrl;
    public boolean mECtrl;
    public boolean mFCtrl;
    public boolean mGCtrl;
    public boolean mHCtrl;

    /**
     * Ten positional arguments, eight of them booleans in a row, so a misordered call still
     * compiles and silently shifts the flags.
     */
    public LightCtrlInfo(String md5, int subId, boolean aCtrl, boolean bCtrl, boolean cCtrl, boolean dCtrl, boolean eCtrl, boolean fCtrl, boolean gCtrl, boolean hCtrl) {
        this.mMd5 = md5;
        this.mSubId = subId;
        this.mACtrl = aCtrl;
        this.mBCtrl = bCtrl;
        this.mCCtrl = cCtrl;
        this.mDCtrl = dCtrl;
        this.mECtrl = eCtrl;
        this.mFCtrl = fCtrl;
        this.mGCtrl = gCtrl;
        this.mHCtrl = hCtrl;
    }
}
