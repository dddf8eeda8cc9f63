/*
 * One home quick-control button: the quick entry and the scene (MACRO) or device (DEVICE) it
 * points at; the other one stays null.
 */
package com.sylarex.newthinker.been;

import com.gl.DeviceInfo;
import com.gl.HomeQuickInfo;
import com.gl.MacroInfo;

public class ControlBtnInfo {
    public HomeQuickInfo quickInfo;
    public MacroInfo macroInfo;
    public DeviceInfo deviceInfo;
}
