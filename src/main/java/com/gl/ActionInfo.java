/*
 * One action of a scene.
 */
package com.gl;

import java.util.ArrayList;

/**
 * The constructor copies its eleven arguments into the fields in order. The device is named by
 * mMd5 and mSubId, as in ConditionInfo.
 */
public final class ActionInfo {
    public String mMd5;
    public int mSubId;
    public String mValue;
    public int mDelay;
    public MacroActionType mType;
    public String mJdPlay;
    public String mVoice;
    public String mMtsUid;
    public String mIrData;
    /**
     * The list object passed in is stored as it is, so later changes by the caller show up here.
     */
    public ArrayList<Integer> mRoadList;
    public int mCtrlMacro;

    public ActionInfo(String md5, int subId, String value, int delay, MacroActionType type, String jdPlay, String voice, String mtsUid, String irData, ArrayList<Integer> roadList, int ctrlMacro) {
        this.mMd5 = md5;
        this.mSubId = subId;
        this.mValue = value;
        this.mDelay = delay;
        this.mType = type;
        this.mJdPlay = jdPlay;
        this.mVoice = voice;
        this.mMtsUid = mtsUid;
        this.mIrData = irData;
        this.mRoadList = roadList;
        this.mCtrlMacro = ctrlMacro;
    }
}
