/*
 * Binds a list of RoomInfo into a RecyclerView of room cards, followed by one add-room footer that
 * is always counted in the item total. getItemViewType sends positions below the list size to the
 * room layout and the last position to the footer. onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it. Each room card loads its background through Glide from an
 * android.resource drawable URI built from the room's mPicId and the name table from
 * OemUtils.getRoomNames. Neither setter notifies the adapter, so edit mode and footer visibility
 * only change when rows are next bound.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.List;

public class RoomsManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "RoomsManageAdapter";

    public static final int ITEM_TYPE_NORMAL = 1;
    public static final int ITEM_TYPE_ADD = 2;
    /**
     * Footer visibility flag; false makes the footer INVISIBLE, so its slot still takes space and
     * the item count is unchanged.
     */
    private boolean isVisibile = true;
    /**
     * Drawable base names, indexed by mPicId after its 100 or 200 offset is removed.
     */
    private String[] defaultBgs;
    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list are seen by the next count or
     * bind.
     */
    private List<RoomInfo> roomInfos;
    /**
     * When true, every room card shows its delete icon.
     */
    private boolean isEdit;

    public RoomsManageAdapter(Context context, List<RoomInfo> roomInfos) {
        this.context = context;
        this.roomInfos = roomInfos;
        defaultBgs = OemUtils.getRoomNames();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL) {
            return new SceneViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.room_list_item_layout,
                                    parent, false));
        } else {
            return new AddViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.room_manager_footer,
                                    parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SceneViewHolder) {
            // Only positions below roomInfos.size() get the room view type, so this index is
            // within the list.
            RoomInfo roomInfo = roomInfos.get(position);
            SceneViewHolder viewHolder = (SceneViewHolder) holder;
            viewHolder.text_room_name.setText(roomInfo.mName);
            StringBuilder path = new StringBuilder();
            // Ids below 100 index defaultBgs directly; for example, mPicId 3 gives the package's
            // /drawable/ path plus defaultBgs[3].
            if(roomInfo.mPicId < 100){
                path.append("android.resource://");
                path.append(context.getPackageName());
                path.append("/drawable/");
                path.append(defaultBgs[roomInfo.mPicId]);
            } else if(( roomInfo.mPicId >= 100 )&&( roomInfo.mPicId < 200 )) {
                path.append("android.resource://");
                path.append(context.getPackageName());
                path.append("/drawable/");
                // For ids from 100 to 199, 100 is taken off for the table lookup and the full id
                // is appended, so mPicId 103 yields defaultBgs[3] followed by "103".
                path.append(defaultBgs[roomInfo.mPicId - 100]);
                path.append(roomInfo.mPicId);
            } else {
                path.append("android.resource://");
                path.append(context.getPackageName());
                path.append("/drawable/");
                // Every other id takes off 200 and appends the full id in the same way; for
                // example, 205 gives defaultBgs[5] followed by "205".
                path.append(defaultBgs[roomInfo.mPicId - 200]);
                path.append(roomInfo.mPicId);
            }
            Glide.with(context)
                    .load(path.toString())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewHolder.room_background);

            // The delete icon is set on both branches of every bind, so a recycled holder does not
            // keep the previous row's state.
            if (isEdit) {
                viewHolder.del_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.del_icon.setVisibility(View.GONE);
            }

        }

        if (holder instanceof AddViewHolder) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.itemIcon.setImageResource(R.drawable.home_tianjiafangjian_normol);
            viewHolder.tag = ITEM_TYPE_ADD;
            // INVISIBLE rather than GONE keeps the footer's layout space.
            if (isVisibile) {
                viewHolder.itemCantainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemCantainer.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the add footer, counted even when it is hidden; an empty room list
        // still gives a count of 1.
        return roomInfos.size() + 1;
    }

    /**
     * Holder for one room card; it looks up its three views once at creation, so binds only set
     * content.
     */
    public class SceneViewHolder extends com.sylarex.newthinker.adapter.holder.ViewHolder {
        ImageView room_background;
        TextView text_room_name;
        ImageView del_icon;


        public SceneViewHolder(View itemView) {
            // Uses the adapter's context, which is reachable because the holder is an inner class.
            super(context, itemView);
            room_background = itemView.findViewById(R.id.room_background);
            text_room_name = itemView.findViewById(R.id.text_room_name);
            del_icon = itemView.findViewById(R.id.del_icon);
        }
    }

    public class AddViewHolder extends com.sylarex.newthinker.adapter.holder.ViewHolder {
        ImageView itemIcon;
        /**
         * Marks this holder as the footer; onBindViewHolder sets it to ITEM_TYPE_ADD again on
         * every bind.
         */
        int tag = ITEM_TYPE_ADD;
        RelativeLayout itemCantainer;

        public AddViewHolder(View itemView) {
            super(context, itemView);
            itemIcon = itemView.findViewById(R.id.add_icon);
            itemCantainer = itemView.findViewById(R.id.item_cantainer);
        }
    }


    // The position after the last room holds the add footer
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 rooms, positions 0 to 2 are rooms and position 3 is the footer.
        if (position < roomInfos.size()) {
            return ITEM_TYPE_NORMAL;
        } else {
            return ITEM_TYPE_ADD;
        }
    }


    /**
     * Only stores the flag; the footer picks it up the next time it is bound.
     */
    public void setAddItemViewVisibility(boolean isVisibile) {
        this.isVisibile = isVisibile;
    }

    /**
     * Only stores the flag; the delete icons change the next time room cards are bound.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
