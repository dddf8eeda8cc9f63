/*
 * Slide switch: a thumb drawable that sits at the left end when unchecked and at the right end
 * when checked, over the view's own background as the track. The user drags the thumb (or taps
 * the switch); on release the thumb settles on the nearer end, and when that changes the state
 * the OnSlideListener gets the new state. A disabled switch ignores touches. The checked state is
 * also the view's drawable state (state_checked), so a state-list background shows it on the track.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

public class SwitchButton extends View {
    private Drawable thumbDrawable;
    private boolean checked;
    private OnSlideListener onSlideListener;

    /**
     * Thumb's left edge while the finger is down; -1 when no drag is in progress.
     */
    private float dragLeft = -1;
    private float downX;
    private float downLeft;
    private boolean moved;
    private final int touchSlop;

    public interface OnSlideListener {
        void onSlide(boolean result);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setThumbDrawableRes(int resId) {
        thumbDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
        invalidate();
    }

    public void setOnSlideListener(OnSlideListener listener) {
        onSlideListener = listener;
    }

    private int thumbWidth() {
        if (thumbDrawable == null || thumbDrawable.getIntrinsicHeight() <= 0) {
            return getHeight();
        }
        // Keeps the drawable's aspect ratio at the view's height.
        return thumbDrawable.getIntrinsicWidth() * getHeight() / thumbDrawable.getIntrinsicHeight();
    }

    private float maxLeft() {
        return Math.max(getWidth() - thumbWidth(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downLeft = checked ? maxLeft() : 0;
                dragLeft = downLeft;
                moved = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    moved = true;
                }
                dragLeft = Math.min(Math.max(downLeft + event.getX() - downX, 0), maxLeft());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                boolean result = moved ? dragLeft > maxLeft() / 2 : !checked;
                dragLeft = -1;
                if (result != checked) {
                    checked = result;
                    refreshDrawableState();
                    if (onSlideListener != null) {
                        onSlideListener.onSlide(result);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragLeft = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, new int[]{android.R.attr.state_checked}) : state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbDrawable == null) {
            return;
        }
        int left = (int) (dragLeft >= 0 ? dragLeft : (checked ? maxLeft() : 0));
        thumbDrawable.setBounds(left, 0, left + thumbWidth(), getHeight());
        thumbDrawable.draw(canvas);
    }
}
