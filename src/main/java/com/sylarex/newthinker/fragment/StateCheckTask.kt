/*
 * Timer task that, on each run, requests a single-state check for the host being edited, only when
 * it is a SLAVE device.
 */
package com.sylarex.newthinker.fragment

import com.sylarex.newthinker.data.GlobalData
import com.gl.DeviceMainType
import java.util.TimerTask

class StateCheckTask : TimerTask() {
    override fun run() {
        if (GlobalData.editHost != null) {
            if (GlobalData.editHost.mainType == DeviceMainType.SLAVE) {
                GlobalData.soLib.deviceHandle.deviceSingleStateCheckReq(GlobalData.currentHome.homeId, GlobalData.editHost.deviceId)
            }
        }
    }

}
