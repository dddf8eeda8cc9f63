/*
 * Storage sizes as text.
 */
package com.sylarex.newthinker.utils;

import java.util.Locale;

public class SDCardUtils {

    /** A size in bytes in the largest unit that keeps it at 1 or more, e.g. 1536 gives "1.50 KB". */
    public static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return unit == 0 ? bytes + " B" : String.format(Locale.ENGLISH, "%.2f %s", size, units[unit]);
    }
}
