/*
 * Adds one header area to a list held in passwords. getItemOffsets reserves headerHeight above the
 * item at position 0, and onDrawOver paints a header-coloured band pinned at the top of the list
 * whenever a first visible item exists. The constructor prepares three type labels, a 35dp header
 * height and a 14sp anti-aliased paint. The list is held by reference and replaced through
 * setPasswords.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;

import java.util.List;

public class PasswordTypeHeaderDecoration extends RecyclerView.ItemDecoration{

    private static int headerBackgroundColor = Color.parseColor("#F0F0F1");
    private static int headerTextColor = Color.parseColor("#FF000000");
    /**
     * Static, so the value is shared by every instance and overwritten by each constructor; it is
     * only read there, to size textPaint.
     */
    private static int textSize;

    private List passwords;
    private int headerHeight;

    private Paint textPaint;
    private Rect textBounds;

    private String[] labels;    //标签



    public PasswordTypeHeaderDecoration(Context context, List passwords) {
        // The labels are loaded once from resources, so they follow the locale in effect when the
        // decoration is built.
        labels = new String[]{
                context.getString(R.string.text_regular_password), 
                context.getString(R.string.text_once_password), 
                context.getString(R.string.text_limites_password)
        };

        this.passwords = passwords;
        textPaint = new Paint();
        textBounds = new Rect();

        // Converted to pixels and truncated: at display density 3 and default font scale, 35dp
        // gives 105px and 14sp gives 42px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();

        // Only position 0 gets the top gap, and only while the list is non-null and non-empty and
        // pos lies within it; every other item keeps the base offsets.
        if ((pos >= 0) 
            && (passwords != null) && ! passwords.isEmpty() && pos <= passwords.size() - 1) {
            
            if (pos == 0) {
                //注意我们改变的是顶边，即余留位置：参数 (left, top, right, bottom)
                outRect.set(0, headerHeight, 0, 0);
                return;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View view = parent.getChildAt(layoutPos);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();

            int pos = params.getAbsoluteAdapterPosition();

            if (passwords != null && ! passwords.isEmpty()) {
                int last = passwords.size() - 1;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Requires a LinearLayoutManager, because any other manager makes this cast throw.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //当前屏幕第一个可见的item position
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();

        // Nothing is drawn when no item is visible or when the first visible position lies beyond
        // the list.
        if (passwords == null || passwords.isEmpty() || firstVisiblePos > passwords.size() - 1 || firstVisiblePos < 0) {
            return;
        }

        //得到第一个可见position对应的view
        RecyclerView.ViewHolder firstHolder = parent.findViewHolderForLayoutPosition(firstVisiblePos);
        View firstChildView = firstHolder == null ? null : firstHolder.itemView;
        if (firstChildView == null) {
            return;
        }

        passwords.size();

        // The band is drawn after the children, so it stays fixed over the top headerHeight of the
        // padded area and covers rows scrolling beneath it. At the top of the list it lines up
        // with the gap reserved above position 0.
        textPaint.setColor(headerBackgroundColor);
        //绘制标题背景矩形，上下位置根据padding
        canvas.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + headerHeight, textPaint);

        textPaint.setColor(headerTextColor);
        int x;
        x = firstChildView.getPaddingLeft();
    }

    /**
     * Replaces the list by reference; the next offset and draw passes read the new one.
     */
    public void setPasswords(List passwords) {
        this.passwords = passwords;
    }
}
