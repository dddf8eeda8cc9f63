/*
 * Sends an air conditioner key (1 power, 2 mode, 3 direction, 4 speed, 5 warmer, 6 cooler) through
 * the cloud: a KeyCtrlTask of type "irlib" with ctrl_type "key".
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

public class AirConditionCtrlTask2 extends KeyCtrlTask {

    public interface AirConditionCtrlCallback extends ResultCallback {
    }

    public AirConditionCtrlTask2(Context context, CloudDevInfo devInfo, int keyType, AirConditionCtrlCallback callback) {
        super(context, devInfo, "irlib", "key", keyType, callback);
    }
}
