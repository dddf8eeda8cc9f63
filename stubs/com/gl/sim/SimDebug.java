/*
 * Stand-in for the SDK's debug handle (DebugHandle): it has no requests, so it only keeps the
 * observer it is given.
 */
package com.gl.sim;

import com.gl.*;

final class SimDebug extends DebugHandle {
    private DebugHandleObserver observer;

    @Override
    public void init(DebugHandleObserver observer) {
        this.observer = observer;
    }
}
