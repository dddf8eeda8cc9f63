/*
 * Hosts a three-page main screen (home, scenes, "mine") and routes app-wide broadcast actions to
 * those pages, to toasts, and to an alarm dialog. onCreate registers three platform receivers,
 * starts the push service, and then calls initView, which builds the pages and registers the app's
 * own action filter. onMyReceive then dispatches each action, mostly by casting entries of the
 * fragments list to their page types, so the list order fixed in initView is shared state the
 * whole class relies on. The alarm button and the alarm dialog both read the global alarm list,
 * and onDestroy undoes the receiver registrations and clears that global state.
 */
package com.sylarex.newthinker.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.fragment.SceneFragment;
import com.sylarex.newthinker.hotel.fragment.HotelHomeFragment;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.DialogActivity;
import com.gl.CompanyType;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.ixretro.tocopush.DPS_Service;
import com.ixretro.tocopush.TOCOPushDPS;
import com.ixretro.tocopush.TOCOPushFCM;
import com.tutk.IOTC.Camera;
import com.videogo.EzvizBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;

import app.fetch.AlarmInfoManager;
import app.fetch.DatabaseCopyTask;
import app.fetch.EzDeviceListTask;
import app.fetch.LocationHelper;
import listener.AlarmTouchListener;
import mine.MinePageFragment;
import app.update.UpdateManager;

public class HotelMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "HotelMainActivity";
    /**
     * Set in onPause and cleared in onResume; only the homeInviteGetOk branch reads it.
     */
    private boolean isPaused = false;
    private EzvizBroadcastReceiver ezvizReceiver;
    private NetworkChangeReceiver networkReceiver;
    private RadioGroup radioGroup;
    private CommonViewPager viewPager;
    /**
     * Raw list whose order is fixed: index 0 home, 1 scenes, 2 mine. onCheckedChanged and every
     * cast in onMyReceive depend on this order.
     */
    private List fragments;
    private FragmentAdapter fragmentAdapter;
    private ListUpdateReceiver listUpdateReceiver;
    private Button alarmButton;
    /**
     * Taken from the AlarmInfoManager singleton in onCreate; the timer it holds is stopped when no
     * alarms remain or the activity is destroyed.
     */
    private AlarmInfoManager mAlarmHelper;
    private TextView newTipText;

    /**
     * Opens DialogActivity on the alarm view for one device, as a new task. isFromUser is true
     * when the alarm button was tapped and false when a showAlarmDialog broadcast triggers it.
     */
    private void startAlarmDialog(String homeId, int deviceId, boolean isFromUser) {
        // If the global flag says a dialog is already up, a finishActivity broadcast is sent
        // first, so the new dialog is not stacked on an old one.
        if (GlobalData.mDialogActivity) {
            Intent exitIntent = new Intent("finishActivity");
            sendBroadcast(exitIntent);
        }
        Log.e(TAG, "showAlarmDialog: ");
        // The flag is set before startActivity, so a second alarm arriving at once still takes the
        // finishActivity path above.
        GlobalData.mDialogActivity = true;
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("homeId", homeId);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("isFromUser", isFromUser);
        intent.setAction("showAlarmingView");
        context.startActivity(intent);
    }

    /**
     * Suppresses the unchecked warnings from the raw fragments list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        // Needs setContentView to have run first; onCreate calls this method only after the layout
        // is set.
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        alarmButton = (Button) findViewById(R.id.alarm_btn);
        newTipText = (TextView) findViewById(R.id.new_tip_tv);

        //上下拖动布防button处理
        alarmButton.setOnTouchListener(new AlarmTouchListener(findViewById(R.id.main_parent)));
        alarmButton.setOnClickListener(this);
        // The add order here fixes the page indices used throughout the class.
        fragments = new ArrayList();
        fragments.add(new HotelHomeFragment());
        fragments.add(new SceneFragment());
        fragments.add(new MinePageFragment(this));

        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setScanScroll(false);
        viewPager.setAdapter(fragmentAdapter);
        // The radio button is checked before the listener is attached, so this initial check does
        // not call onCheckedChanged; the page is set explicitly on the line after the listener.
        radioGroup.check(R.id.rb_room);
        radioGroup.setOnCheckedChangeListener(this);
        viewPager.setCurrentItem(0);

        // Every action handled in the onMyReceive switch is added here except CameraUpdateOk and
        // macroExecuteFail.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeGetOk");
        intentFilter.addAction("needLoginAgain");
        intentFilter.addAction("homeInfoChange");
        intentFilter.addAction("securityModeRespOk");
        intentFilter.addAction("securityModeRespFail");
        intentFilter.addAction("thinkerSubStateOk");
        intentFilter.addAction("deviceStateCtrlOk");
        intentFilter.addAction("WRONG_PASSWORD");
        intentFilter.addAction("deviceInfoChange");
        intentFilter.addAction("devicedelete");
        intentFilter.addAction("macroOrderOk");
        intentFilter.addAction("roomChange");
        intentFilter.addAction("roomListChange");
        intentFilter.addAction("macroGetOk");
        intentFilter.addAction("CameraAddOk");
        intentFilter.addAction("JdPlayDeviceAddOk");
        intentFilter.addAction("DoorBellAddOk");
        intentFilter.addAction("JdPlaySubStateOk");
        intentFilter.addAction("deviceHomeSetOk");
        intentFilter.addAction("thinkerScanResultOk");
        intentFilter.addAction("thinkerSubSetOk");
        intentFilter.addAction("macroExecuteOk");
        intentFilter.addAction("homeDeviceDownloadOk");
        intentFilter.addAction("homeRoomsDownloadOk");
        intentFilter.addAction("homeRecordGetOk");
        intentFilter.addAction("needHidenAlarmBtn");
        intentFilter.addAction("showAlarmDialog");
        intentFilter.addAction("deviceCloseAlarmFail");
        intentFilter.addAction("deviceCloseAlarmOk");
        intentFilter.addAction("deviceCloseAlarmTimeOut");
        intentFilter.addAction("homeQuickDownloadOk");
        intentFilter.addAction("homeInviteGetOk");
        intentFilter.addAction("thinkerKeySetOk");
        intentFilter.addAction("onUserLoginResponse");
        intentFilter.addAction("needRefreshTipCount");
        intentFilter.addAction("onThinkerStudyResponse");
        intentFilter.addAction("macroMultiDeleteOk");
        setBroadcastRegister(intentFilter);
        Camera.init();

        // The update check runs only when OemUtils enables it for this build.
        if (OemUtils.isUpdateCheckEnabled(this)) {
            newUpdate();
        }
    }

    private void newUpdate() {
        UpdateManager updateManager = new UpdateManager(context, true, true, true);
        updateManager.checkUpdate();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to a page index that matches the fragments order: rb_room 0,
        // rb_scene 1, rb_mine 2. An unknown id leaves the page unchanged.
        switch (checkedId) {
            case R.id.rb_scene:
                mImmersionBar.statusBarDarkFont(false).init();
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_room:
                mImmersionBar.statusBarDarkFont(false).init();
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_mine:
                mImmersionBar.statusBarDarkFont(false).init();
                viewPager.setCurrentItem(2);
                break;
            default:
                break;

        }
    }

    //启动Alarming页面
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_btn:
                // The alarm list may empty while the button is still showing; a tap then only
                // hides the button.
                if (GlobalData.alarmList.empty()) {
                    alarmButton.setVisibility(View.GONE);
                } else {
                    // The newest alarm, the last element of the list, decides which home and
                    // device the dialog shows.
                    startAlarmDialog(
                        GlobalData.alarmList.lastElement().homeId,
                        GlobalData.alarmList.lastElement().deviceId,
                        true);

                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs its findViewById calls further down.
        setContentView(R.layout.activity_hotel_main);
        initImmersionBar();
        // Runs as a task started with execute; the rest of onCreate carries on without waiting for
        // it.
        DatabaseCopyTask databaseCopyTask = new DatabaseCopyTask(context);
        databaseCopyTask.execute("");
        mAlarmHelper = AlarmInfoManager.getInstance(context);
        listUpdateReceiver = new ListUpdateReceiver();

        // Screen-off and the list update action go to ListUpdateReceiver; the camera SDK and
        // network receivers below both listen for connectivity changes, each with its own filter.
        IntentFilter listUpdateFilter = new IntentFilter();
        listUpdateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        listUpdateFilter.addAction("com.sylarex.newthinker.activity.UPDATE_LISTVIEW");
        registerReceiver(listUpdateReceiver, listUpdateFilter);

        ezvizReceiver = new EzvizBroadcastReceiver();
        IntentFilter ezFilter = new IntentFilter();
        ezFilter.addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
        ezFilter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
        ezFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");     //监听网络变化广播
        registerReceiver(ezvizReceiver, ezFilter);

        networkReceiver = new NetworkChangeReceiver();
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");//监听网络变化广播
        registerReceiver(networkReceiver, networkFilter);
        //DPS推送服务注册
        startService(new Intent(getApplicationContext(), DPS_Service.class));
        // Logs the version strings of both push SDKs.
        Log.e(TAG, String.format(" dpsVer : %s , fcmVer : %s"
            , TOCOPushDPS.tocoSDKVersion()
            , TOCOPushFCM.tocoSDKVersion()));
        // The AUTO_SAVE_LOG preference, false when unset, switches run-log output in the native
        // layer on or off.
        boolean autoSavelog = SharePrefUtil.getBoolean(context, "AUTO_SAVE_LOG", false);
        GlobalData.soLib.api.setRunLogOutput(autoSavelog);

        // Runs after all receivers are registered, so page refreshes from early broadcasts find
        // the fragments list built.
        initView();
        GatherUtil.updateLanguageType();

        // The camera device list is fetched only when the OEM company type is one of the two
        // listed values.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX
            || OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            new EzDeviceListTask(context, null).execute();
        }

    }

    /**
     * Reacts to the list update action by asking for the current home's records, passing 50 as the
     * count argument; screen-off is received but ignored.
     */
    private class ListUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    break;
                case "com.sylarex.newthinker.activity.UPDATE_LISTVIEW":
                    // No request is sent while no home is selected.
                    if (GlobalData.currentHome != null) {
                        GlobalData.soLib.homeHandle.homeRecordGetReq(GlobalData.currentHome.mHomeId, 50);
                    }
                    break;
                case "com.videogo.action.OAUTH_SUCCESS_ACTION":
                    Log.e(TAG, "onReceive: OAUTH_SUCCESS_ACTION");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On each connectivity change with a usable active network, the native network layer is
     * stopped and resumed so it rebinds to the new link; the type switch only logs.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
            // A null active network or an unavailable one means offline; that case only logs and
            // leaves the native layer alone.
            if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                GlobalData.soLib.api.networkStop();
                GlobalData.soLib.api.networkContinue();
                switch (mobNetInfo.getType()) {
                    case ConnectivityManager.TYPE_MOBILE: //手机网络
                        Log.e(TAG, "onReceive: 正在使用2G/3G/4G网络");
                        break;
                    case ConnectivityManager.TYPE_WIFI: //WIFI
                        Log.e(TAG, "onReceive: 正在使用wifi上网");
                        break;
                    default:
                        break;
                }
            } else {
                Log.e(TAG, "onReceive: 当前无网络连接");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three receivers registered in onCreate; registration and
        // unregistration must stay paired, or the platform throws on unregister or leaks the
        // receiver.
        unregisterReceiver(listUpdateReceiver);
        unregisterReceiver(ezvizReceiver);
        unregisterReceiver(networkReceiver);
        AlarmInfoManager.getInstance(context).stopTimer();
        // Clears the shared alarm and camera lists so a later instance starts without stale
        // entries.
        GlobalData.alarmList.clear();
        GlobalData.ezDeviceInfoList.clear();
        LocationHelper.getInstance(getApplicationContext()).releaseListener();
        // Destroying the main screen also logs the user out.
        GlobalData.soLib.userHandle.userLogOut(false);

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, moving the task to the background instead of finishing keeps this
        // activity alive, so onDestroy and its logout do not run on back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onMyReceive(Intent intent) {
        Log.e(TAG, " action::::::::::::" + intent.getAction());

        // Each branch below that refreshes a page casts a fixed index of fragments, so page order
        // and these casts must change together.
        switch (intent.getAction()) {
            case "macroMultiDeleteOk":
                // Asks for the current home's scene list again; its macroGetOk reply refreshes the
                // scene page further down.
                GlobalData.soLib.macroHandle.macroGetReq(GlobalData.currentHome.mHomeId);
                break;
            case "homeGetOk":
            case "homeInfoChange":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                ((MinePageFragment) fragments.get(2)).showName();
                break;
            case "devicedelete":
            case "deviceInfoChange":
            case "roomChange":
            case "thinkerScanResultOk":
            case "CameraUpdateOk":
            case "deviceHomeSetOk":
            case "thinkerSubSetOk":
            case "homeDeviceDownloadOk":
            case "homeRoomsDownloadOk":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "homeRecordGetOk":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "homeQuickDownloadOk":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "homeInviteGetOk":
                // While paused the invite result is dropped, so NEW_INVITE is only set while this
                // screen is in the foreground.
                if (isPaused) {
                    return;
                }
                if (GlobalData.inviteHomeList.size() > 0) {
                    // The flag is only ever set here, never cleared; needRefreshTipCount reads it
                    // to decide on the tip marker.
                    SharePrefUtil.putBoolean(context, "NEW_INVITE", true);
                }
                break;
            case "needLoginAgain":
                GatherUtil.handleWidgetsAndLogout(context, true, false);
                break;
            case "securityModeRespOk":
                break;
            case "securityModeRespFail":
                break;
            case "thinkerSubStateOk":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                ((SceneFragment) fragments.get(1)).refreshScenes();
                break;
            case "deviceStateCtrlOk":
                // The control toast is skipped for devices whose state change is shown elsewhere.
                // Example: editHost with main type SYLAREX and a subtype giving PLUG returns
                // before the toast; a slave whose type is a feedback switch also returns.
                if (GlobalData.editHost != null) {
                    switch (GlobalData.editHost.mMainType) {
                        case SYLAREX:
                            switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                                case RGBW_BULB:
                                case PLUG_POWER:
                                case PLUG:
                                case GAS_GUARD:
                                    return;
                                default:
                                    break;
                            }
                            break;
                        case SLAVE:
                            SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                            if (GlobalData.slaveUtil.isFeedbackSwitch(type)) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }
                // An RGBW bulb held in addActionDev also suppresses the toast, even when editHost
                // would allow it.
                if (GlobalData.addActionDev != null && GlobalData.addActionDev.mMainType == DeviceMainType.SYLAREX
                    && DeviceUtils.getSylarexType(GlobalData.addActionDev.mSubType) == SylarexType.RGBW_BULB) {
                    return;
                }
                ToastUtils.show(context, R.string.text_control_suecceed);
                break;
            case "macroOrderOk":
            case "macroGetOk":
                ((SceneFragment) fragments.get(1)).refreshScenes();
                break;
            case "macroExecuteOk":
                // The flag limits the success toast to one per run; a repeated macroExecuteOk
                // finds it false and shows nothing.
                if (GlobalData.sceneExecuting) {
                    GlobalData.sceneExecuting = false;
                    ToastUtils.show(context, R.string.text_macro_executed_success);
                }
                break;
            case "macroExecuteFail":
                ToastUtils.show(context, R.string.text_macro_executed_fail);
                break;
            case "JdPlaySubStateOk":
                break;
            case "roomListChange":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "CameraAddOk":
                // Refreshes the camera device list for the matching company type before reloading
                // the home page.
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX
                    || OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                    new EzDeviceListTask(this, null).execute();
                }
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "JdPlayDeviceAddOk":
            case "DoorBellAddOk":
                ((HotelHomeFragment) fragments.get(0)).loadHomes();
                break;
            case "needHidenAlarmBtn":
                alarmButton.setVisibility(View.GONE);
                break;
            case "showAlarmDialog":
                // deviceId falls back to 0 when the extra is missing. The alarm button is shown
                // afterwards so the user can reopen the dialog from it.
                startAlarmDialog(intent.getStringExtra("homeId"),
                    intent.getIntExtra("deviceId", 0),
                    false);
                alarmButton.setVisibility(View.VISIBLE);
                break;
            case "deviceCloseAlarmFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "deviceCloseAlarmTimeOut":
                ToastUtils.show(context, R.string.text_request_time_out);
                break;
            case "deviceCloseAlarmOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // The button and the alarm timer are stopped only once the last alarm is gone;
                // with alarms left they stay active.
                if (GlobalData.alarmList.isEmpty()) {
                    alarmButton.setVisibility(View.GONE);
                    if (mAlarmHelper.isTimerRunning()) {
                        mAlarmHelper.stopTimer();
                    }
                }
                break;
            case "thinkerKeySetOk":
                break;
            case "needRefreshTipCount":
                // The red tip needs both a nonzero count and one of the two preference flags.
                // Example: count 3 with NEW_DEV_UPDATE true shows it; count 3 with both flags
                // false, or count 0, hides it.
                int tipCount = intent.getExtras().getInt("count", 0);
                if (tipCount != 0) {
                    if (SharePrefUtil.getBoolean(context, "NEW_INVITE", false)
                        || SharePrefUtil.getBoolean(context, "NEW_DEV_UPDATE", false)) {
                        newTipText.setVisibility(View.VISIBLE);
                    } else {
                        newTipText.setVisibility(View.GONE);
                    }
                } else {
                    newTipText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
