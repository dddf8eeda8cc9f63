/*
 * Debug channel of the SDK; the app only registers its observer.
 */
package com.gl;

public abstract class DebugHandle {
    public abstract void init(DebugHandleObserver observer);
}
