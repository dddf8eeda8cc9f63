/*
 * Text rows for the left-hand wheel of a pair (hours), set against the right edge so they sit
 * next to the right-hand wheel's numbers, with room at that edge for the unit the wheel draws
 * after the value.
 */
package com.sylarex.newthinker.adapter.wheel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class RightWheelAdapter extends CenterWheelAdapter {

    /** The callers' units beside the hours: one character at 30 px, no margin. */
    private static final int UNIT_ROOM_PX = 30;

    public RightWheelAdapter(Context context) {
        super(context, Gravity.END);
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        View row = super.bindView(position, convertView, parent);
        row.setPadding(row.getPaddingLeft(), row.getPaddingTop(), row.getPaddingLeft() + UNIT_ROOM_PX, row.getPaddingBottom());
        return row;
    }
}
