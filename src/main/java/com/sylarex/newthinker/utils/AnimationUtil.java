/*
 * Slide animations for a panel at the bottom of a view: in rises from below its own height, out
 * sinks back below it.
 */
package com.sylarex.newthinker.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

    public static Animation createInAnimation(Animation.AnimationListener listener, long durationMillis) {
        return createSlide(1f, 0f, listener, durationMillis);
    }

    public static Animation createOutAnimation(Animation.AnimationListener listener, long durationMillis) {
        return createSlide(0f, 1f, listener, durationMillis);
    }

    private static Animation createSlide(float fromY, float toY, Animation.AnimationListener listener,
                                         long durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(durationMillis);
        animation.setAnimationListener(listener);
        return animation;
    }
}
