/*
 * Stand-in for the SDK's account handle (UserHandle): the simulated cloud's account service.
 * An account exists once it is registered; a phone registration needs a verify code that was
 * issued to the number and checked. Codes are random, kept per account and readable through
 * SimApi.lastVerifyCode. Login checks the password; after three wrong ones it also needs the image code
 * (SimApi.imageCode, drawn by the cloud stand-in). A reset needs the session a checked code gave;
 * resetting the signed-in account's password ends its session and tells the app (userNeedGoLoginPage).
 */
package com.gl.sim;

import com.gl.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class SimUser extends UserHandle {
    private final SimState s;
    /** Wrong passwords per account; from the third on, a login needs the image code (SimApi.imageCode). */
    private final Map<String, Integer> wrong = new HashMap<>();
    final Map<String, String> imageCodes = new HashMap<>();

    SimUser(SimState s) {
        this.s = s;
    }

    @Override
    public void init(UserHandleObserver observer) {
        s.userObs = observer;
    }

    @Override
    public byte userRegister(RegisterInfo info) {
        if (!s.network) {
            return SimState.REFUSED;
        }
        String name = info.mUserName == null ? "" : info.mUserName.trim();
        RegisterState state;
        if (name.isEmpty() || info.mPassword == null || info.mPassword.isEmpty()) {
            state = RegisterState.CONTENT_ERR;
        } else if (s.accounts.containsKey(name)) {
            state = RegisterState.DUPBLE_ERR;
        } else if (info.mType == RegisterType.PHONE && !s.verified.remove(name)) {
            state = RegisterState.VCODE_ERR;
        } else {
            SimState.Account a = new SimState.Account();
            a.name = name;
            a.nick = name;
            a.password = info.mPassword;
            if (info.mLanguage != null) {
                a.language = info.mLanguage;
            }
            s.accounts.put(name, a);
            state = RegisterState.OK;
        }
        s.post(() -> s.userObs.onUserRegisterResponse(state));
        return SimState.SENT;
    }

    @Override
    public byte userLogin(LoginInfo info) {
        if (!s.network) {
            return SimState.REFUSED;
        }
        SimState.Account a = s.accounts.get(info.mAccount == null ? "" : info.mAccount.trim());
        UserLoginState state;
        if (a == null) {
            state = UserLoginState.USER_NOT_EXIST;
        } else if (imageCodes.containsKey(a.name) && !imageCodes.get(a.name).equals(info.mImgCode)) {
            state = UserLoginState.NEED_CODE;
            imageCodes.put(a.name, String.format(Locale.ROOT, "%04d", s.random.nextInt(10000)));
        } else if (!a.password.equals(info.mPassword)) {
            state = UserLoginState.ERR;
            if (wrong.merge(a.name, 1, Integer::sum) >= 3) {
                imageCodes.put(a.name, String.format(Locale.ROOT, "%04d", s.random.nextInt(10000)));
            }
        } else {
            state = UserLoginState.OK;
            wrong.remove(a.name);
            imageCodes.remove(a.name);
            s.current = a;
            s.loginSession = new byte[16];
            s.random.nextBytes(s.loginSession);
        }
        s.post(() -> s.userObs.onUserLoginResponse(new UserLoginAckInfo(state)));
        if (state == UserLoginState.OK) {
            // After a login the library downloads the account's homes.
            ArrayList<HomeInfo> homes = s.myHomes();
            s.post(() -> {
                s.homeObs.homeGetResp(StateType.OK);
                for (HomeInfo h : homes) {
                    s.homeObs.homeRoomsDownload(h.mHomeId);
                    s.homeObs.homeDeviceDownload(h.mHomeId);
                    s.homeObs.homeQuickDownload(h.mHomeId);
                }
            });
        }
        return SimState.SENT;
    }

    @Override
    public byte userGetVerifyCode(String account, VerifyCodeActionType type, LanguageType lang, CompanyType appType) {
        if (!s.network) {
            return SimState.REFUSED;
        }
        String name = account == null ? "" : account.trim();
        // Getting a password back (by phone or by mail) needs the account; any other code is
        // for registering, which needs the account not to exist yet.
        boolean reset = type == VerifyCodeActionType.GET_PASSWD || type == VerifyCodeActionType.BY_EMAIL;
        GetVerifycodeState state;
        if (name.isEmpty()) {
            state = GetVerifycodeState.SERVER_ERR;
        } else if (reset && !s.accounts.containsKey(name)) {
            state = GetVerifycodeState.PHONE_NOT_RIGESTER;
        } else if (!reset && s.accounts.containsKey(name)) {
            state = GetVerifycodeState.PHONE_ALREADY_RIGESTER;
        } else {
            s.codes.put(name, 100000 + s.random.nextInt(900000));
            state = GetVerifycodeState.OK;
        }
        s.post(() -> s.userObs.onUserGetVcResponse(state));
        return SimState.SENT;
    }

    @Override
    public byte userResetPassword(String password, byte[] session, CompanyType appType) {
        if (!s.network) {
            return SimState.REFUSED;
        }
        String name = session == null ? null : s.sessions.get(SimState.hex(session));
        UserOperateCommonState state;
        if (name == null || !s.accounts.containsKey(name)) {
            state = UserOperateCommonState.USERCMD_STATE_SESSION_ERR;
        } else if (password == null || password.isEmpty()) {
            state = UserOperateCommonState.USERCMD_STATE_ERR;
        } else {
            s.accounts.get(name).password = password;
            s.sessions.remove(SimState.hex(session));
            state = UserOperateCommonState.USERCMD_STATE_OK;
        }
        s.post(() -> s.userObs.onUserResetPaaswdResponse(state));
        if (state == UserOperateCommonState.USERCMD_STATE_OK && s.current != null && s.current.name.equals(name)) {
            // The cloud ends the session of the account whose password changed and sends it to login.
            s.current = null;
            s.loginSession = new byte[0];
            s.post(() -> s.userObs.userNeedGoLoginPage());
        }
        return SimState.SENT;
    }

    @Override
    public byte userLogOut(boolean isForce) {
        s.current = null;
        s.loginSession = new byte[0];
        s.post(() -> s.userObs.onUserLogoutResponse(UserOperateCommonState.USERCMD_STATE_OK));
        return SimState.SENT;
    }

    @Override
    public byte voiceAlarmBalance(boolean ctrl, int audioIndex, byte volume) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        // The phone-alarm service is paid; this account has bought nothing, so its balance is 0.
        s.post(() -> s.userObs.voiceAlarmBalanceResponse(ctrl, (byte) 0, (byte) 0, 0, 0));
        return SimState.SENT;
    }

    @Override
    public byte userVerifyVc(String account, int verifyCode, VerifyCodeActionType actionType, CompanyType companyType) {
        if (!s.network) {
            return SimState.REFUSED;
        }
        String name = account == null ? "" : account.trim();
        Integer issued = s.codes.get(name);
        UserVerifyPasswdvcAckInfo ack;
        if (issued == null) {
            ack = new UserVerifyPasswdvcAckInfo(UserOperateCommonState.USERCMD_STATE_SESSION_ERR, new byte[0]);
        } else if (issued != verifyCode) {
            ack = new UserVerifyPasswdvcAckInfo(UserOperateCommonState.USERCMD_STATE_ERR, new byte[0]);
        } else {
            byte[] session = new byte[16];
            s.random.nextBytes(session);
            s.sessions.put(SimState.hex(session), name);
            s.verified.add(name);
            ack = new UserVerifyPasswdvcAckInfo(UserOperateCommonState.USERCMD_STATE_OK, session);
        }
        s.post(() -> s.userObs.onUserVerifyPasswdvcResponse(ack));
        return SimState.SENT;
    }

    @Override
    public void setTestAccount(String address) {
        s.testAccount = address;
    }

    @Override
    public byte[] userGetRemoteSession() {
        return s.loginSession.clone();
    }

    @Override
    public byte userAccessoryGetReq() {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        s.post(() -> s.userObs.userAccessoryGetResp(StateType.OK));
        return SimState.SENT;
    }

    @Override
    public byte userAccessorySetReq(ActionFullType type, UserAccessoryInfo info) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        ArrayList<UserAccessoryInfo> list = s.current.accessories;
        int at = s.indexOf(list, info);
        StateType state = StateType.OK;
        if (type == ActionFullType.INSERT) {
            list.add(s.copy(info));
        } else if (type == ActionFullType.DELETE && at >= 0) {
            list.remove(at);
        } else if (type != ActionFullType.GET) {
            state = StateType.REPEAT_ERROR;
        }
        StateType result = state;
        s.post(() -> s.userObs.userAccessorySetResp(result, type, info));
        return SimState.SENT;
    }

    @Override
    public ArrayList<UserAccessoryInfo> userAccessoryLoad() {
        return s.current == null ? new ArrayList<>() : s.copyList(s.current.accessories);
    }

    @Override
    public byte userGetUserLevel() {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        s.post(() -> s.userObs.onUserGetUserLevel(new UserLevelInfo()));
        return SimState.SENT;
    }

    @Override
    public byte userSettingInfoCheckReq() {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        SimState.Account a = s.current;
        UserSettingInfo info = new UserSettingInfo(a.language, a.imgUrl, a.nick);
        s.post(() -> s.userObs.userSettingInfoResp(StateType.OK, ActionType.CHECK, info));
        return SimState.SENT;
    }

    @Override
    public byte userSettingInfoUpdateReq(UserSettingInfo info) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        SimState.Account a = s.current;
        if (info.mLanguage != null) {
            if (info.mLanguage != null) {
                a.language = info.mLanguage;
            }
        }
        if (info.mImgUrl != null && !info.mImgUrl.isEmpty()) {
            a.imgUrl = info.mImgUrl;
        }
        if (info.mUserName != null && !info.mUserName.isEmpty()) {
            a.nick = info.mUserName;
        }
        UserSettingInfo now = new UserSettingInfo(a.language, a.imgUrl, a.nick);
        s.post(() -> s.userObs.userSettingInfoResp(StateType.OK, SimState.SET, now));
        return SimState.SENT;
    }

    @Override
    public byte toServerPhoneAlarmSwitch(String deviceUuid, ActionType type, boolean typeValue) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        if (type != ActionType.CHECK) {
            if (typeValue) {
                s.current.alarmOn.add(deviceUuid);
            } else {
                s.current.alarmOn.remove(deviceUuid);
            }
        }
        boolean on = s.current.alarmOn.contains(deviceUuid);
        s.post(() -> s.userObs.fromServerPhoneAlarmSwitch(StateType.OK, deviceUuid, type, on));
        return SimState.SENT;
    }

    @Override
    public byte toServerPhoneAlarmPhoneSet(String deviceUuid, ActionFullType type, String phoneNum, byte[] userLanguage) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        ArrayList<String> phones = s.current.alarmPhones.computeIfAbsent(deviceUuid, k -> new ArrayList<>());
        StateType state = StateType.OK;
        if (type == ActionFullType.INSERT) {
            if (phones.contains(phoneNum)) {
                state = StateType.REPEAT_ERROR;
            } else {
                phones.add(phoneNum);
            }
        } else if (type == ActionFullType.DELETE) {
            phones.remove(phoneNum);
        }
        StateType result = state;
        s.post(() -> s.userObs.fromServerPhoneAlarmPhoneSet(result, deviceUuid, type, phoneNum));
        return SimState.SENT;
    }

    @Override
    public byte toServerPhoneAlarmPhoneGet(String deviceUuid) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        ArrayList<String> phones = new ArrayList<>(s.current.alarmPhones.getOrDefault(deviceUuid, new ArrayList<>()));
        s.post(() -> s.userObs.fromServerPhoneAlarmPhoneGet(StateType.OK, deviceUuid, phones));
        return SimState.SENT;
    }

    @Override
    public byte WXUserLogin(WXLoginInfo wxLoginInfo) {
        // No WeChat account is linked to any account of the simulated cloud.
        s.post(() -> s.userObs.onUserLoginResponse(new UserLoginAckInfo(UserLoginState.USER_NOT_EXIST)));
        return SimState.SENT;
    }

    @Override
    public byte getDevOperationAuthority(String userId, String deviceId) {
        if (s.current == null) {
            return SimState.REFUSED;
        }
        // Every member of the device's home may operate it locally and remotely.
        boolean member = false;
        for (SimState.Home h : s.homes.values()) {
            if (s.home(h.info.mHomeId) != null) {
                for (SimState.Dev d : h.devices.values()) {
                    member |= d.info.mMd5.equalsIgnoreCase(deviceId) || String.valueOf(d.info.mDeviceId).equals(deviceId);
                }
            }
        }
        OperationAuthorityStatus[] statuses = OperationAuthorityStatus.values();
        OperationAuthorityStatus status = statuses.length == 0 ? null : statuses[0];
        byte allowed = (byte) (member ? 1 : 0);
        s.post(() -> s.userObs.onGetDevOperationAuthorityResponse(status, allowed, allowed));
        return SimState.SENT;
    }
}
