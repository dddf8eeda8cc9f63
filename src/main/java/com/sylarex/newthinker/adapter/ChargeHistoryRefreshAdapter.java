/*
 * Shows a paged list of recharge or expense records in a RecyclerView, with one load-more footer
 * after the records. The caller appends or prepends pages through AddFooterItem and AddHeaderItem.
 * It reports paging progress through changeMoreStatus, which sets the footer's text or hides the
 * footer. The msgType given at construction decides whether rows show an amount and payment method
 * or only a name. The record list is the caller's own list, and these methods change it in place.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.data.RechargAndExpensesRecordData;
import com.queeclink.home.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChargeHistoryRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Load states passed to changeMoreStatus; the adapter starts in PULLUP_LOAD_MORE.
     */
    public static final int PULLUP_LOAD_MORE = 0;  //上拉加载更多
    public static final int LOADING_MORE = 1; //正在加载更多
    public static final int NO_LOAD_MORE = 2; //没有加载更多

    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    LayoutInflater mInflater;
    List<RechargAndExpensesRecordData> mDatas;
    Context mContext;
    /**
     * A value of 1 shows the amount with a yuan sign and the payment method; any other value shows
     * only the record's name in the type field.
     */
    private int msgType;

    public ChargeHistoryRefreshAdapter(Context context, List<RechargAndExpensesRecordData> datas, int msgType) {
        mContext = context;
        mInflater =  LayoutInflater.from(context);
        mDatas = datas;
        this.msgType = msgType;
    }

    /**
     * Appends a page at the end, before the footer, and redraws the whole list.
     */
    public void AddFooterItem(List<RechargAndExpensesRecordData> items) {
        mDatas.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Inserts a page at the top, keeping the order of the given items.
     */
    public void AddHeaderItem(List<RechargAndExpensesRecordData> items) {
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Stores the new load state; the full refresh rebinds the footer so its text matches the
     * state.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing at all, not even the footer; otherwise one extra position
        // holds the footer, so 10 records give 11 items.
        if (mDatas.size() == 0) {
            return 0;
        } else {
            return mDatas.size() + 1;
        }

    }


    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.recharge_expenses_record_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }
        // getItemViewType only ever produces the two types handled above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Record times are in seconds and are multiplied by 1000 to get the milliseconds Date
            // expects.
            Date date = new Date(mDatas.get(position).getTime() * 1000L);
            ((ItemViewHolder) holder).mTvTime.setText(format.format(date));
            if (msgType == 1) {
                ((ItemViewHolder) holder).mTvMoney.setText("¥" + mDatas.get(position).getMoney());
                // Pay type 1 is labelled Alipay; every other value is labelled WeChat.
                if (mDatas.get(position).getPayType() == 1) {
                    ((ItemViewHolder) holder).mTvType.setText(mContext.getResources().getString(R.string.text_pay_alipay));
                } else {
                    ((ItemViewHolder) holder).mTvType.setText(mContext.getResources().getString(R.string.text_pay_wechat));
                }
            } else {
                ((ItemViewHolder) holder).mTvType.setText(mDatas.get(position).getName());
            }


        } else if (holder instanceof FooterViewHolder) {
            // The footer reads "pull up to load more" or "loading more", while NO_LOAD_MORE hides
            // the whole footer layout instead.
            ((FooterViewHolder) holder).mLoadLayout.setVisibility(View.VISIBLE);
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    ((FooterViewHolder) holder).mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    ((FooterViewHolder) holder).mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    ((FooterViewHolder) holder).mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvMoney, mTvType, mTvTime;
        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvMoney = itemView.findViewById(R.id.record_money);
            mTvType = itemView.findViewById(R.id.record_type);
            mTvTime = itemView.findViewById(R.id.record_time);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mPbLoad;
        TextView mTvLoadText;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mPbLoad = itemView.findViewById(R.id.pbLoad);
            mTvLoadText = itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = itemView.findViewById(R.id.loadLayout);
        }
    }

}
