/*
 * Wired setup of an air switch: tells the user to cable the switch to the router and switch it
 * on, then goes on to adding it by the code on its label (MtAirSwitchScanConfig). When the switch
 * has been added, the screen closes with RESULT_OK, which also closes the setup chooser.
 */
package com.sylarex.newthinker.mt.ui.wired;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.mt.MtAirSwitchScanConfig;
import com.queeclink.home.R;

public class MtWiredConfigActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_guide);
        initView();
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.mt_tip)).setText(R.string.text_mt_wired_tip);
        findViewById(R.id.btn_mt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_mt_next) {
            startActivityForResult(new Intent(context, MtAirSwitchScanConfig.class), 1101);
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
