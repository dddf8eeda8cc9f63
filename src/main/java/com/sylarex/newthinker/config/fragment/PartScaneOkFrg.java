/*
 * This is the last step of adding an accessory: the user names it and may bind it to a home
 * member, then the server is asked to attach it to the current home. initData requests the member
 * list, and setUserVisibleHint reads it from homeHandle whenever the page is shown. rightClick
 * starts a 5-second TimeoutNotifier and a loading HUD before the server request, and onAddSuccess
 * or cancelAdding must cancel both. On success, the device is inserted into the room list, an
 * addPartOk broadcast is sent, the selected member is bound, and the host activity finishes.
 */
package com.sylarex.newthinker.config.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class PartScaneOkFrg extends BaseFragment implements CommonToolbar.RightListener {

    private String partName;
    /**
     * Created on the first confirm together with configTimeoutTask, so cancelAdding and
     * onAddSuccess expect rightClick to have run first.
     */
    private Handler timeoutHandler;
    private TimeoutNotifier configTimeoutTask;
    private BleConfigAty configAty;
    private CommonToolbar toolbar;
    private EditText partNameEdit;
    private RecyclerView memberList;
    private List members;
    private CommonAdapter memberAdapter;
    /**
     * An index into members, or -1 for no member. As an int field it starts at 0, so the first
     * listed member is preselected.
     */
    private int selectedIndex;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            return;
        }
        //查询配件所属成员
        List homeMembers = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
        members = new ArrayList();
        for (Object object : homeMembers) {
            MemberInfo memberInfo = (MemberInfo) object;
            // Only members with no accessory yet are offered. If none are left, the member tip is
            // hidden and no adapter is set.
            if (TextUtils.isEmpty(memberInfo.mAccessory)) {
                members.add(memberInfo);
            }
        }
        if (members.size() == 0) {
            rootView.findViewById(R.id.choose_member_tip).setVisibility(View.GONE);
            return;
        }
        memberAdapter = new CommonAdapter<MemberInfo>(configAty, R.layout.room_device_choose_item, members) {
            @Override
            public void convert(ViewHolder holder, MemberInfo memberInfo, int position) {
                holder.setText(R.id.devName, memberInfo.mAccount);
                if (selectedIndex == position) {
                    holder.getView(R.id.img_remote_chose).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.img_remote_chose).setVisibility(View.GONE);
                }
            }
        };
        memberList.setAdapter(memberAdapter);
    }

    @Override
    protected void setupView(View rootView) {
        toolbar = (CommonToolbar) rootView.findViewById(com.wx.wheelview.R.id.title);
        partNameEdit = (EditText) rootView.findViewById(R.id.text_part_name);
        memberList = (RecyclerView) rootView.findViewById(R.id.member_list);
        memberList.setLayoutManager(new LinearLayoutManager(configAty));
        memberList.addOnItemTouchListener(new RecyclerItemTouchListener(configAty, memberList,
                new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping another row selects it, and tapping the selected row clears it. With
                // selectedIndex at 2, tapping row 2 gives -1 and tapping row 0 gives 0.
                if (position != selectedIndex) {
                    selectedIndex = position;
                } else {
                    selectedIndex = -1;
                }
                memberAdapter.notifyDataSetChanged();
            }
        }));
        toolbar.setRightClick(this);
    }

    @Override
    public void initData() {
        // Sends the member request up front; setUserVisibleHint reads the list each time the page
        // becomes visible.
        GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.currentHome.mHomeId);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        configAty = (BleConfigAty) activity;
        return inflater.inflate(R.layout.part_scan_ok_layout, null);
    }

    public void onAddSuccess() {
        // The pending timeout is removed before the HUD closes, so the timeout notifier cannot
        // fire after success.
        timeoutHandler.removeCallbacks(configTimeoutTask);
        SimpleHUD.dismiss();
        //添加成功后将设备添加到列表中并去主界面
        DeviceBaseInfo deviceInfo = new DeviceBaseInfo(0, partName, DeviceMainType.SYLAREX,
                configAty.partMd5, SylarexType.ACCESSORY.ordinal(), 0, "", "", "",
                1, 1);

        GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, deviceInfo);
        sendLocalBroadcast(new Intent("addPartOk"));
        // 配件绑定到具体的成员
        if (members.size() > 0 && selectedIndex != -1) {
            MemberInfo info = (MemberInfo) members.get(selectedIndex);
            info.mAccessory = configAty.partMd5;
            Log.e("PartScaneOkFrg", " name:" + info.mAccount + " md5:" + configAty.partMd5);
            GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.currentHome.mHomeId, "modify", info);
        }

        configAty.finish();
    }

    public void cancelAdding() {
        timeoutHandler.removeCallbacks(configTimeoutTask);
        SimpleHUD.dismiss();
    }

    @Override
    public void rightClick() {
        //去除空格
        partName = partNameEdit.getText().toString().trim();
        // A name that is empty after trimming stops here, so no timeout, HUD or request starts.
        if (TextUtils.isEmpty(partName)) {
            return;
        }
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
            configTimeoutTask = new TimeoutNotifier(activity);
        }
        // Each confirm posts a fresh 5000 ms timeout on the same handler.
        timeoutHandler.postDelayed(configTimeoutTask, 5000);
        SimpleHUD.showLoadingMessage(configAty, getResources().getString(R.string.text_adding), true);
        GlobalData.soLib.deviceHandle.toServerPhoneSetDeviceHome(GlobalData.currentHome.mHomeId, configAty.partMd5);
    }
}
