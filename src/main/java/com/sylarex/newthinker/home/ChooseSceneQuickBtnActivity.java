/*
 * Lets the user choose which scenes (macros) of the current home appear as home quick buttons,
 * editing the shared GlobalData.editHomeQuickInfoList in place. getData loads the macros into
 * sceneList and marks in checkedArray each position whose macro id already appears in the shared
 * list; the adapter callback then updates checkedArray as the user taps. The right toolbar button
 * runs saveDatas to make the shared list match checkedArray and returns IS_CHANGED. The left
 * button and the back key use hasChanges to compare the same two sources and ask before leaving
 * without saving.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.ChooseSceneListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.HomeQuickInfo;
import com.gl.HomeQuickType;
import com.gl.MacroInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseSceneQuickBtnActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView sceneRecycler;
    private ChooseSceneListAdapter sceneAdapter;
    private TextView emptyTipView;
    /**
     * Passed to the adapter when it is built; getData clears and refills this same object and then
     * notifies the adapter.
     */
    private List<MacroInfo> sceneList = new ArrayList<MacroInfo>();
    /**
     * Checked state keyed by sceneList position. Only true entries are stored because unchecking
     * deletes the key, and every lookup defaults to false, so it must be rebuilt whenever
     * sceneList is reloaded.
     */
    private SparseBooleanArray checkedArray = new SparseBooleanArray();
    /**
     * Set by saveDatas only when it added or removed an entry, reset by getData, and returned as
     * IS_CHANGED so the caller knows whether the shared list was modified.
     */
    private boolean isChanged = false;

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        emptyTipView = findViewById(R.id.empty_tip_tv);
        sceneRecycler = (RecyclerView) findViewById(R.id.scene_list);
        sceneRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Saving runs before setResult so that isChanged already reflects this save when
                // it is put into the result.
                saveDatas();
                setResult(Activity.RESULT_OK, new Intent().putExtra("IS_CHANGED", isChanged));
                finish();
            }
        });
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // Leaving asks for confirmation only when the checkboxes differ from the shared
                // list; otherwise the screen closes with no result set.
                if(hasChanges()){
                    showSaveTipDialog();
                }else{
                    finish();
                }
            }
        });
        sceneAdapter = new ChooseSceneListAdapter(context, sceneList, new ChooseSceneListAdapter.OnItemClickListener() {
            @Override
            public void onItemCheck(int position, boolean isChanged) {
                if (isChanged) {
                    checkedArray.put(position, true);
                } else {
                    checkedArray.delete(position);
                }
            }
        });
        sceneRecycler.setAdapter(sceneAdapter);
        // sceneList is still empty at this point, so the tip is always shown here; getData below
        // hides it once macros are loaded.
        if (sceneList.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_scence);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
        getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_scene_quick);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same path as the left toolbar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasChanges()) {
                showSaveTipDialog();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 是否稍作修改，未进行保存
     */
    private boolean hasChanges() {
        //有listview中未被选中的item
        for (int i = 0; i < sceneList.size(); i++) {
            // First pass: an unchecked scene that still has a MACRO entry with its id in the
            // shared list means the user removed it.
            if (!checkedArray.get(i, false)) {
                int macroId = sceneList.get(i).mMacroId;
                HomeQuickInfo existing = null;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if ((GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.MACRO)
                            && (GlobalData.editHomeQuickInfoList.get(j).mMacroId == macroId)) {
                        existing = GlobalData.editHomeQuickInfoList.get(j);
                        break;
                    }
                }
                if (existing != null) {
                    return true;
                }
            }
        }
        //有listview中勾选的item,不在GlobalData.editHomeQuickInfoList内
        for (int i = 0; i < sceneList.size(); i++) {
            // Second pass: a checked scene with no MACRO entry means the user added it. Example:
            // scenes 5 and 7 with the shared list holding MACRO 5; unchecking 5 returns true on
            // the first pass, while checking 7 instead returns true here.
            if (checkedArray.get(i, false)) {
                int macroId = sceneList.get(i).mMacroId;
                boolean listed = false;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if ((GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.MACRO)
                            && (GlobalData.editHomeQuickInfoList.get(j).mMacroId == macroId)) {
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
     * <p>
     * 修改后的数据保存到GlobalData.editHomeQuickInfoList内
     */
    private void saveDatas() {
        //未选中的，但在GlobalData内的，删除
        for (int i = 0; i < sceneList.size(); i++) {
            // Removal pass, mirroring the first check in hasChanges so that a save clears exactly
            // what it reports.
            if (!checkedArray.get(i, false)) {
                int macroId = sceneList.get(i).mMacroId;
                HomeQuickInfo existing = null;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if ((GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.MACRO)
                            && (GlobalData.editHomeQuickInfoList.get(j).mMacroId == macroId)) {
                        existing = GlobalData.editHomeQuickInfoList.get(j);
                        break;
                    }
                }
                if (existing != null) {
                    Log.e("ChooseSceneQuickBtnActi", "saveDatas:  ----------------------------->删除");
                    // The removal happens after the inner scan has stopped, so the index-based
                    // loop over the shared list is never disturbed.
                    GlobalData.editHomeQuickInfoList.remove(existing);
                    isChanged = true;
                }
            }
        }
        //选中的，但不在GlobalData内的，新增
        for (int i = 0; i < sceneList.size(); i++) {
            // Addition pass. Example: scenes 5 and 7, shared list holding MACRO 5, both checked: 5
            // is found and skipped, 7 is not found and a new MACRO entry for 7 is appended.
            if (checkedArray.get(i, false)) {
                int macroId = sceneList.get(i).mMacroId;
                boolean listed = false;
                for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                    if ((GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.MACRO)
                            && (GlobalData.editHomeQuickInfoList.get(j).mMacroId == macroId)) {
                        listed = true;
                        break;
                    }
                }
                if (!listed) {
                    Log.e("ChooseSceneQuickBtnActi", "saveDatas:  ----------------------------->新增");
                    GlobalData.editHomeQuickInfoList.add(new HomeQuickInfo(HomeQuickType.MACRO, 0, macroId));
                    isChanged = true;
                }
            }
        }
    }


    /**
     * 获取Scene数据
     */
    private void getData() {
        // If this check returns false, the tip is shown and sceneList and checkedArray keep their
        // previous contents.
        if (!GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_scence);
            return;
        }
        ArrayList<MacroInfo> macroList = GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId);
        // Reloading discards the tap state, so checkedArray is cleared together with sceneList to
        // keep positions in step.
        isChanged = false;
        sceneList.clear();
        sceneList.addAll(macroList);
        checkedArray.clear();
        //确定哪些item已被选中
        for (int i = 0; i < sceneList.size(); i++) {
            for (int j = 0; j < GlobalData.editHomeQuickInfoList.size(); j++) {
                // Any MACRO shared entry with the same macro id marks the position checked; the
                // break keeps it to one put per scene.
                if ((GlobalData.editHomeQuickInfoList.get(j).mType == HomeQuickType.MACRO)
                        && (sceneList.get(i).mMacroId == GlobalData.editHomeQuickInfoList.get(j).mMacroId)) {
                    Log.e("ChooseSceneQuickBtnActi", "mMacroId  =  " + sceneList.get(i).mMacroId);
                    checkedArray.put(i, true);
                    break;
                }
            }
        }
        // The adapter is given the rebuilt array before it is notified, so the redrawn items show
        // the loaded state.
        sceneAdapter.setCheckedArray(checkedArray);
        sceneAdapter.notifyDataSetChanged();
        if (sceneList.size() == 0) {
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(R.string.text_none_scence);
        } else {
            emptyTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出是否保存对话框
     */
    private void showSaveTipDialog() {
        // The confirm callback leaves with IS_CHANGED false and never calls saveDatas, so the
        // shared list keeps its earlier contents.
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        setResult(Activity.RESULT_OK, new Intent().putExtra("IS_CHANGED", false));
                        finish();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
