/*
 * Reacts to camera status messages on the handler's thread, picking one message table according to
 * the mode given to setup. Mode 0 starts monitoring, reports connection errors by toast or by a
 * WRONG_PASSWORD broadcast, and hides the progress bar. Mode 2 only hides the progress bar on
 * message 1010. Every other mode drives the CameraLiveUtil player through play start, success,
 * video level, video mode and failure messages. setup, setCameraUtils and setPlayer must run
 * before the matching messages arrive, because several branches use those fields without null
 * checks.
 */
package app.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import camera.CameraLiveUtil;

import com.sylarex.newthinker.camera.MonitorExt;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;
import com.videogo.errorlayer.ErrorInfo;

import broadcast.LocalBroadcastHelper;
import iotc.IotcCamera;

public class LiveCameraHandler extends Handler {

    private Context context;
    private IotcCamera device;
    private MonitorExt monitor;
    private int mode;
    private ProgressBar progressBar;
    private CameraUtils cameraUtils;
    private CameraLiveUtil player;

    public LiveCameraHandler(Context context) {
        // Only the application context is kept, so queued messages do not keep a caller's activity
        // reachable.
        this.context = context.getApplicationContext();
    }

    public void setup(IotcCamera device, MonitorExt monitor, int mode, ProgressBar progressBar) {
        this.device = device;
        this.monitor = monitor;
        this.mode = mode;
        this.progressBar = progressBar;
    }

    @Override
    public void handleMessage(Message msg) {
        // mode is read again for every message, so a later setup call changes how messages still
        // in the queue are handled.
        if (mode == 0) {
            switch (msg.what) {
                case 2:
                    if (device != null) {
                        // device is null-checked but cameraUtils is not, so setCameraUtils must
                        // have been called before message 2 arrives.
                        cameraUtils.startMonitor(monitor, device);
                    }
                    break;

                case 5:
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("WRONG_PASSWORD"));
                    break;

                case 4:
                    ToastUtils.show(context, R.string.text_unknow_dev);
                    break;

                case 8:
                    ToastUtils.show(context, R.string.text_connect_fail);
                    break;

                case 98:
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    break;

                case 6:
                    ToastUtils.show(context, R.string.text_request_time_out);
                    break;
            }
        } else if (mode == 2) {
            switch (msg.what) {
                case 1010:
                    // Unlike mode 0, this branch does not null-check progressBar, so setup must
                    // have been given one.
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {
            // In this mode every message is logged before dispatch, including codes the switch
            // ignores.
            Log.e("LiveCameraHandler", "handleMessage: " + msg.what);
            switch (msg.what) {
                case 125:
                    Log.e("LiveCameraHandler", "handleMessage:  =  MSG_REALPLAY_PLAY_START");
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 126:
                    Log.e("LiveCameraHandler", "handleMessage:  =  MSG_REALPLAY_CONNECTION_START");
                    break;
                case 127:
                    Log.e("LiveCameraHandler", "handleMessage:  =  MSG_REALPLAY_CONNECTION_SUCCESS");
                    break;
                case 102:
                    Log.e("LiveCameraHandler", "handleMessage:  =  MSG_REALPLAY_PLAY_SUCCESS");
                    progressBar.setVisibility(View.GONE);
                    player.markVideoModeSet();
                    break;
                case 100:
                    // Incomplete player state: skip the message entirely
                    if (player.cameraInfo == null || player.player == null ||
                            player.deviceInfo == null) {
                        // Returning here also skips the super.handleMessage call at the end of the
                        // method.
                        return;
                    }
                    player.applyVideoLevel();
                    break;
                case 106:
                    ToastUtils.show(context, R.string.realplay_set_vediomode_fail);
                    break;
                case 105:
                    player.onVideoModeSuccess();
                    break;
                case 103:
                    // Playback is stopped for every failure message, even when msg.obj carries no
                    // error detail; msg.obj, when present, must be an ErrorInfo.
                    player.stopRealPlay();
                    if (msg.obj != null) {
                        Log.e("LiveCameraHandler", "handleMessage:((ErrorInfo) msg.obj).errorCode =  " + ((ErrorInfo) msg.obj).errorCode);
                        // Codes 400035 and 400036 lead to the WRONG_PASSWORD broadcast; every
                        // other code shows the generic playback failure toast.
                        switch (((ErrorInfo) msg.obj).errorCode) {
                            case 400035:
                            case 400036:
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("WRONG_PASSWORD"));
                                // The same action goes out both through LocalBroadcastHelper and
                                // as a normal context broadcast, so receivers registered either
                                // way get it.
                                context.sendBroadcast(new Intent("WRONG_PASSWORD"));
                                break;
                            default:
                                ToastUtils.show(context, R.string.realplay_play_fail);
                                break;
                        }
                    }
                    break;
            }
        }
        // Every message reaches the base Handler here, except the early return for message 100.
        super.handleMessage(msg);
    }

    public void setCameraUtils(CameraUtils utils) {
        cameraUtils = utils;
    }

    /**
     * The player is used without null checks in the mode-other-than-0-and-2 branch, so it must be
     * set before those messages.
     */
    public void setPlayer(CameraLiveUtil player){
        this.player = player;
    }
}
