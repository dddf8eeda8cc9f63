/*
 * Checks WXEntryActivity's handling of the SendAuth answers it gets through onResp. A receiver on
 * the app's LocalBroadcastManager records the code extra of each getWxCodeOk broadcast in arrival
 * order, and the list is shared across both halves of the test. A cancelled answer is delivered
 * first and an accepted one second, so the list must stay empty after the first and hold exactly
 * one code after the second. Each WXEntryActivity must also be finishing after its answer,
 * whatever the outcome.
 */
package com.sylarex.newthinker.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WeChat's sign-in answer reaches the login screen as getWxCodeOk, and only when it succeeded. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest extends AccountScreenTestBase {

    @Test
    public void onlyAnAcceptedSignInIsPassedOn() {
        // Filled by the receiver below; because the refused case runs first, an empty list there
        // means nothing was broadcast at all.
        List<String> codes = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                codes.add(i.getStringExtra("code"));
            }
        }, new IntentFilter("getWxCodeOk"));

        WXEntryActivity refused = open(WXEntryActivity.class);
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The cancel carries a code on purpose, so an empty list shows the code was held back
        // because of errCode and not for lack of a code.
        cancel.code = "nope";
        refused.onResp(cancel);
        // Runs before the checks so that a broadcast queued on the main thread has already
        // arrived.
        idle();
        assertTrue(codes.isEmpty());
        assertTrue(refused.isFinishing());

        WXEntryActivity accepted = open(WXEntryActivity.class);
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "code-42";
        accepted.onResp(ok);
        idle();
        // Comparing the whole list also proves that "nope" never arrived and that "code-42" came
        // exactly once.
        assertEquals(List.of("code-42"), codes);
        assertTrue(accepted.isFinishing());
    }
}
