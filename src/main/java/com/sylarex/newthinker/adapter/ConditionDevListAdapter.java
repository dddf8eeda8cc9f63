/*
 * Rows of the "add a condition" chooser: the time, security and location entries and the home
 * devices a condition can watch, each with its name (the entry's title) and, for a device, the
 * device icon, found by md5 and sub id; a row whose condition the scene already has in this list
 * shows the "added" mark.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.List;

public class ConditionDevListAdapter extends CommonAdapter<ConditionDevInfo> {

    /** Start-condition mode (true) or limit-condition mode. */
    private final boolean triggerMode;

    public ConditionDevListAdapter(Context context, List<ConditionDevInfo> devices, boolean triggerMode) {
        super(context, R.layout.item_condition_dev, devices);
        this.triggerMode = triggerMode;
    }

    @Override
    public void convert(ViewHolder holder, ConditionDevInfo info, int position) {
        holder.setText(R.id.item_name, info.title);
        DeviceInfo device = findDevice(info);
        ((ImageView) holder.getView(R.id.item_icon)).setImageDrawable(
                device == null ? null : DeviceUtils.getDevDrawable(mContext, device).devIcon);
        // A device is marked for a condition in this list (hasAdd counts either list); an entry, by hasAdd.
        boolean inThisList = triggerMode ? info.isTriggerAdd : info.isLimitAdd;
        holder.getView(R.id.has_add).setVisibility(inThisList || TextUtils.isEmpty(info.md5) && info.hasAdd ? View.VISIBLE : View.GONE);
        holder.setText(R.id.has_add, inThisList && !triggerMode ? R.string.text_limit_has_add : R.string.text_condition_has_add);
    }

    private DeviceInfo findDevice(ConditionDevInfo info) {
        if (TextUtils.isEmpty(info.md5)) {
            return null;
        }
        for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (device.mSubId == info.mSubId && TextUtils.equals(device.mMd5, info.md5)) {
                return device;
            }
        }
        return null;
    }
}
