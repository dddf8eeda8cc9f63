/*
 * Page that switches the device's WAN to DHCP: applyDhcpSettings opens the host activity's loading
 * dialog and sends a SettingWan command with proto "dhcp".
 */
package com.sylarex.newthinker.devinfo.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.OuterWorkSettingAty;
import com.queeclink.home.R;

/**
 * 动态配置界面
 */
@SuppressLint("ValidFragment")
public class DynamicConfigFrg extends BaseFragment {
    public Button applyButton;
    /**
     * Timeout in ms handed to the host's loading dialog.
     */
    private final int requestTimeout = 20000;

    /**
     * The host must be OuterWorkSettingAty, or the cast throws ClassCastException.
     */
    public void applyDhcpSettings() {
        ((OuterWorkSettingAty) activity).showLoadingDialog(getResources().getString(R.string.text_change_setting), true, requestTimeout);
        // Unlike the static page, only the protocol is sent.
        String cmd = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"dhcp\\\"}\"";
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, cmd);
    }

    @Override
    public void onClick(View v) {


    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View view) {
        applyButton = view.findViewById(R.id.btn);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.activit_aty, null);
    }
}
