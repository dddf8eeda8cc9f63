/*
 * Draws a horizontal line of dividerHeight pixels under each attached item except the last,
 * starting 56dp in from the parent's left padding (or at it when leftInset is 0) and running to its right padding. getItemOffsets
 * reserves that height below every item, and onDraw fills it with the theme_line_bg colour.
 */
package app.ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.utils.DensityUtil;
import com.queeclink.home.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {
	private int dividerHeight;
	private Paint paint;
	private int leftInsetEnabled = 9;

	public LineDividerDecoration(Context context, int height, int leftInset) {
		this.paint = new Paint();
		this.dividerHeight = height;
		this.leftInsetEnabled = leftInset;
		paint.setColor(context.getResources().getColor(R.color.theme_line_bg));
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Every item, including the last, gets the bottom gap, so the list ends with dividerHeight
		// of empty space.
		outRect.bottom = dividerHeight;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int right = parent.getWidth() - parent.getPaddingRight();

		int childCount = parent.getChildCount();
		// A single attached child gets no line, and the loop below also stops before the last
		// child.
		if (childCount == 1) {
			return;
		}
		for (int i = 0; i < childCount - 1; i++) {
			View childView = parent.getChildAt(i);
			float top = childView.getBottom();
			float bottom = childView.getBottom() + dividerHeight;
			if (leftInsetEnabled != 0) {
				View viewLocate = childView.findViewById(R.id.text_name);
				// The offset is added to the parent's left padding, so the line starts at that
				// padding plus 56dp converted by DensityUtil.dip2px.
				float left = parent.getPaddingLeft() + DensityUtil.dip2px(childView.getContext(), 56);
				c.drawRect(left, top, right, bottom, paint);
			} else {
				float left = parent.getPaddingLeft();
				c.drawRect(left, top, right, bottom, paint);
			}
		}

	}
}
