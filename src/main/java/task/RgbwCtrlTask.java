/*
 * Sends a colour bulb key (1 power, 2 mode) through the cloud: a KeyCtrlTask of type "rgbw" with
 * ctrl_type "key".
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

public class RgbwCtrlTask extends KeyCtrlTask {

    public interface RgbwCtrlCallback extends ResultCallback {
    }

    public RgbwCtrlTask(Context context, CloudDevInfo devInfo, int keyType, RgbwCtrlCallback callback) {
        super(context, devInfo, "rgbw", "key", keyType, callback);
    }
}
