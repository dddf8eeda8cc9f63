/*
 * Results of the account requests: login, registration, verify codes, password reset, settings,
 * accessories, phone alarm and voice-alarm balance.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Account-side callback surface, with one method for each account request's answer or event.
 * Results come in mixed forms: wrapper objects such as UserLoginAckInfo and
 * UserVerifyPasswdvcAckInfo, bare state enums, a StateType with an action and a payload, and raw
 * bytes and ints.
 */
public abstract class UserHandleObserver {
    public abstract void onUserLoginResponse(UserLoginAckInfo info);

    /**
     * Unlike onUserLoginResponse, this login answer is a bare byte, with no status enum.
     */
    public abstract void onUserLoginJuantaiResponse(byte result);

    public abstract void onUserLogoutResponse(UserOperateCommonState state);

    public abstract void onUserRegisterResponse(RegisterState state);

    public abstract void onUserGetVcResponse(GetVerifycodeState state);

    public abstract void onUserVerifyPasswdvcResponse(UserVerifyPasswdvcAckInfo info);

    public abstract void onUserResetPaaswdResponse(UserOperateCommonState state);

    public abstract void onUserGetUserLevel(UserLevelInfo info);

    public abstract void onGetDevOperationAuthorityResponse(OperationAuthorityStatus status, byte localAuthority, byte remoteAuthority);

    /**
     * Takes no arguments, so the call itself is the whole signal.
     */
    public abstract void userNeedGoLoginPage();

    public abstract void userSettingInfoResp(StateType state, ActionType action, UserSettingInfo info);

    public abstract void userAccessoryGetResp(StateType state);

    public abstract void userAccessorySetResp(StateType state, ActionFullType action, UserAccessoryInfo info);

    /**
     * phones is a raw ArrayList, so its element type is not checked at compile time, and each
     * element needs a cast when read.
     */
    public abstract void fromServerPhoneAlarmPhoneGet(StateType state, String deviceUuid, ArrayList phones);

    public abstract void fromServerPhoneAlarmPhoneSet(StateType state, String deviceUuid, ActionFullType action, String phone);

    public abstract void fromServerPhoneAlarmSwitch(StateType state, String deviceUuid, ActionType action, boolean on);

    /**
     * The balance answer uses primitives only: a boolean, two status bytes and two ints, with no
     * StateType.
     */
    public abstract void voiceAlarmBalanceResponse(boolean check, byte status, byte errorCode, int value, int consume);
}
