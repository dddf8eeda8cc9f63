/*
 * One group of the scene detail and scene add lists: its title and tip, its type (0 start
 * conditions, 1 limit conditions, 2 actions, higher types are untitled groups with no rows) and
 * the rows of that type.
 */
package com.sylarex.newthinker.been;

import com.gl.ConditionInfo;

import java.util.ArrayList;
import java.util.List;

public class ActionConditionData {
    public String titleName;
    public String tip;
    public int type;
    public List<ConditionInfo> conditionInfos = new ArrayList<>();
    public List<MarcoActionInfo> actionInfos = new ArrayList<>();
}
