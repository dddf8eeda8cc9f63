/*
 * Busy indicator made of a row of dots: while running, one dot after another is drawn in the
 * active colour, moving on every 300 ms and starting over after the last. startProgress starts it,
 * stopProgress stops it and leaves all dots inactive.
 */
package com.sylarex.newthinker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DottedProgressBar extends View {
    private static final int DOT_COUNT = 5;
    private static final long STEP_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int activeColor = Color.WHITE;
    private final int inactiveColor = 0x4DFFFFFF;
    /**
     * Index of the lit dot; -1 while stopped.
     */
    private int activeDot = -1;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, STEP_MS);
        }
    };

    public DottedProgressBar(Context context) {
        super(context);
    }

    public DottedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startProgress() {
        removeCallbacks(step);
        activeDot = -1;
        post(step);
    }

    public void stopProgress() {
        removeCallbacks(step);
        activeDot = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots share the width equally; each is as large as the height and the cell allow.
        float cell = (float) getWidth() / DOT_COUNT;
        float radius = Math.min(cell, getHeight()) / 4f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setColor(i == activeDot ? activeColor : inactiveColor);
            canvas.drawCircle(cell * i + cell / 2f, cy, radius, paint);
        }
    }
}
