// Stand-in for the wx WheelView library's adapter base: holds the wheel's data and, when the wheel
// loops, repeats it LOOP_ROUNDS times so the wheel turns on past either end. Subclasses build each
// row in bindView from mList.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    public static final int LOOP_ROUNDS = 1000;

    protected List<T> mList = new ArrayList<>();
    private boolean loop;

    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return loop ? mList.size() * LOOP_ROUNDS : mList.size();
    }

    @Override
    public final T getItem(int position) {
        return mList.get(position % mList.size());
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position % mList.size(), convertView, parent);
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
