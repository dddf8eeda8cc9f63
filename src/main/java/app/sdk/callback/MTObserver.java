/*
 * Turns air-switch (MT) SDK callbacks into local broadcasts. Control and state results go through
 * sendStateBroadcast with "homeId" and "md5"; the state list is stored in
 * GlobalData.mtStateInfoList first. A serial-number check answers with "SN" and "type"; the
 * network-setup answers go out under fixed actions with the device's "Mac".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.MTHandleObserver;
import com.gl.MTSStateInfo;
import com.gl.StateType;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class MTObserver extends MTHandleObserver {
    /**
     * The context serves only to reach the local broadcast bus and to hand to sendStateBroadcast.
     */
    private Context context;

    public MTObserver(Context context) {
        this.context = context;
    }

    @Override
    public void fromServerMTSCtrl(StateType state, String homeId, String md5) {
        // The Intent from device has no action yet, so the base name "fromServerMTSCtrl" is passed
        // to sendStateBroadcast with the homeId and md5 extras.
        ApiManager.sendStateBroadcast(context, state, "fromServerMTSCtrl", device(homeId, md5), null);
    }

    @Override
    public void fromServerMTSGetState(StateType state, String homeId, String md5, ArrayList<MTSStateInfo> states) {
        // The list is replaced only on OK, so a failed query leaves the previous states in
        // GlobalData. It is stored before the broadcast so receivers that read GlobalData see the
        // new list.
        if (state == StateType.OK) {
            GlobalData.mtStateInfoList = states;
        }
        ApiManager.sendStateBroadcast(context, state, "fromServerMTSGetState", device(homeId, md5), null);
    }

    @Override
    public void fromServerMTSStateChange(String homeId, String md5) {
        // This is a notice without a request state, so the action is set here and the Intent is
        // sent straight to the bus.
        Intent intent = device(homeId, md5);
        intent.setAction("fromServerMTSStateChange");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void fromServerMacCheckSN(StateType state, String sn, int type) {
        // The result is identified by "SN" and "type" instead of homeId and md5.
        Intent intent = new Intent();
        intent.putExtra("SN", sn);
        intent.putExtra("type", type);
        ApiManager.sendStateBroadcast(context, state, "fromServerMacCheckSN", intent, null);
    }

    @Override
    public void onWifiListResp(String mac, String ssidList) {
        Intent intent = new Intent("onWifiListResp");
        intent.putExtra("Mac", mac);
        // The SSID list goes out as the single string the SDK delivered.
        intent.putExtra("ssidList", ssidList);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onSetNetworkInfoResp(String mac, boolean success) {
        Intent intent = new Intent("onSetNetworkInfoResp");
        intent.putExtra("Mac", mac);
        intent.putExtra("success", success);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Each call builds a new Intent with no action. The caller either sets the action or passes
     * the Intent to sendStateBroadcast.
     */
    private static Intent device(String homeId, String md5) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("md5", md5);
        return intent;
    }
}
