/*
 * Configures a hotel music panel's Wi-Fi over Bluetooth LE, then waits for the panel to show up on
 * the network and binds it to the current home and room. onCreate registers four broadcasts and
 * connects the BluetoothLeService to the address from the intent. When a message with what 3
 * reaches the handler, the loading HUD closes and the phone's current SSID is filled in. Confirm
 * sends the SSID and password as JSON and arms a timeout; "BlueToothConfigOk" starts discovery, a
 * matching unbound device triggers the home-set request, and the home-set broadcasts end the flow.
 * The handler, timeoutTask and the needRefresh and awaitingDiscover flags carry state between
 * these callbacks.
 */
package com.sylarex.newthinker.hotel.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.activity.PermissionGuideActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.BluetoothUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.queeclink.home.R;

import ble.BluetoothLeService;

public class HotelMusicPanelWifiInfoSetActivity extends BaseActivity {

    private EditText pwdInput, currentNetInput;
    /**
     * Created in onCreate with this screen's handler, and disconnected and closed in onDestroy, so
     * onDestroy relies on onCreate having run.
     */
    private BluetoothLeService configPresenter;

    /**
     * Set before leaving for a settings or guide screen, so that onResume re-reads the Wi-Fi info
     * once on return.
     */
    private boolean needRefresh;

    /**
     * SSID of the phone's current network with surrounding quotes removed; only refreshWifiInfo
     * assigns it, and the confirm click sends this field rather than reading currentNetInput back.
     */
    private String ssid;
    private TextView changeWifiText;

    /**
     * BLE address from the "address" extra; used to connect and, with colons stripped and
     * lowercased, to match the Bluetooth MAC of discovered devices.
     */
    private String address;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so handleMessage can touch views; only what == 3 is acted on.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                SimpleHUD.dismiss();
                refreshWifiInfo();
            }
        }
    };

    /**
     * Posted when confirm is pressed and removed by every final outcome; if it still runs, it
     * shows the timeout error and stops discovery.
     */
    Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            if (context != null) {
                SimpleHUD.showErrorMessage(context, getString(R.string.text_net_out_time), true);
                GlobalData.soLib.guideHandle.stopDiscoverDevice();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_music_panel_wifi_info_set);
        address = getIntent().getStringExtra("address");
        Log.e("HotelMusicPanelWifiInfo", "onCreate: " + address);
        // These actions arrive in onMyReceive once setBroadcastRegister has registered the filter.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("BlueToothConfigOk");
        myIntentFilter.addAction("deviceDiscoverNewResp");
        //当前家庭为空时，将设备移入所选家庭返回广播
        myIntentFilter.addAction("deviceHomeSetOk");
        //当前家庭为空时，将设备移入所选家庭返回失败广播
        myIntentFilter.addAction("deviceHomeSetFail");
        setBroadcastRegister(myIntentFilter);
        initView();

        // Connection is tried only if initialize returns true; otherwise no HUD is shown and the
        // screen waits without a link.
        configPresenter = new BluetoothLeService(context, handler, AddDevType.HotelMusicPanel.ordinal());
        if (configPresenter.initialize()) {
            SimpleHUD.showLoadingMessage(context, context.getString(R.string.connstus_connecting), true);
            configPresenter.connect(address);
        }
    }

    @Override
    public void initView() {
        pwdInput = (EditText) findViewById(R.id.pwd);
        currentNetInput = (EditText) findViewById(R.id.current_net);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.can_not_get_wifi).setOnClickListener(this);
        changeWifiText = (TextView) findViewById(R.id.change_wifi);
        changeWifiText.setOnClickListener(this);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            // The panel has taken the Wi-Fi settings, so discovery in the current home begins in
            // order to find it on the network.
            case "BlueToothConfigOk":
                Log.e("HotelMusicPanelWifiInfo", "onMyReceive: BlueToothConfigOk");
                SimpleHUD.setMessage(context.getString(R.string.text_dev_searching_after_configuration_completed));
                GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
                break;
            case "deviceDiscoverNewResp":
                Log.e("HotelMusicPanelWifiInfo", "onMyReceive: deviceDiscoverNewResp");
                Bundle extras = intent.getExtras();
                DiscoverDeviceInfo discoverDeviceInfo = (DiscoverDeviceInfo) extras.getSerializable("discoverDeviceInfo");
                // awaitingDiscover makes sure only the first matching unbound device triggers a
                // home-set request; responses after that are ignored.
                if (awaitingDiscover && discoverDeviceInfo.getMainType() == DeviceMainType.GUOGEE) {
                    // Example: address "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" and is compared
                    // with the lowercased getBtMac value.
                    if (address.replace(":", "").toLowerCase().equals(discoverDeviceInfo.getBtMac().toLowerCase())) {
                        // An unbound device is moved into the current home and room; the timeout
                        // stays armed until deviceHomeSetOk or deviceHomeSetFail arrives.
                        if (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.NO_HOME) {
                            awaitingDiscover = false;
                            GlobalData.soLib.deviceHandle.deviceHomeSetReq(GlobalData.currentHome.mHomeId, GlobalData.currentRoom.mRoomId, discoverDeviceInfo, "home", false);
                            GlobalData.soLib.guideHandle.stopDiscoverDevice();
                        } else if (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.MY_HOME) {
                            handler.removeCallbacks(timeoutTask);
                            SimpleHUD.dismiss();
                            DialogUtils.showWarningOrTipDialog(context, R.string.text_device_repeat, DialogType.Common, new OnDialogBtnClickListenerImp() {
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                            GlobalData.soLib.guideHandle.stopDiscoverDevice();
                        } else if (discoverDeviceInfo.getDiscoverEnum() == DiscoverType.OTHER_HOME) {
                            handler.removeCallbacks(timeoutTask);
                            SimpleHUD.dismiss();
                            DialogUtils.showWarningOrTipDialog(context, R.string.text_device_binded_by_others, DialogType.Common, new OnDialogBtnClickListenerImp() {
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                            GlobalData.soLib.guideHandle.stopDiscoverDevice();
                        }
                    }

                }
                break;
            // Binding succeeded, so the timeout is cancelled before the screen closes.
            case "deviceHomeSetOk":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                finish();
                break;
            // Binding failed; the timeout is cancelled and the screen stays open behind the
            // dialog.
            case "deviceHomeSetFail":
                awaitingDiscover = true;
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                DialogUtils.showWarningOrTipDialog(context, R.string.text_bind_failed, DialogType.Common, new OnDialogBtnClickListenerImp(),
                        null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_wifi:
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                needRefresh = true;
                break;
            case R.id.can_not_get_wifi:
                startActivity(new Intent(context, PermissionGuideActivity.class));
                needRefresh = true;
                break;
            case R.id.confirm:
                // The password is trimmed; ssid holds whatever the last refreshWifiInfo read.
                String json = BluetoothUtils.getWifiConfigJson(ssid, pwdInput.getText().toString().trim());
                Log.e("HotelMusicPanelWifiInfo", "onClick: sending wifi config");
                configPresenter.sendCommand(json);
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_configing), false);
                // 120000 ms is two minutes; each press posts another copy, and removeCallbacks
                // clears every pending copy of timeoutTask.
                handler.postDelayed(timeoutTask, 120000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("HotelMusicPanelWifiInfo", "onDestroy: ");
        // Drops the BLE link and closes GATT, then removes the timeout so it cannot fire after the
        // screen is gone.
        configPresenter.disconnect();
        configPresenter.closeGatt();
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Reads the connected SSID, which Android wraps in quotes for UTF-8 names: "\"Lobby\"" becomes
     * "Lobby", and an unquoted value is kept as is. Then it checks location first and 5 GHz
     * second, so at most one dialog appears.
     */
    public void refreshWifiInfo() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String connectedSsid = wifiManager.getConnectionInfo().getSSID();
        if (connectedSsid.substring(0, 1).equals("\"") && connectedSsid.substring(connectedSsid.length() - 1).equals("\"")) {
            ssid = connectedSsid.substring(1, connectedSsid.length() - 1);
        } else {
            ssid = connectedSsid;
        }
        currentNetInput.setText(ssid);
        currentNetInput.setSelection(ssid.length());
        // Location off takes precedence; that dialog's button opens location settings and sets
        // needRefresh.
        if (!NetWortUtil.isLocationEnabled(this)) {
            DialogUtils.showConfirmDialog(this, getString(R.string.text_local_close_title), getString(R.string.text_local_close_message), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    needRefresh = true;
                }
            }, null, true, R.string.text_go_setting, R.string.cancel);
        } else if (NetWortUtil.is5GWifi(wifiManager)) {
            // A 5 GHz network gets a prompt to switch; its button sets needRefresh so the SSID is
            // re-read when the user comes back.
            DialogUtils.showConfirmDialog(this, context.getString(R.string.text_5g_net_title), context.getString(R.string.text_5g_net_tip), new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    needRefresh = true;
                }
            }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so that each return from settings refreshes only
        // once.
        if (needRefresh) {
            needRefresh = false;
            refreshWifiInfo();
        }
    }

    /**
     * Starts true, turns false once the home-set request is sent, and true again when it fails.
     */
    private boolean awaitingDiscover = true;
}
