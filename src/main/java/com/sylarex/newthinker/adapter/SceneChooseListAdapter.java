/*
 * Lists the scenes in GlobalData.macroInfoList. Each row shows the scene name, a selection circle
 * that is selected when the scene's mAutoOn is set, and an icon loaded by Glide.
 * onCreateViewHolder inflates a row and records the parent's context. onBindViewHolder then uses
 * that context for drawables and Glide, so binding relies on a holder having been created first.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.MacroInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class SceneChooseListAdapter extends RecyclerView.Adapter<SceneChooseListAdapter.SceneChooseListHolder> {

    /**
     * Replaced in the constructor by the shared GlobalData list, so the adapter shows that list
     * directly.
     */
    private List<MacroInfo> datas = new ArrayList<>();
    private Context context;
    /**
     * Drawable base names for the row icons, chosen by row position; there are 24 names.
     */
    private String[] typeImg = {"scene_gohome","scene_leavehome","scene_getup","scene_sleep","scene_eat","scene_work","scene_sports",
            "scene_film","scene_music","scene_visitor","scene_reading","scene_shading","scene_relax","scene_recreation","scene_meeting",
            "scene_purift","scene_arefaction","scene_humidification","scene_cool","scene_heat","scene_wind","scene_clean","scene_lighton","scene_lightoff"};

    public SceneChooseListAdapter() {
        datas = GlobalData.macroInfoList;
    }


    @Override
    public void onBindViewHolder(SceneChooseListHolder holder, int position) {
        holder.remoteName.setText(datas.get(position).mName);
        // The circle is set from mAutoOn on every bind, so recycled rows do not keep a stale
        // state.
        if(datas.get(position).mAutoOn){
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sence_yuanquan_sel));
        } else {
            holder.selectIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sence_yuanquan_normal));
        }

        // The icon URI is a fixed package drawable path plus the name at this row's position.
        Glide.with(context)
                .load("android.resource://com.sylarex.newthinker/drawable/" + typeImg[position % typeImg.length])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.itemIcon);
    }


    @Override
    public SceneChooseListAdapter.SceneChooseListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.slave_action_choose_item, parent, false);
        // RecyclerView creates a holder before binding it, so context is set here before
        // onBindViewHolder reads it.
        context = parent.getContext();
        return new SceneChooseListHolder(v,parent.getContext());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class SceneChooseListHolder extends ViewHolder {

        ImageView itemIcon;
        TextView remoteName;
        ImageView selectIcon;

        public SceneChooseListHolder(View itemView, Context context) {
            super(context,itemView);
            itemIcon = itemView.findViewById(R.id.item_icon);
            remoteName = itemView.findViewById(R.id.item_name);
            selectIcon = itemView.findViewById(R.id.selected_icon);
        }
    }

}
