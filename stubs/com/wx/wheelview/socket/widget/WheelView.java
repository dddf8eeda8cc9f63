// Stand-in for the android-wheel API's WheelView (the socket screens' wheel): draws the adapter's
// items in rows over the background drawable, with the foreground drawable framing the middle row,
// which is the current item. Dragging and flinging turn it (round and round when cyclic), it snaps
// to a row when it stops, and every change of the current item goes to the changing listeners.
package com.wx.wheelview.socket.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.wx.wheelview.socket.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private boolean cyclic;
    private int current;
    /** How far, in pixels, the wheel has turned past the current item towards the next one. */
    private float offset;
    private Drawable background;
    private Drawable foreground;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    private VelocityTracker velocity;
    private float lastY;
    private int lastScrollerY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void setCurrentItem(int index) {
        // An index outside the items is ignored here even when the wheel is cyclic, unlike
        // android-wheel's WheelView, which wraps such an index into range when cyclic and ignores
        // it only when not cyclic.
        if (adapter == null || index < 0 || index >= count()) {
            return;
        }
        scroller.forceFinished(true);
        offset = 0;
        setCurrent(index);
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        background = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    public void setWheelForeground(int resource) {
        foreground = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void setCurrent(int index) {
        int old = current;
        current = index;
        if (old != index) {
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    private int itemHeight() {
        return Math.max(1, getHeight() / visibleItems);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (int) (paint.getTextSize() * 2.2f) * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rows, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int itemHeight = itemHeight();
        float middle = getHeight() / 2f;
        if (background != null) {
            background.setBounds(0, 0, width, getHeight());
            background.draw(canvas);
        }
        int count = count();
        int half = visibleItems / 2 + 1;
        for (int i = -half; count > 0 && i <= half; i++) {
            int index = current + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = middle + i * itemHeight - offset;
            canvas.drawText(adapter.getItemText(index).toString(), width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        if (foreground != null) {
            foreground.setBounds(0, (int) (middle - itemHeight / 2f), width, (int) (middle + itemHeight / 2f));
            foreground.draw(canvas);
        }
    }

    /** Turns the wheel by dy pixels; positive dy moves towards the following items. */
    private void turn(float dy) {
        int count = count();
        int itemHeight = itemHeight();
        offset += dy;
        while (offset >= itemHeight / 2f && (cyclic || current < count - 1)) {
            setCurrent(cyclic ? (current + 1) % count : current + 1);
            offset -= itemHeight;
        }
        while (offset <= -itemHeight / 2f && (cyclic || current > 0)) {
            setCurrent(cyclic ? (current - 1 + count) % count : current - 1);
            offset += itemHeight;
        }
        if (!cyclic && ((current == count - 1 && offset > 0) || (current == 0 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                turn(lastY - event.getY());
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                int speed = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                lastScrollerY = 0;
                if (Math.abs(speed) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
                    scroller.fling(0, 0, 0, -speed, 0, 0, -1000000, 1000000);
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /** Turns back or on to the nearest row, so the current item sits exactly in the middle. */
    private void snap() {
        if (Math.abs(offset) < 1) {
            offset = 0;
            invalidate();
            return;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, (int) -offset, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            turn(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                snap();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }
}
