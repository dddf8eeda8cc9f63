/*
 * Forwards Wi-Fi PIR handle responses as local broadcasts through sendStateBroadcast, with a
 * homeId extra and a device id extra. The history and time-info lists are first stored in
 * GlobalData, whatever the state, and receivers read them from there.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.StateType;
import com.gl.WifiPirHandleObserver;

import java.util.ArrayList;

public class WifiPirObserverImp extends WifiPirHandleObserver {


    private Context context;

    public WifiPirObserverImp(Context context) {
        this.context = context;
    }
    @Override
    public void fromServerPirHistoryGetResp(StateType state, String homeId, int id, ArrayList history) {
        GlobalData.pirHistoryInfoList = history;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        // This response uses the key "deviceId", while the info response below uses "subId".
        intent.putExtra("deviceId", id);
        ApiManager.sendStateBroadcast(context, state, "fromServerPirHistoryGet", intent, null);
    }

    @Override
    public void fromServerPirInfoActResp(StateType state, String homeId, int id, ActionFullType actionFullType, ArrayList infos) {
        // infos must be non-null, because its size is read before anything else.
        Log.e("WifiPirHandleImp", "fromServerPirInfoActResp: priTimeInfoList.size() = " + infos.size());
        GlobalData.priTimeInfoList = infos;

        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subId", id);
        // The operation is sent as a lowercase word, for example INSERT gives "insert"; any other
        // ActionFullType gives "test".
        switch (actionFullType) {
            case GET:
                intent.putExtra("action", "get");
                break;
            case INSERT:
                intent.putExtra("action", "insert");
                break;
            case UPDATE:
                intent.putExtra("action", "update");
                break;
            case DELETE:
                intent.putExtra("action", "delete");
                break;
            default:
                intent.putExtra("action", "test");
                break;
        }
        ApiManager.sendStateBroadcast(context, state, "fromServerPirInfoAct", intent, null);
    }

    @Override
    public void fromServerPirSensitivityResp(StateType state, String homeId, int id, ActionFullType actionFullType, int sensitivity) {
        Log.e("WifiPirHandleImp", "fromServerPirSensitivityResp:sensitivity = " + sensitivity);
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", id);
        intent.putExtra("sensitivity", sensitivity);
        // The tag already ends in "Resp", so for example OK gives
        // "fromServerPirSensitivityRespOk".
        ApiManager.sendStateBroadcast(context, state, "fromServerPirSensitivityResp", intent, null);
    }

}
