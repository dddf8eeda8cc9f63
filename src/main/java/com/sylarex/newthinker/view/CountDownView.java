/*
 * Ring that fills clockwise from the top over 10 seconds, the incoming-call answer time. start()
 * (re)starts the fill from empty; when the ring is full the OnLoadingFinishListener is told.
 */
package com.sylarex.newthinker.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CountDownView extends View {
    /**
     * Ten seconds, in milliseconds.
     */
    private static final long DURATION = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private float sweepAngle;
    private ValueAnimator animator;
    private OnLoadingFinishListener onLoadingFinishListener;

    public interface OnLoadingFinishListener {
        void finish();
    }

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.WHITE);
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        onLoadingFinishListener = listener;
    }

    public void start() {
        // The listeners are removed before cancel because cancel also fires onAnimationEnd;
        // without this, restarting would tell the listener that the old countdown had finished.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        // Linear from 0 to 360 degrees: 2.5 s in, the ring shows 90 degrees.
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached only on a full run, because both restart and detach remove this listener
                // before cancelling.
                if (onLoadingFinishListener != null) {
                    onLoadingFinishListener.finish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation when the view leaves its window, so it no longer redraws a detached
        // view or reports a finish. Clearing the field makes a later start build a new animator.
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by half the stroke so the ring stays inside the centred square.
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        // -90 is 12 o'clock and the sweep runs clockwise; before start is called, sweepAngle is 0.
        canvas.drawArc(rect, -90, sweepAngle, false, paint);
    }
}
