/*
 * Touch handling for a live picture. A tap calls onSingleClick and a double tap onDoubleClick. One
 * finger moving on the unzoomed picture is a drag: its main direction (0 up, 1 down, 2 left,
 * 3 right) goes to onDrag with the finger's speed in pixels per second, if canDrag allows it. Two
 * fingers pinch the picture between 1 and the maximum scale set by setSacaleRect, if canZoom allows
 * it: onZoom gets the scale and onZoomChange the whole picture's rectangle and the zoomed part; one
 * finger then pans the zoomed part. Lifting the last finger calls onEnd with the last drag
 * direction, or -1.
 */
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;
    private float maxScale = 1;
    private CustomRect original;
    private float scale = 1;
    /** Centre of the zoomed part, in view coordinates. */
    private float centerX;
    private float centerY;
    private float startSpacing;
    private float startScale;
    private float lastX;
    private float lastY;
    private long lastTime;
    private int dragDirection = -1;
    private boolean pinching;

    public abstract void onSingleClick();

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onDrag(int direction, float xSpeed, float ySpeed);

    public abstract void onEnd(int mode);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    public abstract void onDoubleClick(MotionEvent e);

    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        original = new CustomRect(left, top, right, bottom);
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(e);
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                lastTime = event.getEventTime();
                dragDirection = -1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2 && original != null) {
                    pinching = true;
                    startSpacing = spacing(event);
                    startScale = scale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    pinch(event);
                } else if (!pinching) {
                    move(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pinching = false;
                // The finger left on the picture continues from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                lastTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pinching = false;
                onEnd(dragDirection);
                dragDirection = -1;
                break;
            default:
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private void pinch(MotionEvent event) {
        if (startSpacing <= 0) {
            return;
        }
        float newScale = Math.max(1, Math.min(maxScale, startScale * spacing(event) / startSpacing));
        if (!canZoom(newScale)) {
            return;
        }
        scale = newScale;
        centerX = (event.getX(0) + event.getX(1)) / 2f;
        centerY = (event.getY(0) + event.getY(1)) / 2f;
        onZoom(scale);
        zoomChanged();
    }

    private void move(MotionEvent event) {
        float dx = event.getX() - lastX;
        float dy = event.getY() - lastY;
        long dt = Math.max(1, event.getEventTime() - lastTime);
        lastX = event.getX();
        lastY = event.getY();
        lastTime = event.getEventTime();
        if (scale > 1 && original != null) {
            // Panning the zoomed part moves it against the finger, like dragging the picture.
            centerX -= dx / scale;
            centerY -= dy / scale;
            zoomChanged();
            return;
        }
        if (dx == 0 && dy == 0) {
            return;
        }
        int direction = Math.abs(dy) >= Math.abs(dx) ? (dy < 0 ? 0 : 1) : (dx < 0 ? 2 : 3);
        if (canDrag(direction)) {
            dragDirection = direction;
            onDrag(direction, Math.abs(dx) * 1000 / dt, Math.abs(dy) * 1000 / dt);
        }
    }

    /** The zoomed part keeps inside the whole picture. */
    private void zoomChanged() {
        float width = (original.right - original.left) / scale;
        float height = (original.bottom - original.top) / scale;
        centerX = Math.max(original.left + width / 2, Math.min(original.right - width / 2, centerX));
        centerY = Math.max(original.top + height / 2, Math.min(original.bottom - height / 2, centerY));
        CustomRect current = new CustomRect(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        onZoomChange(scale, original, current);
    }
}
