/*
 * Rows of the location-part list: the part's name, the home member it is bound to (the member
 * whose accessory is the part's md5) and whether the part is in or has left. After the location
 * base has reported itself offline (setPartState(true)) every row reads offline instead.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.List;

public class LocationPartAdapter extends CommonAdapter<DeviceInfo> {
    private List<MemberInfo> members;
    private boolean baseOffline;

    public LocationPartAdapter(Context context, List<DeviceInfo> parts, List<MemberInfo> members) {
        super(context, R.layout.item_location_part, parts);
        this.members = members;
    }

    public void setMembers(List<MemberInfo> members) {
        this.members = members;
    }

    public void setPartState(boolean baseOffline) {
        this.baseOffline = baseOffline;
    }

    @Override
    public void convert(ViewHolder holder, DeviceInfo part, int position) {
        holder.setText(R.id.part_name, part.mName);
        holder.setText(R.id.part_member, R.string.text_email_default);
        for (MemberInfo member : members) {
            if (TextUtils.equals(member.mAccessory, part.mMd5)) {
                holder.setText(R.id.part_member, member.mAccount);
                break;
            }
        }
        if (baseOffline) {
            holder.setText(R.id.part_state, R.string.text_offline);
        } else if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, part.mDeviceId).mSensorState) {
            holder.setText(R.id.part_state, R.string.text_part_at_home);
        } else {
            holder.setText(R.id.part_state, R.string.text_part_away);
        }
    }
}
