/*
 * One channel row of a feedback-switch action: its icon and name, whether the action controls the
 * channel (isCtr) and, if so, whether it switches it on (isOn).
 */
package com.sylarex.newthinker.been;

public class FbActionState {
    public int drawable;
    public String name;
    public boolean isCtr;
    public boolean isOn;

    public FbActionState(int drawable, String name, boolean isCtr, boolean isOn) {
        this.drawable = drawable;
        this.name = name;
        this.isCtr = isCtr;
        this.isOn = isOn;
    }
}
