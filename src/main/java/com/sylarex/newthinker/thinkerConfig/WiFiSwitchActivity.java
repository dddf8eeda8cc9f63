/*
 * Asks the user to move the phone onto the router's Wi-Fi (the "SSID" extra) when it did not
 * switch by itself. The button opens the system Wi-Fi settings; once the phone is on that network
 * when the screen comes back, it closes with RESULT_OK and the setup looks for the hub again.
 */
package com.sylarex.newthinker.thinkerConfig;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class WiFiSwitchActivity extends BaseActivity {

    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_switch);
        ssid = getIntent().getStringExtra("SSID");
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_connect_wifi);
        ((TextView) findViewById(R.id.tip)).setText(getString(R.string.text_switch_phone_wifi_tip, ssid));
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system reports a named network in quotes.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String current = wifiManager.getConnectionInfo().getSSID();
        if (current.equals("\"" + ssid + "\"") || current.equals(ssid)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
