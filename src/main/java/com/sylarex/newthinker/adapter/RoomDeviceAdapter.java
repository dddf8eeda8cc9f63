/*
 * Fills a room's device grid: each cell shows the device icon, name and connection state. The
 * cell whose control panel is open is marked selected (setClickPosition, cleared by clearClick),
 * and in edit mode every cell is marked activated, so the cell background shows both states. The
 * device list is the caller's own, refilled in place before notifyDataSetChanged.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.DevDrawableAndStateInfo;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.List;

public class RoomDeviceAdapter extends CommonAdapter<DeviceInfo> {

    /** -1 while no cell is selected. */
    private int clickPosition = -1;
    private boolean isEdit;

    public RoomDeviceAdapter(Context context, List<DeviceInfo> devices) {
        super(context, R.layout.home_scene_item, devices);
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfo item, int position) {
        holder.setText(R.id.remote_name, item.mName);
        DevDrawableAndStateInfo devState = DeviceUtils.getDevDrawable(mContext, item);
        holder.setImageDrawable(R.id.grid_list_itme_img, devState.devIcon);
        HomeSceneAdapter.bindState(holder, item, devState.state);
        holder.itemView.setSelected(position == clickPosition);
        holder.itemView.setActivated(isEdit);
    }

    public void setClickPosition(int position) {
        clickPosition = position;
        notifyDataSetChanged();
    }

    public void clearClick() {
        clickPosition = -1;
        notifyDataSetChanged();
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}
