/*
 * A scene in the scene list.
 */
package com.gl;

/**
 * Summary of one scene with a subset of MacroFullInfo's fields; only mMacroId has a getter, and
 * the other public fields are read directly.
 */
public final class MacroInfo {
    public int mMacroId;
    public String mName;
    public int mIcon;
    public boolean mAutoOn;
    public boolean mPushOn;

    public MacroInfo(int macroId, String name, int icon, boolean autoOn, boolean pushOn) {
        this.mMacroId = macroId;
        this.mName = name;
        this.mIcon = icon;
        this.mAutoOn = autoOn;
        this.mPushOn = pushOn;
    }

    public int getMacroId() {
        return mMacroId;
    }
}
