/*
 * Shows a custom remote's keys in a three-column grid, loading them from GlobalData.soLib.rcHandle for
 * the current home and the host being edited. Tapping a key sends its control command, and tapping
 * the position one past the last key opens the add-key screen. In edit mode a tap opens that key
 * for editing, and long-press drag reorders keyList in place. The long-press records fromPosition,
 * onItemMove records toPosition, and the drag-end listener sets orderChanged when they differ.
 * saveKeyOrder writes the order when edit mode is left, and the back button asks before discarding
 * a pending order.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CustomKeyAadapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotebtnkey.AddCustomKeyAty;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.ShortcutAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionFullType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyInfo;
import com.gl.OrderInfo;
import com.queeclink.home.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;

@SuppressLint({"ValidFragment"})
public class CustomRemoteFrg extends BaseFragment implements OnItemMoveListener {
    private SwipeRecyclerView recyclerView;
    private CustomKeyAadapter keyAdapter;
    private List<KeyInfo> keyList;
    private List<String> menuItems;
    private boolean isAdmin;
    private boolean editMode;
    // fromPosition is written only by the long-press handler, since onItemMove declares its own
    // local of that name, and toPosition is reset by the long-press handler and then written by
    // onItemMove; the two are compared when a drag ends.
    private int fromPosition, toPosition;
    // True from the end of a drag that moved a key until saveKeyOrder runs; it decides whether
    // back needs confirmation and whether leaving edit mode saves.
    private boolean orderChanged;

    private CommonToolbar toolbar;
    private BaseActivity hostActivity;

    // setupView calls toolbar and hostActivity directly, so the fragment has to be built with this
    // constructor before its view is set up.
    public CustomRemoteFrg(BaseActivity activity, CommonToolbar toolbar) {
        this.toolbar = toolbar;
        this.hostActivity = activity;
    }

    public CustomRemoteFrg() {
    }

    // Each key's order value is its current list index, so keys [A, B, C] are sent as orders 0, 1,
    // 2 in one call, and the pending flag is then cleared.
    private void saveKeyOrder() {
        ArrayList<OrderInfo> orderInfos = new ArrayList<>();
        for (int i = 0; i < keyList.size(); i++) {
            // 更新一个递增的Order值给所有的面板按键
            int keyOrder = i;
            orderInfos.add(new OrderInfo(keyList.get(i).mKeyId, keyOrder));
        }
        GlobalData.soLib.rcHandle.roomDeviceKeyOrder(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, orderInfos);
        orderChanged = false;
    }

    // Reloads the whole key list and hands it to the adapter before the optional quick-key step,
    // so the last entry is the key just added.
    public void refreshKeys(Bundle extra) {
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        keyAdapter.setDatas((ArrayList<KeyInfo>) keyList);
        keyAdapter.notifyDataSetChanged();
        //新建按键的actionType为0且按键不超过4个时，把最后一个按键加入快捷按键
        if (extra != null && extra.getInt("actionType") == 0) {
            if (keyList.size() > 0 && keyList.size() <= 4) {
                List<DeviceQuickInfo> deviceQuickInfos = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // The new quick entry goes at index equal to the current quick-list size, so with
                // 2 quick entries and 3 keys it is (0, 2, id of the third key); index and key id
                // are narrowed to byte.
                DeviceQuickInfo deviceQuickInfo = new DeviceQuickInfo(0, (byte) deviceQuickInfos.size(), (byte) keyList.get(keyList.size() - 1).mKeyId);
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId, ActionFullType.INSERT, deviceQuickInfo);
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.custom_remote_btn_layout, null);
    }

    @Override
    public void initData() {

    }


    @Override
    protected void setupView(View view) {
        recyclerView = view.findViewById(R.id.btn_list);
        toolbar.setMainTitle(GlobalData.editHost.mName);

        // The key request is issued and the current list is then read at once, without waiting in
        // this method for any reply.
        GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // Admins get the edit/link/settings menu from the right button, others go straight to the
        // properties screen.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        keyAdapter = new CustomKeyAadapter(activity, R.layout.remote_key_item, keyList, isAdmin);

        // Span count 3 here matches the GridLayoutManager span below, with 30 spacing on the edges
        // included.
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 30, true));
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Drag moves are routed to onItemMove, which reorders keyList.
        recyclerView.setOnItemMoveListener(this);

        recyclerView.setAdapter(keyAdapter);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (orderChanged) {
                    // 编辑面板按键顺序后未保存就返回

                    showExitConfirm();
                } else {
                    hostActivity.finish();
                }
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (isAdmin) {
                    // Leaving edit mode restores the icon, turns drag off and saves the order only
                    // when a drag actually changed it.
                    if (editMode) {
                        editMode = false;
                        toolbar.setRightImgVisible(true);
                        toolbar.setRightTextVisible(false);
                        keyAdapter.setEdit(editMode);
                        recyclerView.setLongPressDragEnabled(false);
                        if (orderChanged) {
                            // 编辑面板按键顺序后返回
                            saveKeyOrder();
                        }
                    } else {
                        // Built once and reused; the add order must match the switch cases below
                        // (0 edit, 1 link key, 2 settings).
                        if (menuItems == null) {
                            menuItems = new ArrayList<>();
                            menuItems.add(getResources().getString(R.string.text_edit));
                            menuItems.add(getResources().getString(R.string.text_link_key));
                            menuItems.add(getResources().getString(R.string.text_setting));
                        }
                        DialogUtils.showItemListDialog(activity, menuItems, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View dialog, int position) {
                                switch (position) {
                                    case 0: {
                                        // Entering edit mode swaps the icon for text and enables
                                        // long-press drag, so taps now open keys for editing.
                                        editMode = true;
                                        toolbar.setRightImgVisible(false);
                                        toolbar.setRightTextVisible(true);
                                        keyAdapter.setEdit(editMode);
                                        recyclerView.setLongPressDragEnabled(true);
                                        break;
                                    }
                                    case 1: {
                                        startActivity(new Intent(activity, ShortcutAty.class));
                                        break;
                                    }
                                    case 2: {
                                        startActivity(new Intent(activity, RCPropertiesAty.class));
                                        break;
                                    }
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(activity, RCPropertiesAty.class));
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(activity, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (editMode) {
                            // 可编辑模式时点击面板按键进入编辑面板按键功能
                            GlobalData.editKeyInfo = keyList.get(position);
                            Intent intent = new Intent(activity, AddCustomKeyAty.class);
                            intent.putExtra("isEdit", true);
                            startActivityForResult(intent, 1);
                        } else {
                            // Position equal to keyList.size() is the slot after the last key,
                            // which opens the add-key screen instead of sending a command.
                            if (position == keyList.size()) {
                                // 点击了最后一个加号跳转到新建按键页面
                                startActivityForResult(new Intent(activity, AddCustomKeyAty.class), 1);
                                // The action and its boolean extra share the same name, and the
                                // extra is always true.
                                Intent learningBroadcast = new Intent("isNumKeyOrCustomLearning");
                                learningBroadcast.putExtra("isNumKeyOrCustomLearning", true);
                                sendLocalBroadcast(learningBroadcast);
                            } else {
                                // 发送面板按键控制命令
                                GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId,
                                        GlobalData.editHost.mDeviceId,
                                        (byte) keyList.get(position).mKeyId);
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        super.onItemLongClick(view, position);
                        // The drag start position is taken from the long-press, before any
                        // onItemMove call.
                        fromPosition = position;
                        toPosition = position;
                    }
                }
        ));
        recyclerView.setOnItemStateChangedListener(new OnItemStateChangedListener() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
                // State 0 is the idle state reached when the finger lifts; dragging a key away and
                // back to its start leaves from equal to to, so no save is marked.
                if (actionState == 0) { // 松开手指后，拖拽结束
                    // 拖拽改变了面板按键顺序
                    if (fromPosition != toPosition) {
                        orderChanged = true;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_rl_right: {
                // Request code 8 is not handled in onActivityResult, so this result is ignored.
                startActivityForResult(new Intent(activity, RCPropertiesAty.class), 8);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
        // 得到item原来的position
        int fromPosition = fromHolder.getAdapterPosition();
        // 得到目标item的position
        toPosition = toHolder.getAdapterPosition();
        // Moving from 1 to 3 swaps (1,2) then (2,3), so [A, B, C, D] becomes [A, C, D, B] and the
        // dragged item ends at 3; backward moves swap down the same way.
        if (fromPosition < toPosition) {
            // 是正序排列的，初始条目向后移动
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(keyList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(keyList, i, i - 1);
            }
        }
        // 通知Adapter刷新移动后的位置
        keyAdapter.notifyItemMoved(fromPosition, toPosition);
        // Returning true accepts every move, so any key can be dropped at any position.
        return true;
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {

    }

    //数据回调
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //新建按钮返回
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    refreshKeys(data.getExtras());
                }
                break;
            default:
                break;
        }
    }

    private void showExitConfirm() {
        // Confirming leaves without saving the new order; cancel has no listener and only closes
        // the dialog, keeping the fragment in edit mode.
        DialogUtils.showTipDialog(activity, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        hostActivity.finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
