/*
 * State of a colour bulb or LED strip.
 */
package com.gl;

/**
 * ActionUtil.getColorBulbActionInfo parses a scene action value into this state and
 * getColorBulbActionValue builds one back. White, the three colour channels and brightness are
 * ints.
 */
public final class ColorBulbState {
    public boolean mOnOff;
    public int mMode;
    public int mWhite;
    public int mRed;
    public int mGreen;
    public int mBlue;
    public int mBrightness;

    public ColorBulbState(boolean onOff, int mode, int white, int red, int green, int blue, int brightness) {
        this.mOnOff = onOff;
        this.mMode = mode;
        this.mWhite = white;
        this.mRed = red;
        this.mGreen = green;
        this.mBlue = blue;
        this.mBrightness = brightness;
    }
}
