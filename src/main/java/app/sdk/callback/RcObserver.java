/*
 * Turns remote-control (IR/RF keys) SDK callbacks into local broadcasts through
 * sendStateBroadcast, with "homeId" and "deviceId". The key list itself is read back with
 * getKeyList; a key-set result adds the ActionFullType ordinal under "actionType". Sending a key
 * answers as "deviceStateCtrl", a channel command as "thinkerChannelCtrl".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.gl.ActionFullType;
import com.gl.RcHandleObserver;
import com.gl.StateType;

public class RcObserver extends RcHandleObserver {
    private Context context;

    public RcObserver(Context context) {
        this.context = context;
    }

    @Override
    public void thinkerKeyGetResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "thinkerKeyGet", device(homeId, deviceId), null);
    }

    @Override
    public void thinkerKeySetResp(StateType state, String homeId, int deviceId, ActionFullType action) {
        Intent intent = device(homeId, deviceId);
        intent.putExtra("actionType", action.ordinal());
        ApiManager.sendStateBroadcast(context, state, "thinkerKeySet", intent, null);
    }

    @Override
    public void thinkerCtrlRcResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void roomDeviceQuickSetResp(StateType state, String homeId, int deviceId, ActionFullType action) {
        Intent intent = device(homeId, deviceId);
        intent.putExtra("actionType", action.ordinal());
        ApiManager.sendStateBroadcast(context, state, "roomDeviceQuickSet", intent, null);
    }

    @Override
    public void thinkerChannelCtrlResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "thinkerChannelCtrl", device(homeId, deviceId), null);
    }

    private static Intent device(String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }
}
