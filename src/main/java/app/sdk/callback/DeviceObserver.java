/*
 * Turns device-handle SDK callbacks into local broadcasts. Control, bind and state results go
 * through sendStateBroadcast with "homeId" and "deviceId"; a sub-device state report and a
 * single-device state check both answer as "thinkerSubState"; a state check answered with an error
 * also opens DevStateErrorDialogAty (device name and StateType ordinal), unless one is showing. A deleted device is announced as
 * "devicedelete", any other change as "deviceInfoChange". Time-zone results are stored in
 * GlobalData.actInfo before "onDevTimezoneAction" goes out. An alarm report is handed to
 * AlarmInfoManager, which shows the alarm dialog.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.widget.DevStateErrorDialogAty;
import com.gl.CheckSetOnOff;
import com.gl.DeviceInfo;
import com.gl.DeviceHandleObserver;
import com.gl.StateType;
import com.gl.TimezoneActionInfo;

import app.fetch.AlarmInfoManager;
import broadcast.LocalBroadcastHelper;

import java.util.Locale;

public class DeviceObserver extends DeviceHandleObserver {
    private Context context;

    public DeviceObserver(Context context) {
        this.context = context;
    }

    @Override
    public void deviceHomeSetResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceHomeSet", device(homeId, deviceId), null);
    }

    @Override
    public void deviceStateCtrlResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "deviceStateCtrl", device(homeId, deviceId), null);
    }

    @Override
    public void deviceSubStateResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "thinkerSubState", device(homeId, deviceId), null);
    }

    @Override
    public void deviceInfoChange(String homeId, int deviceId, boolean deleted) {
        Intent intent = device(homeId, deviceId);
        intent.setAction(deleted ? "devicedelete" : "deviceInfoChange");
        intent.putExtra("isDevDel", deleted);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void deviceSingleStateCheckResp(StateType state, String homeId, int deviceId) {
        ApiManager.sendStateBroadcast(context, state, "thinkerSubState", device(homeId, deviceId), null);
        // A device whose state check answers with an error gets the error popup, one at a time.
        if (state != StateType.OK && !GlobalData.devErrorDialogShow && GlobalData.soLib != null) {
            String name = "";
            for (DeviceInfo info : GlobalData.soLib.roomHandle.getDeviceListAll(homeId)) {
                if (info.mDeviceId == deviceId) {
                    name = info.mName;
                }
            }
            GlobalData.devErrorDialogShow = true;
            context.startActivity(new Intent(context, DevStateErrorDialogAty.class).putExtra("devName", name)
                    .putExtra("state", state.ordinal()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void deviceFirmwareUpdateResp(StateType state, String homeId, int deviceId, String action) {
        Intent intent = device(homeId, deviceId);
        intent.putExtra("action", action);
        ApiManager.sendStateBroadcast(context, state, "deviceFirmwareUpdateResp", intent, null);
    }

    @Override
    public void fromDeviceChildlockAct(StateType state, String homeId, int deviceId, CheckSetOnOff action, boolean on) {
        // The action goes out in lower case, e.g. CHECK gives "check".
        Intent intent = device(homeId, deviceId);
        intent.putExtra("action", action.name().toLowerCase(Locale.ROOT));
        intent.putExtra("onOff", on);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceChildlockAct", intent, null);
    }

    @Override
    public void fromDeviceRemoteAssist(StateType state, String homeId, int deviceId, CheckSetOnOff action, boolean on, int port) {
        // The action goes out as its ordinal, so a failed CHECK reads 0.
        Intent intent = device(homeId, deviceId);
        intent.putExtra("action", action.ordinal());
        intent.putExtra("onOff", on);
        intent.putExtra("port", port);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceRemoteAssist", intent, null);
    }

    @Override
    public void onDevTimezoneAction(StateType state, TimezoneActionInfo info) {
        GlobalData.actInfo = info;
        if (state == StateType.OK) {
            Intent intent = device(info.mHomeId, info.mDeviceId);
            intent.setAction("onDevTimezoneAction");
            LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void fromServerPhoneSetDeviceHome(StateType state, String homeId, String deviceInfo) {
        // "state" is the StateType ordinal, so 0 means the device joined the home.
        Intent intent = new Intent("fromServerPhoneSetDeviceHome");
        intent.putExtra("homeId", homeId);
        intent.putExtra("state", state.ordinal());
        intent.putExtra("deviceInfo", deviceInfo);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void deviceAlarmNotify(String homeId, int deviceId, String message) {
        AlarmInfoManager alarms = AlarmInfoManager.getInstance(context);
        alarms.updateAlarmInfo(homeId, deviceId, true);
        if (!alarms.isTimerRunning()) {
            alarms.startTimer();
        }
    }

    private static Intent device(String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        return intent;
    }
}
