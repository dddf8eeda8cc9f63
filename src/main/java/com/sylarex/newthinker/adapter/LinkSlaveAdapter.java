/*
 * Rows of the location condition screen: five fixed location events first (rows 0-4, see
 * locationText), then one row per location part, whose event (arrive or leave) is chosen in a
 * dialog. The chosen row, set with setPositionAndEvent, is ticked; a chosen part row also names
 * its event.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.AbstractList;
import java.util.List;

public class LinkSlaveAdapter extends CommonAdapter<Object> {

    /** The location type and event of rows 0-4, as the screen sends them to the location handle. */
    private static final byte[] FIXED_TYPES = {0, 0, 3, 3, 1};
    private static final boolean[] FIXED_EVENTS = {true, false, true, false, true};

    private int selectedPosition = -1;
    private boolean event;

    public LinkSlaveAdapter(Context context, final List parts) {
        // The rows are the fixed events followed by the caller's own part list, read live.
        super(context, R.layout.item_link_part, new AbstractList<Object>() {
            @Override
            public Object get(int index) {
                return index < FIXED_TYPES.length ? null : parts.get(index - FIXED_TYPES.length);
            }

            @Override
            public int size() {
                return FIXED_TYPES.length + parts.size();
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        boolean selected = position == selectedPosition;
        if (item == null) {
            holder.setText(R.id.item_name, locationText(mContext, FIXED_TYPES[position], FIXED_EVENTS[position]));
        } else {
            String name = ((DeviceInfo) item).mName;
            if (selected) {
                name += " " + mContext.getString(event ? R.string.text_part_in : R.string.text_part_leave);
            }
            holder.setText(R.id.item_name, name);
        }
        holder.setBackgroundRes(R.id.selected_icon, selected ? R.drawable.sence_yuanquan_sel : R.drawable.sence_yuanquan_normal);
    }

    public void setPositionAndEvent(int position, boolean event) {
        this.selectedPosition = position;
        this.event = event;
    }

    /**
     * The text of a location event that is not about one part: type 0 is a member coming home
     * (event true) or leaving it, type 3 the first member coming home or the last one leaving,
     * type 1 someone being at home.
     */
    public static String locationText(Context context, byte type, boolean event) {
        switch (type) {
            case 0:
                return context.getString(event ? R.string.text_loc_member_in : R.string.text_loc_member_out);
            case 3:
                return context.getString(event ? R.string.text_loc_first_in : R.string.text_loc_last_out);
            case 1:
                return context.getString(R.string.text_loc_someone_home);
            default:
                return "";
        }
    }
}
