/*
 * Scales an item by its distance from the centre: full size when centred, shrinking linearly to
 * minScale at one item width away and beyond. Built with ScaleTransformer.Builder.
 */
package com.belmevel.transform;

import android.view.View;

public class ScaleTransformer extends ItemTransformer {
    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (1f - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
