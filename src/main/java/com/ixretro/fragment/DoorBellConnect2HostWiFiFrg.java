/*
 * Second pairing step: it waits until the phone is on a Wi-Fi network whose SSID contains TOSEE_,
 * then moves on to DoorBellWiFiInfoSetFrg. onResume registers a connectivity receiver and, on Android
 * 6.0 and later, first requires GPS to be on and coarse location to be granted. refreshLinkState
 * runs once those checks pass, on every connectivity broadcast, and after a granted result in onRequestPermissionsResult.
 * It recomputes the connected field and updates the views, and onClick reads that field to choose
 * between advancing and opening the Wi-Fi settings.
 */
package com.ixretro.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

public class DoorBellConnect2HostWiFiFrg extends BaseFragment {

    private ImageView linkStateImage;
    private TextView linkStateText;
    private Button nextButton;
    private boolean connected = false;
    private boolean toSeeCamera = false;
    /**
     * Created lazily in onResume and then reused, so repeated onResume calls register the same receiver
     * instance again.
     */
    private ConnectivityReceiver connectivityReceiver;

    @Override
    protected void setupView(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        linkStateImage = (ImageView) view.findViewById(R.id.link_state);
        linkStateText = (TextView) view.findViewById(R.id.link_state_tv);
        toSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_two, null);
    }

    @Override
    public void initData() {
        refreshLinkState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // connected holds the result of the last refreshLinkState, not a check made at tap
                // time. When it is true, the flow advances and forwards IS_TOSEE_CAMERA; otherwise
                // startActivity is given the system Wi-Fi settings intent so the user can join the device
                // network.
                if (connected) {
                    Fragment nextFragment = new DoorBellWiFiInfoSetFrg();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_TOSEE_CAMERA", toSeeCamera);
                    nextFragment.setArguments(bundle);
                    replaceFragment(nextFragment);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the current SSID contains tosee_, ignoring case. For example,
     * TOSEE_A1 lowercases to tosee_a1 and matches, while Home does not. A null WifiManager or a
     * null WifiInfo yields false.
     */
    private boolean isWifiConnected() {
        boolean connected = false;
        WifiInfo info;
        Object wifiManager = CrashApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            info = ((WifiManager) wifiManager).getConnectionInfo();
            if (info != null && info.getSSID().toLowerCase().contains("TOSEE_".toLowerCase()))
                connected = true;
        }
        return connected;
    }

    /**
     * Both branches leave the button enabled so the user can always tap it. Only the connected
     * branch sets the label to text_next; the other branch leaves the label as it was. The
     * connected field is what onClick later acts on.
     */
    public void refreshLinkState() {
        Log.e("DoorBellAddGuideStepTwo", "refreshLinkStateVeiw: " + isWifiConnected());
        if (isWifiConnected()) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            nextButton.setText(R.string.text_next);
            linkStateImage.setSelected(true);
            linkStateText.setText(R.string.text_connect_device);
            connected = true;
        } else {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.tab_text_color_sel));
            linkStateImage.setSelected(false);
            linkStateText.setText(R.string.text_not_connect_device);
            connected = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters connectivityReceiver before delegating to super.onDestroyView. Unregistering a receiver that was
        // never registered throws IllegalArgumentException, so this depends on onResume having run
        // first.
        getActivity().unregisterReceiver(connectivityReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        if (connectivityReceiver == null)
            connectivityReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for connectivity changes, so joining or leaving a network refreshes the status
        // without any user action.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(connectivityReceiver, filter);

        // On Android 6.0 and later, reading the Wi-Fi SSID depends on location access, so the SSID
        // check waits for GPS and then for coarse location permission. Older versions refresh
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS是否开启
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if(!gpsEnabled){
                // This path does no refresh. The dialog's confirm button opens the location
                // settings with request code 0, which onRequestPermissionsResult does not match.
                DialogUtils.showWarningOrTipDialog(activity, R.string.text_need_gps_server, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 0);
                    }
                }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                // android 6.0 动态检查权限
                if(ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                    // Request code 1 is the code that onRequestPermissionsResult switches on, so the permission result
                    // completes this check there.
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, 1);
                } else {
                    refreshLinkState();
                }
            }
        } else {
            refreshLinkState();
        }

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array is treated like a denial, so an interrupted request
                // shows the toast instead of reading index 0.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.show(activity, R.string.text_need_location_perssiom);
                } else {
                    refreshLinkState();
                }
                break;
        }
    }

    /**
     * An inner, non-static receiver, so it can call the enclosing fragment's refreshLinkState
     * directly on each broadcast.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
            super();
        }

        public void onReceive(Context context, Intent intent) {
            Log.e("DoorBellAddGuideStepTwo", "网络状态发生变化");
            refreshLinkState();
        }
    }
}
