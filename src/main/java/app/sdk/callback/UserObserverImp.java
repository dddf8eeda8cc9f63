/*
 * Turns user-account SDK callbacks into local broadcasts. Login, registration, verification-code,
 * password-reset and password-verify results are stored in GlobalData and then announced under a
 * fixed action with no extras, so receivers must read GlobalData. Phone-alarm, accessory and
 * user-setting results go through sendStateBroadcast, which adds a StateType suffix to the tag.
 * Several callbacks are empty and notify no one.
 */
package app.sdk.callback;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.ActionType;
import com.gl.GetVerifycodeState;
import com.gl.OperationAuthorityStatus;
import com.gl.RegisterState;
import com.gl.StateType;
import com.gl.UserAccessoryInfo;
import com.gl.UserHandleObserver;
import com.gl.UserLevelInfo;
import com.gl.UserLoginAckInfo;
import com.gl.UserOperateCommonState;
import com.gl.UserSettingInfo;
import com.gl.UserVerifyPasswdvcAckInfo;

import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class UserObserverImp extends UserHandleObserver {


    private Context context;

    /**
     * Package-private, so it is only created from within this package, as ApiManager does.
     */
    UserObserverImp(Context context) {
        this.context = context;
    }

    @Override
    public void fromServerPhoneAlarmPhoneGet(StateType state, String deviceUuid, ArrayList phones) {
        // The list is stored whatever the state; for example OK broadcasts
        // "voiceAlarmPhoneGetRespOk".
        GlobalData.phoneList = phones;
        ApiManager.sendStateBroadcast(context, state, "voiceAlarmPhoneGetResp", null, null);
    }

    @Override
    public void fromServerPhoneAlarmPhoneSet(StateType state, String deviceUuid, ActionFullType actionFullType, String phone) {
        // No extras are sent; receivers get only the suffixed "voiceAlarmDevPhoneSetResp" action.
        ApiManager.sendStateBroadcast(context, state, "voiceAlarmDevPhoneSetResp", null, null);
    }

    @Override
    public void fromServerPhoneAlarmSwitch(StateType state, String deviceUuid, ActionType actionType, boolean isOpen) {
        // The intent has no action yet; sendStateBroadcast sets it and keeps these extras.
        // actionType is sent as its ordinal.
        Intent intent = new Intent();
        intent.putExtra("homeId", deviceUuid);
        intent.putExtra("action", actionType.ordinal());
        intent.putExtra("alarmOn", isOpen);
        ApiManager.sendStateBroadcast(context, state, "voicePhoneAlarmSwitchResp", intent, null);
    }

    /**
     * This and the other empty callbacks below send no broadcast, so nothing in the app hears
     * these results.
     */
    @Override
    public void onGetDevOperationAuthorityResponse(OperationAuthorityStatus operationAuthorityState, byte localAuthority, byte remoteAuthority) {
    }

    @Override
    public void onUserGetUserLevel(UserLevelInfo levelInfo) {

    }

    @Override
    public void onUserGetVcResponse(GetVerifycodeState verifycodeState) {
        // Stored first because the broadcast carries no extras.
        GlobalData.verifyCodeState = verifycodeState;
        Intent intent = new Intent("onUserGetVcResponse");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUserLoginJuantaiResponse(byte result) {

    }

    @Override
    public void onUserLoginResponse(UserLoginAckInfo userLoginAckInfo) {
        // The whole ack is kept in GlobalData; only its status is logged.
        Log.e("onUserLoginResponse", " state:" + userLoginAckInfo.mStatus);
        GlobalData.loginAckInfo = userLoginAckInfo;
        Intent intent = new Intent("onUserLoginResponse");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUserLogoutResponse(UserOperateCommonState userOperateCommonState) {
    }

    @Override
    public void onUserRegisterResponse(RegisterState registerState) {
        GlobalData.registerState = registerState;
        Intent intent = new Intent("onUserRegisterResponse");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUserResetPaaswdResponse(UserOperateCommonState userOperateCommonState) {
        GlobalData.operateCommonState = userOperateCommonState;
        Intent intent = new Intent("onUserResetPaaswdResponse");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onUserVerifyPasswdvcResponse(UserVerifyPasswdvcAckInfo verifyPasswordVcAckInfo) {
        GlobalData.verifyPasswordVcAckInfo = verifyPasswordVcAckInfo;
        Intent intent = new Intent("onUserVerifyPasswdvcResponse");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void userAccessoryGetResp(StateType state) {
        ApiManager.sendStateBroadcast(context, state, "userAccessoryGet", null, null);
    }

    @Override
    public void userAccessorySetResp(StateType state, ActionFullType actionFullType, UserAccessoryInfo userAccessoryInfo) {
        ApiManager.sendStateBroadcast(context, state, "userAccessorySet", null, null);
    }

    @Override
    public void userNeedGoLoginPage() {
        // Carries no extras; the action name alone is the signal.
        Intent intent = new Intent("needLoginAgain");
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void userSettingInfoResp(StateType state, ActionType action, UserSettingInfo userSettingInfo) {
        // userSettingInfo and its mLanguage must be non-null; the language goes out as its
        // ordinal.
        Intent intent = new Intent();
        intent.putExtra("Language", userSettingInfo.mLanguage.ordinal());
        intent.putExtra("imageUrl", userSettingInfo.mImgUrl);
        intent.putExtra("userName", userSettingInfo.mUserName);

        // Only CHECK maps to the "Check" tag, and every other ActionType maps to "Set"; for
        // example CHECK with OK gives "userSettingInfoCheckOk".
        if (action == ActionType.CHECK) {
            ApiManager.sendStateBroadcast(context, state, "userSettingInfoCheck", intent, null);
        } else {
            ApiManager.sendStateBroadcast(context, state, "userSettingInfoSet", intent, null);
        }
    }

    @Override
    public void voiceAlarmBalanceResponse(boolean isCheckRest, byte status, byte errorCode, int value, int consume) {
        Intent intent = new Intent("voiceAlarmBalanceResponse");
        intent.putExtra("isCheckRest", isCheckRest);
        intent.putExtra("status", status);
        // The errorCode value is stored under the key "chargeType". status and errorCode are byte
        // extras, so they must be read with getByteExtra.
        intent.putExtra("chargeType", errorCode);
        intent.putExtra("value", value);
        intent.putExtra("consume", consume);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

}
