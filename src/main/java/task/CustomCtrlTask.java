/*
 * Sends a learned key (its key id) of a custom remote through the cloud: a KeyCtrlTask of type
 * "custom" with ctrl_type "key".
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

public class CustomCtrlTask extends KeyCtrlTask {

    public interface CustomCtrlCallback extends ResultCallback {
    }

    public CustomCtrlTask(Context context, CloudDevInfo devInfo, int keyType, CustomCtrlCallback callback) {
        super(context, devInfo, "custom", "key", keyType, callback);
    }
}
