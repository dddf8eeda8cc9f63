// Stand-in for the android-wheel API's array adapter: gives the socket WheelView its items, each
// shown as its toString() text.
package com.wx.wheelview.socket.widget.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
