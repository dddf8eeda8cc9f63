/*
 * Plays a live camera feed full screen and overlays controls on it;
 * GlobalData.editCameraDevInfo.mSubType picks one of two paths. Sub-type 0 takes an IotcCamera by
 * UID, binds it to the shared CameraHandler and renders it into monitor. Sub-type 1 checks a
 * stored EZOpenSDK token, fetches EZDeviceInfo on a background thread and hands it to
 * messageHandler. That handler shows ysSurfaceView, whose surfaceCreated callback starts playback.
 * The speaker, mic, album, snapshot and joystick controls appear on touch and
 * ControlHideController hides them after five seconds. Pausing for any reason other than an
 * activity this screen opened itself, or turning the screen off, finishes the activity, and
 * finish() tears the stream down.
 */
package com.sylarex.newthinker.camera;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.fetch.CameraUtils2;
import app.ui.touch.CameraEventListener;
import app.ui.touch.CameraHandler;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.VerifyCodeInput;
import com.videogo.ui.util.YingShiCameraUtils;

import broadcast.LocalBroadcastHelper;

import iotc.IotcCamera;

/**
 * Implements SurfaceHolder.Callback for the sub-type 1 surface, OnClickListener for the overlay
 * buttons and OnShakeListener for the joystick.
 */
public class CameraLiveViewHDActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, View.OnClickListener, RockerView.OnShakeListener {

    /**
     * playType starts as TUTK_CAMERA and is set to YS_CAMERA when message 1011 arrives; the
     * branching in this class otherwise goes by mSubType.
     */
    private enum RealPlayType {
        TUTK_CAMERA,
        YS_CAMERA,
        LC_CAMERA
    }

    /**
     * speakerOn and micOn mirror the audio toggles so onResume can restore listening and speaking
     * after the stream is resumed.
     */
    private boolean speakerOn = false;
    private boolean micOn = false;
    /**
     * Set true only by startTutkPlay once a camera is found; onPause and onResume do their stream
     * work only while it is true or for sub-type 1.
     */
    private boolean tutkStarted = false;
    /**
     * True while this activity is opening its own detail or album screen, so onPause keeps the
     * activity alive instead of finishing it; onResume clears it.
     */
    private boolean startingDetail = false;

    private RealPlayType playType = RealPlayType.TUTK_CAMERA;
    private CustomAlertDialog.Builder passwordDialog;

    private ControlHideController controlHider;
    private CameraEventListener cameraEventListener;

    private BroadcastReceiver receiver;
    private ScreenReceiver screenReceiver;
    private YingShiCameraUtils ysCameraUtils;
    private CameraUtils cameraUtils;
    private IotcCamera tutkCamera;

    private MonitorExt monitor;
    private ViewStub joystickStub;
    private RockerView joystickView;
    private SurfaceView ysSurfaceView;
    private FrameLayout lechangeContainer;
    private ProgressBar loadBar;
    private LinearLayout controlContainer;
    private LinearLayout topLayout;
    private ImageView exitFullScreenBtn, volumnBtn, micBtn, albumnBtn, shotBtn;
    private CommonToolbar toolbar;

    private SurfaceHolder surfaceHolder;
    private EZDeviceInfo ezDeviceInfo;

    /**
     * Each PTZ helper returns a state that is stored here and passed back on the next call, so
     * every joystick event is judged against the previous one.
     */
    private int tutkPtzState;
    private int ysPtzState;

    /**
     * Runs on the main thread and receives the result of the startYsPlay background lookup: 1011
     * when device info was found, 1012 when the lookup returned null.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1011: {
                    Log.e("CameraLiveViewHDA", "handleMessage: MSG_GET_EZ_DEVICE_INO_SUCCESS");
                    playType = RealPlayType.YS_CAMERA;
                    if (ezDeviceInfo == null) {
                        ToastUtils.show(CameraLiveViewHDActivity.this, R.string.remoteplayback_fail);
                    } else {
                        GlobalData.currentEZDeviceInfo = ezDeviceInfo;
                        // A status other than 1 is treated as offline. Making the surface visible
                        // creates it, which fires surfaceCreated, and that is where playback
                        // actually starts.
                        if (ezDeviceInfo.getStatus() != 1) {
                            ToastUtils.show(CameraLiveViewHDActivity.this, R.string.camera_not_online);
                        } else {
                            ysSurfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
                case 1012: {
                    ToastUtils.show(CameraLiveViewHDActivity.this, R.string.remoteplayback_fail);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full screen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_liveview_hd_layout);
        controlHider = new ControlHideController();
        cameraUtils = CameraUtils.getInstance(getApplication());
        ysCameraUtils = YingShiCameraUtils.getInstance(getApplication());
        // Screen on/off broadcasts go through a normal Context registration, which onDestroy
        // undoes with unregisterReceiver.
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, intentFilter);
        // The WRONG_PASSWORD action arrives through LocalBroadcastHelper rather than the system,
        // so it uses a separate receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WRONG_PASSWORD");
        setBroadcastRegister(filter);
        // initView must run before initData, because starting playback uses loadBar, monitor and
        // the surface callback that initView sets up.
        initView();
        initData();
    }

    /**
     * Turning the screen off finishes the activity, which stops whichever stream is running;
     * turning it on only logs.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("CameraLiveViewHDA", "onReceive: " + intent.getAction());
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SCREEN_OFF:
                    Log.e("CameraLiveViewHDA", "onMyReceive: 锁屏");
                    finish();
                    break;
                case Intent.ACTION_SCREEN_ON:
                    Log.e("CameraLiveViewHDA", "onMyReceive: 亮屏");
                    break;
            }
        }
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister the same instance.
     */
    public void setBroadcastRegister(IntentFilter intentFilter) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("CameraLiveViewHDA", "onReceive: " + intent.getAction());
                switch (intent.getAction()) {
                    case "WRONG_PASSWORD":
                        showPasswordDialog(CameraLiveViewHDActivity.this);
                        break;
                    default:
                        break;
                }
            }
        };
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * For sub-type 0 it shows an input dialog. A non-empty entry is set on the camera, which is
     * disconnected and reconnected so the new password takes effect. The entry is then stored in
     * editCameraDevInfo and pushed through roomDeviceSetUpdate for the current home. For sub-type
     * 1 it prefills the code saved for the device serial, clears the cached verify code and asks
     * for a new one.
     */
    private void showPasswordDialog(Context context) {
        switch (GlobalData.editCameraDevInfo.mSubType){
            case 0:
                passwordDialog = DialogUtils.createAlertDialog(context, R.string.text_wrong_pass,
                        DialogType.InputDialog, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // passwordDialog is the builder returned by createAlertDialog,
                                // read back here to get the typed text.
                                String password = passwordDialog.getEditString();
                                if (TextUtils.isEmpty(password)) {
                                    ToastUtils.show(context, R.string.camera_password_is_null);
                                } else {
                                    tutkCamera.setPassword(password);
                                    tutkCamera.disconnect();
                                    cameraUtils.connect(tutkCamera);
                                    GlobalData.editCameraDevInfo.mCamPwd = password;
                                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo);
                                    // The base onClick runs only on the accepted path; an empty
                                    // entry shows a toast and skips it.
                                    super.onClick(dialog, which);
                                }
                            }

                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case 1:
                String password = SharePrefUtil.getString(
                        context, ysCameraUtils.mCameraInfo.getDeviceSerial(), "");
                // The cached code is cleared before prompting, and the listener below sets the new
                // one.
                DataManager.getInstance().setDeviceSerialVerifyCode(
                        ysCameraUtils.mCameraInfo.getDeviceSerial(), null);
                VerifyCodeInput.VerifyCodeInputDialog(context, password,
                        ysCameraUtils.mCameraInfo.getDeviceSerial(),
                        new VerifyCodeInput.VerifyCodeInputListener() {
                            @Override
                            public void onInputVerifyCode(String newpass) {
                                DataManager.getInstance().setDeviceSerialVerifyCode(
                                        ysCameraUtils.mCameraInfo.getDeviceSerial(), newpass);
                                // Real play restarts with a new player (the failed one was
                                // stopped and cleared).
                                ysCameraUtils.startRealPlay();
                            }
                        }).show();
                break;
                default:
                    break;
        }

    }

    /**
     * Dispatches on mSubType; any value other than 0 or 1 starts no playback.
     */
    private void initData() {
        Log.e("CameraLiveViewHDA", "initData: GlobalData.editCameraDevInfo.mSubType = " + GlobalData.editCameraDevInfo.mSubType);
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                startTutkPlay();
                break;
            case 1:
                startYsPlay();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        topLayout = findViewById(R.id.topLayout);
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        if (GlobalData.editHost != null) {
            toolbar.setMainTitle(GlobalData.editHost.mName);
        }
        // startingDetail is set before the detail activity (request code 10) starts, so the
        // onPause that follows does not finish this screen.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startingDetail = true;
                startActivityForResult(new Intent(CameraLiveViewHDActivity.this, CameraDetailActivity.class), 10);
            }
        });
        monitor = findViewById(R.id.landscape_monitor);
        ysSurfaceView = findViewById(R.id.ying_shi_moniter);
        lechangeContainer = findViewById(R.id.lechange_moniter);
        loadBar = findViewById(R.id.load_bar);
        controlContainer = findViewById(R.id.control_container);
        exitFullScreenBtn = findViewById(R.id.exit_full_screen_btn);
        volumnBtn = findViewById(R.id.volumn_btn);
        micBtn = findViewById(R.id.mic_btn);
        albumnBtn = findViewById(R.id.albumn_btn);
        shotBtn = findViewById(R.id.shot_btn);
        surfaceHolder = ysSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        exitFullScreenBtn.setOnClickListener(this);
        volumnBtn.setOnClickListener(this);
        micBtn.setOnClickListener(this);
        albumnBtn.setOnClickListener(this);
        shotBtn.setOnClickListener(this);
        // Any touch on the video shows the overlay; returning false leaves the event to the
        // monitor's own handling.
        monitor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlHider.showControls();
                return false;
            }
        });
    }

    @Override
    public void onBegin() {
    }

    /**
     * Each joystick move restarts the hide timer so the overlay stays up while steering. The
     * direction then goes to the PTZ helper for the current sub-type, whose returned state is kept
     * for the next call.
     */
    @Override
    public void direction(RockerView.Direction direction) {
        Log.e("CameraLiveViewHDA", "direction:  = " + direction.name());
        controlHider.restartHideTimer();
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    tutkPtzState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(direction),
                            tutkPtzState, tutkCamera);
                }
                break;
            case 1:
                ysPtzState = ysCameraUtils.ysPrzOption(direction, ysPtzState);
                break;
        }
    }

    /**
     * When the joystick is released, DIRECTION_CENTER is sent through the same helpers, and the
     * stored state is updated in the same way.
     */
    @Override
    public void onFinish() {
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    tutkPtzState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER),
                            tutkPtzState, tutkCamera);
                }
                break;
            case 1:
                ysPtzState = ysCameraUtils.ysPrzOption(RockerView.Direction.DIRECTION_CENTER, ysPtzState);
                break;
        }
    }

    /**
     * The joystick ViewStub is inflated lazily on first use. joystickStub is assigned before
     * inflate, so a non-null field marks the stub as already inflated and keeps callers from
     * inflating it twice. DIRECTION_8 makes the view report eight directions, and MOVE mode
     * reports while the finger moves.
     */
    private void initJoystick() {
        joystickStub = findViewById(R.id.joystick_view);
        joystickStub.inflate();
        joystickView = findViewById(R.id.rockerView);
        joystickView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        joystickView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
    }

    /**
     * Unless this screen opened another one itself, pausing sets result 2 and finishes. Otherwise,
     * for a started stream, it hides the overlay and its timer and pauses rather than stops the
     * feed, so onResume can restart it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!startingDetail) {
            setResult(2);
            finish();
            return;
        }
        if (tutkStarted || GlobalData.editCameraDevInfo.mSubType == 1) {
            controlContainer.setVisibility(View.GONE);
            controlHider.stopHideTimer();
            switch (GlobalData.editCameraDevInfo.mSubType) {
                case 0:
                    cameraUtils.pauseShow(monitor, tutkCamera);
                    break;
                case 1:
                    ysCameraUtils.stopRealPlay();
                    break;

            }
        }
    }

    /**
     * The overlay is hidden on every resume. For sub-type 0 the IOTC listener is registered again
     * and the feed restarted, and listening or speaking is restored from the two flags. For
     * sub-type 1, an offline device stops play and shows a toast; otherwise play restarts only
     * once device info has arrived.
     */
    @Override
    protected void onResume() {
        super.onResume();
        topLayout.setVisibility(View.GONE);
        controlContainer.setVisibility(View.GONE);
        startingDetail = false;
        if (tutkStarted || GlobalData.editCameraDevInfo.mSubType == 1) {
            switch (GlobalData.editCameraDevInfo.mSubType) {
                case 0:
                    if (tutkCamera != null) {
                        tutkCamera.registerIOTCListener(cameraEventListener);
                        cameraUtils.startShow(monitor, tutkCamera);
                        if (speakerOn) {
                            tutkCamera.startListening(0, true);
                        }
                        if (micOn) {
                            tutkCamera.startSpeaking(0);
                        }
                    }
                    break;
                case 1:
                    if (ezDeviceInfo != null && ezDeviceInfo.getStatus() != 1) {
                        ysCameraUtils.stopRealPlay();
                        ToastUtils.showMessage(this, getString(R.string.realplay_fail_device_not_exist));
                    } else {
                        if (ezDeviceInfo != null) {
                            ysCameraUtils.startRealPlay();
                            ysSurfaceView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Both receivers registered in onCreate are removed; receiver is checked because
     * setBroadcastRegister is what assigns it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
        }
    }

    /**
     * Every exit path runs through here: the exit button, onPause and the screen-off receiver. So
     * the stream teardown sits in finish rather than onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        Log.e("CameraLiveViewHDA", "finish: ------------------------>");
        if (GlobalData.editCameraDevInfo.mSubType == 0) {
            stopTutkPlay();
        }
        if (GlobalData.editCameraDevInfo.mSubType == 1) {
            ysSurfaceView.setVisibility(View.GONE);
            ysCameraUtils.stopRealPlay();
        }
        int mSubType = GlobalData.editCameraDevInfo.mSubType;
        // Releases the shared CameraHandler, then drops pending 1011/1012 messages so a late
        // lookup result cannot touch views after finishing.
        CameraHandler.getInstance(getApplication()).clear();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the feed before the listeners are detached, then nulls tutkCamera so a repeated call
     * does nothing. The black background replaces the last frame left on the monitor.
     */
    private void stopTutkPlay() {
        if (tutkCamera != null) {
            cameraUtils.stopShow(monitor, tutkCamera);
            tutkCamera.unregisterIOTCListener(cameraEventListener);
            tutkCamera.SetCameraListener(null);
            tutkCamera = null;
            monitor.setBackgroundDrawable(getResources().getDrawable(R.drawable.monitor_black_bg));
        }
    }

    /**
     * The speaker cannot be toggled while the mic is on, which shows a toast instead. Turning the
     * mic on stops listening, and turning it off resumes listening if speakerOn is still set.
     * Sub-type 0 acts only while channel 0 is connected; sub-type 1 uses the mic only if the
     * device reports talkback support. Each button restarts the hide timer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit_full_screen_btn:
                this.finish();
                break;
            case R.id.volumn_btn:
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (micOn) {
                            ToastUtils.show(this, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (tutkCamera != null && tutkCamera.isChannelConnected(0)) {
                                if (speakerOn) {
                                    volumnBtn.setImageResource(R.drawable.camera_speaker_off_normal);
                                    tutkCamera.stopListening(0);
                                    speakerOn = false;
                                } else {
                                    volumnBtn.setImageResource(R.drawable.camera_speaker_on_normal);
                                    // Speaking is stopped before listening starts, because the two
                                    // are kept exclusive.
                                    tutkCamera.stopSpeaking(0);
                                    tutkCamera.startListening(0, true);
                                    speakerOn = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        if (micOn) {
                            ToastUtils.show(this, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (speakerOn) {
                                volumnBtn.setImageResource(R.drawable.camera_speaker_off_normal);
                                ysCameraUtils.setRealPlaySound(false);
                                speakerOn = false;
                            } else {
                                volumnBtn.setImageResource(R.drawable.camera_speaker_on_normal);
                                ysCameraUtils.setRealPlaySound(true);
                                speakerOn = true;
                            }
                        }
                        break;
                }
                controlHider.restartHideTimer();
                break;
            case R.id.mic_btn:
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (tutkCamera != null && tutkCamera.isChannelConnected(0)) {
                            if (micOn) {
                                micBtn.setImageResource(R.drawable.camera_mic_off_normal);
                                tutkCamera.stopSpeaking(0);
                                micOn = false;
                                if (speakerOn) {
                                    tutkCamera.startListening(0, true);
                                }
                            } else {
                                micBtn.setImageResource(R.drawable.camera_mic_off_select);
                                tutkCamera.stopListening(0);
                                tutkCamera.startSpeaking(0);
                                micOn = true;
                            }
                        }
                        break;
                    case 1:
                        if (ezDeviceInfo != null && ezDeviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                            if (micOn) {
                                micBtn.setImageResource(R.drawable.camera_mic_off_normal);
                                ysCameraUtils.stopVoiceTalk();
                                micOn = false;
                                if (speakerOn) {
                                    ysCameraUtils.setRealPlaySound(true);
                                }
                            } else {
                                micBtn.setImageResource(R.drawable.camera_mic_off_select);
                                ysCameraUtils.startVoiceTalk();
                                micOn = true;
                            }
                        }
                        break;
                }
                controlHider.restartHideTimer();
                break;
            case R.id.albumn_btn:
                // startingDetail is set so the album activity's launch does not make onPause
                // finish this screen.
                startingDetail = true;
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                    case 1:
                    case 2:
                        openAlbum();
                        break;
                }
                controlHider.restartHideTimer();
                break;
            case R.id.shot_btn:
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (tutkCamera != null) {
                            CameraUtils2.takeSnapshot(tutkCamera, this);
                        }
                        break;
                    case 1:
                        ysCameraUtils.onCapturePicBtnClick(this);
                        break;
                }
                controlHider.restartHideTimer();
                break;
        }
    }

    /**
     * Only request code 1 with the first result equal to 0, the granted value, opens the album.
     * Any other request code or result shows the permission tip.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[]
            permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == 0) {
            //用户同意权限,执行我们的操作
            CameraUtils.openAlbum(GlobalData.editCameraDevInfo.mCamUID, this);
        } else {//用户拒绝权限
            ToastUtils.show(this, R.string.text_set_permission_tip);
        }
    }

    private void openAlbum() {
        CameraUtils.openAlbum(GlobalData.editCameraDevInfo.mCamUID, this);
    }

    /**
     * Looks the camera up by UID and binds it, with the monitor and loadBar, to the shared
     * CameraHandler, passing 0 here where surfaceCreated passes 1. One CameraEventListener
     * wrapping that handler is used as both IOTC and camera listener. An already connected session
     * hides the loader and shows the feed at once; otherwise it connects first. A missing camera
     * shows a toast and leaves tutkStarted false.
     */
    private void startTutkPlay() {
        loadBar.setVisibility(View.VISIBLE);
        monitor.setVisibility(View.VISIBLE);
        tutkCamera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);
        if (tutkCamera != null) {
            CameraHandler cameraHandler = CameraHandler.getInstance(getApplication());
            cameraHandler.setup(tutkCamera, monitor, 0, loadBar);
            cameraHandler.setNeedLoading(true);
            cameraEventListener = new CameraEventListener(cameraHandler);
            cameraUtils.setHandler(cameraHandler);
            tutkCamera.registerIOTCListener(cameraEventListener);
            tutkCamera.SetCameraListener(cameraEventListener);
            if (tutkCamera.isSessionConnected()) {
                loadBar.setVisibility(View.GONE);
                cameraUtils.startShow(monitor, tutkCamera);
            } else {
                cameraUtils.connect(tutkCamera);
            }
            tutkStarted = true;
        } else {
            ToastUtils.show(this, R.string.realplay_play_fail);
        }

    }

    /**
     * Shows the loader, stops if the token check fails, and runs the device lookup off the main
     * thread. The result reaches the UI only through messageHandler.
     */
    private void startYsPlay() {
        loadBar.setVisibility(View.VISIBLE);
        if (!checkYsTokenValid()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ezDeviceInfo = DeviceUtils.findEzDeviceBySerial(GlobalData.editCameraDevInfo.mCamUID);
                if (ezDeviceInfo == null) {
                    messageHandler.sendEmptyMessage(1012);
                } else {
                    messageHandler.sendEmptyMessage(1011);
                }
            }
        }).start();
    }

    /**
     * The token counts as valid only while the time since the saved time is less than the stored
     * duration. For example, saved at T with a duration of 7,200,000 ms, a check at T+3,600,000
     * passes and one at T+7,300,000 fails. With no stored values the duration is 0, so the elapsed
     * time is never less than it and a timeout toast shows.
     */
    private boolean checkYsTokenValid() {
        boolean isValid = false;
        EZAccessToken ysToken = EZOpenSDK.getInstance().getEZAccessToken();
        if (ysToken == null) {
            ToastUtils.show(this, R.string.text_yinshi_check_login);
        } else {
            // token在有效期内才可播放
            long effectDuration = SharePrefUtil.getLong(this, "YS_TOKEN_EFFECT_DURATION", 0L);
            long saveTime = SharePrefUtil.getLong(this, "YS_TOKEN_SAVE_TIME", 0L);
            if ((System.currentTimeMillis() - saveTime) < effectDuration) {
                isValid = true;
            } else {
                ToastUtils.show(this, R.string.text_yinshi_login_timeout);
            }
        }
        return isValid;
    }

    /**
     * Makes sure the surface is painted black only the first time it is created.
     */
    private boolean firstSurface = true;

    /**
     * Called when ysSurfaceView becomes visible, and again whenever the surface is recreated. It
     * paints the first surface black, then checks that the device is online before handing the
     * device info and holder to ysCameraUtils. It binds the shared handler with no camera or
     * monitor and mode 1, then selects the channel and starts play.
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceHolder = holder;
        if (firstSurface) {
            firstSurface = false;
            final Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            holder.unlockCanvasAndPost(canvas);
        }
        if (ezDeviceInfo.getStatus() != 1) {
            ToastUtils.show(this, R.string.camera_not_online);
        } else {
            ysCameraUtils.setCameraDevinfo(ezDeviceInfo, surfaceHolder);
            CameraHandler cameraHandler = CameraHandler.getInstance(getApplication());
            cameraHandler.setup(null, null, 1, loadBar);
            ysCameraUtils.setHandler(cameraHandler);
            ysCameraUtils.selectChannelAndPlay(this);
        }
    }


    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        Log.e("CameraLiveViewHDA", "surfaceDestroyed: ------------------------>");
    }

    /**
     * Touches that reach the activity without being consumed by a child view also bring the
     * overlay back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controlHider.showControls();
        return super.onTouchEvent(event);
    }

    /**
     * Every show and hide goes through one main-thread handler. Each interaction cancels the
     * pending hide and schedules a new one 5000 ms later, so only the last interaction counts. A
     * tap at 0 s hides the overlay at 5 s, but a joystick move at 3 s pushes that to 8 s.
     */
    public class ControlHideController {
        private HideHandler hideHandler = new HideHandler();

        public void restartHideTimer() {
            hideHandler.removeCallbacks(hideRunnable);
            hideHandler.postDelayed(hideRunnable, 5 * 1000);
        }

        /**
         * Shows the button bar, the top bar and the joystick, inflating the joystick on first use.
         */
        public void showControls() {
            hideHandler.removeCallbacks(hideRunnable);
            controlContainer.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            if (joystickStub == null) {
                initJoystick();
            }
            joystickView.setVisibility(View.VISIBLE);
            hideHandler.postDelayed(hideRunnable, 5 * 1000);
        }

        public void stopHideTimer() {
            hideHandler.removeCallbacks(hideRunnable);
        }

        /**
         * Posts message 1 to the same handler rather than hiding the views directly, so the hiding
         * runs in handleMessage.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                hideHandler.obtainMessage(1).sendToTarget();
            }
        };

        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    controlContainer.setVisibility(View.GONE);
                    // Inflates the joystick if hiding happens before any show, so joystickView is
                    // never null here.
                    if (joystickStub == null) {
                        initJoystick();
                    }
                    joystickView.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
