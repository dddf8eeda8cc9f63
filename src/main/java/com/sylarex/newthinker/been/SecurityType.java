/*
 * One security mode of the mode chooser: its icon and name as resource ids, and whether it is the
 * chosen one.
 */
package com.sylarex.newthinker.been;

public class SecurityType {
    public int drawable;
    public int name;
    public boolean isChoose;
}
