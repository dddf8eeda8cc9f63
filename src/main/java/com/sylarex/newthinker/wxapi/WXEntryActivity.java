/*
 * Receives WeChat's answer to the sign-in request the login screen sends. The SDK hands the
 * launching intent to this activity; an authorization reply that succeeded is rebroadcast locally
 * as "getWxCodeOk" with the one-time code under "code", which the login screen passes to
 * WxLoginHelper. Every reply closes the activity.
 */
package com.sylarex.newthinker.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.phonealarm.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import broadcast.LocalBroadcastHelper;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXEntryActivity", "onResp resp.errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent localIntent = new Intent("getWxCodeOk");
            localIntent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(localIntent);
        }
        finish();
    }
}
