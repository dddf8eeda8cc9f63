/*
 * Rows of the macro keys of a scene panel or a security remote (GlobalData.editHost): "Key A" to
 * "Key D" and what the key does, as SetMacroKeyChooseAty names it (all on, all off, single control
 * or doorbell, the latter two with the name of the chosen device of the same host), or "No set"
 * for a cleared key. A panel's row shows the key's letter icon, a remote's row the action's icon.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.DeviceInfo;
import com.gl.MacroPanelInfo;
import com.queeclink.home.R;

import java.util.List;

public class PanelInfoAdapter extends CommonAdapter<MacroPanelInfo> {
    private static final int[] KEY_ICONS = {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c, R.drawable.scene_d};
    private final boolean isMacroPanel;

    public PanelInfoAdapter(Context context, List<MacroPanelInfo> panelInfos, boolean isMacroPanel) {
        super(context, R.layout.item_panel_info, panelInfos);
        this.isMacroPanel = isMacroPanel;
    }

    @Override
    public void convert(ViewHolder holder, MacroPanelInfo info, int position) {
        holder.setText(R.id.key_name, mContext.getString(R.string.text_key) + " " + (char) (info.mRoad + 64));
        String[] actionNames = mContext.getResources().getStringArray(R.array.text_set_macrokey_list);
        String action;
        int actionIcon;
        switch (info.mType) {
            case ALL_ON:
                action = actionNames[0];
                actionIcon = R.drawable.icon_on;
                break;
            case ALL_OFF:
                action = actionNames[1];
                actionIcon = R.drawable.icon_off;
                break;
            case ONE_FBS:
                action = actionNames[2] + deviceName(info.mSubId);
                actionIcon = R.drawable.icon_single;
                break;
            case DOORBELL:
                action = actionNames[3] + deviceName(info.mSubId);
                actionIcon = R.drawable.icon_set_doorbell2x;
                break;
            default:
                action = mContext.getString(R.string.text_no_set);
                actionIcon = 0;
                break;
        }
        holder.setText(R.id.key_action, action);
        if (isMacroPanel) {
            holder.setBackgroundRes(R.id.key_icon, KEY_ICONS[(info.mRoad - 1) % KEY_ICONS.length]);
        } else {
            holder.setBackgroundRes(R.id.key_icon, actionIcon);
        }
    }

    /**
     * " (name)" of the device with this sub id under the same host, or "" when there is none.
     */
    private String deviceName(int subId) {
        if (subId != 0) {
            for (DeviceInfo device : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
                if (device.mSubId == subId && TextUtils.equals(device.mMd5, GlobalData.editHost.mMd5)) {
                    return " (" + device.mName + ")";
                }
            }
        }
        return "";
    }
}
