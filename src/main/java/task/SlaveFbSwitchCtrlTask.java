/*
 * Flips one channel of a multi-channel switch sub-device through the cloud. The request is the
 * one FbSwitchCtrlTask sends for a switch host (type "fb", opt "one", the channel and the opposite
 * of its stored value); the sub id in it picks the sub-device.
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

import app.cloud.task.FbSwitchCtrlTask;

public class SlaveFbSwitchCtrlTask extends FbSwitchCtrlTask {

    public SlaveFbSwitchCtrlTask(Context context, CloudDevInfo devInfo, int which, FbSwitchCtrlCallback callback) {
        super(context, devInfo, which, callback);
    }
}
