/*
 * Lets the user pick which devices of the current home appear as device quick buttons, editing
 * GlobalData.editHomeQuickInfoList. getData loads all devices and pre-checks those already in the
 * list. The adapter reports check changes into checkedArray, keyed by list position. Saving
 * removes DEVICE entries for unchecked devices, adds entries for newly checked ones, and returns
 * IS_CHANGED to the caller. Leaving without saving asks for confirmation only when the checks
 * differ from the list, and that path returns IS_CHANGED false.
 */
package com.sylarex.newthinker.home;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.ChooseDeviceListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

//选择已经设备快捷
public class ChooseDeviceQuickBtnActivity extends BaseActivity implements ChooseDeviceListAdapter.OnItemClickListener {
    private CommonToolbar toolbar;

    /**
     * Filled by getData; positions in this list are the keys of checkedArray.
     */
    private List devices = new ArrayList();
    private TextView emptyTipView;
    private ChooseDeviceListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * True only after saveDatas has actually removed or added an entry; getData resets it.
     */
    private boolean changed = false;
    /**
     * Maps position to checked. Only true values are stored, because unchecking deletes the key,
     * so a get with a false default covers both states.
     */
    private SparseBooleanArray checkedArray = new SparseBooleanArray();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scene_quick);
        initView();
    }

    //初始化视图
    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        toolbar.setMainTitle(R.string.text_add_device);

        emptyTipView = (TextView) findViewById(R.id.empty_tip_tv);
        recyclerView = (RecyclerView) findViewById(R.id.scene_list);

        // 设置样式
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ChooseDeviceListAdapter(context, this, devices);
        // devices is still empty here because getData runs later, so the tip always shows first
        // and getData then sets it again.
        if (devices.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_devices);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        //设置右侧按钮单击监听器
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                saveDatas();
                // The caller gets IS_CHANGED, which is false when the saved checks already matched
                // the list.
                setResult(Activity.RESULT_OK, new Intent().putExtra("IS_CHANGED", changed));
                finish();
            }
        });
        //设置左侧标题按钮单击监听器
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (hasUnsavedChanges()) {
                    showSaveDialog();
                } else {
                    finish();
                }
            }
        });
        recyclerView.setAdapter(adapter);

        getData();
    }

    /*
      * 获取所有设备列表
      */
    private void getData() {
        ArrayList<DeviceInfo> list = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        changed = false;
        devices.clear();
        devices.addAll(list);
        checkedArray.clear();
        for (int i = 0; i < devices.size(); i++) {
            for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                // Matched on device id alone; each device is marked at most once, at its first
                // matching entry.
                if (((DeviceInfo) devices.get(i)).mDeviceId == GlobalData.editHomeQuickInfoList.get(j).mDeviceId) {
                    Log.e("ChooseDeviceQuickBtnAct", "mDeviceId  =  " + ((DeviceInfo) devices.get(i)).mDeviceId);
                    checkedArray.put(i, true);
                    break;
                }
            }
        }
        // The adapter gets the same array instance that onItemCheckedChange later updates.
        adapter.setCheckedArray(checkedArray);
        adapter.notifyDataSetChanged();
        if (devices.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_devices);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {

    }


    @Override
    public void onItemCheckedChange(int position, boolean checked) {
        if (checked) {
            checkedArray.put(position, true);
        } else {
            checkedArray.delete(position);
        }
    }

    /**
     * 退出提醒dialog
     */
    private void showSaveDialog() {
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                // Discarding still returns RESULT_OK, but with IS_CHANGED false, and the list is
                // left as it was.
                setResult(Activity.RESULT_OK, new Intent().putExtra("IS_CHANGED", false));
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, the super call is skipped, so the default back handling never closes the page
        // directly; the choice is made here instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                showSaveDialog();
            } else {
                // No setResult is called on this path, so the caller receives Android's default
                // canceled result.
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Mirrors saveDatas without editing anything, returning true as soon as one entry would be
     * removed or added. Example: the list holds devices 5 and 7, and the user unchecks 7 and
     * checks 9; the first loop returns true at 7.
     */
    private boolean hasUnsavedChanges() {
        for (int i = 0; i < devices.size(); i++) {
            if (!checkedArray.get(i, false)) {
                //devices为所有没选中
                int deviceId = ((DeviceInfo) devices.get(i)).mDeviceId;
                HomeQuickInfo existing = null;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if (GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.DEVICE
                            && GlobalData.editHomeQuickInfoList.get(j).mDeviceId == deviceId) {
                        existing = GlobalData.editHomeQuickInfoList.get(j);
                        break;
                    }
                }
                if (existing != null) {
                    return true;
                }
            }
        }
        // Second pass: a checked device with no DEVICE entry would be added.
        for (int i = 0; i < devices.size(); i++) {
            if (checkedArray.get(i, false)) {
                int deviceId = ((DeviceInfo) devices.get(i)).mDeviceId;
                boolean listed = false;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if (GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.DEVICE
                            && GlobalData.editHomeQuickInfoList.get(j).mDeviceId == deviceId) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removals run first, then additions, both on the shared list. With 5 and 7 listed, 7
     * unchecked and 9 checked, 7's entry is removed and HomeQuickInfo(DEVICE, 9, 0) is appended,
     * leaving 5 and 9 with changed true.
     */
    private void saveDatas() {
        for (int i = 0; i < devices.size(); i++) {
            if (!checkedArray.get(i, false)) {
                //devices为所有没选中
                int deviceId = ((DeviceInfo) devices.get(i)).mDeviceId;
                HomeQuickInfo existing = null;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if (GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.DEVICE
                            && GlobalData.editHomeQuickInfoList.get(j).mDeviceId == deviceId) {
                        existing = GlobalData.editHomeQuickInfoList.get(j);
                        break;
                    }
                }
                if (existing != null) {
                    Log.e("ChooseDeviceQuickBtnAct", "saveDatas:  ----------------------------->删除");
                    GlobalData.editHomeQuickInfoList.remove(existing);
                    changed = true;
                }
            }
        }
        // A checked device that is already listed is left alone, so existing entries keep their
        // order and new ones go at the end.
        for (int i = 0; i < devices.size(); i++) {
            if (checkedArray.get(i, false)) {
                int deviceId = ((DeviceInfo) devices.get(i)).mDeviceId;
                boolean listed = false;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if (GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.DEVICE
                            && GlobalData.editHomeQuickInfoList.get(j).mDeviceId == deviceId) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    Log.e("ChooseDeviceQuickBtnAct", "saveDatas:  ----------------------------->新增");
                    GlobalData.editHomeQuickInfoList.add(new HomeQuickInfo(HomeQuickType.DEVICE, deviceId, 0));
                    changed = true;
                }
            }
        }
    }
}
