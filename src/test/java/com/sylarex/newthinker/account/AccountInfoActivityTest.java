/*
 * Opens the account page for a signed-in user and checks the nickname, the masked server line and
 * the nickname editor it opens. Logging out must clear both the SDK login and the HAS_LOGIN flag,
 * start the login screen with fromStart set and finish the page.
 */
package com.sylarex.newthinker.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.queeclink.home.R;
import com.sylarex.newthinker.loginandregister.AccountScreenTestBase;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account page shows the signed-in user, opens its sub-screens and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest extends AccountScreenTestBase {

    @Test
    public void showsTheUserAndLogsOutToTheLoginScreen() {
        String account = signedInAccount();
        SharePrefUtil.putBoolean(app, "HAS_LOGIN", true);
        AccountInfoActivity activity = open(AccountInfoActivity.class);
        assertEquals(account, ((TextView) activity.findViewById(R.id.nick_name_tv)).getText().toString());
        String ip = sdk.api.getServerInfo().mIp;
        String identify = ((TextView) activity.findViewById(R.id.text_identify)).getText().toString();
        assertTrue(identify, identify.startsWith("xxx.xxx." + ip.split("\\.")[2] + "." + ip.split("\\.")[3] + " "
                + sdk.api.getServerInfo().mUDPPort + "\n"));
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(activity.findViewById(R.id.text_identify), app.getString(R.string.label_server_phone_id));
        // The nickname page shows the name beside its label.
        activity.findViewById(R.id.nick_name_item).performClick();
        NickNameModifyActivity nick = open(NickNameModifyActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(account, ((TextView) nick.findViewById(R.id.nick_name_edt)).getText().toString());
        com.sylarex.newthinker.home.HomeScreensTestBase.assertBeside(nick.findViewById(R.id.nick_name_edt), app.getString(R.string.label_nick_name));

        activity.findViewById(R.id.logout_item).performClick();
        // Lets logout work posted to the main looper run before the checks.
        idle();
        assertFalse(sdk.api.hasLogin());
        // The default true makes this pass only if the key is stored as false, not if it is
        // absent.
        assertFalse(SharePrefUtil.getBoolean(app, "HAS_LOGIN", true));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SylaRexLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("fromStart", false));
        assertTrue(activity.isFinishing());
    }
}
