/*
 * Starts a scan for sub-devices on the host and home stored in GlobalData when the scan button is
 * pressed, then waits for the outcome behind a loading dialog. onClick sends the scan request with
 * 0 as its last argument, shows the dialog and posts timeoutTask. The wait ends on whichever comes
 * first: a result broadcast handled by onMyReceive, the six-second timeout, or the user cancelling
 * the dialog, which sends the same request with 5. All three paths share the dialog and
 * timeoutTask.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddBatteryDevAty extends BaseActivity {
    /**
     * Built on the first scan click and reused afterwards, so its cancel listener is attached only
     * once.
     */
    private Dialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_battery_scanf);
        // These four actions are exactly the cases onMyReceive switches on.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any result ends the wait, so the pending timeout is removed first and cannot fire later
        // against a dialog shown for a newer scan.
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
            // Only success closes the screen; the other outcomes keep it open so the user can scan
            // again.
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
            case R.id.fb1_scanf_btn:
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handler.removeCallbacks(timeoutTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                        }
                    });
                }
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
                loadingDialog.show();
                // Repeated clicks post the same Runnable several times; a single removeCallbacks
                // drops every pending post of it.
                handler.postDelayed(timeoutTask, 6000);
                break;
            default:
                break;
        }
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // The check lets the timeout pass harmlessly after the dialog is already gone; dismiss
            // does not fire the cancel listener, so a timeout sends no second request.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void initView() {
        findViewById(R.id.fb1_scanf_btn).setOnClickListener(this);
    }
}
