/*
 * Starts a sub-device scan on GlobalData.addSlaveHost when the scan button is pressed, and waits
 * for the result behind a cancelable loading dialog. The dismiss timer is posted on the handler
 * inherited from BaseActivity, not on a separate one. Cancelling the dialog sends the scan request
 * again with last argument 5. Registered broadcasts clear the timer and dialog, then finish the
 * screen on success or show a repeat, full or failure toast.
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
import com.wx.wheelview.R;

public class AddTHISensorAty extends BaseActivity {

    private Dialog loadingDialog;
    private CommonToolbar titleBar;
    /**
     * Hides the loading dialog 6000 ms after a scan starts if no broadcast closed it first. The
     * isShowing check covers a dialog already closed by cancel or by a result.
     */
    Runnable dismissTask = new Runnable() {

        @Override
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Must run after setContentView, which onCreate ensures, because it looks up views in the
     * inflated layout.
     */
    @Override
    public void initView() {
        titleBar = (CommonToolbar) findViewById(R.id.title);
        // The button ID comes from com.queeclink.home.R, while this file's imported R belongs to
        // another package. That is why the home package's IDs, strings and layouts are fully
        // qualified throughout.
        findViewById(com.queeclink.home.R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.queeclink.home.R.id.scanf_btn:
                // The dialog is built lazily on the first press and reused. Its cancel listener is
                // attached only once.
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context,
                            getString(com.queeclink.home.R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The pending dismiss is removed before the cancel request, so the
                            // timer does not act after the user has backed out.
                            handler.removeCallbacks(dismissTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId,
                                    GlobalData.currentRoom.mRoomId, false,
                                    (byte) 5);
                        }
                    });
                }
                // Relies on GlobalData.currentHome, addSlaveHost and currentRoom being set before
                // this screen opens.
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte)0);
                loadingDialog.show();
                // Each press posts another copy of the timer. removeCallbacks clears every queued
                // copy.
                handler.postDelayed(dismissTask, 6000);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.add_thi_sensor_aty);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerSubSetRepeat");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        // Called explicitly here because nothing else in this class triggers initView.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any registered action counts as an answer, so the timer and dialog are cleared before
        // the action is examined.
        handler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Only success leaves the screen. Repeat, full and failure keep it open so the
                // user can scan again.
                finish();
                break;
            case "thinkerSubSetRepeat":
                ToastUtils.show(context, com.queeclink.home.R.string.text_device_repeat);
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, com.queeclink.home.R.string.text_device_full);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, com.queeclink.home.R.string.text_add_fail);
                break;
            default:
                break;
        }
    }

}
