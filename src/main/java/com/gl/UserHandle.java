/*
 * Declares the user-account operations the app can call, from registration, login, verification
 * codes and password reset through accessory, settings, alarm-phone and device-authority requests,
 * and binds them to native code through a nested proxy. Callers hold a UserHandle, while the
 * concrete object is a CppProxy that wraps a native handle. Every method passes that handle first,
 * then its own arguments unchanged, to a matching private native method, and returns whatever
 * comes back. init hands an observer to the native side in the same way. The proxy releases its
 * native object at most once, either when the destroy method is called or when the object is
 * finalized.
 */
package com.gl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers depend only on this contract, and CppProxy below is the only implementation given. Most
 * methods return a byte status from native code rather than the requested data.
 * userGetRemoteSession and userAccessoryLoad are the exceptions: they return their data directly.
 */
public abstract class UserHandle {
    // 初始化并设置用户事件监听
    public abstract void init(UserHandleObserver userHandleObserver);

    /**
     * 用户注册
     *
     * @param userInfo     用户信息
     * @return 调用结果
     */
    public abstract byte userRegister(RegisterInfo userInfo);

    /**
     * 用户登录
     *
     * @param loginInfo    登录信息
     * @return 调用结果
     */
    public abstract byte userLogin(LoginInfo loginInfo);

    /**
     * 发送验证码请求
     *
     * @param account 注册账号
     * @param type    注册类型 （邮件注册，手机注册）
     * @param lang    语种 (简体中文，繁体中文，英语)
     * @return 调用结果
     */
    public abstract byte userGetVerifyCode(String account, VerifyCodeActionType type, LanguageType lang, CompanyType appType);

    /**
     * 重置密码
     *
     * @param account  注册账号
     * @param passwordMd5 新密码
     * @return 调用结果
     */
    public abstract byte userResetPassword(String account, byte[] passwordMd5, CompanyType appType);

    /**
     * 登出
     *
     * @param isForce 是否强制登出
     * @return 调用结果
     */
    public abstract byte userLogOut(boolean isForce);

    /**
     * 点击语音播报开关操作
     *
     * @param ctrl      true:打开状态; false:关闭状态
     * @param audioIndex  语音播报编号
     * @param volume     音量
     * @return 调用结果
     */
    public abstract byte voiceAlarmBalance(boolean ctrl, int audioIndex, byte volume);

    /**
     * APP端验证验证码
     *
     * @param verifyCode 验证码
     * @param actionType 操作类型
     * @return 调用结果
     */
    public abstract byte userVerifyVc(String account, int verifyCode, VerifyCodeActionType actionType, CompanyType companyType);

    /**
     * 设置测试账号
     *
     * @param address 测试账号
     */
    public abstract void setTestAccount(String address);
    
    // 获取远程会话
    public abstract byte[] userGetRemoteSession();

    /**
     * 请求小助手状态
     *
     * @return 调用结果
     */
    public abstract byte userAccessoryGetReq();

    /**
     * 更新小助手信息
     *
     * @param type 更新请求的类型
     * @param info 更新的信息
     * @return 调用结果
     */
    public abstract byte userAccessorySetReq(ActionFullType type, UserAccessoryInfo info);

    /**
     * 获取小助手信息
     *
     * @return 小助手信息
     */
    public abstract ArrayList<UserAccessoryInfo> userAccessoryLoad();

    /**
     * 获取用户等级
     *
     * @return 调用结果
     */
    public abstract byte userGetUserLevel();

    /**
     * 请求用户设置信息
     *
     * @return 调用结果
     */
    public abstract byte userSettingInfoCheckReq();

    /**
     * 请求用户设置更新信息
     *
     * @param info 要更新的用户设置信息
     * @return 调用结果
     */
    public abstract byte userSettingInfoUpdateReq(UserSettingInfo info);

    /**
     * 向服务器设置手机报警开关
     * @param type 操作类型
     * @param typeValue 类型对应的值
     * @return 调用结果
     */
    public abstract byte toServerPhoneAlarmSwitch(String DeviceUuid,ActionType type,boolean typeValue);


    /**
     * 向服务器设置报警手机号,用于短信推送
     * @param type 操作类型
     * @param phoneNum 手机号
     * @return 调用结果
     */
    public abstract byte toServerPhoneAlarmPhoneSet(String DeviceUuid,ActionFullType type,String phoneNum, byte[] userLanguage);
    /**
     * 向服务器请求查询报警手机号,用于短信推送
     * @return 调用结果
     */
    public abstract byte toServerPhoneAlarmPhoneGet(String DeviceUuid);

    /**
     * 微信登录
     *
     * @param wxLoginInfo 微信登录信息
     * @return 调用结果
     */
    public abstract byte WXUserLogin(WXLoginInfo wxLoginInfo);


    /** 根据用户和设备id 获取权限
     * 1:拥有Home,Room,Scene,Space的读权限|拥有device的读与控制权限
     * 2:拥有Home,Room,Scene,Space的读权限|拥有device的控制与控制权限
     * 3:拥有Home,ROom的读权限,拥有Scene,Space的读与修改权限|拥有device的读、控制、修改权限;
     * 4:拥有Home,ROom的读权限,拥有Scene,Space的读与修改与添加权限|拥有device的读、控制、修改、添加权限;
     * 5:拥有Home,ROom的读与修改权限,拥有Scene,Space的读与修改与添加权限|拥有device的读、控制、修改、添加权限;
     * @param userId 用户id|手机 语音接入的 默认 普通分享者  0xff 表示 拥有相关权限, 目前只针对 设备权限
     * @param deviceId 设备id
     *
     */
    public abstract byte getDevOperationAuthority(String userId,String deviceId);

    /**
     * Every override has the same shape: read nativeRef, pass it first and the caller's arguments
     * after it to a private native_ method, and return the native result untouched. No checking or
     * conversion happens in Java, so null arguments and out-of-range values reach native code as
     * they are.
     */
    private static final class CppProxy extends UserHandle
    {
        /**
         * Opaque native handle, fixed for the object's lifetime and non-zero by construction. It
         * is the first argument of every native call, so each call names the native object it
         * works on.
         */
        private final long nativeRef;
        /**
         * Starts false and is flipped to true by the first destroy call. getAndSet makes the
         * release a one-time step even when an explicit destroy, finalization or several threads
         * race.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so no Java code outside this class can create a proxy
         * directly.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected by throwing, so every proxy that exists holds a non-zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * Releases the native object at most once. The first caller finds false, sets the flag and
         * calls nativeDestroy, and every later caller finds true and does nothing.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Runs the same guarded release when the garbage collector finalizes the proxy, so a
         * handle never destroyed explicitly is still freed. If it was already destroyed, the flag
         * makes this a no-op, and super.finalize runs in either case.
         */
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void init(UserHandleObserver userHandleObserver)
        {
            // The observer goes to native code together with the handle, and this class keeps no
            // Java field for it.
            native_init(this.nativeRef, userHandleObserver);
        }
        private native void native_init(long _nativeRef, UserHandleObserver userHandleObserver);

        @Override
        public byte userRegister(RegisterInfo userInfo)
        {
            // The byte is the native status for the call, and Java does not interpret it.
            return native_userRegister(this.nativeRef, userInfo);
        }
        private native byte native_userRegister(long _nativeRef, RegisterInfo userInfo);

        @Override
        public byte userLogin(LoginInfo loginInfo)
        {
            return native_userLogin(this.nativeRef, loginInfo);
        }
        private native byte native_userLogin(long _nativeRef, LoginInfo loginInfo);

        @Override
        public byte userGetVerifyCode(String account, VerifyCodeActionType type, LanguageType lang, CompanyType appType)
        {
            return native_userGetVerifyCode(this.nativeRef, account, type, lang, appType);
        }
        private native byte native_userGetVerifyCode(long _nativeRef, String account, VerifyCodeActionType type, LanguageType lang, CompanyType appType);

        @Override
        public byte userResetPassword(String account, byte[] passwordMd5, CompanyType appType)
        {
            // No hashing happens here: passwordMd5 is passed as the byte array the caller
            // supplies.
            return native_userResetPassword(this.nativeRef, account, passwordMd5, appType);
        }
        private native byte native_userResetPassword(long _nativeRef, String account, byte[] passwordMd5, CompanyType appType);

        @Override
        public byte userLogOut(boolean isForce)
        {
            return native_userLogOut(this.nativeRef, isForce);
        }
        private native byte native_userLogOut(long _nativeRef, boolean isForce);

        @Override
        public byte voiceAlarmBalance(boolean ctrl, int audioIndex, byte volume)
        {
            // audioIndex and volume are forwarded without any range check, and ctrl goes through
            // as a plain boolean.
            return native_voiceAlarmBalance(this.nativeRef, ctrl, audioIndex, volume);
        }
        private native byte native_voiceAlarmBalance(long _nativeRef, boolean ctrl, int audioIndex, byte volume);

        @Override
        public byte userVerifyVc(String account, int verifyCode, VerifyCodeActionType actionType, CompanyType companyType)
        {
            // The code travels as an int, while the account stays a String.
            return native_userVerifyVc(this.nativeRef, account, verifyCode, actionType, companyType);
        }
        private native byte native_userVerifyVc(long _nativeRef, String account, int verifyCode, VerifyCodeActionType actionType, CompanyType companyType);

        @Override
        public void setTestAccount(String address)
        {
            // Returns void, so no status comes back to Java for this call.
            native_setTestAccount(this.nativeRef, address);
        }
        private native void native_setTestAccount(long _nativeRef, String address);

        @Override
        public byte[] userGetRemoteSession()
        {
            // Returns data rather than a status: the byte array is whatever the native side
            // produces for this handle.
            return native_userGetRemoteSession(this.nativeRef);
        }
        private native byte[] native_userGetRemoteSession(long _nativeRef);

        @Override
        public byte userAccessoryGetReq()
        {
            return native_userAccessoryGetReq(this.nativeRef);
        }
        private native byte native_userAccessoryGetReq(long _nativeRef);

        @Override
        public byte userAccessorySetReq(ActionFullType type, UserAccessoryInfo info)
        {
            return native_userAccessorySetReq(this.nativeRef, type, info);
        }
        private native byte native_userAccessorySetReq(long _nativeRef, ActionFullType type, UserAccessoryInfo info);

        @Override
        public ArrayList<UserAccessoryInfo> userAccessoryLoad()
        {
            // Returns the list built by native code directly, so the caller gets the accessory
            // data in the call itself and no status byte.
            return native_userAccessoryLoad(this.nativeRef);
        }
        private native ArrayList<UserAccessoryInfo> native_userAccessoryLoad(long _nativeRef);

        @Override
        public byte userGetUserLevel()
        {
            return native_userGetUserLevel(this.nativeRef);
        }
        private native byte native_userGetUserLevel(long _nativeRef);

        @Override
        public byte userSettingInfoCheckReq()
        {
            return native_userSettingInfoCheckReq(this.nativeRef);
        }
        private native byte native_userSettingInfoCheckReq(long _nativeRef);

        @Override
        public byte userSettingInfoUpdateReq(UserSettingInfo info)
        {
            return native_userSettingInfoUpdateReq(this.nativeRef, info);
        }
        private native byte native_userSettingInfoUpdateReq(long _nativeRef, UserSettingInfo info);

        @Override
        public byte toServerPhoneAlarmSwitch(String DeviceUuid, ActionType type, boolean typeValue)
        {
            // typeValue is a plain boolean paired with the ActionType, and both are forwarded
            // unchanged.
            return native_toServerPhoneAlarmSwitch(this.nativeRef, DeviceUuid, type, typeValue);
        }
        private native byte native_toServerPhoneAlarmSwitch(long _nativeRef, String DeviceUuid, ActionType type, boolean typeValue);

        @Override
        public byte toServerPhoneAlarmPhoneSet(String DeviceUuid, ActionFullType type, String phoneNum, byte[] userLanguage)
        {
            // userLanguage is a raw byte array passed through as given, not a LanguageType as in
            // userGetVerifyCode.
            return native_toServerPhoneAlarmPhoneSet(this.nativeRef, DeviceUuid, type, phoneNum, userLanguage);
        }
        private native byte native_toServerPhoneAlarmPhoneSet(long _nativeRef, String DeviceUuid, ActionFullType type, String phoneNum, byte[] userLanguage);

        @Override
        public byte toServerPhoneAlarmPhoneGet(String DeviceUuid)
        {
            return native_toServerPhoneAlarmPhoneGet(this.nativeRef, DeviceUuid);
        }
        private native byte native_toServerPhoneAlarmPhoneGet(long _nativeRef, String DeviceUuid);

        @Override
        public byte WXUserLogin(WXLoginInfo wxLoginInfo)
        {
            // Forwards the login info object as it is; nothing in Java reads its fields.
            return native_WXUserLogin(this.nativeRef, wxLoginInfo);
        }
        private native byte native_WXUserLogin(long _nativeRef, WXLoginInfo wxLoginInfo);

        @Override
        public byte getDevOperationAuthority(String userId, String deviceId)
        {
            // The authority byte is returned exactly as native code reports it, with no mapping in
            // Java.
            return native_getDevOperationAuthority(this.nativeRef, userId, deviceId);
        }
        private native byte native_getDevOperationAuthority(long _nativeRef, String userId, String deviceId);
    }
}
