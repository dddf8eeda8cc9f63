/*
 * Binds MacroInfo scenes into CommonAdapter rows with a name, an icon and a description, and
 * supports two edit modes chosen by SceneEditType. In delete mode each row shows a selection
 * marker whose state is looked up by macro id in mCheckStates. In sort mode the marker is hidden
 * and attached rows play a shake animation. Taps on a row and taps on its icon go to separate
 * OnItemClickListener callbacks, and the icon is disabled while editing. setEdit changes mode and
 * rebinds every row, while setEditWithoutNotifyDataSetChanged only changes the flag for the next
 * bind or attach.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.enumdata.SceneEditType;
import com.sylarex.newthinker.utils.SceneUtils;
import com.gl.MacroInfo;
import com.queeclink.home.R;

import java.util.List;

public class SceneListApapter extends CommonAdapter<MacroInfo> {

    private Context context;
    private OnItemClickListener itemClickListener;
    /**
     * One shake Animation, built on first use and shared by every row.
     */
    private Animation shake;
    /**
     * Checked flags keyed by macro id rather than position, so a selection stays with its scene if
     * rows move.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    private boolean isEdit;
    private SceneEditType type;
    /**
     * Selector icons indexed by MacroInfo.mIcon; there are 28 entries, index 0 to 27.
     */
    private int[] typeImg = new int[]{
            R.drawable.scene_gohome_selector,R.drawable.scene_leavehome_selector,R.drawable.scene_getup_selector,R.drawable.scene_sleep_selector,R.drawable.scene_eat_selector,
            R.drawable.scene_work_selector,R.drawable.scene_sports_selector,R.drawable.scene_film_selector,R.drawable.scene_music_selector,R.drawable.scene_visitor_selector,
            R.drawable.scene_reading_selector,R.drawable.scene_meeting_selector, R.drawable.scene_relax_selector,R.drawable.scene_recreation_selector,R.drawable.scene_shading_selector,
            R.drawable.scene_purift_selector,R.drawable.scene_arefaction_selector,R.drawable.scene_humidification_selector,R.drawable.scene_cool_selector,R.drawable.scene_heat_selector,
            R.drawable.scene_wind_selector,R.drawable.scene_clean_selector,R.drawable.scene_lightoff_selector,R.drawable.scene_lighton_selector,R.drawable.scene_kaimenkaideng_selector,
            R.drawable.scene_renlaikaideng_selector,R.drawable.scene_renzouguandeng_selector,R.drawable.scene_kaimenkaikongtiao_selector
    };


    public SceneListApapter(Context context, List<MacroInfo> scenes, OnItemClickListener itemClickListener) {
        super(context, R.layout.scene_list_item2, scenes);
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    private void startAnima(View v) {
        if (shake == null) {
            shake = AnimationUtils.loadAnimation(v.getContext(), R.anim.shake_anim);
            // fillAfter keeps the animation's final transformation after the shake ends.
            shake.reset();
            shake.setFillAfter(true);
        }
        v.startAnimation(shake);
    }

    public void setEdit(boolean isEdit, SceneEditType type) {
        this.isEdit = isEdit;
        this.type = type;
        // Any mode other than SCENE_DEL clears the checked scenes; staying in SCENE_DEL keeps
        // them.
        if (this.type != SceneEditType.SCENE_DEL) {
            mCheckStates.clear();
        }
        // Rebinds every row so that convert reads the new isEdit and type.
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder holder, MacroInfo item, final int position) {
        holder.setText(R.id.scene_name, item.mName);
        // Example: mIcon 5 uses the sixth selector, while mIcon 28 or higher falls back to the
        // custom-scene icon.
        if(item.mIcon < typeImg.length){
            holder.setImageResource(R.id.scene_icon, typeImg[item.mIcon]);
        } else {
            holder.setImageResource(R.id.scene_icon,R.drawable.scene_zidingyi_selector);
        }

        holder.setText(R.id.scene_des, SceneUtils.getMacroDescription(context, item));
        // New listeners are made on each bind so that they capture this row's position.
        holder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        });
        holder.getView(R.id.scene_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onInnerViewClick(v, position);
            }
        });

        if (isEdit) {
            // A disabled icon does not deliver clicks, so onInnerViewClick does not fire while
            // editing.
            holder.getView(R.id.scene_icon).setEnabled(false);
            if (type == SceneEditType.SCENE_DEL) {
                // Scenes with no entry in mCheckStates show as unchecked.
                holder.getView(R.id.selected_icon).setSelected(
                        mCheckStates.get(mDatas.get(position).mMacroId, false));
            }
        } else {
            holder.getView(R.id.scene_icon).setEnabled(true);
        }
        if (!isEdit || type != SceneEditType.SCENE_SORT) {
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isEdit) {
            if (type == SceneEditType.SCENE_DEL) {
                holder.getView(R.id.selected_icon).setVisibility(View.VISIBLE);
            }
            if (type == SceneEditType.SCENE_SORT) {
                holder.getView(R.id.selected_icon).setVisibility(View.GONE);
                startAnima(holder.itemView);
            }
        } else {
            holder.getView(R.id.selected_icon).setVisibility(View.GONE);
        }
        if (!isEdit || type != SceneEditType.SCENE_SORT) {
            holder.itemView.clearAnimation();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onInnerViewClick(View view, int position);
    }

    /**
     * Replaces the map by reference and triggers no refresh; the new states show on the next bind.
     */
    public void setCheckStates(SparseBooleanArray states) {
        this.mCheckStates = states;
    }

    /**
     * Changes only isEdit and keeps the current type; rows update when they are next bound or
     * attached.
     */
    public void setEditWithoutNotifyDataSetChanged(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
