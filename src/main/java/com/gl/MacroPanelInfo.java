/*
 * Function of one key of a scene panel.
 */
package com.gl;

public final class MacroPanelInfo {
    public int mRoad;
    public MacroPanelType mType;
    public int mSubId;
    public String mValue;

    public MacroPanelInfo(int road, MacroPanelType type, int subId, String value) {
        this.mRoad = road;
        this.mType = type;
        this.mSubId = subId;
        this.mValue = value;
    }
}
