/*
 * Bluetooth Wi-Fi provisioning page hosted by BleConfigAty: it shows the current SSID and takes a
 * password. Confirm encodes both with BluetoothUtils.buildWifiConfigData, sends the result through
 * the host's configHelper, shows a loading HUD and schedules a 90-second timeout error. The
 * change-Wi-Fi and can't-get-Wi-Fi buttons open other screens and set waitingWifiSettings, so the
 * next onResume refreshes the SSID through updateWifiInfo. onDestroyView removes any pending timeout.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.activity.PermissionGuideActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.BluetoothUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

@SuppressLint("ValidFragment")
public class DevBleConfigFrg extends BaseFragment {

  private EditText pwdInput;
  private TextView currentNetText;
  private TextView changeWifiText;
  private String wifiSsid;
  /**
   * Set in createView by casting activity, so the host must be a BleConfigAty, and createView must
   * run before the click handlers use it.
   */
  private BleConfigAty bleAty;
  private boolean waitingWifiSettings;
  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that creates
   * the fragment.
   */
  Handler handler = new Handler();

  /**
   * Only reports the timeout; it does not stop the Bluetooth transfer. The null check skips the
   * message when no host was captured.
   */
  Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      if (bleAty != null) {
        SimpleHUD.showErrorMessage(bleAty, getString(R.string.text_net_out_time), true);
      }
    }
  };

  @Override
  public void onDestroyView() {
    // The pending timeout is removed first, so its error cannot appear after this point.
    handler.removeCallbacks(timeoutTask);
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    Log.e("DevBleConfigFrg", "onResume: ");
    // The flag is cleared before refreshing, so one return from another screen triggers exactly
    // one refresh. Within this file, updateWifiInfo runs only from here.
    if (waitingWifiSettings) {
      waitingWifiSettings = false;
      updateWifiInfo();
    }
  }

  @Override
  protected void setupView(View view) {
    pwdInput = (EditText) view.findViewById(R.id.pwd);
    currentNetText = (TextView) view.findViewById(R.id.current_net);
    view.findViewById(R.id.confirm).setOnClickListener(this);
    view.findViewById(R.id.can_not_get_wifi).setOnClickListener(this);
    changeWifiText = (TextView) view.findViewById(R.id.change_wifi);
    changeWifiText.setOnClickListener(this);
  }

  @Override
  public View createView(LayoutInflater inflater) {
    bleAty = (BleConfigAty) activity;
    return inflater.inflate(R.layout.airkiss_frg, null);
  }

    public void updateWifiInfo() {
        WifiManager wifiManager = (WifiManager) bleAty.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiSsid = wifiInfo.getSSID();
        // Compares the first and last characters to strip surrounding quotes, so a quoted name
        // "Lab", with its quote marks, is stored and shown as Lab.
        String firstChar = wifiSsid.substring(0, 1);
        String lastChar = wifiSsid.substring(wifiSsid.length() - 1);
        if (firstChar.equals("\"") && lastChar.equals("\"")) {
            wifiSsid = wifiSsid.substring(1, wifiSsid.length() - 1);
        }
        currentNetText.setText(wifiSsid);
        // Location is tested before the 5 GHz case. Both dialogs set waitingWifiSettings, so a
        // return from the settings screen either one opens refreshes the
        // SSID.
        if (!NetWortUtil.isLocationEnabled(activity)) {
            DialogUtils
                    .showConfirmDialog(activity, activity.getString(R.string.text_local_close_title),
                            activity.getString(R.string.text_local_close_message),
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                    waitingWifiSettings = true;
                                }
                            }, null, true, R.string.text_go_setting, R.string.cancel);
        } else if (NetWortUtil.is5GWifi(wifiManager)) {
            DialogUtils.showConfirmDialog(activity, activity.getString(R.string.text_5g_net_title),
                    activity.getString(R.string.text_5g_net_tip), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(wifiSettingsIntent);
                            waitingWifiSettings = true;
                        }
                    }, null, true, R.string.text_go_setting, R.string.cancel);
        }
    }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.confirm:
        // The password is trimmed, so " abc " is sent as "abc". wifiSsid is whatever
        // updateWifiInfo last stored.
        String password = pwdInput.getText().toString().trim();
        String base64Json = BluetoothUtils.buildWifiConfigData(wifiSsid, password);
        bleAty.configHelper.sendWifiConfigData(base64Json);
        SimpleHUD.showLoadingMessage(bleAty, getString(R.string.text_requesting), true);
        // Fires after 90,000 ms unless onDestroyView removes it; a successful send does not cancel it in this
        // file.
        handler.postDelayed(timeoutTask, 1000 * 90);
        break;
      case R.id.change_wifi:
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(wifiSettingsIntent);
        // Setting the flag after leaving makes the next onResume re-read the SSID the user may have
        // switched to.
        waitingWifiSettings = true;
        break;
      case R.id.can_not_get_wifi: {
        // Sets the same flag, so the SSID is re-read after returning from the permission guide.
        startActivity(new Intent(bleAty, PermissionGuideActivity.class));
        waitingWifiSettings = true;
      }
      break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void initData() {

  }

}
