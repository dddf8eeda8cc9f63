/*
 * Facts about installed packages: this app's version name and whether another app is present.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Both methods ask the PackageManager with flags 0 and treat NameNotFoundException as the answer,
 * not as an error.
 */
public class APKUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string when this app's own package cannot be found.
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The returned info is unused; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
