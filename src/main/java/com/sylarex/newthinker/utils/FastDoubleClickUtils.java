/*
 * Keeps one last-accepted click time in a static field and does the check and the update under the
 * class lock.
 */
package com.sylarex.newthinker.utils;

public class FastDoubleClickUtils {
    private static long lastClickTime;
    private static long clickIntervalMs = 500;

    // Returns true when called again within the click interval
    public static boolean isFastDoubleClick() {
        synchronized (FastDoubleClickUtils.class) {
            long nowTime = System.currentTimeMillis();
            long deltaTime = nowTime - lastClickTime;
            // Taps at 1000 and 1300 ms give 300 < 500, so the second is rejected and lastClickTime
            // stays 1000. A tap at 1600 gives 600 and is accepted, as is a zero or negative gap.
            if (0 < deltaTime && deltaTime < clickIntervalMs) {
                return true;
            }
            lastClickTime = nowTime;
            return false;
        }
    }
}
