/*
 * Renders the device grid used when picking a device for an action, giving every row the device
 * name and the icon from DeviceUtils.getDevDrawable. Connection status is shown only when OemUtils
 * reports the SYLAREX_STORE_VERSION company type. For any other company type the status views are
 * left as the layout or an earlier binding set them.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.View;

import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.been.DevDrawableAndStateInfo;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

import java.util.List;

public class AddActionDevAdapter extends CommonAdapter<DeviceInfo> {

    public AddActionDevAdapter(Context context, List<DeviceInfo> devices) {
        super(context, R.layout.home_scene_item, devices);
    }

    @Override
    public void convert(ViewHolder helper, DeviceInfo item, int position) {
        helper.setText(R.id.remote_name, item.mName);
        DevDrawableAndStateInfo devStateInfo = DeviceUtils.getDevDrawable(mContext, item);
        helper.setImageDrawable(R.id.grid_list_itme_img, devStateInfo.devIcon);
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            // The state icon is selected whenever the device's state is anything other than
            // OFFLINE.
            helper.getView(R.id.state_icon).setSelected(devStateInfo.state != DevConnectState.OFFLINE);
            // SYLAREX and SLAVE devices get a status text built by DeviceUtils; every other type
            // gets a plain online or offline string.
            if (item.mMainType == DeviceMainType.SYLAREX || item.mMainType == DeviceMainType.SLAVE) {
                helper.setText(R.id.online_state, DeviceUtils.getDeviceStatusText(mContext, item));
            } else {
                helper.setText(R.id.online_state, devStateInfo.state == DevConnectState.OFFLINE ? R.string.text_offline : R.string.text_online);
            }
            // Cameras with sub-type 0, doorbells and RF315M devices have no status indicator, so
            // both the text and the icon are hidden for them.
            if ((item.mMainType == DeviceMainType.CAMERA && item.mSubType == 0) || item.mMainType == DeviceMainType.DOORBELL || item.mMainType == DeviceMainType.RF315M) {
                helper.getView(R.id.online_state).setVisibility(View.GONE);
                helper.getView(R.id.state_icon).setVisibility(View.GONE);
            } else if (item.mMainType == DeviceMainType.RF315M) {
                helper.getView(R.id.online_state).setVisibility(View.GONE);
                helper.getView(R.id.state_icon).setVisibility(View.GONE);
            } else {
                // Visibility is set back explicitly because grid cells are reused and may have
                // been hidden while showing one of the types above.
                helper.getView(R.id.online_state).setVisibility(View.VISIBLE);
                helper.getView(R.id.state_icon).setVisibility(View.VISIBLE);
            }
        }

    }
}
