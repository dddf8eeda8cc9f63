/*
 * Camera Wi-Fi smart configuration through HiSmartWifiSet: onResume reads the connected SSID, derives a
 * numeric security type from matching scan results, and warns when location is off or the network
 * is 5 GHz. Confirm sends SSID, typed password and security type to HiStartSmartConnection, shows
 * a loading HUD and starts a 60-second countdown that rewrites the HUD message each second. When
 * the countdown ends it opens AddCameraDeviceActivity with issmart=true and finishes the host.
 * Dismissing the HUD stops the connection and the countdown through the static
 * SimpleHUD.dialogDismissListener, which onDestroy clears. wifiSsid and wifiSecurityType are filled by
 * detection and read on confirm, so confirm uses whatever the last detection produced.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.AddCameraDeviceActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.hichip.HiSmartWifiSet;
import com.queeclink.home.R;

import java.util.List;

@SuppressLint("ValidFragment")
public class CameraSmartConfigFrg extends BaseFragment {

  private EditText pwdInput;
  private String wifiSsid;
  private byte wifiSecurityType;
  private WifiManager wifiManager;

  /**
   * wifiManager is assigned before the Wi-Fi-enabled check, so onResume's 5 GHz check always has a
   * manager. With Wi-Fi off, wifiSsid and wifiSecurityType keep their earlier values, which are
   * null and 0 on the first run.
   */
  private void detectWifiSecurity() {
    wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    if (!wifiManager.isWifiEnabled()) {
      return;
    }
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    wifiInfo.getIpAddress();
    wifiSsid = wifiInfo.getSSID();
    int wifiSsidLen = wifiSsid.length();
    // A quoted name such as "Home", with its quote marks, becomes Home, the unquoted form that
    // ScanResult.SSID is compared in below.
    if (wifiSsid.startsWith("\"") && wifiSsid.endsWith("\"")) {
      wifiSsid = wifiSsid.substring(1, wifiSsidLen - 1);
    }
    ((TextView) rootView.findViewById(R.id.current_net)).setText(wifiSsid);
    List<ScanResult> scanResultList = wifiManager.getScanResults();
    // The first access point with this SSID whose flags match a known pattern decides the type. If
    // no scan entry has this SSID, wifiSecurityType keeps its previous value.
    for (int i = 0, len = scanResultList.size(); i < len; i++) {
      ScanResult result = scanResultList.get(i);
      if (result.SSID.equals(wifiSsid)) {
        // Substring tests on the capabilities text: "WPA2-PSK" does not contain "WPA-PSK", so
        // isWPA is true only when a WPA1 PSK entry is listed.
        boolean isWPA = result.capabilities.contains("WPA-PSK");
        boolean isWPA2 = result.capabilities.contains("WPA2-PSK");
        boolean isEAPWPA = result.capabilities.contains("WPA-EAP");
        boolean isEAPWPA2 = result.capabilities.contains("WPA2-EAP");
        boolean isTKIP = result.capabilities.contains("TKIP");
        boolean isCCMP = result.capabilities.contains("CCMP");
        boolean isWEP = result.capabilities.contains("WEP");
        // WEP is tested first, so any WEP flag yields 1 whatever else is listed. The PSK
        // combinations then go from most to least specific, so
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" (WPA, WPA2, CCMP, no TKIP) skips 14 and 13 and gets
        // 12.
        if (isWEP) {
          wifiSecurityType = 1; //WIFISECURITYTYPE_WEP
        } else if (isWPA && isWPA2 && isCCMP && isTKIP) {
          wifiSecurityType = 14;//WIFISECURITYTYPE_WPAPSK_WPA2PSK_TKIPAES
        } else if (isWPA && isWPA2 && isTKIP) {
          wifiSecurityType = 13; //WIFISECURITYTYPE_WPAPSK_WPA2PSK_TKIP
        } else if (isWPA && isWPA2 && isCCMP) {
          wifiSecurityType = 12; //WIFISECURITYTYPE_WPAPSK_WPA2PSK_AES
        } else if (isWPA2 && isCCMP && isTKIP) {
          wifiSecurityType = 11; //WIFISECURITYTYPE_WPA2PSK_TKIPAES
        } else if (isWPA2 && isTKIP) {
          wifiSecurityType = 10; //WIFISECURITYTYPE_WPA2PSK_TKIP
        } else if (isWPA2 && isCCMP) {
          wifiSecurityType = 9; //WIFISECURITYTYPE_WPA2PSK_AES
        } else if (isWPA && isCCMP && isTKIP) {
          wifiSecurityType = 8; //WIFISECURITYTYPE_WPAPSK_TKIPAES
        } else if (isWPA && isTKIP) {
          wifiSecurityType = 7; //WIFISECURITYTYPE_WPAPSK_TKIP
        } else if (isWPA && isCCMP) {
          wifiSecurityType = 6; //WIFISECURITYTYPE_WPAPSK_AES
        } else if (isEAPWPA && isEAPWPA2) {
          wifiSecurityType = 5; //WIFISECURITYTYPE_WPA_WPA2-EAP
        } else if (isEAPWPA2) {
          wifiSecurityType = 4; //WIFISECURITYTYPE_WPA2-EAP
        } else if (isEAPWPA) {
          wifiSecurityType = 3; //WIFISECURITYTYPE_WPA-EAP
        } else {
          wifiSecurityType = 0;
          // keep scanning other access points with the same SSID
          continue;
        }
        // Reached only after a recognised pattern, which ends the search.
        break;
      }
    }
  }

  @Override
  public void onDestroy() {
    countDownTimer.cancel();
    HiSmartWifiSet.HiStopSmartConnection();
    super.onDestroy();
    // Clearing the static listener stops a later HUD dismissal from touching this fragment's timer
    // and smart connection.
    SimpleHUD.dialogDismissListener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Detection runs before the checks so wifiManager is set for is5GWifi. Location is tested
    // first, so at most one of the two dialogs appears per call.
    detectWifiSecurity();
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
            }
          }, null, true, R.string.text_go_setting, R.string.cancel);
    }
  }

  @Override
  protected void setupView(View view) {
    pwdInput = (EditText) view.findViewById(R.id.pwd);
    view.findViewById(R.id.confirm).setOnClickListener(this);
    // Static listener: dismissing the loading HUD stops the smart-connection broadcast and cancels
    // the countdown, so onFinish does not navigate away.
    SimpleHUD.dialogDismissListener = new SimpleHUD.DialogDismissListener() {
      @Override
      public void dialogDismissListener(DialogInterface dialog) {
        HiSmartWifiSet.HiStopSmartConnection();
        countDownTimer.cancel();
      }
    };
  }

  /**
   * Built with the fragment: 60,000 ms in total, ticking every 1,000 ms.
   */
  private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

    @Override
    public void onTick(long millisUntilFinished) {
      // Whole seconds left are appended after the text; 45,999 ms left gives 45 through integer
      // division, shown as "45S".
      SimpleHUD.setMessage(getResources().getString(R.string.text_excess_time) + millisUntilFinished / 1000 + "S");

    }

    @Override
    public void onFinish() {
      // Reached only when the full minute runs out without the HUD being dismissed; it moves on to
      // the device search with the issmart flag whether or not the camera joined.
      Intent toSearch = new Intent();
      toSearch.setClass(activity, AddCameraDeviceActivity.class);
      toSearch.putExtra("issmart", true);
      startActivity(toSearch);
      activity.finish();
    }
  };

  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.airkiss_frg, null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.confirm:
        String password = pwdInput.getText().toString();
        // Uses the SSID and security type from the last detection, and the password exactly as
        // typed, untrimmed.
        HiSmartWifiSet.HiStartSmartConnection(wifiSsid, password, wifiSecurityType);
        SimpleHUD.showLoadingMessage(getActivity(), getResources().getString(R.string.text_requesting), true, false);
        countDownTimer.start();
        break;
    }
  }

  @Override
  public void initData() {
  }

}
