/*
 * Turns device-discovery (guide) SDK callbacks into local broadcasts. Every device found on the
 * local network goes out as "deviceDiscoverNewResp" with the DiscoverDeviceInfo as the
 * serializable "discoverDeviceInfo". A router setting sent to a not yet bound hub answers as
 * "onThinkerSetRouterInfoResponse" with the StateType ordinal under "state".
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.gl.DiscoverDeviceInfo;
import com.gl.GuideHandleObserver;
import com.gl.StateType;

import broadcast.LocalBroadcastHelper;

public class GuideObserver extends GuideHandleObserver {
    private Context context;

    public GuideObserver(Context context) {
        this.context = context;
    }

    @Override
    public void deviceDiscoverNewResp(DiscoverDeviceInfo info) {
        Intent intent = new Intent("deviceDiscoverNewResp");
        intent.putExtra("discoverDeviceInfo", info);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void setThinkerRouterInfoResp(StateType state, DiscoverDeviceInfo info) {
        Intent intent = new Intent("onThinkerSetRouterInfoResponse");
        intent.putExtra("state", state.ordinal());
        intent.putExtra("discoverDeviceInfo", info);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void toDeviceConnectWifiResp(StateType state) {
        ApiManager.sendStateBroadcast(context, state, "toDeviceConnectWifi", null, null);
    }
}
