/*
 * One model of a brand in the cloud IR library: its key file id and its name.
 */
package com.sylarex.newthinker.been;

public class RemoteMode {
    public String kfid;
    public String bn;
}
