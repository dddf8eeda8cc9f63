/*
 * Answer of a socket to a delay request.
 */
package com.gl;

import java.util.ArrayList;

public final class PlugDelayBackInfo {
    public boolean mIsSuccess;
    public ArrayList<PlugDelayState> mPlugAllState;

    public PlugDelayBackInfo(boolean isSuccess, ArrayList<PlugDelayState> plugAllState) {
        this.mIsSuccess = isSuccess;
        this.mPlugAllState = plugAllState;
    }
}
