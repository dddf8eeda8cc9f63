/*
 * Plays the live feed of the camera held in GlobalData.editCameraDevInfo and picks one of two
 * playback paths by its mSubType. Subtype 0 drives an IotcCamera drawn into a MonitorExt through
 * CameraUtils and the shared CameraHandler. Subtype 1 uses the EZ SDK through YingShiCameraUtils,
 * drawing into a SurfaceView. Playback starts at once on Wi-Fi, or after the user accepts the
 * stream tip; onResume, onPause and onDestroy restart, pause and release it. The talking and
 * soundOn flags are shared by the mic and speaker buttons so the two don't run together, and a
 * WRONG_PASSWORD broadcast opens a credential dialog that reconnects the camera.
 */
package com.sylarex.newthinker.securityalarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.camera.MonitorExt;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.VerifyCodeInput;
import com.videogo.ui.util.YingShiCameraUtils;

import iotc.IotcCamera;
import app.ui.touch.CameraHandler;
import app.ui.touch.CameraEventListener;

import java.util.Locale;

import app.fetch.CameraUtils2;

@SuppressLint("ValidFragment")
public class HomeCameraRealplayActivity extends BaseActivity
implements SurfaceHolder.Callback,
VerifyCodeInput.VerifyCodeInputListener,
RockerView.OnShakeListener{

    /**
     * Mic (intercom) and speaker toggles; their backgrounds are switched to mirror talking and
     * soundOn.
     */
    private Button voiceButton, soundButton;
    /**
     * True while voice is being sent to the camera; while set, the sound button only shows a
     * toast.
     */
    private boolean talking = false;
    /**
     * The user's speaker choice. It stays set during a talk so listening can be turned back on
     * when the talk ends.
     */
    private boolean soundOn = false;
    /**
     * Seconds formatted by updateRecordTime; this class only reads it.
     */
    private int recordSeconds = 0;

    /**
     * True while the mobile-data tip is showing; close_tip hides the layout only when this is set.
     */
    private boolean showStreamTip = false;

    /**
     * EZ device found by the worker thread in startPlay; null for subtype 0, before the lookup
     * ends and after stopPlay.
     */
    private EZDeviceInfo deviceInfo;
    private MonitorExt monitor;
    private SurfaceHolder surfaceHolder;
    private SurfaceView yingShiMonitor;
    private FrameLayout lechangeMonitor;
    private YingShiCameraUtils yingShiCameraUtils;
    private CameraUtils cameraUtils;
    /**
     * TUTK camera found by UID in startPlay; stopPlay sets it back to null.
     */
    private IotcCamera camera;
    /**
     * Wraps the shared CameraHandler; registered in startPlay and onResume, unregistered in
     * stopPlay.
     */
    private CameraEventListener cameraListener;
    private CommonToolbar toolbar;
    private LinearLayout recordLayout;
    private TextView recordTimeText;
    /**
     * Cover shown while playback starts; hidden once a connect or an EZ surface setup has been
     * started.
     */
    private LinearLayout curtain;
    private RockerView rockerView;

    private RelativeLayout streamLayout;
    private TextView streamButton;
    private Button closeTipButton;

    private ProgressBar loadBar;
    /**
     * State returned by CameraUtils2.sendPtzCommand and passed back into the next call, so each
     * stick command is sent along with the previous one's result.
     */
    private int ptzState;
    /**
     * Same round-trip state for the EZ path, through ysPrzOption.
     */
    private int przState;
    /**
     * Kept as a field so the dialog's click handler can read back the typed password.
     */
    private CustomAlertDialog.Builder passwordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_control_play_view);
        // Only WRONG_PASSWORD is listened for, matching the single case handled in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WRONG_PASSWORD");
        setBroadcastRegister(filter);

        initView();
    }

    @Override
    public void messageDeal(Message msg) {
        // Codes 1011 and 1012 are posted by the worker thread in startPlay after the EZ lookup;
        // this runs on the main thread, where views may be changed.
        switch (msg.what) {
            case 200:
                //更新回放时间
                updateRecordTime();
                break;
            case 1012:
                ToastUtils.showToast(context, R.string.remoteplayback_fail);
                break;
            case 1011:
                // Making the SurfaceView visible creates its surface and so triggers
                // surfaceCreated, where EZ playback really starts; deviceInfo is already assigned
                // because the thread sets it before sending 1011.
                yingShiMonitor.setVisibility(View.VISIBLE);
                GlobalData.currentEZDeviceInfo = deviceInfo;
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "WRONG_PASSWORD":
                showWrongPasswordDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The dialog depends on the subtype: 0 asks for a new password, 1 reopens the EZ verify-code
     * input.
     */
    public void showWrongPasswordDialog() {
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                passwordDialog = DialogUtils.createAlertDialog(context, R.string.text_wrong_pass, DialogType.InputDialog,
                        new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String editString = passwordDialog.getEditString();
                        // Empty input returns before super.onClick, so neither the camera nor the
                        // stored record is touched.
                        if (TextUtils.isEmpty(editString)) {
                            ToastUtils.showToast(context, R.string.camera_password_is_null);
                            return;
                        }
                        // reconnect with the new password and save it to the device
                        camera.setPassword(editString);
                        camera.disconnect();
                        cameraUtils.connect(camera);
                        GlobalData.editCameraDevInfo.mCamPwd = editString;
                        GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo);
                        super.onClick(dialog, which);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case 1:
                // The code saved for this serial is offered as the default, while the code held in
                // DataManager is cleared so the rejected one is not reused until onInputVerifyCode
                // stores the new entry.
                String savedCode = SharePrefUtil.getString(context, yingShiCameraUtils.mCameraInfo.getDeviceSerial(), "");
                DataManager.getInstance().setDeviceSerialVerifyCode(yingShiCameraUtils.mCameraInfo.getDeviceSerial(), null);
                VerifyCodeInput.VerifyCodeInputDialog(context, savedCode, yingShiCameraUtils.mCameraInfo.getDeviceSerial(), this).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);

        streamLayout = (RelativeLayout) findViewById(R.id.realplay_stream_layout);
        streamButton = (TextView) findViewById(R.id.realplay_stream_btn);
        closeTipButton = (Button) findViewById(R.id.close_tip);
        streamButton.setOnClickListener(this);
        closeTipButton.setOnClickListener(this);

        // Close, full-screen and control buttons are not used on this screen.
        findViewById(R.id.close_cam).setVisibility(View.GONE);
        findViewById(R.id.camera_full).setVisibility(View.GONE);
        findViewById(R.id.camera_ctr).setVisibility(View.GONE);

        loadBar = (ProgressBar)findViewById(R.id.load_bar);
        monitor = (MonitorExt)findViewById(R.id.landscape_monitor);
        yingShiMonitor = (SurfaceView) findViewById(R.id.ying_shi_moniter);
        lechangeMonitor = (FrameLayout) findViewById(R.id.lechange_moniter);

        recordLayout = (LinearLayout) findViewById(R.id.realplay_record_ly);
        recordTimeText = (TextView) findViewById(R.id.realplay_record_tv);

        curtain = (LinearLayout) findViewById(R.id.curtain);

        monitor.setFixXY(true);
        monitor.setMaxZoom(3);

        // With this callback registered, surfaceCreated runs each time the EZ SurfaceView becomes
        // visible.
        surfaceHolder = yingShiMonitor.getHolder();
        surfaceHolder.addCallback(this);

        rockerView = (RockerView) findViewById(R.id.rockerView);
        voiceButton = (Button) findViewById(R.id.voiceButton);
        soundButton = (Button) findViewById(R.id.soundButton);
        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        // MOVE mode with eight directions calls direction() as the stick moves and onFinish() when
        // it is released.
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);

        findViewById(R.id.showPhotos_head).setOnClickListener(this);
        findViewById(R.id.takePhotos_head).setOnClickListener(this);

        // Both helpers are application-wide singletons, so their state outlives this activity.
        cameraUtils = CameraUtils.getInstance(context.getApplication());
        yingShiCameraUtils = YingShiCameraUtils.getInstance(context.getApplication());

        // On Wi-Fi playback starts here; otherwise the tip stays up and startPlay waits for
        // realplay_stream_btn.
        if (NetWortUtil.isWifi(context)) {
            streamLayout.setVisibility(View.GONE);
            startPlay();
        } else {
            showStreamTip = true;
            streamLayout.setVisibility(View.VISIBLE);
        }

        Intent it = getIntent();
        // The toolbar title is set to the device name only when the LIVE_VIEW extra is true.
        if (it.getBooleanExtra("LIVE_VIEW", false)) {
            toolbar.setMainTitle(GlobalData.editCameraDevInfo.mName);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        loadBar.setVisibility(View.VISIBLE);
        CameraHandler.getInstance(context.getApplication()).setNeedLoading(true);
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (camera != null) {
                    camera.registerIOTCListener(cameraListener);
                    cameraUtils.startShow(monitor, camera);
                }
                break;
            case 1:
                if (deviceInfo != null) {
                    if (deviceInfo.getStatus() != 1) {
                        yingShiCameraUtils.stopRealPlay();
                        ToastUtils.showTextToast(context, getString(R.string.realplay_fail_device_not_exist));
                    } else {
                        if (deviceInfo != null) {
                            yingShiCameraUtils.startRealPlay();
                            yingShiMonitor.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                cameraUtils.pauseShow(monitor, camera);
                break;
            case 1:
                yingShiCameraUtils.stopRealPlay();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        stopPlay();
        CameraHandler.getInstance(context.getApplication()).clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void stopPlay() {
        // Releases the stream of the current subtype. For subtype 0 the listener is unregistered
        // and the camera set to null, so onResume finds nothing to restart. For subtype 1
        // deviceInfo is set to null, with the same effect.
        recordLayout.setVisibility(View.GONE);
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                // clear monitor
                if (camera != null) {
                    cameraUtils.stopShow(monitor, camera);
                    camera.unregisterIOTCListener(cameraListener);
                    camera.SetCameraListener(null);
                    camera = null;
                }
                if (monitor != null) {
                    // Resets the monitor to its black background.
                    monitor.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.monitor_black_bg));
                }
                break;
            case 1:
                yingShiMonitor.setVisibility(View.GONE);
                yingShiCameraUtils.stopRealPlay();
                deviceInfo = null;
                break;
        }
    }

    private void startPlay() {
        // All three views are hidden and the loader and curtain shown before the subtype chooses
        // which view to reveal.
        GlobalData.isPlayInRoomFragment = false;
        monitor.setVisibility(View.GONE);
        yingShiMonitor.setVisibility(View.GONE);
        lechangeMonitor.setVisibility(View.GONE);
        loadBar.setVisibility(View.VISIBLE);
        curtain.setVisibility(View.VISIBLE);

        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                // TUTK camera
                monitor.setVisibility(View.VISIBLE);
                // If no camera has this UID, only a toast is shown and the loader stays up.
                camera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);
                if (camera != null) {
                    Log.e("HomeCameraRealplayAct", "findCamera:   mCamera.uid = " + camera.uid);
                    CameraHandler cameraHandler = CameraHandler.getInstance(context.getApplication());
                    // Mode 0 sets up the shared handler for the TUTK path; surfaceCreated passes 1
                    // for the EZ path.
                    cameraHandler.setup(camera, monitor, 0, loadBar);
                    cameraHandler.setNeedLoading(true);
                    cameraListener = new CameraEventListener(cameraHandler);
                    cameraUtils.setHandler(cameraHandler);
                    camera.registerIOTCListener(cameraListener);
                    camera.SetCameraListener(cameraListener);
                    // An open session is shown at once and the loader hidden. Otherwise connect is
                    // called and only the curtain is hidden here, so the loader stays up.
                    if (camera.isSessionConnected()) {
                        loadBar.setVisibility(View.GONE);
                        curtain.setVisibility(View.GONE);
                        cameraUtils.startShow(monitor, camera);
                    } else {
                        cameraUtils.connect(camera);
                        curtain.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(context, R.string.realplay_play_fail);
                }
                break;
            case 1:
                // YingShi (EZ) camera
                if (EZOpenSDK.getInstance().getEZAccessToken() == null){
                    ToastUtils.showToast(context, R.string.text_yinshi_check_login);
                    return;
                }
                long esxireTime = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);
                long lastSaveTime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
                if (System.currentTimeMillis() - lastSaveTime >= esxireTime){
                    ToastUtils.showToast(context, R.string.text_yinshi_login_timeout);
                    return;
                }
                // The lookup runs off the main thread and reports back through the handler, since
                // views may be changed only on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        deviceInfo = DeviceUtils.findEzDeviceBySerial(GlobalData.editCameraDevInfo.mCamUID);
                        if (deviceInfo == null) {
                            handler.sendEmptyMessage(1012);
                        } else {
                            handler.sendEmptyMessage(1011);
                        }
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_tip:
                // Only hides the tip; playback is not started.
                if (showStreamTip) {
                    streamLayout.setVisibility(View.GONE);
                    showStreamTip = false;
                }
                break;
            case R.id.realplay_stream_btn:
                // The user accepts streaming without Wi-Fi.
                streamLayout.setVisibility(View.GONE);
                showStreamTip = false;
                startPlay();
                break;
            case R.id.showPhotos_head: {
                String uid = GlobalData.editCameraDevInfo.mCamUID;
                // For subtype 0 the camera is detached from the monitor before the album opens.
                if (GlobalData.editCameraDevInfo.mSubType == 0) {
                    if (monitor != null) {
                        monitor.deattachCamera();
                    }
                }
                CameraUtils.openPhotoAlbum(uid, context);

                break;
            }
            case R.id.takePhotos_head: {
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        CameraUtils2.takeSnapshot(camera, context);
                        if (camera != null) {
                            CameraUtils.getInstance(context.getApplication()).capturePicture(camera, context);
                        }
                        break;
                    case 1:
                        yingShiCameraUtils.onCapturePicBtnClick(context);
                        break;
                    default:
                        break;
                }

                break;
            }
            case R.id.voiceButton:
                // On API 23+ without RECORD_AUDIO the tap only asks for the permission and
                // returns; talk starts on a later tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        return;
                    }
                }
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (camera != null) {
                            // If channel 0 is not connected the tap does nothing and talking keeps
                            // its value.
                            if (camera.isChannelConnected(0)) {
                                if (talking) {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                    camera.stopSpeaking(0);
                                    talking = false;
                                    // Listening was stopped when the talk began, so it is
                                    // restarted if the user had sound on.
                                    if (soundOn) {// 谈话结束释放响应的通道
                                        camera.startListening(0, true);
                                    }
                                } else {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                    // Listening is stopped before speaking starts, so the two
                                    // never share the channel.
                                    if (soundOn) {
                                        camera.stopListening(0);
                                    }
                                    camera.startSpeaking(0);
                                    talking = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        // A device without talk support, or none found yet, ignores the tap.
                        if (deviceInfo == null || deviceInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                            return;
                        }
                        if (talking) {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                            yingShiCameraUtils.stopVoiceTalk();
                            talking = false;
                            // Like the TUTK path: playback sound, muted for the talk, is restored
                            // if the user wanted it.
                            if (soundOn) {
                                yingShiCameraUtils.setRealPlaySound(true);
                            }
                        } else {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                            yingShiCameraUtils.startVoiceTalk();
                            if (soundOn) {
                                yingShiCameraUtils.setRealPlaySound(false);
                            }
                            talking = true;
                        }
                        break;
                    default:
                        break;
                }
                break;

            case R.id.soundButton:
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        // Sound can't be toggled during a talk; the user must end the talk first.
                        if (talking) {
                            ToastUtils.showToast(context, R.string.video_monitor_load_talk_sound_error);
                            return;
                        }
                        // Toggles only on connected channel 0; otherwise the flag and the button
                        // don't change.
                        if ((camera != null) && (camera.isChannelConnected(0))) {
                            if (soundOn) {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                camera.stopListening(0);
                                soundOn = false;
                            } else {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                camera.stopSpeaking(0);// 声音启动前先关闭通道
                                camera.startListening(0, true);
                                soundOn = true;
                            }
                        }
                        break;
                    case 1:
                        if (talking) {
                            ToastUtils.showToast(context, R.string.video_monitor_load_talk_sound_error);
                            return;
                        }
                        // The EZ path mutes or unmutes the player's own sound, with no channel to
                        // release.
                        if (soundOn) {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                            yingShiCameraUtils.setRealPlaySound(false);
                            soundOn = false;
                        } else {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                            yingShiCameraUtils.setRealPlaySound(true);
                            soundOn = true;
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void direction(RockerView.Direction direction) {
        // Each stick move is turned into a command of the current subtype, and the returned state
        // is stored for the next call.
        Log.e("HomeCameraRealplayAct", "direction:  = " + direction.name());
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                // The TUTK path checks monitor, not camera, before sending.
                if (monitor != null) {
                    ptzState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(direction), ptzState, camera);
                }
                break;
            case 1:
                przState = yingShiCameraUtils.ysPrzOption(direction, przState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish() {
        // On release DIRECTION_CENTER is sent through the same state round-trip, so the last
        // direction is followed by a center command.
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    ptzState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), ptzState, camera);
                }
                break;
            case 1:
                przState = yingShiCameraUtils.ysPrzOption(RockerView.Direction.DIRECTION_CENTER, przState);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBegin() {
    }

    private void updateRecordTime() {
        // Hours are dropped: 3725 seconds gives 3725 % 3600 = 125, then 2 minutes and 5 seconds,
        // shown as "02:05".
        int seconds = recordSeconds % 3600;
        int min = seconds / 60;
        int sec = seconds % 60;
        String recordTime = String.format(Locale.ENGLISH, "%02d:%02d", min, sec);
        recordTimeText.setText(recordTime);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("HomeCameraRealplayAct", "surfaceCreated: ");
        // Only the EZ path makes this view visible. A status other than 1 shows the offline toast
        // and leaves the curtain up.
        if (deviceInfo.getStatus() != 1) {
            ToastUtils.showToast(context, R.string.camera_not_online);
            return;
        } else {
            // The device and surface are handed over before the handler is set and the channel is
            // chosen, so playback starts on this surface; mode 1 needs no camera or monitor.
            yingShiCameraUtils.setCameraDevinfo(deviceInfo, surfaceHolder);
            CameraHandler cameraHandler = CameraHandler.getInstance(context.getApplication());
            cameraHandler.setup(null, null, 1, loadBar);
            yingShiCameraUtils.setHandler(cameraHandler);
            yingShiCameraUtils.selectChannelAndPlay(context);
            yingShiCameraUtils.setTouchListener(yingShiMonitor);
            curtain.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("HomeCameraRealplayAct", "surfaceChanged: ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("HomeCameraRealplayAct", "surfaceDestroyed: ");
    }

    @Override
    public void onInputVerifyCode(String verifyCode) {
        // The code is stored under the device serial, where the player reads it; playback restarts
        // with a new player (the failed one was stopped and cleared).
        DataManager.getInstance().setDeviceSerialVerifyCode(yingShiCameraUtils.mCameraInfo.getDeviceSerial(), verifyCode);
        yingShiCameraUtils.startRealPlay();
    }
}
