/*
 * Result of ending the push subscription of a device DID and channel.
 */
package com.ixretro.listener;

public interface OnUnSubListener {
    void onUnSubResult(boolean success, int ret);
}
