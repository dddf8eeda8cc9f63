/*
 * Text rows for a WheelView, centred in the wheel. The wheel colours and sizes the text of the
 * selected and the other rows itself.
 */
package com.sylarex.newthinker.adapter.wheel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

public class CenterWheelAdapter extends BaseWheelAdapter<String> {

    private final Context context;
    /**
     * This is only the horizontal part: bindView always adds vertical centring to it.
     */
    private final int gravity;

    public CenterWheelAdapter(Context context) {
        this(context, Gravity.CENTER);
    }

    /**
     * Lets the subclasses choose the horizontal alignment; LeftWheelAdapter passes START and
     * RightWheelAdapter passes END.
     */
    protected CenterWheelAdapter(Context context, int gravity) {
        this.context = context;
        this.gravity = gravity;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        TextView text = (TextView) convertView;
        // A new TextView is built only when the wheel has no row to reuse; a reused row keeps its
        // layout, padding and gravity and only gets new text.
        if (text == null) {
            text = new TextView(context);
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 10 dp is converted to pixels for the screen's density, so at density 2 the padding
            // is 20 px on every side.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setGravity(gravity | Gravity.CENTER_VERTICAL);
        }
        // mList is the wheel's data list, inherited from BaseWheelAdapter.
        text.setText(mList.get(position));
        return text;
    }
}
