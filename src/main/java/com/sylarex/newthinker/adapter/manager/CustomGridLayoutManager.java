/*
 * Grid layout manager of the room's device button list: a vertical grid with the given number of
 * columns.
 */
package com.sylarex.newthinker.adapter.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
