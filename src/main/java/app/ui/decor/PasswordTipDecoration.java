/*
 * Prepares an item decoration for a list held in items, using three tip labels loaded from
 * resources, a 50dp header height and a 14sp anti-aliased paint. Its offset and draw callbacks
 * leave item offsets and drawing to the base class. setItems replaces the list, which is held by
 * reference.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;

import java.util.List;

//主要用于显示密码说明的集合，单次密码/限次密码//永久密码说明
public class PasswordTipDecoration extends RecyclerView.ItemDecoration{

    private static int headerBackgroundColor = Color.parseColor("#F0F0F1");
    private static int headerTextColor = Color.parseColor("#FF000000");
    /**
     * Static, so the value is shared by every instance and overwritten by each constructor; it is
     * only read there, to size textPaint.
     */
    private static int textSize;

    private List items;
    private int headerHeight;

    private Paint textPaint;
    private Rect textBounds;

    private String[] labels;    //标签

    public PasswordTipDecoration(Context context, List items) {
        // The tips are read once here, so a later locale change shows only in a newly built
        // instance.
        labels = new String[]{
            context.getString(R.string.text_vaild_pass_tip), 
            context.getString(R.string.text_once_pass_tip), 
            context.getString(R.string.text_limited_pass_tip)
        };

        this.items = items;
        textPaint = new Paint();
        textBounds = new Rect();

        // Converted to pixels and truncated: at display density 3 and default font scale, 50dp
        // gives 150px and 14sp gives 42px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();
        if (items != null && ! items.isEmpty() && pos <= items.size() - 1) {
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
            if (items != null && ! items.isEmpty()) {
                int last = items.size() - 1;
            }
        }
    }


    /**
     * Stores the given list itself rather than a copy, so later changes the owner makes to it are
     * visible here.
     */
    public void setItems(List items) {
        this.items = items;
    }
}
