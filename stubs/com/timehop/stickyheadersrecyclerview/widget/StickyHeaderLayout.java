// Stand-in for the sticky-headers library's StickyHeaderLayout: the app uses it only as the
// container around its recording list (found by id and shown or hidden), so it is a FrameLayout.
package com.timehop.stickyheadersrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class StickyHeaderLayout extends FrameLayout {
    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
