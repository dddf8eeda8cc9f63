/*
 * ViewPager whose swiping can be switched off. Pages still change through setCurrentItem. Two
 * switches are kept: setScanScroll is toggled while something on a page takes the finger (drag,
 * seek bar), setScrollEnable by how many pages there are; the pager swipes only while both are on.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CommonViewPager extends ViewPager {
    private boolean scanScroll = true;
    private boolean scrollEnable = true;

    public CommonViewPager(Context context) {
        super(context);
    }

    public CommonViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && scrollEnable && super.onTouchEvent(ev);
    }
}
