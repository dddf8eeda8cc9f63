/*
 * Settings of the account.
 */
package com.gl;

/**
 * Account settings passed to userSettingInfoResp: language, image URL and user name, stored as
 * given with no null checks.
 */
public final class UserSettingInfo {
    public LanguageType mLanguage;
    public String mImgUrl;
    public String mUserName;

    public UserSettingInfo(LanguageType language, String imgUrl, String userName) {
        this.mLanguage = language;
        this.mImgUrl = imgUrl;
        this.mUserName = userName;
    }
}
