/*
 * Obtains the IR code bytes for one button press on a remote and passes them to a
 * RemoteSendCallback. send first stores the host's MAC in a GlobalData field, then picks a path by
 * the device's sub type. TV, set-top box and IPTV remotes ask GetKeyListAndIrDataTask for the key
 * numbered remoteIndex. Every other sub type is treated as an air conditioner and sends a
 * dash-joined state string built from RcStateInfo to KeyEventTask. Both replies carry
 * comma-separated hex bytes, which become a byte array plus the same hex text without commas.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.ir.KeyEventTask;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.data.LibRemoteType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.remotecontrol.task.GetKeyListAndIrDataTask;
import com.gl.DatabaseType;
import com.gl.DeviceInfo;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import org.json.JSONException;
import org.json.JSONObject;

public class IrRemoteSender {

    private DeviceInfo deviceInfo;
    private RcStateInfo rcState;
    private int remoteIndex;
    private RemoteSendCallback callback;
    private Context context;

    /**
     * onError is called only for an empty irdata field or a NO_THIS_KEY answer; null, "Fail" and
     * unparsable JSON replies produce no callback.
     */
    public interface RemoteSendCallback {
        void onKeyDataReceived(String key, byte[] irData);

        void onError(String why);
    }

    public IrRemoteSender(Context context, int remoteIndex,
                          DeviceInfo deviceInfo, RcStateInfo rcStateInfo, RemoteSendCallback callback) {
        this.context = context;
        this.remoteIndex = remoteIndex;
        this.deviceInfo = deviceInfo;
        this.rcState = rcStateInfo;
        this.callback = callback;
    }

    /**
     * 組合空調狀態與按鍵，向雲端取得紅外碼
     */
    private void sendAcState() {
        StringBuilder sb = new StringBuilder();
        // power
        if (rcState.mAcPowerState == 0) {
            sb.append("0");
        } else {
            sb.append("1");
        }
        sb.append("-");
        // mode
        if (rcState.mAcMode == 0) {
            sb.append("0");
        } else if (rcState.mAcMode == 1) {
            sb.append("1");
        } else if (rcState.mAcMode == 2) {
            sb.append("2");
        } else if (rcState.mAcMode == 3) {
            sb.append("3");
        } else {
            sb.append("4");
        }
        sb.append("-");
        // temperature, offset from 16
        sb.append(rcState.mAcTemperature - 16);
        sb.append("-");
        // speed
        if (rcState.mAcSpeed == 0) {
            sb.append("0");
        } else if (rcState.mAcSpeed == 1) {
            sb.append("1");
        } else if (rcState.mAcSpeed == 2) {
            sb.append("2");
        } else {
            sb.append("3");
        }
        sb.append("-");
        // direction
        if (rcState.mAcDirection == 0) {
            sb.append("0");
        } else if (rcState.mAcDirection == 1) {
            sb.append("1");
        } else if (rcState.mAcDirection == 2) {
            sb.append("2");
        } else {
            sb.append("3");
        }
        sb.append("-");
        // key
        if (remoteIndex == 0) {
            sb.append("0");
        } else if (remoteIndex == 1) {
            sb.append("1");
        } else if (remoteIndex == 2) {
            sb.append("2");
        } else if (remoteIndex == 3) {
            sb.append("3");
        } else if (remoteIndex == 4) {
            sb.append("4");
        }
        KeyEventTask task = new KeyEventTask(context, sb.toString(), String.valueOf(rcState.mFileId),
                new KeyEventTask.KeyEventCallback() {
                    @Override
                    public void onResult(String result) {
                        if (result != null && !TextUtils.equals(result, "Fail")) {
                            String irData;
                            try {
                                JSONObject retJson = new JSONObject(result);
                                irData = retJson.getString("irdata");
                                Log.e("LibRcRemoteCtrlHelper", "onCallback: irdata = " + irData);
                                if (!irData.isEmpty()) {
                                    // Each token is one hex byte, and values above 7F wrap. For
                                    // example, "26,A0,FF" gives 0x26, (byte)0xA0 and -1, with key
                                    // "26A0FF". A non-hex token throws NumberFormatException out
                                    // of onResult.
                                    String[] values = irData.split(",");
                                    byte[] irCode = new byte[values.length];
                                    for (int i = 0; i < irCode.length; i++) {
                                        irCode[i] = (byte) Integer.parseInt(values[i], 16);
                                    }
                                    String key = irData.replace(",", "");
                                    callback.onKeyDataReceived(key, irCode);
                                } else {
                                    callback.onError("irdata is empty");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        task.execute();
    }

    private void sendIrCode(final int key) {
        LibRemoteType remoteType = LibRemoteType.IRLIB_AIR_CONDITION;
        // mSubType is used as an ordinal into DatabaseType, so an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        switch (DatabaseType.values()[deviceInfo.mSubType]) {
            case TV:
                remoteType = LibRemoteType.IRLIB_TV;
                break;
            case STB:
                remoteType = LibRemoteType.IRLIB_STB;
                break;
            case IPTV:
                remoteType = LibRemoteType.IRLIB_IPTV;
                break;
            default:
                break;
        }

        // 空調按狀態組合取碼，其他類型按鍵取碼
        if (remoteType == LibRemoteType.IRLIB_AIR_CONDITION) {
            // This path reads remoteIndex from the field, not the key argument; send passes the
            // same value either way.
            sendAcState();
        } else {
            sendKeyCodeByTask(key);
        }
    }

    /**
     * 向雲端取得按鍵的紅外碼
     */
    private void sendKeyCodeByTask(final int kfId) {
        GetKeyListAndIrDataTask task = new GetKeyListAndIrDataTask(GetKeyListAndIrDataTask.TaskType.CTRL,
                deviceInfo.mSubType,
                kfId,
                String.valueOf(rcState.mFileId), new GetKeyListAndIrDataTask.ResultCallback() {
            @Override
            public void onResult(String irData) {
                if (irData != null && !TextUtils.equals(irData, "Fail")) {
                    // The check ignores case; it shows a warning dialog and also reports the
                    // localized text through onError.
                    if (irData.equalsIgnoreCase("NO_THIS_KEY")) {
                        DialogUtils.showWarningOrTipDialog(context, R.string.text_none_key_found,
                                DialogType.Common,
                                new OnDialogBtnClickListenerImp() {

                                }, null, false, R.string.text_confirm, R.string.text_cancel);
                        callback.onError(context.getString(R.string.text_none_key_found));

                    } else {
                        // Same hex parsing as the air-conditioner path: tokens become signed bytes
                        // and the key is the hex text without commas.
                        String[] values = irData.split(",");
                        byte[] irCode = new byte[values.length];
                        for (int i = 0; i < irCode.length; i++) {
                            irCode[i] = (byte) Integer.parseInt(values[i], 16);
                        }
                        String key = irData.replace(",", "");
                        callback.onKeyDataReceived(key, irCode);
                    }
                }
            }
        });
        task.execute();
    }

    public void send() {
        // The MAC is stored before the request starts, and becomes null when no matching host is
        // found.
        GlobalData.CLOUD_IR_2019_CTRL_MAC = findHostMac(rcState);
        sendIrCode(remoteIndex);
    }

    /**
     * Scans the devices for the current home id for one whose id equals mHostDeviceId. A matching
     * relay-type slave resolves its host through getHostInfo and returns that host's MAC. A
     * matching SYLAREX device returns its own MAC. Other types are skipped, and the result is
     * null when nothing matches.
     */
    private String findHostMac(RcStateInfo rcStateInfo) {
        for (DeviceInfo deviceInfo : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            switch (deviceInfo.mMainType) {
                case SLAVE:
                    switch (GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            if (deviceInfo.mDeviceId == rcStateInfo.mHostDeviceId) {
                                DeviceInfo hostInfo = GlobalData.soLib.slaveHandle.getHostInfo(GlobalData.currentHome.mHomeId,
                                        deviceInfo.mDeviceId);
                                return GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(
                                        GlobalData.currentHome.mHomeId,
                                        hostInfo.mDeviceId).mMac;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case SYLAREX:
                    if (deviceInfo.mDeviceId == rcStateInfo.mHostDeviceId) {
                        return GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(
                                GlobalData.currentHome.mHomeId,
                                deviceInfo.mDeviceId).mMac;
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }
}
