/*
 * Shows a live camera preview inside a room screen and picks the playback path from the device's
 * mSubType. Sub type 0 plays an IotcCamera session drawn on a MonitorExt. Sub type 1 looks up an
 * EZDeviceInfo on a background thread and then plays through YingShiCameraUtils onto a
 * SurfaceView. The owner must call setViewAndListener first, because the monitor and control-panel
 * ViewStubs are inflated lazily from that root view and their buttons forward clicks to the given
 * listener. play leads to switchRealPlay, which stops any other stream and starts the new one, and
 * release tears it down. Most control methods act on GlobalData.editCameraDevInfo's sub type and
 * do nothing until the control menu is shown.
 */
package com.sylarex.newthinker.utils;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.camera.CameraLiveViewActivity;
import com.sylarex.newthinker.camera.MonitorExt;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.AnimationListenerImp;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.RockerView;
import com.gl.DeviceInfo;
import com.queeclink.home.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.VerifyCodeInput;
import com.videogo.ui.util.YingShiCameraUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import iotc.IotcCamera;

import app.ui.touch.CameraEventListener;

import app.fetch.CameraUtils2;

/**
 * Implements three callbacks itself: rocker movement for PTZ, verify-code input for sub type 1
 * cameras, and the SurfaceHolder lifecycle of the sub type 1 SurfaceView, which is what actually
 * starts that kind of playback.
 */
public class RoomCameraViewHelper implements RockerView.OnShakeListener, VerifyCodeInput.VerifyCodeInputListener, SurfaceHolder.Callback {

    private AppCompatActivity activity;
    /**
     * paused is set before the helper leaves for settings or the camera menu, and waitingResult
     * while the live-view activity is open; either flag makes onCameraPause stop the stream and
     * report the pause as handled.
     */
    private boolean paused, waitingResult;
    /**
     * True from resetMonitorView until release; it gates the pause, resume, surface-destroyed and
     * hideControls work, so those calls do nothing when no preview is on screen.
     */
    private boolean monitorShown = false;
    private boolean connectRequested = false;
    /**
     * Makes onCameraPause stop the stream only once per pause even if it is called repeatedly;
     * onCameraResume clears it.
     */
    private boolean pauseHandled = false;
    private View rootView;
    /**
     * Device last passed to play; switchRealPlay reads its mSubType to choose the path and its
     * mCamUID to find the camera and to detect a repeat of the same camera.
     */
    private DeviceInfo cameraDevInfo;
    private View.OnClickListener clickListener;
    private ViewStub monitorStub;
    /**
     * Sub type 0 frames are drawn here; it is found only after the monitor stub is inflated, so it
     * stays null until the first play.
     */
    private MonitorExt landscapeMonitor;
    private FrameLayout lechangeMonitor;
    private ProgressBar loadBar;
    private Button cameraCtrlButton;
    private LinearLayout curtainLayout;
    //录制条
    private LinearLayout recordLayout;
    private ImageView fullscreenIv, settingIv, hideControlIv;
    private TextView recordTimeText;
    private Button closeCamButton;
    private Button voiceButton, soundButton;
    private RockerView rockerView;
    private CameraEventListener cameraListener;
    private IotcCamera tutkCamera;
    /**
     * Obtained lazily on the first sub type 0 play and then reused for stop, pause, resume and
     * reconnect calls.
     */
    private CameraUtils cameraUtils;
    private YingShiCameraUtils ysCameraUtils;
    private ViewStub controlStub;
    private LinearLayout controlPanel;
    /**
     * menuShown is true while the control panel is open and guards every control method; talking
     * and soundOn track the intercom and listening state and decide which button background is
     * shown.
     */
    private boolean menuShown = false, talking = false, soundOn = false;
    private SurfaceView ysSurfaceView;
    private SurfaceHolder surfaceHolder;
    private EZDeviceInfo ysDeviceInfo;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs this helper, so
     * messages sent from the lookup thread run their view changes there.
     */
    private CameraHandler handler = new CameraHandler();
    /**
     * Each PTZ call returns a value that is stored here and passed into the next call, so state
     * carries over between rocker events of the same camera kind.
     */
    private int ptzHorizontal, ptzVertical;
    /**
     * Elapsed recording seconds, formatted as mm:ss by updateRecordTime when CMD_RECORD_CHANGE
     * arrives.
     */
    private int recordSeconds = 0;
    private Timer recordTimer = null;
    private TimerTask recordTask = null;

    private CommonViewPager viewPager;
    private CustomAlertDialog.Builder passwordDialog;

    /**
     * Set once a stream start has been issued, even while a connection is still pending;
     * switchRealPlay uses it with the current uid to skip restarting the same camera, and release
     * clears it.
     */
    public boolean playing;

    /**
     * Which playback path is active; openLiveView passes its ordinal as VIDEO_TYPE, so reordering
     * the constants changes the number the live-view activity receives.
     */
    private enum RealPlayType {
        TUTK_CAMERA,
        YS_CAMERA,
        LC_CAMERA
    }

    private RealPlayType playType = RealPlayType.TUTK_CAMERA;


    public RoomCameraViewHelper(AppCompatActivity activity, CommonViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    /**
     * Returns true only when the SDK holds an access token and less than the stored effect
     * duration has passed since the stored save time. For example, with a save time of 1000 and a
     * duration of 500, a check at 1400 passes and one at 1500 fails because the test is >=. With
     * neither preference stored, both default to 0, so elapsed >= 0 and the token counts as
     * expired. On failure a toast is shown and an inflated monitor stub is hidden.
     */
    private boolean checkYsTokenValid() {
        boolean success = false;
        Log.e("判断token是否过期", "judgeYSLogin: ");
        EZAccessToken ezAccessToken = EZOpenSDK.getInstance()
                .getEZAccessToken();
        if (ezAccessToken == null) {
            ToastUtils.show(activity, R.string.text_yinshi_check_login);
        } else {
            long tokenEffectDuration = SharePrefUtil.getLong(activity, "YS_TOKEN_EFFECT_DURATION", 0L);
            long tokenSaveTime = SharePrefUtil.getLong(activity, "YS_TOKEN_SAVE_TIME", 0L);
            if ((System.currentTimeMillis() - tokenSaveTime) >= tokenEffectDuration) {
                Log.e("判断token是否过期", "judgeYSLogin: 2");
                ToastUtils.show(activity, R.string.text_yinshi_login_timeout);
            } else {
                success = true;
            }
        }
        if (!success && monitorStub != null) {
            monitorStub.setVisibility(View.GONE);
        }
        return success;
    }

    /**
     * Marks the monitor as shown and turns off view-pager scrolling so swipes stay on the preview.
     * The first call only inflates the views through initMonitorViews. Later calls show the
     * loading bar, stub and curtain again, and hide the control and fullscreen buttons in popup or
     * ver mode.
     */
    private void resetMonitorView(boolean isPopup, boolean ver) {
        Log.e("RoomCameraViewHelper", "reSetMoniterViewState");
        monitorShown = true;
        if (this.viewPager != null) {
            this.viewPager.setScanScroll(false);
        }
        if (monitorStub != null) {
            loadBar.setVisibility(View.VISIBLE);
            monitorStub.setVisibility(View.VISIBLE);
            curtainLayout.setVisibility(View.VISIBLE);
            if (isPopup || ver) {
                cameraCtrlButton.setVisibility(View.GONE);
                fullscreenIv.setVisibility(View.GONE);
            } else {
                cameraCtrlButton.setVisibility(View.VISIBLE);
                fullscreenIv.setVisibility(View.VISIBLE);
            }
        } else {
            initMonitorViews();
        }
    }

    /**
     * The control panel is inflated first because voiceButton and soundButton exist only after
     * that. Both flags and button images are then reset to off, so a newly started camera begins
     * with no talk or sound.
     */
    private void resetControlState() {
        if (controlStub == null) {
            initControlPanel();
        }
        talking = false;
        soundOn = false;
        voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
        soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
    }

    /**
     * Starts playback of cameraDevInfo after stopping the stream of a different camera, using the
     * current playType to know how to stop it. It returns without change when the same uid is
     * already playing through the same path. Sub types other than 0 and 1 do nothing.
     */
    private void switchRealPlay(final boolean isPopup, final boolean ver) {
        GlobalData.isPlayInRoomFragment = true;
        //设备已在播放 直接return掉
        if (playing) {
            if (playType == RealPlayType.TUTK_CAMERA && tutkCamera != null && cameraDevInfo.mCamUID.equals(tutkCamera.uid)) {
                return;
            }
            if (playType == RealPlayType.YS_CAMERA && ysDeviceInfo != null && cameraDevInfo.mCamUID.equals(ysDeviceInfo.getDeviceSerial())) {
                return;
            }
        }
        switch (cameraDevInfo.mSubType) {
            case 0:
                if (playing && tutkCamera != null && cameraDevInfo.mCamUID.equals(tutkCamera.uid)) {
                    break;
                }
                // The old camera's listener is unregistered and the field cleared, so events from
                // the previous session cannot reach the shared handler set up for the new one.
                if (playing) {
                    switch (playType) {
                        case TUTK_CAMERA:
                            if (tutkCamera != null) {
                                cameraUtils.stopShow(landscapeMonitor, tutkCamera);
                                tutkCamera.unregisterIOTCListener(cameraListener);
                                tutkCamera.SetCameraListener(null);
                                tutkCamera = null;
                                // The monitor is painted black so the last frame of the previous
                                // camera does not stay visible while the new one connects.
                                landscapeMonitor.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.monitor_black_bg));
                            }
                            break;
                        case YS_CAMERA:
                            if (ysCameraUtils != null) {
                                // Talk and sound are stopped before real play, so the previous
                                // camera's audio does not keep running.
                                ysCameraUtils.stopVoiceTalk();
                                ysCameraUtils.setRealPlaySound(false);
                                ysCameraUtils.stopRealPlay();
                                ysDeviceInfo = null;
                                ysSurfaceView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The monitor views are made ready first, because landscapeMonitor and loadBar
                // come from the monitor stub and are used just below.
                resetMonitorView(isPopup, ver);
                resetControlState();
                playType = RealPlayType.TUTK_CAMERA;
                landscapeMonitor.setVisibility(View.VISIBLE);
                // A uid with no known camera yields null; the user then only gets a failure toast
                // and playing stays unchanged.
                tutkCamera = DeviceUtils.findCameraByUid(cameraDevInfo.mCamUID);
                if (tutkCamera != null) {
                    if (cameraUtils == null) {
                        cameraUtils = CameraUtils.getInstance(activity.getApplication());
                    }
                    // One shared app.ui.touch.CameraHandler (not the inner CameraHandler) is bound to
                    // this camera, monitor, channel 0 and loading bar. The same instance feeds the event listener and cameraUtils, so
                    // connection events can drive the loading bar.
                    app.ui.touch.CameraHandler cameraHandler = app.ui.touch.CameraHandler.getInstance(activity.getApplication());
                    cameraHandler.setup(tutkCamera, landscapeMonitor, 0, loadBar);
                    cameraHandler.setNeedLoading(true);
                    cameraListener = new CameraEventListener(cameraHandler);
                    cameraUtils.setHandler(cameraHandler);
                    tutkCamera.registerIOTCListener(cameraListener);
                    tutkCamera.SetCameraListener(cameraListener);
                    // An already connected session is shown at once and the loading bar hidden.
                    // Otherwise a connect is started and the bar stays up until the handler
                    // reports. playing is set in both cases, so a repeat play of the same uid
                    // returns early even while connecting.
                    if (tutkCamera.isSessionConnected()) {
                        loadBar.setVisibility(View.GONE);
                        curtainLayout.setVisibility(View.GONE);
                        cameraUtils.startShow(landscapeMonitor, tutkCamera);
                        playing = true;
                    } else {
                        cameraUtils.connect(tutkCamera);
                        curtainLayout.setVisibility(View.GONE);
                        playing = true;
                    }
                } else {
                    ToastUtils.show(activity, R.string.realplay_play_fail);
                }
                break;
            case 1:
                if (playing && ysDeviceInfo != null && cameraDevInfo.mCamUID.equals(ysDeviceInfo.getDeviceSerial())) {
                    break;
                }
                if (playing) {
                    switch (playType) {
                        case TUTK_CAMERA:
                            if (tutkCamera != null) {
                                cameraUtils.stopShow(landscapeMonitor, tutkCamera);
                                tutkCamera.unregisterIOTCListener(cameraListener);
                                tutkCamera.SetCameraListener(null);
                                tutkCamera = null;
                                // Here the monitor is hidden rather than painted black, because
                                // sub type 1 renders into the SurfaceView instead.
                                landscapeMonitor.setVisibility(View.GONE);
                            }
                            break;
                        case YS_CAMERA:
                            if (ysCameraUtils != null) {
                                ysCameraUtils.stopVoiceTalk();
                                ysCameraUtils.setRealPlaySound(false);
                                ysCameraUtils.stopRealPlay();
                                ysDeviceInfo = null;
                                ysSurfaceView.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The token is checked only after the previous stream is stopped, so a failed
                // check leaves nothing playing and the monitor stub hidden.
                if (!checkYsTokenValid()) {
                    return;
                }
                resetMonitorView(isPopup, ver);
                resetControlState();
                ysCameraUtils = YingShiCameraUtils.getInstance(activity.getApplication());
                // 后台查询萤石设备信息
                final String serial = cameraDevInfo.mCamUID;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The lookup runs off the main thread and reports through the handler. On
                        // success the handler stores the device and makes the SurfaceView visible,
                        // which creates its surface, and surfaceCreated then starts playback.
                        EZDeviceInfo info = DeviceUtils.findEzDeviceBySerial(serial);
                        if (info == null) {
                            handler.sendEmptyMessage(CameraHandler.YS_RESULT_FAILED);
                        } else {
                            handler.obtainMessage(CameraHandler.YS_RESULT_SUCCESS, info).sendToTarget();
                        }
                    }
                }).start();
                // playType is set right away, before the lookup finishes; the success message sets
                // it again.
                playType = RealPlayType.YS_CAMERA;
                break;

        }
    }

    /**
     * Only minutes and seconds within the hour are shown. For example, 3725 seconds gives 3725 %
     * 3600 = 125, so 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05 with the hour dropped.
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    private void updateRecordTime() {
        int minutes = (recordSeconds % 3600) / 60;
        int seconds = (recordSeconds % 3600) % 60;
        String recordTimeStr = String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
        recordTimeText.setText(recordTimeStr);
    }

    /**
     * Must be called before play or initControlPanel, since both look up views under this root and
     * attach this listener to their buttons.
     */
    public void setViewAndListener(View rootView, View.OnClickListener clickListener) {
        this.rootView = rootView;
        this.clickListener = clickListener;
    }

    /**
     * Inflates the monitor stub once; its child views can be found only after inflate. The kept
     * stub reference marks inflation as done for resetMonitorView. Calling setVisibility on an
     * inflated ViewStub changes the inflated view, which is how later show and hide calls work.
     */
    private void initMonitorViews() {
        monitorStub = (ViewStub) rootView.findViewById(R.id.monitor_view);
        monitorStub.inflate();
        loadBar = (ProgressBar) rootView.findViewById(R.id.load_bar);
        landscapeMonitor = (MonitorExt) rootView.findViewById(R.id.landscape_monitor);
        ysSurfaceView = (SurfaceView) rootView.findViewById(R.id.ying_shi_moniter);
        lechangeMonitor = (FrameLayout) rootView.findViewById(R.id.lechange_moniter);
        cameraCtrlButton = (Button) rootView.findViewById(R.id.camera_ctr);
        fullscreenIv = (ImageView) rootView.findViewById(R.id.camera_full);
        recordTimeText = (TextView) rootView.findViewById(R.id.realplay_record_tv);
        closeCamButton = (Button) rootView.findViewById(R.id.close_cam);
        curtainLayout = (LinearLayout) rootView.findViewById(R.id.curtain);
        recordLayout = (LinearLayout) rootView.findViewById(R.id.realplay_record_ly);
        landscapeMonitor.setFixXY(true);
        landscapeMonitor.setMaxZoom(3);

        // This helper becomes the SurfaceHolder callback, so sub type 1 playback starts in
        // surfaceCreated when the SurfaceView is shown.
        surfaceHolder = ysSurfaceView.getHolder();
        surfaceHolder.addCallback(this);

        cameraCtrlButton.setOnClickListener(clickListener);
        fullscreenIv.setOnClickListener(clickListener);
        closeCamButton.setOnClickListener(clickListener);

        // The guide shows only on the first run: the preference defaults to true and is set false
        // inside the delayed runnable, which anchors the guide to cameraCtrlButton after 800 ms.
        if (SharePrefUtil.getBoolean(activity,
                "camera_control_first", true)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SharePrefUtil.putBoolean(activity,
                            "camera_control_first", false);
                    GuideViewUtils.showControlGuide(activity, cameraCtrlButton);
                }
            }, 800);
        }
    }

    /**
     * Returns true when the pause comes from this helper's own navigation (paused or
     * waitingResult), and false otherwise so the caller handles it. Only the first such call stops
     * the stream, and only while the monitor is shown. Sub type 0 pauses the show and sub type 1
     * stops real play, chosen from GlobalData.editCameraDevInfo rather than cameraDevInfo.
     */
    public boolean onCameraPause() {
        if (waitingResult || paused) {
            Log.e("onCameraPause", "onCameraPause: 1");
            if (!pauseHandled) {
                Log.e("onCameraPause", "onCameraPause: 2");
                pauseHandled = true;
                if (monitorShown) {
                    switch (GlobalData.editCameraDevInfo.mSubType) {
                        case 0:
                            cameraUtils.pauseShow(landscapeMonitor, tutkCamera);
                            break;
                        case 1:
                            Log.e("onCameraPause", "onCameraPause: 3");
                            ysCameraUtils.stopRealPlay();
                            break;
                        default:
                            break;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Clears all three pause flags on every call. The stream is restarted only with isSwitch and a
     * shown monitor: the loading bar is re-armed on the shared handler, then sub type 0
     * re-registers its listener and shows again. For sub type 1, a device status other than 1
     * stops play with a toast, status 1 restarts play and shows the surface, and a null device
     * does nothing.
     */
    public void onCameraResume(boolean isSwitch) {
        pauseHandled = false;
        waitingResult = false;
        paused = false;
        if (isSwitch && monitorShown) {
            loadBar.setVisibility(View.VISIBLE);
            ysSurfaceView.setVisibility(View.GONE);
            app.ui.touch.CameraHandler handler = app.ui.touch.CameraHandler.getInstance(activity.getApplication());
            handler.setNeedLoading(true).setLoadingBar(loadBar);
            switch (GlobalData.editCameraDevInfo.mSubType) {
                case 0:
                    tutkCamera.registerIOTCListener(cameraListener);
                    cameraUtils.startShow(landscapeMonitor, tutkCamera);
                    break;
                case 1:
                    if (ysDeviceInfo != null && ysDeviceInfo.getStatus() != 1) {
                        ysCameraUtils.stopRealPlay();
                        ToastUtils.show(activity, R.string.realplay_fail_device_not_exist);
                    } else if (ysDeviceInfo != null) {
                        ysCameraUtils.startRealPlay();
                        ysSurfaceView.setVisibility(View.VISIBLE);
                        Log.e("onCameraResume", "onCameraResume: ");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing until the menu is shown, and only shows a toast while talking. For sub type 0
     * it acts only when channel 0 is connected, and turning sound on stops speaking before it
     * starts listening. For sub type 1 it switches real-play sound through the SDK helper.
     */
    public void toggleSound() {
        if (!menuShown) {
            return;
        }
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (talking) {
                    ToastUtils.show(activity, R.string.video_monitor_load_talk_sound_error);
                } else {
                    if (tutkCamera != null && tutkCamera.isChannelConnected(0)) {
                        if (soundOn) {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                            tutkCamera.stopListening(0);
                            soundOn = false;
                        } else {
                            soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                            tutkCamera.stopSpeaking(0);
                            tutkCamera.startListening(0, true);
                            soundOn = true;
                        }
                    }
                }
                break;
            case 1:
                if (talking) {
                    ToastUtils.show(activity, R.string.video_monitor_load_talk_sound_error);
                } else {
                    if (soundOn) {
                        soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                        ysCameraUtils.setRealPlaySound(false);
                        soundOn = false;
                    } else {
                        soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                        ysCameraUtils.setRealPlaySound(true);
                        soundOn = true;
                    }
                }
                break;
        }
    }

    /**
     * Stores the device and starts playback at once on Wi-Fi. Otherwise it asks for confirmation,
     * and only the confirm button calls switchRealPlay; cancel does nothing beyond the default
     * handling.
     */
    public void play(final DeviceInfo deviceInfo, final boolean isPopup, final boolean ver) {
        connectRequested = true;
        cameraDevInfo = deviceInfo;
        if (NetWortUtil.isWifiConnected(activity)) {
            switchRealPlay(isPopup, ver);
        } else {
            DialogUtils.showWarningOrTipDialog(activity, R.string.text_stream_tip, DialogType.Common, new OnDialogBtnClickListenerImp() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    super.onClick(dialog, which);
                    switchRealPlay(isPopup, ver);
                }
            }, new OnDialogBtnClickListenerImp(), true, R.string.text_confirm, R.string.text_cancel);
        }
    }

    /**
     * For sub type 0, a non-empty password is set on the camera, the session is reconnected, and
     * the password is saved to editCameraDevInfo and pushed through roomDeviceSetUpdate. An empty
     * entry shows a toast and skips the base click handling. For sub type 1, the code stored under
     * the device serial is pre-filled, the cached code in DataManager is cleared, and the result
     * arrives in onInputVerifyCode.
     */
    public void showAuthDialog() {
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                passwordDialog = DialogUtils.createAlertDialog(activity, R.string.text_wrong_pass, DialogType.InputDialog,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dlg, int i) {
                                String password = passwordDialog.getEditString();
                                if (!TextUtils.isEmpty(password)) {
                                    tutkCamera.setPassword(password);
                                    tutkCamera.disconnect();
                                    cameraUtils.connect(tutkCamera);
                                    GlobalData.editCameraDevInfo.mCamPwd = password;
                                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo);
                                    super.onClick(dlg, i);
                                } else {
                                    ToastUtils.show(activity, R.string.camera_password_is_null);
                                }
                            }
                        },
                        null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case 1:
                String verifyCode = SharePrefUtil.getString(activity, ysCameraUtils.mCameraInfo.getDeviceSerial(), "");
                DataManager.getInstance().setDeviceSerialVerifyCode(ysCameraUtils.mCameraInfo.getDeviceSerial(), null);
                VerifyCodeInput.VerifyCodeInputDialog(activity, verifyCode, ysCameraUtils.mCameraInfo.getDeviceSerial(), this).show();
                break;
        }
    }

    public boolean isMonitorShown() {
        return monitorShown;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isMenuShown() {
        return menuShown;
    }

    /**
     * paused is set even when the menu is closed, so the following onCameraPause treats the pause
     * as this helper's own. Settings open only from the open menu, and for sub type 0 the camera
     * is first detached from the monitor.
     */
    public void onCameraStop() {
        paused = true;
        if (!menuShown) {
            return;
        }
        DeviceInfo clickedDeviceInfo = GlobalData.editCameraDevInfo;
        String camUid = clickedDeviceInfo.mCamUID;
        switch (clickedDeviceInfo.mSubType) {
            case 0:
                if (landscapeMonitor != null) {
                    landscapeMonitor.deattachCamera();
                }
                CameraUtils.openSetting(camUid, activity);
                break;
            default:
                CameraUtils.openSetting(camUid, activity);
                break;
        }
    }

    /**
     * Sub type 0 takes a snapshot and then saves it through the camera utilities when a camera is
     * bound; sub type 1 passes the capture to the SDK helper.
     */
    public void capturePicture(Fragment fragment) {
        if (!menuShown) {
            return;
        }
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                CameraUtils2.takeSnapshot(tutkCamera, activity);
                if (tutkCamera != null) {
                    CameraUtils.getInstance(activity.getApplication()).saveSnapshot(tutkCamera, activity);
                }
                break;
            case 1:
                ysCameraUtils.onCapturePicBtnClick(activity);
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and above, a missing RECORD_AUDIO permission is requested through the fragment
     * with request code 1 and the call returns, so the user must tap again after granting.
     * Starting talk on sub type 0 stops listening first, and stopping it resumes listening when
     * soundOn. Sub type 1 acts only when the device supports talkback, and stopping talk turns
     * real-play sound back on when soundOn.
     */
    public void toggleTalk(Fragment fragment) {
        if (!menuShown) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                return;
            }
        }
        boolean tempResult;
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (tutkCamera != null && tutkCamera.isChannelConnected(0)) {
                    if (talking) {
                        voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                        tutkCamera.stopSpeaking(0);
                        talking = false;
                        if (soundOn) {
                            tutkCamera.startListening(0, true);
                        }
                    } else {
                        voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                        if (soundOn) {
                            tutkCamera.stopListening(0);
                        }
                        tutkCamera.startSpeaking(0);
                        talking = true;
                    }
                }
                break;
            case 1:
                tempResult = ysDeviceInfo != null && (ysDeviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport);
                if (tempResult) {
                    if (talking) {
                        voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                        ysCameraUtils.stopVoiceTalk();
                        talking = false;
                        if (soundOn) {
                            ysCameraUtils.setRealPlaySound(true);
                        }
                    } else {
                        voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                        ysCameraUtils.startVoiceTalk();
                        talking = true;
                    }
                }
                break;
        }
    }

    /**
     * Nothing is sent when the rocker is first touched; commands go out from direction and
     * onFinish.
     */
    @Override
    public void onBegin() {
    }

    /**
     * Receives eight-direction move callbacks as set in initControlPanel. Sub type 0 maps the
     * direction to a code and sends it with the last ptzHorizontal; sub type 1 passes the
     * direction with ptzVertical to the SDK helper.
     */
    @Override
    public void direction(RockerView.Direction direction) {
        if (!menuShown) {
            return;
        }
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (landscapeMonitor != null) {
                    int code = GatherUtil.getDirectionCode(direction);
                    ptzHorizontal = CameraUtils2.sendPtzCommand(code, ptzHorizontal, tutkCamera);
                }
                break;
            case 1:
                ptzVertical = ysCameraUtils.ysPrzOption(direction, ptzVertical);
                break;
        }
    }

    /**
     * When the rocker is released, a center direction is sent through the same path as direction,
     * so the last movement command is followed by a center command.
     */
    @Override
    public void onFinish() {
        if (!menuShown) {
            return;
        }
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (landscapeMonitor != null) {
                    int code = GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER);
                    ptzHorizontal = CameraUtils2.sendPtzCommand(code, ptzHorizontal, tutkCamera);
                }
                break;
            case 1:
                ptzVertical = ysCameraUtils.ysPrzOption(RockerView.Direction.DIRECTION_CENTER, ptzVertical);
                break;
        }
    }

    /**
     * Stores the entered code in DataManager under the device serial, then restarts real play with
     * a new player (the failed one was stopped and cleared).
     */
    @Override
    public void onInputVerifyCode(String code) {
        DataManager.getInstance().setDeviceSerialVerifyCode(ysCameraUtils.mCameraInfo.getDeviceSerial(), code);
        ysCameraUtils.startRealPlay();
    }

    /**
     * Hides an open control panel at once without animation, then stops the stream chosen by
     * editCameraDevInfo's sub type and clears the camera references. It then hides the monitor and
     * lets the view pager scroll again. It dereferences monitorStub, so it must only run after a
     * play has inflated the monitor.
     */
    public void release() {
        if (menuShown) {
            menuShown = false;
            controlStub.setVisibility(View.GONE);
            controlPanel.setVisibility(View.GONE);
            curtainLayout.setVisibility(View.GONE);
        }
        monitorShown = false;
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (tutkCamera != null) {
                    cameraUtils.stopShow(landscapeMonitor, tutkCamera);
                    tutkCamera.unregisterIOTCListener(cameraListener);
                    tutkCamera.SetCameraListener(null);
                    tutkCamera = null;
                }
                if (landscapeMonitor != null) {
                    landscapeMonitor.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.monitor_black_bg));
                }
                break;
            case 1:
                ysSurfaceView.setVisibility(View.GONE);
                if (ysCameraUtils != null) {
                    ysCameraUtils.stopRealPlay();
                }
                ysDeviceInfo = null;
                break;
            default:
                break;
        }
        playing = false;
        monitorStub.setVisibility(View.GONE);
        if (this.viewPager != null) {
            this.viewPager.setScanScroll(true);
        }
    }

    /**
     * Needs the control panel inflated. Hiding clears menuShown and paused at once but leaves the
     * views visible until the 300 ms out-animation ends. Showing makes the views visible when the
     * in-animation starts, and the first time only it anchors the menu guide to settingIv after
     * 600 ms.
     */
    public void toggleMenu() {
        if (menuShown) {
            menuShown = false;

            paused = false;
            controlPanel.startAnimation(AnimationUtil.createOutAnimation(new AnimationListenerImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    controlStub.setVisibility(View.GONE);
                    controlPanel.setVisibility(View.GONE);
                }
            }, 300));
        } else {
            menuShown = true;
            if (SharePrefUtil.getBoolean(activity,
                    "camera_menu_first", true)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity,
                                "camera_menu_first", false);
                        GuideViewUtils.showMenuGuide(activity, settingIv);
                    }
                }, 600);
            }
            controlPanel.startAnimation(AnimationUtil.createInAnimation(new AnimationListenerImp() {
                @Override
                public void onAnimationStart(Animation animation) {
                    controlStub.setVisibility(View.VISIBLE);
                    controlPanel.setVisibility(View.VISIBLE);
                }
            }, 300));
        }
    }

    /**
     * Sets paused before the menu opens, so the pause that follows is treated as this helper's own
     * and the stream is stopped once.
     */
    public void startRecord() {
        if (!menuShown) {
            return;
        }
        paused = true;
        DeviceUtils.showCameraMenu(activity, tutkCamera);
    }

    /**
     * Runs when ysSurfaceView becomes visible. A device status other than 1 shows a not-online
     * toast and nothing plays. Otherwise the helper gets the device and this holder, the shared
     * handler is set up for channel 1 with no camera or monitor, playback starts, the curtain is
     * hidden and playing is set.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("startRealPlay", "surfaceCreated: ");
        if (ysDeviceInfo.getStatus() != 1) {
            ToastUtils.show(activity, R.string.camera_not_online);
        } else {
            ysCameraUtils.setCameraDevinfo(ysDeviceInfo, surfaceHolder);
            app.ui.touch.CameraHandler handler = app.ui.touch.CameraHandler.getInstance(activity.getApplication());
            handler.setup(null, null, 1, loadBar);
            ysCameraUtils.setHandler(handler);
            ysCameraUtils.selectChannelAndPlay(activity);
            ysCameraUtils.setTouchListener(ysSurfaceView);
            curtainLayout.setVisibility(View.GONE);
            playing = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Sub type 1 renders into this surface, so its real play is stopped when the surface goes away
     * while the monitor is shown; the other types need nothing here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (monitorShown) {
            switch (playType) {
                case TUTK_CAMERA:
                    break;
                case YS_CAMERA:
                    ysCameraUtils.stopRealPlay();
                    break;
                case LC_CAMERA:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner handler whose messages run on the constructing thread. It turns background lookup
     * results into view changes, and on success it also publishes the device through
     * GlobalData.currentEZDeviceInfo.
     */
    class CameraHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_RECORD_CHANGE:
                    updateRecordTime();
                    break;
                case YS_RESULT_SUCCESS:
                    EZDeviceInfo info = (EZDeviceInfo) msg.obj;
                    if (cameraDevInfo == null || !cameraDevInfo.mCamUID.equals(info.getDeviceSerial())) {
                        break;
                    }
                    ysDeviceInfo = info;
                    playType = RealPlayType.YS_CAMERA;
                    ysSurfaceView.setVisibility(View.VISIBLE);
                    GlobalData.currentEZDeviceInfo = ysDeviceInfo;
                    break;
                case YS_RESULT_FAILED:
                    ToastUtils.show(activity, R.string.remoteplayback_fail);
                    break;
                default:
                    break;
            }
        }

        /**
         * Message codes for handleMessage; they only need to differ from each other.
         */
        public static final int CMD_RECORD_CHANGE = 200;
        public static final int YS_RESULT_SUCCESS = 1011;
        public static final int YS_RESULT_FAILED = 1012;
    }

    /**
     * waitingResult makes the pause caused by the new activity count as handled here. The current
     * playType ordinal tells the live view which path to use.
     */
    public void openLiveView(Fragment fragment) {
        waitingResult = true;
        Intent intent = new Intent(activity, CameraLiveViewActivity.class);
        intent.putExtra("VIDEO_TYPE", playType.ordinal());
        fragment.startActivityForResult(intent, 1);
    }

    /**
     * Hides only the fullscreen and control buttons, and only after the monitor is shown, since
     * those views do not exist earlier.
     */
    public void hideControls() {
        if (monitorShown) {
            fullscreenIv.setVisibility(View.GONE);
            cameraCtrlButton.setVisibility(View.GONE);
        }
    }

    /**
     * Idempotent through the controlStub null check. It inflates the panel, wires its buttons to
     * the shared click listener and sets the rocker to report eight directions while moving. It
     * leaves the panel hidden until toggleMenu shows it.
     */
    public void initControlPanel() {
        if (controlStub == null) {
            controlStub = (ViewStub) rootView.findViewById(R.id.camera_control_view);
            controlStub.inflate();
            controlPanel = (LinearLayout) rootView.findViewById(R.id.control_panel);

            rockerView = (RockerView) rootView.findViewById(R.id.rockerView);
            voiceButton = (Button) rootView.findViewById(R.id.voiceButton);
            soundButton = (Button) rootView.findViewById(R.id.soundButton);
            settingIv = (ImageView) rootView.findViewById(R.id.setting);
            hideControlIv = (ImageView) rootView.findViewById(R.id.hideControlIv);

            voiceButton.setOnClickListener(clickListener);
            soundButton.setOnClickListener(clickListener);
            settingIv.setOnClickListener(clickListener);
            hideControlIv.setOnClickListener(clickListener);
            rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
            rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
            rootView.findViewById(R.id.showPhotos_head).setOnClickListener(clickListener);
            rootView.findViewById(R.id.takePhotos_head).setOnClickListener(clickListener);
            controlStub.setVisibility(View.GONE);
        }
    }
}
