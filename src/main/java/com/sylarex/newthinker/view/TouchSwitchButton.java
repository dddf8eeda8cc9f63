/*
 * Call button that is slid upwards to act: the image follows the finger up, and when it is let go
 * after moving up by at least its own height the OnActionSelectedListener is told. The button then
 * springs back to its place.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchSwitchButton extends AppCompatImageView {
    private OnActionSelectedListener onSelectedListener;
    private float downY;

    public interface OnActionSelectedListener {
        int onSelected();
    }

    public TouchSwitchButton(Context context) {
        super(context);
    }

    public TouchSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectedListener(OnActionSelectedListener listener) {
        onSelectedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.min(event.getRawY() - downY, 0));
                return true;
            case MotionEvent.ACTION_UP:
                boolean selected = downY - event.getRawY() >= getHeight();
                animate().translationY(0).start();
                if (selected && onSelectedListener != null) {
                    onSelectedListener.onSelected();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                animate().translationY(0).start();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
