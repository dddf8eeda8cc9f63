/*
 * A device row of the scene device choosers: the device, its room name, its icon resource and
 * whether it is chosen. A feedback switch gang (isFb1) also carries its gang index (fb1Road, 0-3
 * for A-D), the gang's name and the switch state the action will set.
 */
package com.sylarex.newthinker.been;

import com.gl.DeviceInfo;
import com.gl.SwitchCtrlInfo;

public class DeviceAllInfo {
    public DeviceInfo dev;
    public String room;
    public int drawable;
    public boolean isChoose;
    public boolean isFb1;
    public int fb1Road;
    public String roadName;
    public SwitchCtrlInfo ctrlInfo;
}
