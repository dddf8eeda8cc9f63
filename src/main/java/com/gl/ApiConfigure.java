/*
 * Settings handed to Api.createApi: the data folder, whether the phone is set to Chinese (China),
 * the server, the brand and the app.
 */
package com.gl;

public final class ApiConfigure {
    public String mDataPath;
    public boolean mChinese;
    public ServerInfo mServerInfo;
    public CompanyType mCompanyType;
    public AppType mAppType;

    public ApiConfigure(String dataPath, boolean chinese, ServerInfo serverInfo, CompanyType companyType, AppType appType) {
        this.mDataPath = dataPath;
        this.mChinese = chinese;
        this.mServerInfo = serverInfo;
        this.mCompanyType = companyType;
        this.mAppType = appType;
    }
}
