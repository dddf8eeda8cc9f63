/*
 * Forwards SmartPi timer responses from the SDK to the app. Timer detail and list payloads are
 * first stored in static GlobalData fields. Then a Bundle with homeId and deviceId is passed to
 * ApiManager.sendStateBroadcast under a timer-specific key, with a null Intent. The set response
 * also adds the action ordinal.
 */
package app.sdk.callback;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.SingleTimerActionType;
import com.gl.SmartPiHandleObserver;
import com.gl.SmartPiTimerFull;
import com.gl.StateType;

import java.util.ArrayList;

public class SmartPiEventForwarder extends SmartPiHandleObserver {
/**
 * Held for the object's lifetime and passed to each broadcast.
 */
private Context context;
    public SmartPiEventForwarder(Context context) {
        this.context=context;
    }
    @Override
    public void fromDeviceSmartPiTimerDetail(StateType state, String homeId, int deviceId, SmartPiTimerFull timerFull) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.smartPiTimerFull = timerFull;
        Bundle bundle = new Bundle();
        bundle.putString("homeId", homeId);
        bundle.putInt("deviceId", deviceId);
        // Logs the state and the action count at error level for every detail response.
        Log.e("smartPiTimerDetailGet", "+++++++++++++++" + state + " size:" + timerFull.mActionList.size());
        ApiManager.sendStateBroadcast(context, state, "smartPiTimerDetailGet", null, bundle);
    }

    @Override
    public void fromDeviceSmartPiTimerList(StateType state, String homeId, int deviceId, ArrayList list) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.piTimerList = list;
        Bundle bundle = new Bundle();
        bundle.putString("homeId", homeId);
        bundle.putInt("deviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "smartPiTimerListGet", null, bundle);
    }

    @Override
    public void fromDeviceSmartPiTimerSet(StateType state, String homeId, int deviceId, SingleTimerActionType actionType) {
        Log.e("DeviceSmartPiTimerSet", "+++++++++++++++" + state);

        Bundle bundle = new Bundle();
        bundle.putString("homeId", homeId);
        bundle.putInt("deviceId", deviceId);
        // The SingleTimerActionType goes across as its ordinal, so receivers must decode it using
        // the same enum order.
        bundle.putInt("action", actionType.ordinal());
        ApiManager.sendStateBroadcast(context, state, "smartPiTimerSet", null, bundle);
    }
}
