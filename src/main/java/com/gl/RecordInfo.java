/*
 * One message of a home's record.
 */
package com.gl;

public final class RecordInfo {
    public int mTime;
    public String mMessage;

    public RecordInfo(int time, String message) {
        this.mTime = time;
        this.mMessage = message;
    }
}
