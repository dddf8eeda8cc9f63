/*
 * Login request.
 */
package com.gl;

/**
 * Request holder built in one constructor call whose fourteen arguments are stored in field order;
 * nothing is validated, so empty or null values are kept as given.
 */
public final class LoginInfo {
    public String mAccount;
    public String mPassword;
    public String mImgCode;
    public String mDeviceToken;
    /**
     * PhoneSystemType has a single constant, SYS_ANDROID, so this field is either that value or
     * null.
     */
    public PhoneSystemType mSystemType;
    public CompanyType mCompanyType;
    public boolean mAutoLogin;
    public String mAppVersion;
    public String mUuid;
    public String mWifiMac;
    public String mBluetoothMac;
    public String mCountryCode;
    public String mPushToken;
    public AppType mAppType;

    /**
     * Ten of the arguments are Strings, several of them next to each other, so swapping two still
     * compiles and stores the values in the wrong fields.
     */
    public LoginInfo(String account, String password, String imgCode, String deviceToken, PhoneSystemType systemType, CompanyType companyType, boolean autoLogin, String appVersion, String uuid, String wifiMac, String bluetoothMac, String countryCode, String pushToken, AppType appType) {
        this.mAccount = account;
        this.mPassword = password;
        this.mImgCode = imgCode;
        this.mDeviceToken = deviceToken;
        this.mSystemType = systemType;
        this.mCompanyType = companyType;
        this.mAutoLogin = autoLogin;
        this.mAppVersion = appVersion;
        this.mUuid = uuid;
        this.mWifiMac = wifiMac;
        this.mBluetoothMac = bluetoothMac;
        this.mCountryCode = countryCode;
        this.mPushToken = pushToken;
        this.mAppType = appType;
    }
}
