/*
 * Grid variant of the item touch listener. A tap counts as an item click only when it falls
 * horizontally within the item's centered image. Taps elsewhere on the item or on empty space
 * report onOutSideClick, and long presses anywhere on an item report onItemLongClick.
 */
package app.ui.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.queeclink.home.R;

import listener.ItemClickListener;

public class GridItemTouchListener implements RecyclerView.OnItemTouchListener{

    private GestureDetector gestureDetector;
    private ItemClickListener listener;

    // Widths of a grid item and of its image, measured on the first tap
    private int itemWidth;

    private int imageWidth;

    public GridItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;

        gestureDetector =
                new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null) {
                                    int item_x = (int) childView.getX();
                                    // The widths are measured once and reused for every item, so
                                    // all grid items are taken to share one size. If the image
                                    // isn't found, both widths stay 0 and measuring is retried on
                                    // the next tap.
                                    if (itemWidth == 0){
                                        ImageView imageView = childView.findViewById(R.id.grid_list_itme_img);
                                        if (imageView != null){
                                            itemWidth = childView.getWidth();
                                            imageWidth = imageView.getWidth();
                                        }
                                    }
                                    // The image is taken to be centered in its item. Example: an
                                    // item at x 100 with width 200 and an image of width 120 gives
                                    // image_x 140, so taps with x from 141 to 259 count as clicks.
                                    int image_x = item_x + (itemWidth - imageWidth) /2;
                                    int touch_x = (int) e.getX();
                                    // Bounds are exclusive, and with unmeasured widths the range
                                    // is empty, so every tap then reports outside. Only x is
                                    // checked, so a tap above or below the image still counts.
                                    if (touch_x > image_x && touch_x < (image_x +imageWidth)){
                                        if (listener != null){
                                            listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                        }
                                    }else{
                                        listener.onOutSideClick();
                                    }
                                }else {
                                    listener.onOutSideClick();
                                }
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null && listener != null) {
                                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                                }
                            }
                        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
