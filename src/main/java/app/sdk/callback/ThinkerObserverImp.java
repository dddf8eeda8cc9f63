/*
 * Forwards thinker-handle SDK callbacks as local broadcasts. GSM and temperature/humidity offset
 * results go through sendStateBroadcast with "hostId" and "homeId" extras. The two "get" results
 * first store their payload in GlobalData, where receivers read it. Smart-match, router-info and
 * study responses build their own intents under fixed action names. Study results are sent only
 * for the home in GlobalData.currentHome.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.GSMModelInfo;
import com.gl.HomeInfo;
import com.gl.StateType;
import com.gl.StudyState;
import com.gl.TempHumInfo;
import com.gl.ThinkerHandleObserver;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class ThinkerObserverImp extends ThinkerHandleObserver {


    /**
     * Set by ApiManager to the application context.
     */
    private Context context;

    public ThinkerObserverImp(Context context) {
        this.context = context;
    }

    @Override
    public void fromDeviceGSMCallSet(StateType state, String homeId, int id) {
        // For example state OK sends "fromDeviceGSMCallSetOk"; an unlisted state sends
        // "fromDeviceGSMCallSetFail".
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceGSMCallSet", null, bundle);
    }


    @Override
    public void fromDeviceGSMInfoGet(StateType state, String homeId, int id, GSMModelInfo info) {
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        // Stored before the broadcast so that receivers see the new info. It is overwritten by
        // every response, whatever the state or host, so receivers should check hostId and homeId.
        GlobalData.gsmModelInfo = info;
        ApiManager.sendStateBroadcast(context, state, "fromDeviceGSMInfoGet", null, bundle);
    }

    @Override
    public void fromDeviceGSMLangSet(StateType state, String homeId, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceGSMLangSet", null, bundle);
    }

    @Override
    public void fromDeviceGSMModelSet(StateType state, String homeId, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceGSMModelSet", null, bundle);
    }

    @Override
    public void fromDeviceGSMSmsSet(StateType state, String homeId, int id) {
        Log.e("fromDeviceGSMSmsSet", " state:" + state);
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceGSMSmsSet", null, bundle);
    }

    @Override
    public void fromDeviceTempHumOffsetGet(StateType state, String homeId, int id, TempHumInfo info) {
        // Same order as the GSM info: the payload goes into GlobalData first, then the broadcast
        // is sent.
        GlobalData.tempHumOffsetInfo = info;
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceTempHumOffsetGet", null, bundle);
    }

    @Override
    public void fromDeviceTempHumOffsetSet(StateType state, String homeId, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("hostId", id);
        bundle.putString("homeId", homeId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceTempHumOffsetSet", null, bundle);
    }

    @Override
    public void onSmartMatchResponse(String homeId, int panelId, ArrayList matcheList) {
        // panelId goes out under the "deviceId" key. The raw list goes in as a string list, so its
        // elements are expected to be strings.
        Intent intent = new Intent("onSmartMatchResponse");
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", panelId);
        intent.putStringArrayListExtra("matchList", matcheList);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Empty: no broadcast is sent for this callback.
     */
    @Override
    public void onSendCodeResponse(String homeId, int deviceId, boolean success) {

    }


    @Override
    public void onThinkerSetRouterInfoResponse(String homeId, int deviceId, String routerInfo) {
        Log.e("ThinkerHandleImp", "onThinkerSetRouterInfoResponse: ");
        Intent intent = new Intent("onThinkerSetRouterInfoResponse");
        // Extras are gathered in a Bundle and then copied onto the intent; receivers read them as
        // normal intent extras.
        Bundle bundle = new Bundle();
        bundle.putString("homeId", homeId);
        bundle.putInt("deviceId", deviceId);
        bundle.putString("routerInfo", routerInfo);
        intent.putExtras(bundle);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onThinkerStudyResponse(String homeId, int panelId, StudyState state, int studyType, String studyContent) {
        // Nothing is sent when no home is current or the callback's homeId differs; mHomeId must
        // be non-null for equals.
        HomeInfo currentHome = GlobalData.currentHome;
        if (currentHome != null) {
            if (currentHome.mHomeId.equals(homeId)) {
                Log.e("onThinkerStudyResponse", "onThinkerStudyResponse+++++++++++++");
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The state goes out as an ordinal, so receivers map it back by enum position;
                // reordering StudyState changes what they decode.
                bundle.putInt("studyState", state.ordinal());
                bundle.putInt("studyType", studyType);
                bundle.putString("studyData", studyContent);
                intent.putExtras(bundle);
                // FAILED and TIMEOUT share the single action "onThinkerStudyFiled", so receivers
                // cannot tell them apart by action.
                switch (state) {
                    case SUCCESS:
                        intent.setAction("onThinkerStudyResponse");
                        break;
                    case FAILED:
                    case TIMEOUT:
                        intent.setAction("onThinkerStudyFiled");
                        break;
                    case CANCEL:
                        intent.setAction("onThinkerStudyCancel");
                        break;
                    default:
                        break;
                }
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }
        }
    }
}
