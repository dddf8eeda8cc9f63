/*
 * Temperature dial of the temperature/humidity/light sensor: a 270-degree scale, open at the
 * bottom, from -20 to 60 degrees with a tick every 10, a needle at the current value and the value
 * written in the scale's open bottom, below the end marks ("23.5℃"). Values outside the scale pin
 * the needle to its end.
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

import java.util.Locale;

public class ClockView extends View {
    /**
     * Same layout as ArcProgress: the scale starts at the bottom-left (135) and sweeps 270 degrees
     * clockwise, so -20 sits bottom-left and 60 sits bottom-right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MIN_VALUE = -20f;
    private static final float MAX_VALUE = 60f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeWidth;
    private float value;

    public ClockView(Context context) {
        this(context, null);
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(Color.LTGRAY);
        needlePaint.setStrokeWidth(strokeWidth / 2f);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(0xFF1E88E5);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Two stroke widths are taken off the shorter side so that the arc and the tick ends fit
        // inside the view.
        float size = Math.min(getWidth(), getHeight()) - strokeWidth * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);

        textPaint.setTextSize(radius / 5f);
        // (60 - (-20)) / 10 = 8 steps, which gives 9 ticks labelled -20, -10, ..., 60.
        int steps = (int) ((MAX_VALUE - MIN_VALUE) / 10);
        for (int i = 0; i <= steps; i++) {
            // Tick i lies at 135 + 270 * i / 8 degrees: i = 4 (label 20) gives 270, straight up,
            // since canvas y grows downwards.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / steps);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Ticks run from 85% of the radius out to the arc; labels sit at 65%, moved down by a
            // third of the text size to roughly centre them on their tick, because drawText places
            // the baseline.
            canvas.drawLine(cx + cos * radius * 0.85f, cy + sin * radius * 0.85f,
                    cx + cos * radius, cy + sin * radius, arcPaint);
            canvas.drawText(String.valueOf((int) (MIN_VALUE + 10 * i)),
                    cx + cos * radius * 0.65f, cy + sin * radius * 0.65f + textPaint.getTextSize() / 3f, textPaint);
        }

        // Only the needle is clamped: 75 draws the needle at 60, yet the text below still reads
        // 75.0℃.
        float shown = Math.max(MIN_VALUE, Math.min(MAX_VALUE, value));
        // For 23.5: (23.5 + 20) / 80 = 0.54375, times 270 = 146.8 degrees past the start, so the
        // needle points at about 281.8 degrees, just right of straight up.
        double needle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * (shown - MIN_VALUE) / (MAX_VALUE - MIN_VALUE));
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * radius * 0.75f,
                cy + (float) Math.sin(needle) * radius * 0.75f, needlePaint);
        // The hub is filled, because needlePaint keeps Paint's default FILL style.
        canvas.drawCircle(cx, cy, strokeWidth, needlePaint);

        textPaint.setTextSize(radius / 3.5f);
        // Locale.ENGLISH keeps the decimal point a dot in every language.
        canvas.drawText(String.format(Locale.ENGLISH, "%.1f℃", value), cx, cy + radius * 0.95f, textPaint);
    }
}
