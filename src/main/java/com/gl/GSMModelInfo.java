/*
 * Settings and state of a host's GSM module.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Holder filled by its constructor with no checks; any enum or String field is null if the caller
 * passes null.
 */
public final class GSMModelInfo {
    public GSMModelState mState;
    public GSMModelModel mModel;
    public String mSelfNum;
    public String mCallNum;
    public boolean mCallEn;
    /**
     * The caller's list is kept by reference and not copied, so it is shared with whoever built
     * this object.
     */
    public ArrayList<String> mSmsList;
    public LanguageType mLanguage;

    public GSMModelInfo(GSMModelState state, GSMModelModel model, String selfNum, String callNum, boolean callEn, ArrayList<String> smsList, LanguageType language) {
        this.mState = state;
        this.mModel = model;
        this.mSelfNum = selfNum;
        this.mCallNum = callNum;
        this.mCallEn = callEn;
        this.mSmsList = smsList;
        this.mLanguage = language;
    }
}
