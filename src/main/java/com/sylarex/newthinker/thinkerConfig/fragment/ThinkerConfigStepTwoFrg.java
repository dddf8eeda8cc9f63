/*
 * Guides the user to join the phone to the device's own Wi-Fi hotspot, recognised by an SSID
 * containing "host_" in any letter case. onResume refreshes the button label and link icon from
 * that check. The next button then either opens ThinkerConfigStepOneFrg with the same devType or
 * opens system Wi-Fi settings. setupView also asks for GPS or coarse location on API 23 and above.
 * The "not found" link opens ThinkerResetActivity.
 */
package com.sylarex.newthinker.thinkerConfig.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.thinkerConfig.ThinkerResetActivity;
import com.sylarex.newthinker.utils.DialogUtils;
import com.queeclink.home.R;

public class ThinkerConfigStepTwoFrg extends BaseFragment {

    private ImageView linkStateIcon;
    private ImageView deviceImage;
    private TextView linkStateText;
    private Button nextButton;
    private LinearLayout noWifiButton;
    private int devType;
    private TextView noFoundText;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_thinker_config_step_two, null);
    }

    /**
     * Lowercases both sides, so "Host_1A2B" and "\"HOST_x\"" both match. A missing WifiManager or
     * connection info yields false.
     */
    private boolean isHostWifiConnected() {
        WifiManager wifiManager = (WifiManager) CrashApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean result = false;
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                if (info.getSSID().toLowerCase().contains("Host_".toLowerCase())) {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        Log.e("ThinkerConfigStepTwoFrg", "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Runs before super so that coming back from Wi-Fi settings updates the label and icon at
        // once.
        refreshLinkState();
        super.onResume();
    }

    @Override
    protected void setupView(View view) {
        nextButton = (Button) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
        linkStateIcon = (ImageView) view.findViewById(R.id.link_state);
        deviceImage = (ImageView) view.findViewById(R.id.img);
        linkStateText = (TextView) view.findViewById(R.id.link_state_tv);
        noWifiButton = (LinearLayout) view.findViewById(R.id.wifiNoFoundBtn);
        noFoundText = (TextView) view.findViewById(R.id.wifiNoFoundTv);
        noFoundText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noWifiButton.setOnClickListener(this);
        // devType is an AddDevType ordinal; types other than Thinker and ThinkerPro keep the
        // layout's default image.
        devType = getArguments().getInt("devType");
        switch (AddDevType.values()[devType]) {
            case Thinker:
                deviceImage.setImageResource(2131232307);
                break;
            case ThinkerPro:
                deviceImage.setImageResource(R.drawable.icon_thinker_pro_guide);
                break;
        }

        // Android withholds the connected SSID from apps without location access, and
        // isHostWifiConnected depends on reading it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // 判断GPS是否正常启动
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // When GPS is off, only the settings dialog is shown; the permission request then
                // happens in onActivityResult when the user returns from location settings.
                DialogUtils.showWarningOrTipDialog(activity, R.string.text_need_gps_server, DialogType.Common,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 0);
                            }
                        }, null, true, R.string.text_go_setting, R.string.text_cancel);
            } else {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
                }
            }
        }
    }

    /**
     * Switches between two states: joined to the hotspot (next) or not joined (go to Wi-Fi
     * settings). The icon's selected state mirrors the check.
     */
    public void refreshLinkState() {
        Log.e("ThinkerConfigStepTwoFrg", "refreshLinkStateVeiw: " + isHostWifiConnected());
        if (isHostWifiConnected()) {
            nextButton.setText(R.string.text_next);
            linkStateIcon.setSelected(true);
            linkStateText.setText(R.string.text_connect_device);
        } else {
            nextButton.setText(R.string.text_set_wifi);
            linkStateIcon.setSelected(false);
            linkStateText.setText(R.string.text_not_connect_device);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The connection is checked again at click time, so the label set by
                // refreshLinkState can be out of date without harm.
                if (isHostWifiConnected()) {
                    Fragment stepOne = new ThinkerConfigStepOneFrg();
                    Bundle bundle = new Bundle();
                    bundle.putInt("devType", devType);
                    stepOne.setArguments(bundle);
                    replaceFragment(stepOne);
                } else {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            case R.id.wifiNoFoundBtn:
                // devType is passed on so the reset screen can match the device model.
                Intent intent = new Intent(activity, ThinkerResetActivity.class);
                intent.putExtra("devType", devType);
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void initData() {
    }
}
