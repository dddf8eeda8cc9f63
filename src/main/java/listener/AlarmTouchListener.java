/*
 * Lets the floating alarm button be dragged up and down inside the given parent. A touch that does
 * not move past the touch slop is left to the button, so its click still works.
 */
package listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Moves the touched view up and down inside the parent with setY, following the finger's raw
 * screen Y. Until the finger moves past the touch slop every event returns false, so the view's
 * own touch handling still gets the down and up and a tap stays a click. Once a drag starts it
 * consumes the events and clamps the view inside the parent.
 */
public class AlarmTouchListener implements View.OnTouchListener {
    private final View parent;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public AlarmTouchListener(View parent) {
        this.parent = parent;
        this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // Measured from downY, so small jitters before a drag never move the view.
                if (!dragging && Math.abs(rawY - downY) < touchSlop) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    v.setPressed(false);
                }
                // Raw coordinates are used because the view itself moves; only the step since
                // lastY is added.
                float y = v.getY() + rawY - lastY;
                // With a parent of height 1000 and a view of height 100, y stays within 0 to 900.
                float maxY = parent.getHeight() - v.getHeight();
                if (y > maxY) {
                    y = maxY;
                }
                if (y < 0) {
                    y = 0;
                }
                v.setY(y);
                lastY = rawY;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consuming the up after a drag keeps the view's own onTouchEvent from seeing it,
                // so the drag does not end in a click.
                if (dragging) {
                    v.setPressed(false);
                    dragging = false;
                    return true;
                }
                return false;
            default:
                return dragging;
        }
    }
}
