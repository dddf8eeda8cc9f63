/*
 * Shows and toggles a host's remote-assist debug mode through the native device handle, with every
 * result arriving later as a broadcast. On start it sends a CHECK request; tapping the switch
 * sends SET_ON or SET_OFF for GlobalData.editHost in the current home, shows a loading HUD and
 * arms a 60-second timeout. onMyReceive clears the HUD and timeout, then either applies the
 * reported state and port or restores the last confirmed state. If no reply comes, the timeout
 * flips the switch back.
 */
package com.sylarex.newthinker.debug;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CheckSetOnOff;
import com.queeclink.home.R;

/**
 * 远程调试功能，显示调试端口信息，并且可以启动及关闭调试功能
 */
public class HostRemoteDebugAty extends BaseActivity {

    private Switch debugSwitch;
    /**
     * Last on/off state confirmed by a success broadcast, starting false; a failure reply puts the
     * switch back to this value.
     */
    private boolean lastOnOff;
    private CardView portView;
    private TextView portText;

    @Override
    public void initView() {
        debugSwitch = findViewById(R.id.debug_switch);
        portView = findViewById(R.id.port_view);
        portText = findViewById(R.id.text_port);

        // CHECK only queries the current state; the reply comes through onMyReceive, which sets
        // the switch and shows or hides the port card.
        GlobalData.soLib.deviceHandle.toDeviceRemoteAssist(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, CheckSetOnOff.CHECK);
        debugSwitch.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A Switch toggles itself before the click listener runs, so isChecked() is already the
        // state the user asked for.
        if (debugSwitch.isChecked()) {
            Log.e("HostRemoteDebugAty", " SET_ON++++++++++++++++++++++++++++++++++++++ name:" + GlobalData.editHost.mName + " id:" + GlobalData.editHost.mDeviceId);
            GlobalData.soLib.deviceHandle.toDeviceRemoteAssist(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, CheckSetOnOff.SET_ON);
        } else {
            GlobalData.soLib.deviceHandle.toDeviceRemoteAssist(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, CheckSetOnOff.SET_OFF);
        }
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
        // The 60000 ms timeout is cancelled in onMyReceive as soon as either the ok or the fail
        // broadcast arrives.
        handler.postDelayed(timeoutRunnable, 60000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_remote_debug_layout);
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromDeviceRemoteAssistOk");
        filter.addAction("fromDeviceRemoteAssistFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        SimpleHUD.dismiss();
        // Any reply, ok or fail, ends the pending request, so the HUD and timeout are always
        // cleared before the action is inspected.
        handler.removeCallbacks(timeoutRunnable);
        switch (intent.getAction()) {
            case "fromDeviceRemoteAssistOk":
                // The reply carries the device's actual state; a missing extra reads as false,
                // which hides the port card.
                lastOnOff = intent.getBooleanExtra("onOff", false);
                debugSwitch.setChecked(lastOnOff);
                if (lastOnOff) {
                    if (portView.getVisibility() == View.INVISIBLE) {
                        portView.setVisibility(View.VISIBLE);

                    }
                    // A missing port extra gives 0, which is shown as "0".
                    int port = intent.getIntExtra("port", 0);
                    portText.setText(port + "");
                } else {
                    if (portView.getVisibility() == View.VISIBLE) {
                        portView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case "fromDeviceRemoteAssistFail":
                // The requested change didn't take effect, so the switch returns to the last state
                // the device confirmed.
                debugSwitch.setChecked(lastOnOff);
                int action = intent.getIntExtra("action", 0);
                // A zero or missing action gives no toast; only a nonzero action is reported as a
                // failure.
                if (action != 0) {
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
        }
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            ToastUtils.show(context, R.string.text_request_time_out);
            // Undoes the user's toggle by inverting whatever the switch shows now, which matches
            // the pre-click state only if no reply changed it meanwhile.
            debugSwitch.setChecked(!debugSwitch.isChecked());
        }
    };
}
