/*
 * Lets the user pick another scene as the target of a macro action that switches that scene's
 * automatic mode on or off. On start it reads from the intent whether to work on
 * GlobalData.editActions (fromType 0) or on GlobalData.macroFullInfo.mActions (any other value),
 * and whether an existing entry at editPosition is being replaced. The scene list is requested
 * through requestMacroList and filled only when the macroGetOk broadcast arrives, with scenes
 * already used by a MACRO action marked as added. Tapping a free scene selects it and opens a
 * two-choice dialog, and saveAction writes the resulting ActionInfo into the chosen list before
 * closing.
 */
package com.sylarex.newthinker.scene;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.AutoMacroInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.ActionInfo;
import com.gl.MacroActionType;
import com.gl.MacroInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景联动页面自动状态选取页面
 */

public class SceneAutoExecuteSettingArty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView macroList;
    /**
     * Rows for the grid, rebuilt from scratch on every macroGetOk broadcast.
     */
    private List<AutoMacroInfo> macros = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Id of the highlighted scene. It stays 0 until a tap, an edit preload or the broadcast sets
     * it.
     */
    private int selectedMacroId = 0;
    /**
     * Indexed by a scene's mIcon. Icons at or past the array length fall back to the custom-scene
     * image in convert.
     */
    private int[] sceneIcons = {
            R.drawable.scene_gohome_selector,
            R.drawable.scene_leavehome_selector,
            R.drawable.scene_getup_selector,
            R.drawable.scene_sleep_selector,

            R.drawable.scene_eat_selector,
            R.drawable.scene_work_selector,
            R.drawable.scene_sports_selector,
            R.drawable.scene_film_selector,

            R.drawable.scene_music_selector,
            R.drawable.scene_visitor_selector,
            R.drawable.scene_reading_selector,
            R.drawable.scene_meeting_selector,

            R.drawable.scene_relax_selector,
            R.drawable.scene_recreation_selector,
            R.drawable.scene_shading_selector,
            R.drawable.scene_purift_selector,

            R.drawable.scene_arefaction_selector,
            R.drawable.scene_humidification_selector,
            R.drawable.scene_cool_selector,
            R.drawable.scene_heat_selector,

            R.drawable.scene_wind_selector,
            R.drawable.scene_clean_selector,
            R.drawable.scene_lightoff_selector,
            R.drawable.scene_lighton_selector,

            R.drawable.scene_kaimenkaideng_selector,
            R.drawable.scene_renlaikaideng_selector,
            R.drawable.scene_renzouguandeng_selector,
            R.drawable.scene_kaimenkaikongtiao_selector,

    };
    /**
     * 0 selects GlobalData.editActions and anything else selects
     * GlobalData.macroFullInfo.mActions; the intent default is 1.
     */
    private byte fromType;
    /**
     * Index of the action being replaced, read from the intent only when isEdit is true.
     */
    private int editPosition = -1;
    private boolean isEdit = false;

    /**
     * Builds a MACRO action aimed at selectedMacroId, with the action string chosen by the on/off
     * flag. It then either overwrites the edited slot or appends a new entry.
     */
    private void saveAction(boolean openOrClose) {
        String actionStr;
        ActionInfo actionInfo;
        if (openOrClose) {
            actionStr = "0101";
        } else {
            actionStr = "0100";
        }
        actionInfo = new ActionInfo("0", 0, actionStr,
                0, MacroActionType.MACRO, "",
                "", "", "", new ArrayList<>(), selectedMacroId);
        // fromType picks the same list that onMyReceive scanned, so set(editPosition) replaces the
        // entry the screen was opened for.
        if (fromType == 0) {
            if (isEdit) {
                GlobalData.editActions.set(editPosition, actionInfo);
            } else {
                GlobalData.editActions.add(actionInfo);
            }
        } else {
            if (isEdit) {
                GlobalData.macroFullInfo.mActions.set(editPosition, actionInfo);
            } else {
                GlobalData.macroFullInfo.mActions.add(actionInfo);
            }
        }
        // Result code 12 is reported back before the screen closes.
        setResult(12);
        finish();
    }

    /**
     * 动作选择
     */
    private void showActionDialog() {
        List<String> items = new ArrayList<>();
        items.add(context.getString(R.string.text_action_macro_auto_on));
        items.add(context.getString(R.string.text_action_macro_auto_off));
        // The first item (auto on) maps to saveAction(true); any other position maps to
        // saveAction(false).
        DialogUtils.showItemListDialog(context, items, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                if (position == 0) {
                    saveAction(true);
                } else {
                    saveAction(false);
                }
            }
        });
    }

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        macroList = findViewById(R.id.recycletView);
        refreshLayout.setOnRefreshListener(this);
        // Lays the scenes out in a two-column grid.
        macroList.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new CommonAdapter<AutoMacroInfo>(context, R.layout.item_macro_auto_set, macros) {
            @Override
            public void convert(ViewHolder holder, AutoMacroInfo macroInfo, int position) {
                // Already-used scenes are dimmed with a half-transparent icon and the 50% text
                // color, against full opacity and the 80% color otherwise.
                if (macroInfo.isAdded) {
                    holder.getView(R.id.sceneIcon).setAlpha(0.5f);
                    holder.setTextColor(R.id.sceneName, context.getResources().getColor(R.color.gl_black_50));
                } else {
                    holder.getView(R.id.sceneIcon).setAlpha(1.0f);
                    holder.setTextColor(R.id.sceneName, context.getResources().getColor(R.color.gl_black_80));
                }
                holder.setText(R.id.sceneName, macroInfo.macroInfo.mName);
                if (macroInfo.macroInfo.mIcon < sceneIcons.length) {
                    holder.setImageResource(R.id.sceneIcon, sceneIcons[macroInfo.macroInfo.mIcon]);
                } else {
                    holder.setImageResource(R.id.sceneIcon, R.drawable.scene_zidingyi_selector);
                }
                // Only the row whose id matches selectedMacroId is drawn selected. The others are
                // reset explicitly because row views are reused.
                if (macroInfo.macroInfo.mMacroId == selectedMacroId) {
                    holder.getView(R.id.itemLayout).setSelected(true);
                } else {
                    holder.getView(R.id.itemLayout).setSelected(false);
                }
            }
        };
        macroList.setAdapter(adapter);
        macroList.addOnItemTouchListener(new RecyclerItemTouchListener(context, macroList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a used scene shows a notice instead of selecting it, so one scene is not
                // targeted twice by MACRO actions in the same list.
                if (macros.get(position).isAdded) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_scene_has_add, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false,
                            R.string.text_confirm, R.string.text_cancel);
                } else {
                    // The selection is recorded and redrawn before the dialog opens, so the
                    // highlight is visible while the user chooses on or off.
                    selectedMacroId = macros.get(position).macroInfo.mMacroId;
                    adapter.notifyDataSetChanged();
                    showActionDialog();
                }

            }
        }));
        // The list arrives later by broadcast, so the grid stays empty until then.
        requestMacroList();
        // When editing, the preselected id comes from the edited action, so it is highlighted once
        // rows exist. onMyReceive may set it again to the same value.
        if (isEdit) {
            if (fromType == 0) {
                selectedMacroId = GlobalData.editActions.get(editPosition).mCtrlMacro;
            } else {
                selectedMacroId = GlobalData.macroFullInfo.mActions.get(editPosition).mCtrlMacro;
            }
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_auto_excute_set_layout);
        // Both outcomes of the list request are registered before initView issues the request, so
        // its reply can be received.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("macroGetOk");
        intentFilter.addAction("macroGetFail");
        setBroadcastRegister(intentFilter);
        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            // A missing position defaults to 0.
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        initView();
    }

    @Override
    public void onMyReceive(Intent getIntent) {
        super.onMyReceive(getIntent);
        String action = getIntent.getAction();
        switch (action) {
            case "macroGetOk":
                // Rows are rebuilt from the loaded list for the current home each time, so
                // repeated refreshes do not duplicate entries.
                macros.clear();
                List<MacroInfo> macroInfos = GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId);
                if (fromType == 0) {
                    for (MacroInfo macroInfo : macroInfos) {
                        AutoMacroInfo autoMacroInfo = new AutoMacroInfo();
                        autoMacroInfo.macroInfo = macroInfo;
                        // A scene is marked added when any MACRO action in the list already
                        // controls it; the inner loop stops at the first match.
                        for (ActionInfo actionInfo : GlobalData.editActions) {
                            // 寻找已被添加的场景
                            if (actionInfo.mType == MacroActionType.MACRO && actionInfo.mCtrlMacro == macroInfo.mMacroId) {
                                autoMacroInfo.isAdded = true;
                                // 当前编辑状态，寻找是否是当前修改的场景
                                if (isEdit) {
                                    ActionInfo editAction = GlobalData.editActions.get(editPosition);
                                    if (macroInfo.mMacroId == editAction.mCtrlMacro) {
                                        autoMacroInfo.isAdded = false;
                                        selectedMacroId = macroInfo.mMacroId;
                                    }
                                }
                                break;
                            }
                        }
                        macros.add(autoMacroInfo);
                    }
                } else {
                    for (MacroInfo macroInfo : macroInfos) {
                        // 忽略当前场景
                        if (macroInfo.mMacroId == GlobalData.macroFullInfo.mMacroId) {
                            continue;
                        }
                        AutoMacroInfo autoMacroInfo = new AutoMacroInfo();
                        autoMacroInfo.macroInfo = macroInfo;
                        // Same marking as above, but checked against the actions of the macro
                        // being built.
                        for (ActionInfo actionInfo : GlobalData.macroFullInfo.mActions) {
                            if (actionInfo.mType == MacroActionType.MACRO && actionInfo.mCtrlMacro == macroInfo.mMacroId) {
                                autoMacroInfo.isAdded = true;
                                if (isEdit) {
                                    ActionInfo editAction = GlobalData.macroFullInfo.mActions.get(editPosition);
                                    if (macroInfo.mMacroId == editAction.mCtrlMacro) {
                                        autoMacroInfo.isAdded = false;
                                        selectedMacroId = macroInfo.mMacroId;
                                    }
                                }
                                break;
                            }
                        }
                        macros.add(autoMacroInfo);
                    }
                }
                // The success path does not stop the refresh spinner; the delayed task posted in
                // onRefresh does that.
                adapter.notifyDataSetChanged();
                break;
            case "macroGetFail":
                // On failure the spinner is stopped at once and the existing rows stay.
                ToastUtils.showToast(context, R.string.text_operate_fail);
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestMacroList();
        // The spinner is cleared after two seconds whether or not a reply arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * 请求场景列表
     */
    private void requestMacroList() {
        // Sends the request for the current home. Replies are handled in onMyReceive through the
        // macroGetOk and macroGetFail broadcasts registered in onCreate.
        GlobalData.soLib.macroHandle.macroGetReq(GlobalData.currentHome.mHomeId);
    }
}
