/*
 * Same scan-and-wait flow as the other add screens, but it posts its timeout on a Handler it owns
 * rather than the inherited one. A click sends the scan request with 0, shows the loading dialog
 * and starts a six-second timeout. A listened broadcast, the timeout, or a user cancel ends the
 * wait, and the cancel path sends the request again with 5. Only a success broadcast finishes the
 * activity.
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

public class AddCallBackDoorAty extends BaseActivity {
    private Dialog loadingDialog;
    /**
     * Created with the activity on the main thread, so timeoutTask runs on the thread that owns
     * the dialog; every post and remove of timeoutTask goes through this handler.
     */
    Handler timeoutHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_callback_door_aty);
        // The actions listed here match the cases in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        // initView runs after setContentView, because findViewById needs the inflated layout.
        initView();
    }

    @Override
    public void initView() {
        findViewById(R.id.scanf_btn).setOnClickListener(this);
    }


    @Override
    public void onMyReceive(Intent intent) {
        // Removing the timeout before dismissing stops a stale timer from closing a later scan's
        // dialog.
        timeoutHandler.removeCallbacks(timeoutTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetRepeat":
                ToastUtils.showToast(context, R.string.text_device_repeat);
                break;
            case "thinkerSubSetFull":
                ToastUtils.showToast(context, R.string.text_device_full);
                break;
            case "thinkerSubSetOk":
                finish();
                break;
            case "homeMemberSetFail":
                ToastUtils.showToast(context, R.string.text_add_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanf_btn:
                // Lazily built once; later clicks reuse the dialog and its single cancel listener.
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling stops the timer first, then sends the request with 5 in
                            // place of the 0 sent at start.
                            timeoutHandler.removeCallbacks(timeoutTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                        }
                    });
                }
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
                loadingDialog.show();
                // Six seconds; if nothing arrives by then, timeoutTask only hides the dialog and
                // sends nothing.
                timeoutHandler.postDelayed(timeoutTask, 6000);
                break;
            default:
                break;
        }
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Dismiss instead of cancel, so the cancel listener and its request are not triggered
            // by the timeout.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
}
