/*
 * A quick key of a remote device.
 */
package com.gl;

public final class DeviceQuickInfo {
    public int mQuickId;
    public byte mOrder;
    public byte mKey;

    public DeviceQuickInfo(int quickId, byte order, byte key) {
        this.mQuickId = quickId;
        this.mOrder = order;
        this.mKey = key;
    }
}
