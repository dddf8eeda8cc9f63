/*
 * Result of starting a push client: whether it is ready, and the library's return code.
 */
package com.ixretro.listener;

public interface OnInitListener {
    void onInitResult(boolean success, int ret);
}
