/*
 * The launcher. It creates the SDK entry (GlobalData.soLib), which every BaseActivity needs, then
 * opens the first screen: the first-use guide on first use, the app lock when it is switched on
 * ("isopen", set with its passcode in the Me tab), else the main screen when logged in or the login
 * screen.
 */
package com.sylarex.newthinker.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sylarex.newthinker.activity.MainActivity;
import com.sylarex.newthinker.activity.SafeLockActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;

import app.sdk.callback.ApiManager;

public class StartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData.soLib = ApiManager.getInstance(this);
        Intent intent = new Intent();
        if (SharePrefUtil.getBoolean(this, "isfisttimeuse", true)) {
            intent.setClass(this, FirstUseGuideAty.class);
        } else if (SharePrefUtil.getBoolean(this, "isopen", false)) {
            intent.setClass(this, SafeLockActivity.class);
        } else if (GlobalData.soLib.api.hasLogin()) {
            intent.setClass(this, MainActivity.class);
        } else {
            intent.setClass(this, SylaRexLoginActivity.class);
            intent.putExtra("fromStart", true);
        }
        startActivity(intent);
        finish();
    }
}
