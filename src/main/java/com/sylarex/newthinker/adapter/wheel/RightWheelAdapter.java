/*
 * Text rows for the left-hand wheel of a pair (hours), set against the right edge so they sit
 * next to the right-hand wheel's numbers.
 */
package com.sylarex.newthinker.adapter.wheel;

import android.content.Context;
import android.view.Gravity;

public class RightWheelAdapter extends CenterWheelAdapter {

    public RightWheelAdapter(Context context) {
        super(context, Gravity.END);
    }
}
