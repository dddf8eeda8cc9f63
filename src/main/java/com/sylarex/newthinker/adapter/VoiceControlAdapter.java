/*
 * Shows a list of voice-control messages in one of two row layouts, chosen by each message's type
 * field. Both holder kinds show the message text in the same way.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.been.VoiceControlMessageBean;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_ADD = 2;
    /**
     * Replaced in the constructor by the caller's list, which is kept by reference.
     */
    private List<VoiceControlMessageBean> datas = new ArrayList<>();

    public VoiceControlAdapter(Context context, List<VoiceControlMessageBean> messagesList){
        this.datas = messagesList;
    }

    public class VH1 extends RecyclerView.ViewHolder{

        TextView tv;

        public VH1(View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.item_name);
        }
    }

    public class VH2 extends RecyclerView.ViewHolder{

        TextView tv;

        public VH2(View itemView) {
            super(itemView);

            tv = itemView.findViewById(R.id.item_name);
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each message's type is used directly as the view type, so it decides which holder
        // onCreateViewHolder builds.
        return datas.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both holder kinds bind the same message text; only their layouts differ.
        if (holder instanceof VH1) {
            ((VH1)holder).tv.setText(datas.get(position).message);
        }
        if (holder instanceof VH2){
            ((VH2)holder).tv.setText(datas.get(position).message);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ITEM_TYPE_NORMAL inflates item_voice_control_layout2 into VH1. Every other type,
        // including ITEM_TYPE_ADD, gets layout1 and VH2.
        if (viewType == ITEM_TYPE_NORMAL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_control_layout2, parent, false);
            return  new VH1(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voice_control_layout1, parent, false);
            return new VH2(view);
        }
    }
}
