/*
 * Page for a static WAN address. fillForm puts the device's current values into the four fields.
 * applyStaticSettings reads them back into a SettingWan command with proto "static", under the
 * host activity's 20 s loading dialog.
 */
package com.sylarex.newthinker.devinfo.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.OuterWorkSettingAty;
import com.queeclink.home.R;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 静态配置界面
 */
@SuppressLint("ValidFragment")
public class StaticConfigFrg extends BaseFragment {
    public EditText ipEdit, dnsEdit, maskEdit, hostEdit;
    private final int requestTimeout = 20000;

    @Override
    public void onClick(View v) {


    }

    @Override
    public void initData() {

    }

    @Override
    protected void setupView(View view) {
        ipEdit = view.findViewById(R.id.ip);
        dnsEdit = view.findViewById(R.id.dns);
        maskEdit = view.findViewById(R.id.mask);
        hostEdit = view.findViewById(R.id.host);
    }

    /**
     * A null argument leaves its field unchanged, so a partial reply updates only what it carries.
     */
    public void fillForm(String ip, String mask, String host, JSONArray dns) {
        if (ip != null) {
            ipEdit.setText(ip);
        }
        if (mask != null) {
            maskEdit.setText(mask);
        }
        if (host != null) {
            hostEdit.setText(host);
        }
        if (dns != null) {
            try {
                // Only the first DNS server is shown. An empty array makes get(0) throw
                // JSONException, which is logged, and the DNS field is left unchanged.
                String dnsStr = dns.get(0).toString();
                dnsEdit.setText(dnsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values are sent as typed, with no format check here; the host field becomes the gateway.
     */
    public void applyStaticSettings() {
        String ip = ipEdit.getText().toString();
        String mask = maskEdit.getText().toString();
        String host = hostEdit.getText().toString();
        String dns = dnsEdit.getText().toString();

        ((OuterWorkSettingAty) getActivity()).showLoadingDialog(getResources().getString(R.string.text_change_setting), true, requestTimeout);

        String cmd = "\"{\\\"action\\\":\\\"SettingWan\\\",\\\"proto\\\":\\\"static\\\",\\\"ip\\\":\\\"" + ip +
                "\\\",\\\"mask\\\":\\\"" + mask +
                "\\\",\\\"gateway\\\":\\\"" + host +
                "\\\",\\\"broadcast\\\":\\\"255.255.255.255\\\",\\\"dns\\\":\\\"" + dns + "\\\"}\"";
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, cmd);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.static_config_frg, null);
    }
}
