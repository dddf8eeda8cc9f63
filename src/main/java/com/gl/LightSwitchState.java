/*
 * Target state of a light switch.
 */
package com.gl;

/**
 * The constructor stores its three values unchanged; mLight is an int with no range check in this
 * class.
 */
public final class LightSwitchState {
    public boolean mCtrlOnOff;
    public boolean mOnOff;
    public int mLight;

    public LightSwitchState(boolean ctrlOnOff, boolean onOff, int light) {
        this.mCtrlOnOff = ctrlOnOff;
        this.mOnOff = onOff;
        this.mLight = light;
    }
}
