/*
 * One entry of a sub-device's history.
 */
package com.gl;

/**
 * Plain value holder for one history entry: time, path and value as ints, plus the SubRecordSource
 * that produced it.
 */
public final class SubRecordInfo {
    public int mTime;
    public int mPath;
    public int mValue;
    public SubRecordSource mSource;

    public SubRecordInfo(int time, int path, int value, SubRecordSource source) {
        this.mTime = time;
        this.mPath = path;
        this.mValue = value;
        this.mSource = source;
    }
}
