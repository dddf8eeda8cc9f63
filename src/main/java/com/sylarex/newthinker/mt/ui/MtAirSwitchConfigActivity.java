/*
 * Lets the user choose between wireless and wired setup for an air switch. It reads the device
 * type from the launching intent and passes it on to whichever setup screen is picked. Both
 * screens are started with request code 1101. A RESULT_OK coming back under that code closes this
 * chooser too.
 */
package com.sylarex.newthinker.mt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.mt.ui.wired.MtWiredConfigActivity;
import com.sylarex.newthinker.mt.ui.wireless.MtWirelessConfigReadyActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.wx.wheelview.R;

/**
 * 空开配置界面
 */
public class MtAirSwitchConfigActivity extends BaseActivity {


    private CommonToolbar toolbar;
    private LinearLayout wirelessConnectLayout, wiredConnectLayout;
    private AddDevType devType;

    @Override
    public void initView() {
        // The intent carries an enum ordinal; a missing "devType" extra falls back to 0, the first
        // AddDevType constant, and an out-of-range value throws.
        devType = AddDevType.values()[getIntent().getIntExtra("devType", 0)];
        toolbar = findViewById(R.id.title);
        wirelessConnectLayout = findViewById(com.queeclink.home.R.id.wirelessConnectLayout);
        wiredConnectLayout = findViewById(com.queeclink.home.R.id.wiredConnectLayout);

        wirelessConnectLayout.setOnClickListener(this);
        wiredConnectLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both setup paths share request code 1101, so either one finishing with RESULT_OK closes
        // this screen. Any other result keeps it open so the user can choose again.
        if (requestCode == 1101) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case com.queeclink.home.R.id.wirelessConnectLayout:
                //无线连接
                Intent dataIntent = new Intent(context, MtWirelessConfigReadyActivity.class);
                // Passed on as an ordinal under "DEV_TYPE", so the receiving screen has to map it
                // back through AddDevType.values().
                dataIntent.putExtra("DEV_TYPE", devType.ordinal());
                startActivityForResult(dataIntent, 1101);
                break;
            case com.queeclink.home.R.id.wiredConnectLayout:
                //有线连接
                Intent intent = new Intent(context, MtWiredConfigActivity.class);
                intent.putExtra("DEV_TYPE", devType.ordinal());
                startActivityForResult(intent, 1101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_mt_air_switch_config_layout);
        initImmersionBar();
        // initView must run before initTitleBar, because it looks up the toolbar that initTitleBar
        // receives.
        initView();
        initTitleBar(toolbar);
        mImmersionBar.statusBarDarkFont(true, 1.0f).navigationBarColor(com.queeclink.home.R.color.white).init();
    }
}
