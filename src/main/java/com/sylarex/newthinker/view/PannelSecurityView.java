/*
 * Picture of a macro (scene) panel on its detail page: the panel's outline with its keys, one key
 * for a one-gang panel or a 2 x 2 grid for a four-gang panel, each marked with its letter (A to
 * D) as the key rows below name them.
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

public class PannelSecurityView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float corner;
    private int road = 4;

    public PannelSecurityView(Context context) {
        this(context, null);
    }

    public PannelSecurityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        corner = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(corner / 4f);
        framePaint.setColor(Color.GRAY);
        keyPaint.setColor(0xFFEEEEEE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Sets how many keys the panel has (1 or 4) and redraws it.
     */
    public void setImgAndRoad(byte road) {
        this.road = road;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - corner;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawRoundRect(rect, corner, corner, framePaint);

        int columns = road > 1 ? 2 : 1;
        int rows = road > 2 ? 2 : 1;
        float gap = corner;
        float keyWidth = (size - gap * (columns + 1)) / columns;
        float keyHeight = (size - gap * (rows + 1)) / rows;
        textPaint.setTextSize(Math.min(keyWidth, keyHeight) / 3f);
        for (int i = 0; i < road && i < columns * rows; i++) {
            float keyLeft = left + gap + (i % columns) * (keyWidth + gap);
            float keyTop = top + gap + (i / columns) * (keyHeight + gap);
            rect.set(keyLeft, keyTop, keyLeft + keyWidth, keyTop + keyHeight);
            canvas.drawRoundRect(rect, corner / 2f, corner / 2f, keyPaint);
            canvas.drawText(String.valueOf((char) ('A' + i)), rect.centerX(),
                    rect.centerY() + textPaint.getTextSize() / 3f, textPaint);
        }
    }
}
