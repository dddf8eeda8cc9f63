/*
 * One road of a feedback switch in the multi-control editor: the device, the road (fb1Road, 0 for
 * A up to 3 for D) with its icon and name, the device's room name, the road flags sent on save
 * (ctrlInfo), whether the road is chosen and whether another group already uses it (isAdd).
 */
package com.sylarex.newthinker.been;

import com.gl.DeviceInfo;
import com.gl.LightCtrlInfo;

public class MutiCtrlDeviceAllInfo {
    public DeviceInfo dev;
    public int fb1Road;
    public int drawable;
    public String roadName;
    public String room;
    public LightCtrlInfo ctrlInfo;
    public boolean isChoose;
    public boolean isAdd;
}
