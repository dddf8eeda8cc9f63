/*
 * Adds a door lock as a sub-device by asking the GlobalData host to scan, with the lock's checkbox
 * state sent along. initView sets the toolbar title and wires the scan button, and it checks the
 * checkbox by default. Each click sends the scan request with the checkbox state and 6, shows a
 * shared loading dialog and posts a six-second timeout. A result broadcast, the timeout or a user
 * cancel ends the wait, and cancelling sends the request with the current checkbox state and 5.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddDoorLockAty extends BaseActivity {
    private Dialog loadingDialog;
    private CommonToolbar toolbar;
    private RelativeLayout checkLayout;
    /**
     * Read when each request is sent, not when it is created, so toggling it between the scan and
     * the cancel changes what the cancel sends.
     */
    private CheckBox checkBox;

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(getResources().getString(R.string.text_add_door_lock));
        findViewById(R.id.scanf_btn).setOnClickListener(this);
        checkLayout = findViewById(R.id.checkLayout);
        checkBox = findViewById(R.id.checkBox);
        // Starts checked, so an untouched screen sends true as the fourth argument.
        checkBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanf_btn:
                if (loadingDialog == null) {
                    // Built only on the first click and reused, so the cancel listener is set
                    // once.
                    loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true,
                            false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.removeCallbacks(timeoutTask);
                            // The cancel request passes the checkbox value as it is at the moment
                            // of cancelling, with 5.
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(),
                                (byte) 5);
                        }
                    });
                }
                // This screen passes 6 as the last argument, while the other add screens pass 0.
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(),
                    (byte) 6);
                loadingDialog.show();
                // The timeout only hides the dialog; no follow-up request is sent when it fires.
                handler.postDelayed(timeoutTask, 6000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, since initView looks up views from it.
        setContentView(R.layout.add_doorlock_aty);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        // initView runs after the receiver is registered, so onMyReceive may run before a click
        // has built the dialog.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // A broadcast ends the wait, so the timer is removed before the dialog is hidden to keep
        // it from firing later.
        handler.removeCallbacks(timeoutTask);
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
            // Success finishes the screen; the other three outcomes leave it open for another
            // scan.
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

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Dismissing rather than cancelling keeps the cancel listener, and its second request,
            // from running on timeout.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
}
