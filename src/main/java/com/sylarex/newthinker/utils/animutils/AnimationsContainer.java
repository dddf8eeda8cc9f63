/*
 * Frame animations drawn from an array resource of drawables, shown one after another on an
 * ImageView at a fixed rate and looped while the view lives. getInstance(arrayRes, fps) sets which frames
 * and how fast; createProgressDialogAnim then gives a FrameAnimator for one ImageView.
 */
package com.sylarex.newthinker.utils.animutils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.sylarex.newthinker.start.CrashApplication;

import java.lang.ref.WeakReference;

public class AnimationsContainer {
    private static AnimationsContainer instance;

    private int[] frames;
    private int fps;

    private AnimationsContainer() {
    }

    public static synchronized AnimationsContainer getInstance(int arrayRes, int fps) {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        TypedArray array = CrashApplication.getInstance().getResources().obtainTypedArray(arrayRes);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        instance.frames = frames;
        instance.fps = fps;
        return instance;
    }

    /** The animator keeps the frames and rate set by the getInstance call before it. */
    public FrameAnimator createProgressDialogAnim(ImageView imageView) {
        return new FrameAnimator(imageView, frames, 1000 / fps);
    }

    public static class FrameAnimator {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final WeakReference<ImageView> view;
        private final int[] frames;
        private final int delay;
        private int index;
        private boolean running;

        FrameAnimator(ImageView imageView, int[] frames, int delay) {
            this.view = new WeakReference<>(imageView);
            this.frames = frames;
            this.delay = delay;
        }

        private final Runnable next = new Runnable() {
            @Override
            public void run() {
                ImageView imageView = view.get();
                // Ends by itself once the view is gone.
                if (imageView == null || frames.length == 0) {
                    running = false;
                    return;
                }
                imageView.setImageResource(frames[index]);
                index = (index + 1) % frames.length;
                handler.postDelayed(this, delay);
            }
        };

        public void start() {
            if (running) {
                return;
            }
            running = true;
            handler.post(next);
        }
    }

    public static AnimationsContainer obtain(int arrayRes, int fps) {
        return getInstance(arrayRes, fps);
    }

    public FrameAnimator createFor(ImageView imageView) {
        return createProgressDialogAnim(imageView);
    }
}
