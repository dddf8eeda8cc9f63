/*
 * Joystick for pan-tilt control: a round pad with a knob that follows the finger inside it. A touch
 * calls onBegin, every move while the finger is down calls direction with one of eight directions
 * (or DIRECTION_CENTER near the middle), and lifting the finger calls onFinish and springs the knob
 * back to the middle.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RockerView extends View {
    /** Within this share of the pad's radius the knob counts as centred. */
    private static final float DEAD_ZONE = 0.25f;

    public enum Direction {
        DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN,
        DIRECTION_UP_LEFT, DIRECTION_UP_RIGHT, DIRECTION_DOWN_LEFT, DIRECTION_DOWN_RIGHT,
        DIRECTION_CENTER
    }

    /** How directions are reported: on every move. */
    public enum CallBackMode {
        CALL_BACK_MODE_MOVE
    }

    /** How the pad is divided: eight directions. */
    public enum DirectionMode {
        DIRECTION_8
    }

    public interface OnShakeListener {
        void onBegin();

        void direction(Direction direction);

        void onFinish();
    }

    /** The eight directions counter-clockwise from the right, 45 degrees apart. */
    private static final Direction[] EIGHT = {Direction.DIRECTION_RIGHT, Direction.DIRECTION_UP_RIGHT,
            Direction.DIRECTION_UP, Direction.DIRECTION_UP_LEFT, Direction.DIRECTION_LEFT,
            Direction.DIRECTION_DOWN_LEFT, Direction.DIRECTION_DOWN, Direction.DIRECTION_DOWN_RIGHT};

    private final Paint padPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CallBackMode callBackMode = CallBackMode.CALL_BACK_MODE_MOVE;
    private OnShakeListener listener;
    private float knobX = -1;
    private float knobY = -1;

    public RockerView(Context context) {
        this(context, null);
    }

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        padPaint.setColor(0x55FFFFFF);
        knobPaint.setColor(Color.WHITE);
    }

    public void setCallBackMode(CallBackMode mode) {
        callBackMode = mode;
    }

    public void setOnShakeListener(DirectionMode directionMode, OnShakeListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        canvas.drawCircle(cx, cy, r, padPaint);
        canvas.drawCircle(knobX < 0 ? cx : knobX, knobY < 0 ? cy : knobY, r / 3, knobPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onBegin();
                }
                // fall through: the touch point is the first position
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - cx;
                float dy = event.getY() - cy;
                double distance = Math.hypot(dx, dy);
                // The knob stays on the pad: a finger beyond its edge pulls the knob to the edge.
                float limit = r - r / 3;
                if (distance > limit) {
                    dx = (float) (dx * limit / distance);
                    dy = (float) (dy * limit / distance);
                }
                knobX = cx + dx;
                knobY = cy + dy;
                invalidate();
                if (listener != null && callBackMode == CallBackMode.CALL_BACK_MODE_MOVE) {
                    listener.direction(directionOf(event.getX() - cx, event.getY() - cy, distance, r));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                knobX = -1;
                knobY = -1;
                invalidate();
                if (listener != null) {
                    listener.onFinish();
                }
                return true;
            default:
                return true;
        }
    }

    private static Direction directionOf(float dx, float dy, double distance, float radius) {
        if (distance < radius * DEAD_ZONE) {
            return Direction.DIRECTION_CENTER;
        }
        // Screen y grows downwards, so up is a negative dy.
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        int sector = (int) Math.floor(((angle + 360 + 22.5) % 360) / 45);
        return EIGHT[sector];
    }
}
