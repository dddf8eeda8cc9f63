/*
 * Renders each device found during local discovery as a list row: an icon chosen from the device's
 * main type and, for SYLAREX devices, its finer type; the name and IP address; and a status label
 * driven by the discovery state. All row work happens in convert on a holder supplied by
 * CommonAdapter. Each item sets again every field it touches, so a reused row shows the new device
 * without leftovers from the previous one.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.DiscoverDeviceInfo;
import com.queeclink.home.R;

import java.util.List;

/**
 * Item type is DiscoverDeviceInfo. The layout id given to the constructor must contain
 * member_photo, mamber_name, mamber_ip and member_authority, since convert looks up all of them.
 */
public class DiscoverDevListAdapter extends CommonAdapter<DiscoverDeviceInfo> {

    /**
     * Kept so that convert can read strings and colours.
     */
    protected Context mContext;

    public DiscoverDevListAdapter(Context context, int layoutId, List<DiscoverDeviceInfo> mList) {
        super(context, layoutId, mList);
        this.mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, DiscoverDeviceInfo info, int position) {
        // The icon depends first on mMainType. SYLAREX devices go through
        // DeviceUtils.getSylarexType to choose among many icons, GUOGEE always gets the doorbell
        // icon, and any other main type falls back to the thinker icon.
        switch (info.mMainType) {
            case SYLAREX:
                // Several types can share one icon: the three plug variants all map to
                // icon_smartcq. A SYLAREX type not listed here reaches the default branch and
                // falls back to the thinker icon.
                switch (DeviceUtils.getSylarexType(info.mType)) {
                    case THINKER_PRO:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.thinker_pro_nc_online);
                        break;
                    case THINKER_MINI:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.homepage_thinkermini_normal);
                        break;
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.icon_smartcq);
                        break;
                    case WIFI_CURTAIN:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.wificurtain_normal);
                        break;
                    case GAS_GUARD:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.gas_guard_nc_online);
                        break;
                    case RGBW_BULB:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.colourbulb_normal);
                        break;
                    case AC_MANAGE:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.ac_manage_nc_online);
                        break;
                    case FEEDBACK_SWITCH_1:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.f_switch_1_online);
                        break;
                    case FEEDBACK_SWITCH_2:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.f_switch_2_online);
                        break;
                    case FEEDBACK_SWITCH_3:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.f_switch_3_online);
                        break;
                    case FEEDBACK_SWITCH_4:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.f_switch_4_online);
                        break;
                    case UV_DISINFECTION:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.uv_disinfection_nc_online);
                        break;
                    case THINKER_485:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.gl485_normal);
                        break;
                    case THINKER:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.sylarex_thinker_10_online);
                        break;
                    case SMART_PI:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.smartpi_nc_online);
                        break;
                    case LOCATION_HOST:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.location_base_online);
                        break;
                    case RGBW_LIGHT_STRIP:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.light_strip_online);
                        break;
                    case THINKER_MINI_86:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.thinker_mini_86_online);
                        break;
                    default:
                        holder.setBackgroundRes(R.id.member_photo, R.drawable.sylarex_thinker_10_online);
                        break;
                }
                break;
            case GUOGEE:
                holder.setBackgroundRes(R.id.member_photo, R.drawable.dev_sub_doorbell);
                break;
            default:
                holder.setBackgroundRes(R.id.member_photo, R.drawable.sylarex_thinker_10_online);
                break;
        }
        // Name and IP are copied as they are from the discovery record.
        holder.setText(R.id.mamber_name, info.mName);
        holder.setText(R.id.mamber_ip, info.mIp);

        // All three texts are reset to black before the state switch because the MY_HOME and
        // OTHER_HOME branches turn them grey. Without this reset, a reused row that once showed a
        // bound device would stay grey for an unbound one.
        holder.setTextColor(R.id.mamber_name, mContext.getResources().getColor(R.color.black_text));
        holder.setTextColor(R.id.mamber_ip, mContext.getResources().getColor(R.color.black_text));
        holder.setTextColor(R.id.member_authority, mContext.getResources().getColor(R.color.black_text));
        // mDiscoverEnum picks the status line. The four firmware and MD5 states only show a
        // message, the two bound states also grey the whole row, and any other state hides
        // member_authority with GONE so it takes no space.
        switch (info.mDiscoverEnum){
            case OLD_NEED_UPDATE:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_need_update_firmware));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                break;
            case OLD_NEED_NETWORK_TO_UPDATE:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_need_network_upgrade));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                break;
            case OLD_IN_UPDATE:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_need_upgrade));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                break;
            case GETTING_MD5:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_is_getting_md5));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                break;
            case MY_HOME:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_binded_by_my_home_tip));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                // Grey marks a device already bound to the user's own home; OTHER_HOME below uses
                // the same styling with a different message.
                holder.setTextColor(R.id.member_authority, mContext.getResources().getColor(R.color.gray));
                holder.setTextColor(R.id.mamber_ip, mContext.getResources().getColor(R.color.gray));
                holder.setTextColor(R.id.mamber_name, mContext.getResources().getColor(R.color.gray));
                break;
            case OTHER_HOME:
                holder.setText(R.id.member_authority, mContext.getString(R.string.text_binded_by_others));
                holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                holder.setTextColor(R.id.member_authority, mContext.getResources().getColor(R.color.gray));
                holder.setTextColor(R.id.mamber_ip, mContext.getResources().getColor(R.color.gray));
                holder.setTextColor(R.id.mamber_name, mContext.getResources().getColor(R.color.gray));
                break;
            default:
                // Every other branch sets VISIBLE, so hiding the label here is what clears a label
                // left by a previous item in a reused row.
                holder.getView(R.id.member_authority).setVisibility(View.GONE);
                break;
        }

    }
}
