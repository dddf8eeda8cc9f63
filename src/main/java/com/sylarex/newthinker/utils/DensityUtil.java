/*
 * Converts density-independent pixels to pixels of the given context's display.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;

public class DensityUtil {

    /** Rounded to the nearest pixel, e.g. 48dp at density 3 gives 144. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
