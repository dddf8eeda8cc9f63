/*
 * Moves a curtain sub-device (road 1 open, 2 stop, 3 close) through the cloud: a KeyCtrlTask of
 * type "curtain" with ctrl_type "road".
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

public class FbCurtainCtrlTask extends KeyCtrlTask {

    public interface FbCurtainCtrlCallback extends ResultCallback {
    }

    public FbCurtainCtrlTask(Context context, CloudDevInfo devInfo, int road, FbCurtainCtrlCallback callback) {
        super(context, devInfo, "curtain", "road", road, callback);
    }
}
