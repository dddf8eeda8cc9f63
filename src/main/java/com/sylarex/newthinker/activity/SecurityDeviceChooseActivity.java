/*
 * Lets the user choose which security devices of the current home belong to the security mode
 * being edited, then sends that choice to the control center. On start it requests the info for
 * GlobalData.editSecurityModeType behind a loading HUD with a 5-second timeout. The
 * "securityModeInfoRespOk" reply fills the list from DeviceUtils.getSecurityDeviceList,
 * pre-checking devices already in GlobalData.securityDevInfoList. Check toggles live in
 * checkedStates, keyed by row position. Saving rewrites the shared list in place from those flags
 * and sends it. The same OK reply then finishes the screen, because the saving flag tells a save
 * reply from a load reply.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.SecuritySlaveListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.SecurityDevice;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceInfo;
import com.gl.SecurityDevInfo;
import com.gl.SecurityModeInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.fetch.TimeoutNotifier;

/**
 * Receives row check changes from SecuritySlaveListAdapter through its OnItemClickListener; plain
 * row clicks do nothing.
 */
public class SecurityDeviceChooseActivity extends BaseActivity implements SecuritySlaveListAdapter.OnItemClickListener {

    private final static String TAG = "SecurityDeviceChooseAct";
    private RecyclerView recyclerView;
    private SecuritySlaveListAdapter adapter;
    /**
     * Holds SecurityDevice rows in display order; the adapter is built on this same list object,
     * so loadDevices clears and refills it instead of replacing it.
     */
    private List devices = new ArrayList();
    public TimeoutNotifier timeoutTask;
    private CommonToolbar toolbar;
    private TextView emptyTipView;
    /**
     * Maps row position to checked. Only true entries are stored, because unchecking deletes the
     * key, so get(i, false) reads a missing key as unchecked.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Set before a set request is sent, so the next OK broadcast closes the screen instead of
     * reloading the list.
     */
    private boolean saving;

    /**
     * Compares the checked rows with GlobalData.securityDevInfoList, matching on the (mMd5,
     * mSubId) pair. Global entries that match no row are never looked at. Example: the list holds
     * (A, 1) and row A/1 is unchecked, so the first pass returns true; the list is empty and row
     * B/2 is checked, so the second pass returns true.
     */
    private boolean hasChanges() {
        boolean unchecked = false;
        // Determine whether changes have occurred
        for (int i = 0; i < devices.size(); i++) {
            // First pass: an unchecked row that still has a matching entry in the shared list
            // counts as a removal.
            if (!checkedStates.get(i, false)) {
                SecurityDevInfo data = null;
                String deviceMd5 = ((SecurityDevice) devices.get(i)).deviceInfo.mMd5;
                int deviceSubId = ((SecurityDevice) devices.get(i)).deviceInfo.mSubId;
                for (int j = 0; j < GlobalData.securityDevInfoList.size(); j++) {
                    if (!(GlobalData.securityDevInfoList.get(j).mMd5.equals(deviceMd5) && GlobalData.securityDevInfoList.get(j).mSubId == deviceSubId)) {
                        continue;
                    }
                    data = GlobalData.securityDevInfoList.get(j);
                    break;
                }

                if (data != null) {
                    unchecked = true;
                    break;
                }
            }
        }

        if (unchecked) {
            return true;
        } else {
            // Second pass, reached only when nothing was removed: a checked row with no matching
            // entry counts as an addition.
            for (int i = 0; i < devices.size(); i++) {
                if (checkedStates.get(i, false)) {
                    boolean checked = false;
                    String deviceMd5 = ((SecurityDevice) devices.get(i)).deviceInfo.mMd5;
                    int deviceSubId = ((SecurityDevice) devices.get(i)).deviceInfo.mSubId;
                    for (int j = 0; j < GlobalData.securityDevInfoList.size(); j++) {
                        if (!(GlobalData.securityDevInfoList.get(j).mMd5.equals(deviceMd5) && GlobalData.securityDevInfoList.get(j).mSubId == deviceSubId)) {
                            continue;
                        }

                        checked = true;
                        break;
                    }

                    if (!checked) {
                        unchecked = true;
                        break;
                    }
                }
            }
            // Here unchecked is reused to mean that some checked row is missing from the shared
            // list.
            return unchecked;
        }
    }

    /**
     * Edits GlobalData.securityDevInfoList in place, first removing the entries of unchecked rows
     * and then appending entries for checked rows that have none. Entries that match no visible
     * row stay and are sent unchanged. The list is edited before the server confirms, so a failed
     * save leaves the local list already changed.
     */
    private void saveSelection() {
        SecurityDevInfo dataItem;
        int subId;
        boolean isChecked;

        for (int i = 0; i < devices.size(); i++) {
            isChecked = checkedStates.get(i, false);
            if (!isChecked) {
                dataItem = null;
                String deviceMd5 = ((SecurityDevice) devices.get(i)).deviceInfo.mMd5;
                int deviceSubId = ((SecurityDevice) devices.get(i)).deviceInfo.mSubId;
                for (int k = 0; k < GlobalData.securityDevInfoList.size(); k++) {
                    if (!(GlobalData.securityDevInfoList.get(k).mMd5.equals(deviceMd5) && GlobalData.securityDevInfoList.get(k).mSubId == deviceSubId)) {
                        continue;
                    }

                    dataItem = GlobalData.securityDevInfoList.get(k);
                    break;
                }

                if (dataItem != null) {
                    Log.e(TAG, "saveDatas:  ----------------------------->删除");
                    // Removes the matched object itself, found by the same md5/subId lookup used
                    // in hasChanges.
                    GlobalData.securityDevInfoList.remove(dataItem);
                }
            }
        }

        for (int i = 0; i < devices.size(); i++) {
            // A 0/1 flag; only this flag, not dataItem, decides whether a new entry is appended.
            byte found = 0;
            isChecked = checkedStates.get(i, false);
            if (isChecked) {
                dataItem = null;
                String deviceMd5 = ((SecurityDevice) devices.get(i)).deviceInfo.mMd5;
                int deviceSubId = ((SecurityDevice) devices.get(i)).deviceInfo.mSubId;
                for (int k = 0; k < GlobalData.securityDevInfoList.size(); k++) {
                    if (!(GlobalData.securityDevInfoList.get(k).mMd5.equals(deviceMd5) && GlobalData.securityDevInfoList.get(k).mSubId == deviceSubId)) {
                        continue;
                    }

                    dataItem = GlobalData.securityDevInfoList.get(k);
                    found = 1;
                    break;
                }

                if (found == 0) {
                    Log.e(TAG, "saveDatas:  ----------------------------->新增");
                    // A new entry is built only from the device's md5 and subId.
                    SecurityDevInfo item = new SecurityDevInfo(((SecurityDevice) devices.get(i)).deviceInfo.mMd5, ((SecurityDevice) devices.get(i)).deviceInfo.mSubId);
                    GlobalData.securityDevInfoList.add(item);
                }
            }
        }

        Log.e(TAG, "saveData: GlobalData.securityDevInfoList.size() = " + GlobalData.securityDevInfoList.size());
        // This loop only logs each entry that is about to be sent.
        Iterator iterator = GlobalData.securityDevInfoList.iterator();

        String md5;
        while (iterator.hasNext()) {
            dataItem = (SecurityDevInfo) iterator.next();
            md5 = dataItem.mMd5;
            subId = dataItem.mSubId;
            Log.e(TAG, "上传保存: mMd5 = " + md5 + " ; mSubId = " + subId);
        }

        // The shared lists are cast to ArrayList, so GlobalData must hold ArrayList instances or
        // this throws ClassCastException.
        SecurityModeInfo info = new SecurityModeInfo(
                GlobalData.editSecurityModeType,
                (ArrayList) GlobalData.securityDevInfoList,
                (ArrayList) GlobalData.securityActions,
                true,
                true,
                true,
                false);
        GlobalData.soLib.securityHandle.securityModeInfoSetReq(GlobalData.currentHome.mHomeId, info);
        saving = true;
        // A single TimeoutNotifier is created on first use and reused. onMyReceive removes its
        // pending 5000 ms post when any reply arrives.
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }

        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.loading), true);
        handler.postDelayed(timeoutTask, 5000L);
    }

    /**
     * Rebuilds the rows and check flags from scratch and marks a row checked when the shared list
     * already has its md5/subId pair.
     */
    private void loadDevices() {
        devices.clear();
        checkedStates.clear();
        List list = DeviceUtils.getSecurityDeviceList(GlobalData.currentHome.mHomeId);

        for (int i = 0; i < list.size(); i++) {
            SecurityDevice device = new SecurityDevice();
            device.deviceInfo = (DeviceInfo) list.get(i);
            // When the control center's mSubType is 1, only devices whose mMd5 equals the center's
            // mMd5 are kept; otherwise every security device is listed.
            if (!(GlobalData.controlCenter.mSubType == 1 && !device.deviceInfo.mMd5.equals(GlobalData.controlCenter.mMd5))) {

                for (SecurityDevInfo securityDevInfo : GlobalData.securityDevInfoList) {
                    if (securityDevInfo.mMd5.equals(((DeviceInfo) list.get(i)).mMd5) && securityDevInfo.mSubId == ((DeviceInfo) list.get(i)).mSubId) {
                        device.securityDevInfo = securityDevInfo;
                        // checked states are indexed by position in devices, not in list
                        checkedStates.put(devices.size(), true);
                        break;
                    }
                }
                devices.add(device);
            }
        }

        // checkedStates is cleared rather than replaced, so the adapter gets the same object every
        // time.
        adapter.setCheckedArray(checkedStates);
        adapter.notifyDataSetChanged();
        if (devices.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_devices);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void onItemCheckedChange(int index, boolean isChecked) {
        if (isChecked) {
            checkedStates.put(index, true);
        } else {
            checkedStates.delete(index);
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.list_view);
        toolbar = findViewById(R.id.security_title);
        emptyTipView = findViewById(R.id.empty_tip_tv);
        adapter = new SecuritySlaveListAdapter(context, this, devices);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // devices is still empty here because nothing has filled it yet, so the empty tip shows
        // until the first OK reply.
        if (devices.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_devices);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }

        // Back asks for confirmation only when hasChanges finds a difference from the shared list.
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (hasChanges()) {
                    showUnsavedDialog();
                } else {
                    finish();
                }
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Saving needs a control center that is known and online, plus a current home;
                // otherwise a toast explains why and nothing is sent.
                DeviceInfo controlCenter = GlobalData.controlCenter;
                if (controlCenter == null) {
                    ToastUtils.show(context, R.string.text_need_control_center);
                } else {
                    if (!DeviceUtils.isDeviceOnline(controlCenter)) {
                        ToastUtils.show(context, R.string.text_control_center_offline);
                    } else {
                        if (GlobalData.currentHome != null) {
                            saving = true;
                            saveSelection();
                        }
                    }
                }
            }
        });
        // When GlobalData.editSecurityModeType is null, no request goes out and the list stays empty.
        if (GlobalData.editSecurityModeType == null) {
            return;
        }
        GlobalData.soLib.securityHandle.securityModeInfoGetReq(GlobalData.currentHome.mHomeId, GlobalData.editSecurityModeType);
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }

        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.loading), true);
        handler.postDelayed(timeoutTask, 5000L);
    }

    private void showUnsavedDialog() {
        // Confirm closes the screen and discards the checks. Cancel has no listener and just
        // closes the dialog.
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_device_choose);
        initView();
        IntentFilter filter = new IntentFilter();
        // The OK action is shared by load and save replies; the saving flag decides how it is
        // handled.
        filter.addAction("securityModeInfoRespOk");
        filter.addAction("securityModeInfoRespFail");
        setBroadcastRegister(filter);
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any reply cancels the pending timeout post.
        handler.removeCallbacks(timeoutTask);
        String action = intent.getAction();
        switch (action) {
            case "securityModeInfoRespOk":
                if (saving) {
                    finish();
                } else {
                    loadDevices();
                }
                break;
            // A failure only shows a toast; saving stays set, so a later OK reply would close the
            // screen.
            case "securityModeInfoRespFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }
}
