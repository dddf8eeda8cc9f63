/*
 * Shows the current home's devices of main type SYLAREX, MT or BGM, with whether each is linked
 * to the control center and, if so, its IP address. initView loads and filters the device list and
 * binds it to ConnectDevAdapter. If GlobalData.controlCenter is set, initView also asks for the
 * center's link table. When the "fromDeviceCenterLinkGetOk" broadcast arrives, every row is
 * rebound, and convert looks the device up in GlobalData.linkInfos through matchLinkInfo. That
 * shared list is read only at bind time and is set to null when the activity finishes.
 */
package com.sylarex.newthinker.devinfo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CenterLinkInfo;
import com.gl.CompanyType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.GlDevStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ThinkerConnectDevs extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView devListView;
    private ConnectDevAdapter adapter;
    private List devices;

    /**
     * Finds the link entry for a device, or returns null if GlobalData.linkInfos is null or
     * nothing matches. MT and BGM devices match on camera UID (mCamUID against mUID). SYLAREX
     * devices match on mMd5. Any other main type never matches, so it is shown as not connected.
     * For example, an MT device whose mCamUID equals the mUID of some entry returns that first
     * matching entry.
     */
    private CenterLinkInfo matchLinkInfo(DeviceInfo deviceInfo) {
        if (GlobalData.linkInfos == null) {
            return null;
        }
        for (CenterLinkInfo info : GlobalData.linkInfos) {
            switch (deviceInfo.mMainType) {
                case MT:
                case BGM:
                    if (deviceInfo.mCamUID.equals(info.mUID)) {
                        return info;
                    }
                    break;
                case SYLAREX:
                    if (deviceInfo.mMd5.equals(info.mMd5)) {
                        return info;
                    }
                    break;
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Builds a new list on each call, so the adapter must be created afterwards to hold the new
     * reference. Only SYLAREX, MT and BGM devices are kept, which also means the adapter's cast
     * to DeviceInfo always holds.
     */
    private void loadDevices() {
        devices = new ArrayList();
        List<DeviceInfo> deviceInfos = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : deviceInfos) {
            switch (info.mMainType) {
                case SYLAREX:
                    devices.add(info);
                    break;
                case MT:
                case BGM:
                    devices.add(info);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void finish() {
        // Clears the shared link table so the next visit cannot show stale IPs before a fresh
        // reply arrives.
        GlobalData.linkInfos = null;
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        devListView = findViewById(R.id.updata_list);
        // The shared layout contains a swipe container, but pull-to-refresh is turned off because
        // the list is refreshed only by the broadcast.
        SwipeRefreshLayout refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setEnabled(false);

        toolbar.setMainTitle(R.string.text_current_connect_dev);

        // Must run before the adapter is built, since the adapter is given the devices reference.
        loadDevices();
        devListView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ConnectDevAdapter(context, devices);
        devListView.setAdapter(adapter);

        // Without a control center no request is sent, and rows depend on whatever
        // GlobalData.linkInfos already holds; when it is null they show as not connected.
        if (GlobalData.controlCenter != null) {
            GlobalData.soLib.centerHandle.toDeviceCenterLinkGet(GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_updata_history_lay);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fromDeviceCenterLinkGetOk");
        // The broadcast filter is set before initView sends the link request.
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "fromDeviceCenterLinkGetOk":
                // Only rebinds rows; the device list is not reloaded. Each row re-runs
                // matchLinkInfo against the updated GlobalData.linkInfos.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Row binder for the filtered device list, using layout item_link_dev_list.
     */
    private class ConnectDevAdapter extends CommonAdapter {

        public ConnectDevAdapter(Context context, List datas) {
            super(context, R.layout.item_link_dev_list, datas);
        }

        /**
         * Bridges CommonAdapter's untyped callback to the typed overload below.
         */
        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            DeviceInfo info = (DeviceInfo) item;
            convert(holder, info, position);
        }

        public void convert(ViewHolder holder, DeviceInfo item, int position) {
            holder.setText(R.id.text_name, item.mName);
            // The control center's own row is found by matching mMd5 and is shown from its device
            // state rather than from the link table. When offline, its label gets a space and the
            // not-connected text appended and is drawn in gray; otherwise the label is shown alone
            // in black.
            if (GlobalData.controlCenter != null && GlobalData.controlCenter.mMd5.equals(item.mMd5)) {
                GlDevStateInfo stateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, item.mDeviceId);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(getString(R.string.text_center_devinfo));
                if (stateInfo.mState == DevConnectState.OFFLINE) {
                    holder.setText(R.id.text_ip_state, stringBuilder.append(" ").append(getString(R.string.text_dev_not_connect_center)).toString());
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.gray));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.gray));
                } else {
                    holder.setText(R.id.text_ip_state, getString(R.string.text_center_devinfo));
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.black_text));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.black_text));
                }
            } else {
                // Every other device is gray with the not-connected text when it has no link
                // entry, and black with its link's mIp when one is found.
                CenterLinkInfo info = matchLinkInfo(item);
                if (info == null) {
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.gray));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.gray));
                    holder.setText(R.id.text_ip_state, R.string.text_dev_not_connect_center);
                } else {
                    holder.setTextColor(R.id.text_name, getResources().getColor(R.color.black_text));
                    holder.setTextColor(R.id.text_ip_state, getResources().getColor(R.color.black_text));
                    holder.setText(R.id.text_ip_state, info.mIp);
                    holder.setText(R.id.text_ip_state, info.mIp);
                }
            }

            // The divider is hidden only on the last row. With 3 items, positions 0 and 1 show it
            // and position 2 hides it.
            if (position < getItemCount() - 1) {
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.line).setVisibility(View.GONE);
            }

            // Chooses the icon by main type, and for SYLAREX by the subtype mapped through
            // DeviceUtils.getSylarexType. Types with no case leave the icon background untouched.
            switch (item.mMainType) {
                case DOORBELL:
                    holder.setBackgroundRes(R.id.dev_icon, 2131232316);
                    break;
                case MT:
                    holder.setBackgroundRes(R.id.dev_icon, 2131232247);
                    break;
                case BGM:
                    holder.setBackgroundRes(R.id.dev_icon, 2131232232);
                    break;
                case SYLAREX:

                    switch (DeviceUtils.getSylarexType(item.mSubType)) {
                        case RGBW_BULB:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232191);
                            break;
                        case RGBW_LIGHT_STRIP:
                            holder.setBackgroundRes(R.id.dev_icon, R.drawable.light_strip_online);
                            break;
                        case THINKER:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232014);
                            break;
                        case THINKER_PRO:
                            holder.setBackgroundRes(R.id.dev_icon, R.drawable.thinker_pro_nc_online);
                            break;
                        case PLUG:
                        case PLUG_POWER:
                        case PLUG_FOUR:
                            holder.setBackgroundRes(R.id.dev_icon, 2131231912);
                            break;
                        case THINKER_485:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232301);
                            break;
                        case THINKER_MINI:
                            holder.setBackgroundRes(R.id.dev_icon, R.drawable.homepage_thinkermini_normal);
                            break;
                        case SMART_PI:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232337);
                            break;
                        case LOCATION_HOST:
                            holder.setBackgroundRes(R.id.dev_icon, R.drawable.location_base_online);
                            break;
                        case GAS_GUARD:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232005);
                            break;
                        case PM25:
                            holder.setBackgroundRes(R.id.dev_icon, R.drawable.homepage_pm25jianceyi_normal);
                            break;
                        case COGAS:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232005);
                            break;
                        case AC_MANAGE:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232154);
                            break;
                        case FEEDBACK_SWITCH_1:
                            // The feedback-switch icons depend on the build's company type, and
                            // SYLAREX_STORE_VERSION gets its own drawable set.
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                holder.setBackgroundRes(R.id.dev_icon, R.drawable.icon_fb_a_switch_normal);
                            } else {
                                holder.setBackgroundRes(R.id.dev_icon, 2131232032);
                            }
                            break;
                        case FEEDBACK_SWITCH_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                holder.setBackgroundRes(R.id.dev_icon, R.drawable.icon_fb_ab_switch_normal);
                            } else {
                                holder.setBackgroundRes(R.id.dev_icon, 2131232036);
                            }
                            break;
                        case FEEDBACK_SWITCH_3:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                holder.setBackgroundRes(R.id.dev_icon, R.drawable.icon_fb_abc_switch_normal);
                            } else {
                                holder.setBackgroundRes(R.id.dev_icon, 2131232044);
                            }
                            break;
                        case FEEDBACK_SWITCH_4:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                holder.setBackgroundRes(R.id.dev_icon, 2131231968);
                            } else {
                                holder.setBackgroundRes(R.id.dev_icon, 2131232046);
                            }
                            break;
                        case THINKER_MINI_86:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232311);
                            break;
                        case WIFI_CURTAIN:
                            holder.setBackgroundRes(R.id.dev_icon, 2131232022);
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
