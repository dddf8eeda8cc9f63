/*
 * Shows one scene (macro) and lets a home admin edit and save it. The header is filled at once
 * from the summary in GlobalData.macroInfo. A detail request then runs under a timeout, and its
 * "macroDetailOk" broadcast lets loadMacroData build grouped condition and action lists from
 * GlobalData.macroFullInfo. Every edit writes straight into GlobalData.macroFullInfo and sets
 * dataChanged. Nothing reaches the device until the save button sends the whole object as an
 * UPDATE, and "macroSetOk" closes the screen. isHomeAdmin must be known before initView runs, and
 * finish clears both global macro fields.
 */
package com.sylarex.newthinker.scene;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;

import com.sylarex.newthinker.adapter.holder.ActionConditionTitleHolder;
import com.sylarex.newthinker.adapter.holder.SceneActionConditionHolder;
import com.sylarex.newthinker.appwidget.service.SceneCtrlService;
import com.sylarex.newthinker.authority.AuthorityUserChooseActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ActionConditionData;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SceneUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.githang.groundrecycleradapter.GroupItemDecoration;
import com.githang.groundrecycleradapter.GroupRecyclerAdapter;
import com.gl.ActionFullType;
import com.gl.ActionInfo;
import com.gl.ConditionInfo;
import com.gl.DevConnectState;
import com.gl.MacroFullInfo;
import com.gl.SecurityModeType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Activity whose state is split between its own fields and the shared GlobalData macro objects;
 * broadcasts arrive through onMyReceive and view clicks through onClick, both wired up by
 * BaseActivity.
 */
public class SceneInfoDetailAty extends BaseActivity {

    private RelativeLayout pushMessageLayout;
    private TextView sceneNameTv;
    private ImageView scenePic;
    private Switch messageSwitch, autoSwitch;
    private TextView allowedMemberTv;
    /**
     * Member string sent to and returned from AuthorityUserChooseActivity; it is turned into
     * display text only through SceneUtils.getMembersText.
     */
    private String allowedMembers = "";
    /**
     * One timeout task shared by the detail request (3000 ms) and the save request (5000 ms); any
     * handled broadcast removes it.
     */
    private TimeoutNotifier detailTimeoutTask;
    /**
     * detailLoaded gates clicks and saving until full info exists, isHomeAdmin picks the editable
     * or read-only layout, and dataChanged decides whether back asks for confirmation.
     */
    private boolean detailLoaded, isHomeAdmin, dataChanged;
    private SecurityModeType securityMode = SecurityModeType.NONE;
    private TextView securityModeTv;
    /**
     * The three label arrays are indexed by group type: 0 is the start condition, 1 the limit
     * condition and 2 the actions.
     */
    private int[] titleResIds = new int[]{R.string.text_start_con, R.string.text_limit_con, R.string.text_execute_task};
    private int[] tipResIds = new int[]{R.string.text_main_con_tip, R.string.text_second_con_tip, R.string.text_action_tip};
    private int[] emptyTipResIds = new int[]{R.string.text_main_con_empty_tip, R.string.text_second_con_empty_tip, R.string.text_action_empty_tip};
    /**
     * Indexed by the scene's mIcon value; the 29 entries cover indices 0 to 28 and the last one is
     * the custom icon also used as a fallback.
     */
    private int[] sceneIconResIds = new int[]{R.drawable.scene_gohome, R.drawable.scene_leavehome, R.drawable.scene_getup, R.drawable.scene_sleep, R.drawable.scene_eat, R.drawable.scene_work, R.drawable.scene_sports, R.drawable.scene_film, R.drawable.scene_music, R.drawable.scene_visitor, R.drawable.scene_reading, R.drawable.scene_meeting, R.drawable.scene_relax, R.drawable.scene_recreation, R.drawable.scene_shading, R.drawable.scene_purift, R.drawable.scene_arefaction, R.drawable.scene_humidification
            , R.drawable.scene_cool, R.drawable.scene_heat, R.drawable.scene_wind, R.drawable.scene_clean, R.drawable.scene_lightoff, R.drawable.scene_lighton, R.drawable.scene_kaimenkaideng_nor, R.drawable.scene_renlaikaideng_nor, R.drawable.scene_renzouguandeng_nor, R.drawable.scene_kaimenkaikongtiao_nor, R.drawable.scene_zidingyi_nor};
    /**
     * Raw list of ActionConditionData, one entry per group, rebuilt in place by loadMacroData and
     * read by the adapter's bind methods.
     */
    private List conditionList;
    private GroupRecyclerAdapter conditionAdapter;
    /**
     * Together with titleGroupEnd, this is passed to every title holder; loadMacroData sets the
     * pair to match the group layout it builds.
     */
    private int titleGroupStart;
    private int titleGroupEnd;
    /**
     * Kept as a field so the confirm listener, created before the builder is returned, can read
     * the typed text later.
     */
    private CustomAlertDialog.Builder nameEditDialog;
    /**
     * Maps the scene's security mode to its label; any value not listed leaves the text as it was.
     */
    private void showSecurityMode(SecurityModeType type) {
        switch (type) {
            case LEAVE:
                securityModeTv.setText(R.string.text_go_out_alarm);
                break;
            case HOME:
                securityModeTv.setText(R.string.text_at_home_alarm);
                break;
            case NIGHT:
                securityModeTv.setText(R.string.text_night_alarm);
                break;
            case DISARM:
                securityModeTv.setText(R.string.text_disarm);
                break;
            case NONE:
                securityModeTv.setText(R.string.text_no_switch);
                break;
        }
    }

    /**
     * Rebuilds conditionList from GlobalData.macroFullInfo in one of three layouts chosen by
     * mAutoOn and whether triggers exist, then sets the members and security rows and refreshes
     * the adapter.
     */
    private void loadMacroData() {
        // Full info is null until the detail broadcast arrives, and onActivityResult can call this
        // before that.
        if (GlobalData.macroFullInfo == null) {
            return;
        }
        // initView set this switch from the summary; the full info is now authoritative.
        autoSwitch.setChecked(GlobalData.macroFullInfo.mAutoOn);
        // Clearing first lets repeated calls, such as after toggling auto, rebuild the groups
        // without duplicating them.
        conditionList.clear();
        if (GlobalData.macroFullInfo.mAutoOn) {
            if (GlobalData.macroFullInfo.mTriggers != null && !GlobalData.macroFullInfo.mTriggers.isEmpty()) {
                // Automatic with triggers: five groups, typed 0 to 4. Only the first three get a
                // title and tip, so the last two carry just their type.
                for (int i = 0; i < 5; i++) {
                    ActionConditionData group = new ActionConditionData();
                    if (i < 3) {
                        if (i == 0) {
                            group.titleName = getResources().getString(titleResIds[0]);
                            group.tip = getResources().getString(tipResIds[0]);
                        }
                        if (i == 1) {
                            group.titleName = getResources().getString(titleResIds[1]);

                            // The limit group's tip depends on whether any additions exist; the
                            // start group always uses the normal tip because this branch only runs
                            // with triggers present.
                            if (GlobalData.macroFullInfo.mAdditions
                                    != null && !GlobalData.macroFullInfo.mAdditions.isEmpty()) {
                                group.tip = getResources().getString(tipResIds[1]);
                            } else {
                                group.tip = getResources().getString(emptyTipResIds[1]);
                            }
                        }
                        if (i == 2) {
                            group.titleName = getResources().getString(titleResIds[2]);
                            if (GlobalData.macroFullInfo.mActions != null && !GlobalData.macroFullInfo.mActions.isEmpty()) {
                                group.tip = getResources().getString(tipResIds[2]);
                            } else {
                                group.tip = getResources().getString(emptyTipResIds[2]);
                            }
                        }
                    }
                    group.type = i;
                    conditionList.add(group);
                }
                // Example for this layout: groups 0, 1 and 2 are titled, so 3 and 4 are given as
                // the title range.
                titleGroupStart = 3;
                titleGroupEnd = 4;
                ((ActionConditionData) conditionList.get(0)).conditionInfos = GlobalData.macroFullInfo.mTriggers;
                ((ActionConditionData) conditionList.get(1)).conditionInfos = GlobalData.macroFullInfo.mAdditions;
                ((ActionConditionData) conditionList.get(2)).actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);
            } else {
                // Automatic but with no triggers: four groups typed 0, 2, 3 and 4. The start group
                // uses its empty-state tip and the limit group is left out.
                for (int i = 0; i < 4; i++) {
                    ActionConditionData group = new ActionConditionData();
                    if (i == 0) {
                        group.titleName = getResources().getString(titleResIds[0]);
                        group.tip = getResources().getString(emptyTipResIds[0]);
                        group.type = 0;
                    }
                    if (i == 1) {
                        // Position 1 uses the actions title and type 2, so computeChildCount
                        // counts its actionInfos instead of conditionInfos.
                        group.titleName = getResources().getString(titleResIds[2]);
                        if (GlobalData.macroFullInfo.mActions != null && !GlobalData.macroFullInfo.mActions.isEmpty()) {
                            group.tip = getResources().getString(tipResIds[2]);
                        } else {
                            group.tip = getResources().getString(emptyTipResIds[2]);
                        }
                        group.type = 2;
                    }
                    if (i == 2) {
                        group.type = 3;
                    }
                    if (i == 3) {
                        group.type = 4;
                    }
                    conditionList.add(group);
                }
                // With only two titled groups the range moves down by one compared with the
                // five-group layout.
                titleGroupStart = 2;
                titleGroupEnd = 3;
                ((ActionConditionData) conditionList.get(0)).conditionInfos = GlobalData.macroFullInfo.mTriggers;
                ((ActionConditionData) conditionList.get(1)).actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);
            }
        } else {
            // Manual scene: three groups typed 2, 3 and 4, and only the first, the actions group,
            // has a title and tip.
            for (int i = 0; i < 3; i++) {
                ActionConditionData group = new ActionConditionData();
                if (i < 1) {
                    group.titleName = getResources().getString(titleResIds[2]);
                    group.tip = getResources().getString(tipResIds[2]);
                }
                // Adding 2 keeps the types the same as in the automatic layouts, e.g. i = 0 gives
                // the actions type 2.
                group.type = i + 2;
                conditionList.add(group);
            }
            titleGroupStart = 1;
            titleGroupEnd = 2;
            ((ActionConditionData) conditionList.get(0)).actionInfos = GatherUtil.bindDeviceInfo(GlobalData.macroFullInfo.mActions);
            // Push messages only appear for automatic scenes; this method never shows the row
            // again, so the auto switch handler does that.
            pushMessageLayout.setVisibility(View.GONE);
        }

        // The members and security rows are also rebuilt from the full info, so a reload discards
        // only what was not written into it.
        allowedMembers = GlobalData.macroFullInfo.mMembers;
        allowedMemberTv.setText(SceneUtils.getMembersText(context, allowedMembers));
        securityMode = GlobalData.macroFullInfo.mSecurityType;
        showSecurityMode(securityMode);
        // Tells the grouped adapter the list contents changed so group and child counts are
        // recomputed.
        conditionAdapter.updataData();
    }

    @Override
    public void finish() {
        GlobalData.macroInfo = null;
        GlobalData.macroFullInfo = null;
        super.finish();
    }

    @Override
    public void initView() {
        CommonToolbar titleView = findViewById(R.id.title);
        sceneNameTv = findViewById(R.id.text_scene_name);
        TextView sceneIdtv = findViewById(R.id.text_scene_id);
        scenePic = findViewById(R.id.scene_pic);
        messageSwitch = findViewById(R.id.message_switch);
        autoSwitch = findViewById(R.id.auto_switch);
        RecyclerView recyclerView = findViewById(R.id.info_list);
        pushMessageLayout = findViewById(R.id.rl_push_message);
        RelativeLayout allowedMembers = findViewById(R.id.rl_room_authority);
        allowedMemberTv = findViewById(R.id.allowed_member_tv);
        RelativeLayout securityLayout = findViewById(R.id.rl_security);
        securityModeTv = findViewById(R.id.security_mode);
        allowedMembers.setOnClickListener(this);
        securityLayout.setOnClickListener(this);

        // Summary values are shown first because the full info only arrives later by broadcast.
        autoSwitch.setChecked(GlobalData.macroInfo.mAutoOn);
        messageSwitch.setChecked(GlobalData.macroInfo.mPushOn);
        sceneNameTv.setText(GlobalData.macroInfo.mName);
        sceneIdtv.setText("ID:" + GlobalData.macroInfo.mMacroId);
        // Example: mIcon 5 shows the work icon; 29 or above falls back to the custom icon.
        if (GlobalData.macroInfo.mIcon < sceneIconResIds.length) {
            scenePic.setBackgroundResource(sceneIconResIds[GlobalData.macroInfo.mIcon]);
        } else {
            scenePic.setBackgroundResource(R.drawable.scene_zidingyi_nor);
        }
        // Starts empty; the first detail broadcast fills it through loadMacroData.
        conditionList = new ArrayList();
        final LayoutInflater inflater = LayoutInflater.from(this);
        // isHomeAdmin is read here and again when holders are created, so onCreate resolves it
        // before calling initView.
        conditionAdapter = new GroupRecyclerAdapter(conditionList, isHomeAdmin) {

            @Override
            protected void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int position) {
                bindGroupItem((ActionConditionTitleHolder) holder, position);
            }

            @Override
            protected int getChildCount(Object group) {
                return computeChildCount((ActionConditionData) group);
            }

            @Override
            protected void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition) {
                bindChildItem((SceneActionConditionHolder) holder, groupPosition, childPosition);
            }

            @Override
            protected ActionConditionTitleHolder onCreateGroupViewHolder(ViewGroup parent) {
                return new ActionConditionTitleHolder(inflater.inflate(R.layout.scene_condition_action_list_title, parent, false), true, isHomeAdmin);
            }

            @Override
            protected SceneActionConditionHolder onCreateChildViewHolder(ViewGroup parent) {
                return new SceneActionConditionHolder(inflater.inflate(R.layout.action_and_condition_item, parent, false), isHomeAdmin);
            }

            // Types 0 and 1 are condition groups counted by conditionInfos; every other type is
            // counted by actionInfos.
            protected int computeChildCount(ActionConditionData group) {
                if (group.type == 0 || group.type == 1) {
                    return group.conditionInfos == null ? 0 : group.conditionInfos.size();
                } else {
                    return group.actionInfos.size();
                }
            }

            protected void bindGroupItem(ActionConditionTitleHolder holder, int groupPosition) {
                // The holder receives the group's position and the title range so it can decide
                // how to draw this title row.
                holder.update((ActionConditionData) conditionList.get(groupPosition), groupPosition, titleGroupEnd, titleGroupStart);
            }

            protected void bindChildItem(SceneActionConditionHolder holder, int groupPosition, int childPosition) {
                holder.update((ActionConditionData) conditionList.get(groupPosition), childPosition);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(conditionAdapter);
        // Separate drawables set the spacing between groups, under titles and between children.
        GroupItemDecoration groupItemDecoration = new GroupItemDecoration(conditionAdapter);
        groupItemDecoration.setGroupDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_16_dp, null));
        groupItemDecoration.setTitleDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_height_1_px, null));
        groupItemDecoration.setChildDivider(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_white_header, null));
        recyclerView.addItemDecoration(groupItemDecoration);
        recyclerView.scrollToPosition(0);
        // Admins get a save button, a back button that may ask for confirmation, and clickable
        // name, photo and switch rows.
        if (isHomeAdmin) {
            /* 标题栏设置 */
            titleView.setRightText(getString(R.string.text_save));
            titleView.setLeftClick(new CommonToolbar.LeftListener() {
                @Override
                public void leftClick() {
                    // Unsaved edits exist only in GlobalData.macroFullInfo and are lost when
                    // finish clears it, so the user is asked first.
                    if (dataChanged) {
                        DialogUtils.showWarningOrTipDialog(context, R.string.text_cancel_edit_scene, DialogType.Common, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                finish();
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                    } else {
                        finish();
                    }
                }
            });
            titleView.setRightClick(new CommonToolbar.RightListener() {
                @Override
                public void rightClick() {
                    // Saving before the detail arrives would send a null full-info object.
                    if (!detailLoaded) {
                        return;
                    }

                    // A scene cannot be saved in a home without a control center.
                    if (GlobalData.currentHome.mCtrlCenter == null) {
                        ToastUtils.show(context, R.string.text_need_control_center);
                        return;
                    }

                    // The offline check only runs when a control center device is known; otherwise
                    // the request is sent anyway.
                    if (GlobalData.controlCenter != null && GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId).mState == DevConnectState.OFFLINE) {
                        ToastUtils.show(context, R.string.text_control_center_offline);
                        return;
                    }
                    // Sends the whole edited full-info object; the outcome comes back as one of
                    // the "macroSet" broadcasts.
                    GlobalData.soLib.macroHandle.macroSetReq(
                            GlobalData.currentHome.mHomeId, ActionFullType.UPDATE,
                            GlobalData.macroFullInfo);
                    // If no broadcast arrives within 5000 ms the shared timeout task fires; a
                    // reply removes it first.
                    handler.postDelayed(detailTimeoutTask, 5000);
                    SimpleHUD.showLoadingMessage(context,
                            getResources().getString(R.string.text_requesting), true);
                }
            });
            findViewById(R.id.rl_name_manager).setOnClickListener(this);
            findViewById(R.id.rl_scene_photo).setOnClickListener(this);
            autoSwitch.setOnClickListener(this);
            messageSwitch.setOnClickListener(this);
            // Admin switches stay off until detail loads; onMyReceive turns them on because a
            // toggle writes into the full info.
            autoSwitch.setEnabled(false);
            messageSwitch.setEnabled(false);
            allowedMembers.setVisibility(View.VISIBLE);
        } else {
            // For non-admins the switches stay disabled, and the auto and push rows instead route
            // to onClick, which reports no authority.
            autoSwitch.setEnabled(false);
            messageSwitch.setEnabled(false);
            findViewById(R.id.rl_auto).setOnClickListener(this);
            findViewById(R.id.rl_push_message).setOnClickListener(this);
            findViewById(R.id.rl_scene_photo).setOnClickListener(this);
            allowedMembers.setVisibility(View.GONE);
        }

        // Created before the request is posted so the delayed post below always has a task to run.
        detailTimeoutTask = new TimeoutNotifier(context);
        // The detail reply arrives as "macroDetailOk"; 3000 ms without it runs the timeout task.
        GlobalData.soLib.macroHandle.macroDetailReq(GlobalData.currentHome.mHomeId, GlobalData.macroInfo.mMacroId);
        handler.postDelayed(detailTimeoutTask, 3000);
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_load_scene),
                true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_info_detail_layout);
        // These four actions are exactly the cases handled in onMyReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("macroDetailOk");
        intentFilter.addAction("macroSetOk");
        intentFilter.addAction("macroSetFail");
        intentFilter.addAction("macroSetFull");
        setBroadcastRegister(intentFilter);

        // Must be set before initView, which hands it to the adapter and chooses which rows are
        // clickable.
        isHomeAdmin = GlobalData.soLib.homeHandle
                .getHomeAdminIsMe(GlobalData.currentHome.mHomeId);

        initView();
        GlobalData.isAddScene = false;
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every handled broadcast ends the pending request, so the timeout and loading indicator
        // are cleared before branching.
        handler.removeCallbacks(detailTimeoutTask);
        SimpleHUD.dismiss();
        switch (Objects.requireNonNull(intent.getAction())) {
            case "macroDetailOk":
                // Switch enabling is done once; later detail replies only reload data.
                if (!detailLoaded) {
                    detailLoaded = true;
                    autoSwitch.setEnabled(isHomeAdmin);
                    messageSwitch.setEnabled(isHomeAdmin);
                }
                // Freshly loaded data matches the device, so back no longer needs confirmation.
                dataChanged = false;
                loadMacroData();
                break;

            case "macroSetOk":
                // When the scene widget preference is on, its service is started so the widget
                // reflects the saved scene before the screen closes.
                boolean isAvailable = SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE",
                        false);
                if (isAvailable) {
                    Intent intentSet = new Intent(context, SceneCtrlService.class);
                    context.startService(intentSet);
                }
                finish();
                break;
            case "macroSetFail":
                ToastUtils.show(context, R.string.text_change_scene_fail);
                break;
            case "macroSetFull":
                ToastUtils.show(context, R.string.text_scene_full);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Almost every branch writes into GlobalData.macroFullInfo, which is null before the
        // detail broadcast.
        if (!detailLoaded) {
            return;
        }
        switch (v.getId()) {
            // Only admins have this row wired; the new name is stored locally and sent only on
            // save.
            case R.id.rl_name_manager:
                nameEditDialog = DialogUtils.createInputDialog(context, R.string.text_please_input_name,
                        sceneNameTv.getText().toString(), new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                String inputValue = nameEditDialog.getEditString();
                                if (TextUtils.isEmpty(inputValue)) {
                                    ToastUtils.show(context, R.string.text_name_no_empty);
                                    return;
                                }
                                // Length is measured in bytes of the platform charset, UTF-8 on
                                // Android, so a 12-character Chinese name (36 bytes) is rejected
                                // while 32 ASCII letters pass.
                                if (inputValue.getBytes().length > 32) {
                                    ToastUtils.show(context, R.string.text_outof_limit);
                                    return;
                                }
                                sceneNameTv.setText(inputValue);
                                GlobalData.macroFullInfo.mName = inputValue;
                            }
                        }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            // Only non-admins have these rows wired, so reaching here always means no authority.
            case R.id.rl_auto:
            case R.id.rl_push_message:
                ToastUtils.show(context, R.string.text_no_authority);
                break;
            case R.id.rl_scene_photo:
                // Both roles wire this row, so the role is checked here.
                if (!isHomeAdmin) {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent photoIntent = new Intent(context, SceneTypeChooseActivity.class);
                photoIntent.putExtra("sceneType", GlobalData.macroFullInfo.mIcon);
                // Request code 1; onActivityResult only accepts the icon when the result code is
                // 2.
                startActivityForResult(photoIntent, 1);
                break;
            // Writes the new state to both the summary and the full info, then rebuilds the
            // groups, because the layout loadMacroData picks depends on mAutoOn.
            case R.id.auto_switch:
                GlobalData.macroInfo.mAutoOn = autoSwitch.isChecked();
                if (GlobalData.macroFullInfo != null) {
                    GlobalData.macroFullInfo.mAutoOn = GlobalData.macroInfo.mAutoOn;
                }
                // Turning auto on restores the push row hidden by loadMacroData and shows the
                // stored push setting.
                if (GlobalData.macroInfo.mAutoOn) {
                    pushMessageLayout.setVisibility(View.VISIBLE);
                    messageSwitch.setChecked(GlobalData.macroInfo.mPushOn);
                } else {
                    pushMessageLayout.setVisibility(View.GONE);
                }
                dataChanged = true;
                loadMacroData();
                break;
            case R.id.message_switch:
                // Only the flag changes; no regrouping is needed because push does not affect the
                // layout.
                GlobalData.macroInfo.mPushOn = messageSwitch.isChecked();
                if (GlobalData.macroFullInfo != null) {
                    GlobalData.macroFullInfo.mPushOn = GlobalData.macroInfo.mPushOn;
                }
                dataChanged = true;
                break;
            // Type 0 and isAdd false open the member picker for an existing scene; the result
            // returns under code 1102.
            case R.id.rl_room_authority:
                GlobalData.editHome = GlobalData.currentHome;
                Intent intent = new Intent(context, AuthorityUserChooseActivity.class);
                intent.putExtra("AUTHORITY_TYPE", 0);
                intent.putExtra("AUTHORITY_MEMBERS", allowedMembers);
                intent.putExtra("isAdd", false);
                startActivityForResult(intent, 1102);
                break;
            // The mode travels as its enum ordinal and comes back the same way under code 1103.
            case R.id.rl_security:
                GlobalData.editHome = GlobalData.currentHome;
                Intent intentSecurity = new Intent(context, SwitchSecurityChooseAty.class);
                intentSecurity.putExtra("SECURITY_TYPE", securityMode.ordinal());
                Log.e("SceneInfoDetailAty", "onClick: SwitchSecurityChooseAty" + securityMode.name());
                intentSecurity.putExtra("isAdd", false);
                startActivityForResult(intentSecurity, 1103);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch writes its result into the full info and updates the matching row.
        if (requestCode == 1 && resultCode == 2) {
            GlobalData.macroFullInfo.mIcon = data.getIntExtra("sceneType", 0);
            scenePic.setBackgroundResource(sceneIconResIds[GlobalData.macroFullInfo.mIcon]);
        } else if (requestCode == 1102 && resultCode == RESULT_OK) {
            allowedMembers = data.getStringExtra("AUTHORITY_MEMBERS");
            GlobalData.macroFullInfo.mMembers = allowedMembers;
            allowedMemberTv.setText(SceneUtils.getMembersText(context, allowedMembers));
        } else if (requestCode == 1103 && resultCode == RESULT_OK) {
            // The returned ordinal indexes SecurityModeType.values(), and a missing extra falls
            // back to NONE.
            securityMode = SecurityModeType
                    .values()[data.getIntExtra("SECURITY_TYPE", SecurityModeType.NONE.ordinal())];
            GlobalData.macroFullInfo.mSecurityType = securityMode;
            showSecurityMode(securityMode);
        } else if (requestCode == 10 && resultCode == 12) {
            loadMacroData();
        } else {
            loadMacroData();
        }
        // Every returned result, even a cancelled one, marks the scene changed, so back will ask
        // for confirmation.
        dataChanged = true;
        super.onActivityResult(requestCode, resultCode, data);
    }
}
