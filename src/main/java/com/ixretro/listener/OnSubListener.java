/*
 * Result of subscribing a device DID and channel for push messages.
 */
package com.ixretro.listener;

public interface OnSubListener {
    void onSubResult(boolean success, int ret);
}
