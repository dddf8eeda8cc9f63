/*
 * Hosts the app's main tabbed screen: four fragments sit in a pager, and a radio group picks the
 * page. It also routes app-wide string broadcasts to those fragments. Because onMyReceive reaches
 * the fragments by position, the list order must stay home, room, scene, account (indices 0 to 3).
 * State is shared through static GlobalData fields (alarm list, edit host, current home, SDK
 * handle), so the alarm button, dialog and timer stay in step across screens. onCreate must set
 * the layout and register receivers before initView, and initView must run before the location
 * request, since the location callback reaches fragment 0.
 */
package com.sylarex.newthinker.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.BDLocation;
import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.fragment.AccountFragment;
import com.sylarex.newthinker.fragment.AccountFragmentHD;
import com.sylarex.newthinker.fragment.AccountFragmentPro2;
import com.sylarex.newthinker.fragment.HomeFragment;
import com.sylarex.newthinker.fragment.RoomFragment;
import com.sylarex.newthinker.fragment.SceneFragment;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CircleImageView;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.voice.VoiceControlActivity;
import com.sylarex.newthinker.widget.DialogActivity;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.ixretro.tocopush.DPS_Service;
import com.tutk.IOTC.Camera;
import com.videogo.EzvizApplication;
import com.videogo.EzvizBroadcastReceiver;
import com.videogo.ui.cameralist.EZCameraListActivity;

import app.sdk.callback.ApiManager;
import app.update.UpdateManager;
import app.fetch.AlarmInfoManager;
import app.fetch.DatabaseCopyTask;
import app.fetch.EzDeviceListTask;
import app.fetch.LocationHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private CommonViewPager viewPager;
    private FragmentAdapter fragmentAdapter;
    /**
     * Raw list whose positions are a contract: 0 HomeFragment, 1 RoomFragment, 2 SceneFragment, 3
     * one of the account fragments; the casts in onMyReceive, onClick and MainReceiver rely on
     * that order.
     */
    private List fragments;
    private RadioGroup radioGroup;
    private TextView newTipText;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired or the
     * receiver leaks or the unregister throws.
     */
    private EzvizBroadcastReceiver ezvizReceiver;
    private MainReceiver screenReceiver;
    private Button alarmButton;
    private CircleImageView voiceButton;
    /**
     * Set true in onPause and false in onResume; onMyReceive drops homeInviteGetOk,
     * thinkerKeySetOk and onThinkerStudyResponse while it is true.
     */
    private boolean paused = false;
    /**
     * Obtained in onCreate; onMyReceive uses it to stop the alarm timer once the shared alarm list
     * empties.
     */
    private AlarmInfoManager alarmNotifier;

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // The request is skipped only when both fine and coarse location are already granted; if
        // either is missing, both are asked for again.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 已经同意过了，不再弹出请求窗口
            saveDeviceLocation();
        } else {
            // On releases below M the else branch does nothing, so the location is not saved
            // there.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // The request code 2003 must match the check in onRequestPermissionsResult, which
                // calls saveDeviceLocation on a grant.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2003);
            }
        }
    }

    /**
     * Opens the alarm dialog for one device; isFromUser is true when the user taps the alarm
     * button and false when a showAlarmDialog broadcast triggers it.
     */
    private void startAlarmDialog(String homeId, int deviceId, boolean isFromUser) {
        // GlobalData.mDialogActivity marks an open alarm dialog; the finishActivity broadcast
        // closes it so only one alarm window is shown at a time.
        if (GlobalData.mDialogActivity) {
            // 先关闭上一个警报窗口
            sendBroadcast(new Intent("finishActivity"));
        }
        Log.e("MainActivity", "showAlarmDialog: ");
        GlobalData.mDialogActivity = true;
        Intent dialogIntent = new Intent(context, DialogActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("homeId", homeId);
        dialogIntent.putExtra("deviceId", deviceId);
        dialogIntent.putExtra("isFromUser", isFromUser);
        dialogIntent.setAction("showAlarmingView");
        context.startActivity(dialogIntent);

    }

    @Override
    public void initView() {
        // Called from onCreate after setContentView, so all views below already exist in the
        // inflated layout.
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        alarmButton = (Button) findViewById(R.id.alarm_btn);
        voiceButton = (CircleImageView) findViewById(R.id.voice_btn);
        newTipText = (TextView) findViewById(R.id.new_tip_tv);

        // The alarm button gets both a touch listener, which is given the main_parent view, and
        // the activity's click listener.
        alarmButton.setOnTouchListener(new listener.AlarmTouchListener(findViewById(R.id.main_parent)));
        alarmButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);

        // 将要分页显示的View装入数组中
        fragments = new ArrayList();

        // HomeFragment receives the tab bar layout, radio group and pager so it can act on the
        // shared navigation.
        fragments.add(new HomeFragment((RelativeLayout) findViewById(R.id.rl_main_tab), radioGroup, viewPager));
        fragments.add(new RoomFragment());
        fragments.add(new SceneFragment());
        // 部分定制版本使用单独语音，隐藏语音图标
        switch (OemUtils.getCompanyType()) {
            case SMARTZ:
            case SMART_MYER:
            case GRATIA:
                voiceButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // The account page at index 3 depends on the company type. This is why homeInviteGetOk
        // checks the fragment's class before calling refreshInviteTip.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            fragments.add(new AccountFragmentPro2());
        } else {
            fragments.add(new AccountFragment());
        }

        // 设置Adapter
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // setScanScroll(false) is applied before the adapter is set. Pages also change from the
        // home page (setCurrentItem), so the checked tab follows the page shown.
        viewPager.setScanScroll(false);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the tab follows: the page is already shown, so onCheckedChanged stays out.
                radioGroup.setOnCheckedChangeListener(null);
                radioGroup.check(radioGroup.getChildAt(position).getId());
                radioGroup.setOnCheckedChangeListener(MainActivity.this);
            }
        });
        // The home button is checked before the listener is attached, so this first check does not
        // fire onCheckedChanged; the pager is set to page 0 explicitly instead.
        radioGroup.check(R.id.rb_home);
        radioGroup.setOnCheckedChangeListener(this);

        viewPager.setCurrentItem(0);

        // These actions reach onMyReceive through setBroadcastRegister. An action handled there
        // but not added here is never delivered through this filter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeGetOk");
        filter.addAction("needLoginAgain");
        filter.addAction("homeInfoChange");
        filter.addAction("securityModeRespOk");
        filter.addAction("securityModeRespFail");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("WRONG_PASSWORD");
        filter.addAction("deviceInfoChange");
        filter.addAction("devicedelete");
        filter.addAction("macroOrderOk");
        filter.addAction("roomChange");
        filter.addAction("roomListChange");
        filter.addAction("macroGetOk");
        filter.addAction("CameraAddOk");
        filter.addAction("JdPlayDeviceAddOk");
        filter.addAction("DoorBellAddOk");
        filter.addAction("JdPlaySubStateOk");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("thinkerScanResultOk");
        filter.addAction("thinkerSubSetOk");
        filter.addAction("macroExecuteOk");
        filter.addAction("macroExecuteFail");
        filter.addAction("CameraUpdateOk");
        filter.addAction("homeDeviceDownloadOk");
        filter.addAction("homeRoomsDownloadOk");
        filter.addAction("homeRecordGetOk");
        filter.addAction("needHidenAlarmBtn");
        filter.addAction("showAlarmDialog");
        filter.addAction("deviceCloseAlarmFail");
        filter.addAction("deviceCloseAlarmOk");
        filter.addAction("deviceCloseAlarmTimeOut");
        filter.addAction("homeQuickDownloadOk");
        filter.addAction("homeInviteGetOk");
        filter.addAction("thinkerKeySetOk");

        filter.addAction("onUserLoginResponse");
        filter.addAction("needRefreshTipCount");

        filter.addAction("onThinkerStudyResponse");
        filter.addAction("macroMultiDeleteOk");
        setBroadcastRegister(filter);

        Camera.init();

        // The update check runs only when push is enabled for this build.
        if (OemUtils.isPushEnabled(this)) {
            // 软件版本更新检测
            UpdateManager manager = new UpdateManager(context, true, true, true);
            manager.checkUpdate();
        }

        // 获取用户云端红外系配置
        GatherUtil.fetchCloudIrSetting();

        // 获取家庭邀请
        ApiManager api = GlobalData.soLib;
        // Invites are requested only when the SDK handle exists and the user is logged in; the
        // reply arrives as the homeInviteGetOk action.
        if (api != null) {
            if (api.homeHandle != null && api.api.hasLogin()) {
                api.homeHandle.homeInviteGetReq();
            }
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to pager indices in the same order as the fragments list; an unknown id
        // leaves the page unchanged.
        switch (checkedId) {
            case R.id.rb_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_room:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_scene:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rb_mine:
                viewPager.setCurrentItem(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_btn:
                // If the shared alarm list is already empty, the button is stale, so it is hidden
                // and no dialog opens.
                if (GlobalData.alarmList.empty()) {
                    alarmButton.setVisibility(View.GONE);
                    return;
                }
                // The newest alarm (the last element) is shown, with isFromUser true.
                startAlarmDialog(GlobalData.alarmList.lastElement().homeId,
                        GlobalData.alarmList.lastElement().deviceId, true);
                break;
            case R.id.voice_btn:
                ((RoomFragment) fragments.get(1)).resetCurrentPage();
                startActivity(new Intent(context, VoiceControlActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 异步拷贝数据库
        new DatabaseCopyTask(context).execute("");

        // 获取AlarmInfoManager的实例
        alarmNotifier = AlarmInfoManager.getInstance(context);

        screenReceiver = new MainReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction("com.sylarex.newthinker.activity.UPDATE_LISTVIEW");
        // This receiver handles screen off and the list-refresh action; see MainReceiver.
        registerReceiver(screenReceiver, intentFilter);

        ezvizReceiver = new EzvizBroadcastReceiver();
        IntentFilter ezvizIntentFilter = new IntentFilter();
        ezvizIntentFilter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
        ezvizIntentFilter.addAction("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION");
        ezvizIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(ezvizReceiver, ezvizIntentFilter);

        // DPS_Service is started only when no FCM token is stored; with a token it is skipped.
        if (OemUtils.getFcmToken(this).isEmpty()) {
            Log.e("DEBUG", "启动 DPS_Service");
            startService(new Intent(getApplicationContext(), DPS_Service.class));
        } else {
            Log.e("DEBUG", "不启动 DPS_Service");
        }
        boolean isAutoSaveLog = SharePrefUtil.getBoolean(context, "AUTO_SAVE_LOG", false);
        // The SDK run-log output follows the AUTO_SAVE_LOG preference, which defaults to false.
        GlobalData.soLib.api.setRunLogOutput(isAutoSaveLog);

        initView();

        requestLocationPermission();

        // The camera device list is fetched at startup only for the SYLAREX company type.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX && OemUtils.getCompanyType() != CompanyType.SYLAREX_STORE_VERSION) {
            EzDeviceListTask task = new EzDeviceListTask(context, null);
            task.execute();
        }

    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: the two receivers are unregistered and the alarm timer stops. The
        // shared alarm and camera lists are cleared so a later instance starts empty.
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        unregisterReceiver(ezvizReceiver);
        // 停止计时器
        AlarmInfoManager.getInstance(context).stopTimer();
        GlobalData.alarmList.clear();
        GlobalData.ezDeviceInfoList.clear();

        // Releases the location listener that saveDeviceLocation may have attached.
        LocationHelper.getInstance(getApplicationContext()).releaseListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing, so the activity, its
        // receivers and the alarm timer stay alive.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        Log.e("MainActivity", " action::::::::::::" + action);
        switch (action) {
            // A new home reloads the home page, then loads rooms with flags true, false.
            case "homeGetOk":
                ((HomeFragment) fragments.get(0)).reloadHomeInfo();
                ((RoomFragment) fragments.get(1)).loadRooms(true, false);
                break;
            case "securityModeRespOk":
                ((HomeFragment) fragments.get(0)).onSecurityModeChanged(intent.getExtras());
                break;
            // There is no break, so macroGetOk falls through to macroOrderOk, and the scene list
            // refreshes after the control buttons.
            case "macroGetOk":
                ((HomeFragment) fragments.get(0)).refreshControlButtons();
            case "macroOrderOk":
                // 处理布局显示
                ((SceneFragment) fragments.get(2)).refreshScenes();
                break;
            case "homeRecordGetOk":
                ((HomeFragment) fragments.get(0)).refreshRecords();
                break;
            // Both actions restart DeviceCtrlService when the widget preference is set. Then, with
            // no break, they fall through to the home and room reload below.
            case "devicedelete":
            case "deviceInfoChange":
                if (SharePrefUtil.getBoolean(context, "WIDGET_DEVICE_AVIRABLE", false)) {
                    context.startService(new Intent(context, DeviceCtrlService.class));
                }
            case "deviceHomeSetOk":
            case "thinkerScanResultOk":
            case "thinkerSubSetOk":
            case "CameraUpdateOk":
                ((HomeFragment) fragments.get(0)).reloadHomeInfo();
                // The instanceof check skips the room reload if index 1 holds another type.
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).loadRooms(false, false);
                }
                break;
            // Home info changes load rooms with both flags true, unlike the false, false reload
            // used for room changes.
            case "homeInfoChange":
                ((RoomFragment) fragments.get(1)).loadRooms(true, true);
                break;
            case "roomChange":
            case "roomListChange":
            case "homeRoomsDownloadOk":
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).loadRooms(false, false);
                }
                break;
            case "needLoginAgain":
                GatherUtil.handleWidgetsAndLogout(context, true, false);
                break;
            // A sub-device state change updates the room page for that deviceId (0 if absent),
            // then weather, control buttons and scenes.
            case "thinkerSubStateOk":
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).updateCurrentPageState(intent.getIntExtra("deviceId", 0));
                }
                ((HomeFragment) fragments.get(0)).loadWeather();
                ((HomeFragment) fragments.get(0)).refreshControlButtons();
                // 处理布局显示
                ((SceneFragment) fragments.get(2)).refreshScenes();
                break;
            case "WRONG_PASSWORD":
                // A wrong password refreshes the room page only while
                // GlobalData.isPlayInRoomFragment is set.
                if (GlobalData.isPlayInRoomFragment && fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).refreshCurrentPage();
                }
                break;
            // The success toast is suppressed for some devices by returning from onMyReceive
            // early. For example, an editHost of main type SYLAREX whose subtype maps to PLUG
            // returns before the toast, and so does a SLAVE whose type is a feedback switch.
            case "deviceStateCtrlOk":
                // 不显示OK
                if (GlobalData.editHost != null) {
                    switch (GlobalData.editHost.mMainType) {
                        case SYLAREX:
                            SylarexType deviceType = DeviceUtils.getSylarexType(GlobalData.editHost.mSubType);
                            switch (deviceType) {
                                case PLUG:
                                case PLUG_POWER:
                                case RGBW_BULB:
                                case GAS_GUARD:
                                    return;
                            }
                            break;
                        case SLAVE:
                            SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                            if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                }

                // An RGBW bulb stored in GlobalData.addActionDev also suppresses the toast, even
                // when editHost did not.
                if (null != GlobalData.addActionDev) {
                    if ((GlobalData.addActionDev.mMainType == DeviceMainType.SYLAREX)
                            && (DeviceUtils.getSylarexType(GlobalData.addActionDev.mSubType) == SylarexType.RGBW_BULB)) {
                        return;
                    }
                }
                ToastUtils.show(context, R.string.text_control_suecceed);
                break;
            case "macroMultiDeleteOk":
                // 删除情景后要更新缓存的macrolist，否则service传过来的list没更新，点出来的情景列表有误
                GlobalData.soLib.macroHandle.macroGetReq(GlobalData.currentHome.mHomeId);
                break;
            // After a camera is added, the camera list is fetched again for SYLAREX builds, and
            // the room page reloads devices with true and the new device's uid.
            case "CameraAddOk":
                if (OemUtils.getCompanyType() == CompanyType.SYLAREX && OemUtils.getCompanyType() != CompanyType.SYLAREX_STORE_VERSION) {
                    EzDeviceListTask task = new EzDeviceListTask(this, null);
                    task.execute();
                }
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).reloadDevices(true,
                            intent.getStringExtra("dev_uid"));
                }
                break;
            // Device adds other than cameras reload the room devices with false and the new uid.
            case "JdPlayDeviceAddOk":
            case "DoorBellAddOk":
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).reloadDevices(false,
                            intent.getStringExtra("dev_uid"));
                }
                break;
            // This reload passes an empty uid.
            case "JdPlaySubStateOk":
                ((RoomFragment) fragments.get(1)).reloadDevices(false, "");
                break;
            case "homeDeviceDownloadOk":
                ((HomeFragment) fragments.get(0)).reloadHomeInfo();
                if (fragments.get(1) instanceof RoomFragment) {
                    ((RoomFragment) fragments.get(1)).reloadDevices(false, "");
                }
                break;
            case "macroExecuteOk":
                // The toast shows only when GlobalData.sceneExecuting was set, and the flag is
                // cleared, so a repeated response stays silent.
                if (GlobalData.sceneExecuting) {
                    GlobalData.sceneExecuting = false;
                    ToastUtils.show(context, R.string.text_macro_executed_success);
                }
                break;
            case "macroExecuteFail":
                ToastUtils.show(context, R.string.text_macro_executed_fail);
                break;
            case "needHidenAlarmBtn":
                alarmButton.setVisibility(View.GONE);
                break;
            // An incoming alarm opens the dialog with isFromUser false and shows the button, so
            // the user can reopen the newest alarm through onClick.
            case "showAlarmDialog":
                startAlarmDialog(intent.getStringExtra("homeId"),
                        intent.getIntExtra("deviceId", 0), false);
                alarmButton.setVisibility(View.VISIBLE);
                break;
            case "deviceCloseAlarmFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            // The button is hidden and the timer stopped only when no alarms remain in the shared
            // list; with alarms left, only the toast shows.
            case "deviceCloseAlarmOk":
                ToastUtils.show(context, R.string.text_operate_success);
                if (GlobalData.alarmList.isEmpty()) {
                    alarmButton.setVisibility(View.GONE);
                    // 停止计时器
                    if (alarmNotifier.isTimerRunning()) {
                        alarmNotifier.stopTimer();
                    }
                }
                break;
            case "deviceCloseAlarmTimeOut":
                ToastUtils.show(context, R.string.text_request_time_out);
                break;
            case "homeQuickDownloadOk":
                ((HomeFragment) fragments.get(0)).refreshControlButtons();
                break;
            case "homeInviteGetOk":
                // While paused, the invite reply is dropped, so NEW_INVITE is not set here either.
                if (paused) {
                    return;
                }
                if (GlobalData.inviteHomeList.size() > 0) {
                    // NEW_INVITE persists in preferences and is read by the needRefreshTipCount
                    // case to decide on the tip badge.
                    SharePrefUtil.setBoolean(context, "NEW_INVITE", true);
                }
                // The account page's class differs by build, so each type is cast and called
                // separately; the last branch assumes AccountFragment.
                if (fragments.get(3) instanceof AccountFragmentPro2) {
                    ((AccountFragmentPro2) fragments.get(3)).refreshInviteTip();
                } else if (fragments.get(3) instanceof AccountFragmentHD) {
                    ((AccountFragmentHD) fragments.get(3)).refreshInviteTip();
                } else {
                    ((AccountFragment) fragments.get(3)).refreshInviteTip();
                }
                break;
            case "thinkerKeySetOk":
                // Key-set replies are ignored while paused; otherwise the room page's devices
                // refresh.
                if (paused) {
                    return;
                }
                ((RoomFragment) fragments.get(1)).refreshCurrentPageDevices();
                break;
            case "onThinkerStudyResponse":
                // The study response is passed whole to the room page's current page, but only
                // while the activity is not paused.
                if (paused) {
                    return;
                }
                ((RoomFragment) fragments.get(1)).dispatchIntentToCurrentPage(intent);
                break;
            case "needRefreshTipCount":
                // The badge shows only for a non-zero count with NEW_INVITE or NEW_DEV_UPDATE set.
                // For example, count 2 with NEW_DEV_UPDATE true shows it, while count 0 hides it
                // whatever the preferences.
                Bundle bundle = intent.getExtras();
                int count = bundle.getInt("count", 0);
                if (count != 0) {
                    if (SharePrefUtil.getBoolean(context, "NEW_INVITE", false) || SharePrefUtil.getBoolean(context,
                            "NEW_DEV_UPDATE", false)) {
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

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume; see the paused field.
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 如果是定位的权限申请
        if (requestCode == 2003) {
            Log.e("MainActivity", "onRequestPermissionsResult: grantResults.length = " + grantResults.length);
            // Only the first result, fine location, is checked; a grant saves the location, and a
            // denial does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.e("MainActivity", "onRequestPermissionsResult: ");
                saveDeviceLocation();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * 保存当前定位
     */
    private void saveDeviceLocation() {
        // The callback stores latitude and longitude as floats, narrowed from double, under
        // LATITUDE and LONGITUDE, then reloads the weather on the home page.
        LocationHelper.getInstance(getApplicationContext()).getBDLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                SharePrefUtil.setFloat(context, "LATITUDE", (float) location.getLatitude());
                SharePrefUtil.setFloat(context, "LONGITUDE", (float) location.getLongitude());
                // 重新加载天气
                ((HomeFragment) fragments.get(0)).loadWeather();
            }
        });
    }

    /**
     * An inner class, so it can reach the fragments list; it is registered only in onCreate, for
     * screen off and the list-refresh action.
     */
    private class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    ((RoomFragment) fragments.get(1)).updateCurrentPage(false);
                    break;
                case "com.sylarex.newthinker.activity.UPDATE_LISTVIEW":
                    if (GlobalData.currentHome != null) {
                        // Requests the current home's records with a count of 50; the reply
                        // arrives as homeRecordGetOk, which refreshes the home records.
                        GlobalData.soLib.homeHandle.homeRecordGetReq(GlobalData.currentHome.mHomeId,
                                50);
                    }
                    break;
                case "com.videogo.action.OAUTH_SUCCESS_ACTION":
                    Log.e("MainActivity", "onReceive: OAUTH_SUCCESS_ACTION");
                    // 萤石授权成功后，打开摄像头列表
                    Intent loginIntent = new Intent(context, EZCameraListActivity.class);
                    // The receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                    // needed to start the camera list.
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The access token is fetched before the camera list activity starts.
                    EzvizApplication.getOpenSDK().getEZAccessToken();
                    context.startActivity(loginIntent);
                    break;
                default:
                    break;
            }
        }
    }
}
