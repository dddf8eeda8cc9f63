/*
 * Time text for the list's "last refreshed" label.
 */
package com.sylarex.newthinker.view.listview;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * The current local date and time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
