/*
 * Facts about the phone's system settings that change what the screens offer.
 */
package com.sylarex.newthinker.utils;

import java.util.Locale;

public class SystemUtils {

    /** True when the system language is Chinese, whatever the region. */
    public static boolean isChineseSystem() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
