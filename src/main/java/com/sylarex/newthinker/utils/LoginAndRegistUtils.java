/*
 * Checks on what the user typed as an account name.
 */
package com.sylarex.newthinker.utils;

import java.util.regex.Pattern;

public class LoginAndRegistUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PHONE = Pattern.compile("^\\d+$");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /** Digits only; callers that need a full mobile number also check its length. */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isPhoneNum(String text) {
        return isPhoneNumber(text);
    }

    public static boolean isPhone(String text) {
        return isPhoneNumber(text);
    }
}
