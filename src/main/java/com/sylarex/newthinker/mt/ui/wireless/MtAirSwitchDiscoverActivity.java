/*
 * Waits until the air switch with the MAC in "Mac" answers on this phone's network: every second
 * it sends a local discovery (mtHandle.sendDiscover) and checks mtHandle.checkIsLocalDiscover, for
 * up to a minute, counting the seconds on screen; after that it offers to try again. Opened with
 * "isCheckLocalDiscover" (from the switch's properties) it closes with RESULT_OK once the switch
 * is found. Opened after the switch was given the home Wi-Fi ("SSID"), it goes on to adding the
 * switch by its MAC (MtAirSwitchScanConfig).
 */
package com.sylarex.newthinker.mt.ui.wireless;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.mt.MtAirSwitchScanConfig;
import com.queeclink.home.R;

public class MtAirSwitchDiscoverActivity extends BaseActivity {
    private static final int MAX_SECONDS = 60;

    private TextView tipText;
    private View progress, retryButton;
    private String mac;
    private boolean isCheckLocalDiscover;
    private int seconds;
    private final Runnable discoverTask = new Runnable() {
        @Override
        public void run() {
            if (GlobalData.soLib.mtHandle.checkIsLocalDiscover(mac)) {
                onFound();
            } else if (seconds >= MAX_SECONDS) {
                progress.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                tipText.setText(R.string.text_mt_discover_fail);
            } else {
                GlobalData.soLib.mtHandle.sendDiscover();
                tipText.setText(getString(R.string.text_mt_discovering, seconds));
                seconds++;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_guide);
        mac = getIntent().getStringExtra("Mac");
        isCheckLocalDiscover = getIntent().getBooleanExtra("isCheckLocalDiscover", false);
        initView();
    }

    @Override
    public void initView() {
        tipText = findViewById(R.id.mt_tip);
        progress = findViewById(R.id.mt_progress);
        retryButton = findViewById(R.id.btn_mt_next);
        ((TextView) retryButton).setText(R.string.text_retry);
        retryButton.setOnClickListener(this);
        startDiscover();
    }

    private void startDiscover() {
        seconds = 0;
        progress.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        handler.post(discoverTask);
    }

    private void onFound() {
        if (isCheckLocalDiscover) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(context, MtAirSwitchScanConfig.class);
            intent.putExtra("Mac", mac);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        startDiscover();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(discoverTask);
        super.onDestroy();
    }
}
