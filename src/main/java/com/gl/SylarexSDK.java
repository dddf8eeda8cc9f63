/*
 * Constants shared by the SDK helpers: the value a request method returns when the request was
 * sent, and how long a helper waits for the answer before it reports a timeout.
 */
package com.gl;

public final class SylarexSDK {
    public static final byte REQ_SEND_SUCCESS = 0;

    /**
     * Milliseconds.
     */
    public static final long REQ_TIMEOUT_RELAY = 10000L;
}
