/*
 * Drives a live view of one camera channel through an EZPlayer from the Ezviz open SDK, plus
 * pan-tilt control, talkback, sound and snapshots. Call bindDevice and setHandler before playback,
 * because startRealPlay posts to the handler and gives the surface holder to the player. The int
 * state field gates startRealPlay: a player is only created when state is neither 1 (live) nor 3
 * (quality change). stopRealPlay sets 2, markVideoModeSet sets 3, and onVideoModeSuccess restarts
 * playback when state is 3. Pan-tilt commands and snapshots run on new threads. controlDirection
 * tracks the last joystick direction so a held direction sends its start command only once.
 */
package camera;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.sylarex.newthinker.utils.PermissionUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.RockerView;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.cameralist.SelectCameraDialog;
import com.videogo.ui.util.AudioPlayUtil;
import com.videogo.ui.util.DataManager;
import com.videogo.ui.util.EZUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CameraLiveUtil {
    /**
     * Set by startTalk and checked by stopTalk, so stopVoiceTalk is only sent after a talk was
     * started here.
     */
    private boolean voiceTalking;
    /**
     * Records that openSound was called here, so setSoundEnabled(false) only calls closeSound
     * after an open.
     */
    private boolean soundOn;
    /**
     * Must be set before startRealPlay, which sends message 125 to it and also registers it with
     * the player.
     */
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    /**
     * The direction command of the last START sent by controlDirection, reused to send the
     * matching STOP when the rocker returns to center.
     */
    private EZConstants.EZPTZCommand lastPtzCommand;
    /**
     * Null until startRealPlay creates one; the sound, talk and snapshot methods do nothing while
     * it is null.
     */
    public EZPlayer player = null;
    /**
     * Only consulted by startRealPlay when cameraInfo is null.
     */
    private String playUrl = null;
    private Context context;
    /**
     * 播放声音
     */
    private AudioPlayUtil audioPlayer = null;
    /**
     * 程序本地信息
     */
    private LocalInfo localInfo = null;
    /**
     * 直播状态
     * 0，初始化状态
     * 1，直播中
     * 2，停止直播
     * 3，更改清晰度
     */
    private int state = 0;
    /* 当前清晰度*/
    private EZConstants.EZVideoLevel videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Set by bindDevice; playSelectedChannel reads it without a null check, so binding must come
     * first.
     */
    public EZDeviceInfo deviceInfo = null;
    /**
     * The selected channel, set by playSelectedChannel; controlPtz and applyVideoLevel dereference
     * it without a null check.
     */
    public EZCameraInfo cameraInfo = null;

    /**
     * Keeps the application context rather than an activity, and takes the shared AudioPlayUtil
     * instance for the shutter sound.
     */
    public CameraLiveUtil(Application application) {
        audioPlayer = AudioPlayUtil.getInstance(application);
        context = application.getApplicationContext();
    }

    /**
     * 切换清晰度成功
     */
    public void onVideoModeSuccess(){
        // Acts only after markVideoModeSet. stopRealPlay sets state to 2, which lets the following
        // startRealPlay pass its guard. The caller's thread is blocked for 500 ms between
        // releasing the old player and creating the new one.
        if (state == 3){
            Log.e("YSCameraLiveUtil", "handleSetVedioModeSuccess: ------------->>>>>>>>>>>");
            stopRealPlay();
            SystemClock.sleep(500);
            startRealPlay();
        }
    }

    public void snapshot(final AppCompatActivity activity) {
        // If the user has already denied the permission, a tip is shown and nothing is captured or
        // requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ToastUtils.showToast(activity, R.string.text_need_permission_tip);
            return;
        } else {
            // The runtime request is only made on Android 6 through 9. From Android 10, writing a
            // new image through MediaStore needs no storage permission, so capture goes ahead.
            if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x03ea);
                return;
            }
        }
        if (player != null) {
            // Capture, decoding and gallery writes block, so they run off the calling thread, on
            // the player of this moment (stopping the view clears the field).
            final EZPlayer capturingPlayer = player;
            new Thread() {
                @Override
                public void run() {
                    // Temporary file in the app-specific external directory, named by the current
                    // time in milliseconds.
                    String path = activity.getExternalFilesDir(null) + File.separator + System.currentTimeMillis() + ".jpg";
                    // Only a zero result from capturePicture is treated as a capture; any other
                    // result does nothing.
                    if (capturingPlayer.capturePicture(path) == 0) {
                        // The image is decoded into memory first, so the temporary file can be
                        // deleted before the copy is written to the gallery.
                        Bitmap tmpPic = BitmapFactory.decodeFile(path);
                        File f = new File(path);
                        if (f.exists()) {
                            boolean delete = f.delete();
                            LogUtil.d("EZPlayer", "delete tmpPic: " + delete);
                        }
                        try {
                            audioPlayer.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                            ContentValues values = new ContentValues();
                            // Only the MIME type is given; MediaStore fills in the other columns
                            // of the new row.
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
                            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            if (uri != null) {
                                OutputStream outputStream = activity.getContentResolver().openOutputStream(uri);
                                if (outputStream != null) {
                                    try {
                                        // Re-encodes the bitmap as JPEG at the highest quality setting
                                        // (100).
                                        tmpPic.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                        outputStream.flush();
                                    } finally {
                                        outputStream.close();
                                    }
                                }
                            }
                            // The toast is posted to the UI thread because this code runs on the
                            // worker thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        Utils.showToast(activity, activity.getString(R.string.tips_snapshot_ok));
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // In finally, so the bitmap is recycled after both a successful write
                            // and an IOException.
                            tmpPic.recycle();
                        }
                    }
                    super.run();
                }
            }.start();
        }
    }

    /**
     * 云台控制
     */
    public void controlPtz(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EzvizApplication.getOpenSDK().controlPTZ(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 开始播放
     */
    public void playSelectedChannel(AppCompatActivity activity) {
        Log.e("YSCameraLiveUtil", "selectChannelAndPlay: ");
        /* 设备只有一个通道*/
        if (deviceInfo.getCameraNum() == 1 && deviceInfo.getCameraInfoList() != null && deviceInfo.getCameraInfoList().size() == 1) {
            Log.e("YSCameraLiveUtil", "selectChannelAndPlay: ");
            cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
            // If no channel can be resolved, the method returns without playing and without
            // notice.
            if (cameraInfo == null) {
                return;
            }
            Log.e("YSCameraLiveUtil", "selectChannelAndPlay: 11");
            startRealPlay();

        } else {
            /* 设备有多个通道*/
            Log.e("YSCameraLiveUtil", "selectChannelAndPlay: 22");
            // Playback starts from the dialog's click callback, not from this method. The click
            // also replaces cameraInfo with the chosen index.
            final SelectCameraDialog selectCameraDialog = new SelectCameraDialog();
            selectCameraDialog.setEZDeviceInfo(deviceInfo);
            selectCameraDialog.setCameraItemClick(new SelectCameraDialog.CameraItemClick() {
                @Override
                public void onCameraItemClick(EZDeviceInfo deviceInfo, int index) {
                    cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, index);
                    if (cameraInfo == null) {
                        return;
                    }
                    startRealPlay();
                }
            });
            selectCameraDialog.show(activity.getFragmentManager(), "onPlayClick");
        }

    }

    /**
     * Only stores both values; playback does not start until playSelectedChannel or startRealPlay.
     */
    public void bindDevice(EZDeviceInfo deviceInfo, SurfaceHolder surfaceHolder) {
        this.deviceInfo = deviceInfo;
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * 设置声音
     */
    public void setSoundEnabled(boolean enabled) {
        if (player == null) {
            return;
        }
        if (enabled) {
            soundOn = true;
            player.openSound();
        } else {
            if (soundOn) {
                soundOn = false;
                player.closeSound();
            }
        }
    }

    /**
     * 开始直播
     */
    public void startRealPlay() {
        Log.e("YSCameraLiveUtil", "startRealPlay: ------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (state != 1
                && state != 3) {
            // This check runs before state changes, so after a network failure a later call can
            // still try again.
            if (!ConnectionDetector.isNetworkAvailable(context)) {
                ToastUtils.showMessage(context, context.getResources().getString(R.string.realplay_play_fail_becauseof_network));
                return;
            }
            Message msg = Message.obtain();
            msg.what = 125;
            handler.sendMessage(msg);

            // State becomes 1 before the player is created. Every early return below leaves it at
            // 1, so further calls are ignored until stopRealPlay resets it.
            state = 1;
            if (cameraInfo != null) {
                player = EzvizApplication.getOpenSDK().createPlayer(cameraInfo.getDeviceSerial(), cameraInfo.getCameraNo());
                if (player == null) {
                    return;
                }
                if (deviceInfo == null) {
                    return;
                }
                // For encrypted devices, the verify code stored in DataManager for the device
                // serial must be set before playback starts.
                if (deviceInfo.getIsEncrypt() == 1) {
                    player.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(cameraInfo.getDeviceSerial()));
                }
                player.setHandler(handler);
                player.setSurfaceHold(surfaceHolder);
                player.startRealPlay();
            } else if (playUrl != null) {
                player = EzvizApplication.getOpenSDK().createPlayerWithUrl(playUrl);
                if (player == null) {
                    return;
                }
                player.setHandler(handler);
                player.setSurfaceHold(surfaceHolder);
                player.startRealPlay();
            }
        }else {
            Log.e("YSCameraLiveUtil", "startRealPlay: ------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>111");
        }
    }

    /**
     * 开始对讲
     */
    public void startTalk() {
        // Playback sound is closed before talk starts; soundOn is left unchanged.
        if (player != null && cameraInfo != null) {
            voiceTalking = true;
            player.closeSound();
            player.startVoiceTalk();
        }
    }

    /**
     * 停止播放
     */
    public void stopRealPlay() {
        // State is set to 2 even when there is no player, so the next startRealPlay is allowed
        // through.
        state = 2;
        Log.e("YSCameraLiveUtil", "stopRealPlay: ------------------->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (player != null) {
            player.stopRealPlay();
            player.release();
            player = null;
        }
    }

    /**
     * 停止对讲
     */
    public void stopTalk() {
        // Does nothing unless startTalk previously succeeded with a channel and a player.
        if (cameraInfo == null || player == null || !voiceTalking) {
            return;
        }
        voiceTalking = false;
        player.stopVoiceTalk();
    }

    /**
     * 标记为更改清晰度状态
     */
    public void markVideoModeSet() {
        // While state is 3, startRealPlay returns at once; onVideoModeSuccess is what restarts
        // playback.
        state = 3;
    }

    /**
     * Codes: 1 up, 2 left, 3 down, 4 right, 0 idle. The caller must pass back the returned value.
     * Example: up from 0 sends START Up and returns 1; up again with 1 returns 1 and sends
     * nothing; center then sends STOP Up and returns 0.
     */
    public int controlDirection(RockerView.Direction direction, int lastPtzDirection) {
        switch (direction) {
            case DIRECTION_UP:
                if (lastPtzDirection == 1) {
                    return lastPtzDirection;
                }
                Log.e("ControlCamera", " direction:" + 1);
                controlPtz(lastPtzCommand = EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                lastPtzDirection = 1;
                break;
            case DIRECTION_DOWN:
                if (lastPtzDirection == 3) {
                    return lastPtzDirection;
                }
                Log.e("ControlCamera", " direction:" + 3);
                controlPtz(lastPtzCommand = EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                lastPtzDirection = 3;
                break;
            case DIRECTION_LEFT:
                if (lastPtzDirection == 2) {
                    return lastPtzDirection;
                }
                Log.e("ControlCamera", " direction:" + 2);
                controlPtz(lastPtzCommand = EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                lastPtzDirection = 2;
                break;
            case DIRECTION_RIGHT:
                if (lastPtzDirection == 4) {
                    return lastPtzDirection;
                }
                Log.e("ControlCamera", " direction:" + 4);
                controlPtz(lastPtzCommand = EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                lastPtzDirection = 4;
                break;
            // lastPtzCommand is not cleared here, so a second center event sends the same STOP
            // again.
            case DIRECTION_CENTER:
                Log.e("ControlCamera", " NONE:" + lastPtzCommand);
                if (null != lastPtzCommand) {
                    controlPtz(lastPtzCommand, EZConstants.EZPTZAction.EZPTZActionSTOP);
                }
                lastPtzDirection = 0;
                break;
            // Any other direction leaves the passed code unchanged.
            default:
                break;
        }
        return lastPtzDirection;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Writes the level into cameraInfo only; the running player is not touched, and cameraInfo
     * must be non-null.
     */
    public void applyVideoLevel() {
        cameraInfo.setVideoLevel(videoLevel.getVideoLevel());
    }
}
