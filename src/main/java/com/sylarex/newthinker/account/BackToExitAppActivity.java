/*
 * Shows a single switch bound to the IS_EXIT_APP preference, which defaults to off, and writes
 * every change straight back to it.
 */
package com.sylarex.newthinker.account;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

public class BackToExitAppActivity extends BaseActivity {

    private Switch exitSwitch;

    @Override
    public void initView() {
        exitSwitch = (Switch)findViewById(R.id.switch_btn);
        boolean isExitApp = SharePrefUtil.getBoolean(context, "IS_EXIT_APP", false);
        exitSwitch.setChecked(isExitApp);

        // The listener is attached after setChecked, so loading the stored value does not write it
        // back.
        exitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePrefUtil.putBoolean(context, "IS_EXIT_APP", isChecked);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_to_exit);
        initView();
    }

}
