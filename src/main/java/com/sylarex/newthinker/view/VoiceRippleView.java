/*
 * The record button of the voice control screen: an icon in the middle of rings that a Renderer
 * draws. While recording, the halo ring grows with the voice level given through setVolume and
 * shrinks back between samples; the sample rate sets how often it is redrawn and the decay rate
 * how fast it shrinks. startRecording and stopRecording switch the icon and tell the
 * RecordingListener. The view records nothing itself: the level comes from the recognizer.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sylarex.newthinker.enumdata.Rate;
import com.sylarex.newthinker.renderer.Renderer;

import recording.RecordingListener;

public class VoiceRippleView extends View {

    private RecordingListener recordingListener;
    private Renderer renderer;
    private Drawable recordDrawable;
    private Drawable recordingDrawable;
    private int iconSize;
    private double backgroundRippleRatio = 1.2;
    /**
     * Redraw interval while recording, in ms.
     */
    private long sampleInterval = 100;
    /**
     * Part of the whole level lost at each redraw.
     */
    private float decay = 0.05f;
    /**
     * Voice level from 0 to 1.
     */
    private float level;
    private boolean recording;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            level = Math.max(0f, level - decay);
            invalidate();
            if (recording) {
                postDelayed(this, sampleInterval);
            }
        }
    };

    public VoiceRippleView(Context context) {
        this(context, null);
    }

    public VoiceRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconSize = dp(60);
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    /**
     * LOW redraws every 100 ms, HIGH every 30 ms.
     */
    public void setRippleSampleRate(Rate rate) {
        sampleInterval = rate == Rate.HIGH ? 30 : 100;
    }

    /**
     * LOW lets the halo fade slowly, HIGH quickly.
     */
    public void setRippleDecayRate(Rate rate) {
        decay = rate == Rate.HIGH ? 0.2f : 0.05f;
    }

    /**
     * Radius of the outer ring as a multiple of half the icon size.
     */
    public void setBackgroundRippleRatio(double ratio) {
        backgroundRippleRatio = ratio;
        invalidate();
    }

    /**
     * The icon shown while idle and the one shown while recording.
     */
    public void setRecordDrawable(Drawable recordDrawable, Drawable recordingDrawable) {
        this.recordDrawable = recordDrawable;
        this.recordingDrawable = recordingDrawable;
        invalidate();
    }

    /**
     * Icon size in dp.
     */
    public void setIconSize(int sizeDp) {
        iconSize = dp(sizeDp);
        invalidate();
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        recording = true;
        level = 0f;
        removeCallbacks(tick);
        post(tick);
        if (recordingListener != null) {
            recordingListener.onRecordingStarted();
        }
    }

    public void stopRecording() {
        recording = false;
        level = 0f;
        removeCallbacks(tick);
        invalidate();
        if (recordingListener != null) {
            recordingListener.onRecordingStopped();
        }
    }

    /**
     * A voice level from 0 to 100; it raises the halo, which then fades.
     */
    public void setVolume(int volume) {
        level = Math.max(level, Math.min(100, Math.max(0, volume)) / 100f);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        int maxR = Math.min(cx, cy);
        int innerR = iconSize / 2;
        int outerR = Math.min(maxR, (int) (innerR * backgroundRippleRatio));
        int haloR = outerR + (int) ((maxR - outerR) * level);
        if (renderer != null) {
            renderer.draw(canvas, cx, cy, outerR, innerR, haloR);
        }
        Drawable icon = recording ? recordingDrawable : recordDrawable;
        if (icon != null) {
            icon.setBounds(cx - innerR, cy - innerR, cx + innerR, cy + innerR);
            icon.draw(canvas);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
