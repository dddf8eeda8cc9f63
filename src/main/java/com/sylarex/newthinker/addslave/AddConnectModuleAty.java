/*
 * Runs the scan-and-wait flow for adding a sub-device through the host chosen in GlobalData.
 * onCreate registers the four result actions and calls initView, which wires the scan button. Each
 * click sends the scan request with 0, shows a shared loading dialog and posts a six-second
 * timeout on the inherited handler. A result broadcast, the timeout or a user cancel ends the
 * wait. Cancelling sends the same request with 5, and only the success action finishes the screen.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddConnectModuleAty extends BaseActivity {
    /**
     * Null until the first scan click, then kept and shown again for each later scan.
     */
    private Dialog loadingDialog;

    private CommonToolbar toolbar;

    @Override
    public void initView() {
        // The id comes from the com.wx.wheelview R class, not from the app's own R.
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        findViewById(R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanf_btn:
                if (loadingDialog == null) {
                    // Created once, so the cancel listener below is registered a single time
                    // however often the button is pressed.
                    loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The timer is removed on cancel so it does not later act on a dialog
                            // that a new scan may have reopened.
                            handler.removeCallbacks(timeoutTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                        }
                    });
                }
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
                loadingDialog.show();
                // All pending posts of timeoutTask are cleared together by one removeCallbacks,
                // even after several clicks.
                handler.postDelayed(timeoutTask, 6000);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_connect_module_aty);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        // initView must follow setContentView, because it looks views up in that layout.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every listened action ends the wait, so the timeout is dropped and the dialog hidden
        // before the outcome is handled.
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
            case "thinkerSubSetOk":
                // Success closes the screen; the repeat, full and fail outcomes keep it open so
                // the user can retry.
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
            // Checking isShowing lets the timeout fire harmlessly after the dialog has already
            // gone; dismiss also leaves the cancel listener untouched.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
}
