/*
 * Scroll view that tells whether it rests at its top or bottom edge. It updates the two flags on
 * every scroll and over-scroll and reports edge hits and over-scrolls to its
 * ISmartScrollChangedListener. getHeadView is the first view of its content, the head of the page.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class SmartScrollView extends ScrollView {
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    private ISmartScrollChangedListener mSmartScrollChangedListener;

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        mSmartScrollChangedListener = listener;
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    /**
     * The first child of the scrolled content, or null when the content has none.
     */
    public View getHeadView() {
        if (getChildCount() == 0) {
            return null;
        }
        View content = getChildAt(0);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            return ((ViewGroup) content).getChildAt(0);
        }
        return null;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
        notifyScrollChanged();
        if (mSmartScrollChangedListener != null) {
            mSmartScrollChangedListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        isScrolledToTop = getScrollY() == 0;
        isScrolledToBottom = getChildCount() > 0
                && getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
        notifyScrollChanged();
    }

    private void notifyScrollChanged() {
        if (mSmartScrollChangedListener == null) {
            return;
        }
        if (isScrolledToTop) {
            mSmartScrollChangedListener.onScrolledToTop();
        } else if (isScrolledToBottom) {
            mSmartScrollChangedListener.onScrolledToBottom();
        }
    }
}
