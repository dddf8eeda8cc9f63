/*
 * Remaining delay of one socket outlet.
 */
package com.gl;

public final class PlugDelayState {
    public int mPlugDelay;

    public PlugDelayState(int plugDelay) {
        this.mPlugDelay = plugDelay;
    }
}
