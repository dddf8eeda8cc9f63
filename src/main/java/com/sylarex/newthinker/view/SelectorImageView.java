/*
 * Image button that gives its own press feedback: while pressed the image is drawn half see-through,
 * so any plain image works as a button without a selector drawable.
 */
package com.sylarex.newthinker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectorImageView extends AppCompatImageView {

    public SelectorImageView(Context context) {
        super(context);
    }

    public SelectorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setImageAlpha(isPressed() ? 128 : 255);
    }
}
