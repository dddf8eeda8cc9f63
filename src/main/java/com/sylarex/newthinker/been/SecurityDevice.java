/*
 * A row of the security device lists: the home device and, when the device is in the security
 * mode's list, its entry there.
 */
package com.sylarex.newthinker.been;

import com.gl.DeviceInfo;
import com.gl.SecurityDevInfo;

public class SecurityDevice {
    public DeviceInfo deviceInfo;
    public SecurityDevInfo securityDevInfo;
}
