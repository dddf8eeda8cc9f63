/*
 * Turns Wi-Fi socket (plug) SDK callbacks into local broadcasts. Lists and acks are stored in
 * GlobalData first (timers, timer ack, delay state, cycle timers, cycle ack, switch records),
 * because the socket screens read them there, and then announced under the callback's name.
 * Only the timer-action result takes a state suffix; a control result answers as
 * "deviceStateCtrl". Every broadcast carries "homeId" and "deviceId".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.PlugActRecord;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCycleArmInfo;
import com.gl.PlugCycleArmSetAck;
import com.gl.PlugDelayBackInfo;
import com.gl.PlugHandleObserver;
import com.gl.PlugTimerActionAckInfo;
import com.gl.PlugTimerInfo;
import com.gl.StateType;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class PlugObserver extends PlugHandleObserver {
    private Context context;

    public PlugObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onPlugCtrlResponse(StateType state, String homeId, int deviceId, PlugCtrlBackInfo info) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void onPlugPushSwitchResponse(StateType state, String homeId, int deviceId, byte onOff) {
        // "onOff" is read as an int, any nonzero value meaning on.
        Intent intent = device(homeId, deviceId);
        intent.putExtra("onOff", (int) onOff);
        send("onPlugPushSwitchResponse", state, intent);
    }

    @Override
    public void onPlugDoubleClickResponse(String homeId, int deviceId) {
        send("onPlugDoubleClickResponse", StateType.OK, device(homeId, deviceId));
    }

    @Override
    public void onGetPlugTimerListResponse(StateType state, String homeId, int deviceId, ArrayList<PlugTimerInfo> timers) {
        if (state == StateType.OK) {
            GlobalData.timerList = timers;
        }
        send("onGetPlugTimerListResponse", state, device(homeId, deviceId));
    }

    @Override
    public void onPlugTimerActionResponse(StateType state, String homeId, int deviceId, PlugTimerActionAckInfo ack) {
        GlobalData.timerActionAckInfo = ack;
        ApiManager.sendStateBroadcast(context, state, "onPlugTimerActionResponse", device(homeId, deviceId), null);
    }

    @Override
    public void onPlugDelayResponse(StateType state, String homeId, int deviceId, PlugDelayBackInfo info) {
        GlobalData.plugDelayBack = info;
        send("onPlugDelayResponse", state, device(homeId, deviceId));
    }

    @Override
    public void onPlugCycleArmListGet(StateType state, String homeId, int deviceId, ArrayList<PlugCycleArmInfo> list) {
        if (state == StateType.OK) {
            GlobalData.cycleArmInfoList = list;
        }
        send("onPlugCycleArmListGet", state, device(homeId, deviceId));
    }

    @Override
    public void onPlugCycleArmSet(StateType state, String homeId, int deviceId, PlugCycleArmSetAck ack) {
        GlobalData.cycleArmSetAck = ack;
        send("onPlugCycleArmSet", state, device(homeId, deviceId));
    }

    @Override
    public void onPlugGetActRecord(StateType state, String homeId, int deviceId, ArrayList<PlugActRecord> records) {
        if (state == StateType.OK) {
            GlobalData.plugActRecords = records;
        }
        send("onPlugGetActRecord", state, device(homeId, deviceId));
    }

    /**
     * Sends under the fixed action; the state travels as its ordinal under "state".
     */
    private void send(String action, StateType state, Intent intent) {
        intent.setAction(action);
        intent.putExtra("state", state.ordinal());
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    private static Intent device(String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }
}
