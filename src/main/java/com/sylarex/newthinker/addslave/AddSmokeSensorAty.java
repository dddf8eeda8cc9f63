/*
 * Starts a sub-device scan on the host stored in GlobalData.addSlaveHost when the scan button is
 * pressed, and shows a cancelable loading dialog while waiting. A 6000 ms delayed task on
 * scanHandler hides the dialog if no result arrives. Cancelling the dialog sends the same scan
 * request with last argument 5 instead of 0. Any registered broadcast stops the timer and hides
 * the dialog, then closes the screen on success or shows a toast for repeat, full or failed
 * results.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddSmokeSensorAty extends BaseActivity {

    private Dialog loadingDialog;
    /**
     * Created as a field, so it binds to the looper of the thread that builds the activity. The
     * dismiss timer runs on that thread.
     */
    Handler scanHandler = new Handler();
    /**
     * Fallback for a scan that gets no reply. It checks isShowing because a broadcast or a cancel
     * may already have closed the dialog.
     */
    Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scanf_btn:
                // The dialog and its cancel listener are created on the first press only and
                // reused afterwards, so the listener is registered once.
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context,
                            getString(R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The timer is removed before the follow-up request so it cannot fire
                            // on a dialog the user already closed.
                            scanHandler.removeCallbacks(dismissTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId,
                                    GlobalData.currentRoom.mRoomId, false,
                                    (byte) 5);
                        }
                    });
                }
                // Sent on every press, including repeats. GlobalData.currentHome, addSlaveHost and
                // currentRoom must already be set, for example by the host chooser.
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte)0);
                loadingDialog.show();
                // Repeated presses can queue several copies of dismissTask. removeCallbacks in
                // onMyReceive and onCancel clears all of them.
                scanHandler.postDelayed(dismissTask, 6000);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_somke_sensor_aty);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        // The activity itself is the listener, and only scanf_btn is routed through onClick.
        findViewById(R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every result ends the wait first, whatever the action, so the switch only decides
        // between finishing and a toast.
        scanHandler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Only a successful add closes the screen. Other results leave it open for another
                // scan.
                finish();
                break;
            case "thinkerSubSetRepeat":
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_add_fail);
                break;
            default:
                break;
        }
    }

}
