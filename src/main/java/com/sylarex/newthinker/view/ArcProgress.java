/*
 * Open arc gauge: a 270-degree arc, open at the bottom, drawn in the unfinished colour, with the
 * part for progress (out of 100) drawn over it in the finished colour from the left end clockwise.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ArcProgress extends View {
    /**
     * Canvas angles start at 3 o'clock and run clockwise, so 135 is the bottom-left; a 270-degree
     * sweep ends at 45, the bottom-right, leaving a 90-degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float ARC_ANGLE = 270f;
    private static final int MAX = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private int progress;
    private int finishedStrokeColor = Color.WHITE;
    /**
     * ARGB white with alpha 0x4D, about 30% opaque.
     */
    private int unfinishedStrokeColor = 0x4DFFFFFF;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(int progress) {
        // Not clamped: 150 would sweep 405 degrees, past the track, and 0 or less draws only the
        // track.
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // Inset by half the stroke, so the thick line stays inside the centred square instead of
        // being cut off at its edges.
        rect.set(left + half, top + half, left + size - half, top + size - half);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, START_ANGLE, ARC_ANGLE, false, paint);
        if (progress > 0) {
            paint.setColor(finishedStrokeColor);
            // Float arithmetic: progress 40 gives 270 * 40 / 100 = 108 degrees.
            canvas.drawArc(rect, START_ANGLE, ARC_ANGLE * progress / MAX, false, paint);
        }
    }
}
