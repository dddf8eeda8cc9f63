/*
 * Forwards door-lock sub-device responses from the SDK to the app. List-style results (app
 * passwords, physical passwords, records, temporary passwords) are first placed in static
 * GlobalData fields. Then every method builds an Intent with homeId and the sub-device id under
 * "subDeviceId" and passes it to ApiManager.sendStateBroadcast, with a null Bundle and a
 * method-specific key. Set and verify responses carry only the state and those two extras, so
 * receivers have to re-query if they need data.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.DoorLockTempPasswordSet;
import com.gl.SlaveDoorLockObserver;
import com.gl.StateType;

import java.util.ArrayList;

/**
 * 门锁回调分发
 */
public class DoorLockEventForwarder extends SlaveDoorLockObserver {
    /**
     * Used only as the Context argument to each broadcast.
     */
    private Context context;
    /**
     * Package-private, so only code in app.sdk.callback can create this observer.
     */
    DoorLockEventForwarder(Context context) {
        this.context=context;
    }
    /**
     * The list goes into GlobalData before the broadcast, so a receiver handling
     * "fromDeviceDoorLockAppPwdGet" reads the list from this response. Swapping the two steps
     * would let it read the previous list.
     */
    @Override
    public void fromDeviceDoorLockAppPwdGet(StateType state, String homeId, int deviceId, ArrayList appPasswords) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.appPasswordList = appPasswords;

        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockAppPwdGet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockAppPwdSet(StateType state, String homeId, int deviceId, ActionFullType actionType) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockAppPwdSet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockAppPwdVer(StateType state, String homeId, int deviceId) {
        // Logs the state name at error level on every verify response, before broadcasting.
        Log.e("DoorLockManagerAty", "DoorLockManagerAty: onMyReceive  fromDeviceDoorLockAppPwdVer: " + state.name());
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        // The broadcast key leaves out the "from" prefix that the method name has, so receivers
        // must listen for "deviceDoorLockAppPwdVer".
        ApiManager.sendStateBroadcast(context, state, "deviceDoorLockAppPwdVer", intent, null);
    }
    @Override
    public void fromDeviceDoorLockPhysicalPwdGet(StateType state, String homeId, int deviceId, ArrayList passwords) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.physicalPasswords = passwords;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockPhysicalPwdGet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockPhysicalPwdSet(StateType state, String homeId, int deviceId) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockPhysicalPwdSet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockRecord(StateType state, String homeId, int deviceId, ArrayList records) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.doorLockRecordInfoList = records;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "DoorLockRecordGet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockTempPwdGet(StateType state, String homeId, int deviceId, DoorLockTempPasswordSet tempPasswordSet) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.editPasswordInfo = tempPasswordSet;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockTempPwdGet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockTempPwdList(StateType state, String homeId, int deviceId, ArrayList passwordList) {
        // todo 尝试优化，去掉对静态数据的依赖
        GlobalData.passwordList = passwordList;
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockTempPwdListGet", intent, null);
    }

    @Override
    public void fromDeviceDoorLockTempPwdSet(StateType state, String homeId, int deviceId, ActionFullType actionType) {
        Intent intent = new Intent();
        intent.putExtra("homeId", homeId);
        intent.putExtra("subDeviceId", deviceId);
        ApiManager.sendStateBroadcast(context, state, "fromDeviceDoorLockTempPwdSet", intent, null);
    }
}
