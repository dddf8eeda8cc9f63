/*
 * Adds top spacing between items based on adapter position: position 0 gets no gap, position 5
 * gets specialTopSpacing, and every other item gets topSpacing, all in pixels as passed to the
 * constructor.
 */
package app.ui.decor;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PartListSpacingDecoration extends RecyclerView.ItemDecoration {

    private int topSpacing;
    private int specialTopSpacing;

    public PartListSpacingDecoration(int topSpacing, int specialTopSpacing) {
        this.topSpacing = topSpacing;
        this.specialTopSpacing = specialTopSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Log.e("PartDevListDecoration", " positon:" + parent.getChildAdapterPosition(view));
        // An item with no adapter position gets a negative value here and falls through to the
        // last branch, taking topSpacing.
        if(parent.getChildAdapterPosition(view) == 0) {
            return;
        } else if(parent.getChildAdapterPosition(view) == 5) {
            outRect.top = specialTopSpacing;
        } else {
            outRect.top = topSpacing;
        }
    }
}
