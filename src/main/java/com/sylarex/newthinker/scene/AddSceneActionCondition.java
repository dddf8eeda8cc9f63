/*
 * Shows the scene held in GlobalData.macroFullInfo as grouped lists of start conditions, limit
 * conditions and actions, and saves it as a new macro. onCreate creates items, registers for the
 * macroSet broadcasts, builds the adapter in initView, then fills items with reloadItems. That
 * order matters because the adapter is built on items and reloadItems ends with
 * adapter.updataData. Any return from a child screen reloads the groups and marks the scene
 * modified, which makes Back ask before leaving. Save sends an INSERT request and waits for a
 * broadcast, with a five-second timeout task as fallback.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.holder.ActionConditionTitleHolder;
import com.sylarex.newthinker.adapter.holder.SceneActionConditionHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ActionConditionData;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.githang.groundrecycleradapter.GroupItemDecoration;
import com.githang.groundrecycleradapter.GroupRecyclerAdapter;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

import java.util.ArrayList;
import java.util.List;

public class AddSceneActionCondition extends BaseActivity {

    private CommonToolbar toolbar;
    private GroupRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Raw list of ActionConditionData groups, one per header. The adapter holds it, so it is
     * cleared and refilled in place and never replaced.
     */
    private List items;
    /**
     * Set whenever a child screen returns. It only decides whether leaving asks for confirmation.
     */
    private boolean modified = false;
    private TimeoutNotifier timeoutTask;

    /**
     * These three arrays are indexed by group type: 0 for start conditions, 1 for limit
     * conditions, 2 for actions.
     */
    private int[] titleResIds = {R.string.text_start_con, R.string.text_limit_con, R.string.text_execute_task};
    private int[] tipResIds = {R.string.text_main_con_tip, R.string.text_second_con_tip, R.string.text_action_tip};
    private int[] emptyTipResIds = {R.string.text_main_con_empty_tip, R.string.text_second_con_empty_tip, R.string.text_action_empty_tip};

    /**
     * Chooses the groups from mAutoOn and the trigger list. An auto scene with triggers gets three
     * groups (types 0, 1, 2). An auto scene without triggers gets types 0 and 2, so limit
     * conditions stay hidden until a trigger exists. A manual scene gets only the action group.
     */
    private void reloadItems() {
        items.clear();
        if (GlobalData.macroFullInfo.mAutoOn) {
            if (GlobalData.macroFullInfo.mTriggers != null && !GlobalData.macroFullInfo.mTriggers.isEmpty()) {
                // Titles and tips are set per index. A tip switches to the empty-state text when
                // that group's list is null or empty. The trigger group always uses its normal
                // tip, because this branch already knows triggers exist.
                for (int i = 0; i < 3; i++) {
                    ActionConditionData actionAndCondition = new ActionConditionData();
                    if (i == 0) {
                        actionAndCondition.titleName = getResources().getString(titleResIds[0]);
                        actionAndCondition.tip = getResources().getString(tipResIds[0]);
                    }
                    if (i == 1) {
                        actionAndCondition.titleName = getResources().getString(titleResIds[1]);
                        if (GlobalData.macroFullInfo.mAdditions != null && !GlobalData.macroFullInfo.mAdditions.isEmpty()) {
                            actionAndCondition.tip = getResources().getString(tipResIds[1]);
                        } else {
                            actionAndCondition.tip = getResources().getString(emptyTipResIds[1]);
                        }
                    }
                    if (i == 2) {
                        actionAndCondition.titleName = getResources().getString(titleResIds[2]);
                        if (GlobalData.macroFullInfo.mActions != null && !GlobalData.macroFullInfo.mActions.isEmpty()) {
                            actionAndCondition.tip = getResources().getString(tipResIds[2]);
                        } else {
                            actionAndCondition.tip = getResources().getString(emptyTipResIds[2]);
                        }
                    }
                    actionAndCondition.type = i;
                    items.add(actionAndCondition);
                }
                ((ActionConditionData) items.get(0)).conditionInfos = GlobalData.macroFullInfo.mTriggers;
                ((ActionConditionData) items.get(1)).conditionInfos = GlobalData.macroFullInfo.mAdditions;
                ((ActionConditionData) items.get(2)).actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);
            } else {
                // The second group is given type 2, not 1, so getChildCount and the tips treat it
                // as the action group.
                for (int i = 0; i < 2; i++) {
                    ActionConditionData actionAndCondition = new ActionConditionData();

                    if (i == 0) {
                        actionAndCondition.titleName = getResources().getString(titleResIds[0]);
                        actionAndCondition.tip = getResources().getString(emptyTipResIds[0]);
                        actionAndCondition.type = 0;
                    }

                    if (i == 1) {
                        actionAndCondition.titleName = getResources().getString(titleResIds[2]);
                        if (GlobalData.macroFullInfo.mActions != null && !GlobalData.macroFullInfo.mActions.isEmpty()) {
                            actionAndCondition.tip = getResources().getString(tipResIds[2]);
                        } else {
                            actionAndCondition.tip = getResources().getString(emptyTipResIds[2]);
                        }
                        actionAndCondition.type = 2;
                    }
                    items.add(actionAndCondition);
                }
                ((ActionConditionData) items.get(0)).conditionInfos = GlobalData.macroFullInfo.mTriggers;
                ((ActionConditionData) items.get(1)).actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);
            }
        }
        else {
            // A manual scene has no conditions, so only the action group is shown, always with its
            // normal tip text.
            ActionConditionData sceneActionAndConditionData = new ActionConditionData();
            sceneActionAndConditionData.titleName = getResources().getString(titleResIds[2]);
            sceneActionAndConditionData.tip = getResources().getString(tipResIds[2]);
            sceneActionAndConditionData.type = 2;
            sceneActionAndConditionData.actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);

            items.add(sceneActionAndConditionData);
        }

        // Refreshes the adapter so the rows reflect the refilled items.
        adapter.updataData();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.security_title);
        recyclerView = findViewById(R.id.list_view);

        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(R.string.text_add_scene);
        toolbar.setRightText(getString(R.string.text_save));

        final LayoutInflater inflater = LayoutInflater.from(this);
        // Group adapter over items: each ActionConditionData is a header, and its children are
        // conditions or actions depending on its type.
        adapter = new GroupRecyclerAdapter<ActionConditionData, ActionConditionTitleHolder, SceneActionConditionHolder>(items, true) {

            @Override
            protected int getChildCount(ActionConditionData actionAndCondition) {
                // 条件组（类型 0、1）显示条件，其余显示动作
                int type = actionAndCondition.type;
                // Types 0 and 1 count conditionInfos; any other type counts actionInfos.
                if (type != 0 && type != 1) {
                    return actionAndCondition.actionInfos.size();
                }
                return actionAndCondition.conditionInfos == null ? 0 : actionAndCondition.conditionInfos.size();
            }

            @Override
            protected void onBindGroupViewHolder(ActionConditionTitleHolder holder, int position) {
                holder.update((ActionConditionData) items.get(position), position, 10, 11);
            }

            @Override
            protected void onBindChildViewHolder(SceneActionConditionHolder holder, int groupPosition, int childPosition) {
                holder.update((ActionConditionData) items.get(groupPosition), childPosition);
            }

            @Override
            protected ActionConditionTitleHolder onCreateGroupViewHolder(ViewGroup parent) {
                return new ActionConditionTitleHolder(inflater.inflate(R.layout.scene_condition_action_list_title, parent, false), true, true);
            }

            @Override
            protected SceneActionConditionHolder onCreateChildViewHolder(ViewGroup parent) {
                return new SceneActionConditionHolder(
                        inflater.inflate(R.layout.action_and_condition_item, parent, false), true);
            }

        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        final GroupItemDecoration itemDecoration = new GroupItemDecoration(adapter);
        itemDecoration.setGroupDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_16_dp, null));
        itemDecoration.setTitleDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_1_px, null));
        itemDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_white_header, null));
        recyclerView.addItemDecoration(itemDecoration);

        // Back asks for confirmation only after a change. Both paths set result code 12 before
        // finishing.
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                if (modified) {
                    DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip),
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    setResult(12);
                                    finish();
                                }
                            }, null
                            , true, R.string.text_confirm, R.string.text_cancel);
                } else {
                    setResult(12);
                    finish();
                }
            }
        });

        toolbar.setRightClick(new CommonToolbar.RightListener() {

            @Override
            public void rightClick() {
                // Saving needs a control center on the current home, and an offline one is
                // rejected before any request is sent. The offline check is skipped when
                // GlobalData.controlCenter is null.
                if (GlobalData.currentHome.mCtrlCenter == null) {
                    ToastUtils.showToast(context, R.string.text_need_control_center);
                    return;
                }
                if (GlobalData.controlCenter != null
                        && GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                        GlobalData.controlCenter.mDeviceId).mState == DevConnectState.OFFLINE) {
                    ToastUtils.showToast(context, R.string.text_control_center_offline);
                    return;
                }

                // Shows a loading HUD and posts a 5000 ms TimeoutNotifier on handler. onMyReceive
                // removes that callback when a reply arrives, so the timeout only fires if no
                // broadcast comes within five seconds.
                SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), true);
                timeoutTask = new TimeoutNotifier(context);
                handler.postDelayed(timeoutTask, 5000);
                // Inserts the scene held in GlobalData.macroFullInfo. The outcome comes back
                // asynchronously as one of the broadcasts registered in onCreate.
                GlobalData.soLib.macroHandle.macroSetReq(GlobalData.currentHome.mHomeId,
                        ActionFullType.INSERT, GlobalData.macroFullInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result, whatever its request or result codes, refreshes the groups from
        // macroFullInfo and counts as a change.
        reloadItems();
        modified = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slave_action_choose_layout);
        // items must exist before initView, since the adapter is constructed with it.
        items = new ArrayList();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("macroSetOk");
        filter.addAction("macroSetFail");
        filter.addAction("macroSetFull");

        // Registers for the three macroSet outcomes that onMyReceive handles.
        setBroadcastRegister(filter);
        initView();
        // Runs after initView because reloadItems ends by calling adapter.updataData.
        reloadItems();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every received broadcast ends the wait: the HUD is closed and the timeout cancelled
        // first, then the outcome is handled. Only success closes the screen; failure and a full
        // scene list leave the user here to try again.
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutTask);
        switch (intent.getAction()) {
            case "macroSetOk":
                finish();
                break;
            case "macroSetFail":
                ToastUtils.showToast(context, R.string.text_adding_extension_notok);
                break;
            case "macroSetFull":
                ToastUtils.showToast(context, R.string.text_scene_full);
                break;

            default:
                break;
        }
    }

}
