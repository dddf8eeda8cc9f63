/*
 * A rectangle in float view coordinates, handed to the player as the visible and the zoomed region
 * of the picture.
 */
package com.videogo.widget;

public class CustomRect {
    float left;
    float top;
    float right;
    float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        setValue(left, top, right, bottom);
    }

    public void setValue(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
