/*
 * Room cards of the room carousel on the action device chooser: the room's background picture and
 * name. The room list is the caller's own.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.List;

public class RoomChooseAdapter extends CommonAdapter<RoomInfo> {

    private String[] defaultBgs;

    public RoomChooseAdapter(Context context, List<RoomInfo> rooms) {
        super(context, R.layout.item_room_choose, rooms);
        defaultBgs = OemUtils.getRoomNames();
    }

    @Override
    public void convert(ViewHolder holder, RoomInfo room, int position) {
        holder.setText(R.id.text_room_name, room.mName);
        Glide.with(mContext)
                .load(RoomManagerAdapter.backgroundPath(mContext, defaultBgs, room))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) holder.getView(R.id.room_background));
    }
}
