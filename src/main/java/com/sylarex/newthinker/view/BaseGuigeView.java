/*
 * Base of the guide overlays (GuideView, GuideView2): a RelativeLayout that a subclass lays over
 * the whole window by adding itself to the activity's decor view. It holds the state flags the
 * subclasses share.
 */
package com.sylarex.newthinker.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class BaseGuigeView extends RelativeLayout {
    /**
     * The window's decor view of the activity the overlay was created for; show() adds the
     * overlay to it.
     */
    protected FrameLayout mDecorView;
    /**
     * Set once the target view's window position has been read with a non-zero size.
     */
    protected boolean hasMeasure;
    protected boolean isShowing;
    protected boolean hasAddHintView;
    protected boolean hasAddConfirmView;

    public BaseGuigeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDecorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
    }
}
