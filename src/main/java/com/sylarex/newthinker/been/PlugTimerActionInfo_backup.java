/*
 * Keeps the last timer change a socket accepted.
 */
package com.sylarex.newthinker.been;

import com.gl.PlugTimerInfo;

public class PlugTimerActionInfo_backup {
    private PlugTimerInfo mTimerInfo_chang;

    public void setmTimerInfo_chang(PlugTimerInfo mTimerInfo_chang) {
        this.mTimerInfo_chang = mTimerInfo_chang;
    }
}
