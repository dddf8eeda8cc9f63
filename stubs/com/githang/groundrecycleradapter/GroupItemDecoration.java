// Stand-in for the GroupRecyclerAdapter library's decoration: draws the group divider between two
// groups, the title divider under a group's title row and the child divider between its children.
package com.githang.groundrecycleradapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reserves space under rows and paints a divider there: the group divider when the next row starts
 * another group, else the title or child divider, sized in both offsets and drawing by its
 * intrinsic height.
 */
public class GroupItemDecoration extends RecyclerView.ItemDecoration {
    private final GroupRecyclerAdapter<?, ?, ?> adapter;
    private Drawable groupDivider;
    private Drawable titleDivider;
    private Drawable childDivider;

    public GroupItemDecoration(GroupRecyclerAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
    }

    public void setGroupDivider(Drawable divider) {
        groupDivider = divider;
    }

    public void setTitleDivider(Drawable divider) {
        titleDivider = divider;
    }

    public void setChildDivider(Drawable divider) {
        childDivider = divider;
    }

    /** The divider drawn under the row, or null under the last row. */
    private Drawable dividerBelow(int row) {
        if (row == RecyclerView.NO_POSITION || row + 1 >= adapter.getItemCount()) {
            return null;
        }
        if (adapter.groupOfRow(row + 1) != adapter.groupOfRow(row)) {
            return groupDivider;
        }
        return adapter.childOfRow(row) < 0 ? titleDivider : childDivider;
    }

    private static int height(Drawable divider) {
        return divider == null ? 0 : Math.max(0, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height(dividerBelow(parent.getChildAdapterPosition(view))));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable divider = dividerBelow(parent.getChildAdapterPosition(child));
            if (divider != null) {
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                        + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height(divider));
                divider.draw(canvas);
            }
        }
    }
}
