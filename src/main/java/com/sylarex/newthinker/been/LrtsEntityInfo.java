/*
 * Groups an int index with one LrtsBookInfor and a list of LrtsInfo entries. The list reference is
 * stored and returned as given, so callers share it, and after the no-argument constructor it is
 * null.
 */
package com.sylarex.newthinker.been;

import java.util.List;

public class LrtsEntityInfo {
    private int index;
    private LrtsBookInfor lrtsBookInfor;
    private List<LrtsInfo> lrtsInfos;

    public LrtsEntityInfo(int index, LrtsBookInfor lrtsBookInfor, List<LrtsInfo> lrtsInfos) {
        this.index = index;
        this.lrtsBookInfor = lrtsBookInfor;
        this.lrtsInfos = lrtsInfos;
    }

    public LrtsEntityInfo() {
    }

    public int getIndex() {
        return index;
    }

    public LrtsBookInfor getLrtsBookInfor() {
        return lrtsBookInfor;
    }

    public List<LrtsInfo> getLrtsInfos() {
        return lrtsInfos;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLrtsBookInfor(LrtsBookInfor lrtsBookInfor) {
        this.lrtsBookInfor = lrtsBookInfor;
    }

    public void setLrtsInfos(List<LrtsInfo> lrtsInfos) {
        this.lrtsInfos = lrtsInfos;
    }
}
