/*
 * Singleton Handler that turns camera status messages into UI feedback: toasts, a WRONG_PASSWORD
 * local broadcast, hiding the loading ProgressBar and clearing the monitor background. setup
 * supplies the device, monitor, mode and bar before playback. Mode 0 reads codes such as those
 * CameraEventListener posts, while any other mode reads YingShiCameraUtils player codes and calls
 * back into that utility. clear drops the view references afterwards but keeps the device.
 */
package app.ui.touch;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.sylarex.newthinker.camera.MonitorExt;
import com.sylarex.newthinker.utils.CameraUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.ui.util.YingShiCameraUtils;

import broadcast.LocalBroadcastHelper;
import iotc.IotcCamera;

public class CameraHandler extends Handler{
    private int mode;
    private IotcCamera device;
    private MonitorExt monitor;
    private ProgressBar loadingBar;
    private Context context;
    private Application application;

    private static volatile CameraHandler instance;

    private boolean needLoading = false;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so the first
     * getInstance call must run on a thread that has one, normally the main thread.
     */
    private CameraHandler(Application application){
        this.application = application;
        this.context = application.getApplicationContext();
    }

    /**
     * Only the application from the first call is used; later arguments are ignored.
     */
    public static CameraHandler getInstance(Application application){
        if (instance == null) {
            synchronized (CameraHandler.class) {
                if (instance == null) {
                    instance = new CameraHandler(application);
                }
            }
        }
        return instance;
    }

     /**
      * Nulls the two view references, which the singleton would otherwise keep after the screen
      * goes away. Device and mode keep their values until the next setup.
      */
     public void clear(){
         loadingBar = null;
         monitor = null;
    }

    public void setup(IotcCamera iotcCamera, MonitorExt monitor, int mode, ProgressBar progressBar){
        this.device = iotcCamera;
        this.monitor = monitor;
        this.mode = mode;
        this.loadingBar = progressBar;
    }

    /**
     * A missing bar is only logged, and the flag is still set. The method returns the singleton so
     * calls can be chained, e.g. getInstance(app).setNeedLoading(true).
     */
    public CameraHandler setNeedLoading(boolean needLoading){
        if (null == loadingBar){
            android.util.Log.e("CameraHandler","setNeed loadBar == null");
        }
        this.needLoading = needLoading;
        return instance;
    }


    @Override
    public void handleMessage(Message msg) {
        if(mode == 0){
            android.util.Log.e("CameraHandler","handleMessage: msg.what =  "+msg.what);
            switch (msg.what) {
                case 4://无效ID
                    ToastUtils.show(context, R.string.text_unknow_dev);
                    break;
                case 6://超时
                    ToastUtils.show(context, R.string.text_request_time_out);
                    break;
                case 5://密码错误
                    LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("WRONG_PASSWORD"));
                    break;
                case 8:
                    ToastUtils.show(context, R.string.text_connect_fail);
                    break;
                case 2:
                    if(null != device){
                        // Case 2 attaches the monitor to the device through CameraUtils. It is
                        // skipped until setup has supplied a device.
                        CameraUtils.getInstance(application).startShow(monitor, device);
                    }
                    break;
                case 98://有数据
                    // Frame messages arrive repeatedly, so needLoading is reset after the first
                    // one. The monitor background is cleared once per setNeedLoading(true), while
                    // the bar is hidden on every frame message.
                    if(monitor != null && needLoading){
                       monitor.setBackgroundDrawable(null);
                        needLoading = false;
                    }
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.GONE);
                    }
                    break;
            }

        } else {
            //萤石返回状态码
            switch (msg.what) {

                case 100: {
                    // If any of the three player objects is missing, the method returns here, so
                    // super.handleMessage is skipped for this message.
                    if(YingShiCameraUtils.getInstance(application).mCameraInfo == null || YingShiCameraUtils.getInstance(application).mEZPlayer == null || YingShiCameraUtils.getInstance(application).mDeviceInfo == null){
                        return;
                    }
                    YingShiCameraUtils.getInstance(application).setVideoLevel();
                    break;
                }
                case 102:
                    //视频播放成功
                    if(loadingBar != null){
                        //隐藏弹框
                        loadingBar.setVisibility(View.GONE);
                    }
                    YingShiCameraUtils.getInstance(application).handlePlaySuccess();
                    break;
                case 126:
                    Log.e("CameraHandler", "handleMessage:  =  MSG_REALPLAY_CONNECTION_START");
                    break;
                case 127:
                    Log.e("CameraHandler", "handleMessage:  =  MSG_REALPLAY_CONNECTION_SUCCESS");
                    break;

                case 125:
                    Log.e("CameraHandler", "handleMessage:  =  MSG_REALPLAY_PLAY_START");
                    if(loadingBar != null){
                        loadingBar.setVisibility(View.GONE);
                    }
                    break;
                case 103:
                    //视频播放失败
                    YingShiCameraUtils.getInstance(application).stopRealPlay();
                    // Real play has already been stopped before this check, so it ends even when
                    // no ErrorInfo comes with the message.
                    if (msg.obj != null) {
                        android.util.Log.e("CameraHandler","handleMessage: "+msg.obj.toString());
                        // msg.obj is assumed to be an ErrorInfo whenever it is present. Codes
                        // 400035 and 400036 raise the same WRONG_PASSWORD broadcast as case 5 in
                        // mode 0, and every other code gets a generic failure toast.
                        ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                        switch (errorInfo.errorCode) {
                            case 400035:
                            case 400036:
                                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("WRONG_PASSWORD"));
                                break;
                            default:
                                ToastUtils.show(context, R.string.realplay_play_fail);
                        }
                    }
                    break;
                case 106:
                    ToastUtils.show(context, R.string.realplay_set_vediomode_fail);
                    break;
                case 105:
                    YingShiCameraUtils.getInstance(application).handleSetVedioModeSuccess();
                    break;
                default:
                    break;

            }
        }
        // Runs for every message except the early return in case 100. With no callback set, the
        // base implementation does nothing further.
        super.handleMessage(msg);
    }

    /**
     * Replaces only the bar, leaving the device, monitor and mode from setup untouched.
     */
    public void setLoadingBar(ProgressBar progressBar){
        loadingBar = progressBar;
    }
}
