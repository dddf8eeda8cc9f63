/*
 * Shows a picture of the scene panel picked on the previous screen and starts a scan for it under
 * the host, home and room held in GlobalData. Pressing the scan button sends the scan request,
 * shows a loading dialog the user can cancel, and schedules dismissDialogTask to run six seconds
 * later. Cancelling the dialog sends the same request again with a different last argument. The
 * broadcasts registered in onCreate end the wait: onMyReceive closes the dialog, then finishes the
 * screen on success or shows a toast when the panel is full, repeated or the add failed.
 */
package com.sylarex.newthinker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

public class AddSceneBoardAty extends BaseActivity {
    private ImageView sceneImage;
    private AddDevType devType;
    private Dialog loadingDialog;

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.board_scanf_btn) {
            // The dialog is built once and reused on later presses, so the cancel listener is
            // attached only once.
            if (loadingDialog == null) {
                loadingDialog = CustomDialog.createLoadingDialog(context, getString(R.string.text_scanf_device), true, false, true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling drops the pending auto-dismiss and sends the scan request
                        // again, with the last argument 5 instead of 0.
                        handler.removeCallbacks(dismissDialogTask);
                        GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 5);
                    }
                });
            }
            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId, GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte) 0);
            loadingDialog.show();
            // If no result broadcast arrives within 6000 ms, the dialog closes itself. A plain
            // dismiss does not fire the cancel listener, so that second request is not sent on
            // this path.
            handler.postDelayed(dismissDialogTask, 6000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_board_aty);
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
        sceneImage = (ImageView) findViewById(R.id.relativeLayout1);
        findViewById(R.id.board_scanf_btn).setOnClickListener(this);
        // The "devType" extra is an ordinal of AddDevType and defaults to 0, the first constant.
        // Types other than the three panels below keep the image set in the layout.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        switch (devType) {
            case Wall_MacroPanel:
                sceneImage.setImageResource(R.drawable.icon_wall_scene_panel);
                break;
            case MacroPanel_1:
                sceneImage.setImageResource(R.drawable.icon_1_gang_scene_panel);
                break;
            case MacroPanel_4:
                sceneImage.setImageResource(R.drawable.icon_4_gang_scene_panel);
                break;
        }
    }

    /**
     * Posted after each scan press and removed when a result arrives or the dialog is cancelled.
     * It only closes the dialog if it is still showing.
     */
    Runnable dismissDialogTask = new Runnable() {
        public void run() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    public void onMyReceive(Intent intent) {
        // Any of the four registered actions ends the wait, so the timer is removed and the dialog
        // closed before the action is handled.
        handler.removeCallbacks(dismissDialogTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        String action = intent.getAction();
        switch (action) {
            case "thinkerSubSetOk":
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
