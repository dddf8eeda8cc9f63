/*
 * Shows live video from one of two camera backends, chosen by the integer subType passed in the
 * launching intent. Type 0 drives an IotcCamera through CameraUtils and a shared CameraHandler
 * into the MonitorExt view, and type 1 plays an EZOpenSDK device into a SurfaceView through
 * YingShiCameraUtils. initView reads the extras and calls startPlay. For type 1, startPlay looks
 * the device up on a worker thread and reports back through PlayHandler, and playback begins only
 * once the surface exists. The talkOn and soundOn flags are shared by both backends and keep
 * intercom and listening from running together, and onPause tears down whichever backend was used.
 */
package com.sylarex.newthinker.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.YingShiCameraUtils;

import app.ui.touch.CameraEventListener;
import app.ui.touch.CameraHandler;
import iotc.IotcCamera;

import java.util.List;

public class TutkCameraPalyActivity extends BaseActivity implements RockerView.OnShakeListener, SurfaceHolder.Callback {

    private RockerView rockerView;
    private Button voiceButton, soundButton;
    private ImageView settingButton;

    /***初始化海康威视摄像机***/
    private SurfaceView monitorSurface;
    private YingShiCameraUtils yingShiCameraUtils;
    private EZDeviceInfo devInfo;
    private SurfaceHolder surfaceHolder;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
     * thread, so the lookup thread's messages are handled where views may be touched.
     */
    private PlayHandler handler = new PlayHandler();

    /**
     * Stays null until startPlay runs the type 0 path, which is why onClick checks it before every
     * IotcCamera call.
     */
    private IotcCamera camera = null;
    private ProgressBar loadBar;

    // 监控画面
    private MonitorExt monitor;
    private String camUid, camName, camAccount, camPassword;

    /**
     * 0 selects the IotcCamera path and 1 the EZOpenSDK path; any other value starts nothing, and
     * onPause and onClick then do nothing for it.
     */
    private int subType;

    private CameraUtils cameraUtils;
    private CameraEventListener iotcListener;

    // 声音和监听开关
    private boolean soundOn = false;
    /**
     * Both flags start off and are only changed by onClick, so the button backgrounds and the
     * flags stay in step.
     */
    private boolean talkOn = false;

    // Set when onPause detached the type 0 monitor, so onResume attaches it again.
    private boolean monitorDetached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_control_play_view);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (subType) {
            case 0:
                // This only detaches the monitor from the camera; no disconnect call is made here.
                cameraUtils.detachMonitor(monitor, camera);
                monitorDetached = true;
                break;
            case 1:
                // not set when the token check in startPlay failed
                if (yingShiCameraUtils != null) {
                    yingShiCameraUtils.stopRealPlay();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("TutkCameraPalyActivity", " onResume");
        if (subType == 0 && monitorDetached && cameraUtils != null && camera != null) {
            cameraUtils.attachMonitor(monitor, camera);
            monitorDetached = false;
        }
    }

    @Override
    public void initView() {
        findViewById(R.id.hideControlIv).setVisibility(View.GONE);

        rockerView = (RockerView) findViewById(R.id.rockerView);
        voiceButton = (Button) findViewById(R.id.voiceButton);
        soundButton = (Button) findViewById(R.id.soundButton);
        settingButton = (ImageView) findViewById(R.id.setting);

        loadBar = (ProgressBar) findViewById(R.id.load_bar);
        monitor = findViewById(R.id.landscape_monitor);
        monitorSurface = (SurfaceView) findViewById(R.id.ying_shi_moniter);
        loadBar.setVisibility(View.VISIBLE);

        voiceButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        findViewById(R.id.showPhotos_head).setOnClickListener(this);
        findViewById(R.id.takePhotos_head).setOnClickListener(this);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
        // The launching intent must carry these extras, because a null bundle would throw on the
        // next line.
        Bundle data = getIntent().getExtras();
        camUid = data.getString("mCamUid");
        camName = data.getString("mName");
        camAccount = data.getString("mCamAcc");
        camPassword = data.getString("mCamPwd");
        // getInt returns 0 when the key is missing, so an intent without mSubType falls into the
        // IotcCamera path.
        subType = data.getInt("mSubType");

        startPlay();
    }

    private void startPlay() {
        switch (subType) {
            case 0:
                List<IotcCamera> cams = GlobalData.cameras;
                if (cams != null && cams.size() > 0) {
                    // The loop has no break, so if several shared cameras share the uid the last
                    // one wins. Reusing a GlobalData instance lets an already open session be
                    // picked up below.
                    for (IotcCamera c : GlobalData.cameras) {
                        if (c.uid.equals(camUid)) {
                            camera = c;
                        }
                    }
                }
                // Fallback for a uid not in the shared list. The new camera gets the name and
                // credentials from the intent and is not added to GlobalData.cameras.
                if (camera == null) {
                    camera = new IotcCamera(camName, camUid, camAccount, camPassword);
                }

                monitor.setVisibility(View.VISIBLE);
                monitor.setFixXY(true);
                monitor.enableDither(camera.mEnableDither);
                cameraUtils = CameraUtils.getInstance(getApplication());
                CameraHandler cameraHandler = CameraHandler.getInstance(getApplication());
                // The singleton handler gets this camera, the monitor, type code 0 and the
                // progress bar. surfaceCreated sets up the same instance again with type 1 for the
                // other backend.
                cameraHandler.setup(camera, monitor, 0, loadBar);
                cameraHandler.setNeedLoading(true);
                iotcListener = new CameraEventListener(cameraHandler);
                cameraUtils.setHandler(cameraHandler);
                // Listeners are registered before connect is called, so events from a connection
                // started below reach the handler.
                camera.registerIOTCListener(iotcListener);
                camera.SetCameraListener(iotcListener);
                // With a live session the picture is attached at once and the spinner hidden.
                // Otherwise a connection is started and the loading bar stays visible.
                if (camera.isSessionConnected()) {
                    loadBar.setVisibility(View.GONE);
                    cameraUtils.attachMonitor(monitor, camera);
                } else {
                    cameraUtils.connect(camera);
                }
                break;
            case 1:
                //yingShiCamera
                surfaceHolder = monitorSurface.getHolder();
                // Playback starts from surfaceCreated, not here. The surface is only made visible
                // by message 1011 once the device lookup succeeds.
                surfaceHolder.addCallback(this);
                //判断token是否过期
                if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
                    ToastUtils.show(context, R.string.text_yinshi_check_login);
                    return;
                } else {
                    long etime = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);
                    long stime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
                    long time = System.currentTimeMillis();
                    // The token counts as expired when the time since it was saved reaches its
                    // stored lifetime. For example, saved at 1,000,000 ms with a lifetime of
                    // 3,600,000 ms, it expires at 4,600,000 ms. If neither preference was ever
                    // stored, both default to 0, so this check always fails and shows the timeout
                    // toast.
                    if ((time - stime) >= etime) {
                        ToastUtils.show(context, R.string.text_yinshi_login_timeout);
                        return;
                    }
                }
                yingShiCameraUtils = YingShiCameraUtils.getInstance(getApplication());
                // The device lookup runs off the main thread and answers with message 1011 when
                // found or 1012 when not. It looks up GlobalData.editCameraDevInfo.mCamUID rather
                // than the camUid from the intent.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // devInfo is written on this worker thread and later read on the main
                        // thread by surfaceCreated and onClick.
                        devInfo = DeviceUtils.findEzDeviceBySerial(GlobalData.editCameraDevInfo.mCamUID);
                        if (devInfo == null) {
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
    public void surfaceCreated(SurfaceHolder holder) {
        // A status other than 1 is treated as offline: a toast is shown and no playback is
        // started.
        if (devInfo.getStatus() != 1) {
            ToastUtils.show(context, R.string.camera_not_online);
            return;
        }
        yingShiCameraUtils.setCameraDevinfo(devInfo, surfaceHolder);
        CameraHandler cameraHandler = CameraHandler.getInstance(context.getApplication());
        // The EZ path renders through the surface holder given to YingShiCameraUtils, so the
        // handler gets no camera or monitor, only type 1 and the progress bar.
        cameraHandler.setup(null, null, 1, loadBar);
        yingShiCameraUtils.setHandler(cameraHandler);
        yingShiCameraUtils.selectChannelAndPlay(context);
        //设置触摸监听
        yingShiCameraUtils.setTouchListener(monitorSurface);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // onPause also stops EZ playback, so stopRealPlay can run twice when the activity pauses
        // and the surface is then destroyed.
        if (subType == 1) {
            yingShiCameraUtils.stopRealPlay();
        }
    }

    @Override
    public void direction(RockerView.Direction direction) {

    }

    @Override
    public void onBegin() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voiceButton:
                //检测麦克风权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        return;
                    }
                }
                switch (subType) {
                    case 0:
                        if (camera != null) {
                            if (camera.isChannelConnected(0)) {
                                // Starting to talk stops listening first. Stopping talk restores
                                // listening only if soundOn is still true, and soundOn itself is
                                // left untouched so the sound button keeps its state.
                                if (talkOn) {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                                    camera.stopSpeaking(0);
                                    talkOn = false;
                                    if (soundOn) {
                                        camera.startListening(0, true);
                                    }
                                } else {
                                    voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                                    camera.stopListening(0);
                                    camera.startSpeaking(0);
                                    talkOn = true;
                                }
                            }
                        }
                        break;
                    case 1:
                        //yingshiVoiceButton
                        if (devInfo == null || devInfo.isSupportTalk() == EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                            return;
                        }
                        if (talkOn) {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_mic_selector);
                            yingShiCameraUtils.stopVoiceTalk();
                            talkOn = false;
                            if (soundOn) {
                                yingShiCameraUtils.setRealPlaySound(true);
                            }
                        } else {
                            voiceButton.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                            yingShiCameraUtils.startVoiceTalk();
                            talkOn = true;
                        }
                        break;
                }
                break;
            case R.id.soundButton:
                switch (subType) {
                    case 0:
                        // While the intercom is on, the sound toggle is refused with a toast, so
                        // listening cannot be switched on under speaking.
                        if (talkOn) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (camera != null) {
                                if (camera.isChannelConnected(0)) {
                                    if (soundOn) {
                                        soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                        camera.stopListening(0);
                                        soundOn = false;
                                    } else {
                                        soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                        // Any speaking session on channel 0 is stopped before
                                        // listening starts.
                                        camera.stopSpeaking(0);
                                        camera.startListening(0, true);
                                        soundOn = true;
                                    }
                                }
                            }
                        }
                        break;
                    case 1:
                        //yingshiMusicButton
                        if (talkOn) {
                            ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
                        } else if (yingShiCameraUtils != null) {
                            if (soundOn) {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice_selector);
                                yingShiCameraUtils.setRealPlaySound(false);
                                soundOn = false;
                            } else {
                                soundButton.setBackgroundResource(R.drawable.home_camera_voice);
                                yingShiCameraUtils.setRealPlaySound(true);
                                soundOn = true;
                            }
                        }
                        break;
                }
                break;
            case R.id.takePhotos:
            case R.id.takePhotos_head:
                // The backend for a snapshot is taken from GlobalData.editCameraDevInfo.mSubType,
                // not from this activity's subType field.
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (camera != null) {
                            CameraUtils.getInstance(getApplication()).takePhoto(camera, context);
                        }
                        break;
                    case 1:
                        //yingshiCapture
                        if (yingShiCameraUtils != null) {
                            yingShiCameraUtils.onCapturePicBtnClick(context);
                        }
                        break;
                }
                break;
            case R.id.showPhotos:
            case R.id.showPhotos_head:
                // The monitor is detached from the camera before the photo list is opened.
                if (monitor != null) {
                    monitor.deattachCamera();
                }
                CameraUtils.showPhotos(camUid, context);

                break;
        }
    }

    //yingshiHandler
    class PlayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1011 means the EZ device was found and its surface can be shown, which leads to
            // surfaceCreated. 1012 means the lookup returned null.
            switch (msg.what) {
                case 1011:
                    monitorSurface.setVisibility(View.VISIBLE);
                    break;
                case 1012:
                    ToastUtils.show(context, R.string.remoteplayback_fail);
                    break;
            }
        }
    }
}
