/*
 * Runs the last stage of Thinker setup. It finds the device on the local network, sends it the
 * router's SSID and password, moves the phone onto that router, then finds the device again to
 * choose the next screen. initData reads the arguments and registers for the discovery actions. onStart
 * starts the dots animation, device discovery and a three-minute timeout. onLocalBroadcast works
 * in two phases split by routerSwitched: first the credentials hand-off, then routing by the MD5
 * it recorded. handlingDevice makes discovery events be ignored while one device is in progress.
 */
package com.sylarex.newthinker.thinkerConfig.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.firmwareupdate.UpdateGoReadyActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.thinkerConfig.WiFiSwitchActivity;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.utils.WifiAutoConnectManager;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.queeclink.home.R;

public class ThinkerConfigStepThreeFrg extends BaseFragment {
    private TextView configingText;
    /**
     * Static, so it is shared by every instance; onDestroy only drops the reference and does not
     * stop the loop.
     */
    private static Thread dotThread;
    /**
     * Cycles 0 to 3 to pick how many dot pairs to show; being static, it carries over between
     * instances.
     */
    private static int dotCount = 0;
    /**
     * Loop condition for the dots thread; onPause clears it so the loop exits after its current
     * sleep, and onStart sets it again.
     */
    private boolean running = true;
    /**
     * False during the first phase (send credentials); true once the phone is on the target router
     * and discovery is looking for the same device again.
     */
    private boolean routerSwitched = false;
    private int devType;
    private String ssid = "";
    private String password = "";
    private ImageView deviceIcon;
    private Runnable timeoutRunnable;
    /**
     * Bound to the looper of the thread that creates the fragment. It receives dot strings and
     * also runs every delayed runnable here, so onDestroy's removeCallbacksAndMessages cancels the
     * timeout and any pending navigation.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the dots thread sends messages, and it always sets obj to a string.
            Log.e("handleMessage", "msg.obj.toString() = " + msg.obj.toString());
            // getString needs an attached fragment, so updates arriving after detach are dropped.
            if (isAttached()) {
                configingText.setText(getString(R.string.text_host_auto_configing) + msg.obj.toString());
            }
        }
    };
    /**
     * While true, deviceDiscoverNewResp broadcasts are ignored; it is set when a device is taken
     * up or the flow ends, and cleared when discovery restarts.
     */
    private boolean handlingDevice = false;
    /**
     * MD5 of the device that received the credentials; in the second phase, only a device with
     * this MD5 is accepted.
     */
    private String targetMd5 = "";

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_thinker_config_step_three, null);
    }

    @Override
    public void onClick(View v) {

    }

    private boolean isAttached() {
        return isAdded();
    }

    /**
     * Android reports a UTF-8 SSID wrapped in double quotes, so "\"HomeNet\"" is reduced to
     * HomeNet before comparing with the plain name the user entered. The parameter shadows the
     * ssid field.
     */
    private boolean isConnectedToSsid(String ssid) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String connectingSsid = info.getSSID();
        Log.e("ThinkerConfigStepThreeF", " hidenSsid:" + info.getHiddenSSID());
        if (connectingSsid.substring(0, 1).equals("\"") && connectingSsid.substring(connectingSsid.length() - 1).equals("\"")) {
            connectingSsid = connectingSsid.substring(1, connectingSsid.length() - 1);
        }
        if (TextUtils.equals(connectingSsid, ssid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * After three minutes without a result, discovery stops and a dialog offers to leave.
     * Confirming sets handlingDevice so late discovery events do nothing, then finishes the
     * activity.
     */
    private void startConfigTimeout() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                // The activity may already be gone if the runnable fires during teardown; no
                // dialog is shown then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                DialogUtils.showTipDialog(getContext(), getActivity().getResources().getString(R.string.text_config_timeout), new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        handlingDevice = true;
                        getActivity().finish();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
            }
        };
        // 60 * 3 * 1000 = 180,000 ms. Success paths and onPause remove this runnable.
        handler.postDelayed(timeoutRunnable, 60 * 3 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dotThread = null;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        Log.e("ThinkerConfigStepThreeF", "onPause: ");
        super.onPause();
        // Leaving the screen cancels the timeout and stops the dots.
        handler.removeCallbacks(timeoutRunnable);
        running = false;
    }

    @Override
    protected void setupView(View view) {
        configingText = (TextView) view.findViewById(R.id.configing_text);
        deviceIcon = (ImageView) view.findViewById(R.id.icon);
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        ssid = bundle.getString("SSID");
        password = bundle.getString("PWD");
        devType = bundle.getInt("devType");
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceDiscoverNewResp");
        filter.addAction("onThinkerSetRouterInfoResponse");
        // Subscribes to the two actions that onLocalBroadcast switches on.
        registerLocalReceiver(filter);
        switch (AddDevType.values()[devType]) {
            case Thinker:
                deviceIcon.setImageResource(R.drawable.room_thinker);
                break;
            case ThinkerPro:
                deviceIcon.setImageResource(R.drawable.icon_thinker_pro);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        running = true;
        dotThread = new Thread() {
            @Override
            public void run() {
                while (running) {
                    // The pair count runs 1, 2, 3, 4, then wraps: with dotCount 3 the loop appends
                    // four " ." pairs, and the next pass resets to one.
                    if (dotCount >= 4) {
                        dotCount = 0;
                    }
                    StringBuilder dots = new StringBuilder();
                    for (int i = 0; i <= dotCount; i++) {
                        dots.append(" .");
                    }
                    dotCount++;
                    Message message = handler.obtainMessage();
                    message.obj = dots.toString();
                    // Delivered to handler on its own looper, so the TextView is only touched
                    // there, not from this thread.
                    message.sendToTarget();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        dotThread.start();
        Log.e("ThinkerConfigStepThreeF", "initData: 开启发现设备");
        handlingDevice = false;
        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
        startConfigTimeout();
    }

    @Override
    public void onLocalBroadcast(Intent intent) {
        super.onLocalBroadcast(intent);
        switch (intent.getAction()) {
            case "onThinkerSetRouterInfoResponse":
                Log.e("ThinkerConfigStepThreeF", "onMyReceive: onThinkerSetRouterInfoResponse");
                break;
            case "deviceDiscoverNewResp":
                if (handlingDevice) {
                    return;
                }
                Log.e("ThinkerConfigStepThreeF", "onMyReceive: deviceDiscoverNewResp");
                DiscoverDeviceInfo discoverDeviceInfo = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
                // Only SYLAREX devices of the three Thinker subtypes are considered; anything
                // else is ignored.
                if (discoverDeviceInfo.getMainType() != DeviceMainType.SYLAREX) {
                    return;
                }
                switch (discoverDeviceInfo.getSylarexType()) {
                    case THINKER:
                    case THINKER_PRO:
                    case THINKER_485:
                        // Phase one: the phone is still on the device's own network, so the first
                        // Thinker found receives the router credentials.
                        if (!routerSwitched) {
                            Log.e("ThinkerConfigStepThreeF", "onMyReceive: 发现要配置的思想者 = " + discoverDeviceInfo.getName() + " md5 = " + discoverDeviceInfo.mMD5);
                            // Flags the device and stops discovery before sending, so a second
                            // broadcast cannot start another hand-off.
                            handlingDevice = true;
                            GlobalData.soLib.guideHandle.stopDiscoverDevice();
                            targetMd5 = discoverDeviceInfo.mMD5;
                            // The payload is a quoted JSON string with escaped inner quotes. With
                            // ssid Home and password abc it reads
                            // "{\"action\":\"SettingWan\",\"proto\":\"sta\",\"ssid\":\"Home\",\"key\":\"abc\"}".
                            String routerInfo = "\"{" +
                                    "\\\"action\\\":\\\"SettingWan\\\"," +
                                    "\\\"proto\\\":\\\"sta\\\"," +
                                    "\\\"ssid\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(ssid) + "\\\"," +
                                    "\\\"key\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(password) + "\\\"}\"";
                            Log.e("ThinkerConfigStepThreeF", "onMyReceive: routerInfo ssid = " + ssid);
                            GlobalData.soLib.guideHandle.setThinkerRouterInfo(discoverDeviceInfo, routerInfo);
                            // The phone is moved onto the same router network as well, so it can
                            // find the device there in phase two.
                            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            WifiAutoConnectManager wifiAutoConnectManager = new WifiAutoConnectManager(wifiManager);
                            wifiAutoConnectManager.connect(ssid, password, WifiAutoConnectManager.getCipherType(activity, ssid));
                            // Waits 10 s for the Wi-Fi join. If the phone is on the router, it
                            // enters phase two directly. Otherwise it asks the user to switch in
                            // WiFiSwitchActivity, and onActivityResult enters phase two when that
                            // screen returns.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isConnectedToSsid(ssid)) {
                                        routerSwitched = true;
                                        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
                                        handlingDevice = false;
                                    } else {
                                        Intent intent = new Intent(activity, WiFiSwitchActivity.class);
                                        intent.putExtra("SSID", ssid);
                                        startActivityForResult(intent, 1010);
                                    }
                                }
                            }, 10000);
                        } else {
                            // Phase two: other Thinkers on the router are ignored until the one
                            // that got the credentials reappears.
                            if (!TextUtils.equals(discoverDeviceInfo.mMD5, targetMd5)) {
                                return;
                            }
                            // Kept in GlobalData for the screen that follows.
                            GlobalData.editDiscDevInfo = discoverDeviceInfo;
                            Log.e("ThinkerConfigStepThreeF", "onMyReceive: 新旧兼容处理" + discoverDeviceInfo.mDiscoverEnum.name() + " ;  md5 = " + discoverDeviceInfo.mMD5);
                            // Enum values not listed go to the default branch. It ends discovery
                            // and the timeout; a reconfiguration simply closes, and a new device
                            // opens DeviceBindActivity after a 5 s delay.
                            switch (discoverDeviceInfo.mDiscoverEnum) {
                                default:
                                    handlingDevice = true;
                                    GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                    handler.removeCallbacks(timeoutRunnable);
                                    if (GlobalData.isReConfig) {
                                        getActivity().finish();
                                        break;
                                    }
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(activity, DeviceBindActivity.class));
                                            getActivity().finish();
                                        }
                                    }, 5000);
                                    break;
                                // This case and the next leave handlingDevice false and discovery
                                // running, so later broadcasts for the same device are judged
                                // again.
                                case OLD_IN_UPDATE:
                                    break;
                                case OLD_NEED_NETWORK_TO_UPDATE:
                                    break;
                                // A device needing a firmware update goes straight to
                                // UpdateGoReadyActivity.
                                case OLD_NEED_UPDATE:
                                    handlingDevice = true;
                                    GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                    handler.removeCallbacks(timeoutRunnable);
                                    startActivity(new Intent(activity, UpdateGoReadyActivity.class));
                                    getActivity().finish();
                                    break;
                                // Already bound to this home: the toast reports success for a
                                // reconfiguration, otherwise that it is bound here. Either way
                                // discovery stops and the screen closes.
                                case MY_HOME:
                                    handlingDevice = true;
                                    GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                    if (GlobalData.isReConfig) {
                                        ToastUtils.show(activity, R.string.text_config_success);
                                    } else {
                                        ToastUtils.show(activity, R.string.text_binded_by_my_home);
                                    }
                                    handler.removeCallbacks(timeoutRunnable);
                                    activity.finish();
                                    break;
                                case OTHER_HOME:
                                    handlingDevice = true;
                                    GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                    ToastUtils.show(activity, R.string.text_binded_by_others_tips);
                                    handler.removeCallbacks(timeoutRunnable);
                                    activity.finish();
                                    break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            routerSwitched = true;
            GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
            handlingDevice = false;
        }
    }
}
