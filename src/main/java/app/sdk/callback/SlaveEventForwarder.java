/*
 * Forwards sub-device (slave) responses from the SDK, such as scan results, macro-panel and siren
 * checks, duration notifications and records, as broadcasts through ApiManager.sendStateBroadcast.
 * List payloads are stored in static GlobalData fields, and the broadcast then tells receivers to
 * read them. Scalar results like the RC mode and needSync flags travel as Intent extras. Extra key
 * names are not uniform: most methods use "subDeviceId", while the scan-result, record and sub-set
 * responses use "deviceId" and "subId" differently.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.MacroPanelInfo;
import com.gl.SirenInfo;
import com.gl.SlaveHandleObserver;
import com.gl.StateType;

import java.util.ArrayList;

/**
 * 子设备回调，
 */
public class SlaveEventForwarder extends SlaveHandleObserver {
    /**
     * The only per-instance state. It is passed to every broadcast.
     */
    private Context context;
    public SlaveEventForwarder(Context context) {
        this.context = context;
    }

    /**
     * Only the state goes out under "thinkerScan". devStrIds, scanType and the ids are neither
     * broadcast nor stored.
     */
    @Override
    public void thinkerScanResp(StateType state, String homeId, int deviceId, String devStrIds,int scanType) {
        ApiManager.sendStateBroadcast(context, state, "thinkerScan", null, null);
    }

    /**
     * Empty override: connect-module clear responses produce no broadcast.
     */
    @Override
    public void fromConnectModuleClearResp(String homeId, int deviceId, StateType state) {

    }

    @Override
    public void fromDeviceMacroPanelMode(StateType state, String homeId, int deviceId, boolean rcMode) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        intent.putExtra("RCMode", rcMode);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceMacroPanelMode", intent, null);
    }

    @Override
    public void fromDeviceSlaveDurationNotifyGet(StateType state, String homeId, int deviceId, ArrayList notifications) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.slaveNotificationList = notifications;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "SlaveDurationNotifyGet", intent, null);
    }

    @Override
    public void fromDeviceSlaveDurationNotifySet(StateType state, String homeId, int deviceId, ActionFullType actionType) {
        // Logs at error level on every set response. This is not an error signal, only a trace.
        Log.e("SlaveHandleImp", "rightClick fromDeviceSlaveDurationNotifySet: ");
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "SlaveDurationNotifySet", intent, null);
    }

    @Override
    public void thinkerMacroPanelCheckResp(StateType state, String homeId, int deviceId, boolean needSync, ArrayList macroInfoList) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.panelInfoList = macroInfoList;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        intent.putExtra("needSync", needSync);
        ApiManager.sendStateBroadcast(context, state, "thinkerMacroPanelCheck", intent, null);
    }

    @Override
    public void thinkerMacroPanelSetResp(StateType state, String homeId, int deviceId, MacroPanelInfo panel) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "thinkerMacroPanelSet", intent, null);
    }

    @Override
    public void thinkerSafeRcSetResp(StateType state, String homeId, int deviceId, boolean rcMode) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        intent.putExtra("RCMode", rcMode);
        ApiManager.sendStateBroadcast(context, state, "thinkerSafeRcSet", intent, null);
    }

    @Override
    public void thinkerScanResultResp(StateType state, String homeId, int deviceId, int type) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("subDeviceId", type);
        ApiManager.sendStateBroadcast(context, state, "thinkerScanResult", intent, null);
    }

    @Override
    public void thinkerSirenCheckResp(StateType state, String homeId, int deviceId, ArrayList sirens) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.sirenInfoList = sirens;

        ApiManager.sendStateBroadcast(context, state, "thinkerSirenCheck", intent, null);
    }

    @Override
    public void thinkerSirenSetResp(StateType state, String homeId, int deviceId, SirenInfo siren) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state,"thinkerSirenSet", intent, null);
    }

    @Override
    public void thinkerSubRecordResp(StateType state, String homeId, int deviceId, ArrayList records) {
        // Logs the record count at error level each time records arrive.
        Log.e("SlaveHandleImp", "thinkerSubRecordResp: records.size() = "+records.size());
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.subRecordInfoList = records;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        // The sub-device id goes under "subId", not "subDeviceId".
        intent.putExtra("subId", deviceId);
        ApiManager.sendStateBroadcast(context, state,"thinkerSubRecord", intent, null);
    }

    @Override
    public void thinkerSubSetResp(StateType state, String homeId, int deviceId, ActionFullType actionType, int subDeviceId) {
        Log.e("SlaveHandleImp", "thinkerSubSetResp: state = "+state.name());
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        // The action goes as an ActionFullType ordinal. The device id is under "deviceId", and the
        // sub-device id is under "subId".
        intent.putExtra("action", actionType.ordinal());
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("subId", subDeviceId);
        ApiManager.sendStateBroadcast(context, state,"thinkerSubSet", intent, null);
    }
}
