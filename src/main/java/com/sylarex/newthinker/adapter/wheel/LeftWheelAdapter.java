/*
 * Text rows for the right-hand wheel of a pair (minutes), set against the left edge so they sit
 * next to the left-hand wheel's numbers.
 */
package com.sylarex.newthinker.adapter.wheel;

import android.content.Context;
import android.view.Gravity;

public class LeftWheelAdapter extends CenterWheelAdapter {

    public LeftWheelAdapter(Context context) {
        super(context, Gravity.START);
    }
}
