/*
 * Scans over Bluetooth LE for music panels whose advertised name starts with "jzs-", lists each
 * one once with its name and address, and opens HotelMusicPanelWifiInfoSetActivity for the panel
 * the user taps. On every onStart, before scanning, it checks in turn that the GPS provider is on
 * (Android M and later), that the coarse location permission is granted, that the device supports
 * BLE, and that Bluetooth is enabled. Each scan runs alongside a 60-second CountDownTimer that
 * animates the "searching" text and then shows the result text. Scan results are added to
 * panelList in the callback and shown through a message to scanHandler. Stopping the activity
 * cancels the timer and the scan, and a "deviceHomeSetOk" broadcast closes the activity.
 */
package com.sylarex.newthinker.hotel.music;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.HotelMusicPanelInfo;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class AddHotelMusicPanelActivity extends BaseActivity {

    private RecyclerView panelRecyclerView;
    private CommonAdapter panelAdapter;
    private List<HotelMusicPanelInfo> panelList = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Set when a scan starts and cleared in stopScan, so the scanner's stopScan is only called for
     * a scan that this class started.
     */
    private boolean scanning = false;
    private ScanCallback scanCallback;
    private Button refreshButton;
    private TextView searchResultText;
    /**
     * Counts timer ticks across scans; only its value modulo 4 is used, to pick the number of
     * dots.
     */
    private int searchTick = 0;

    /**
     * Runs for 60 s with a tick every 1 s; each tick updates the searching text, and onFinish
     * replaces it with the result text.
     */
    private CountDownTimer scanTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateSearchingText();
        }

        @Override
        public void onFinish() {
            showSearchResult();
        }
    };

    /**
     * Message 0 is sent from the scan callback; the adapter is refreshed here instead of directly
     * in the callback.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e("AddHotelMucisPanelActiv", "handleMessage: 000");
                    panelAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    private void showSearchResult() {
        scanTimer.cancel();
        searchResultText.setText(R.string.text_music_panel_search_result);
    }

    private void updateSearchingText() {
        StringBuilder searchText = new StringBuilder();
        searchText.append(context.getString(R.string.text_searching_device));
        // Example: ticks 1, 2 and 3 give one, two and three dots, tick 4 gives none, and tick 5
        // gives one again.
        searchTick++;
        // Animate the trailing dots: 0 to 3
        for (int i = 0; i < searchTick % 4; i++) {
            searchText.append(".");
        }
        searchResultText.setText(searchText.toString());
    }

    private void checkBluetooth() {
        // Without the BLE feature, a dialog is shown whose confirm button finishes the activity,
        // and the method returns before the Bluetooth adapter is read.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            DialogUtils.showWarningOrTipDialog(context, R.string.ble_not_supported, DialogType.Common, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    finish();
                }
            }, null, false, R.string.text_confirm, R.string.text_cancel);
            return;
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // When Bluetooth is off, the user is asked to enable it with request code 1102, and no
        // scan is started here; scanning only starts from this method when the adapter is already
        // enabled.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1102);
        } else {
            startScan();
        }
    }

    private void startScan() {
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            // Any running scan is stopped first, so only one callback is registered at a time. The
            // list is cleared for fresh results.
            stopScan();
            scanTimer.start();
            scanning = true;
            panelList.clear();
            panelAdapter.notifyDataSetChanged();
            scanCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // Devices that advertise no name are skipped before the prefix check.
                    if (result.getDevice().getName() == null) {
                        return;
                    }

                    if (result.getDevice().getName().startsWith("jzs-")) {
                        HotelMusicPanelInfo newPanel = new HotelMusicPanelInfo();
                        newPanel.mName = result.getDevice().getName();
                        newPanel.mAddress = result.getDevice().getAddress();

                        // Deduplicates by address, so a panel seen many times during one scan adds
                        // only one row.
                        boolean newDev = true;
                        for (HotelMusicPanelInfo musicPanel : panelList) {
                            if (TextUtils.equals(musicPanel.mAddress, newPanel.mAddress)) {
                                newDev = false;
                                break;
                            }
                        }
                        if (newDev) {
                            Log.e("AddHotelMucisPanelActiv", "onLeScan: "
                                    + result.getDevice().getName() + " ;  address = " + result.getDevice().getAddress());
                            panelList.add(newPanel);
                            Message message = scanHandler.obtainMessage();
                            message.what = 0;
                            scanHandler.sendMessage(message);
                        }
                    }
                }
            };
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (scanning) {
            scanning = false;
            if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }
        }
    }

    @Override
    protected void onStart() {
        Log.e("AddHotelMucisPanelActiv", "onStart: ");
        super.onStart();
        // From Android M on, scanning needs the GPS provider to be on. If it is off, a dialog
        // offers the location settings (request code 1101), and this call starts nothing; the
        // checks run again on the next onStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            boolean ok = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!ok) {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_need_gps_server, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 1101);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
                return;
            }

            // The result is compared with PERMISSION_GRANTED; a missing permission is requested
            // with code 1, which onRequestPermissionsResult handles.
            int permissionState = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                Log.e("AddHotelMucisPanelActiv", "onStart: 没有定位权限");
                requestPermissions(new String[]{
                        "android.permission.ACCESS_COARSE_LOCATION"
                }, 1);
            } else {
                checkBluetooth();
            }
        } else {
            checkBluetooth();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // A grant continues with the Bluetooth checks; a denial shows a dialog leading to this
            // app's details screen in the system settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkBluetooth();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_need_location_perssiom, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package",
                                context.getPackageName(), null));
                        context.startActivity(intent);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            }
        } else {
            // Request codes other than 1 go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both the timer and the scan stop when the activity is no longer visible; onStart repeats
        // the whole check sequence when it returns.
        scanTimer.cancel();
        stopScan();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("AddHotelMucisPanelActiv", "onCreate: ");
        setContentView(R.layout.activity_add_hotel_music_panel_layout);
        IntentFilter filter = new IntentFilter();
        // Registers for "deviceHomeSetOk", which onMyReceive handles by finishing the activity.
        filter.addAction("deviceHomeSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        Log.e("AddHotelMucisPanelActiv", "initView: ");
        searchResultText = (TextView) findViewById(R.id.searchTv);
        panelRecyclerView = (RecyclerView) findViewById(R.id.musicPanelRecyclerView);
        panelRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row shows the panel's advertised name and its Bluetooth address.
        panelAdapter = new CommonAdapter<HotelMusicPanelInfo>(context, R.layout.item_hotel_music_panel, panelList) {
            @Override
            public void convert(ViewHolder holder, HotelMusicPanelInfo musicPanelInfo, int position) {
                holder.setText(R.id.nameTv, musicPanelInfo.mName);
                holder.setText(R.id.macTv, musicPanelInfo.mAddress);
            }
        };
        panelRecyclerView.setAdapter(panelAdapter);
        refreshButton = (Button) findViewById(R.id.refreshBtn);
        refreshButton.setOnClickListener(this);
        panelRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, panelRecyclerView, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, HotelMusicPanelWifiInfoSetActivity.class);
                // The panel is identified to the next screen only by its address, under the
                // "address" extra.
                intent.putExtra("address", panelList.get(position).mAddress);
                startActivity(intent);
            }

        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refreshBtn:
                // A refresh cancels the current countdown; startScan then restarts it from 60 s
                // and clears the list.
                scanTimer.cancel();
                startScan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        String action = intent.getAction();
        switch (action) {
            // When this broadcast arrives, the activity finishes.
            case "deviceHomeSetOk":
                finish();
                break;
            default:
                break;
        }
    }
}
