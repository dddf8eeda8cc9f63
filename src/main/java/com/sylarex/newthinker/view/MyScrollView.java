/*
 * Vertical scroll view holding a remote's key layout; the remote pages watch its touches through
 * setOnTouchListener to release pressed keys while the user scrolls.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
