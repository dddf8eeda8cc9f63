/*
 * Receives the result of a payment started elsewhere and passes it on. The SDK hands the launching
 * intent to this activity. A pay response's error code is then rebroadcast locally under the
 * action "weChatPayOk", and the activity closes. onCreate creates the api and feeds it the first
 * intent, onNewIntent feeds any later one, and both calls route back to onReq or onResp.
 */
package com.sylarex.newthinker.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.phonealarm.Constants;
import com.queeclink.home.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import broadcast.LocalBroadcastHelper;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The api must exist before either handleIntent call, because onNewIntent relies on
        // onCreate having set it.
        api = WXAPIFactory.createWXAPI(this, Constants.getAppId());

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this instance is reused, so later reads see the
        // new payment intent rather than the first.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("WXPayEntryActivity", "onReq: ");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("WXPayEntryActivity", "onResp resp.errCode:" + resp.errCode);
        // Only pay-type responses are forwarded and close the screen; any other response leaves
        // the activity open. The extra carries errCode unchanged, whatever the action name
        // suggests.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent localIntent = new Intent();
            localIntent.putExtra("resultCode", resp.errCode);
            localIntent.setAction("weChatPayOk");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(localIntent);
            finish();
        }
    }
}
