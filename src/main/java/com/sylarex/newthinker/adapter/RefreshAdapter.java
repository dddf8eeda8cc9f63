/*
 * Shows pushed messages (HistoryData) in a RecyclerView, one row each with the message text and
 * its time, followed by one load-more footer. The caller reports paging progress through
 * changeMoreStatus, which sets the footer's text or hides it. The message list is the caller's own
 * list.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.data.HistoryData;
import com.queeclink.home.R;

import java.util.List;

public class RefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Load states passed to changeMoreStatus; the adapter starts in PULLUP_LOAD_MORE.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    /**
     * The adapter starts in the pull-up state, so the footer shows its prompt before any paging
     * call is made.
     */
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private final Context mContext;
    private final List<HistoryData> mDatas;

    public RefreshAdapter(Context context, List<HistoryData> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Rebinds every row, not only the footer, so a status change also redraws all visible
     * messages.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // No footer for an empty list; otherwise the footer takes the position after the last row.
        if (mDatas.size() == 0) {
            return 0;
        }
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 messages the count is 4, so positions 0–2
        // are messages and position 3 is the footer. With an empty list the count is 0 and this is
        // never asked.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the footer comes from a layout file; message rows are built in code below.
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }
        LinearLayout row = new LinearLayout(mContext);
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels for the current screen; at a density of 2.0 this gives 24 px,
        // and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                mContext.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams make the row span the full list width and take only the height
        // of its two texts.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, fixed by getItemViewType, decides the branch. Message positions index
        // the list directly because the footer comes after them.
        if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).msgTv.setText(mDatas.get(position).getMsg());
            ((ItemViewHolder) holder).timeTv.setText(mDatas.get(position).getTime());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // Pull-up and loading show the footer layout with their text, and no-more hides it;
            // any other status leaves the footer as it was last bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footer.mLoadLayout.setVisibility(View.VISIBLE);
                    footer.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footer.mLoadLayout.setVisibility(View.VISIBLE);
                    footer.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footer.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView msgTv;
        TextView timeTv;

        /**
         * The vertical row places the 15 sp message above the 12 sp time, in the order the views
         * are added.
         */
        ItemViewHolder(LinearLayout row) {
            super(row);
            msgTv = new TextView(mContext);
            msgTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            timeTv = new TextView(mContext);
            timeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(msgTv);
            row.addView(timeTv);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        View mLoadLayout;

        FooterViewHolder(View itemView) {
            super(itemView);
            // Both footer views are looked up once here, so each bind only sets visibility and
            // text.
            mTvLoadText = itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }
}
