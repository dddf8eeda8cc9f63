/*
 * Wireless setup of an air switch, first step: the user puts the switch in setup mode and joins
 * the phone to the Wi-Fi network the switch opens. Next takes the switch's MAC from that network's
 * access point (BSSID) and its address from the network's gateway, asks the switch for the Wi-Fi
 * networks it sees (mtHandle.getWifiList, answered by onWifiListResp) and opens
 * MtWirelessSetWifiActivity with them ("SSIDList", "Mac", "IP"). When that screen reports the
 * network set, this one closes with RESULT_OK.
 */
package com.sylarex.newthinker.mt.ui.wireless;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;
import app.fetch.WifiBssidProvider;

public class MtWirelessConfigReadyActivity extends BaseActivity {
    private TimeoutNotifier timeoutTask;
    private int ip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_guide);
        IntentFilter filter = new IntentFilter();
        filter.addAction("onWifiListResp");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.mt_tip)).setText(R.string.text_mt_wireless_tip);
        findViewById(R.id.btn_mt_next).setOnClickListener(this);
        timeoutTask = new TimeoutNotifier(context);
    }

    @Override
    public void onClick(View v) {
        String bssid = new WifiBssidProvider(context).getBssid();
        if (bssid == null) {
            ToastUtils.showToast(context, R.string.text_mt_need_switch_wifi);
            return;
        }
        String mac = bssid.replace(":", "").toUpperCase();
        ip = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getDhcpInfo().gateway;
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
        handler.postDelayed(timeoutTask, 5000);
        GlobalData.soLib.mtHandle.getWifiList(ip, mac);
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("onWifiListResp".equals(intent.getAction())) {
            handler.removeCallbacks(timeoutTask);
            SimpleHUD.dismiss();
            Intent setWifi = new Intent(context, MtWirelessSetWifiActivity.class);
            setWifi.putExtra("SSIDList", intent.getStringExtra("ssidList"));
            setWifi.putExtra("Mac", intent.getStringExtra("Mac"));
            setWifi.putExtra("IP", ip);
            startActivityForResult(setWifi, 1101);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
