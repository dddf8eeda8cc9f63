/*
 * Draws section headers over a vertical list of DoorLockPhysicalPassword items, grouping
 * neighbouring items by mType. getItemOffsets leaves a header-high gap above the first item and
 * above each item whose mType differs from the one before it. onDraw paints a labelled band into
 * each visible gap. onDrawOver paints a pinned header for the first visible item and slides it up
 * when the next item starts a new group. All three read the same items list, which must be in the
 * order the adapter shows; items of one type that are not adjacent get a header for each run.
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

import com.gl.DoorLockPhysicalPassword;
import com.gl.DoorLockPhysicalPasswordType;
import com.queeclink.home.R;

import java.util.List;

public class PasswordHeaderDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set by onDraw just before each drawHeader call and read inside drawHeader; onDrawOver uses
     * its own local instead.
     */
    private String headerText;

    private Paint paint = new Paint();
    private Rect textBounds = new Rect();
    private static int headerBackgroundColor = Color.parseColor("#F0F0F1");
    private static int headerTextColor = Color.parseColor("#FF000000");
    private static int headerTextSize;
    private List items;
    private int headerHeight;
    /**
     * The label for a type is the entry at its mType.ordinal(), so the order of this array decides
     * which text each type shows.
     */
    private String[] typeLabels;

    public PasswordHeaderDecoration(Context context, List items) {
        this.typeLabels = new String[]{
                context.getString(R.string.text_card_user),
                context.getString(R.string.text_fingerprint_user),
                context.getString(R.string.text_password_user),
                context.getString(R.string.text_mix_user)
        };

        this.items = items;
        // Converts 35dp to pixels, for example 70 px at density 2.0; the same height sizes the
        // offset gap, the in-list bands and the pinned band, so they line up.
        this.headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources()
                .getDisplayMetrics());

        // Static and overwritten by every new instance, but only read here to size this instance's
        // paint.
        headerTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources()
                .getDisplayMetrics());
        paint.setTextSize(headerTextSize);
        paint.setAntiAlias(true);
    }

    private void drawHeader(Canvas c, int left, int right, View child, RecyclerView.LayoutParams
            params, int position) {
        paint.setColor(headerBackgroundColor);
        // Spans from headerHeight above the child's top to its top, which is exactly the gap
        // getItemOffsets reserved for it.
        c.drawRect(left, child.getTop() - headerHeight, right, child.getTop(), paint);

        paint.setColor(headerTextColor);

        // The text height is measured so that the text can be centred vertically in the band.
        paint.getTextBounds(headerText, 0, headerText.length(), textBounds);
        int pl = child.getPaddingLeft();
        // Falls back to a 15 px inset when the row has no left padding; the pinned header uses 10
        // px instead.
        if (pl == 0) {
            pl = 15;
        }
        // The baseline sits half the band height minus half the text height above the child's top;
        // with a 70 px band and 20 px text it is 25 px above, so the text spans 45 to 25 px above
        // and is centred in the band.
        c.drawText(headerText, pl, child.getTop() - (headerHeight / 2 - textBounds.height() / 2), paint);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The value from getAbsoluteAdapterPosition() is used as the list index; a negative, empty-list or out-of-range
        // case keeps the zero offsets set by super, so no gap.
        final int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();
        if (pos < 0) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        if (pos > items.size() - 1) {
            return;
        }
        // The first item always opens a group; after that a gap appears only where the type
        // changes, for example types A,A,B give gaps at 0 and 2.
        if (pos == 0) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            if (((DoorLockPhysicalPassword) items.get(pos)).mType != ((DoorLockPhysicalPassword) items
                    .get(pos - 1)).mType) {
                outRect.set(0, headerHeight, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // Only the currently attached children are visited, so only headers near the screen are
        // painted.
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
            if (position == 0) {
                // headerText must be assigned before drawHeader, which reads the field rather than
                // a parameter.
                headerText = typeLabels[((DoorLockPhysicalPassword) items.get(0)).mType.ordinal()];
                drawHeader(canvas, left, right, child, params, position);
            } else {
                DoorLockPhysicalPasswordType type = ((DoorLockPhysicalPassword) items.get(position)).mType;
                DoorLockPhysicalPasswordType previousType = ((DoorLockPhysicalPassword) items.get(position - 1))
                        .mType;
                if (type != previousType) {
                    headerText = typeLabels[((DoorLockPhysicalPassword) items.get(position)).mType.ordinal()];
                    drawHeader(canvas, left, right, child, params, position);
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (items == null || items.isEmpty()) {
            return;
        }
        if (firstVisibleItem > items.size() - 1) {
            return;
        }
        if (firstVisibleItem < 0) {
            return;
        }
        //如果条目不一样 则需要悬浮置顶头部显示
        String headerText = typeLabels[((DoorLockPhysicalPassword) items.get(firstVisibleItem)).mType.ordinal()];
        //获取现在条目的View 以便下面判断头部下次要换成何种效果
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(firstVisibleItem);
        // The first visible position may have no laid-out holder in this frame, and then no pinned
        // header is drawn.
        if (holder == null) {
            return;
        }
        View view = holder.itemView;
        if (view == null) {
            return;
        }
        //pushedUp 为真 说明下一个条目的头部不一样 本条目的头部悬浮过程需要置顶且顶出上一个条目头部
        boolean pushedUp = false;

        // When the next item opens a new group and this item's bottom (top plus height) is above
        // headerHeight, the canvas moves up by the difference so the incoming header pushes this
        // one out; for example a 70 px band with top -50 and height 100 gives bottom 50 and a
        // shift of -20.
        if (((firstVisibleItem + 1) < items.size() && ((DoorLockPhysicalPassword) items.get(firstVisibleItem))
                .mType != ((DoorLockPhysicalPassword) items.get(firstVisibleItem + 1))
                .mType) && (view.getHeight() + view.getTop()) < headerHeight) {
            // The save is paired with the restore at the end, which runs only when pushedUp is set, so
            // the shift never leaks into later drawing.
            c.save();
            pushedUp = true;
            c.translate(0, view.getHeight() + view.getTop() - headerHeight);
        }
        paint.setColor(headerBackgroundColor); //设置悬浮头部背景色
        // onDrawOver runs after the children are drawn, so this band covers whatever row is under
        // the top padding.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent
                .getPaddingTop() + headerHeight, paint);
        paint.setColor(headerTextColor); //设置悬浮头部字体颜色 常规三大件 颜色 大小 内容

        paint.getTextBounds(headerText, 0, headerText.length(), textBounds);

        int pl = view.getPaddingLeft();
        if (pl == 0) {
            pl = 10;
        }
        // Uses the same centring as drawHeader, measured from the band's bottom edge at paddingTop
        // plus headerHeight.
        c.drawText(headerText, pl, parent.getPaddingTop() + headerHeight - (headerHeight / 2 - textBounds.height()
                / 2), paint);

        if (pushedUp) {
            c.restore();
        }
    }
}
