/*
 * Shows a selectable list of security types, each row drawing an icon, a label and a checkbox from
 * one SecurityType entry. Both the row and its checkbox report clicks through OnItemClickListener,
 * using the row's position. The adapter never changes the selection itself: the caller changes the
 * isChoose flags in the shared list and then refreshes the adapter.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.SecurityType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SecurityTypeAdapter extends RecyclerView.Adapter<SecurityTypeAdapter.SecurityTypeHolder>{

    private Context context;
    private List<SecurityType> datas = new ArrayList<>();
    private OnItemClickListener listener;

    public SecurityTypeAdapter(Context context, List<SecurityType> securityList, OnItemClickListener listener){
        this.context = context;
        // The caller's list is kept by reference, replacing the empty list created at the field,
        // so changes the caller makes appear after it notifies the adapter.
        this.datas = securityList;
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public SecurityTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slave_action_choose_item, parent, false);
        return new SecurityTypeHolder(view);
    }

    /**
     * Declared as an inner class rather than a static one, so the ViewHolder base constructor can
     * receive the enclosing adapter's context.
     */
    class SecurityTypeHolder extends ViewHolder{

        ImageView securityImg;
        TextView securityTv;
        CheckBox securityRab;
        RelativeLayout layout;

        public SecurityTypeHolder(View itemView) {
            super(context,itemView);
            layout = itemView.findViewById(R.id.rl_slave_info);
            securityTv = itemView.findViewById(R.id.item_name);
            securityImg = itemView.findViewById(R.id.item_icon);
            securityRab = itemView.findViewById(R.id.selected_icon);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(SecurityTypeHolder holder, final int position) {
        // drawable and name are resource ids. isChoose is applied on every bind, so a recycled row
        // always shows the check state of its current entry.
        holder.securityImg.setImageDrawable(context.getResources().getDrawable(datas.get(position).drawable));
        holder.securityTv.setText(context.getResources().getString(datas.get(position).name));
        holder.securityRab.setChecked(datas.get(position).isChoose);

        // The row and the checkbox both pass the position captured at bind time. For a tap to
        // change the check for good, the listener has to update isChoose and refresh the list.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
        holder.securityRab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });
    }
}
