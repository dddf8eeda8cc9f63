/*
 * A Smart Pi timer with its actions.
 */
package com.gl;

import java.util.ArrayList;

public final class SmartPiTimerFull {
    public ArrayList<SmartPiTimerAction> mActionList;

    public SmartPiTimerFull(ArrayList<SmartPiTimerAction> actionList) {
        this.mActionList = actionList;
    }
}
