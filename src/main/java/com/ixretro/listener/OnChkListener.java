/*
 * Result of a subscription check: the subscribed DIDs as the keys of the map, and the library's
 * return code.
 */
package com.ixretro.listener;

import java.util.Map;

public interface OnChkListener {
    void onChkResult(Map<String, String> didList, int ret);
}
