/*
 * Lays out six 50-pixel-high cells in a three-column grid 330 pixels wide with 30-pixel
 * GridSpacingDecoration gaps, and checks where the cells land, first with the outer edges padded
 * and then flush.
 */
package app.ui.decor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grid spacing laid out in a real list, under the app's theme from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

    private RecyclerView layOut(boolean includeEdge) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // A span of 3 here matches the decoration's span count, so cells 0 to 2 fill the first
        // row.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        list.addItemDecoration(new GridSpacingDecoration(3, 30, includeEdge));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                // Six items make exactly two rows, so child 3 is the first cell of the second row
                // and shows the gap between rows.
                return 6;
            }
        });
        activity.setContentView(list);
        // Measuring and laying out by hand at 330 by 1000 gives the children their positions
        // before any assert reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(330, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 330, 1000);
        return list;
    }

    @Test
    public void edgesPaddedGiveEqualColumnsAndGaps() {
        RecyclerView list = layOut(true);
        View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
        // With edges padded, four 30-pixel gaps take 120 of the 330 pixels and leave 210, which is
        // 70 per column if the three are equal: the first cell spans 30 to 100, the second starts
        // at 130, and the third ends at 300.
        assertEquals(30, first.getLeft());
        assertEquals(30, first.getTop());
        assertEquals(first.getWidth(), second.getWidth());
        assertEquals(30, second.getLeft() - first.getRight());
        assertEquals(30, 330 - third.getRight());
        assertEquals(30, list.getChildAt(3).getTop() - first.getBottom());
    }

    @Test
    public void flushEdgesKeepInnerGapsOnly() {
        RecyclerView list = layOut(false);
        View first = list.getChildAt(0), second = list.getChildAt(1), third = list.getChildAt(2);
        // Flush, only the two inner gaps remain: 330 minus 60 leaves 270, which is 90 per column
        // if equal, so the first cell starts at 0 and the third ends at 330.
        assertEquals(0, first.getLeft());
        assertEquals(0, first.getTop());
        assertEquals(30, second.getLeft() - first.getRight());
        assertEquals(330, third.getRight());
        assertEquals(30, list.getChildAt(3).getTop() - first.getBottom());
    }
}
