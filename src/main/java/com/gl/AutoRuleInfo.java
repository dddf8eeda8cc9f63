/*
 * A scheduled switch of the security mode.
 */
package com.gl;

/**
 * Pairs a time and a week byte with the SecurityModeType to switch to; getTime is its only
 * accessor.
 */
public final class AutoRuleInfo {
    public int mTime;
    public byte mWeek;
    public SecurityModeType mMode;

    public AutoRuleInfo(int time, byte week, SecurityModeType mode) {
        this.mTime = time;
        this.mWeek = week;
        this.mMode = mode;
    }

    public int getTime() {
        return mTime;
    }
}
