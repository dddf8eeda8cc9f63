/*
 * Help screen for a gas guard that hides the manipulator-binding row when the edited host is a
 * slave device.
 */
package com.sylarex.newthinker.gogas;

import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

public class GasHelpActivity extends BaseActivity {
    @Override
    public void initView() {
        // GlobalData.editHost must be set before this screen opens, because its main type decides
        // whether the row stays.
        if (GlobalData.editHost.mMainType == DeviceMainType.SLAVE) {
            findViewById(R.id.ll_gas_guard_bind_manipulator).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_help_layout);
        // Called after setContentView, because findViewById needs the layout in place.
        initView();
    }

}
