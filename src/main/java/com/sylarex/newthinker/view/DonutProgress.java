/*
 * Ring progress: a full ring in the unfinished colour with the part for progress (out of 100)
 * drawn over it in the finished colour, clockwise from the top.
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

/**
 * Holds a progress value that setProgress stores before asking for a redraw. Each draw fits a
 * centred square into the view and paints a full faint ring, then the finished arc over it.
 */
public class DonutProgress extends View {
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private float progress;
    private final int finishedStrokeColor = Color.WHITE;
    private final int unfinishedStrokeColor = 0x4DFFFFFF;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp converted to pixels for the screen density, so the ring keeps the same thickness
        // across screens.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke straddles its path, so the square is inset by half the stroke to keep the ring
        // inside the view. For example, a 200 x 100 view with a 12 px stroke gets the rect 56, 6,
        // 144, 94.
        float half = strokeWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left + half, top + half, left + size - half, top + size - half);
        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(finishedStrokeColor);
        // Canvas angles run clockwise from three o'clock, so -90 starts the arc at the top. For
        // example, progress 25 sweeps 90 degrees, from the top to the right.
        canvas.drawArc(rect, -90, 360 * progress / MAX, false, paint);
    }
}
