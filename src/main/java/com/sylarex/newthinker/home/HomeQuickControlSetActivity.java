/*
 * Lets the user edit the home's quick-control buttons: it loads them from GlobalData into two
 * parallel lists, supports reordering by long-press drag, removal through a one-item delete menu
 * and additions through the device and scene chooser screens, and writes the result back only on
 * Save. displayList holds the ControlBtnInfo rows the adapter draws, while quickInfoList holds the
 * HomeQuickInfo entries that saveChanges passes to homeQuickSet; every reorder or delete touches
 * both lists so their order stays the same. The changed flag marks pending edits; it decides
 * whether leaving asks for confirmation and whether saving writes anything.
 */
package com.sylarex.newthinker.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.HomeQuickControlBtnAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ControlBtnInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.HomeQuickInfo;
import com.gl.MacroInfo;
import com.queeclink.home.R;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import app.ui.decor.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一键快控设置
 */
public class HomeQuickControlSetActivity extends BaseActivity implements OnItemClickListener,
        OnItemMoveListener, OnItemStateChangedListener {

    private CommonToolbar toolbar;
    private SwipeRecyclerView recyclerView;
    /**
     * Raw list shared with the adapter by reference, so any change here needs a notify call before
     * the grid updates.
     */
    private List displayList = new ArrayList<ControlBtnInfo>();
    protected HomeQuickControlBtnAdapter adapter;
    private List<String> menuItems = new ArrayList<String>();
    /**
     * Kept because the delete-menu callback runs later and receives the menu item's position, not
     * the tapped row's.
     */
    private int selectedPosition;
    /**
     * The last drag step's source and target, compared in onSelectedChanged when the drag ends.
     */
    private int fromPosition;
    private int toPosition;
    private List<HomeQuickInfo> quickInfoList = new ArrayList<HomeQuickInfo>();

    /**
     * Indexed by the menu position in showActionDialog: 0 opens the device chooser and 1 the scene
     * chooser, and the same index is the request code.
     */
    private Class<?>[] activityClasses = new Class[]{ChooseDeviceQuickBtnActivity.class, ChooseSceneQuickBtnActivity.class};

    /**
     * Set by drags, deletes and chooser results; read by Back, the toolbar's left button and
     * saveChanges.
     */
    private boolean changed = false;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.toolbar);

        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // Column count is 3 for SYLAREX_STORE_VERSION and 4 otherwise; the decoration and the
        // layout manager use the same test so the spacing matches the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION ? 3 : 4, 30, true));
        recyclerView.setLayoutManager(new GridLayoutManager(context, OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION ? 3 : 4));
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOnItemStateChangedListener(this);
        recyclerView.setOnItemMoveListener(this);
        adapter = new HomeQuickControlBtnAdapter(context, displayList);
        recyclerView.setAdapter(adapter);
        // Long-press drag is what produces the onItemMove and onSelectedChanged callbacks below.
        recyclerView.setLongPressDragEnabled(true);

        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            findViewById(R.id.mainLayout).setBackgroundColor(context.getResources().getColor(R.color.theme_bg));
        } else {
            findViewById(R.id.mainLayout).setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // The toolbar's edit slot is labelled Save and is wired to saveChanges further down.
        toolbar.setEditText(R.string.text_save);

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (changed) {
                    showUnsavedDialog();
                } else {
                    finish();
                }
            }
        });

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                showActionDialog();
            }
        });

        toolbar.setEditListener(new CommonToolbar.EditListener() {
            @Override
            public void editClick() {
                saveChanges();
            }
        });

        // Must run after the adapter exists, because getData ends by notifying it.
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_quick_set);

        initView();
    }

    /**
     * Rebuilds both lists from GlobalData.editHomeQuickInfoList and the current home's devices and
     * macros; quickInfoList gets every entry, but a row is added only when a device or macro with
     * the same id is found, which the log line below reports as two sizes.
     */
    private void refreshData() {
        displayList.clear();
        quickInfoList.clear();
        quickInfoList.addAll(GlobalData.editHomeQuickInfoList);
        List<DeviceInfo> deviceInfoList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        List<MacroInfo> macroInfos = GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId);
        // Linear search per entry; the first id match wins and the inner break stops the search.
        for (HomeQuickInfo quickInfo : GlobalData.editHomeQuickInfoList) {
            switch (quickInfo.mType) {
                case DEVICE:
                    for (DeviceInfo deviceInfo : deviceInfoList) {
                        if (deviceInfo.mDeviceId == quickInfo.mDeviceId) {
                            ControlBtnInfo info = new ControlBtnInfo();
                            info.quickInfo = quickInfo;
                            info.deviceInfo = deviceInfo;
                            displayList.add(info);
                            break;
                        }
                    }
                    break;
                case MACRO:
                    for (MacroInfo info : macroInfos) {
                        if (info.mMacroId == quickInfo.mMacroId) {
                            ControlBtnInfo btnInfo = new ControlBtnInfo();
                            btnInfo.quickInfo = quickInfo;
                            btnInfo.macroInfo = info;
                            displayList.add(btnInfo);
                            break;
                        }
                    }
                    break;

            }
        }
        adapter.notifyDataSetChanged();
        Log.e("HomeQuickControlSetActi", "refreshData :::::: QuickInfosSize:" + quickInfoList.size() + " dataSize:" + displayList.size());
    }

    /**
     * With edits pending, more than 40 entries blocks the save with a toast and keeps the screen
     * open (41 entries fails, 40 passes); with no edits it skips the write but still returns
     * RESULT_OK with isChanged false.
     */
    private void saveChanges() {
        if (changed) {
            if (quickInfoList.size() > 40) {
                ToastUtils.showToast(context, R.string.text_quicky_btn_full);
                return;
            }
            // The cast holds because quickInfoList is created as an ArrayList and never
            // reassigned.
            GlobalData.soLib.homeHandle.homeQuickSet(GlobalData.currentHome.mHomeId, (ArrayList<HomeQuickInfo>) quickInfoList);
        }
        Intent intent = new Intent();
        intent.putExtra("isChanged", changed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder vh) {
    }

    /**
     * Moves the dragged item by swapping neighbours one step at a time, in both lists together;
     * for example, from 1 to 4 swaps (1,2), (2,3), (3,4), so the item lands at 4 and the old items
     * 2 to 4 shift down to 1 to 3.
     */
    @Override
    public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Do not change the view Type of the two ViewHolder.
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) return false;
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();
        // Overwritten on every step of a drag, so at drop time they hold only the last step's
        // positions.
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        if (fromPosition < toPosition) {
            // Change the position in the data source.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(displayList, i, i + 1);
                swapQuickInfo(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(displayList, i, i - 1);
                swapQuickInfo(i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;// Change the position of the Item.
    }

    private void swapQuickInfo(int i, int j) {
        int a = quickInfoList.indexOf(((ControlBtnInfo) displayList.get(i)).quickInfo);
        int b = quickInfoList.indexOf(((ControlBtnInfo) displayList.get(j)).quickInfo);
        if (a >= 0 && b >= 0) {
            Collections.swap(quickInfoList, a, b);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        if (actionState == 0) {
            // End the drag.
            if (fromPosition != toPosition) {
                changed = true;
            }
            // Full redraw after the drop so every visible row is rebound to the new order.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Any tap, not a long press, opens the delete menu for that row.
        selectedPosition = position;
        showDeleteMenu();
    }

    private void showDeleteMenu() {
        menuItems.clear();
        menuItems.add(getResources().getString(R.string.text_delete));
        DialogUtils.showItemListDialog(context, menuItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int delPosition) {
                super.onItemClick(view, delPosition);
                changed = true;
                // The quick entry is looked up through displayList before that row is removed;
                // reversing these two lines would read the following row instead.
                quickInfoList.remove(((ControlBtnInfo) displayList.get(selectedPosition)).quickInfo);
                displayList.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                Log.e("HomeQuickControlSetActi", " QuickInfosSize:" + quickInfoList.size() + " dataSize:" + displayList.size());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after handling the Back key keeps the default Back from also closing
        // the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                showUnsavedDialog();
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initial load: rows come from DeviceUtils.buildQuickControlList for the current home and
     * entries from editHomeQuickInfoList, then the adapter is redrawn.
     */
    private void getData() {
        List rows = DeviceUtils.buildQuickControlList(GlobalData.currentHome, true, true);
        displayList.clear();
        quickInfoList.clear();
        displayList.addAll(rows);
        quickInfoList.addAll(GlobalData.editHomeQuickInfoList);
        adapter.notifyDataSetChanged();
    }

    private void showActionDialog() {
        menuItems.clear();
        menuItems.add(getResources().getString(R.string.text_add_dev));
        menuItems.add(getResources().getString(R.string.text_add_scene));
        DialogUtils.showItemListDialog(context, menuItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The chosen menu index both picks the activity class and becomes the request
                // code.
                Intent intent = new Intent(context, activityClasses[position]);
                startActivityForResult(intent, position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries IS_CHANGED true rebuilds the lists from GlobalData; the flag
        // takes the returned value.
        if (resultCode == RESULT_OK) {
            changed = data.getBooleanExtra("IS_CHANGED", false);
            if (changed) {
                refreshData();
            }
        }
    }

    private void showUnsavedDialog() {
        // Confirm closes the screen and drops the edits; Cancel has no listener and only dismisses
        // the dialog.
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                finish();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
