/*
 * WeChat login request.
 */
package com.gl;

/**
 * Parameter object for a WeChat login. The constructor copies its twelve arguments into public
 * fields in declaration order, with no checks or defaults, so a null argument stays null.
 */
public final class WXLoginInfo {
    public String mOpenId;
    public String mToken;
    public PhoneSystemType mSystemType;
    public CompanyType mCompanyType;
    public boolean mAutoLogin;
    public String mAppVersion;
    public String mUuid;
    public String mAppName;
    public String mAppVersionName;
    public String mCountryCode;
    public String mPushToken;
    public AppType mAppType;

    /**
     * Eight of the twelve parameters are Strings, so swapping a pair such as appVersion and
     * appVersionName compiles silently; keep the declaration order.
     */
    public WXLoginInfo(String openId, String token, PhoneSystemType systemType, CompanyType companyType, boolean autoLogin, String appVersion, String uuid, String appName, String appVersionName, String countryCode, String pushToken, AppType appType) {
        this.mOpenId = openId;
        this.mToken = token;
        this.mSystemType = systemType;
        this.mCompanyType = companyType;
        this.mAutoLogin = autoLogin;
        this.mAppVersion = appVersion;
        this.mUuid = uuid;
        this.mAppName = appName;
        this.mAppVersionName = appVersionName;
        this.mCountryCode = countryCode;
        this.mPushToken = pushToken;
        this.mAppType = appType;
    }
}
