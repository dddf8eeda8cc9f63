/*
 * Starts a node scan on the switch identified by editHost.mCamUID as soon as the view is set up,
 * and ends it in finish(). OK opens NodeAddressAutoSettingActivity for result 10. When that
 * returns RESULT_OK, this screen finishes, which also ends the scan.
 */
package com.sylarex.newthinker.mt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.wx.wheelview.R;

public class NodeAddressReadySettingActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private Button okButton;

    @Override
    public void finish() {
        super.finish();
        // Runs on every call of finish(), which pairs it with the beginScanNode call in initView.
        GlobalData.soLib.mtHandle.endScanNode(GlobalData.editHost.mCamUID);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        okButton = findViewById(com.queeclink.home.R.id.okBtn);
        okButton.setOnClickListener(this);
        // The scan starts as soon as the screen is built, before OK is pressed.
        GlobalData.soLib.mtHandle.beginScanNode(GlobalData.editHost.mCamUID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from the auto-setting screen closes this one too, and that finish ends the scan.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.queeclink.home.R.id.okBtn) {
            Intent intent = new Intent(context, NodeAddressAutoSettingActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_mt_switch_node_address_set);
        initView();
    }
}
