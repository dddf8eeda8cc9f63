/*
 * Lets the user pick which devices, and which of each device's control keys, appear in a
 * home-screen widget, and saves that choice for one home. onCreate reads the home id from
 * preferences and starts a DevDataTask; its callback feeds setDevsData, which rebuilds two shared
 * lists. addedDevs holds the chosen devices with only their selected keys, and devs holds every
 * device, chosen ones first, with per-key isselected flags. Child clicks in the expandable list
 * flip those flags and keep addedDevs in step, while the grid lets the user remove or drag chosen
 * devices. The right toolbar button writes addedDevs as JSON; back and the left button only offer
 * to leave without saving.
 */
package com.sylarex.newthinker.appwidget.manage;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.appwidget.bean.GetDeviceResult;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.bean.WidgetKeyInfo;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.ItemTouchCallBack;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.queeclink.home.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.cloud.task.DevDataTask;
import adapter.AddedDevAdapter;
import adapter.ExpandableKeyAdapter;

public class WidgetDevSetActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private ExpandableListView expandableList;
    private RecyclerView addedRecycler;
    private AddedDevAdapter addedAdapter;
    private ExpandableKeyAdapter expandableAdapter;
    /**
     * Replaced wholesale by setDevsData with the converted server device list; devs is built from
     * it.
     */
    List<WidgetDevInfo> allDevs = new ArrayList<>();
    /**
     * Chosen devices in widget order. After a click, each entry's keyInfos holds the same
     * WidgetKeyInfo objects as devs. After loading, they are separate objects parsed from JSON,
     * matched to devs only by device_id and keyType.
     */
    List<WidgetDevInfo> addedDevs = new ArrayList<>();
    /**
     * Every device shown in the expandable list: chosen devices first, in addedDevs order, then
     * the rest in server order. The group position of a child click indexes this list.
     */
    List<WidgetDevInfo> devs = new ArrayList<>();
    private TextView addedTipView, removedTipView;
    /**
     * Used both for the device request and as the suffix of the preferences key, so each home
     * keeps its own widget list.
     */
    private String homeId = "";
    /**
     * 拖动排序
     */
    private ItemTouchCallBack itemTouchCallBack;
    /**
     * dragFromPos is set by the adapter's onDragStart and dragToPos by onMove; together they only
     * bound-check a move against addedDevs.
     */
    private int dragFromPos, dragToPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_dev_set);
        initView();
        // The home id must be read before the request, because setDevsData also uses it to find
        // the saved list.
        homeId = SharePrefUtil.getString(this.context, "WIDGET_EDIT_HOME_ID", "");
        requestDevData(homeId);
        // The loading HUD stays until onResult dismisses it.
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.loading), true);
    }

    private void requestDevData(String homeId) {
        // The callback always runs setDevsData and then dismisses the HUD, even for empty or
        // "Fail" results, so the screen never stays on loading.
        new DevDataTask(context, homeId, new DevDataTask.DevDataCallback() {
            @Override
            public void onResult(String result) {
                Log.e("WidgetDevSetActivity", "getDevDate result = " + result);
                setDevsData(result);
                SimpleHUD.dismiss();
            }
        }).execute("");
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        addedTipView = (TextView) findViewById(R.id.added_scene_tv);
        removedTipView = (TextView) findViewById(R.id.disadded_scene_tv);
        addedRecycler = (RecyclerView) findViewById(R.id.added_recycletview);
        expandableList = (ExpandableListView) findViewById(R.id.expendablelistview);
        // 去除二级列表分组的指示器
        expandableList.setGroupIndicator(null);
        // 设置四列的 GridView
        addedRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        // Removing a chosen device clears isselected on every key of the matching device in devs,
        // so the expandable list shows it unchosen again. Entries in devs with a null devInfo are
        // skipped; setDevsData adds such blank entries for saved devices the server no longer
        // returns.
        addedAdapter = new AddedDevAdapter(context, addedDevs, new AddedDevAdapter.AddedDevListener() {
            @Override
            public void onRemove(int position) {
                boolean found = false;
                for (int i = 0; i < devs.size(); i++) {
                    if (devs.get(i).devInfo == null) {
                        continue;
                    }
                    if (devs.get(i).devInfo.device_id == addedDevs.get(position).devInfo.device_id) {
                        for (WidgetKeyInfo keyInfo : devs.get(i).keyInfos) {
                            keyInfo.isselected = false;
                        }
                        found = true;
                        break;
                    }
                }
                // A chosen device the server no longer returns has a blank entry in devs; drop one.
                if (!found) {
                    for (int i = 0; i < devs.size(); i++) {
                        if (devs.get(i).devInfo == null) {
                            devs.remove(i);
                            break;
                        }
                    }
                }
                // The removal comes after the loop because the loop still reads
                // addedDevs.get(position).
                addedDevs.remove(position);
                refreshViews();
            }

            @Override
            public void onDragStart(int pos) {
                // Only the start position is kept here; onMove reads it to bound-check the move.
                dragFromPos = pos;
            }
        });
        addedRecycler.setAdapter(addedAdapter);
        expandableAdapter = new ExpandableKeyAdapter(context, devs, expandableList);

        // 设置setAdapter
        expandableList.setAdapter(expandableAdapter);

        // 二级列表中的 item 点击事件监听
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Tapping a selected key deselects it; tapping an unselected key tries to select
                // it.
                if (devs.get(groupPosition).keyInfos.get(childPosition).isselected) {
                    devs.get(groupPosition).keyInfos.get(childPosition).isselected = false;
                    expandableAdapter.notifyDataSetChanged();
                    // If this was the device's last selected key, the device leaves addedDevs
                    // entirely. Otherwise its keyInfos list is rebuilt from the flags, so key
                    // order follows devs, not tap order.
                    if (countSelectedKeys(devs.get(groupPosition).keyInfos) == 0) {
                        // 当二级列表中的控制键全都被移除，就从已选设备列表中移除此设备
                        for (int i = 0; i < addedDevs.size(); i++) {
                            if (addedDevs.get(i).devInfo.device_id == devs.get(groupPosition).devInfo.device_id) {
                                addedDevs.remove(i);
                                break;
                            }
                        }
                    } else {
                        for (int i = 0; i < addedDevs.size(); i++) {
                            if (addedDevs.get(i).devInfo.device_id == devs.get(groupPosition).devInfo.device_id) {
                                List<WidgetKeyInfo> keyInfos = new ArrayList<>();
                                for (int index = 0; index < devs.get(groupPosition).keyInfos.size(); index++) {
                                    if (devs.get(groupPosition).keyInfos.get(index).isselected) {
                                        keyInfos.add(devs.get(groupPosition).keyInfos.get(index));
                                    }
                                }
                                addedDevs.get(i).keyInfos = keyInfos;
                                break;
                            }
                        }
                    }
                    refreshViews();
                } else {
                    // At most four keys per device can be chosen. With four already selected, the
                    // tap is refused before any state changes.
                    if (countSelectedKeys(devs.get(groupPosition).keyInfos) >= 4) {
                        ToastUtils.showToast(context, R.string.widget_device_count_limit_tip);
                        return true;
                    }

                    // For "custom" devices with a nonzero sub_type, a key is allowed only if the
                    // device already has a key of the same type. The key list is requested for the
                    // home being edited and then read back. keyType - 1 indexes
                    // KeyType.values(), so keyType 3 maps to values()[2]. If no key matches, a tip
                    // dialog is shown and nothing changes.
                    if (devs.get(groupPosition).devInfo.main_type.equals("custom") && devs.get(groupPosition).devInfo.sub_type != 0) {
                        GlobalData.soLib.rcHandle.thinkerKeyGetReq(homeId, devs.get(groupPosition).devInfo.device_id);
                        ArrayList<KeyInfo> keyInfoArrayList = GlobalData.soLib.rcHandle.getKeyList(homeId, devs.get(groupPosition).devInfo.device_id);
                        int pos = findKeyIndex(keyInfoArrayList, KeyType.values()[devs.get(groupPosition).keyInfos.get(childPosition).keyType - 1]);
                        if (pos == -1) {
                            DialogUtils.showWarningOrTipDialog(context,
                                    R.string.text_need_learn_and_master_permission,
                                    DialogType.Common,
                                    new OnDialogBtnClickListenerImp(),
                                    null, false, R.string.text_confirm, R.string.text_cancel);
                            return true;
                        }
                    }
                    // The flag is set first so the rebuilt key lists below include this key.
                    devs.get(groupPosition).keyInfos.get(childPosition).isselected = true;
                    boolean isExist = false;
                    // For an already chosen device, only its keyInfos is rebuilt; the device-count
                    // limit is not checked in this path.
                    for (int i = 0; i < addedDevs.size(); i++) {
                        if (addedDevs.get(i).devInfo.device_id == devs.get(groupPosition).devInfo.device_id) {
                            List<WidgetKeyInfo> keyInfos = new ArrayList<>();
                            for (int index = 0; index < devs.get(groupPosition).keyInfos.size(); index++) {
                                if (devs.get(groupPosition).keyInfos.get(index).isselected) {
                                    keyInfos.add(devs.get(groupPosition).keyInfos.get(index));
                                }
                            }
                            addedDevs.get(i).keyInfos = keyInfos;
                            isExist = true;
                            break;
                        }
                    }
                    if (!isExist) {
                        // A new device beyond 16 chosen devices is refused. The dialog is shown
                        // and the flag set above is undone, so refreshViews shows the key
                        // unselected.
                        if (addedDevs.size() >= 16) {
                            DialogUtils.showWarningOrTipDialog(context,
                                    R.string.text_widget_max_device_count_tip,
                                    DialogType.Common,
                                    new OnDialogBtnClickListenerImp(),
                                    null, false, R.string.text_confirm, R.string.text_cancel);
                            devs.get(groupPosition).keyInfos.get(childPosition).isselected = false;
                        } else {
                            // The new entry shares the devInfo object with devs and is appended at
                            // the end of the grid.
                            WidgetDevInfo addedDev = new WidgetDevInfo();
                            addedDev.devInfo = devs.get(groupPosition).devInfo;
                            List<WidgetKeyInfo> keyInfos = new ArrayList<>();
                            for (int index = 0; index < devs.get(groupPosition).keyInfos.size(); index++) {
                                if (devs.get(groupPosition).keyInfos.get(index).isselected) {
                                    keyInfos.add(devs.get(groupPosition).keyInfos.get(index));
                                }
                            }
                            addedDev.keyInfos = keyInfos;
                            addedDevs.add(addedDev);
                        }
                    }
                    refreshViews();
                }
                // Every branch reports the click as consumed.
                return true;
            }
        });
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // An empty selection is saved as an empty string rather than "[]", which
                // setDevsData then treats as nothing saved.
                if (addedDevs.size() == 0) {
                    SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + homeId, "");
                } else {
                    Gson gson = new Gson();
                    // Gson serializes each whole WidgetDevInfo, devInfo included, in the current
                    // grid order, so drag reordering is kept.
                    String list = gson.toJson(addedDevs);
                    SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + homeId, list);
                }
                // Setting RESULT_OK lets the caller tell a save apart from leaving through the
                // unsaved dialog.
                setResult(RESULT_OK);
                finish();
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // The left button goes through the same confirm dialog as the back key.
                showUnsavedDialog();
            }
        });
        itemTouchCallBack = new ItemTouchCallBack() {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // The item moves in addedDevs and the adapter is told of the same move, so the
                // list order and the grid stay aligned. It always returns true, even when the
                // bounds check skips the move.
                dragToPos = target.getAdapterPosition();
                if (dragFromPos < addedDevs.size() && dragToPos < addedDevs.size()) {
                    GatherUtil.moveItem(addedDevs, viewHolder.getAdapterPosition(), dragToPos);
                    addedAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                }
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

        };
        // Dragging is enabled, and the helper is attached only to the chosen-device grid, not the
        // expandable list.
        itemTouchCallBack.setDragEnabled(true);
        ItemTouchHelper helper = new ItemTouchHelper(itemTouchCallBack);
        helper.attachToRecyclerView(addedRecycler);
    }

    private void refreshViews() {
        addedAdapter.notifyDataSetChanged();
        expandableAdapter.notifyDataSetChanged();
        // Locale.ENGLISH keeps the count digits ASCII whatever the device locale is. The second
        // count is devs.size() - addedDevs.size(); for example, 10 devices with 3 chosen shows 7
        // not added.
        addedTipView.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_added_dev_tip), addedDevs.size()));
        removedTipView.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_disadded_dev_tip), devs.size() - addedDevs.size()));
    }

    /**
     * Counts keys whose isselected flag is set, and returns 0 for an empty list.
     */
    private int countSelectedKeys(List<WidgetKeyInfo> keys) {
        int count = 0;
        for (WidgetKeyInfo keyInfo : keys) {
            if (keyInfo.isselected) {
                count++;
            }
        }
        return count;
    }

    private void setDevsData(String result) {
        // The saved JSON is read first, under the same per-home key that the save button writes.
        String listJson = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + homeId, "");
        // Only a non-empty result other than the literal "Fail" is parsed. Otherwise the lists are
        // left as they were, which is empty on first load, and refreshViews shows the counts.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(result, "Fail")) {
            Gson gson = new Gson();
            GetDeviceResult getDeviceResult = gson.fromJson(result, GetDeviceResult.class);
            Log.e("WidgetDevSetActivity", "setDevsData: result = " + result);
            // With a null or empty device list nothing is cleared, so lists built by any earlier
            // call remain.
            if (getDeviceResult != null && getDeviceResult.devices != null && !getDeviceResult.devices.isEmpty()) {
                allDevs = WidgetUtil.convertDevices(context, getDeviceResult.devices);
                Log.e("WidgetDevSetActivity", "allDevs.size(): " + allDevs.size());
                addedDevs.clear();
                devs.clear();
                // The saved list is restored into addedDevs in its saved order, through a
                // TypeToken so Gson builds WidgetDevInfo elements.
                if (!TextUtils.isEmpty(listJson)) {
                    Type type = new TypeToken<List<WidgetDevInfo>>() {
                    }.getType();
                    List list = gson.fromJson(listJson, type);
                    addedDevs.addAll(list);
                }
                // For each saved device, the server device with the same device_id has each of its
                // keys marked whenever its keyType matches any saved key's keyType, and that
                // server object goes into devs. For example, saved keys of types 1 and 3 on device
                // 5 mark the type 1 and type 3 keys of server device 5. With no match, a blank
                // WidgetDevInfo whose devInfo is null goes into devs instead.
                for (WidgetDevInfo addedDev : addedDevs) {
                    WidgetDevInfo dev = new WidgetDevInfo();
                    for (int i = 0; i < allDevs.size(); i++) {
                        if (allDevs.get(i).devInfo.device_id == addedDev.devInfo.device_id) {
                            for (int j = 0; j < allDevs.get(i).keyInfos.size(); j++) {
                                for (int k = 0; k < addedDev.keyInfos.size(); k++) {
                                    if (allDevs.get(i).keyInfos.get(j).keyType == addedDev.keyInfos.get(k).keyType) {
                                        allDevs.get(i).keyInfos.get(j).isselected = true;
                                        break;
                                    }
                                }
                            }
                            dev = allDevs.get(i);
                            break;
                        }
                    }
                    devs.add(dev);
                }
                // Devices not in addedDevs are then appended in server order, so chosen devices
                // head the expandable list.
                for (WidgetDevInfo oldInfo : allDevs) {
                    boolean isAdded = false;
                    for (WidgetDevInfo newInfo : addedDevs) {
                        if (oldInfo.devInfo.device_id == newInfo.devInfo.device_id) {
                            isAdded = true;
                            break;
                        }
                    }
                    if (!isAdded) {
                        devs.add(oldInfo);
                    }
                }
            }
        }
        Log.e("WidgetDevSetActivity", "setDevsData: " + " mAddedDatas.size() = " + addedDevs.size() + " ; mDatas.size() = " + devs.size());
        refreshViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it never finishes the activity directly; only the dialog's
        // confirm button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showUnsavedDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the index of the first key whose mKeyId - 1, used as an index into KeyType.values(),
     * gives the requested type. It returns -1 when no key matches or the list is empty.
     */
    private int findKeyIndex(ArrayList<KeyInfo> keyList, KeyType tag){
        int index = -1;
        for (int i = 0; i < keyList.size(); i++) {
            if(KeyType.values()[(keyList.get(i).mKeyId - 1)] == tag){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Confirming finishes without saving and without setting a result; the cancel button has no
     * listener, so the screen stays open.
     */
    private void showUnsavedDialog(){
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
