/*
 * Icon of a device and its connection state, as DeviceUtils.getDevDrawable works them out.
 */
package com.sylarex.newthinker.been;

import android.graphics.drawable.Drawable;

import com.gl.DevConnectState;

public class DevDrawableAndStateInfo {
    public Drawable devIcon;
    public DevConnectState state;
}
