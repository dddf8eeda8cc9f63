/*
 * How a device is reachable.
 */
package com.gl;

public enum DevConnectState {
    OFFLINE,
    LOCAL,
    REMOTE,
    NEED_BIND_AGAIN
}
