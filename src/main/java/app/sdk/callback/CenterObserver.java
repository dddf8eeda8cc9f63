/*
 * Turns control-center SDK callbacks into local broadcasts through sendStateBroadcast. The hub's
 * linked-device list is stored in GlobalData.linkInfos before "fromDeviceCenterLinkGet" goes out.
 * Closing an alarm answers as "deviceCloseAlarm", or "deviceCloseAlarmTimeOut" when the hub did
 * not answer in time. The location-alarm state carries the LocationStateAction ordinal under
 * "action" and the switch under "autoAlarm".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.CenterHandleObserver;
import com.gl.CenterLinkInfo;
import com.gl.LocationStateAction;
import com.gl.StateType;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class CenterObserver extends CenterHandleObserver {
    private Context context;

    public CenterObserver(Context context) {
        this.context = context;
    }

    @Override
    public void fromDeviceCenterLinkGet(StateType state, String homeId, int deviceId, ArrayList<CenterLinkInfo> links) {
        if (state == StateType.OK) {
            GlobalData.linkInfos = links;
        }
        ApiManager.sendStateBroadcast(context, state, "fromDeviceCenterLinkGet", device(homeId, deviceId), null);
    }

    @Override
    public void deviceCloseAlarmResp(StateType state, String homeId, int deviceId) {
        Intent intent = device(homeId, deviceId);
        if (state == StateType.TIMEOUT_ERROR) {
            intent.setAction("deviceCloseAlarmTimeOut");
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        } else {
            ApiManager.sendStateBroadcast(context, state, "deviceCloseAlarm", intent, null);
        }
    }

    @Override
    public void fromDeviceLocationState(StateType state, String homeId, LocationStateAction action, boolean autoAlarm) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("action", action.ordinal());
        intent.putExtra("autoAlarm", autoAlarm);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceLocationState", intent, null);
    }

    private static Intent device(String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }
}
