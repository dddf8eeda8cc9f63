/*
 * Uses the process-wide ApiManager backed by a simulated cloud to take one new account through its
 * whole life: a failed login before registration, registration, a wrong and a right password, then
 * a password reset by verify code. After each request the main looper is idled, and the test
 * checks the results the SDK wrote into GlobalData together with the local broadcasts it sent.
 */
package app.sdk.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gl.AppType;
import com.gl.GetVerifycodeState;
import com.gl.LanguageType;
import com.gl.LoginInfo;
import com.gl.PhoneSystemType;
import com.gl.RegisterInfo;
import com.gl.RegisterState;
import com.gl.RegisterType;
import com.gl.UserLoginState;
import com.gl.UserOperateCommonState;
import com.gl.VerifyCodeActionType;
import com.gl.sim.SimApi;
import com.sylarex.newthinker.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An account registered through the SDK, then signed in with a wrong and the right password. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    /**
     * Broadcast action names in arrival order; cleared before each step whose broadcasts are
     * compared exactly.
     */
    private final List<String> actions = new ArrayList<>();

    /**
     * SDK answers and local broadcasts are posted to the main looper, so each request is followed
     * by idle before anything is asserted.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the account and password vary between logins; every other field is fixed, so a result
     * differs only by those two.
     */
    private LoginInfo login(String account, String password) {
        return new LoginInfo(account, password, "", "", PhoneSystemType.SYS_ANDROID, GlobalData.companyType, false,
                "1.0", "uuid", "", "", "86", "", AppType.SYLAREX_SMART);
    }

    @Test
    public void registeredAccountSignsInOnlyWithItsPassword() {
        Context context = RuntimeEnvironment.getApplication();
        ApiManager sdk = ApiManager.getInstance(context);
        // Another test may have closed its last screen, which stops the app's network.
        com.sylarex.newthinker.start.CrashApplication.startedActivityCount = 0;
        // Resumes the SDK's network after the counter reset, so requests are not dropped.
        sdk.api.networkContinue();
        // The broadcasts the login and register screens listen for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("onUserRegisterResponse");
        filter.addAction("onUserLoginResponse");
        filter.addAction("onUserGetVcResponse");
        filter.addAction("onUserVerifyPasswdvcResponse");
        filter.addAction("onUserResetPaaswdResponse");
        filter.addAction("homeGetOk");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);

        // The SDK is one per process, so the account is new to it whatever ran before.
        String account = "user" + System.nanoTime() + "@example.com";
        // A return of 0 means the request was accepted; the outcome arrives later and is read from
        // loginAckInfo after idling.
        assertEquals(0, sdk.userHandle.userLogin(login(account, "secret1")));
        idle();
        assertEquals(UserLoginState.USER_NOT_EXIST, GlobalData.loginAckInfo.getStatus());

        sdk.userHandle.userRegister(new RegisterInfo(RegisterType.EMAIL, account, "secret1", 0, LanguageType.ENGLISH,
                GlobalData.companyType));
        idle();
        assertTrue(actions.contains("onUserRegisterResponse"));
        // registerState is set by the same response that sent onUserRegisterResponse.
        assertEquals(RegisterState.OK, GlobalData.registerState);

        actions.clear();
        sdk.userHandle.userLogin(login(account, "wrong-password"));
        idle();
        // A wrong password yields exactly one broadcast, the login response, and no homeGetOk.
        assertEquals(List.of("onUserLoginResponse"), actions);
        assertEquals(UserLoginState.ERR, GlobalData.loginAckInfo.getStatus());
        // A failed login does not switch the SDK's current user to this account.
        assertNotEquals(account, sdk.api.getCurUsername());

        actions.clear();
        sdk.userHandle.userLogin(login(account, "secret1"));
        idle();
        assertEquals(UserLoginState.OK, GlobalData.loginAckInfo.getStatus());
        assertTrue(actions.contains("onUserLoginResponse"));
        // A successful login also loads the homes, which sends homeGetOk.
        assertTrue(actions.contains("homeGetOk"));
        assertEquals(account, sdk.api.getCurUsername());

        // A new password through the verify code the simulated cloud sent to the account.
        sdk.userHandle.userGetVerifyCode(account, VerifyCodeActionType.GET_PASSWD, LanguageType.ENGLISH, GlobalData.companyType);
        idle();
        assertEquals(GetVerifycodeState.OK, GlobalData.verifyCodeState);
        // The simulated cloud keeps the last code it issued per account, which stands in for
        // reading it from a mail.
        int code = ((SimApi) sdk.api).lastVerifyCode(account);
        sdk.userHandle.userVerifyVc(account, code, VerifyCodeActionType.GET_PASSWD, GlobalData.companyType);
        idle();
        assertEquals(UserOperateCommonState.USERCMD_STATE_OK, GlobalData.verifyPasswordVcAckInfo.getStatus());
        // The reset is authorised by the session returned with the accepted verify code.
        sdk.userHandle.userResetPassword("secret2", GlobalData.verifyPasswordVcAckInfo.mSession, GlobalData.companyType);
        idle();
        assertEquals(UserOperateCommonState.USERCMD_STATE_OK, GlobalData.operateCommonState);
        sdk.userHandle.userLogin(login(account, "secret1"));
        idle();
        // After the reset the old password fails and only the new one signs in.
        assertEquals(UserLoginState.ERR, GlobalData.loginAckInfo.getStatus());
        sdk.userHandle.userLogin(login(account, "secret2"));
        idle();
        assertEquals(UserLoginState.OK, GlobalData.loginAckInfo.getStatus());
    }
}
