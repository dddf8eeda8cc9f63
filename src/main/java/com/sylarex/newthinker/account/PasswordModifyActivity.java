/*
 * Shows the password-modify layout; initView configures nothing and onMyReceive ignores every
 * broadcast.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.os.Bundle;

import com.sylarex.newthinker.base.BaseActivity;
import com.queeclink.home.R;

public class PasswordModifyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_modify);

        initView();
    }

    @Override
    public void initView() {
    }

    @Override
    public void onMyReceive(Intent intent) {

    }
}
