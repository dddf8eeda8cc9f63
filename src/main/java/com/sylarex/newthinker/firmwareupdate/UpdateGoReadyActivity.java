/*
 * Tells the user that the device in GlobalData.editDiscDevInfo must update its firmware before it
 * can be bound. The update button hands over to UpdatingActivity, which starts the update and
 * follows it.
 */
package com.sylarex.newthinker.firmwareupdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class UpdateGoReadyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_go_ready);
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_firmware_updates);
        ((TextView) findViewById(R.id.dev_name)).setText(GlobalData.editDiscDevInfo.getName());
        findViewById(R.id.go_update_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_update_btn) {
            startActivity(new Intent(context, UpdatingActivity.class));
            finish();
        }
    }
}
