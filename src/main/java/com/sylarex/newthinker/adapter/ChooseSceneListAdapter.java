/*
 * Shows a list of scenes (MacroInfo) in a RecyclerView, each row with a name, an icon, a
 * description and a checkbox, and tracks which positions are checked. Checked state lives in
 * mCheckStates, keyed by adapter position; it can be supplied through setCheckedArray, is read on
 * bind, and is updated whenever a box changes. A row tap toggles the box, so every change, from a
 * tap or from the box itself, goes through onCheckedChanged, which first tells the
 * OnItemClickListener and then updates the map.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.SceneUtils;
import com.gl.MacroInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseSceneListAdapter extends RecyclerView.Adapter<ChooseSceneListAdapter.MacroInfoHolder> {

    private static final String TAG = "ChooseSceneListAdapter";
    private List<MacroInfo> datas = new ArrayList<>();
    private ChooseSceneListAdapter.OnItemClickListener listener;
    /**
     * Holds only checked positions, each mapped to true; a missing key reads as unchecked.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private Context mContext;
    /**
     * Indexed by MacroInfo.mIcon; its 29 entries cover indices 0 to 28.
     */
    private int[] typeImg = {
            R.drawable.scene_gohome,
            R.drawable.scene_leavehome,
            R.drawable.scene_getup,
            R.drawable.scene_sleep,
            R.drawable.scene_eat,
            R.drawable.scene_work,
            R.drawable.scene_sports,
            R.drawable.scene_film,
            R.drawable.scene_music,
            R.drawable.scene_visitor,
            R.drawable.scene_reading,
            R.drawable.scene_shading,
            R.drawable.scene_relax,
            R.drawable.scene_recreation,
            R.drawable.scene_meeting,
            R.drawable.scene_purift,
            R.drawable.scene_arefaction,
            R.drawable.scene_humidification,
            R.drawable.scene_cool,
            R.drawable.scene_heat,
            R.drawable.scene_wind,
            R.drawable.scene_clean,
            R.drawable.scene_lightoff,
            R.drawable.scene_lighton,
            R.drawable.scene_kaimenkaideng_nor,
            R.drawable.scene_renlaikaideng_nor,
            R.drawable.scene_renzouguandeng_nor,
            R.drawable.scene_kaimenkaikongtiao_nor,
            R.drawable.scene_zidingyi_nor
    };

    /**
     * Keeps the given list itself rather than a copy, so the caller's later changes to that list
     * are what getItemCount and binding see.
     */
    public ChooseSceneListAdapter(Context context, List<MacroInfo> items, ChooseSceneListAdapter.OnItemClickListener click) {
        this.mContext = context;
        this.datas = items;
        this.listener = click;
    }

    /**
     * Empties the current array before swapping in the caller's, so the previous array object is
     * cleared too; the new one is used directly, and later check changes write into it.
     */
    public void setCheckedArray(SparseBooleanArray mCheckStates) {
        this.mCheckStates.clear();
        this.mCheckStates = mCheckStates;
    }

    @Override
    public void onBindViewHolder(MacroInfoHolder holder, final int position) {
        holder.sceneTv.setText(datas.get(position).mName);
        // The holder's change listener is detached while the stored state is applied, so binding
        // a recycled box does not run onCheckedChanged.
        holder.sceneCheckBox.setOnCheckedChangeListener(null);
        holder.sceneCheckBox.setChecked(mCheckStates.get(position, false));
        holder.sceneCheckBox.setOnCheckedChangeListener(holder);
        // Unknown icon indices fall back to the first icon
        if (datas.get(position).mIcon < typeImg.length) {
            holder.sceneImg.setImageResource(typeImg[datas.get(position).mIcon]);
        } else {
            holder.sceneImg.setImageResource(typeImg[0]);
        }

        holder.sceneDes.setText(SceneUtils.getSceneDescription(mContext, datas.get(position)));
    }

    @Override
    public MacroInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choose_scene_list_item, parent, false);
        return new MacroInfoHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MacroInfoHolder extends ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView sceneTv;
        TextView sceneDes;
        ImageView sceneImg;
        CheckBox sceneCheckBox;
        RelativeLayout relativeLayout;

        public MacroInfoHolder(View itemView) {
            super(ChooseSceneListAdapter.this.mContext, itemView);
            sceneTv = (TextView)itemView.findViewById(R.id.scene_name);
            sceneDes = (TextView)itemView.findViewById(R.id.scene_des);
            sceneImg = (ImageView)itemView.findViewById(R.id.scene_icon);
            sceneCheckBox = (CheckBox)itemView.findViewById(R.id.selected_icon);
            sceneCheckBox.setOnCheckedChangeListener(this);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            listener.onItemCheck(getPosition(), isChecked);
            if (isChecked){
                mCheckStates.put(getPosition(), true);
            } else {
                mCheckStates.delete(getPosition());
            }
        }


        @Override
        public void onClick(View view) {
            // Flipping the box sends a row tap through onCheckedChanged, so taps and direct box
            // clicks are reported the same way.
            sceneCheckBox.setChecked(!sceneCheckBox.isChecked());
        }
    }


    public interface OnItemClickListener {
        void onItemCheck(int position, boolean isChecked);
    }

}
