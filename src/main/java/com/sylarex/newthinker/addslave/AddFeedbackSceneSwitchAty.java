/*
 * Scan screen for adding a sub-device to GlobalData.addSlaveHost, shown with the
 * aty_large_board_switch_scanf layout and its fixed text. Tapping the scan button sends
 * thinkerScanSlaveReq with last argument 0 and the checkbox state, shows a cancelable loading
 * dialog and arms dismissTask to close it after six seconds. Cancelling resends the request with
 * 5. One of four registered broadcasts then ends the wait in onMyReceive, which finishes on
 * success and otherwise toasts the reason.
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
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddFeedbackSceneSwitchAty extends BaseActivity {

    private CommonToolbar toolbar;

    private Dialog loadingDialog;
    private CheckBox checkBox;
    private RelativeLayout checkLayout;

    /**
     * Six-second fallback that closes the loading dialog when no result arrives. It checks null
     * and isShowing so a late run does nothing.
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
        checkLayout = findViewById(R.id.checkLayout);
        checkBox = findViewById(R.id.checkBox);
        // Checked by default, and read again on every request, including the one sent on cancel.
        checkBox.setChecked(true);

        AddDevType type = AddDevType.values()[getIntent().getIntExtra("devType", 1)];
        TextView hintView = findViewById(R.id.textView1);

        findViewById(R.id.fb1_scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fb1_scanf_btn) {
            // The dialog and its cancel listener are created once and kept for later taps.
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Drops the pending timeout, then sends the request again with 5 in place
                        // of 0.
                        handler.removeCallbacks(dismissTask);
                        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(), (byte) 5);
                    }
                });
            }
            // Ids come from GlobalData at the moment of the tap, so home, host and room must be
            // set before this screen opens.
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, checkBox.isChecked(), (byte) 0);
            loadingDialog.show();
            // Every tap posts another timeout; a single removeCallbacks clears them all.
            handler.postDelayed(dismissTask, 6000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_large_board_switch_scanf);

        // These four actions are the only results this screen reacts to, and BaseActivity delivers
        // them to onMyReceive.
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
        // Stops the fallback timer and closes the dialog before reacting to the specific result.
        handler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Success leaves the screen, while the other three results only show a toast.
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
