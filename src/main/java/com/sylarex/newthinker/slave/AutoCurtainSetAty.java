/*
 * Screen for setting up one curtain device, chosen by the editDevId extra. The open and close
 * buttons send their requests at once, while reversing direction first asks for confirmation and
 * then waits for a result broadcast. waitingResult links that request to onMyReceive, so only the
 * reverse command reports success or failure by toast; open and close show nothing.
 */
package com.sylarex.newthinker.slave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

public class AutoCurtainSetAty extends BaseActivity {

    private int devId;
    /**
     * Set only by the confirmed reverse command and cleared by the first matching result or by
     * timeoutRunnable, so a toast appears at most once per request.
     */
    private boolean waitingResult;

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag here means a result broadcast that arrives after the timeout
            // produces no toast.
            waitingResult = false;
            SimpleHUD.showInfoMessage(context, getString(R.string.text_net_out_time), false);
        }
    };

    @Override
    public void initView() {
        // 0 is used when the extra is missing, and every command and the success check then use
        // device id 0.
        devId = getIntent().getIntExtra("editDevId", 0);
        Log.e("AutoCurtainSetAty", " editDevId::::::" + devId);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerSubStateFail");
        setBroadcastRegister(filter);

        findViewById(R.id.cutain_open).setOnClickListener(this);
        findViewById(R.id.curtain_close).setOnClickListener(this);
        findViewById(R.id.curtain_change_dir).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cutain_open:
                // Open sends 0 as the third argument, close sends 100 and the confirmed reverse
                // sends -6; none of these sets waitingResult except the reverse.
                GlobalData.soLib.slaveControl.thinkerCtrlCurtainReq(
                        GlobalData.currentHome.mHomeId, devId, 0);
                break;
            case R.id.curtain_change_dir:
                DialogUtils.showWarningOrTipDialog(context,
                        R.string.text_is_overturn,
                        DialogType.Common, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // The flag is set before the request is sent, so even a result
                                // that arrives quickly is recognised.
                                waitingResult = true;
                                GlobalData.soLib.slaveControl.thinkerCtrlCurtainReq(
                                        GlobalData.currentHome.mHomeId, devId, -6);
                                handler.postDelayed(timeoutRunnable, 5000);
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.curtain_close:
                GlobalData.soLib.slaveControl.thinkerCtrlCurtainReq(
                        GlobalData.currentHome.mHomeId, devId, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_curtain_set_aty);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any received action cancels the timeout and hides the HUD, even one about another
        // device.
        handler.removeCallbacks(timeoutRunnable);
        SimpleHUD.dismiss();
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Success counts only when the broadcast names this screen's device; the failure
                // branch below applies the same check.
                if (intent.getIntExtra("deviceId", 0) == devId) {
                    if (waitingResult) {
                        waitingResult = false;
                        ToastUtils.showToast(context, R.string.text_operate_success);
                    }
                }
                break;
            case "thinkerSubStateFail":
                if (intent.getIntExtra("deviceId", 0) == devId) {
                    if (waitingResult) {
                        waitingResult = false;
                        ToastUtils.showToast(context, R.string.text_operate_fail);
                    }
                }

                break;
            default:
                break;
        }
    }
}
