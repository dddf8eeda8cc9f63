/*
 * Shapes an item of a DiscreteScrollView from its position: 0 when centred, -1 / 1 one item
 * width to the left / right, and further out beyond that.
 */
package com.belmevel.transform;

import android.view.View;

public abstract class ItemTransformer {
    public abstract void transformItem(View item, float position);
}
