/*
 * Completes a WeChat login in two stages. requestAccessToken exchanges an authorization code for a
 * user id at the WeChat OAuth endpoint. Its response callback posts that id to wxLogin on the main
 * thread, where wxLogin may show a dialog, and a network error or timeout, or a reply without the
 * id, to a toast there; wxLogin
 * gathers device, app and push-token details and submits them through
 * GlobalData.soLib.userHandle.WXUserLogin. The token and oemToken fields carry the push token
 * chosen in wxLogin into the dialog callback, which may run later.
 */
package app.fetch;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.phonealarm.Constants;
import com.sylarex.newthinker.utils.APKUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.OkHttpUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.utils.UUIDUtils;
import com.gl.AppType;
import com.gl.PhoneSystemType;
import com.gl.WXLoginInfo;
import com.queeclink.home.R;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginHelper {
    private String token;
    private String oemToken;
    private Context context;

    public WxLoginHelper(Context context) {
        this.context = context;
    }

    private void wxLogin(String wxOpenId) {
        final String uuidString = UUIDUtils.getUuid();
        final String appName = UUIDUtils.getAppName();
        final String appVers = UUIDUtils.getAppVersion();
        final int countryCode = SharePrefUtil.getInt(context, "COUNTRY_CODE",
                0);
        // A non-empty FCM token wins and leaves token empty. Otherwise the stored "devToken"
        // preference is used and oemToken stays empty, so at most one of the two is ever
        // non-empty.
        if(!OemUtils.getFcmToken(context).isEmpty()) {
            token = "";
            oemToken = OemUtils.getFcmToken(context);
        } else {
            oemToken = "";
            token = SharePrefUtil.getString(context, "devToken", "");
        }
        // With neither token available the user is warned first, and the login is sent only when
        // the confirm button is pressed, still with both tokens empty.
        if(TextUtils.isEmpty(token) && TextUtils.isEmpty(oemToken)) {
            DialogUtils.showWarningOrTipDialog(context, R.string.text_no_phonetoken_desc, DialogType.Common,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // token and oemToken are outer fields read at click time, so this sends
                        // the values set by the most recent wxLogin call.
                        com.gl.WXLoginInfo phoneInfo = new com.gl.WXLoginInfo(wxOpenId, token, PhoneSystemType.SYS_ANDROID ,GlobalData.companyType, false,
                            APKUtils.getVersionName(WxLoginHelper.this.context),uuidString, appName, appVers, String.valueOf(countryCode), oemToken, AppType.SYLAREX_SMART);
                        GlobalData.soLib.userHandle.WXUserLogin(phoneInfo);
                        dialog.cancel();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
        } else {
            com.gl.WXLoginInfo phoneInfo = new com.gl.WXLoginInfo(wxOpenId, token, PhoneSystemType.SYS_ANDROID ,GlobalData.companyType, false,
                APKUtils.getVersionName(this.context),uuidString, appName, appVers, String.valueOf(countryCode), oemToken, AppType.SYLAREX_SMART);
            GlobalData.soLib.userHandle.WXUserLogin(phoneInfo);
        }
    }

    public void requestAccessToken(String code) {
        Log.e("GetWxLoginOpenIdUtils", " code received");
        // The query carries the app id and app secret taken from Constants, the one-time code and
        // the fixed authorization_code grant type.
        StringBuffer sb = new StringBuffer();
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
            .append("appid=")
            .append(Constants.getAppId())
            .append("&")
            .append("secret=")
            .append(Constants.getAppSecret())
            .append("&")
            .append("code=")
            .append(code)
            .append("&")
            .append("grant_type=authorization_code");
        okhttp3.Request requestGetAccess = OkHttpUtil.buildGetRequest(sb.toString());
        // The reply comes back through the okhttp3.Callback below on an OkHttp thread, so onResponse
        // posts wxLogin to the main thread, where its dialog can be shown, and onFailure its
        // message, the one the login screen shows without a network.
        OkHttpUtil.getClient().newCall(requestGetAccess).enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(context, R.string.network_error_retry_prompt));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                String responseStr = null;
                try {
                    responseStr = response.body().string();
                    Log.e("GetWxLoginOpenIdUtils", " result received");
                    JSONObject jsonObj = new JSONObject(responseStr);
                    // The "unionid" field of the JSON reply is what gets sent as the WeChat id. A
                    // reply without it (an error reply, e.g. for an expired code) throws
                    // JSONException, which ends the login attempt with the sign-in failure message.
                    String wxOpenId = jsonObj.getString("unionid");

                    Log.e("GetWxLoginOpenIdUtils", " unionid is:::::" + wxOpenId);
                    new Handler(Looper.getMainLooper()).post(() -> wxLogin(wxOpenId));

                } catch (JSONException e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(context, R.string.text_user_login_err));
                } catch (IOException e) {
                    // The body broke off or timed out: OkHttp calls no onFailure after onResponse.
                    onFailure(call, e);
                }
            }
        });
    }
}
