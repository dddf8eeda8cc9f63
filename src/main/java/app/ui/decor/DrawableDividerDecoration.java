/*
 * Spaces items apart and draws dividers between them, using a small rounded GradientDrawable sized
 * by dividerSize. On the first offset or draw call, the layout manager is inspected to choose
 * vertical list, horizontal list or grid mode. getItemOffsets then reserves the drawable's
 * intrinsic width or height after each item, and onDraw paints the drawable into those gaps. inset
 * shortens the dividers at their ends, and color, when set, fills the drawable.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.utils.DensityUtil;

public class DrawableDividerDecoration extends RecyclerView.ItemDecoration {

	private Context context;

	private Drawable divider;

	// -1: 未初始化, 0: 水平, 1: 垂直, 3: 网格
	private int orientation = -1;

	/**
	 * Used in pixels as both the drawable's width and height: the two-argument constructor stores
	 * it unchanged, while the four-argument one passes it through DensityUtil.dp2px.
	 */
	private float dividerSize = 0;

	private Rect bounds = new Rect();

	/**
	 * -1 means no colour is applied to the drawable.
	 */
	private int color = -1;

	/**
	 * Pixels trimmed from the divider ends; it stays 0 when the two-argument constructor is used.
	 */
	private int inset;

	public DrawableDividerDecoration(Context context, float dividerSize) {
		this.context = context;
		this.dividerSize = dividerSize;
	}

	public DrawableDividerDecoration(Context context, float dividerSize, int inset, int color) {
		this.context = context;
		this.dividerSize = DensityUtil.dp2px(context, dividerSize);
		this.inset = inset;
		this.color = color;
	}

	/**
	 * Runs on every offset and draw call, but builds the drawable only while orientation is still
	 * -1. GridLayoutManager is tested first because it is also a LinearLayoutManager. Under any
	 * other manager orientation stays -1, so the drawable is rebuilt on each call and no offsets
	 * or dividers are applied.
	 */
	private void ensureDivider(RecyclerView parent) {
		if (orientation == -1) {
			divider = new GradientDrawable();
			((GradientDrawable) divider).setSize((int) dividerSize, (int) dividerSize);
			if (color != -1) {
				((GradientDrawable) divider).setColor(color);
			}
			((GradientDrawable) divider).setCornerRadius(5);
			RecyclerView.LayoutManager manager = parent.getLayoutManager();
			if (manager instanceof GridLayoutManager) {
				orientation = 3;
			} else if (manager instanceof LinearLayoutManager) {
				if (((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL)
					orientation = RecyclerView.VERTICAL;
				else if (((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL)
					orientation = RecyclerView.HORIZONTAL;
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		ensureDivider(parent);
        // Each item gets the divider's thickness after it: below it in a vertical list, to its
        // right in a horizontal one, and both in a grid.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (orientation == 3) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		ensureDivider(parent);

		c.save();
		int top;
		int bottom;
		int left;
		int right;

		if (orientation == RecyclerView.VERTICAL) {
			left = parent.getPaddingLeft() + inset;
			right = parent.getWidth() - parent.getPaddingRight() - inset;
			final int childCount = parent.getChildCount();
			// Stops one short of the child count, so no divider follows the last attached child.
			for (int i = 0; i < childCount - 1; i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// The divider starts at the child's bottom plus its bottom margin plus
				// ViewCompat.getTranslationY(child), and the drawable's intrinsic height sets its thickness.
				top = (int) (child.getBottom() + params.bottomMargin + ViewCompat.getTranslationY(child));
				bottom = top + divider.getIntrinsicHeight();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		} else if (orientation == RecyclerView.HORIZONTAL) {
			top = parent.getPaddingTop() + inset;
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				// Decorated bounds include the right offset reserved in getItemOffsets, so the
				// divider fills the last intrinsic-width pixels of that space; adding translationX
				// keeps it with the child while the child is animated.
				parent.getLayoutManager().getDecoratedBoundsWithMargins(child, bounds);
				right = bounds.right + Math.round(child.getTranslationX());
				left = right - divider.getIntrinsicWidth();
				bottom = child.getBottom() - inset;
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		} else if (orientation == 3) {
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
				// Counts adapter positions: a child is treated as ending a row when its adapter
				// position plus one is a multiple of spanCount, so with spanCount 3 the items at
				// positions 2 and 5 get no vertical divider.
				final boolean isLast = (parent.getChildAdapterPosition(child) + 1) % spanCount == 0;
				if (!isLast) {
					left = child.getRight() + params.rightMargin;
					right = left + divider.getIntrinsicWidth();
					top = child.getTop() + params.topMargin + inset;
					// The vertical segment is lengthened by the divider's height so it reaches
					// through the horizontal gap below the row.
					bottom = child.getBottom() - params.bottomMargin + divider.getIntrinsicHeight() - inset;
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}

				// Every child, including the last in its row, gets a horizontal divider
				// underneath, widened by the divider's width to cover the crossing with the
				// vertical gap.
				left = child.getLeft() + params.leftMargin + inset;
				right = child.getRight() - params.rightMargin + divider.getIntrinsicWidth() - inset;
				top = child.getBottom() + params.bottomMargin;
				bottom = top + divider.getIntrinsicHeight();
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
		}

		c.restore();
	}


}
