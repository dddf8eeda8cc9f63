/*
 * A multi-control group of light switches.
 */
package com.gl;

import java.util.ArrayList;

/**
 * A group id and name plus its list of LightCtrlInfo entries; the list is kept by reference and
 * not copied.
 */
public final class LightMultCtrlInfo {
    public int mId;
    public String mName;
    public ArrayList<LightCtrlInfo> mCtrlList;

    public LightMultCtrlInfo(int id, String name, ArrayList<LightCtrlInfo> ctrlList) {
        this.mId = id;
        this.mName = name;
        this.mCtrlList = ctrlList;
    }
}
