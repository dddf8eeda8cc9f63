/*
 * Fills the home page's quick-control grid. Each cell is one ControlBtnInfo: a scene button shows
 * the scene's icon and name, a device button shows the device icon from DeviceUtils.getDevDrawable,
 * its name and its connection status. The list is the caller's own, refilled in place before
 * notifyDataSetChanged.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.ControlBtnInfo;
import com.sylarex.newthinker.been.DevDrawableAndStateInfo;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.HomeQuickType;
import com.queeclink.home.R;

import java.util.List;

public class HomeSceneAdapter extends CommonAdapter<ControlBtnInfo> {

    /**
     * Indexed by MacroInfo.mIcon; the last entry, the custom icon, is also the fallback.
     */
    private int[] sceneIcons = new int[]{R.drawable.scene_gohome, R.drawable.scene_leavehome, R.drawable.scene_getup,
            R.drawable.scene_sleep, R.drawable.scene_eat, R.drawable.scene_work, R.drawable.scene_sports,
            R.drawable.scene_film, R.drawable.scene_music, R.drawable.scene_visitor, R.drawable.scene_reading,
            R.drawable.scene_meeting, R.drawable.scene_relax, R.drawable.scene_recreation, R.drawable.scene_shading,
            R.drawable.scene_purift, R.drawable.scene_arefaction, R.drawable.scene_humidification, R.drawable.scene_cool,
            R.drawable.scene_heat, R.drawable.scene_wind, R.drawable.scene_clean, R.drawable.scene_lightoff,
            R.drawable.scene_lighton, R.drawable.scene_kaimenkaideng_nor, R.drawable.scene_renlaikaideng_nor,
            R.drawable.scene_renzouguandeng_nor, R.drawable.scene_kaimenkaikongtiao_nor, R.drawable.scene_zidingyi_nor};

    public HomeSceneAdapter(Context context, List<ControlBtnInfo> buttons) {
        super(context, R.layout.home_scene_item, buttons);
    }

    @Override
    public void convert(ViewHolder holder, ControlBtnInfo item, int position) {
        if (item.quickInfo.mType == HomeQuickType.MACRO) {
            holder.setText(R.id.remote_name, item.macroInfo.mName);
            if (item.macroInfo.mIcon < sceneIcons.length) {
                holder.setImageResource(R.id.grid_list_itme_img, sceneIcons[item.macroInfo.mIcon]);
            } else {
                holder.setImageResource(R.id.grid_list_itme_img, sceneIcons[sceneIcons.length - 1]);
            }
            holder.getView(R.id.online_state).setVisibility(View.GONE);
            holder.getView(R.id.state_icon).setVisibility(View.GONE);
        } else {
            DeviceInfo device = item.deviceInfo;
            holder.setText(R.id.remote_name, device.mName);
            DevDrawableAndStateInfo devState = DeviceUtils.getDevDrawable(mContext, device);
            holder.setImageDrawable(R.id.grid_list_itme_img, devState.devIcon);
            bindState(holder, device, devState.state);
        }
    }

    /**
     * Shows the device's connection state: a status text from DeviceUtils for SYLAREX and SLAVE
     * devices, online/offline for the others. Cameras of sub type 0, doorbells and RF315M devices
     * report no state, so both views are hidden for them.
     */
    static void bindState(ViewHolder holder, DeviceInfo device, DevConnectState state) {
        if ((device.mMainType == DeviceMainType.CAMERA && device.mSubType == 0)
                || device.mMainType == DeviceMainType.DOORBELL || device.mMainType == DeviceMainType.RF315M) {
            holder.getView(R.id.online_state).setVisibility(View.GONE);
            holder.getView(R.id.state_icon).setVisibility(View.GONE);
            return;
        }
        holder.getView(R.id.online_state).setVisibility(View.VISIBLE);
        holder.getView(R.id.state_icon).setVisibility(View.VISIBLE);
        holder.getView(R.id.state_icon).setSelected(state != DevConnectState.OFFLINE);
        if (device.mMainType == DeviceMainType.SYLAREX || device.mMainType == DeviceMainType.SLAVE) {
            holder.setText(R.id.online_state, DeviceUtils.getDeviceStatusText(holder.itemView.getContext(), device));
        } else {
            holder.setText(R.id.online_state, state == DevConnectState.OFFLINE ? R.string.text_offline : R.string.text_online);
        }
    }
}
