/*
 * Shows the rooms of GlobalData.editHome in a two-column grid, with a footer cell for adding a
 * room. initView loads GlobalData.rooms from roomHandle, and onMyReceive reloads it when a
 * roomChange or roomListChange broadcast arrives. Outside edit mode, a tap opens RoomInfoActivity
 * to edit a room or, on the footer, to add one. In edit mode, a tap asks whether to delete the
 * room. A long press or the toolbar button switches edit mode, and all of these actions require
 * the current user to be the home's admin.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.RoomManagerAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class RoomManagerActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView roomList;
    private RoomManagerAdapter adapter;
    private boolean editMode;
    private HeaderAndFooterWrapper wrapper;

    @Override
    public void finish() {
        // GlobalData.rooms is shared, so emptying it here means later readers see no rooms until
        // something loads the list again.
        super.finish();
        GlobalData.rooms.clear();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        roomList = (RecyclerView) findViewById(R.id.room_list);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        // The list is kept in GlobalData so that RoomInfoActivity can use its size as a new room's
        // order.
        GlobalData.rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId);
        toolbar.setRightText(getResources().getString(R.string.text_edit));
        adapter = new RoomManagerAdapter(context, GlobalData.rooms);
        wrapper = new HeaderAndFooterWrapper(adapter);
        roomList.setHasFixedSize(true);
        // The decoration uses 2 columns to match the GridLayoutManager below.
        roomList.addItemDecoration(new GridSpacingDecoration(2, 40, true));
        roomList.setLayoutManager(new GridLayoutManager(context, 2));
        roomList.setAdapter(wrapper);
        // The footer is inflated without being attached and is added through the wrapper, so it
        // sits at position rooms.size(), after the last room.
        View footView = LayoutInflater.from(context).inflate(R.layout.room_manager_footer, roomList, false);
        wrapper.addFootView(footView);
        roomList.addOnItemTouchListener(new RecyclerItemTouchListener(context, roomList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (!editMode) {
                    // Only the user whose name equals the home's admin may open room details.
                    if (!GlobalData.editHome.getAdmin().equals(GlobalData.soLib.api.getCurUsername())) {
                        ToastUtils.show(context, R.string.text_no_authority);
                    } else {
                        Intent intent = new Intent(context, RoomInfoActivity.class);
                        // A position equal to the room count is the footer. For example, with 4
                        // rooms, position 4 opens RoomInfoActivity in add mode.
                        if (position < GlobalData.rooms.size()) {
                            GlobalData.editRoom = GlobalData.rooms.get(position);
                            intent.putExtra("isAdd", false);
                        } else {
                            intent.putExtra("isAdd", true);
                        }
                        startActivity(intent);
                    }
                } else {
                    // Tapping the footer does nothing in edit mode.
                    if (position < GlobalData.rooms.size()) {
                        final RoomInfo roomInfo = GlobalData.rooms.get(position);
                        DialogUtils.showTipDialog(context,
                                getResources().getString(R.string.text_is_del)
                                        + roomInfo.mName + "？",
                                new OnDialogBtnClickListenerImp() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        super.onClick(dialog, which);
                                        GlobalData.soLib.roomHandle.roomSet(GlobalData.editHome.getHomeId(),
                                                ActionFullType.DELETE, roomInfo);

                                        // The list is read back from roomHandle after the delete
                                        // instead of being trimmed locally. The roomListChange
                                        // broadcast then makes onMyReceive reload it once more.
                                        GlobalData.rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId);
                                        adapter.refreshData(GlobalData.rooms);
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("roomListChange"));
                                    }
                                }, null, true, R.string.text_confirm, R.string.text_cancel);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!GlobalData.editHome.getAdmin().equals(GlobalData.soLib.api.getCurUsername())) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    if (!editMode) {
                        // A long press on the footer does not enter edit mode, and a long press
                        // never leaves it; only the toolbar button turns edit mode off.
                        if (position < GlobalData.rooms.size()) {
                            editMode = true;
                            adapter.setEdit(editMode);
                            wrapper.notifyDataSetChanged();
                            toolbar.setRightText(getResources().getString(R.string.text_finish));
                        }
                    }
                }
            }
        }));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (!GlobalData.editHome.getAdmin().equals(GlobalData.soLib.api.getCurUsername())) {
                    ToastUtils.show(context, R.string.text_no_authority);
                } else {
                    if (editMode) {
                        editMode = false;
                        adapter.setEdit(editMode);
                        toolbar.setRightText(getResources().getString(R.string.text_edit));
                    } else {
                        editMode = true;
                        adapter.setEdit(editMode);
                        toolbar.setRightText(getResources().getString(R.string.text_finish));
                    }
                    // The wrapper is the adapter the RecyclerView observes, so it is the one
                    // notified after either change.
                    wrapper.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.room_manager_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("roomChange");
        filter.addAction("roomListChange");
        // Both actions are registered before initView, and matching broadcasts reach onMyReceive.
        setBroadcastRegister(filter);
        initView();
    }

    @SuppressWarnings({"unchecked", "SwitchIntDef"})
    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "roomChange":
            case "roomListChange":
                // Both actions trigger the same full reload. The adapter gets the new list and the
                // wrapper redraws, which also keeps the footer after the last room.
                GlobalData.rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId);
                adapter.setDatas(GlobalData.rooms);
                wrapper.notifyDataSetChanged();
                break;
        }
    }
}
