/*
 * Empty Animation.AnimationListener, so a caller can override just the events it needs.
 */
package com.sylarex.newthinker.interfaceimp;

import android.view.animation.Animation;

public class AnimationListenerImp implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
