/*
 * Turns taps and long presses on a RecyclerView into ItemClickListener calls. Each constructor
 * builds its own GestureDetector listener. The first reports item taps, taps on empty space and
 * long presses. The second reports item taps and then dismisses a dialog, and the third dismisses
 * it only when canClose is set. onInterceptTouchEvent feeds every event to that detector without
 * claiming any, so scrolling and child views still get their touches.
 */
package app.ui.touch;

import android.app.Dialog;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listener.ItemClickListener;

public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickListener listener;
    private Dialog dialog;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
        this.listener = listener;

        gestureDetector =
                new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                // findChildViewUnder uses the touch point in RecyclerView
                                // coordinates. The adapter position passed on can be NO_POSITION
                                // if the child is being removed.
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null) {
                                    if (listener != null){
                                        listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                    }
                                }else{
                                    // A tap on empty space, such as below the last item, reports
                                    // onOutSideClick.
                                    listener.onOutSideClick();
                                }
                                return true;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {
                                // Long presses on empty space are ignored, since there is no
                                // outside callback for them.
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null && listener != null) {
                                    listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                                }
                            }
                        });
    }

    /**
     * No long-press or outside-tap handling here. The dialog closes only after an item tap has
     * been reported.
     */
    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;

        gestureDetector =
                new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null && listener != null) {
                                    listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                    if (dialog != null){
                                        dialog.dismiss();
                                    }
                                }
                                return true;
                            }
                        });
    }

    /**
     * Same as the dialog variant, but the dialog is dismissed only when canClose is true, so with
     * false it stays open across picks.
     */
    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener, Dialog dialog, final boolean canClose) {
        this.listener = listener;
        this.dialog = dialog;
        gestureDetector =
                new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                                if (childView != null && listener != null) {
                                    listener.onItemClick(childView, recyclerView.getChildAdapterPosition(childView));
                                    if (dialog != null && canClose){
                                        dialog.dismiss();
                                    }
                                }
                                // Returning false here instead of true has no effect on
                                // interception, since onInterceptTouchEvent discards the
                                // detector's result.
                                return false;
                            }
                        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false means RecyclerView never routes the gesture to onTouchEvent below, which
        // is why that method can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

}
