/*
 * Shows a node-address "setting" status whose trailing dots cycle every second until OK is
 * pressed. Pressing OK returns RESULT_OK to NodeAddressReadySettingActivity, which then closes as
 * well. The dot loop is a self-reposting runnable on the shared handler, started in onCreate and
 * removed in onDestroy.
 */
package com.sylarex.newthinker.mt.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class NodeAddressAutoSettingActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private Button okButton;
    private TextView statusView;
    private Runnable dotRunnable;
    private int dotCount;


    private void updateDots() {
        StringBuffer status = new StringBuffer();
        status.append(context.getString(R.string.text_node_auto_setting));
        dotCount++;
        // Ticks 1, 2, 3 and 4 give 1, 2, 3 and 0 dots, and then the cycle repeats.
        int count = dotCount % 4;
        for (int i = 0; i < count; i++) {
            status.append(".");
        }
        statusView.setText(status.toString());
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        statusView = findViewById(R.id.configTv);
        okButton = findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.okBtn) {
            // RESULT_OK is what makes the ready screen finish too.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_switch_node_address_auto_set);
        initView();

        // Each run reposts itself one second later, so removing the callback in onDestroy is the
        // only thing that stops the loop.
        dotRunnable = new Runnable() {
            @Override
            public void run() {
                updateDots();
                scheduleTick();
            }
        };
        scheduleTick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(dotRunnable);
    }

    private void scheduleTick() {
        handler.postDelayed(dotRunnable, 1000);
    }
}
