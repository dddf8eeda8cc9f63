/*
 * Door-lock variant of the add-sub-device flow. It has a default-checked checkbox, and a scan
 * request from the GlobalData host starts when the button is pressed. onCreate hides the window
 * title, registers the four result actions and calls initView. A click sends the scan request with
 * false and 0, shows a shared loading dialog and posts a six-second timeout. A result broadcast,
 * the timeout or a user cancel ends the wait; cancelling sends the request with the checkbox state
 * and 5.
 */
package com.sylarex.newthinker.addslave;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddDoorLockV2Aty extends BaseActivity {
    private CommonToolbar toolbar;
    private Dialog loadingDialog;
    private RelativeLayout checkLayout;
    /**
     * Its state is read only by the cancel request; the start request passes a fixed false.
     */
    private CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title removal has to be requested before any content is set, so it precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_doorlock_v2_aty);
        // Each action added here has a matching case in onMyReceive.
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
        // Any result ends the wait, so the timeout is removed and then the dialog is hidden.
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
                // Only the success action closes the screen, so the user can retry after repeat,
                // full or fail.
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
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(getResources().getString(R.string.text_add_door_lock));
        findViewById(R.id.scanf_btn).setOnClickListener(this);
        checkLayout = findViewById(R.id.checkLayout);
        checkBox = findViewById(R.id.checkBox);
        // Defaults to checked, so an unchanged screen makes the cancel request send true.
        checkBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scanf_btn:
                // Lazily created on the first click and reused, so the cancel listener is attached
                // only once.
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true,
                            false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The timer is cleared first so it cannot hide a dialog from a later
                            // scan.
                            handler.removeCallbacks(timeoutTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(),
                                    (byte) 5);
                        }
                    });
                }
                // The start request uses false and 0, the same arguments as the non-lock add
                // screens.
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false,
                        (byte) 0);
                loadingDialog.show();
                // Six seconds; repeated clicks post timeoutTask several times, and one
                // removeCallbacks clears them all.
                handler.postDelayed(timeoutTask, 6000);
                break;
            default:
                break;
        }
    }

    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Dismissal on timeout does not fire the cancel listener, so no request with 5 is sent
            // then.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };
}
