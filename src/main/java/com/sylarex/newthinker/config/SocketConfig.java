/*
 * Drives Wi-Fi setup of the device picked by the 'devType' extra, using a guide page and an
 * AirkissFrg page in a view pager, then local discovery to find the device that just joined.
 * Discovery replies are ignored until an 'EspConfigDone' broadcast, or the discoverRetry runnable,
 * clears discoverStopped. The first accepted reply's IP is then latched, and later replies must
 * match it. Depending on devType and the reply's discover type, the screen binds the device, moves
 * to an update screen or shows a toast, then finishes. finish() stops discovery and cancels a
 * pending retry.
 */
package com.sylarex.newthinker.config;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.fragment.AirkissFrg;
import com.sylarex.newthinker.config.fragment.BoxAndSocketGuideFrg;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.firmwareupdate.UpdateGoReadyActivity;
import com.sylarex.newthinker.firmwareupdate.UpdatingActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DiscoverDeviceInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 插座配置
 * */
public class SocketConfig extends BaseActivity {
    /**
     * Set from the 'devType' ordinal in onCreate before initView, which hands it to AirkissFrg.
     */
    public AddDevType devType;
    public CommonViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    private List fragments = new ArrayList<>();
    private SylarexType sylarexType;
    /**
     * One instance serves two roles: the guide page receives it in its constructor, and it is also
     * the pager's second page.
     */
    private AirkissFrg airkissFrg;
    private DiscoverDeviceInfo discoverInfo;
    /**
     * Read from the 'isFromReset' extra; when true, the pager opens directly on the AirkissFrg
     * page.
     */
    private boolean fromReset;
    private boolean pending = false;
    private String md5;
    /**
     * Empty until the first accepted discovery reply; after that it fixes which device this screen
     * follows.
     */
    private String ip;

    /**
     * Publishes the device through GlobalData.editDiscDevInfo, opens the bind screen, then closes
     * this one, so going back does not return to setup.
     */
    private void bindDevice(DiscoverDeviceInfo info) {
        GlobalData.editDiscDevInfo = info;
        startActivity(new Intent(context, DeviceBindActivity.class));
        finish();
    }

    /**
     * Starts true, so replies are ignored until setup reports completion; it is set true again
     * whenever a final outcome is reached.
     */
    private boolean discoverStopped = true;
    /**
     * Re-enables reply handling and restarts discovery for the current home. It is posted once, 15
     * s after a device reports OLD_NEED_NETWORK_TO_UPDATE.
     */
    private Runnable discoverRetry = new Runnable() {
        @Override
        public void run() {
            discoverStopped = false;
            Log.e("SocketConfig", "run: startDiscoverDevice");
            GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
        }
    };

    @Override
    public void finish() {
        super.finish();
        discoverStopped = true;
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
        handler.removeCallbacks(discoverRetry);
    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
        // Built first so that the same instance can be passed to the guide page and added as page
        // 1.
        airkissFrg = new AirkissFrg(viewPager, devType);
        fragments.add(new BoxAndSocketGuideFrg(airkissFrg));
        fragments.add(airkissFrg);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // The limit equals the page count (2), so neither page is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        if (fromReset) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        viewPager.setScanScroll(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        // Coarse location is requested on Android 6.0 and later only if not yet granted (0 is
        // PERMISSION_GRANTED); request code 1 is checked in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }
        // A missing extra defaults to ordinal 0; an ordinal outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        fromReset = getIntent().getBooleanExtra("isFromReset", false);
        // cases are AddDevType ordinals
        switch (devType.ordinal()) {
            case 0:
                sylarexType = SylarexType.THINKER_MINI;
                break;
            case 4:
                sylarexType = SylarexType.THINKER_MINI_86;
                break;
            case 5:
                sylarexType = SylarexType.SMART_PI;
                break;
            case 15:
                sylarexType = SylarexType.PM25;
                break;
            case 16:
                sylarexType = SylarexType.GAS_GUARD;
                break;
            case 17:
                sylarexType = SylarexType.AC_MANAGE;
                break;
            case 18:
                sylarexType = SylarexType.RGBW_BULB;
                break;
            case 19:
                sylarexType = SylarexType.WIFI_CURTAIN;
                break;
            case 20:
                sylarexType = SylarexType.FEEDBACK_SWITCH_1;
                break;
            case 22:
                sylarexType = SylarexType.RGBW_LIGHT_STRIP;
                break;
            case 25:
                sylarexType = SylarexType.UV_DISINFECTION;
                break;
            // Any other ordinal leaves sylarexType null.
            default:
                break;
        }
        // 'deviceDiscoverNewResp' carries a discovered device; 'EspConfigDone' turns on handling
        // of those replies.
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceDiscoverNewResp");
        filter.addAction("EspConfigDone");
        setBroadcastRegister(filter);
        initView();
    }

    private boolean matched = false;
    private boolean discoverDelayed = false;

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("SocketConfig", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "deviceDiscoverNewResp":
                // Replies are dropped until EspConfigDone or discoverRetry clears the flag, and
                // again after any outcome sets it.
                if (discoverStopped) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                DiscoverDeviceInfo deviceInfo =
                        (DiscoverDeviceInfo) bundle.getSerializable("discoverDeviceInfo");
                // The first accepted reply fixes the IP. For example, if device A answers first,
                // later replies from device B return below and only A's replies are processed.
                if (TextUtils.isEmpty(ip)) {
                    ip = deviceInfo.getIp();
                }
                if (!TextUtils.equals(deviceInfo.getIp(), ip)) {
                    return;
                }
                Log.e("SocketConfig", "deviceDiscoverNewResp:--------------------------------> ");
                // Two groups of device types finish differently; any other devType ignores replies
                // entirely.
                switch (devType) {
                    case UVDisinfection:
                    case WiFiCurtain:
                    case AcManage:
                    case SmartPI:
                    case GasGuard:
                    case WiFiSwitch:
                        // These types bind without looking at the discover type. Discovery stops
                        // at once, and binding waits 3000 ms.
                        discoverStopped = true;
                        matched = true;
                        GlobalData.soLib.guideHandle.stopDiscoverDevice();
                        Log.e("SocketConfig", "找到配对的设备: ip = " + deviceInfo.getIp());
                        // The delayed task captures this reply's deviceInfo, and discoverStopped
                        // already blocks later replies, so this is the device that gets bound.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bindDevice(deviceInfo);
                            }
                        }, 3000);
                        break;
                    case ThinkerMini86:
                    case WallWiFiSocket:
                    case WiFiSocket:
                    case EUWiFiSocket:
                    case USWiFiSocket:
                    case RelayWiFiSocket:
                    case ColorBulb:
                    case LightStrip:
                    case ThinkerMini:
                        // The socket-family types branch on the discover type.
                        // GlobalData.editDiscDevInfo is set first, so whichever screen opens next
                        // finds the device there.
                        md5 = deviceInfo.getMD5();
                        matched = true;
                        discoverInfo = deviceInfo;
                        GlobalData.editDiscDevInfo = deviceInfo;
                        Log.e("SocketConfig", "onMyReceive: deviceInfo.mDiscover Enum = " + discoverInfo.mDiscoverEnum.name());
                        switch (discoverInfo.mDiscoverEnum) {
                            case OLD_NEED_NETWORK_TO_UPDATE:
                                // Discovery keeps running in this state. The guard schedules
                                // discoverRetry only once per screen, so repeated replies do not
                                // stack retries.
                                if (!discoverDelayed) {
                                    Log.e("SocketConfig", "onMyReceive: HasDiscoverDelay");
                                    handler.postDelayed(discoverRetry, 15000);
                                    discoverDelayed = true;
                                }
                                break;
                            case OLD_IN_UPDATE: {
                                // Each final outcome stops discovery, detaches the SimpleHUD
                                // dismiss listener before dismissing, opens the next screen or
                                // shows a toast, then finishes.
                                discoverStopped = true;
                                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                SimpleHUD.dialogDismissListener = null;
                                SimpleHUD.dismiss();
                                Intent updateIntent = new Intent(context, UpdatingActivity.class);
                                updateIntent.putExtra("IS_IN_UPDATE", true);
                                startActivity(updateIntent);
                                finish();
                                break;
                            }
                            case OLD_NEED_UPDATE:
                                discoverStopped = true;
                                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                SimpleHUD.dialogDismissListener = null;
                                SimpleHUD.dismiss();
                                startActivity(new Intent(context, UpdateGoReadyActivity.class));
                                finish();
                                break;
                            case MY_HOME:
                                discoverStopped = true;
                                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                SimpleHUD.dialogDismissListener = null;
                                SimpleHUD.dismiss();
                                // The home-screen entries clear isReConfig, so a fresh setup of a
                                // device already in this home shows the already-bound message;
                                // with isReConfig set, the same outcome is reported as success.
                                if (GlobalData.isReConfig) {
                                    ToastUtils.show(context, R.string.text_config_success);
                                } else {
                                    ToastUtils.show(context, R.string.text_binded_by_my_home);
                                }
                                finish();
                                break;
                            case OTHER_HOME:
                                discoverStopped = true;
                                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                SimpleHUD.dialogDismissListener = null;
                                SimpleHUD.dismiss();
                                ToastUtils.show(context, R.string.text_binded_by_others_tips);
                                finish();
                                break;
                            // Any other discover type is treated as ready to bind; the device was
                            // already stored in GlobalData.editDiscDevInfo above.
                            default:
                                discoverStopped = true;
                                GlobalData.soLib.guideHandle.stopDiscoverDevice();
                                SimpleHUD.dialogDismissListener = null;
                                SimpleHUD.dismiss();
                                startActivity(new Intent(context, DeviceBindActivity.class));
                                finish();
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "EspConfigDone":
                // Setup completion only re-enables reply handling; it does not itself call
                // startDiscoverDevice.
                discoverStopped = false;
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // On refusal a tip is shown; its handler only runs the base listener and does not call
            // finish(), so the screen stays open.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                DialogUtils.showWarningOrTipDialog(context, R.string.text_need_location_perssiom,
                        DialogType.Common, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                    }
                }, null, false,  R.string.guide_known, R.string.text_cancel);
            }
        }
    }
}
