/*
 * Scans for a Bluetooth LE device whose advertisement matches the chosen device type, stores the
 * first match on the host BleConfigAty, and posts message 0 so the handler creates a
 * BluetoothLeService and connects to it. The setup chain runs in a fixed order. setupView checks
 * GPS and coarse location on API 23 and above. checkBluetoothAndScan then checks the BLE feature,
 * the adapter and whether Bluetooth is enabled, and startOrStopScan starts the scan. Settings and
 * permission detours come back through onActivityResult and onRequestPermissionsResult with codes
 * 0 and 1. A scan stops by itself after 60 s, and onDestroy stops the scan, closes the connection
 * and nulls the handler so late callbacks are ignored.
 */
package com.sylarex.newthinker.config.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ble.BluetoothLeService;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.HotelMusicPanelInfo;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.BluetoothUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("ValidFragment")
public class DevBleScanFrg extends BaseFragment {

    /**
     * True between startScan and the next stopScan; stopScanning checks it so that it only stops a
     * scan that is active.
     */
    private boolean scanning;
    /**
     * Fetched lazily from configAty.bluetoothAdapter on the first startOrStopScan call, so
     * checkBluetoothAndScan must have set that adapter first.
     */
    private BluetoothLeScanner leScanner;
    private List devices = new ArrayList();
    private CommonAdapter adapter;
    private RecyclerView recyclerView;
    private Button refreshButton;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * fragment. releaseResources sets it to null, and both scan callbacks test for that to drop
     * late results.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //开始连接
                    configAty.configHelper = new BluetoothLeService(configAty, handler, configAty.devType);
                    if (configAty.configHelper.initialize()) {
                        configAty.configHelper.connect(configAty.bluetoothDevice.getAddress());
                    }
                    break;

                case 3:
                    // Only LocationBase devices move on here: the config fragment refreshes its
                    // Wi-Fi info before the pager shows page 1.
                    if (configAty.devType == AddDevType.LocationBase.ordinal()) {
                        configFrg.updateWifiInfo();
                        configAty.viewPager.setCurrentItem(1);
                    }

                    break;
            }
        }
    };
    private BleConfigAty configAty;

    private void releaseResources() {
        // configHelper stays null when no device was ever matched, so nothing is closed in that
        // case; disconnect runs before closeGatt.
        if (configAty.configHelper != null) {
            configAty.configHelper.disconnect();
            configAty.configHelper.closeGatt();
        }
        // Removes the pending 60-second scan stop and any queued connect message. Nulling the
        // handler afterwards makes both scan callbacks return early.
        handler.removeCallbacksAndMessages(null);
        handler = null;

    }

    @Override
    public void onDestroy() {
        // The scan is stopped first, so no new match can queue a connect message while the GATT
        // connection is being closed.
        stopScanning();
        releaseResources();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 comes from the coarse-location requests in setupView and
            // onActivityResult. A denial ends the flow by finishing the host activity.
            case 1: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkBluetoothAndScan();
                } else {
                    ToastUtils.show(configAty, R.string.text_need_location_perssiom);
                    configAty.finish();
                }
            }
        }
    }

    //设备扫描回调
    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     byte[] scanRecord) {
                    if (handler == null) {
                        return;
                    }

                }
            };

    @Override
    public View createView(LayoutInflater inflater) {
        // The host must be a BleConfigAty, or the cast throws; every later step reads configAty.
        configAty = (BleConfigAty) activity;
        return inflater.inflate(R.layout.add_ble_dev_tip_layout, null);
    }

    @Override
    protected void setupView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.musicPanelRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new CommonAdapter<HotelMusicPanelInfo>(activity, R.layout.item_history_msg, devices) {
            @Override
            public void convert(ViewHolder holder, HotelMusicPanelInfo musicDev, int position) {
                bind(holder, musicDev, position);
            }

            public void bind(ViewHolder holder, HotelMusicPanelInfo musicDev, int position) {

            }
        };
        recyclerView.setAdapter(adapter);

        refreshButton = (Button) rootView.findViewById(R.id.refreshBtn);
        refreshButton.setOnClickListener(this);


        //配置指导图片
        if (configAty.devType == AddDevType.HotelMusicPanel.ordinal()) {
            rootView.findViewById(R.id.hotelMusicPanelConfigGuide).setVisibility(View.VISIBLE);
        } else if (configAty.devType == AddDevType.LocationBase.ordinal()) {
            rootView.findViewById(R.id.ll_add_base_host_guide).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.ll_add_part_host_guide).setVisibility(View.VISIBLE);
        }

        // On API 23 and above, scanning first needs GPS on and coarse location granted. If GPS is
        // off, the user is sent to location settings, and onActivityResult with code 0 resumes the
        // chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) configAty
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!gps) {
                ToastUtils.show(activity, R.string.text_need_gps_server);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            } else {
                //校验是否已具有模糊定位权限
                if (ContextCompat.checkSelfPermission(configAty, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    checkBluetoothAndScan();
                }
            }
        } else {
            checkBluetoothAndScan();
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }

    //检查蓝牙
    public void checkBluetoothAndScan() {
        //系统是否支持ble
        if (!configAty.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without the BLE system feature, the host activity is finished and no scan starts.
            ToastUtils.show(configAty, R.string.ble_not_supported);
            activity.finish();
            return;
        }
        //检测蓝牙是否开启
        final BluetoothManager bluetoothManager =
                (BluetoothManager) configAty.getSystemService(Context.BLUETOOTH_SERVICE);
        // Stored on the host activity, where startOrStopScan and onActivityResult read it again.
        configAty.bluetoothAdapter = bluetoothManager.getAdapter();
        //蓝牙是否支持
        if (configAty.bluetoothAdapter == null) {
            // A null adapter only shows a toast; the fragment stays open with no scan running.
            ToastUtils.show(configAty, R.string.error_bluetooth_not_supported);
            return;
        }
        //蓝牙未打开
        if (!configAty.bluetoothAdapter.isEnabled()) {
            // Request code 1 sends the user's answer to onActivityResult. The scan starts directly
            // only when Bluetooth is already enabled.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            startOrStopScan(true);
        }
    }

    //开启或停止扫描
    public void startOrStopScan(final boolean enable) {
        if (leScanner == null) {
            leScanner = configAty.bluetoothAdapter.getBluetoothLeScanner();
        }
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    leScanner.stopScan(scanCallback);
                }
            }, 60000);
            scanning = true;
            leScanner.startScan(scanCallback);
        } else {
            scanning = false;
            leScanner.stopScan(scanCallback);
        }
    }

    //android5.0.0 版本以上扫描调用方法
    private ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {

            if (handler == null) {
                return;
            }
            // The raw advertisement bytes become a hex string, so the offsets below count hex
            // characters, two per byte.
            byte[] scanRecord = result.getScanRecord().getBytes();
            //根据UUID 是否匹配过滤
            String recordHex = BluetoothUtils.bytesToHexString(scanRecord);
            int index = recordHex.indexOf("9d14");
            Log.e("DevBleScanFrg", " struuid:" + recordHex);
            // A record is skipped both when the marker is missing (-1) and when it starts at
            // position 0.
            if (index > 0) {
                String checkUUID;
                switch (AddDevType.values()[configAty.devType]) {
                    case LocationBase:
                        // Reads the single hex character 5 places after the match start; for
                        // example, with the match at index 10 it reads index 15. It must pass the
                        // numeric pattern, which rejects a to f, and must then equal 8.
                        checkUUID = recordHex.substring(index + 5, index + 6);
                        if (!Pattern.compile("^[-\\+]?[\\d]*$").matcher(checkUUID).matches()) {
                            return;
                        }
                        if (Integer.valueOf(checkUUID) != 8) {
                            return;
                        }
                        break;

                    case LocationPart:
                        // Reads the same character as for LocationBase, but it must equal 9. The
                        // hex text from index 34 up to scanRecord.length must also not be all
                        // zeros.
                        checkUUID = recordHex.substring(index + 5, index + 6);
                        if (!Pattern.compile("^[-\\+]?[\\d]*$").matcher(checkUUID).matches()) {
                            return;
                        }
                        if (Integer.valueOf(checkUUID) != 9 ||
                                (recordHex.substring(34, scanRecord.length).equals("0000000000000000000000000000"))) {
                            return;
                        }
                        break;
                }
                // Any other device type accepts the first record that contains the marker, with no
                // further check.
                Log.e("DevBleScanFrg", " struuid:" + recordHex);
                // The first accepted result ends the scan, so only one device is stored in
                // configAty.bluetoothDevice before message 0 starts the connection.
                scanning = false;
                leScanner.stopScan(scanCallback);
                configAty.bluetoothDevice = result.getDevice();
                Log.e("DevBleScanFrg", " struuid:" + recordHex + ",name:" + configAty.bluetoothDevice.getName() + " ,addr:" + configAty.bluetoothDevice.getAddress());
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }

        }

        @Override
        public void onBatchScanResults(List results) {
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    };

    /**
     * Acts only while a scan is marked active, so calling it twice, or before any scan, does
     * nothing.
     */
    public void stopScanning() {
        Log.e("DevBleScanFrg", " mScanning:::::::" + scanning);
        if (scanning) {
            scanning = false;
            leScanner.stopScan(scanCallback);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //手机设置gps
        if (requestCode == 0) {
            LocationManager locationManager = (LocationManager) configAty.getSystemService(Context.LOCATION_SERVICE);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                //校验是否具有模糊定位权限
                if (ContextCompat.checkSelfPermission(configAty, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                } else {
                    checkBluetoothAndScan();
                }
            }
        }
        // Request code 1 returns from the Bluetooth enable prompt. If Bluetooth is still disabled,
        // a dialog says it is needed, and a button click finishes the host activity; otherwise the
        // scan starts.
        if (requestCode == 1 && !configAty.bluetoothAdapter.isEnabled()) {
            DialogUtils.showWarningOrTipDialog(configAty, R.string.text_need_bluetooth, DialogType.Common,
                    new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichBtn) {
                            super.onClick(dialog, whichBtn);
                            activity.finish();
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
        } else if (requestCode == 1) {
            startOrStopScan(true);
        }
    }

    /**
     * Set only by the one-argument constructor, and handler message 3 calls into it.
     */
    private DevBleConfigFrg configFrg;

    public DevBleScanFrg() {
    }

    public DevBleScanFrg(DevBleConfigFrg frg) {
        this.configFrg = frg;
    }
}
