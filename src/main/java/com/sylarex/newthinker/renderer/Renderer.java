/*
 * Draws the rings of VoiceRippleView around its center: the outer ring, the inner circle behind
 * the icon and the halo whose radius follows the voice level. The base draws nothing itself.
 */
package com.sylarex.newthinker.renderer;

import android.graphics.Canvas;

public abstract class Renderer {

    public abstract void setColor2(int color);

    public void draw(Canvas canvas, int outerX, int outerY, int outerR, int innerR, int haloR) {
    }
}
