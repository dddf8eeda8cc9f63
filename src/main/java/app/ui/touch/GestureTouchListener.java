/*
 * Adapter that lets any caller-built GestureDetector watch a RecyclerView's touches. Every
 * intercepted event is passed to the detector and false is returned, so the RecyclerView and its
 * children handle scrolling and taps as usual.
 */
package app.ui.touch;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class GestureTouchListener implements RecyclerView.OnItemTouchListener{

    private GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector){
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
