/*
 * Scan screen with a fixed layout and no device-type switch, used to add a sub-device to
 * GlobalData.addSlaveHost. The scan button sends thinkerScanSlaveReq with false and 0, shows a
 * cancelable loading dialog and arms dismissTask to close it after six seconds. Cancelling resends
 * with 5. The four registered result broadcasts end the wait in onMyReceive, finishing on success
 * and toasting otherwise.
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

public class AddManipulatorAty extends BaseActivity {

    private CommonToolbar toolbar;

    private Dialog loadingDialog;

    /**
     * Six-second fallback that closes the dialog if no result broadcast arrives. The guards make a
     * late or repeated run a no-op.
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
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);

        // The only wiring needed, because the layout already holds all text and images.
        findViewById(R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scanf_btn) {
            // The dialog is made once, and the cancel listener goes with it.
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Clears the pending timeout, then repeats the request with 5.
                        handler.removeCallbacks(dismissTask);
                        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                    }
                });
            }
            // Ids are read from GlobalData at tap time, and the fourth argument is always false on
            // this screen.
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
            loadingDialog.show();
            // Repeated taps queue more copies, which removeCallbacks removes together.
            handler.postDelayed(dismissTask, 6000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_manipulator);

        // BaseActivity routes these four actions to onMyReceive.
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
        // Stops the fallback and closes the dialog before handling the specific result.
        handler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Only success closes the screen.
                finish();
                break;
            case "thinkerSubSetFull":
                ToastUtils.show(context, R.string.text_device_full);
                break;
            case "thinkerSubSetRepeat":
                ToastUtils.show(context, R.string.text_device_repeat);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_add_fail);
                break;

        }
    }
}
