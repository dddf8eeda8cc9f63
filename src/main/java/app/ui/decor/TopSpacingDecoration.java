/*
 * Adds a fixed top gap to every item except the first, so spacing appears only between items.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public TopSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Checking position 0 keeps the list's top edge flush while every later item is pushed
        // down by spacing.
        int position = parent.getChildAdapterPosition(view);
        if (position != 0) {
            outRect.top = spacing;
        }
    }
}
