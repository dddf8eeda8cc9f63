/*
 * A home.
 */
package com.gl;

/**
 * Holds one home as given; mImgId and mCtrlCenter have no getters, so callers read those fields
 * directly.
 */
public final class HomeInfo {
    public String mHomeId;
    public String mName;
    public int mImgId;
    public String mAdmin;
    public String mCtrlCenter;

    /**
     * No argument is checked; null strings are stored unchanged.
     */
    public HomeInfo(String homeId, String name, int imgId, String admin, String ctrlCenter) {
        this.mHomeId = homeId;
        this.mName = name;
        this.mImgId = imgId;
        this.mAdmin = admin;
        this.mCtrlCenter = ctrlCenter;
    }

    public String getHomeId() {
        return mHomeId;
    }

    public String getName() {
        return mName;
    }

    public String getAdmin() {
        return mAdmin;
    }
}
