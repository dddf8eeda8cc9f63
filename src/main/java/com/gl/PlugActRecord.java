/*
 * One entry of a socket's action history.
 */
package com.gl;

/**
 * Every field has a getter that returns it unchanged, yet the fields are also public and can be
 * written directly.
 */
public final class PlugActRecord {
    public int mActNum;
    public int mActTime;
    /**
     * mPlugState and mCtrlType are raw ints; this class maps them to no enum.
     */
    public int mPlugState;
    public int mCtrlType;
    public String mCtrlUser;

    /**
     * Stores the five arguments in order without checks.
     */
    public PlugActRecord(int actNum, int actTime, int plugState, int ctrlType, String ctrlUser) {
        this.mActNum = actNum;
        this.mActTime = actTime;
        this.mPlugState = plugState;
        this.mCtrlType = ctrlType;
        this.mCtrlUser = ctrlUser;
    }

    public int getActNum() {
        return mActNum;
    }

    public int getActTime() {
        return mActTime;
    }

    public int getPlugState() {
        return mPlugState;
    }

    public int getCtrlType() {
        return mCtrlType;
    }

    public String getCtrlUser() {
        return mCtrlUser;
    }
}
