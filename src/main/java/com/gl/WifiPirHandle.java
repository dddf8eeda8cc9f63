/*
 * Wi-Fi motion sensors; the app only registers its observer.
 */
package com.gl;

public abstract class WifiPirHandle {
    public abstract void init(WifiPirHandleObserver observer);
}
