/*
 * Wraps a RecyclerView adapter and shows extra header views before its rows and footer views after
 * them. Each header and footer gets its own view type, so the inner adapter only ever sees its own
 * types and positions.
 */
package com.sylarex.newthinker.adapter.wapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wrapper keeps no data of its own: each position is split into header, inner row or footer
 * from the current list sizes. It does not notify itself, so header or footer views added after it
 * is attached appear only once the caller notifies it.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A header's view type is 100000 plus its index and a footer's is 200000 plus its index.
     * onCreateViewHolder tells them apart by these bases, so inner view types must stay below
     * 100000 and there must be fewer than 100000 headers.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private final RecyclerView.Adapter mInnerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
    }

    public void addFootView(View view) {
        mFootViews.add(view);
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaderViews.size()) {
            // With 2 headers and 5 inner rows, position 1 gives type 100001 and position 7 gives
            // footPosition 0, so type 200000.
            return BASE_ITEM_TYPE_HEADER + position;
        }
        int footPosition = position - mHeaderViews.size() - getRealItemCount();
        if (footPosition >= 0) {
            return BASE_ITEM_TYPE_FOOTER + footPosition;
        }
        // Position 4 in that example reaches the inner adapter as its row 2.
        return mInnerAdapter.getItemViewType(position - mHeaderViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer base is tested first because it is the larger one; testing the header base
        // first would also catch footer types and look them up as headers.
        if (viewType >= BASE_ITEM_TYPE_FOOTER) {
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
            // the holder just wraps the stored view.
            return new RecyclerView.ViewHolder(mFootViews.get(viewType - BASE_ITEM_TYPE_FOOTER)) {
            };
        }
        if (viewType >= BASE_ITEM_TYPE_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderViews.get(viewType - BASE_ITEM_TYPE_HEADER)) {
            };
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int realPosition = position - mHeaderViews.size();
        // Header and footer rows are fixed views with nothing to bind, so only positions inside
        // the inner range are passed on, shifted back by the header count.
        if (realPosition < 0 || realPosition >= getRealItemCount()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, realPosition);
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getRealItemCount() + mFootViews.size();
    }
}
