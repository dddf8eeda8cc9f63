/*
 * Runs the add-device setup flow for one device type, read from the launching intent, as a pager
 * of seven pages that move each other with setCurrentItem. It also listens for discovery
 * broadcasts. When a Thinker-family device reports that it has no home yet, the activity stores it
 * in GlobalData, stops discovery, opens DeviceBindActivity and closes. The finished flag is shared
 * by finish() and the receiver. It makes sure discovery is stopped once, and that discovery
 * responses arriving after the hand-off are ignored.
 */
package com.sylarex.newthinker.config;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.fragment.AgainConnectFrg;
import com.sylarex.newthinker.config.fragment.AirkissFrg;
import com.sylarex.newthinker.config.fragment.ConnectIsOKFrg;
import com.sylarex.newthinker.config.fragment.HostWifiConfigFrg;
import com.sylarex.newthinker.config.fragment.WiredConnectFrg;
import com.sylarex.newthinker.config.fragment.WiredWirelessChooseFrg;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import v3.WifiConnectFrg;

public class ThinkerConfig extends BaseActivity {

  /**
   * Set in onCreate from the "devType" extra before initView runs, and handed to every page that
   * takes it.
   */
  public AddDevType devType;
  public CommonViewPager viewPager;
  /**
   * Page order is relied on by index elsewhere: 0 WifiConnectFrg, 1 WiredWirelessChooseFrg, 2
   * WiredConnectFrg, 3 ConnectIsOKFrg, 4 HostWifiConfigFrg, 5 AirkissFrg, 6 AgainConnectFrg.
   * AgainConnectFrg jumps to 4, and AirkissFrg's result dialog jumps to 0.
   */
  public List fragments = new ArrayList<>();
  private WifiConnectFrg wifiConnectFrg;
  private AirkissFrg airkissFrg;
  private WiredConnectFrg wiredConnectFrg;
  private WiredWirelessChooseFrg wiredWirelessChooseFrg;
  private FragmentAdapter adapter;

  private DiscoverDeviceInfo discoverInfo;
  /**
   * True once discovery has been stopped by this activity; it makes later discovery responses
   * return early and keeps finish() from stopping discovery again.
   */
  private boolean finished = false;
  /**
   * Only the first "deviceHomeSetOk" broadcast is acted on; repeats are ignored.
   */
  private boolean homeSetHandled = false;
  /**
   * Passed to the AirkissFrg constructor; when run, it shows the network timeout HUD only while
   * context is still set.
   */
  public Runnable timeoutTask = new Runnable() {
    @Override
    public void run() {
      if (context != null) {
        SimpleHUD.showErrorMessage(context, getResources().getString(R.string.text_net_out_time), false);
      }
    }
  };

  /**
   * super.finish() comes first, then discovery is stopped unless a receiver branch already stopped
   * it and set finished.
   */
  @Override
  public void finish() {
    super.finish();
    if (!finished) {
      GlobalData.soLib.guideHandle.stopDiscoverDevice();
      finished = true;
    }
  }

  /**
   * Must run after devType is set, because every page is built with it.
   */
  @Override
  public void initView() {
    viewPager = (CommonViewPager) findViewById(R.id.viewpager);
    // One ConnectIsOKFrg and one AirkissFrg are shared with the pages built after them, so those
    // pages can act on the same instances.
    ConnectIsOKFrg connectIsOKFrg = new ConnectIsOKFrg(viewPager, devType);
    airkissFrg = new AirkissFrg(viewPager, devType, timeoutTask);
    wifiConnectFrg = new WifiConnectFrg(viewPager, devType);
    wiredWirelessChooseFrg = new WiredWirelessChooseFrg(viewPager, devType);
    wiredConnectFrg = new WiredConnectFrg(connectIsOKFrg, viewPager, devType);

    fragments.add(wifiConnectFrg);
    fragments.add(wiredWirelessChooseFrg);
    fragments.add(wiredConnectFrg);
    fragments.add(connectIsOKFrg);
    fragments.add(new HostWifiConfigFrg(airkissFrg, viewPager));
    fragments.add(airkissFrg);
    fragments.add(new AgainConnectFrg(airkissFrg, viewPager));
    adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);
    // A limit equal to the page count keeps all seven pages created. Calls such as
    // airkissFrg.refreshWifiInfo() from another page rely on that page's views existing.
    viewPager.setOffscreenPageLimit(fragments.size());
    viewPager.setScanScroll(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.common_one_viewpager);

    // On API 23 and later, both location permissions are requested together with request code 1 if
    // either is missing. onRequestPermissionsResult matches that code.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      String[] permission = new String[]{
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_FINE_LOCATION
      };
      if (ContextCompat.checkSelfPermission(context, permission[0]) != PackageManager.PERMISSION_GRANTED
          || ContextCompat.checkSelfPermission(context, permission[1]) != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(permission, 1);
      }
    }
    // The extra is an ordinal into AddDevType; when it is absent, the default 1 selects
    // AddDevType.values()[1].
    devType = AddDevType.values()[getIntent().getIntExtra("devType", 1)];

    IntentFilter filter = new IntentFilter();
    filter.addAction("deviceDiscoverNewResp");
    filter.addAction("deviceHomeSetOk");
    filter.addAction("devicehomeSetFail");
    setBroadcastRegister(filter);
    initView();
  }

  @Override
  public void onMyReceive(Intent intent) {
    switch (intent.getAction()) {
      case "deviceHomeSetOk":
        if (homeSetHandled) {
          break;
        }
        homeSetHandled = true;
        // Discovery is stopped and finished is set before finish(), so the finish() override does
        // not call stopDiscoverDevice a second time.
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
        finished = true;
        finish();
        break;
      case "deviceDiscoverNewResp":
        Log.e("ThinkerConfig","deviceDiscoverNewResp");
        // After a device has been handed off or the home was set, further discovery responses are
        // dropped.
        if (finished) {
          return;
        }
        Log.e("ThinkerConfig", "onMyReceive: operateType == 2");
        DiscoverDeviceInfo deviceInfo = (DiscoverDeviceInfo) intent.getExtras().getSerializable("discoverDeviceInfo");
        // Only SYLAREX devices of type THINKER, THINKER_PRO or THINKER_485 are considered. Any
        // other device leaves discovery running.
        if (deviceInfo.getMainType() == DeviceMainType.SYLAREX) {
          switch (deviceInfo.getSylarexType()) {
            case THINKER:
            case THINKER_PRO:
            case THINKER_485:
              // A matching device that already belongs to a home is skipped; only NO_HOME devices
              // move on to binding.
              if (deviceInfo.getDiscoverEnum() != DiscoverType.NO_HOME) {
                return;
              }
              discoverInfo = deviceInfo;
              // DeviceBindActivity is started with no extras, so the chosen device is passed only
              // through GlobalData.editDiscDevInfo.
              GlobalData.editDiscDevInfo = discoverInfo;
              finished = true;
              GlobalData.soLib.guideHandle.stopDiscoverDevice();
              startActivity(new Intent(context, DeviceBindActivity.class));
              finish();
              break;
          }
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Only the first result of request code 1 is checked. If it was denied, a tip dialog explains
    // that location is needed, and its button just closes it.
    if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      DialogUtils.showWarningOrTipDialog(context, R.string.text_need_location_perssiom, DialogType.Common, new OnDialogBtnClickListenerImp() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          super.onClick(dialog, which);
        }
      }, null, false, R.string.guide_known, R.string.text_cancel);
    }

  }

}
