/*
 * Shows the devices linked to arming success in a read-only list with an add row and a tip text as
 * footers. Each GlobalData.securityDevInfoList entry is paired with the matching device of the
 * current home. loadDevices rebuilds the shared devices list in place and refreshes the wrapper.
 * The add row checks admin rights and that a security mode is chosen before it opens
 * SecurityDeviceChooseActivity. That activity is started without a result, so closing it triggers
 * no reload from this fragment.
 */
package com.sylarex.newthinker.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.activity.SecurityDeviceChooseActivity;
import com.sylarex.newthinker.adapter.SecuritySlaveListAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.SecurityDevice;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.SecurityDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 布防成功关联设备fragment
 */

public class SecuritySlaveFragment extends BaseFragment {

    @Override
    protected void setupView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        // Both callbacks are empty and checkboxes are turned off, so tapping a row does nothing
        // here.
        adapter = new SecuritySlaveListAdapter(activity, new SecuritySlaveListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemCheckedChange(int position, boolean isChecked) {

            }
        }, devices);
        adapter.setCheckable(false);
        // The RecyclerView is bound to this wrapper, so the devices list and both footers are
        // shown through it, and refreshes must notify it.
        headerFooterWrapper = new HeaderAndFooterWrapper<RecyclerView.Adapter>(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(headerFooterWrapper);
        // Inflated against recyclerView but not attached (false). onClick only reacts if this
        // view's id is R.id.ll_footer_add.
        View footer = LayoutInflater.from(activity).inflate(R.layout.add_secutiry_devices_footer_layout, recyclerView, false);
        headerFooterWrapper.addFootView(footer);
        //提示信息
        TextView textTip = new TextView(activity);
        textTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textTip.setPadding(10, 10, 10, 10);
        textTip.setText(R.string.text_security_tip2);
        headerFooterWrapper.addFootView(textTip);
        footer.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private RecyclerView recyclerView;
    private SecuritySlaveListAdapter adapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private List<SecurityDevice> devices = new ArrayList<>();

    /**
     * 加载设备列表
     */
    public void loadDevices() {
        // Clearing first keeps repeated calls from duplicating rows.
        devices.clear();
        //整合出报警设备列表
        List<DeviceInfo> allDevList = DeviceUtils.getSecurityDeviceList(GlobalData.currentHome.mHomeId);
        // An entry matches a device only when both mMd5 and mSubId agree. Entries with no matching
        // home device are dropped, and rows keep the order of securityDevInfoList. Example: entry
        // (md5 X, sub 2) checked against home devices (X,1),(X,2) skips (X,1) and pairs with
        // (X,2).
        for (SecurityDevInfo dev : GlobalData.securityDevInfoList) {
            for (DeviceInfo info : allDevList) {
                if (dev.mMd5.equals(info.mMd5) && dev.mSubId == info.mSubId) {
                    SecurityDevice device = new SecurityDevice();
                    device.deviceInfo = info;
                    device.securityDevInfo = dev;
                    devices.add(device);
                    // Stops at the first match, so each security entry gives at most one row.
                    break;
                }
            }
        }
        headerFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_footer_add:
                // The same gate as the action tab: only the home admin may continue, and a mode
                // must be set in GlobalData.editSecurityModeType.
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    ToastUtils.show(activity, R.string.text_no_authority);
                    return;
                }
                if (GlobalData.editSecurityModeType == null) {
                    DialogUtils.showWarningOrTipDialog(activity, R.string.text_nono_securitymode_choosed, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                Intent intent = new Intent(activity, SecurityDeviceChooseActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Shares fragment_slave_action_layout with the action tab; both look up a list_view
        // RecyclerView in it.
        return inflater.inflate(R.layout.fragment_slave_action_layout, null);
    }
}
