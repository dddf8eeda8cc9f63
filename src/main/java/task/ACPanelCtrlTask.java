/*
 * Sends an air conditioner panel key (1 power, 2 mode, 4 speed, 5 warmer, 6 cooler) through the
 * cloud: a KeyCtrlTask of type "acpanel" with ctrl_type "key".
 */
package task;

import android.content.Context;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;

public class ACPanelCtrlTask extends KeyCtrlTask {

    public interface ACPanelCtrlCallback extends ResultCallback {
    }

    public ACPanelCtrlTask(Context context, CloudDevInfo devInfo, int keyType, ACPanelCtrlCallback callback) {
        super(context, devInfo, "acpanel", "key", keyType, callback);
    }
}
