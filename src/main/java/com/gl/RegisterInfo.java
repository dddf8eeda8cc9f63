/*
 * Registration request.
 */
package com.gl;

/**
 * All six fields are public and assigned unchecked. mType is one of RegisterType's two values,
 * PHONE or EMAIL, and mMode is a raw int whose range is not checked here.
 */
public final class RegisterInfo {
    public RegisterType mType;
    public String mUserName;
    public String mPassword;
    public int mMode;
    public LanguageType mLanguage;
    public CompanyType mCompanyType;

    public RegisterInfo(RegisterType type, String userName, String password, int mode, LanguageType language, CompanyType companyType) {
        this.mType = type;
        this.mUserName = userName;
        this.mPassword = password;
        this.mMode = mode;
        this.mLanguage = language;
        this.mCompanyType = companyType;
    }
}
