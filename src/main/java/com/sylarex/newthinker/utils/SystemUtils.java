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

    /** True when the system language is Chinese. */
    public static boolean isChinese() {
        return isChineseSystem();
    }

    /** The camera panel and phone alarm rows are hidden on a Chinese system. */
    public static boolean isFeatureHidden() {
        return isChineseSystem();
    }

    /** On a Chinese system the user agrees to the terms before registering. */
    public static boolean needsAgreement() {
        return isChineseSystem();
    }

    /** The extra account rows show on a Chinese system. */
    public static boolean shouldShowExtraEntries() {
        return isChineseSystem();
    }

    /** On a Chinese system the user agreement and privacy policy open as in-app pages. */
    public static boolean useLocalPolicyPages() {
        return isChineseSystem();
    }
}
