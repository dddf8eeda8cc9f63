/*
 * Shows the rooms of GlobalData.editHome in a two-column grid. Rooms can be reordered by
 * long-press drag, opened to view or add, or deleted in edit mode. getData reloads the list from
 * roomHandle into both GlobalData.rooms and the local roomList that the adapter renders. onItemMove
 * rearranges roomList while an item is dragged, and onSelectedChanged saves the new order through DeviceUtils once
 * actionState returns to 0. The toolbar's right button toggles editMode, and item clicks branch on
 * that flag. The local broadcasts "roomChange" and "roomListChange" trigger a reload, and this
 * screen sends "roomListChange" itself after saving order or deleting a room.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.RoomsManageAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import broadcast.LocalBroadcastHelper;
import app.ui.decor.GridSpacingDecoration;

public class RoomsManageActivity extends BaseActivity implements OnItemClickListener, OnItemMoveListener,
        com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener {
    private CommonToolbar toolbar;
    private RoomsManageAdapter adapter;
    private SwipeRecyclerView recyclerView;

    /**
     * Adapter positions from the latest onItemMove call, written only there. onSelectedChanged compares them to decide
     * whether a drag actually moved an item before saving the order.
     */
    private int fromPosition;
    private int toPosition;
    private int clickedPosition;

    /**
     * True while delete mode is on. Only the toolbar's right button toggles it, and it switches
     * item clicks from opening RoomInfoActivity to confirming a deletion.
     */
    private boolean editMode = false;
    private boolean detailOnClick = true;

    /**
     * getData and h change this list in place and then notify the adapter that was built with it.
     */
    private List<RoomInfo> roomList = new ArrayList<>();

    /**
     * Fetches the rooms of the edited home, stores them in GlobalData.rooms, then refills roomList
     * and redraws. It needs adapter to exist, which is why initView calls it last.
     */
    private void getData() {
        GlobalData.rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.editHome.mHomeId);
        roomList.clear();
        roomList.addAll(GlobalData.rooms);
        adapter.notifyDataSetChanged();
    }

    /**
     * When actionState is 0, the order is saved and announced only if the last onItemMove call moved an
     * item. Either way, detail clicks are re-enabled and the add item is shown again before a full
     * refresh.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == 0) {
            Log.e("RoomsManageActivity", "onSelectedChanged: 1");
            if (fromPosition != toPosition) {
                // 拖拽成功，进行重新排序
                Log.e("RoomsManageActivity", "onSelectedChanged: 2");
                DeviceUtils.saveRoomOrder(roomList);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("roomListChange"));
            }
            detailOnClick = true;
            adapter.setAddItemViewVisibility(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false, refusing the move, when the two holders have different view types. Otherwise
     * it shifts roomList one step at a time, so every item in between slides by one instead of
     * only the ends being exchanged. For example, moving from 0 to 3 over [A,B,C,D] swaps (0,1),
     * (1,2), (2,3) and gives [B,C,D,A], which matches notifyItemMoved(0,3).
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
            return false;
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Recorded so that onSelectedChanged saves only when these two differ.
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        if (fromPosition < toPosition) {
            // 分别把中间所有的item的位置重新交换
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(roomList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(roomList, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;// 返回true表示处理了并可以换位
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder targetHolder) {

    }

    /**
     * Builds the two-column grid with spacing and registers this activity for item clicks, item
     * state changes and moves. Dragging starts enabled because the screen opens outside edit mode.
     * Data is loaded last because getData needs the adapter.
     */
    @Override
    public void initView() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 40, true));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemStateChangedListener(this);
        recyclerView.setOnItemMoveListener(this);
        adapter = new RoomsManageAdapter(context, roomList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLongPressDragEnabled(true);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Only the home's admin, matched against the current username, may toggle edit
                // mode. Anyone else gets a toast and nothing changes.
                if (!GlobalData.editHome.getAdmin().equals(GlobalData.soLib.api.getCurUsername())) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                // Leaving edit mode restores the add item, the Edit label and dragging. Entering
                // it hides the add item, shows Finish and turns off long-press drag, so rooms
                // cannot be reordered while deleting.
                if (editMode) {
                    editMode = false;
                    adapter.setEdit(false);
                    adapter.setAddItemViewVisibility(true);
                    toolbar.setRightText(getResources().getString(R.string.text_edit));
                    recyclerView.setLongPressDragEnabled(true);
                    adapter.notifyDataSetChanged();
                } else {
                    editMode = true;
                    adapter.setEdit(true);
                    adapter.setAddItemViewVisibility(false);
                    recyclerView.setLongPressDragEnabled(false);
                    toolbar.setRightText(getResources().getString(R.string.text_finish));
                    adapter.notifyDataSetChanged();
                }

            }
        });
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_room_manage);
        // Both actions lead to the same reload in onMyReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("roomChange");
        filter.addAction("roomListChange");
        setBroadcastRegister(filter);
        initView();
    }

    /**
     * Non-admins are stopped before any navigation or deletion. Outside edit mode, a position
     * inside roomList opens that room, passed through GlobalData.editRoom. A position at or past
     * roomList.size() opens RoomInfoActivity with isAdd true, so with 3 rooms position 3 means
     * add. In edit mode, clicking a room asks for confirmation and then deletes it.
     */
    @Override
    public void onItemClick(View view, int position) {
        Log.e("RoomsManageActivity", "onItemClick: ");
        clickedPosition = position;
        if (!GlobalData.editHome.getAdmin().equals(GlobalData.soLib.api.getCurUsername())) {
            ToastUtils.show(context, R.string.text_no_authority);
            return;
        }
        if (!editMode) {
            if (detailOnClick) {
                Intent intent = new Intent(context, RoomInfoActivity.class);
                if (position < roomList.size()) {
                    GlobalData.editRoom = roomList.get(position);
                    intent.putExtra("isAdd", false);
                } else {
                    intent.putExtra("isAdd", true);
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, RoomInfoActivity.class);
                intent.putExtra("isAdd", false);
                startActivity(intent);
            }

        } else {
            // The bounds check uses GlobalData.rooms, which getData fills from the same fetch as
            // roomList. Clicks beyond the last room do nothing in edit mode.
            if (position < GlobalData.rooms.size()) {
                RoomInfo delRoom = roomList.get(position);
                final RoomInfo roomInfo = delRoom;
                DialogUtils.showTipDialog(context, getResources().getString(R.string.text_is_del) + delRoom.mName + "？", new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        // Deletes through roomHandle, reloads so both lists drop the room, then
                        // tells other screens the list changed.
                        GlobalData.soLib.roomHandle.roomSet(GlobalData.editHome.getHomeId(), ActionFullType.DELETE, roomInfo);
                        getData();
                        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("roomListChange"));
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);

            }

        }
    }


    /**
     * Either action simply refetches the room list for the edited home.
     */
    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "roomChange":
            case "roomListChange":
                getData();
                break;
        }
    }
}
