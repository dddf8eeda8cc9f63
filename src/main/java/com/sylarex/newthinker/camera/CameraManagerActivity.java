/*
 * Shows the camera manager screen with two buttons that both route to onClick. Only ll_yinshi_btn
 * has a case there: it clears GlobalData.isFromAddPage and then opens the login screen through
 * ActivityUtils.goToLoginAgain.
 */
package com.sylarex.newthinker.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.queeclink.home.R;
import com.videogo.ui.util.ActivityUtils;

public class CameraManagerActivity extends BaseActivity {

    private LinearLayout yinshiBtn, lechengBtn;


    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public void initView() {
        yinshiBtn = (LinearLayout) findViewById(R.id.ll_yinshi_btn);
        lechengBtn = (LinearLayout) findViewById(R.id.ll_lecheng_btn);

        yinshiBtn.setOnClickListener(this);
        lechengBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before this switch for every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_yinshi_btn:
                // The flag is cleared before the login screen opens, so screens reached from here
                // see it as false.
                GlobalData.isFromAddPage = false;
                ActivityUtils.goToLoginAgain(context);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_manager_layout);
        initView();
    }

}
