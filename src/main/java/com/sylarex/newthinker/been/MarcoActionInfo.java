/*
 * A scene action together with the home device it drives; deviceInfo stays null when the action
 * names no device (a scene action) or the device is gone.
 */
package com.sylarex.newthinker.been;

import com.gl.ActionInfo;
import com.gl.DeviceInfo;

public class MarcoActionInfo {
    public ActionInfo actionInfo;
    public DeviceInfo deviceInfo;
}
