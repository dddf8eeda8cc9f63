/*
 * Shows security-mode schedule rules as rows, each with a mode name and icon, a time formatted as
 * two-digit hours and minutes, and the weekdays the rule repeats on. Rows are bound straight from
 * the AutoRuleInfo list given to the constructor. Taps on the row or on its delete button are
 * passed to the OnItemClickListener with the row's layout position.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.TimeUtils;
import com.gl.AutoRuleInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityListAdapter extends RecyclerView.Adapter<SecurityListAdapter.SecurityListHolder> {

    /**
     * The constructor replaces this empty list, so the adapter reads the caller's list directly
     * and shows its changes once notified.
     */
    private List<AutoRuleInfo> datas = new ArrayList<>();
    private OnItemClickListener listener;
    private Context context;

    public SecurityListAdapter(Context context,List<AutoRuleInfo> datas, OnItemClickListener listener) {
        this.context=context;
        this.datas = datas;
        this.listener = listener;
    }

    @Override
    public SecurityListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_list_item_layout, parent, false);
        return new SecurityListHolder(rootView);
    }

    @Override
    public void onBindViewHolder(SecurityListHolder holder, int position) {
        AutoRuleInfo data = datas.get(position);
        // Only HOME, LEAVE, NIGHT and DISARM set the text and the icon; any other mode leaves the
        // recycled row showing whatever its previous binding set.
        switch (data.mMode) {
            case HOME:
                holder.itemName.setText(context.getResources().getString(R.string.text_at_home_alarm));
                holder.itemIcon.setBackgroundResource(2131230908);
                break;
            case LEAVE:
                holder.itemName.setText(context.getResources().getString(R.string.text_go_out_alarm));
                holder.itemIcon.setBackgroundResource(2131231848);
                break;
            case NIGHT:
                holder.itemName.setText(context.getResources().getString(R.string.text_night_alarm));
                holder.itemIcon.setBackgroundResource(2131232705);
                break;
            case DISARM:
                holder.itemName.setText(context.getResources().getString(R.string.text_disarm));
                holder.itemIcon.setBackgroundResource(2131231454);
                break;
            default:
                break;
        }
        // The rule time is split into time / 60 and time % 60, each padded to two digits. For
        // example, 485 gives 8 and 5, so the text is "08:05"; 1350 gives "22:30".
        StringBuffer buffer = new StringBuffer();
        if (data.getTime() / 60 < 10) {
            buffer.append("0");
            buffer.append(data.getTime() / 60);
            buffer.append(":");
        } else {
            buffer.append(data.getTime() / 60);
            buffer.append(":");
        }
        if (data.getTime() % 60 < 10) {
            buffer.append("0");
            buffer.append(data.getTime() % 60);
        } else {
            buffer.append(data.getTime() % 60);
        }
        holder.itemTime.setText(buffer.toString());
        // mWeek is narrowed to a byte before formatting, so only its low eight bits reach
        // TimeUtils.getWeekString.
        holder.itemWeek.setText(TimeUtils.getWeekString((byte) data.mWeek,context));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    // 接口类，外部提供监听，在Adapter外实现
    public interface OnItemClickListener {
        // 声明方法暴露出去
        void OnItemClick(int position);

        void OnItemDelete(int position);
    }

    /**
     * Routes clicks on the row layout and on the delete button to one handler, which tells them
     * apart by view id.
     */
    class SecurityListHolder extends ViewHolder implements View.OnClickListener {

        ImageView itemIcon;
        TextView itemName;
        TextView itemTime;
        TextView itemWeek;

        LinearLayout itemLayout;
        Button deleteBtn;

        public SecurityListHolder(View itemView) {
            super(context, itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            deleteBtn = (Button) itemView.findViewById(R.id.btn_del);
            itemIcon = (ImageView) itemView.findViewById(R.id.security_icon);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemTime = (TextView) itemView.findViewById(R.id.text_time);
            itemWeek = (TextView) itemView.findViewById(R.id.text_week);

            itemLayout.setOnClickListener(this);
            deleteBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read from the current layout at click time rather than stored at
            // bind time. The listener is called without a null check, so the constructor must
            // receive a listener.
            switch (v.getId()) {
                case R.id.btn_del:
                    listener.OnItemDelete(getLayoutPosition());
                    break;
                case R.id.item_layout:
                    listener.OnItemClick(getLayoutPosition());
                    break;
            }
        }

    }
}
