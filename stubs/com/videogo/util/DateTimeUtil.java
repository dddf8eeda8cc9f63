// Stand-in for the Ezviz open SDK's date helper: getNow is the current time as a Calendar.
package com.videogo.util;

import java.util.Calendar;

public class DateTimeUtil {
    public static Calendar getNow() {
        return Calendar.getInstance();
    }
}
