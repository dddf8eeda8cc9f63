/*
 * Singleton that drives one live camera view through the open SDK player. The host screen supplies
 * device info, a surface holder and a Handler, then calls selectChannelAndPlay or startRealPlay,
 * which builds an EZPlayer that reports progress to that Handler. mStatus gates the touch
 * listener, so zoom and drag act only after handlePlaySuccess marks playback as running. Pan-tilt
 * commands, video-level changes and snapshots run on short-lived background threads and report
 * back through the Handler or the activity's UI thread. Because one instance is shared across the
 * app, mDeviceInfo, mCameraInfo and mEZPlayer always refer to whichever camera was set last.
 */
package com.videogo.ui.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.devicemgt.EZDeviceSettingActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.remoteplayback.list.EZPlayBackListActivity;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.message.EZMessageActivity2;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;

public class YingShiCameraUtils {
    private static final String TAG = "YingShiCameraUtils";


    /**
     * Replaced by every startRealPlay call and cleared by stopRealPlay; the other methods check it
     * for null before they touch it.
     */
    public EZPlayer mEZPlayer = null;
    private SurfaceHolder mRealPlaySh;
    private String mRtspUrl = null;
    private AudioPlayUtil mAudioPlayUtil = null;
    private CustomTouchListener mRealPlayTouchListener = null;
    private LocalInfo mLocalInfo = null;
    /**
     * 播放状态
     */
    private int mStatus = STATUS_INIT;

    /**
     * Starts as HD. setQualityMode overwrites it with the requested level when the SDK call
     * succeeds, or with VIDEO_LEVEL_FLUNET when it throws; getVideoLevel and setVideoLevel read
     * it.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * 萤石摄像机信息
     */
    public EZDeviceInfo mDeviceInfo = null;
    /**
     * Channel chosen by selectChannelAndPlay; startRealPlay, ptzOption, setQualityMode and the
     * voice-talk methods all act on this channel.
     */
    public EZCameraInfo mCameraInfo = null;
    //声音是否打开
    private boolean isSound;
    /**
     * 是否开启对讲
     */
    private boolean isTalk;

    /**
     * Message what codes that setQualityMode posts to the host Handler after its SDK call returns
     * or throws.
     */
    private static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    private static final int MSG_SET_VEDIOMODE_FAIL = 106;

    /**
     * 播放状态
     */
    private static final int STATUS_INIT = 0;// 初始状态
    private static final int STATUS_START = 1;// 开始播放
    private static final int STATUS_STOP = 2;// 停止播放
    private static final int STATUS_PLAY = 3;// 播放中
    /**
     * Supplied by setHandler. startRealPlay and setQualityMode post to it without a null check, so
     * it must be set before either runs.
     */
    private Handler handler;


    private Context context;


    /**
     * volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile YingShiCameraUtils instance;

    /**
     * Keeps only the application context, so the singleton holds no reference to any activity.
     */
    private YingShiCameraUtils(Application application) {
        mAudioPlayUtil = AudioPlayUtil.getInstance(application);
        context=application.getApplicationContext();
    }

    /**
     * 获取单例对象
     */
    public static YingShiCameraUtils getInstance(Application application) {
        // The first call builds the instance; later calls return it and ignore their argument.
        if (instance == null) {
            synchronized (YingShiCameraUtils.class) {
                if (instance == null) {
                    instance = new YingShiCameraUtils(application);
                }
            }
        }

        return instance;
    }

    /**
     * 放大+缩小
     *
     * @param playScale
     */
    private void setPlayScaleUI(final float playScale, CustomRect oRect, CustomRect curRect) {
        // A scale of 1.0 resets the player to the full picture unless it is already at 1.0. Any
        // other scale sets the region from oRect to curRect on every call, even when the scale is
        // unchanged, so panning at a fixed zoom still moves the view. Example: two calls at 2.0
        // update the region twice, while two calls at 1.0 return at once on the second.
        if (playScale == 1.0f) {
            if (mPlayScale == playScale) {
                return;
            }
            try {
                if (null != mEZPlayer) {
                    mEZPlayer.setDisplayRegion(false, null, null);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {
            if (mPlayScale == playScale) {
                try {
                    if (null != mEZPlayer) {
                        mEZPlayer.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }
            try {
                if (null != mEZPlayer) {
                    mEZPlayer.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }
        // Stored last so the next call can tell a repeat from a change; display errors are only
        // printed and do not stop the update.
        mPlayScale = playScale;
    }

    /**
     * 拖动开始
     *
     * @param direction
     */
    public void startDrag(int direction, float xSpeed, float ySpeed) {
    }

    /**
     * 缩放开始或结束.
     *
     * @param scale zoom scale
     */
    private void startZoom(float scale) {
        if (mEZPlayer == null) {
            return;
        }
        //曾经在zooming
        boolean wasZooming = mZoomScale > 1.01;
        boolean nowZooming = scale > 1.01;
        // 是否操作了同方向的缩放.同方向不操作,反方向先停止,后开启
        if (mZoomScale != 0 && (wasZooming != nowZooming)) {
            LogUtil.debugLog(TAG, "startZoom stop:" + mZoomScale);
            mZoomScale = 0;
        }
        // A zoom starts only from the idle value 0 or on a direction change; a scale of 0 never
        // starts one.
        if (scale != 0 && (mZoomScale == 0 || wasZooming != nowZooming)) {
            mZoomScale = scale;
            LogUtil.debugLog(TAG, "startZoom start:" + mZoomScale);
        }
    }

    private void stopZoom() {
        if (mEZPlayer == null) {
            return;
        }
        // Returns to the idle value 0, which startZoom reads as no zoom in progress.
        if (mZoomScale != 0) {
            LogUtil.debugLog(TAG, "stopZoom stop:" + mZoomScale);
            mZoomScale = 0;
        }
    }

    /**
     * 0 means no device zoom in progress.
     */
    private float mZoomScale = 0;
    /**
     * 1.0 means the full, unzoomed picture is shown.
     */
    private float mPlayScale = 1.0f;


    public int getQulitySize() {
        // Returns 0 when no channel is selected; otherwise returns the number of quality levels
        // the channel reports.
        if (mCameraInfo == null) {
            return 0;
        }
        return mCameraInfo.getVideoQualityInfos().size();
    }

    /**
     * 更改视频模式成功.
     */
    public void handleSetVedioModeSuccess() {
        // Restarts only while STATUS_PLAY, so that the new stream picks up the changed level; the
        // sleep blocks the calling thread for 500 ms between stop and start.
        if (mStatus == STATUS_PLAY) {
            Log.e("startRealPlay", "handleSetVedioModeSuccess: ------------->>>>>>>>>>>");
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    public void handlePlaySuccess() {
        // The only place that sets STATUS_PLAY, so canZoom and canDrag stay false until the host
        // calls this.
        mStatus = STATUS_PLAY;
    }

    /**
     * 截图.
     */
    public void onCapturePicBtnClick(final AppCompatActivity appCompatActivity) {
        if (mEZPlayer != null) {
            // The thread works on the player of this moment (stopping playback clears the field).
            final EZPlayer capturingPlayer = mEZPlayer;
            Thread captureThread = new Thread() {
                @Override
                public void run() {
                    // Builds <app external files>/Snapshot/<device serial>/<current millis>.jpg.
                    // mDeviceInfo must already be set, and the work runs off the calling thread.
                    String sFileName = appCompatActivity.getExternalFilesDir(null) + "/Snapshot/" + mDeviceInfo.getDeviceSerial() + "/" + System.currentTimeMillis() + ".jpg";
                    File file = new File(sFileName);
                    // Every name is new, so the file never exists yet and the per-device folder is
                    // always ensured.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    }
                    int result = capturingPlayer.capturePicture(sFileName);
                    // Only a result of 0 plays the capture sound and posts the success toast to
                    // the UI thread; any other result is silent.
                    if (0 == result) {
                        // 播放声音
                        mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                        // 提示截图成功
                        appCompatActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast(appCompatActivity, appCompatActivity.getString(R.string.tips_snapshot_ok));
                            }
                        });
                    }
                    super.run();
                }
            };
            captureThread.start();
        }
    }

    /**
     * 录像回放.
     */
    public void playBack(AppCompatActivity appCompatActivity) {
        // mDeviceInfo must be set. The method returns silently when the device lists no channels.
        if (mDeviceInfo.getCameraNum() <= 0
                || mDeviceInfo.getCameraInfoList() == null
                || mDeviceInfo.getCameraInfoList().size() <= 0) {
            return;
        }
        //处理单通道设备回放
        if (mDeviceInfo.getCameraNum() == 1
                && mDeviceInfo.getCameraInfoList() != null
                && mDeviceInfo.getCameraInfoList().size() == 1) {
            //获取关联的第一个通道信息
            EZCameraInfo currentCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
            if (currentCameraInfo == null) {
                return;
            }
            Intent intent = new Intent(appCompatActivity, EZPlayBackListActivity.class);
            intent.putExtra("queryDate", DateTimeUtil.getNow());
            intent.putExtra("com.videogo.EXTRA_CAMERA_INFO", currentCameraInfo);
            appCompatActivity.startActivity(intent);
        }
    }

    private EZConstants.EZPTZCommand ezptzCommand;

    /**
     * 云台控制.
     */
    public void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        // With no selected channel the command is dropped.
        if (mCameraInfo == null) {
            return;
        }
        // The SDK call runs on a new thread per command, so rapid rocker moves can send several
        // calls at once. Errors are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //START表示开启云台，STOP表示停止云台运动
                    EzvizApplication.getOpenSDK().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void selectChannelAndPlay(AppCompatActivity appCompatActivity) {
        Log.e("startRealPlay", "selectChannelAndPlay: ");
        //添加设备通道选择功能
        if (mDeviceInfo.getCameraNum() == 1 && mDeviceInfo.getCameraInfoList() != null
                && mDeviceInfo.getCameraInfoList().size() == 1) {
            // 只有一个通道时直接播放该通道
            mCameraInfo = EZUtils.getCameraInfoFromDevice(mDeviceInfo, 0);
            if (null == mCameraInfo) {
                return;
            }
            Log.e(TAG, " selectChannelAndPlay mDeviceInfo  - : mCameraInfo : mCameraInfo.getCameraName() = " + mCameraInfo.getCameraName() + "; mCameraInfo.getDeviceSerial() =" + mCameraInfo.getDeviceSerial());
            startRealPlay();
        } else {
            SelectCameraDialog mSelectCameraDialog = new SelectCameraDialog();
            mSelectCameraDialog.setEZDeviceInfo(mDeviceInfo);
            mSelectCameraDialog.setCameraItemClick(new SelectCameraDialog.CameraItemClick() {
                @Override
                public void onCameraItemClick(EZDeviceInfo ezDeviceInfo, int index) {
                    mCameraInfo = EZUtils.getCameraInfoFromDevice(ezDeviceInfo, index);
                    if (null == mCameraInfo) {
                        return;
                    }
                    startRealPlay();
                }
            });
            mSelectCameraDialog.show(appCompatActivity.getFragmentManager(), "onPlayClick");
        }
    }

    /**
     * 设置设备信息
     */
    public void setCameraDevinfo(EZDeviceInfo mDeviceInfo, SurfaceHolder mRealPlaySh) {
        // Only stores the references. Call this before selectChannelAndPlay or startRealPlay,
        // because both read these fields.
        this.mDeviceInfo = mDeviceInfo;
        this.mRealPlaySh = mRealPlaySh;
    }


    /**
     * 修改录像质量.
     */
    public void setQualityMode(final EZConstants.EZVideoLevel quality) {
        // Skips the request when the channel already reports this level. The SDK call runs only
        // when a player exists, and its outcome comes back as a Handler message rather than a
        // return value.
        if (mCameraInfo.getVideoLevel() == quality) {
            return;
        }
        if (mEZPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //设置视频清晰度
                        EzvizApplication.getOpenSDK().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), quality.getVideoLevel());
                        mCurrentQulityMode = quality;
                        Message message = Message.obtain();
                        message.what = MSG_SET_VEDIOMODE_SUCCESS;
                        handler.sendMessage(message);
                    } catch (BaseException e) {
                        // A failure records the fluent level, so getVideoLevel afterwards reports
                        // that level instead of the one requested.
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message message = Message.obtain();
                        message.what = MSG_SET_VEDIOMODE_FAIL;
                        handler.sendMessage(message);
                    }
                }
            }) {

            }.start();
        }
    }

    public void setVideoLevel() {
        // Copies the level last recorded by setQualityMode into the channel info, so the skip
        // check in setQualityMode compares against it next time.
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
    }

    /**
     * 设置是否需要声音
     */
    public void setRealPlaySound(boolean sound) {
        // true always calls openSound; false calls closeSound only when this class opened sound,
        // so a false while already muted does nothing.
        if (mEZPlayer != null) {
            if (sound) {
                isSound = true;
                mEZPlayer.openSound();
            } else if (isSound) {
                isSound = false;
                mEZPlayer.closeSound();
            }
        }
    }

    public void setTouchListener(SurfaceView surfaceView) {
        // The listener answers gesture queries from mStatus and device capabilities and forwards
        // drags and zooms to this class.
        mRealPlayTouchListener = new CustomTouchListener() {
            @Override
            public void onSingleClick() {
            }

            @Override
            public boolean canZoom(float scale) {
                if (STATUS_PLAY == mStatus) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean canDrag(int direction) {
                // All four directions follow the same PTZ flag, so dragging is allowed only while
                // playing on a PTZ-capable device.
                if (STATUS_PLAY == mStatus) {
                    if (mEZPlayer == null || mDeviceInfo == null) {
                        return false;
                    }
                    // 0、1 为上下，2、3 为左右
                    if (0 == direction || 1 == direction) {
                        return mDeviceInfo.isSupportPTZ();
                    } else if (2 == direction || 3 == direction) {
                        return mDeviceInfo.isSupportPTZ();
                    }
                }
                return false;
            }

            @Override
            public void onDrag(int direction, float xSpeed, float ySpeed) {
                LogUtil.debugLog(TAG, "onDrag:" + direction);
                if (mEZPlayer != null) {
                    startDrag(direction, xSpeed, ySpeed);
                }
            }

            @Override
            public void onEnd(int mode) {
                LogUtil.debugLog(TAG, "onEnd:" + mode);
                if (mEZPlayer != null) {
                    stopDrag(false);
                }
                // 停止缩放
                if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                    stopZoom();
                }
            }

            // 放大缩小
            @Override
            public void onZoom(float scale) {
                LogUtil.debugLog(TAG, "onZoom:" + scale);
                if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {
                    startZoom(scale);
                }
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtil.debugLog(TAG, "onZoomChange:" + scale);
                // When the device supports zoom the gesture is handled through onZoom and this
                // branch does nothing. Otherwise the picture is zoomed locally while playing.
                // Scales strictly between 1.0 and 1.1 are raised to 1.1, so 1.05 becomes 1.1.
                if (mEZPlayer != null && mDeviceInfo != null && mDeviceInfo.isSupportZoom()) {

                } else {
                    if (mStatus == STATUS_PLAY) {
                        if (scale > 1.0f && scale < 1.1f) {
                            scale = 1.1f;
                        }
                        setPlayScaleUI(scale, oRect, curRect);
                    }
                }
            }

            @Override
            public void onDoubleClick(MotionEvent e) {

            }
        };
        // Uses the surface's width and height at the moment of this call, with 4.0f as the first
        // argument.
        mRealPlayTouchListener.setSacaleRect(4.0f, 0, 0, surfaceView.getWidth(), surfaceView.getHeight());
        surfaceView.setOnTouchListener(mRealPlayTouchListener);
    }

    public void stopDrag(boolean isNotify) {

    }

    /**
     * 显示消息.
     */
    public void showMessage(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, EZMessageActivity2.class);
        // The device id comes from GlobalData.editHost.mCamUID, not from mDeviceInfo.
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", GlobalData.editHost.mCamUID);
        appCompatActivity.startActivity(intent);

    }

    /**
     * 设备设置.
     */
    public void showSetting(AppCompatActivity appCompatActivity) {
        Intent intent = new Intent(appCompatActivity, EZDeviceSettingActivity.class);
        Bundle bundle = new Bundle();
        // Passes GlobalData.currentEZDeviceInfo, not mDeviceInfo, inside a Bundle stored under the
        // key "Bundle".
        bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", GlobalData.currentEZDeviceInfo);
        intent.putExtra("Bundle", bundle);
        appCompatActivity.startActivity(intent);
    }


    /**
     * 开始播放，常规方式播放
     */
    public void startRealPlay() {
        Log.e(TAG, "startRealPlay: ------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");


        // Without a network only a toast is shown; mStatus and the player are left untouched.
        if (!ConnectionDetector.isNetworkAvailable(context)) {
            Log.e(TAG, "startRealPlay: 2222");
            ToastUtils.showToast(context,
                    context.getResources().getString(R.string.realplay_play_fail_becauseof_network));
            return;
        }

        // Posts what 125 to the host Handler before any player exists, so the Handler must already
        // be set.
        Message message = Message.obtain();
        message.what = 125;
        handler.sendMessage(message);

        mStatus = STATUS_START;
        Log.e(TAG, "startRealPlay: mCameraInfo = " + mCameraInfo);
        // The selected channel takes priority. Each call creates a new player instead of reusing
        // the previous one.
        if (mCameraInfo != null) {
            Log.e(TAG, "startRealPlay:  mCameraInfo != null " + mCameraInfo.getCameraName() + " ; mCameraInfo.getDeviceSerial() = " + mCameraInfo.getDeviceSerial());
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            if (null == mEZPlayer) {
                return;
            }
            // With no device info the new player is created but never started.
            if (null == mDeviceInfo) {
                return;
            }
            // Encrypted devices need the verification code that DataManager holds for this serial
            // before playback starts.
            if (mDeviceInfo.getIsEncrypt() == 1) {
                Log.e(TAG, "startRealPlay: ");
                mEZPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo
                        .getDeviceSerial()));
            }
            // The Handler and surface are attached before startRealPlay so that the player's
            // status messages reach the host from the first frame.
            mEZPlayer.setHandler(handler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        } else if (mRtspUrl != null) {
            Log.e(TAG, "startRealPlay: mRtspUrl != null mRtspUrl = " + mRtspUrl);
            mEZPlayer = EzvizApplication.getOpenSDK().createPlayerWithUrl(mRtspUrl);
            if (null == mEZPlayer) {
                return;
            }
            mEZPlayer.setHandler(handler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
        } else {
            Log.e(TAG, "startRealPlay: else ");
        }
    }

    /**
     * 开启语音对讲.
     */
    public void startVoiceTalk() {
        // Requires both a player and a channel. Sound is closed before talk starts, and isSound
        // keeps its old value.
        if (mEZPlayer != null && mCameraInfo != null) {
            isTalk = true;
            mEZPlayer.closeSound();
            mEZPlayer.startVoiceTalk();
        }
    }

    /**
     * 停止播放
     */
    public void stopRealPlay() {
        // The status is set first, so the touch checks and handleSetVedioModeSuccess see the stop
        // even when no player exists.
        mStatus = STATUS_STOP;
        Log.e(TAG, "stopRealPlay: ------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
            mEZPlayer.release();
            mEZPlayer = null;
        }
    }

    /**
     * 停止语音对讲.
     */
    public void stopVoiceTalk() {
        if (mCameraInfo != null) {
            // The isTalk guard makes a second stop call do nothing.
            if (mEZPlayer != null && isTalk) {
                isTalk = false;
                mEZPlayer.stopVoiceTalk();
            }
        }
    }

    /**
     * Returns the new rocker state: 1 up, 2 left, 3 down, 4 right, 0 centre. Repeating the current
     * direction returns it without sending anything. Example: oldState 0 with UP sends Up START
     * and returns 1; UP again with 1 returns 1 and sends nothing.
     */
    public int ysPrzOption(RockerView.Direction direction, int oldState) {
        int state = oldState;
        switch (direction) {
            case DIRECTION_UP:
                if (oldState == 1) {
                    return state;
                }
                state = 1;
                Log.e("ControlCamera", " direction:" + state);
                // Records the command so that a later centre event knows which movement to stop.
                ptzOption(ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case DIRECTION_LEFT:
                if (oldState == 2) {
                    return state;
                }
                state = 2;
                Log.e("ControlCamera", " direction:" + state);
                ptzOption(ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case DIRECTION_DOWN:
                if (oldState == 3) {
                    return state;
                }
                state = 3;
                Log.e("ControlCamera", " direction:" + state);
                ptzOption(ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case DIRECTION_RIGHT:
                if (oldState == 4) {
                    return state;
                }
                state = 4;
                Log.e("ControlCamera", " direction:" + state);
                ptzOption(ezptzCommand = EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                break;
            case DIRECTION_CENTER:
                // Centre sends STOP for the last recorded command and returns 0; ezptzCommand is
                // kept, so another centre event sends the same STOP again.
                state = 0;
                Log.e("ControlCamera", " NONE:" + ezptzCommand);
                if (ezptzCommand != null) {
                    ptzOption(ezptzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
                }
                break;
            default:
                break;
        }
        return state;

    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        // Returns the level recorded by setQualityMode, or HD if it was never called.
        return mCurrentQulityMode;
    }

    public void setHandler(Handler handler) {
        // Must be called before startRealPlay or setQualityMode, because both post to this
        // Handler.
        this.handler = handler;
    }
}
