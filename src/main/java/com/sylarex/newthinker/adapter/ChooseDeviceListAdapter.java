/*
 * Shows devices in a RecyclerView with a checkbox per row and keeps the checked rows in a
 * SparseBooleanArray keyed by adapter position. Each checkbox change is reported to the
 * OnItemClickListener and then written to mCheckStates. Binding restores each row's checkbox from
 * that array. A caller can seed the selection with setCheckedArray before the list is shown.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.util.Log;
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
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.List;

public class ChooseDeviceListAdapter extends RecyclerView.Adapter<ChooseDeviceListAdapter.DeviceChooseHolder> {
    private static final String TAG = "ChooseDeviceListAdapter";
    private Context mcontext;
    private List<DeviceInfo> devices;
    private OnItemClickListener clickListener;
    /**
     * Holds only checked positions, each with value true; unchecked positions are deleted, and a
     * missing key reads as false.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Nothing here changes this flag, so checkboxes stay directly tappable.
     */
    private boolean isCheckable = true;

    /**
     * Clears the current array and then adopts the caller's array itself, so later checks write
     * into the caller's object.
     */
    public void setCheckedArray(SparseBooleanArray array) {
        mCheckStates.clear();
        mCheckStates = array;
    }

    public ChooseDeviceListAdapter(Context context, OnItemClickListener clickListener, List<DeviceInfo> devices) {
        this.mcontext = context;
        this.clickListener = clickListener;
        this.devices = devices;

    }

    @Override
    public void onBindViewHolder(DeviceChooseHolder holder, int position) {
        // A null entry stands for a deleted device and is drawn with a placeholder name and icon.
        DeviceInfo deviceInfo = devices.get(position);
        if (deviceInfo != null) {
            holder.remoteName.setText(deviceInfo.mName);
            holder.itemIcon.setImageDrawable(DeviceUtils.getDevDrawable(mcontext, deviceInfo).devIcon);
        } else {
            holder.remoteName.setText(R.string.text_had_del_decive);
            holder.itemIcon.setImageDrawable(mcontext.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_offline));
        }
        // setChecked fires onCheckedChanged when the state differs, so the listener is detached
        // while a reused row's restored state is applied.
        holder.selectedIcon.setOnCheckedChangeListener(null);
        holder.selectedIcon.setChecked(mCheckStates.get(position, false));
        holder.selectedIcon.setOnCheckedChangeListener(holder);
    }

    @Override
    public ChooseDeviceListAdapter.DeviceChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_device_item_layout, parent, false);
        return new DeviceChooseHolder(view);
    }


    @Override
    public int getItemCount() {
        return devices.size();
    }

    class DeviceChooseHolder extends ViewHolder implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

        ImageView itemIcon;
        TextView remoteName;
        CheckBox selectedIcon;
        RelativeLayout relativeLayout;

        public DeviceChooseHolder(View itemView) {
            super(mcontext, itemView);
            itemIcon = itemView.findViewById(R.id.item_icon);
            remoteName = itemView.findViewById(R.id.item_name);
            selectedIcon = itemView.findViewById(R.id.selected_icon);
            // Clicks on rl_select and on the row itself reach onClick but change nothing; only
            // rl_slave_info toggles the checkbox.
            itemView.findViewById(R.id.rl_select).setOnClickListener(this);
            itemView.setOnClickListener(this);
            selectedIcon.setOnCheckedChangeListener(this);
            selectedIcon.setClickable(isCheckable);
            relativeLayout = itemView.findViewById(R.id.rl_slave_info);
            relativeLayout.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.e(TAG, "onCheckedChanged: onItemCheck");
            if (clickListener != null) {
                // The listener is told before mCheckStates is updated, so during the callback the
                // array still holds this position's previous state.
                clickListener.onItemCheckedChange(getPosition(), isChecked);
            }
            if (isChecked) {
                mCheckStates.put(getPosition(), true);
            } else {
                mCheckStates.delete(getPosition());
            }
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl_slave_info) {
                Log.e(TAG, "onClick: onIconClick");
                // Toggling through setChecked triggers onCheckedChanged, so a tap on the info area
                // is recorded and reported the same way as a direct checkbox tap.
                selectedIcon.setChecked(!selectedIcon.isChecked());
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * 选中状态改变监听
         *
         * @param position  item位置
         * @param isChecked 当前选中状态
         */
        void onItemCheckedChange(int position, boolean isChecked);
    }
}
