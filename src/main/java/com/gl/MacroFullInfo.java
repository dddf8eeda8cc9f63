/*
 * A scene with its actions and conditions.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Full scene holder; the constructor stores each of its eleven arguments as given, including the
 * three lists by reference, so the caller's lists are shared.
 */
public final class MacroFullInfo {
    public int mMacroId;
    public String mName;
    public int mIcon;
    public boolean mAutoOn;
    public boolean mPushOn;
    /**
     * mMembers is a single String, not a list like the actions and conditions.
     */
    public String mMembers;
    public ArrayList<ActionInfo> mActions;
    /**
     * Triggers and additions share the ConditionInfo type and differ only in which field holds
     * them, so passing them swapped compiles.
     */
    public ArrayList<ConditionInfo> mTriggers;
    public ArrayList<ConditionInfo> mAdditions;
    public int mOrder;
    public SecurityModeType mSecurityType;

    public MacroFullInfo(int macroId, String name, int icon, boolean autoOn, boolean pushOn, String members, ArrayList<ActionInfo> actions, ArrayList<ConditionInfo> triggers, ArrayList<ConditionInfo> additions, int order, SecurityModeType securityType) {
        this.mMacroId = macroId;
        this.mName = name;
        this.mIcon = icon;
        this.mAutoOn = autoOn;
        this.mPushOn = pushOn;
        this.mMembers = members;
        this.mActions = actions;
        this.mTriggers = triggers;
        this.mAdditions = additions;
        this.mOrder = order;
        this.mSecurityType = securityType;
    }
}
