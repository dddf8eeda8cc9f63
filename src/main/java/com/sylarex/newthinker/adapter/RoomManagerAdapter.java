/*
 * Binds the home's rooms into room cards for the room manager grid: the room name, its background
 * picture and, in edit mode, the delete mark. The add-room cell is a footer added by the caller's
 * HeaderAndFooterWrapper, which is also the adapter the caller notifies after setEdit.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.List;

public class RoomManagerAdapter extends CommonAdapter<RoomInfo> {

    /**
     * Drawable base names, indexed by mPicId after its 100 or 200 offset is removed.
     */
    private String[] defaultBgs;
    private boolean isEdit;

    public RoomManagerAdapter(Context context, List<RoomInfo> rooms) {
        super(context, R.layout.room_list_item_layout, rooms);
        defaultBgs = OemUtils.getRoomNames();
    }

    @Override
    public void convert(ViewHolder holder, RoomInfo room, int position) {
        holder.setText(R.id.text_room_name, room.mName);
        Glide.with(mContext)
                .load(backgroundPath(mContext, defaultBgs, room))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) holder.getView(R.id.room_background));
        holder.getView(R.id.del_icon).setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * The android.resource URI of a room's background picture. Ids below 100 name the drawable
     * directly (mPicId 3 gives defaultBgs[3]); from 100 the offset of 100 or 200 is removed for
     * the table and the full id is appended, so 103 gives defaultBgs[3] + "103".
     */
    static String backgroundPath(Context context, String[] defaultBgs, RoomInfo room) {
        StringBuilder path = new StringBuilder("android.resource://").append(context.getPackageName()).append("/drawable/");
        if (room.mPicId < 100) {
            path.append(defaultBgs[room.mPicId]);
        } else if (room.mPicId < 200) {
            path.append(defaultBgs[room.mPicId - 100]).append(room.mPicId);
        } else {
            path.append(defaultBgs[room.mPicId - 200]).append(room.mPicId);
        }
        return path.toString();
    }

    /**
     * Only stores the flag; the rows show it when they are next bound.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
