/*
 * Pairs a title with the list of MinePageFuncationType values shown under it; both fields are
 * public and can be changed directly.
 */
package com.sylarex.newthinker.been;

import com.sylarex.newthinker.enumdata.MinePageFuncationType;

import java.util.ArrayList;
import java.util.List;

public class MinePageGroupData {
    public String title;
    /**
     * The constructor always replaces this empty ArrayList with its argument, so the field is null
     * if null is passed.
     */
    public List<MinePageFuncationType> minePageFuncationTypeList = new ArrayList<>();

    public MinePageGroupData(String title, List<MinePageFuncationType> minePageFuncationTypeList) {
        this.title = title;
        this.minePageFuncationTypeList = minePageFuncationTypeList;
    }
}
