/*
 * Keys of a custom remote in a grid: each key's shortcut icon and name. With showAdd, one more
 * cell with an add icon follows the keys (its position is the key count), except in edit mode,
 * where every key carries an edit mark instead.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.KeyInfo;
import com.queeclink.home.R;

import java.util.List;

public class CustomKeyAadapter extends CommonAdapter<KeyInfo> {
    private final boolean showAdd;
    private boolean isEdit;

    public CustomKeyAadapter(Context context, int layoutId, List<KeyInfo> keys, boolean showAdd) {
        super(context, layoutId, keys);
        this.showAdd = showAdd;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size() + (showAdd && !isEdit ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == mDatas.size()) {
            holder.setImageResource(R.id.key_icon, R.drawable.ui_icon_add_shortcut);
            holder.setText(R.id.key_name, R.string.text_add_key);
            holder.getView(R.id.key_edit).setVisibility(View.GONE);
        } else {
            convert(holder, mDatas.get(position), position);
        }
    }

    @Override
    public void convert(ViewHolder holder, KeyInfo key, int position) {
        holder.setImageResource(R.id.key_icon, DeviceUtils.getKeyIcon(key.mIcon));
        holder.setText(R.id.key_name, key.mName);
        holder.getView(R.id.key_edit).setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }
}
