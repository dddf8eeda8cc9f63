/*
 * State of one road of an MT air switch.
 */
package com.gl;

/**
 * Seven int readings for one road, stored in the order the constructor receives them; no units or
 * ranges are applied here.
 */
public final class MTSStateInfo {
    public int mNNO;
    public int mALM;
    public int mLKI;
    public int mTMP;
    public int mCUR;
    public int mVOL;
    public int mPWR;

    public MTSStateInfo(int nno, int alm, int lki, int tmp, int cur, int vol, int pwr) {
        this.mNNO = nno;
        this.mALM = alm;
        this.mLKI = lki;
        this.mTMP = tmp;
        this.mCUR = cur;
        this.mVOL = vol;
        this.mPWR = pwr;
    }
}
