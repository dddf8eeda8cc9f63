/*
 * ItemTouchHelper callback that allows long-press dragging only after setDragEnabled(true), with
 * directions picked from the RecyclerView's layout manager. onMove returns false and onSwiped does
 * nothing, so no item is reordered or removed here.
 */
package com.sylarex.newthinker.interfaceimp;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchCallBack extends ItemTouchHelper.Callback {

    /**
     * Defaults to false, so dragging stays off until setDragEnabled(true) is called.
     */
    private boolean dragEnabled;

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it is tested first; otherwise grids
        // would take the linear branch and lose diagonal-style four-way drag.
        if (layoutManager instanceof GridLayoutManager) {
            // 网格布局适用
            int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            int swipeFlags = 0; // 侧滑
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (layoutManager instanceof LinearLayoutManager) {
            // 线性布局适用
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int orientation = linearManager.getOrientation();
            // Horizontal lists drag along the row and swipe across it; vertical lists use the
            // opposite pair.
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // 水平滑动
                int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                int swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else { // 垂直滑动
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        } else {
            // Any other layout manager gets zero flags, so items can neither be dragged nor
            // swiped.
            int dragFlags = 0;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move was not applied, so the adapter data
        // stays unchanged.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * some params of dragFlags
     * ItemTouchHelper.START; 开始，item左或右边
     * ItemTouchHelper.END; 结束，item左或右边
     * ItemTouchHelper.LEFT; 左
     * ItemTouchHelper.RIGHT; 右
     * ItemTouchHelper.UP; 上
     * ItemTouchHelper.DOWN; 下
     */

    /**
     * 设置是否拖拽
     *
     * @param enabled
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * 是否开启拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // ItemTouchHelper asks this to decide whether a long press starts a drag.
        return dragEnabled;
    }
}
