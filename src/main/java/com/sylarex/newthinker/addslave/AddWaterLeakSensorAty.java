/*
 * Runs a sub-device scan on GlobalData.addSlaveHost from the scan button, showing a cancelable
 * loading dialog that scanHandler dismisses after 6000 ms if nothing answers. Cancelling the
 * dialog removes that timer and sends the scan request again with last argument 5. The broadcasts
 * registered in onCreate end the wait. A successful add finishes the screen, and repeat, full or
 * failure results show a toast and stay.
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

public class AddWaterLeakSensorAty extends BaseActivity {

    private Dialog loadingDialog;
    /**
     * Owned by this activity and bound to the looper of the thread that constructs it. Only
     * dismissTask is posted on it.
     */
    Handler scanHandler = new Handler();
    /**
     * Timeout path for a scan with no reply. It checks isShowing because a result or a cancel may
     * already have dismissed the dialog.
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
                // Created once and reused on later presses, which keeps the cancel listener from
                // being added more than once.
                if (loadingDialog == null) {
                    loadingDialog = CustomDialog.createLoadingDialog(context,
                            getString(R.string.text_scanf_device), true, false, true);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // The timer is cleared first so the delayed dismiss cannot run after
                            // the user cancelled.
                            scanHandler.removeCallbacks(dismissTask);
                            GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.addSlaveHost.mDeviceId,
                                    GlobalData.currentRoom.mRoomId, false,
                                    (byte) 5);
                        }
                    });
                }
                // Needs GlobalData.currentHome, addSlaveHost and currentRoom to be non-null when
                // the button is pressed.
                GlobalData.soLib.slaveHandle.thinkerScanSlaveReq(GlobalData.currentHome.mHomeId,
                        GlobalData.addSlaveHost.mDeviceId, GlobalData.currentRoom.mRoomId, false, (byte)0);
                loadingDialog.show();
                // Repeated presses stack timers. A single removeCallbacks call removes them all.
                scanHandler.postDelayed(dismissTask, 6000);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_water_leak_sensor_aty);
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
        // Only scanf_btn is wired to the activity's onClick.
        findViewById(R.id.scanf_btn).setOnClickListener(this);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Whichever action arrives, the wait is over, so the timer and dialog are cleared before
        // branching.
        scanHandler.removeCallbacks(dismissTask);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // Success is the only result that closes the screen. The others leave it open for
                // a retry.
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
