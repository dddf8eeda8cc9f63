/*
 * A key of a remote device.
 */
package com.gl;

/**
 * Key record filled by its constructor; only mKeyId has a getter, and the other public fields are
 * read directly.
 */
public final class KeyInfo {
    public int mKeyId;
    public int mStudyType;
    /**
     * mOrder is an int here, while DeviceQuickInfo keeps its order as a byte.
     */
    public int mOrder;
    public KeyType mIcon;
    public String mName;

    public KeyInfo(int keyId, int studyType, int order, KeyType icon, String name) {
        this.mKeyId = keyId;
        this.mStudyType = studyType;
        this.mOrder = order;
        this.mIcon = icon;
        this.mName = name;
    }

    public int getKeyId() {
        return mKeyId;
    }
}
