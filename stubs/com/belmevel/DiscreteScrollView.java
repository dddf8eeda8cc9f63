// Stand-in for the discrete-scrollview library's DiscreteScrollView (package as the app imports
// it): a horizontal RecyclerView that snaps one item to the centre. The item transformer shapes
// every item by its distance from the centre, and the listeners hear when a scroll starts, moves
// and ends, and when a different item has come to the centre.
package com.belmevel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belmevel.transform.ItemTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface ScrollStateChangeListener<T extends ViewHolder> {
        void onScrollStart(T currentItemHolder, int adapterPosition);

        void onScrollEnd(T currentItemHolder, int adapterPosition);

        /** scrollPosition runs from 0 at the current item to -1 / 1 one item to the left / right. */
        void onScroll(float scrollPosition, T currentHolder, T newCurrent);
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    private final LinearLayoutManager layoutManager;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private ItemTransformer transformer;
    private final List<ScrollStateChangeListener> scrollListeners = new ArrayList<>();
    private final List<OnItemChangedListener> changeListeners = new ArrayList<>();
    private int current;
    private int lastState = SCROLL_STATE_IDLE;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is always horizontal, built on a LinearLayoutManager with a LinearSnapHelper
        // and centred through padding in onLayout. The library lays items out with its own layout
        // manager and lets the orientation be set.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (lastState == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                    for (ScrollStateChangeListener listener : scrollListeners) {
                        listener.onScrollStart(findViewHolderForAdapterPosition(current), current);
                    }
                }
                lastState = newState;
                if (newState == SCROLL_STATE_IDLE) {
                    View centred = snapHelper.findSnapView(layoutManager);
                    if (centred == null) {
                        return;
                    }
                    int position = getChildAdapterPosition(centred);
                    ViewHolder holder = getChildViewHolder(centred);
                    for (ScrollStateChangeListener listener : scrollListeners) {
                        listener.onScrollEnd(holder, position);
                    }
                    if (position != current) {
                        current = position;
                        for (OnItemChangedListener listener : changeListeners) {
                            listener.onCurrentItemChanged(holder, position);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformer();
                View currentView = layoutManager.findViewByPosition(current);
                if (currentView == null || currentView.getWidth() == 0) {
                    return;
                }
                float scrollPosition = (getWidth() / 2f - (currentView.getLeft() + currentView.getRight()) / 2f) / currentView.getWidth();
                scrollPosition = Math.max(-1f, Math.min(1f, scrollPosition));
                ViewHolder next = findViewHolderForAdapterPosition(scrollPosition > 0 ? current + 1 : current - 1);
                for (ScrollStateChangeListener listener : scrollListeners) {
                    listener.onScroll(scrollPosition, findViewHolderForAdapterPosition(current), next);
                }
            }
        });
    }

    public void setItemTransformer(ItemTransformer transformer) {
        this.transformer = transformer;
        applyTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        changeListeners.add(listener);
    }

    public void addScrollStateChangeListener(ScrollStateChangeListener<?> listener) {
        scrollListeners.add(listener);
    }

    private void applyTransformer() {
        if (transformer == null) {
            return;
        }
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getWidth() > 0) {
                transformer.transformItem(child, ((child.getLeft() + child.getRight()) / 2f - middle) / child.getWidth());
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Side padding of half the free width lets the first and the last item reach the centre.
        if (getChildCount() > 0) {
            int pad = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
            if (pad != getPaddingLeft() || pad != getPaddingRight()) {
                setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
                layoutManager.scrollToPositionWithOffset(current, 0);
                super.onLayout(changed, l, t, r, b);
            }
        }
        applyTransformer();
    }
}
