// Stand-in for the colorpicker library's ColorPickerView: a colour wheel (hue round the circle,
// saturation from white at the centre to full at the edge, full brightness). The colour under the
// finger goes to the observers as the user touches and drags; setInitialColor moves the marker to a
// colour and reports it as not from the user.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Brightness stays fixed at 1 in this stub, and no alpha is kept, so colours are opaque; it reads
 * no XML attributes from attrs. The library's ColorPickerView can add brightness and alpha
 * sliders, which it turns on through attributes such as enableBrightness and enableAlpha, and it
 * then reports colours with that brightness and alpha applied.
 */
public class ColorPickerView extends View {
    private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ColorObserver> observers = new ArrayList<>();
    private float hue;
    private float saturation;
    private int color = Color.WHITE;
    private float centerX;
    private float centerY;
    private float radius;
    private final float markerRadius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerRadius = 10 * getResources().getDisplayMetrics().density;
        markerPaint.setStrokeWidth(markerRadius / 4);
    }

    public void subscribe(ColorObserver observer) {
        observers.add(observer);
    }

    public void setInitialColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        this.color = color;
        invalidate();
        notifyObservers(false);
    }

    private void notifyObservers(boolean fromUser) {
        for (ColorObserver observer : observers) {
            observer.onColor(color, fromUser);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.max(1, Math.min(w, h) / 2f - markerRadius);
        // SweepGradient turns clockwise from 3 o'clock on screen, the same way atan2 measures the touch.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{i * 60 % 360, 1f, 1f});
        }
        Shader sweep = new SweepGradient(centerX, centerY, hues, null);
        Shader whiteCentre = new RadialGradient(centerX, centerY, radius, Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        wheelPaint.setShader(new ComposeShader(sweep, whiteCentre, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        double angle = Math.toRadians(hue);
        float x = centerX + (float) Math.cos(angle) * saturation * radius;
        float y = centerY + (float) Math.sin(angle) * saturation * radius;
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(color);
        canvas.drawCircle(x, y, markerRadius, markerPaint);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, markerRadius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                float dx = event.getX() - centerX;
                float dy = event.getY() - centerY;
                hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
                saturation = Math.min(1f, (float) Math.hypot(dx, dy) / radius);
                color = Color.HSVToColor(new float[]{hue, saturation, 1f});
                invalidate();
                notifyObservers(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
