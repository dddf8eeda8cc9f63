/*
 * Hands item spacing and drawing to a DecorationCallback. Each offset request, and each attached
 * child in onDraw, calls the callback with pos taken from getAbsoluteAdapterPosition() on the item's layout params, plus
 * the data the callback needs. The decoration itself supplies only a 1dp strokeWidth in pixels and
 * one shared paint.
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

/**
 * Delegates item offsets and drawing to a {@link DecorationCallback}.
 */
public class DelegatingDecoration extends RecyclerView.ItemDecoration {

	private int strokeWidth;

	private Paint paint;

	private DecorationCallback delegate;

	public DelegatingDecoration(Context context, DecorationCallback delegate) {
		this.delegate = delegate;
		// 1dp converted to pixels and truncated, for example 3px at density 3; it is passed to
		// applyOffsets so the callback can size gaps to match the stroke.
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1,
				context.getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		// The paint starts transparent. The same object goes to every drawItem call, so any change
		// the callback makes to it carries over to later items and frames.
		paint.setColor(Color.TRANSPARENT);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getAbsoluteAdapterPosition();

		// With no delegate, outRect keeps what the base class set.
		if (delegate != null) {
			delegate.applyOffsets(pos, strokeWidth, outRect);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);

		// left and right are the parent's inner horizontal bounds, and are the same for every
		// child.
		int left = parent.getPaddingLeft();
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View childView = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();

			int pos = params.getAbsoluteAdapterPosition();

			if (delegate != null) {
				delegate.drawItem(pos, left, right, childView, c, paint);
			}
		}
	}

    public interface DecorationCallback {

		void applyOffsets(int position, int strokeWidth, Rect outRect);

		void drawItem(int position, int left, int right, View childView, Canvas c, Paint p);

	}


}
