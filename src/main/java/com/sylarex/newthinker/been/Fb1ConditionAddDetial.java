/*
 * Which keys or states of a device the scene's conditions already use. For each key A-D: whether
 * its on and off states are taken, and whether it is in a start condition or a limit condition;
 * for a socket, how many start conditions it is in.
 */
package com.sylarex.newthinker.been;

public class Fb1ConditionAddDetial {
    public boolean aOn;
    public boolean aOff;
    public boolean bOn;
    public boolean bOff;
    public boolean cOn;
    public boolean cOff;
    public boolean dOn;
    public boolean dOff;
    public boolean isATriggerAdd;
    public boolean isBTriggerAdd;
    public boolean isCTriggerAdd;
    public boolean isDTriggerAdd;
    public boolean isALimitAdd;
    public boolean isBLimitAdd;
    public boolean isCLimitAdd;
    public boolean isDLimitAdd;
    public int socketTriggerAddNum;
}
