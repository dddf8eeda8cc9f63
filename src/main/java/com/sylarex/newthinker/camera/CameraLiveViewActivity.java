/*
 * Shows a full-screen live view of the camera held in GlobalData.editCameraDevInfo, choosing the
 * stream by mSubType. Subtype 0 drives an IotcCamera into the MonitorExt view through CameraUtils
 * and LiveCameraHandler. Subtype 1 plays an EZDeviceInfo device through CameraLiveUtil on a
 * SurfaceView, and playback starts from surfaceCreated. Buttons toggle speaker, mic, snapshot and
 * album, and the joystick sends direction commands; ControlsHider hides the controls 5 seconds
 * after the last interaction. The flags speakerOn, micOn, connected and reattachPending are shared
 * by the click handlers and by onPause/onResume, which tear the stream down and restore it only
 * around a trip to the album.
 */
package com.sylarex.newthinker.camera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZDeviceInfo;

import app.camera.LiveCameraHandler;
import app.fetch.CameraUtils2;
import app.ui.touch.CameraHandler;
import camera.CameraLiveUtil;
import iotc.IotcCamera;

public class CameraLiveViewActivity extends AppCompatActivity
        implements SurfaceHolder.Callback, View.OnClickListener, IRegisterIOTCListener, RockerView.OnShakeListener {

    private final static String TAG = "CameraLiveViewActivity";
    /**
     * Message code sent to cameraViewHelper from receiveFrameInfo whenever a frame report has a
     * positive field.
     */
    private static final int MSG_FRAME_RECEIVED = 99;

    private SurfaceView surfaceView;
    /**
     * Video target for subtype 0; subtype 1 renders into surfaceView instead.
     */
    private MonitorExt monitor;
    private FrameLayout monitorContainer;
    private ProgressBar loadBar;
    private LinearLayout controlContainer;
    private ImageView closeBtn, exitFullScreenBtn, volumnBtn, micBtn, albumnBtn, shotBtn;
    /**
     * Null until initJoystickView runs, so ControlsHider also uses it as the "joystick already
     * inflated" flag.
     */
    private ViewStub joystickView;

    private SurfaceHolder surfaceHolder;

    /**
     * Created in onCreate for every subtype, so finish and onClick can call it without a null
     * check even when subtype 1 is not in use.
     */
    private CameraLiveUtil ezvizHelper;
    private IotcCamera iotcCamera;
    private CameraUtils cameraUtils;
    /**
     * Shared by both paths: it gets frame messages and the delayed surface reveal, and it is
     * linked to whichever player is active.
     */
    private LiveCameraHandler cameraViewHelper;

    /**
     * Threaded through every direction call: the value returned by one command is passed into the
     * next one.
     */
    private int directionState;
    private int ezvizDirectionState;

    /**
     * speakerOn and micOn mirror the button images, are never both turned on by the buttons, and
     * are replayed in onResume.
     */
    private boolean speakerOn = false;
    private boolean micOn = false;
    /**
     * True once a stream has been set up (initIotcCamera with a camera found, or surfaceCreated);
     * while false, onPause and onResume leave the stream alone.
     */
    private boolean connected = false;
    /**
     * Set only by the album button, so onPause tears the stream down and onResume rebuilds it only
     * around a trip to the album.
     */
    private boolean reattachPending = false;

    /**
     * Set only by initEzvizCamera; it stays null for subtype 0, and surfaceCreated binds whatever
     * value it holds.
     */
    private EZDeviceInfo deviceInfo;
    private ScreenReceiver screenReceiver;

    private RockerView rockerView;
    private ControlsHider controlsHider;

    /**
     * Inflates the stub once and routes joystick moves in 8 directions to direction() and release
     * to onFinish(); it is called lazily by ControlsHider, never from onCreate.
     */
    private void initJoystickView() {
        joystickView = (ViewStub) findViewById(R.id.joystick_view);
        joystickView.inflate();
        rockerView = (RockerView) findViewById(R.id.rockerView);
        rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
        rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
    }

    /**
     * Looks the camera up by UID, then wires cameraViewHelper and cameraUtils to each other and
     * registers this activity for IOTC callbacks. A live session is attached at once and the
     * loading bar is hidden; otherwise connect() is called and the bar stays up. If no camera
     * matches, only a toast is shown and connected stays false, so pause and resume do nothing.
     */
    private void initIotcCamera() {
        monitor.setVisibility(View.VISIBLE);
        iotcCamera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);
        if (iotcCamera != null) {
            cameraViewHelper.setup(iotcCamera, monitor, 0, loadBar);
            cameraViewHelper.setCameraUtils(cameraUtils);
            cameraUtils.setHandler(cameraViewHelper);
            iotcCamera.registerIOTCListener(this);
            if (iotcCamera.isSessionConnected()) {
                loadBar.setVisibility(View.GONE);
                cameraUtils.attachMonitor(monitor, iotcCamera);
            } else {
                cameraUtils.connect(iotcCamera);
            }
            connected = true;
        } else {
            ToastUtils.show(this, R.string.realplay_play_fail);
        }
    }

    /**
     * Playback is not started here: the device must be present with status 1, and then the surface
     * is shown 500 ms later, which leads to surfaceCreated binding deviceInfo and starting
     * playback.
     */
    private void initEzvizCamera() {
        deviceInfo = GlobalData.currentEZDeviceInfo;
        if (deviceInfo == null) {
            ToastUtils.show(this, R.string.remoteplayback_fail);
            return;
        }
        if (deviceInfo.getStatus() != 1) {
            ToastUtils.show(this, R.string.camera_not_online);
            return;
        }
        cameraViewHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }, 500);
    }


    /**
     * Only subtypes 0 and 1 set up a stream; any other value leaves connected false and nothing
     * playing.
     */
    private void initData() {
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                initIotcCamera();
                break;
            case 1:
                initEzvizCamera();
                break;
            default:
                break;
        }
    }

    /**
     * The surface callback is registered here, before initData, so the delayed reveal in
     * initEzvizCamera reaches surfaceCreated.
     */
    private void initView() {
        monitor = (MonitorExt) findViewById(R.id.landscape_monitor);
        surfaceView = (SurfaceView) findViewById(R.id.ying_shi_moniter);
        monitorContainer = (FrameLayout) findViewById(R.id.lechange_moniter);
        loadBar = (ProgressBar) findViewById(R.id.load_bar);
        controlContainer = (LinearLayout) findViewById(R.id.control_container);
        closeBtn = (ImageView) findViewById(R.id.close_btn);
        exitFullScreenBtn = (ImageView) findViewById(R.id.exit_full_screen_btn);
        volumnBtn = (ImageView) findViewById(R.id.volumn_btn);
        micBtn = (ImageView) findViewById(R.id.mic_btn);
        albumnBtn = (ImageView) findViewById(R.id.albumn_btn);
        shotBtn = (ImageView) findViewById(R.id.shot_btn);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        closeBtn.setOnClickListener(this);
        exitFullScreenBtn.setOnClickListener(this);
        volumnBtn.setOnClickListener(this);
        micBtn.setOnClickListener(this);
        albumnBtn.setOnClickListener(this);
        shotBtn.setOnClickListener(this);
        // Returning false leaves the touch unconsumed, so a touch on the video both reveals the
        // controls and still reaches other handlers.
        monitor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                controlsHider.showControls();
                return false;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is measured without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_liveview_layout);
        // The helpers are built before initView and initData because both use them at once.
        cameraViewHelper = new LiveCameraHandler(this);
        controlsHider = new ControlsHider();
        cameraUtils = CameraUtils.getInstance(getApplication());
        ezvizHelper = new CameraLiveUtil(getApplication());
        screenReceiver = new ScreenReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // Registered here and unregistered in onDestroy; a screen-off broadcast finishes the
        // activity.
        registerReceiver(screenReceiver, filter);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (iotcCamera != null) {
            iotcCamera.unregisterIOTCListener(this);
        }
        CameraHandler.getInstance(getApplication()).clear();
        unregisterReceiver(screenReceiver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                // close_btn returns result code 2 before finishing, while exit_full_screen_btn
                // finishes without setting a result.
                setResult(2);
                finish();
                break;
            case R.id.exit_full_screen_btn:
                if (GlobalData.editCameraDevInfo.mSubType == 1){
                    surfaceView.setVisibility(View.GONE);
                    ezvizHelper.stopRealPlay();
                }
                finish();
                break;
            // Turning the speaker on is refused while the mic is on. For subtype 0 it also
            // requires channel 0 to be connected, and speaking is stopped before listening starts.
            case R.id.volumn_btn: {
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (micOn) {
                            ToastUtils.show(this, R.string.video_monitor_load_talk_sound_error);
                        } else {
                            if (iotcCamera != null && iotcCamera.isChannelConnected(0)) {
                                if (speakerOn) {
                                    volumnBtn.setImageResource(R.drawable.camera_speaker_off_normal);
                                    iotcCamera.stopListening(0);
                                    speakerOn = false;
                                } else {
                                    volumnBtn.setImageResource(R.drawable.camera_speaker_on_normal);
                                    iotcCamera.stopSpeaking(0);
                                    iotcCamera.startListening(0, true);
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
                                ezvizHelper.setSoundEnabled(false);
                                speakerOn = false;
                            } else {
                                volumnBtn.setImageResource(R.drawable.camera_speaker_on_normal);
                                ezvizHelper.setSoundEnabled(true);
                                speakerOn = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Every press of this button restarts the 5-second auto-hide without showing the
                // controls again.
                controlsHider.resetHideTimer();
                break;
            }
            // Turning the mic on stops listening, then starts speaking on channel 0 (subtype 0) or
            // starts talk (subtype 1). Turning it off resumes sound if speakerOn was set. Subtype
            // 1 requires deviceInfo to report a talk capability other than EZTalkbackNoSupport.
            case R.id.mic_btn: {
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (iotcCamera != null && iotcCamera.isChannelConnected(0)) {
                            if (micOn) {
                                micBtn.setImageResource(R.drawable.camera_mic_off_normal);
                                iotcCamera.stopSpeaking(0);
                                micOn = false;
                                if (speakerOn) {
                                    iotcCamera.startListening(0, true);
                                }
                            } else {
                                micBtn.setImageResource(R.drawable.camera_mic_off_select);
                                iotcCamera.stopListening(0);
                                iotcCamera.startSpeaking(0);
                                micOn = true;
                            }
                        }
                        break;
                    case 1:
                        if (deviceInfo != null && deviceInfo.isSupportTalk() != EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
                            if (micOn) {
                                micBtn.setImageResource(R.drawable.camera_mic_off_normal);
                                ezvizHelper.stopTalk();
                                micOn = false;
                                if (speakerOn) {
                                    ezvizHelper.setSoundEnabled(true);
                                }
                            } else {
                                micBtn.setImageResource(R.drawable.camera_mic_off_select);
                                ezvizHelper.startTalk();
                                micOn = true;
                            }
                        }
                        break;
                    default:
                        break;
                }
                controlsHider.resetHideTimer();
                break;
            }

            // Snapshots use this activity as the context. Subtype 0 silently does nothing when no
            // camera was found.
            case R.id.shot_btn: {
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                        if (iotcCamera != null) {
                            CameraUtils2.takeSnapshot(iotcCamera, this);
                        }
                        break;
                    case 1:
                        ezvizHelper.snapshot(this);
                        break;
                    default:
                        break;
                }
                controlsHider.resetHideTimer();
                break;
            }
            case R.id.albumn_btn: {
                // Set before the album opens, so the onPause that follows detaches the stream and
                // onResume reattaches it on return.
                reattachPending = true;
                switch (GlobalData.editCameraDevInfo.mSubType) {
                    case 0:
                    case 1:
                    case 2:
                        // The album is opened for the UID in GlobalData.editHost, not in
                        // editCameraDevInfo.
                        CameraUtils.openAlbum(GlobalData.editHost.mCamUID, this);
                        break;
                    default:
                        break;
                }
                controlsHider.resetHideTimer();
                break;
            }
            default:
                break;
        }

    }

    /**
     * Each joystick move restarts the hide timer. Subtype 0 maps the direction to a code through
     * GatherUtil and sends it with the previous directionState; subtype 1 passes the direction
     * straight to the helper.
     */
    @Override
    public void direction(RockerView.Direction direction) {
        Log.e(TAG, "direction:  = " + direction.name());
        controlsHider.resetHideTimer();
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    directionState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(direction), directionState, iotcCamera);
                }
                break;
            case 1:
                ezvizDirectionState = ezvizHelper.controlDirection(direction, ezvizDirectionState);
                break;
            default:
                break;
        }
    }

    /**
     * On joystick release, DIRECTION_CENTER is sent through the same path as a move, with the same
     * threading of state.
     */
    @Override
    public void onFinish() {
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                if (monitor != null) {
                    directionState = CameraUtils2.sendPtzCommand(GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), directionState, iotcCamera);
                }
                break;
            case 1:

                ezvizDirectionState = ezvizHelper.controlDirection(RockerView.Direction.DIRECTION_CENTER, ezvizDirectionState);
                break;
            default:
                break;
        }
    }



    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }


    /**
     * Binds deviceInfo to this holder, switches cameraViewHelper to mode 1 with no monitor, links
     * player and handler both ways, and starts playback. Within this class the surface is made
     * visible only on subtype 1 paths.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ezvizHelper.bindDevice(deviceInfo, surfaceHolder);
        cameraViewHelper.setup(null, null, 1, loadBar);
        cameraViewHelper.setPlayer(ezvizHelper);
        ezvizHelper.setHandler(cameraViewHelper);
        ezvizHelper.playSelectedChannel(this);
        connected = true;
    }


    /**
     * Stops playback whenever the surface goes away, for example when finish hides it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e(TAG, "surfaceDestroyed: ------------------------>");
        ezvizHelper.stopRealPlay();
    }

    /**
     * Of the IOTC callbacks only receiveFrameInfo does any work; the others exist to satisfy
     * IRegisterIOTCListener.
     */
    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap bitmap) {

    }

    /**
     * Forwards avChannel under "avChannel" to cameraViewHelper as MSG_FRAME_RECEIVED when any of
     * bitRate, frameRate or frameCount is positive. For example, bitRate=0, frameRate=0,
     * frameCount=12 sends one message, while all three at zero send none.
     */
    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNum, int frameCount, int incompleteFrameCount) {
        if (bitRate > 0 || frameRate > 0 || frameCount > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("avChannel", avChannel);
            Message msg = cameraViewHelper.obtainMessage();
            msg.what = MSG_FRAME_RECEIVED;
            msg.setData(bundle);
            cameraViewHelper.sendMessage(msg);
        }
    }

    @Override
    public void receiveFrameDataForMediaCodec(Camera camera, int avChannel, byte[] buf, int length, int frameInfoLength, byte[] frameInfo,
                                              boolean isIFrame, int codecId) {

    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {

    }

    @Override
    public void receiveSessionInfo(Camera camera, int resultCode) {

    }

    /**
     * Touches that no child view consumed also reveal the controls and restart the 5-second hide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controlsHider.showControls();
        return super.onTouchEvent(event);
    }

    /**
     * Leaving for any reason other than the album keeps the stream running. After the album
     * button, the controls are hidden, the pending hide is cancelled, and the stream is detached
     * (channel 0 for subtype 0) or real play is stopped (subtype 1).
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!reattachPending) {
            return;
        }
        if (connected) {
            controlContainer.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
            controlsHider.cancelHide();
            switch (GlobalData.editCameraDevInfo.mSubType) {
                case 0:
                    if (monitor != null) {
                        monitor.deattachCamera();
                    }
                    if (iotcCamera != null) {
                        iotcCamera.stopShow(0);
                    }
                    break;
                case 1:
                    ezvizHelper.stopRealPlay();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The flag is cleared first, so later resumes do not reattach again. Subtype 0 reattaches
     * channel 0 and replays the speaker and mic states. Subtype 1 restarts playback only if the
     * device status is still 1. The controls hidden in onPause come back on the next touch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reattachPending && connected) {
            reattachPending = false;
            switch (GlobalData.editCameraDevInfo.mSubType) {
                case 0:
                    if (monitor != null && iotcCamera != null) {
                        monitor.attachCamera(iotcCamera, 0);
                    }
                    if (iotcCamera != null) {
                        iotcCamera.startShow(0, true, true, true);
                        if (micOn) {
                            iotcCamera.startSpeaking(0);
                        } else if (speakerOn) {
                            iotcCamera.startListening(0, true);
                        }
                    }
                    break;
                case 1:
                    if (deviceInfo != null && deviceInfo.getStatus() != 1) {
                        ezvizHelper.stopRealPlay();
                        ToastUtils.showText(this, getString(R.string.realplay_fail_device_not_exist));
                    } else if (deviceInfo != null) {
                        ezvizHelper.startRealPlay();
                        surfaceView.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Every exit path, including close, exit full screen and screen off, comes through here:
     * subtype 1 playback is stopped and the quit_fullscreen exit animation plays with no enter
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        Log.e(TAG, "finish: ------------------------>");
        if (GlobalData.editCameraDevInfo.mSubType == 1){
            surfaceView.setVisibility(View.GONE);
            ezvizHelper.stopRealPlay();
        }
        overridePendingTransition(0, R.anim.quit_fullscreen);
    }

    /**
     *  control bar动作控制
     */
    public class ControlsHider {

        /**
         * Created on the thread that constructs ControlsHider (onCreate), so the hide message is
         * handled on that thread's looper.
         */
        private HideHandler handler = new HideHandler();
        /**
         * Posts message 1 rather than hiding directly, so the hide always goes through
         * HideHandler.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(1).sendToTarget();
            }
        };

        /**
         * On message 1 it hides the control bar, the close button and the joystick. It inflates
         * the joystick first if needed so that rockerView is never null.
         */
        public class HideHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {

                    controlContainer.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.GONE);
                    if (null == joystickView) {
                        // inflate
                        initJoystickView();
                    }
                    rockerView.setVisibility(View.GONE);

                }
            }
        }

        /**
         * Removing before reposting keeps at most one pending hide, so only the last call's 5000
         * ms delay counts.
         */
        public void resetHideTimer() {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5000);
        }

        /**
         * Cancels any pending hide, shows every control, and schedules a hide. A touch at t=0
         * hides the controls at t=5 s unless another touch or button press reschedules it.
         */
        public void showControls() {
            handler.removeCallbacks(hideRunnable);

            controlContainer.setVisibility(View.VISIBLE);
            closeBtn.setVisibility(View.VISIBLE);

            if (null == joystickView) {
                // inflate
                initJoystickView();
            }
            rockerView.setVisibility(View.VISIBLE);

            handler.postDelayed(hideRunnable, 5000);
        }

        /**
         * Used by onPause so no hide fires while the stream is detached.
         */
        public void cancelHide() {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    public void onBegin() {

    }

    //*********************控制屏幕开关广播******************************
    private class ScreenReceiver extends BroadcastReceiver {

        /**
         * Screen off finishes the activity, which in turn stops subtype 1 playback; screen on only
         * logs.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    Log.e(TAG, "onMyReceive: 亮屏");
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    Log.e(TAG, "onMyReceive: 锁屏");
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
