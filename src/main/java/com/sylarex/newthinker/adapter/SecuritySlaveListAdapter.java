/*
 * Lists security devices, each with an icon chosen from its type, its name and a check box, and
 * records which rows are checked. Checked state lives in a SparseBooleanArray keyed by adapter
 * position: binding reads it to set each check box, and onCheckedChanged writes it and reports the
 * change to the listener. setCheckable must be called before rows are created, because each holder
 * reads the flag only in its constructor. setCheckedArray swaps in a map of checked positions
 * supplied by the caller.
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
import com.sylarex.newthinker.been.SecurityDevice;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.RF315mType;
import com.queeclink.home.R;

import java.util.List;

public class SecuritySlaveListAdapter extends RecyclerView.Adapter<SecuritySlaveListAdapter.SlaveActionChooseHolder> {
    private List<SecurityDevice> devices;
    private Context mcontext;
    private OnItemClickListener clickListener;
    /**
     * Holds only checked positions; unchecked ones are deleted, so get(position, false) reports
     * false for them.
     */
    private SparseBooleanArray mCheckStates = new SparseBooleanArray();
    /**
     * Read by each SlaveActionChooseHolder when it is built; changing it later leaves rows that
     * already exist untouched.
     */
    private boolean isCheckable = true;

    private static final String TAG = "SecuritySlaveLis";

    public SecuritySlaveListAdapter(Context context, OnItemClickListener clickListener, List<SecurityDevice> datas) {
        this.mcontext = context;
        this.clickListener = clickListener;
        this.devices = datas;
    }


    // 接口类，外部提供监听，在Adapter外实现
    public interface OnItemClickListener {
        //点击事件方法暴露出去
        void onItemClick(int position);

        void onItemCheckedChange(int position, boolean isSelect);
    }

    public void setCheckedArray(SparseBooleanArray mCheckStates) {
        // Clears the map currently held unless it is the caller's map, then adopts the caller's map
        // itself rather than a copy, so later check changes are written into the caller's object.
        if (this.mCheckStates != mCheckStates) {
            this.mCheckStates.clear();
        }
        this.mCheckStates = mCheckStates;
    }

    @Override
    public SlaveActionChooseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_device_item_layout, parent, false);
        return new SlaveActionChooseHolder(root);
    }

    @Override
    public void onBindViewHolder(final SlaveActionChooseHolder holder, final int position) {
        SecurityDevice data = devices.get(position);
        // The icon depends on the main type. RF315M devices use their sub type as an index into
        // RF315mType, and SLAVE devices resolve it through GlobalData.slaveUtil. Any other main
        // type clears the row's icon.
        switch (data.deviceInfo.mMainType) {
            case RF315M:
                // The sub type is checked against the number of RF315mType values before indexing;
                // a sub type past the end gets the same fallback icon as an unlisted RF type.
                if (RF315mType.values().length > data.deviceInfo.mSubType) {
                    switch (RF315mType.values()[data.deviceInfo.mSubType]) {
                        case DOOR:
                            holder.itemIcon.setBackgroundResource(2131233249);
                            break;
                        case PIR:
                            holder.itemIcon.setBackgroundResource(2131233225);
                            break;
                        case SOS:
                            holder.itemIcon.setBackgroundResource(2131233235);
                            break;
                        case GAS:
                            holder.itemIcon.setBackgroundResource(2131233246);
                            break;
                        case SMOKE:
                            holder.itemIcon.setBackgroundResource(2131233325);
                            break;
                        case SHAKE:
                            holder.itemIcon.setBackgroundResource(2131233333);
                            break;
                        case WATER_LEAK:
                            holder.itemIcon.setBackgroundResource(2131233243);
                            break;
                        default:
                            holder.itemIcon.setBackgroundResource(2131233261);
                            break;
                    }
                } else {
                    holder.itemIcon.setBackgroundResource(2131233261);
                }
                break;
            case SLAVE:
                // Slave types without a case here clear the background.
                switch (GlobalData.slaveUtil.getSlaveType(data.deviceInfo.mSubType)) {
                    case DOOR_SENSOR:
                        holder.itemIcon.setBackgroundResource(2131231993);
                        break;
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        holder.itemIcon.setBackgroundResource(R.drawable.homepage_mensuo_normal);
                        break;
                    case MOTION_SENSOR:
                        holder.itemIcon.setBackgroundResource(R.drawable.homepage_rentiganyingqi_normal);
                        break;
                    case SIREN:
                        holder.itemIcon.setBackgroundResource(R.drawable.homepage_shengguangbaojingqi_normal);
                        break;
                    case SMOKE_SENSOR:
                        holder.itemIcon.setBackgroundResource(2131232283);
                        break;
                    case SHAKE_SENSOR:
                        holder.itemIcon.setBackgroundResource(2131232275);
                        break;
                    case WATER_LEAK_SENSOR:
                        holder.itemIcon.setBackgroundResource(2131232329);
                        break;
                    default:
                        holder.itemIcon.setBackgroundResource(0);
                        break;
                }
                break;
            default:
                holder.itemIcon.setBackgroundResource(0);
                break;
        }
        holder.remoteName.setText(data.deviceInfo.mName);
        // The holder's OnCheckedChangeListener is detached while the stored state is applied, so
        // rebinding a recycled row does not run onCheckedChanged.
        holder.selectedIcon.setOnCheckedChangeListener(null);
        holder.selectedIcon.setChecked(mCheckStates.get(position, false));
        holder.selectedIcon.setOnCheckedChangeListener(holder);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    /**
     * Takes effect only for holders created after this call.
     */
    public void setCheckable(boolean checkable) {
        isCheckable = checkable;
    }

    // 然后就是我们定义的ViewHolder里面包含的内容
    class SlaveActionChooseHolder extends ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        RelativeLayout itemLayout;
        ImageView itemIcon;
        TextView remoteName;
        CheckBox selectedIcon;

        public SlaveActionChooseHolder(View itemView) {
            super(mcontext, itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_slave_info);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            remoteName = (TextView) itemView.findViewById(R.id.item_name);
            selectedIcon = (CheckBox) itemView.findViewById(R.id.selected_icon);
            // Clicks on the select area and on the whole row also reach onClick, but only the info
            // row toggles the check box.
            itemView.findViewById(R.id.rl_select).setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
            selectedIcon.setOnCheckedChangeListener(this);
            selectedIcon.setClickable(isCheckable);
            itemLayout.setClickable(isCheckable);
            // When the list is not checkable, the check box is hidden and neither it nor the info
            // row accepts clicks.
            if (!isCheckable) {
                selectedIcon.setVisibility(View.GONE);
            } else {
                selectedIcon.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_slave_info:
                    // Toggling the box in code runs onCheckedChanged, so a tap on the row and a
                    // tap on the box take the same path.
                    selectedIcon.setChecked(!selectedIcon.isChecked());
                    break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.e(TAG, "onCheckedChanged: onItemCheck");
            //点击事件方法暴露出去
            if (clickListener != null) {
                // The listener is told first and the stored state is updated after; getPosition
                // gives the holder's position at the moment of the change.
                clickListener.onItemCheckedChange(getPosition(), isChecked);
            }
            // Checking stores true at that position; unchecking deletes the entry instead of
            // storing false.
            if (isChecked) {
                mCheckStates.put(getPosition(), true);
            } else {
                mCheckStates.delete(getPosition());
            }

        }
    }

}
