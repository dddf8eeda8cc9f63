/*
 * Finds a hotel music panel over Bluetooth LE, asks it to start a firmware upgrade, and shows
 * progress from broadcasts. onResume checks GPS, the location permission, BLE support and that the
 * adapter is on before scanning. The scan callback connects to the first device whose name starts
 * with "jzs-". Tapping the update button writes an OTA start message over that connection and arms
 * a five-second timeout, which the progress broadcasts cancel. finish, and onDestroy for a screen
 * destroyed without finish, close the connection and drop any pending timeout.
 */
package com.sylarex.newthinker.hotel.music;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import ble.BluetoothLeService;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

public class HotelMusicPanelFirmwareUpgradeActivity extends BaseActivity {
    /**
     * Set only in initBlueTooth, after BLE support is confirmed; startScan checks it for null
     * before scanning.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created once in the scan callback for the first matching device; the update button does
     * nothing while it is null.
     */
    private BluetoothLeService otaManager;
    private Button updateButton;

    /**
     * True only between startScan and stopScan, so stopScan calls stopLeScan only for a scan it
     * started.
     */
    private boolean scanning = false;
    /**
     * Set on the first matching advertisement and never reset here. Later results, including those
     * from scans restarted by onResume, therefore never open a second connection.
     */
    private boolean deviceFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("HotelMucisPanelFirmware", "onCreate: ");
        setContentView(R.layout.activity_hotel_music_panel_ota_layout);
        // These action names must match the cases in onMyReceive; an action left out here never
        // reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("firmwareNoUpgrade");
        intentFilter.addAction("firmwareDownloadStart");
        intentFilter.addAction("firmwareDownloadFail");
        intentFilter.addAction("firmwareInstallStart");
        intentFilter.addAction("firmwareInstallFail");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On Android 6.0+ GPS must be on and the location permission granted before scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_need_gps_server, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1101);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // No scan starts here; once the prompt closes with the permission granted, the
                // next resume takes the branch that calls initBlueTooth.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            } else {
                initBlueTooth();
            }
        } else {
            // Before API 23 there are no runtime permissions, so the scan path starts directly.
            initBlueTooth();
        }
    }

    private void initBlueTooth() {
        Log.e("HotelMucisPanelFirmware", "initBlueTooth: ");
        // Check whether BLE is supported on the device.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // The screen cannot work without BLE, so confirming this dialog closes the activity.
            DialogUtils.showWarningOrTipDialog(context, R.string.ble_not_supported, DialogType.Common, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            // Ask the user to turn Bluetooth on if it is off.
            if (!bluetoothAdapter.isEnabled()) {
                Log.e("HotelMucisPanelFirmware", "initBlueTooth: ! isEnabled");
                // The scan is not started on this path; after the enable prompt closes with
                // Bluetooth on, the next resume reaches startScan.
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1102);
            } else {
                Log.e("HotelMucisPanelFirmware", "initBlueTooth: isEnabled");
                startScan();
            }
        }
    }

    private void startScan() {
        Log.e("HotelMucisPanelFirmware", "startScan: ");
        if (bluetoothAdapter != null) {
            scanning = true;
            // Results arrive on leScanCallback, and the scan keeps running until onStop calls
            // stopScan.
            bluetoothAdapter.startLeScan(leScanCallback);
        }
    }

    final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
            // Devices are matched only by the prefix of their advertised name, and unnamed devices
            // are skipped. For example, "jzs-01" is connected, and a "jzs-02" seen afterwards is
            // ignored because deviceFound is already true.
            if (bluetoothDevice.getName() != null && bluetoothDevice.getName().startsWith("jzs-") && !deviceFound) {
                deviceFound = true;
                // The activity's handler is passed in here, and the same handler later runs
                // timeoutRunnable.
                otaManager = new BluetoothLeService(context, handler, AddDevType.HotelMusicPanel.ordinal());
                // The loading message is shown and the connect is attempted only when initialize
                // succeeds.
                if (otaManager.initialize()) {
                    SimpleHUD.showLoadingMessage(context, context.getString(R.string.connstus_connecting), true);
                    otaManager.connect(bluetoothDevice.getAddress());
                }
            }
        }
    };

    public void stopScan() {
        // A stop with no scan running, or a second stop, does nothing. bluetoothAdapter is
        // non-null whenever scanning is true, because startScan sets scanning only after that
        // check.
        if (scanning) {
            scanning = false;
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The scan is stopped whenever the screen leaves view; onResume runs the checks again when
        // it returns.
        stopScan();
    }

    @Override
    public void initView() {
        Log.e("HotelMucisPanelFirmware", "initView: ");
        updateButton = (Button) findViewById(R.id.updateBtn);
        updateButton.setOnClickListener(this);
    }

    /**
     * Shows a timeout error unless a progress broadcast removes it within the delay set in
     * onClick.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                SimpleHUD.showErrorMessage(context, getString(R.string.text_net_out_time), true);
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.updateBtn) {
            // Taps do nothing until a panel has been found and its service created.
            if (deviceFound && otaManager != null) {
                // The key names, including "msgDate", are part of the message and are sent exactly
                // as written.
                String json = "{\"msgType\": \"OTA\",\"msgDate\": {\"data\": \"start\"}}";
                Log.e("HotelMucisPanelFirmware", "onClick: json = " + json);
                otaManager.sendString(json);
                SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
                // If neither firmwareNoUpgrade nor firmwareDownloadStart arrives within 5000 ms,
                // the timeout error appears. Each tap posts another copy, and removeCallbacks
                // clears all of them at once.
                handler.postDelayed(timeoutRunnable, 5000);
            }
        }
    }

    @Override
    public void finish() {
        // Releasing the connection and the timeout here covers every exit through finish,
        // including the dialogs that call it; onDestroy covers the rest.
        super.finish();
        if (otaManager != null) {
            otaManager.disconnect();
            otaManager.closeGatt();
        }
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish, such as on a configuration change, still closes its
        // connection and drops the timeout.
        if (otaManager != null) {
            otaManager.disconnect();
            otaManager.closeGatt();
        }
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            // Either this action or firmwareDownloadStart answers the start request, so both
            // cancel the timeout.
            case "firmwareNoUpgrade":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                DialogUtils.showWarningOrTipDialog(context, R.string.text_no_update, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            case "firmwareDownloadStart":
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_firmware_downloading), true);
                break;
            // The loading message stays up, and only its text changes for the install phase.
            case "firmwareInstallStart":
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_update_download_ok), true);
                break;
            // Clears the loading message and shows a dialog that leaves the screen open, so the
            // user can tap update again.
            case "firmwareDownloadFail":
                SimpleHUD.dismiss();
                DialogUtils.showWarningOrTipDialog(context, R.string.text_firmware_download_fail, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            case "firmwareInstallFail":
                // Confirming an install failure closes the screen, and finish then disconnects and
                // closes the service.
                DialogUtils.showWarningOrTipDialog(context, R.string.text_firmware_install_fail, DialogType.Common, new OnDialogBtnClickListenerImp(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                }, null, false, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }
}
