/*
 * Live view screen for the camera in GlobalData.editCameraDevInfo, whose mSubType picks the path:
 * 0 plays an IotcCamera into a MonitorExt view, 1 plays through the EZOpenSDK player into a
 * SurfaceView. initView wires the buttons, the rocker and the surface callback, then starts
 * playback at once on Wi-Fi or first shows a stream warning. Talk, listen, snapshot and pan
 * commands branch on the same mSubType, and the voiceTalking and soundOn flags keep talk and
 * listen apart. The lifecycle methods pause, restart and tear down whichever path started, and a
 * "WRONG_PASSWORD" broadcast opens a password or verify-code prompt.
 */
package com.sylarex.newthinker.camera;

import android.Manifest.permission;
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

import app.fetch.CameraUtils2;
import app.ui.touch.CameraEventListener;
import app.ui.touch.CameraHandler;
import iotc.IotcCamera;

import java.util.Locale;

@SuppressLint("ValidFragment")
public class HomeCameraRealplayHDActivity extends BaseActivity
    implements SurfaceHolder.Callback, VerifyCodeInput.VerifyCodeInputListener, RockerView.OnShakeListener {

  private Button voiceBtn;
  private Button soundBtn;
  private RockerView rockerView;
  private CommonToolbar toolbar;
  /**
   * voiceTalking and soundOn record whether talk-back and live audio are on; each button handler
   * reads them to choose the next state and the drawable to show.
   */
  private boolean voiceTalking = false;
  private boolean soundOn = false;
  private ProgressBar loadBar;
  private EZDeviceInfo ezDeviceInfo;
  private SurfaceView surfaceView;
  private FrameLayout lechangeContainer;
  private SurfaceHolder surfaceHolder;
  private YingShiCameraUtils yingShiCameraUtils;
  private MonitorExt monitor;
  private IotcCamera camera;
  private CameraUtils cameraUtils;
  private CustomAlertDialog.Builder passwordDialog;
  private CameraEventListener cameraListener;
  private RelativeLayout streamLayout;
  private TextView streamButton;
  private Button closeTipButton;
  /**
   * True only while the non-Wi-Fi stream warning is showing, so the close button acts only on a
   * visible tip.
   */
  private boolean showStreamTip = false;
  /**
   * ptzParam and ysPtzParam carry state between pan commands: each call passes in the previous
   * value and stores the returned one.
   */
  private int ptzParam;
  private int ysPtzParam;
  private LinearLayout curtain;
  private LinearLayout recordLayout;
  /**
   * Elapsed recording time in seconds, formatted by updateRecordTime when message 200 arrives.
   */
  private int recordSeconds = 0;
  private TextView recordTimeText;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.close_tip:
        if (showStreamTip) {
          streamLayout.setVisibility(View.GONE);
          showStreamTip = false;
        }
        break;
      // Accepting the warning hides it and starts the playback that initView held back because
      // Wi-Fi was off.
      case R.id.realplay_stream_btn:
        streamLayout.setVisibility(View.GONE);
        showStreamTip = false;
        startPlayback();
        break;
      case R.id.voiceButton:
        // On Android 6 and later the microphone permission is requested at run time; if it is
        // missing, this click only makes the request and does not start talk-back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (context.checkSelfPermission(permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission.RECORD_AUDIO},
                    1);
            return;
          }
        }
        switch (GlobalData.editCameraDevInfo.mSubType) {
          case 0:
            if (camera != null && camera.isChannelConnected(0)) {
              // Talk and listen are kept exclusive. Stopping talk-back restarts listening if sound
              // was on, and starting it stops listening first, so the speaker does not play while
              // the microphone sends.
              if (voiceTalking) {
                voiceBtn.setBackgroundResource(R.drawable.home_camera_mic_selector);
                camera.stopSpeaking(0);
                voiceTalking = false;
                if (soundOn) {
                  camera.startListening(0, true);
                }
              } else {
                voiceBtn.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                if (soundOn) {
                  camera.stopListening(0);
                }
                camera.startSpeaking(0);
                voiceTalking = true;
              }
            }
            break;
          case 1:
            // On the EZ path, talk-back is offered only once device info has loaded and reports
            // some talk capability; the same exclusion is done by muting and unmuting the player
            // sound.
            if (ezDeviceInfo != null && ezDeviceInfo.isSupportTalk() !=
                    EZConstants.EZTalkbackCapability.EZTalkbackNoSupport) {
              if (voiceTalking) {
                voiceBtn.setBackgroundResource(R.drawable.home_camera_mic_selector);
                yingShiCameraUtils.stopVoiceTalk();
                voiceTalking = false;
                if (soundOn) {
                  yingShiCameraUtils.setRealPlaySound(true);
                }
              } else {
                voiceBtn.setBackgroundResource(R.drawable.home_camera_sel_intercom);
                yingShiCameraUtils.startVoiceTalk();
                if (soundOn) {
                  yingShiCameraUtils.setRealPlaySound(false);
                }
                voiceTalking = true;
              }
            }
            break;
          default:
            break;
        }
        break;
      case R.id.soundButton:
        switch (GlobalData.editCameraDevInfo.mSubType) {
          case 0:
            // Sound cannot be toggled during talk-back; a toast explains why and the state stays
            // unchanged.
            if (voiceTalking) {
              ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
            } else {
              if (camera != null && camera.isChannelConnected(0)) {
                if (soundOn) {
                  soundBtn.setBackgroundResource(R.drawable.home_camera_voice_selector);
                  camera.stopListening(0);
                  soundOn = false;
                } else {
                  soundBtn.setBackgroundResource(R.drawable.home_camera_voice);
                  // Any talk session on channel 0 is stopped before listening starts on it.
                  camera.stopSpeaking(0);
                  camera.startListening(0, true);
                  soundOn = true;
                }
              }
            }
            break;
          case 1:
            if (voiceTalking) {
              ToastUtils.show(context, R.string.video_monitor_load_talk_sound_error);
            } else {
              if (soundOn) {
                soundBtn.setBackgroundResource(R.drawable.home_camera_voice_selector);
                yingShiCameraUtils.setRealPlaySound(false);
                soundOn = false;
              } else {
                soundBtn.setBackgroundResource(R.drawable.home_camera_voice);
                yingShiCameraUtils.setRealPlaySound(true);
                soundOn = true;
              }
            }
            break;
          default:
            break;
        }
        break;
      case R.id.takePhotos_head:
        switch (GlobalData.editCameraDevInfo.mSubType) {
          case 0:
            // Two captures are requested here: CameraUtils2 receives the camera as it is, and
            // CameraUtils.takePicture runs only when a camera was found.
            CameraUtils2.takeSnapshot(camera, context);
            if (camera != null) {
              CameraUtils.getInstance(context.getApplication()).takePicture(camera, context);
            }
            break;
          case 1:
            yingShiCameraUtils.onCapturePicBtnClick(context);
            break;
        }
        break;
      case R.id.showPhotos_head:
        String camUID = GlobalData.editCameraDevInfo.mCamUID;
        // Only the IOTC path uses the monitor, so only that path detaches it from the camera
        // before the snapshot gallery opens.
        if (GlobalData.editCameraDevInfo.mSubType == 0 && monitor != null) {
          monitor.deattachCamera();
        }
        CameraUtils.showSnapshots(camUID, context);
        break;
    }
  }

  /**
   * Tears down whichever path started. The IOTC camera is stopped, its listeners are removed and
   * the field is nulled, so onResume will not restart it; the EZ path stops the player and drops
   * the device info.
   */
  private void stopPlayback() {
    recordLayout.setVisibility(View.GONE);
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        if (camera != null) {
          cameraUtils.stopShow(monitor, camera);
          camera.unregisterIOTCListener(cameraListener);
          camera.SetCameraListener(null);
          camera = null;
        }
        if (monitor != null) {
          monitor.setBackgroundDrawable(context.getResources()
                  .getDrawable(R.drawable.monitor_black_bg));
        }
        break;
      case 1:
        surfaceView.setVisibility(View.GONE);
        yingShiCameraUtils.stopRealPlay();
        ezDeviceInfo = null;
        break;
    }
  }

  /**
   * All three video views are hidden and the loading bar and curtain shown; each case then reveals
   * only the view its path uses.
   */
  private void startPlayback() {
    GlobalData.isPlayInRoomFragment = false;
    monitor.setVisibility(View.GONE);
    surfaceView.setVisibility(View.GONE);
    lechangeContainer.setVisibility(View.GONE);
    loadBar.setVisibility(View.VISIBLE);
    curtain.setVisibility(View.VISIBLE);
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        monitor.setVisibility(View.VISIBLE);
        // The camera is looked up by the UID in GlobalData; if none is found, the result is a
        // failure toast with the loading bar still showing.
        camera = DeviceUtils.findCameraByUid(GlobalData.editCameraDevInfo.mCamUID);
        Log.e("HomeCameraRealplayAct",
                "findCamera:   mCamera.uid = " + (camera != null ? camera.uid : "null"));
        if (camera != null) {
          // The shared CameraHandler singleton is set up for channel 0 with this monitor and
          // loading bar. One CameraEventListener is registered as both IOTC listener and camera
          // listener; onResume registers it again and stopPlayback removes it.
          CameraHandler cameraHandler = CameraHandler.getInstance(context.getApplication());
          cameraHandler.setup(camera, monitor, 0, loadBar);
          cameraHandler.setNeedLoading(true);
          cameraListener = new CameraEventListener(cameraHandler);
          cameraUtils.setHandler(cameraHandler);
          camera.registerIOTCListener(cameraListener);
          camera.SetCameraListener(cameraListener);
          // An already connected session starts drawing at once; otherwise connect is called and
          // the loading bar is left visible.
          if (camera.isSessionConnected()) {
            loadBar.setVisibility(View.GONE);
            curtain.setVisibility(View.GONE);
            cameraUtils.startShow(monitor, camera);
          } else {
            cameraUtils.connect(camera);
            curtain.setVisibility(View.GONE);
          }
        } else {
          ToastUtils.show(context, R.string.realplay_play_fail);
        }
        break;
      case 1:
        // EZ playback needs a token that has not expired. Duration and save time come from
        // preferences and both default to 0, so with nothing saved the test "now − 0 ≥ 0" holds
        // and the timeout toast shows. Saved at 1000 with duration 500, a call at 1400 passes and
        // one at 1500 stops here.
        if (EZOpenSDK.getInstance().getEZAccessToken() == null) {
          ToastUtils.show(context, R.string.text_yinshi_check_login);
          return;
        }
        long effectDuration = SharePrefUtil.getLong(context, "YS_TOKEN_EFFECT_DURATION", 0L);
        long saveTime = SharePrefUtil.getLong(context, "YS_TOKEN_SAVE_TIME", 0L);
        if (System.currentTimeMillis() - saveTime >= effectDuration) {
          ToastUtils.show(context, R.string.text_yinshi_login_timeout);
          return;
        }
        // The device lookup runs on a worker thread and reports back through the handler: 1011
        // when found, 1012 when not, both handled in messageDeal.
        new Thread(new Runnable() {
          @Override
          public void run() {
            ezDeviceInfo = DeviceUtils.findEzDeviceBySerial
                    (GlobalData.editCameraDevInfo.mCamUID);
            if (ezDeviceInfo == null) {
              handler.sendEmptyMessage(1012);
            } else {
              handler.sendEmptyMessage(1011);
            }
          }
        }).start();
      default:
        break;
    }
  }

  /**
   * Shows minutes and seconds within the hour; whole hours are dropped. For 3725 seconds, s = 3725
   * % 3600 % 60 = 5 and m = 125 / 60 = 2, giving "02:05".
   */
  private void updateRecordTime() {
    int s = recordSeconds % 3600 % 60;
    int m = recordSeconds % 3600 / 60;
    String recordTime = String.format(Locale.ENGLISH, "%02d:%02d", m, s);
    recordTimeText.setText(recordTime);
  }

  public void showPasswordDialog() {
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        // IOTC wrong password: confirm rejects empty input; otherwise the new password is set, the
        // camera reconnected, and the password saved into the device record for the current home
        // through roomDeviceSetUpdate.
        passwordDialog = DialogUtils
                .createAlertDialog(
                context, R.string.text_wrong_pass,
                DialogType.InputDialog,
                new OnDialogBtnClickListenerImp() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    String newPassword = passwordDialog.getEditString();
                    if (TextUtils.isEmpty(newPassword)) {
                      ToastUtils.show(context,
                              R.string.camera_password_is_null);
                    } else {
                      camera.setPassword(newPassword);
                      camera.disconnect();
                      cameraUtils.connect(camera);
                      GlobalData.editCameraDevInfo.mCamPwd = newPassword;
                      GlobalData.soLib.roomHandle.roomDeviceSetUpdate(
                              GlobalData.currentHome.mHomeId, GlobalData.editCameraDevInfo);
                      // The base listener's onClick runs only after a non-empty password has been
                      // applied.
                      super.onClick(dialog, which);
                    }
                  }
                }, null, true,
                R.string.text_confirm, R.string.text_cancel);
        break;
      case 1:
        // EZ path: a code stored under the device serial prefills the dialog, with "" when none is
        // stored. The code DataManager holds for this serial is cleared before the prompt opens.
        String checkcode = SharePrefUtil.getString(context,
                yingShiCameraUtils.mCameraInfo.getDeviceSerial(), "");
        DataManager.getInstance().setDeviceSerialVerifyCode(
                yingShiCameraUtils.mCameraInfo.getDeviceSerial(), null);
        VerifyCodeInput.VerifyCodeInputDialog(context,
                checkcode, yingShiCameraUtils.mCameraInfo.getDeviceSerial(), this).show();
        break;
    }
  }

  /**
   * Each rocker move is mapped to a command for the active path; the IOTC path sends only when the
   * monitor exists.
   */
  @Override
  public void direction(RockerView.Direction direction) {
    Log.e("HomeCameraRealplayAct", "direction:  = " + direction.name());
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        if (monitor != null) {
          ptzParam = CameraUtils2.sendPtzCommand(
                  GatherUtil.getDirectionCode(direction), ptzParam, camera);
        }
        break;
      case 1:
        ysPtzParam = yingShiCameraUtils.ysPrzOption(direction, ysPtzParam);
        break;
    }
  }

  /**
   * On release, the centre direction goes through the same helpers with the carried parameter.
   */
  @Override
  public void onFinish() {
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        if (monitor != null) {
          ptzParam = CameraUtils2.sendPtzCommand(
                  GatherUtil.getDirectionCode(RockerView.Direction.DIRECTION_CENTER), ptzParam, camera);
        }
        break;
      case 1:
        ysPtzParam = yingShiCameraUtils.ysPrzOption(
                RockerView.Direction.DIRECTION_CENTER, ysPtzParam);

        break;
    }
  }

  @Override
  public void onBegin() {
  }

  @Override
  public void initView() {
    // The toolbar id is taken from the com.wx.wheelview R class, not this app's R.
    toolbar = findViewById(com.wx.wheelview.R.id.title);
    streamLayout = findViewById(R.id.realplay_stream_layout);
    streamButton = findViewById(R.id.realplay_stream_btn);
    closeTipButton = findViewById(R.id.close_tip);
    streamButton.setOnClickListener(this);
    closeTipButton.setOnClickListener(this);
    findViewById(R.id.close_cam).setVisibility(View.GONE);
    findViewById(R.id.camera_full).setVisibility(View.GONE);
    findViewById(R.id.camera_ctr).setVisibility(View.GONE);
    loadBar = findViewById(R.id.load_bar);
    monitor = findViewById(R.id.landscape_monitor);
    surfaceView = findViewById(R.id.ying_shi_moniter);
    lechangeContainer = findViewById(R.id.lechange_moniter);
    recordLayout = findViewById(R.id.realplay_record_ly);
    recordTimeText = findViewById(R.id.realplay_record_tv);
    curtain = findViewById(R.id.curtain);
    // Fixed XY scaling and a maximum zoom of 3 are set on the IOTC monitor before any playback.
    monitor.setFixXY(true);
    monitor.setMaxZoom(3.0f);
    surfaceHolder = surfaceView.getHolder();
    // With this callback registered, surfaceCreated runs once the SurfaceView becomes visible,
    // which message 1011 causes; that is where the EZ player starts.
    surfaceHolder.addCallback(this);
    rockerView = findViewById(R.id.rockerView);
    voiceBtn = findViewById(R.id.voiceButton);
    soundBtn = findViewById(R.id.soundButton);
    voiceBtn.setOnClickListener(this);
    soundBtn.setOnClickListener(this);
    rockerView.setCallBackMode(RockerView.CallBackMode.CALL_BACK_MODE_MOVE);
    rockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_8, this);
    findViewById(R.id.showPhotos_head).setOnClickListener(this);
    findViewById(R.id.takePhotos_head).setOnClickListener(this);
    cameraUtils = CameraUtils.getInstance(context.getApplication());
    yingShiCameraUtils = YingShiCameraUtils.getInstance(context.getApplication());
    // Playback starts without asking only on Wi-Fi; otherwise it waits for realplay_stream_btn.
    if (NetWortUtil.isWifiConnected(context)) {
      streamLayout.setVisibility(View.GONE);
      startPlayback();
    } else {
      showStreamTip = true;
      streamLayout.setVisibility(View.VISIBLE);
    }
    // The camera name becomes the title only when the "LIVE_VIEW" extra is true.
    if (getIntent().getBooleanExtra("LIVE_VIEW", false)) {
      toolbar.setMainTitle(GlobalData.editCameraDevInfo.mName);
    }
  }

  @Override
  public void messageDeal(Message msg) {
    switch (msg.what) {
      case 200:
        // 更新录制状态栏的录制时间
        updateRecordTime();
        break;
      // Making the surface visible leads to surfaceCreated, which starts the player; the device
      // info is also copied into GlobalData.
      case 1011:
        surfaceView.setVisibility(View.VISIBLE);
        GlobalData.currentEZDeviceInfo = ezDeviceInfo;
        break;
      case 1012:
        ToastUtils.show(context,
                R.string.remoteplayback_fail);
        break;
    }
  }

  @Override
  public void onMyReceive(Intent intent) {
    switch (intent.getAction()) {
      case "WRONG_PASSWORD":
        showPasswordDialog();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera_liveview_hd_layout);
    IntentFilter intent = new IntentFilter();
    intent.addAction("WRONG_PASSWORD");
    this.setBroadcastRegister(intent);
    initView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // stopPlayback removes listeners and the camera, then the shared CameraHandler is cleared.
    // Removing all pending handler messages means a late 1011 or 1012 from the lookup thread is
    // not handled after destroy.
    stopPlayback();
    CameraHandler.getInstance(context.getApplication()).clear();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onPause() {
    super.onPause();
    // IOTC pausing keeps the camera reference, so onResume can restart it; EZ playback is fully
    // stopped.
    switch (GlobalData.editCameraDevInfo.mSubType) {
      case 0:
        cameraUtils.pauseShow(monitor, camera);
        break;
      case 1:
        yingShiCameraUtils.stopRealPlay();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The loading bar is shown on every resume, including the first one right after onCreate.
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
        // A status other than 1 stops playback with a toast, while status 1 restarts the player
        // and shows the surface. With no device info yet, nothing starts here and the lookup from
        // startPlayback covers the first start.
        if (ezDeviceInfo != null &&
                ezDeviceInfo.getStatus() != 1) {
          yingShiCameraUtils.stopRealPlay();
          ToastUtils.showText(context,
                  getString(R.string.realplay_fail_device_not_exist));
        } else if (ezDeviceInfo != null) {
          yingShiCameraUtils.startRealPlay();
          surfaceView.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    Log.e("HomeCameraRealplayAct", "surfaceChanged: ");
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    Log.e("HomeCameraRealplayAct", "surfaceCreated: ");
    // Playback is set up only for status 1. The player gets the device info and surface holder,
    // and the shared CameraHandler is set up for mode 1 with no camera or monitor. A channel is
    // then selected and played, with touch handling on the surface.
    if (ezDeviceInfo.getStatus() != 1) {
      ToastUtils.show(context, R.string.camera_not_online);
      return;
    }
    yingShiCameraUtils.setCameraDevinfo(ezDeviceInfo, surfaceHolder);
    CameraHandler cameraHandler = CameraHandler.getInstance(context.getApplication());
    cameraHandler.setup(null, null, 1, loadBar);
    yingShiCameraUtils.setHandler(cameraHandler);
    yingShiCameraUtils.selectChannelAndPlay(context);
    yingShiCameraUtils.setTouchListener(surfaceView);
    curtain.setVisibility(View.GONE);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    Log.e("HomeCameraRealplayAct", "surfaceDestroyed: ");
  }

  @Override
  public void onInputVerifyCode(String verifyCode) {
    // The code typed in the verify-code dialog is stored under the device serial, and playback
    // restarts with a new player (the failed one was stopped and cleared).
    DataManager.getInstance()
            .setDeviceSerialVerifyCode(yingShiCameraUtils
                    .mCameraInfo
                    .getDeviceSerial(), verifyCode);
    yingShiCameraUtils.startRealPlay();
  }

}
