/*
 * Draws thin dividers between consecutive items of a ConditionDevInfo list that share the same
 * title, so each title group reads as one block. getItemOffsets reserves dividerHeight below every
 * item in range. onDraw fills that space only when the next item has the same title, so the gap
 * between groups stays unpainted.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.been.ConditionDevInfo;
import com.queeclink.home.R;

import java.util.List;

public class ConditionDividerDecoration extends RecyclerView.ItemDecoration{
    private int dividerHeight;
    /**
     * Raw list whose elements are cast to ConditionDevInfo when titles are compared, so any other
     * element type throws ClassCastException.
     */
    private List items;
    private Paint dividerPaint;

    public ConditionDividerDecoration(Context context, int height, List items) {
        this.items = items;
        this.dividerPaint = new Paint();
        // The height is used as given, in pixels, both for the offset and for the drawn rectangle.
        this.dividerHeight = height;
        dividerPaint.setColor(context.getResources().getColor(R.color.theme_line_bg));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();
        if (items != null && ! items.isEmpty() && pos <= items.size() - 1) {
            //改变的是底边，留出分割线的位置
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        //只有一个item不渲染分割线
        if (childCount == 1) {
            return;
        }
        for (int index = 0; index < childCount; index++) {
            View view = parent.getChildAt(index);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            int pos = params.getAbsoluteAdapterPosition();

            if (items != null && ! items.isEmpty() && pos <= items.size() - 1 && pos >= 0) {
                if (pos > -1) { //非pos == RecyclerView.NO_POSITION
                    //与下一个item同一title时才画分割线
                    if ((pos + 1) < items.size()
                            && ((ConditionDevInfo)items.get(pos)).title.equals(((ConditionDevInfo)items.get(pos + 1)).title)) {
                        View childView = parent.getChildAt(index);
                        // The rectangle fills exactly the dividerHeight gap below the child,
                        // across the parent's inner width.
                        canvas.drawRect(left, childView.getBottom(), right, childView.getBottom() + dividerHeight, dividerPaint);
                    }
                }
            }
        }
    }

}
