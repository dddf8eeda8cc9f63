/*
 * Lists the custom keys stored for the edited host in a three-column grid and turns a tapped key
 * into a quick-key record. setupView fetches the key list once and shares it with the adapter. It
 * also attaches a touch listener whose item callback inserts a DeviceQuickInfo carrying the tapped
 * key's mKeyId for remoteIndex, then finishes the activity.
 */
package com.sylarex.newthinker.addquickbtn.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CustomKeyAadapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.gl.ActionFullType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyInfo;
import com.queeclink.home.R;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:添加自定义按键frg
 */
@SuppressLint("ValidFragment")
public class AddCustomQuickFrg extends BaseFragment {

    private RecyclerView buttonList;
    private CustomKeyAadapter adapter;
    /**
     * This raw list of KeyInfo is the same instance that backs the adapter, so a grid position
     * indexes it directly.
     */
    private List keyList;
    //遥控器编号
    private int remoteIndex;

    @SuppressLint("ValidFragment")
    public AddCustomQuickFrg(int remoteIndex) {
        this.remoteIndex = remoteIndex;
    }

    public AddCustomQuickFrg() {

    }


    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.custom_remote_btn_layout, null);
    }

    @Override
    protected void setupView(View view) {
        buttonList = (RecyclerView) view.findViewById(R.id.btn_list);
        //查询自定义按键列表
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // The cast requires the returned list to be an ArrayList at run time; any other List type
        // throws ClassCastException here.
        adapter = new CustomKeyAadapter(activity, R.layout.remote_key_item, (ArrayList) keyList, false);
        buttonList.addItemDecoration(new GridSpacingDecoration(3, 30, true));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        buttonList.setLayoutManager(gridLayoutManager);
        buttonList.setAdapter(adapter);
        buttonList.addOnItemTouchListener(new RecyclerItemTouchListener(activity, buttonList, new OnItemClickListenerImp() {
            // Both remoteIndex and mKeyId are narrowed to bytes, so ids above 127 wrap to negative
            // values (130 becomes -126). The activity finishes after the first tapped key.
            @Override
            public void onItemClick(View view, int position) {
                //按键点击的回调
                //发送快捷键命令
                DeviceQuickInfo quickInfo = new DeviceQuickInfo(0,
                        (byte) AddCustomQuickFrg.this.remoteIndex,
                        (byte) ((KeyInfo) keyList.get(position)).mKeyId);
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, quickInfo);
                activity.finish();
            }
        }));
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }
}
