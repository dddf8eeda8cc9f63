/*
 * Draws section headers over a vertical list of ConditionDevInfo items, grouping neighbouring
 * items by equal title. getItemOffsets reserves a header-high gap above the first item and above
 * each item whose title differs from the one before it. onDraw paints the title into each visible
 * gap. onDrawOver pins the first visible item's title at the top and pushes it up as the next
 * group arrives. All three read the shared items list, which must match the adapter's order.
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

import com.sylarex.newthinker.been.ConditionDevInfo;

import java.util.List;

public class ConditionHeaderDecoration extends RecyclerView.ItemDecoration {
    private String headerText;

    private Paint paint = new Paint();
    private Rect textBounds = new Rect();
    private static int headerBackgroundColor = Color.parseColor("#F0F0F1");
    private static int headerTextColor = Color.parseColor("#FF000000");
    private static int headerTextSize;
    private List items;
    private int headerHeight;

    public ConditionHeaderDecoration(Context context, List items) {
        this.items = items;
        // 30dp converted to pixels; this one height sizes the gap, the in-list bands and the
        // pinned band, so they stay aligned.
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                .getDisplayMetrics());

        // Static, so each new instance overwrites it, though only this instance's paint reads it
        // here.
        headerTextSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        paint.setTextSize(headerTextSize);
        paint.setAntiAlias(true);
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        paint.setColor(headerBackgroundColor);
        // The band ends at the child's top minus its top margin, so it fills the offset gap above
        // the margin instead of covering it.
        c.drawRect(left, child.getTop()-params.topMargin - headerHeight, right, child.getTop()-params.topMargin, paint);

        paint.setColor(headerTextColor);

        paint.getTextBounds(headerText, 0, headerText.length(), textBounds);
        int pl = child.getPaddingLeft();
        if (pl == 0) {
            pl = 10;
        }
        // The baseline is half the band height minus half the text height above the band's bottom
        // edge, which centres the text; with a 60 px band and 20 px text it is 20 px above that
        // edge.
        c.drawText(headerText, pl, child.getTop()-params.topMargin - (headerHeight / 2 - textBounds.height() / 2), paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The value from getAbsoluteAdapterPosition() is the list index; empty lists, indexes past the end and negative
        // values keep the zero offsets from super.
        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();
        if (items == null || items.isEmpty()) {
            return;
        }
        if (pos > items.size() - 1) {
            return;
        }
        if (pos > -1) {
            if (pos == 0) {
                outRect.set(0, headerHeight, 0, 0);
            } else {
                // Titles are compared with equals, so the title of every item from index 1 on is
                // dereferenced and must not be null.
                if (!((ConditionDevInfo) items.get(pos)).title.equals(((ConditionDevInfo) items.get(pos - 1)).title)) {
                    outRect.set(0, headerHeight, 0, 0);
                }
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // Only the attached children are visited; each gets a band only where getItemOffsets made
        // a gap for it.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int position = params.getAbsoluteAdapterPosition();
            if (items == null || items.isEmpty()) {
                continue;
            }
            if (position > items.size() - 1) {
                continue;
            }
            if (position < 0) {
                continue;
            }
            if (position > -1) {
                if (position == 0) {
                    // headerText is assigned first because drawHeader reads the field.
                    headerText = ((ConditionDevInfo) items.get(position)).title;
                    drawHeader(canvas, left, right, child, params, position);
                } else {
                    if (!((ConditionDevInfo) items.get(position)).title.equals(((ConditionDevInfo) items.get(position - 1))
                            .title)) {
                        headerText = ((ConditionDevInfo) items.get(position)).title;
                        drawHeader(canvas, left, right, child, params, position);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager, or a ClassCastException is thrown.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (items == null || items.isEmpty()) {
            return;
        }
        if (firstVisibleItem > items.size() - 1 || firstVisibleItem < 0) {
            return;
        }
        String headerText = ((ConditionDevInfo) items.get(firstVisibleItem)).title; //如果条目不一样 则需要悬浮置顶头部显示
        //获取现在条目的View 以便下面判断头部下次要换成何种效果
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(firstVisibleItem);
        // No holder for that position means it is not laid out yet, so the pinned header is
        // skipped for this frame.
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        if (view == null) {
            return;
        }

        boolean pushedUp = false; //pushedUp 为真 说明下一个条目的头部不一样 本条目的头部悬浮过程需要置顶且顶出上一个条目头部
        // The push-up happens only when a following item has a different title and this item's
        // bottom is above headerHeight; a bottom at 10 px with a 60 px band shifts the canvas by
        // -50.
        if ((firstVisibleItem + 1) < items.size() && headerText != null && !headerText.equals(((ConditionDevInfo) items
                .get(firstVisibleItem + 1)).title)) {
            if (view.getHeight() + view.getTop() < headerHeight) {
                // The save is matched by the restore under pushedUp, so the translation affects only
                // the pinned header.
                c.save();
                pushedUp = true;
                c.translate(0, view.getHeight() + view.getTop() - headerHeight);
            }
        }
        paint.setColor(headerBackgroundColor); //设置悬浮头部背景色
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(), parent
                .getPaddingTop() + headerHeight, paint);
        paint.setColor(headerTextColor); //设置悬浮头部字体颜色 常规三大件 颜色 大小 内容

        paint.getTextBounds(headerText, 0, headerText.length(), textBounds);

        // A row with no left padding gets a 10 px inset for the pinned text.
        int pl = view.getPaddingLeft();
        if (pl == 0) {
            pl = 10;
        }
        c.drawText(headerText, pl, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height()
                / 2), paint);

        if (pushedUp) {
            c.restore();
        }
    }
}
