/*
 * Shows a grid of every device in the currently selected home and lets the user switch homes, pull
 * to refresh, tap a device for a quick-control dialog and drag devices to reorder them. Loading
 * runs as a chain: loadHomes picks the home, loadRooms picks the first room, and loadRoomDevices
 * fills the grid. The chosen home, room and tapped device are shared with the rest of the app
 * through GlobalData.currentHome, currentRoom and editHost. The home choice is stored under the
 * "HOTEL_CHOOSE_HOME_INDEX" preference, so it survives restarts. setupView must run before
 * loadHomes, because the loading methods write to the views and the adapter it creates.
 */
package com.sylarex.newthinker.hotel.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.activity.AddRoomControlBtnActivity;
import com.sylarex.newthinker.adapter.RoomDeviceAdapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.ItemTouchCallBack;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;

import app.fetch.QuickRemoteHelper;
import app.ui.decor.GridSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

public class HotelHomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced as a whole by loadRooms each time; only its first entry is used, as
     * GlobalData.currentRoom.
     */
    private List<RoomInfo> roomList = new ArrayList<>();
    /**
     * The same list instance is handed to RoomDeviceAdapter, so it is cleared and refilled in
     * place; assigning a new list here would leave the adapter showing stale data.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private RecyclerView deviceRecyclerView;
    private RoomDeviceAdapter deviceAdapter;
    private ItemTouchCallBack itemTouchCallBack;
    private String[] oemStrings;
    private TextView emptyText;
    private SwipeRefreshLayout refreshLayout;
    private Handler refreshHandler = new Handler();

    /**
     * Set on every drag step and compared with longPressPosition when the drag ends, to decide
     * whether the order changed.
     */
    private int targetPosition;
    private int longPressPosition;
    private ImageView homeImage;
    private TextView homeNameText;
    private ImageView addDeviceButton;


    /**
     * Position in homeList. The dialog's item listener updates it as the user taps, but it only
     * takes effect when confirm is pressed.
     */
    private int selectedHomeIndex = 0;
    private List<HomeInfo> homeList = new ArrayList<>();

    /**
     * 显示房子选择窗口
     */
    private void showHomeChooser() {
        // With no homes there is nothing to choose, so the dialog is not shown.
        if (homeList.size() == 0) {
            return;
        }
        // 房子列表
        String[] items = new String[homeList.size()];
        // Pre-selects the current home in the dialog; if no id matches, selectedHomeIndex keeps
        // its previous value.
        for (int i = 0; i < homeList.size(); i++) {
            items[i] = homeList.get(i).mName;
            if (homeList.get(i).mHomeId == GlobalData.currentHome.mHomeId) {
                selectedHomeIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.text_room);
        builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Persists the chosen index and then calls loadHomes, which reads the preference
                // back to set currentHome and reload rooms and devices for the new home.
                GlobalData.currentHome = homeList.get(selectedHomeIndex);
                homeNameText.setText(GlobalData.currentHome.mName);
                SharePrefUtil.setInt(activity, "HOTEL_CHOOSE_HOME_INDEX", selectedHomeIndex);
                loadHomes();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.text_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Picking an item only records the index; nothing is applied until the confirm button.
        builder.setSingleChoiceItems(items, selectedHomeIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedHomeIndex = which;
            }
        });
        builder.setIcon(2131233776);
        Dialog alert = builder.create();
        alert.setCancelable(true);
        alert.show();
    }


    /**
     * Loads every device of the current home through getDeviceListAll, not only those of
     * GlobalData.currentRoom.
     */
    private void loadRoomDevices() {
        deviceList.clear();
        deviceList.addAll(GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId));
        Log.e("HotelHomeFragment", "loadRoomDev: deviceInfos.size() = " + deviceList.size()
                + " ; GlobalData.currentHome = " + GlobalData.currentHome.mName);
        deviceAdapter.notifyDataSetChanged();
        // Receives the same list the adapter shows, after the adapter has been told the data
        // changed.
        DeviceUtils.findControlCenter(deviceList);

    }

    private void loadRooms() {
        roomList = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
        // When the home has no rooms, a placeholder room is inserted so that roomList.get(0) below
        // always has an element.
        if (roomList.size() == 0) {
            //没有房间，添加一个虚拟房间
            RoomInfo room = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
            roomList.add(0, room);
        }
        GlobalData.currentRoom = roomList.get(0);

        loadRoomDevices();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // The flag makes the status-bar setup for the title layout run only once, even if the view
        // is created again.
        if (!initialized) {
            initialized = true;
            LinearLayout titleLayout = (LinearLayout) v.findViewById(R.id.titleLayout);
            ImmersionBar.setTitleBar(activity, titleLayout);
        }
    }

    @Override
    protected void setupView(View v) {
        homeImage = (ImageView) v.findViewById(R.id.homeImgv);
        homeNameText = (TextView) v.findViewById(R.id.homeNameTv);
        addDeviceButton = (ImageView) v.findViewById(R.id.addDevBtn);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        deviceRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        emptyText = (TextView) v.findViewById(R.id.emptyTv);
        homeImage.setOnClickListener(this);
        addDeviceButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // 设置 Recyclerview 参数
        deviceRecyclerView.addItemDecoration(new GridSpacingDecoration(4, 10, true));
        deviceRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        deviceRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, deviceRecyclerView, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps whose position falls outside the current list, for example after a
                // refresh has shrunk it.
                if (position < deviceList.size() && position >= 0) {
                    DeviceInfo host = deviceList.get(position);
                    GlobalData.editHost = host;
                    if (GlobalData.editHost != null) {
                        QuickRemoteHelper.showQuickDialog(activity, host);
                    } else {
                        ToastUtils.show(activity, R.string.text_had_del_decive);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Remember where the drag started
                longPressPosition = position;
                super.onItemLongClick(view, position);
            }
        }));
        deviceAdapter = new RoomDeviceAdapter(activity, deviceList);
        deviceRecyclerView.setAdapter(deviceAdapter);
        itemTouchCallBack = new ItemTouchCallBack() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (actionState == 0 && longPressPosition != targetPosition) {
                    // 保存排序
                    DeviceUtils.saveDeviceOrder(deviceList);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Each move step shifts the item in deviceList and then notifies the adapter of
                // the same move, keeping the list and the displayed rows in step.
                targetPosition = target.getAdapterPosition();
                GatherUtil.moveItem(deviceList, viewHolder.getAdapterPosition(), targetPosition);
                deviceAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        };
        new ItemTouchHelper(itemTouchCallBack).attachToRecyclerView(deviceRecyclerView);
        // Dragging is switched on only after the helper is attached to the RecyclerView.
        itemTouchCallBack.setDragEnabled(true);
    }

    @Override
    public void initData() {
        oemStrings = OemUtils.getRoomNames();

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_hotel_home_layout, null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addDevBtn:
                Intent intent = new Intent(activity, AddRoomControlBtnActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.homeImgv:
                showHomeChooser();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // The reload is synchronous; the spinner is hidden after a fixed 3000 ms, whether or not
        // the data changed.
        loadRoomDevices();
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    /**
     * Entry point of the loading chain; it rereads the home list each time it runs.
     */
    public void loadHomes() {
        homeList = GlobalData.soLib.homeHandle.getHomeList();
        // With no homes, the empty text is shown and the method returns, leaving currentHome, the
        // rooms and the grid untouched.
        if (homeList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // A stored index past the end falls back to 0; for example, a stored 3 with 2 homes
        // becomes 0. The result is written back, so the out-of-range value is replaced.
        int index = SharePrefUtil.getInt(activity, "HOTEL_CHOOSE_HOME_INDEX", 0);
        if (index >= GlobalData.homeInfoList.size()) {
            index = 0;
            GlobalData.currentHome = GlobalData.homeInfoList.get(index);
        } else {
            GlobalData.currentHome = GlobalData.homeInfoList.get(index);
        }
        SharePrefUtil.setInt(activity, "HOTEL_CHOOSE_HOME_INDEX", index);
        homeNameText.setText(GlobalData.currentHome.mName);
        selectedHomeIndex = index;

        // The add-device button is shown only when the current user is the home's admin.
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            //是我的家
            addDeviceButton.setVisibility(View.VISIBLE);
        } else {
            //不是我的家
            addDeviceButton.setVisibility(View.GONE);
        }
        // Runs last, because loadRooms and loadRoomDevices read the currentHome that was just set.
        loadRooms();
    }
}
