/*
 * Quick-control dialog of a Wi-Fi socket: whether it is on, its power and voltage when it meters
 * them, and one button that switches it the other way through plugHandle.plugCtrl. State
 * broadcasts redraw it.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DevConnectState;
import com.gl.PlugCtrlBackInfo;
import com.gl.PlugCtrlState;
import com.queeclink.home.R;

/**
 * Keeps no state of its own. Every redraw and every tap reads the plug's current state from
 * plugHandle again.
 */
public class SocketControlWidgetActivity extends BaseActivity {
    private TextView stateText;
    /**
     * Built in code, not taken from the layout, so onClick matches it by reference rather than by
     * id.
     */
    private Button switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_single_control);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        // A failed control shows a toast; the other two actions redraw.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.item_icon)).setImageDrawable(DeviceUtils.getDeviceIcon(this, GlobalData.editHost));
        ((TextView) findViewById(R.id.item_name)).setText(GlobalData.editHost.mName);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        stateText = findViewById(R.id.widget_state);
        switchButton = new Button(context);
        // Width 0 with weight 1 lets the button share the row's width by weight.
        switchButton.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        switchButton.setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_widget_buttons)).addView(switchButton);
        refreshState();
    }

    private void refreshState() {
        PlugCtrlBackInfo state = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        String text = getString(state.mPlugOneState ? R.string.text_socket_open : R.string.text_socket_close);
        // A voltage of 0 is taken to mean the socket does not meter, so the power line is left
        // out. Both values come in tenths: mWatts 125 and mVoltage 2203 show "12.5W  220.3V".
        if (state.mVoltage != 0) {
            text += "\n" + state.mWatts / 10.0f + "W  " + state.mVoltage / 10.0f + "V";
        }
        stateText.setText(text);
        // The label names the action a tap will take, so a socket that is on shows "turn off".
        switchButton.setText(state.mPlugOneState ? R.string.text_turn_off : R.string.text_turn_on);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            DeviceUtils.openDeviceDetail(this, false);
            finish();
        } else if (v == switchButton) {
            // An offline socket gets a toast and no command.
            if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                ToastUtils.showToast(context, R.string.text_dev_offline);
                return;
            }
            // The state is read fresh at the tap rather than taken from the label, and its inverse
            // is sent. The state broadcast then redraws the text and the label.
            boolean on = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mPlugOneState;
            GlobalData.soLib.plugHandle.plugCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                    new PlugCtrlState(true, false, false, false, !on, false, false, false));
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("deviceStateCtrlFail".equals(intent.getAction())) {
            ToastUtils.showToast(context, R.string.text_operate_fail);
        } else {
            // Both thinkerSubStateOk and deviceStateCtrlOk redraw.
            refreshState();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the dialog's exit animation replaces the default one.
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);
    }
}
