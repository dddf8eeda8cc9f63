// Stand-in for the wx WheelView library's WheelView: a ListView whose rows snap so one sits in the
// middle; that row is the selection, reported to the listener. The middle row's text gets the
// selected style, the Holo skin draws a line above and below it, and the extra text is drawn beside
// it. With loop on, the adapter repeats the data so the wheel turns past either end.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ListView {

    public enum Skin {
        Holo
    }

    public static class WheelViewStyle {
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        /** In sp. */
        public int textSize = 16;
        public int selectedTextSize = 16;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    private BaseWheelAdapter wheelAdapter;
    private List data = new ArrayList();
    private int wheelSize = 3;
    private boolean loop;
    private Skin skin;
    private WheelViewStyle style = new WheelViewStyle();
    private String extraText;
    private int extraTextColor;
    private int extraTextSize;
    private int extraMargin;
    private OnWheelItemSelectedListener listener;
    /** Index into data of the selected row. */
    private int current;
    private int itemHeight;
    /** The height of every row: that of the selected one, whose text is the largest. */
    private int rowHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipToPadding(false);
        setSelector(android.R.color.transparent);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshRows();
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        wheelAdapter = adapter;
        adapter.setData(data);
        adapter.setLoop(loop);
        setAdapter(adapter);
        moveTo(current);
    }

    public void setWheelData(List list) {
        data = list;
        if (wheelAdapter != null) {
            wheelAdapter.setData(list);
        }
        if (current >= list.size()) {
            current = 0;
        }
        moveTo(current);
    }

    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        refreshRows();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (wheelAdapter != null) {
            wheelAdapter.setLoop(loop);
        }
        moveTo(current);
    }

    /** textSize and margin are in pixels; the text starts margin pixels right of the middle row's value. */
    public void setExtraText(String text, int textColor, int textSize, int margin) {
        extraText = text;
        extraTextColor = textColor;
        extraTextSize = textSize;
        extraMargin = margin;
        invalidate();
    }

    /** The listener hears the selection the wheel shows at once, as it hears each later one. */
    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
        notifySelected();
    }

    /** Selects the data index and reports it. */
    @Override
    public void setSelection(int position) {
        current = position;
        moveTo(position);
        notifySelected();
    }

    public Object getSelectionItem() {
        return data.isEmpty() ? null : data.get(current);
    }

    public int getCurrentPosition() {
        return current;
    }

    private void moveTo(int index) {
        if (wheelAdapter == null || data.isEmpty()) {
            return;
        }
        int position = loop ? data.size() * (BaseWheelAdapter.LOOP_ROUNDS / 2) + index : index;
        // The top padding leaves the middle row's place above it, so a row placed right under it is the middle one.
        setSelectionFromTop(position, 0);
    }

    private void notifySelected() {
        if (listener != null && !data.isEmpty()) {
            listener.onItemSelected(current, data.get(current));
        }
    }

    /** Scrolls the row nearest the middle into it; once it is there, it becomes the selection. */
    private void settle() {
        View middle = middleRow();
        if (middle == null) {
            return;
        }
        int delta = (middle.getTop() + middle.getBottom()) / 2 - getHeight() / 2;
        if (Math.abs(delta) > 1) {
            smoothScrollBy(delta, 200);
            return;
        }
        int index = (getFirstVisiblePosition() + indexOfChild(middle)) % data.size();
        if (index != current) {
            current = index;
            notifySelected();
        }
    }

    private View middleRow() {
        View nearest = null;
        int best = Integer.MAX_VALUE;
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < best) {
                best = distance;
                nearest = child;
            }
        }
        return nearest;
    }

    private void refreshRows() {
        View middle = middleRow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            TextView text = findText(child);
            if (text != null) {
                boolean selected = child == middle;
                text.setTextColor(selected ? style.selectedTextColor : style.textColor);
                text.setTextSize(selected ? style.selectedTextSize : style.textSize);
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView text = findText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        rowHeight = itemHeight;
        if (wheelAdapter != null && wheelAdapter.getCount() > 0) {
            View row = wheelAdapter.getView(0, null, this);
            row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            itemHeight = Math.max(1, row.getMeasuredHeight());
            TextView text = findText(row);
            if (text != null) {
                text.setTextSize(style.selectedTextSize);
            }
            row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            rowHeight = Math.max(1, row.getMeasuredHeight());
        }
        // The selected row, placed right under the top padding, sits centred in the wheel.
        int pad = (wheelSize * itemHeight - rowHeight) / 2;
        boolean padChanged = getPaddingTop() != pad || getPaddingBottom() != pad;
        if (padChanged) {
            setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
        if (padChanged) {
            // The list places the selected row under its top padding as measured, so place it again.
            moveTo(current);
        }
    }

    /** Every row is as high whatever its text size, so restyling the middle one moves no row. */
    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        params.height = rowHeight;
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshRows();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float middle = getHeight() / 2f;
        if (skin == Skin.Holo) {
            paint.setColor(0xFF83CDE6);
            paint.setStrokeWidth(getResources().getDisplayMetrics().density);
            canvas.drawLine(0, middle - itemHeight / 2f, getWidth(), middle - itemHeight / 2f, paint);
            canvas.drawLine(0, middle + itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
        }
        View row = middleRow();
        TextView value = row == null ? null : findText(row);
        if (extraText != null && !extraText.isEmpty() && value != null && value.getLayout() != null) {
            // The unit stands beside the middle row's value: margin pixels right of its text, on its baseline.
            float x = value.getTotalPaddingLeft() + value.getLayout().getLineRight(0) + extraMargin;
            float y = value.getTotalPaddingTop() + value.getLayout().getLineBaseline(0);
            for (View v = value; v != this; v = (View) v.getParent()) {
                x += v.getLeft();
                y += v.getTop();
            }
            paint.setColor(extraTextColor);
            paint.setTextSize(extraTextSize);
            canvas.drawText(extraText, x, y, paint);
        }
    }
}
