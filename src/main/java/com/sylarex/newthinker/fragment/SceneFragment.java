/*
 * Shows the current home's scenes (MacroInfo entries) in a two-column grid and lets the user run,
 * open, delete or reorder them. setupView wires the views, the drag helper and the toolbar
 * listeners, then loads the list once from GlobalData.soLib if the home has a control center;
 * refreshScenes repeats that load each time the fragment is both visible and resumed. Edit mode is
 * shared state in isEditing and editType: showEditModeDialog enters delete or sort mode,
 * resetEditMode leaves it, and each change is pushed to the adapter with setEdit. Delete mode
 * collects macro ids in checkStates, while sort mode reorders macroList in place and sends the new
 * order when a drag ends.
 */
package com.sylarex.newthinker.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.sylarex.newthinker.activity.HomeControlSetActivity;
import com.sylarex.newthinker.adapter.SceneListApapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.HomeNoThinkerConfigtip;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.enumdata.SceneEditType;
import com.sylarex.newthinker.interfaceimp.ItemTouchCallBack;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.scene.AddDefaultSceneAty;
import com.sylarex.newthinker.scene.SceneInfoDetailAty;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.GuideViewUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.MacroInfo;
import com.gl.OrderInfo;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;

/**
 * A simple {@link Fragment} subclass.
 */
public class SceneFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, CommonToolbar.RightListener, SceneListApapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CommonToolbar toolbar;
    private LinearLayout noSceneTipPanel;
    /**
     * True while in delete or sort mode; editType is SCENE_NOTHING whenever this is false.
     */
    private boolean isEditing;
    private SceneListApapter sceneAdapter;
    private ImageView showImage;
    private SceneEditType editType;
    /**
     * Selected scenes in delete mode, keyed by macro id rather than position, so a selection still
     * points at the same scene after a reload; onItemClick caps it at 10 entries.
     */
    private SparseBooleanArray checkStates;
    private ItemTouchCallBack itemTouchCallBack;
    private LinearLayout noControlCenterPanel;
    private Button setCenterButton;
    /**
     * Backing list for the adapter and the drag callback; refreshScenes clears and refills this
     * same instance, and onMove reorders it in place.
     */
    private List<MacroInfo> macroList = new ArrayList<>();
    /**
     * isUserVisible and isResumed must both be true before refreshScenes or the guide run;
     * isDataLoaded keeps the guide off until a load has finished, and isGuideShowing stops it
     * being scheduled twice until onResume clears it.
     */
    private boolean isUserVisible;
    private boolean isResumed = false;
    private boolean isGuideShowing = false;
    private boolean isDataLoaded = false;
    private Handler handler;
    private boolean isHomeAdmin;
    /**
     * Clears GlobalData.sceneExecuting; onInnerViewClick posts it 5000 ms after each scene run.
     */
    private Runnable resetExecutingTask;
    /**
     * Start and latest target of the current drag; the callback compares them when the drag goes
     * idle to decide whether an order request is needed.
     */
    private int dragFromPosition;
    private int dragToPosition;

    public SceneFragment() {
        handler = new Handler();
        // Starts outside edit mode; checkStates is created once here and is only emptied when
        // delete mode is entered.
        editType = SceneEditType.SCENE_NOTHING;
        checkStates = new SparseBooleanArray();
    }

    @Override
    protected void setupView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.scene_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        noSceneTipPanel = (LinearLayout) view.findViewById(R.id.ll_no_scene_tip);
        toolbar = (CommonToolbar) view.findViewById(com.wx.wheelview.R.id.title);
        noControlCenterPanel = (LinearLayout) view.findViewById(R.id.no_control_center_panel);
        setCenterButton = (Button) view.findViewById(R.id.set_center_btn);

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        // Clicks on the set-center button are handled by onClick below.
        setCenterButton.setOnClickListener(this);

        showImage = (ImageView) view.findViewById(R.id.img_show);
        TextView noHostTip = (TextView) view.findViewById(R.id.no_host_tip);
        noHostTip.setTextColor(getResources().getColor(R.color.gray_text));
        Glide.with(this).asGif().load(R.drawable.auto_move_view).into(showImage);
        sceneAdapter = new SceneListApapter(activity, macroList, this);
        // The decoration's span count of 2 must match the GridLayoutManager's column count or the
        // spacing will not line up with the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 20, true));
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(sceneAdapter);
        // Drag is switched on only in sort mode, through setDragEnabled(true) in
        // showEditModeDialog, and switched off again by resetEditMode.
        itemTouchCallBack = new ItemTouchCallBack() {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
                    RecyclerView.ViewHolder targetViewHolder) {
                // onMove fires once per slot crossed, so dragToPosition always holds the latest
                // target. For example, dragging the first card to the third slot calls (0→1) then
                // (1→2), leaving dragFromPosition 0 and dragToPosition 2.
                dragToPosition = targetViewHolder.getAdapterPosition();
                GatherUtil.moveItem(macroList, srcViewHolder.getAdapterPosition(), dragToPosition);
                sceneAdapter.notifyItemMoved(srcViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // At drag start both positions are set to the start slot, so a drop with no net
                // movement compares equal.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                    // remember where the drag started
                    dragFromPosition = viewHolder.getAdapterPosition();
                    dragToPosition = dragFromPosition;
                }
                // On drop, the order is sent only if the card ended in a different slot; dragging
                // away and back sends nothing. Every scene is sent with its current index in the
                // full list, so the whole order is rewritten, not just the moved card.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    if (dragFromPosition != dragToPosition) {
                        ArrayList<OrderInfo> orderList = new ArrayList<>();
                        for (int i = 0; i < macroList.size(); i++) {
                            orderList.add(new OrderInfo(macroList.get(i).mMacroId, i));
                        }
                        GlobalData.soLib.macroHandle.macroOrderReq(GlobalData.currentHome.mHomeId, orderList);
                    }
                }
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallBack);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        refreshLayout.setOnRefreshListener(this);
        toolbar.setRightClick(this);
        // The edit button is a toggle. Outside edit mode it opens the mode chooser. In delete mode
        // it asks to confirm the deletion. In sort mode it means "complete" and just ends edit
        // mode, because the new order was already sent when the drag dropped.
        toolbar.setEditListener(new CommonToolbar.EditListener() {

            @Override
            public void editClick() {
                if (isEditing) {
                    if (editType == SceneEditType.SCENE_DEL) {
                        //开始删除
                        DialogUtils.showWarningOrTipDialog(activity, R.string.text_confirm_delete_scene, DialogType.Common, new OnDialogBtnClickListenerImp() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming sends one delete request per checked scene and leaves
                                // edit mode; macroList itself is not touched here and only changes
                                // when refreshScenes reloads it.
                                super.onClick(dialog, which);
                                //如果有选中的就直接删除
                                deleteSelectedScenes();
                                resetEditMode();
                                sceneAdapter.setEdit(isEditing, editType);
                            }
                        }, new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling also leaves edit mode, but checkStates keeps its
                                // entries until delete mode is entered again.
                                super.onClick(dialog, which);
                                //退出编辑模式
                                resetEditMode();
                                sceneAdapter.setEdit(isEditing, editType);
                            }
                        }, true, R.string.text_confirm, R.string.text_cancel);
                    } else {
                        resetEditMode();
                        sceneAdapter.setEdit(isEditing, editType);
                    }
                } else {
                    showEditModeDialog();
                }
            }
        });

        // The first load happens only when a home is selected and it has a center. Otherwise the
        // set-center panel replaces the list, both toolbar buttons are hidden, and isDataLoaded
        // stays false so the guide cannot run.
        if (GlobalData.currentHome != null && GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
            Log.e("SceneFragment", "initFindViewById: 有主机");
            isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
            macroList = GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId);
            // 隐藏置控制中心
            noControlCenterPanel.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Non-admins get neither the add button nor the edit button, whatever the scene count.
            if (!isHomeAdmin) {
                // 隐藏添加按钮
                toolbar.setRightImgVisible(false);
                toolbar.setEditBtnVisible(false);
            }
            if (macroList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noSceneTipPanel.setVisibility(View.GONE);
                sceneAdapter.setDatas(macroList);
                sceneAdapter.notifyDataSetChanged();
            } else {
                recyclerView.setVisibility(View.GONE);
                noSceneTipPanel.setVisibility(View.VISIBLE);
                // An admin with no scenes also loses the edit button, because there is nothing to
                // edit.
                if (isHomeAdmin) {
                    toolbar.setEditBtnVisible(false);
                }
            }
            isDataLoaded = true;
        } else {
            Log.e("SceneFragment", "initFindViewById: 无主机");
            GlobalData.controlCenter = null;
            // 显示置控制中心
            noControlCenterPanel.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
            toolbar.setRightImgVisible(false);
            toolbar.setEditBtnVisible(false);
            isDataLoaded = false;
        }
        resetExecutingTask = new Runnable() {
            @Override
            public void run() {
                GlobalData.sceneExecuting = false;
            }
        };
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialized is a one-time flag, so this call runs only once for each fragment instance,
        // even when the view is created again.
        if (!initialized) {
            initialized = true;
            ImmersionBar.setTitleBar(activity, toolbar);
        }
    }

    @Override
    public void onClick(View v) {
        // 当控制中心未设置时的按钮点击监听
        if (v.getId() == R.id.set_center_btn) {
            // Does nothing when no home is selected. A home with no thinker
            // devices goes to the config tip page; otherwise the home is handed to
            // HomeControlSetActivity through GlobalData.editHome.
            if (GlobalData.currentHome == null) {
                return;
            }
            if (DeviceUtils.getThinkerDevices(GlobalData.currentHome.mHomeId).size() == 0) {
                startActivity(new Intent(activity, HomeNoThinkerConfigtip.class));
            } else {
                GlobalData.editHome = GlobalData.currentHome;
                startActivity(new Intent(activity, HomeControlSetActivity.class));
            }
        }
    }

    @Override
    public void onInnerViewClick(View v, int position) {
        Log.e("SceneFragment", "onInnerViewClick: ");
        if (v.getId() == R.id.scene_icon) {

            // Removing the pending reset first means repeated taps keep sceneExecuting true until
            // 5000 ms after the last tap, not the first.
            handler.removeCallbacks(resetExecutingTask);
            handler.postDelayed(resetExecutingTask, 5000);

            GlobalData.sceneExecuting = true;
            GlobalData.soLib.macroHandle.macroExecuteReq(GlobalData.currentHome.mHomeId, macroList.get(position).mMacroId);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // In delete mode a tap toggles the scene's id in checkStates. For example, with 10 ids
        // already selected, tapping an unselected scene only shows the limit toast, while tapping
        // a selected one removes it. Outside delete mode the scene is passed to SceneInfoDetailAty
        // through GlobalData.macroInfo.
        if (editType == SceneEditType.SCENE_DEL) {
            // 右边图标是否选中
            if (checkStates.get(macroList.get(position).mMacroId)) {
                checkStates.delete(macroList.get(position).mMacroId);
            } else {
                if (checkStates.size() >= 10) {
                    // 提示最多删10个
                    ToastUtils.show(activity, R.string.text_once_delete_scene_tip);
                } else {

                    checkStates.put(macroList.get(position).mMacroId, true);
                }
            }
            Log.e("SceneFragment", "onItemClick:  deleteScenes = " + checkStates.size());
            sceneAdapter.setCheckStates(checkStates);
            sceneAdapter.notifyDataSetChanged();
        } else {
            GlobalData.macroInfo = macroList.get(position);
            startActivity(new Intent(activity, SceneInfoDetailAty.class));
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.scene_frg_layout, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onRefresh() {
        // Only requests a fresh list from the library and does not reload macroList itself. The
        // spinner is stopped after a fixed 3000 ms whether or not a reply has come.
        GlobalData.soLib.macroHandle.macroGetReq(GlobalData.currentHome.mHomeId);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshLayout.setRefreshing(false); // 关闭刷新
            }
        }, 3000);
    }

    @Override
    public void rightClick() {
        // With no edit mode, the right button adds a scene. In delete mode it shows the cancel
        // text and ends edit mode without deleting anything. In sort mode it keeps its image and
        // also just ends edit mode.
        if (editType == SceneEditType.SCENE_NOTHING) {
            // 启动添加场景页面
            startActivity(new Intent(activity, AddDefaultSceneAty.class));
        } else {
            resetEditMode();
            sceneAdapter.setEdit(isEditing, editType);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility is stored so that refreshScenes can check it. If the fragment is not
        // resumed yet, the refresh waits for onResume instead.
        isUserVisible = isVisibleToUser;
        if (isVisibleToUser) {
            //显示用户引导
            if (isResumed) {
                refreshScenes();
            }
            if (isDataLoaded && !isGuideShowing && isResumed) {
                showSceneGuide();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isGuideShowing here lets a new resume schedule the guide again. The refresh
        // runs only when getUserVisibleHint() returns true.
        isResumed = true;
        isGuideShowing = false;
        if (getUserVisibleHint()) {
            refreshScenes();
        }
    }

    /**
     * Picks the guide by scene count. The flags "scence_add_first", "scence_excute_first" and
     * "scence_edit_first" default to true, and each guide clears the flags of every step it
     * covers, so each step shows once per install. For example, an admin with 3 scenes and all
     * flags set gets one combined guide that points at the add button, the first card and the edit
     * button, and all three flags are cleared. The add guide needs the admin check; the execute
     * and edit guides do not.
     */
    private void showSceneGuide() {
        if (!getUserVisibleHint()) {
            return;
        }
        Log.e("SceneFragment", "showSceneGuide: ");
        // With no scenes, only the add guide applies, since there is no card to point at.
        if (macroList.size() == 0) {
            Log.e("SceneFragment", "showSceneGuide: ------------------------------>1");
            if (SharePrefUtil.getBoolean(activity, "scence_add_first", true)
                    && GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_add_first", false);
                        GuideViewUtils.showAddSceneGuide(activity, toolbar.getRightBtn(), null, null);
                    }
                }, 800);
            }
        } else if (macroList.size() == 1) {
            Log.e("SceneFragment", "showSceneGuide: ------------------------------>2");
            if (SharePrefUtil.getBoolean(activity, "scence_add_first", true)
                    && GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                Log.e("SceneFragment", "showSceneGuide: ------------------------------>2.1");
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_add_first", false);
                        SharePrefUtil.putBoolean(activity, "scence_excute_first", false);
                        // recyclerView.getChildAt(0) is read when the delayed task runs, so it is
                        // the first card laid out at that moment.
                        GuideViewUtils.showAddSceneGuide(activity, toolbar.getRightBtn(), recyclerView.getChildAt(0), null);
                    }
                }, 800);
            } else if (SharePrefUtil.getBoolean(activity, "scence_excute_first", true)) {
                Log.e("SceneFragment", "showSceneGuide: ------------------------------>2.2");
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_excute_first", false);
                        GuideViewUtils.showExecuteSceneGuide(activity, recyclerView.getChildAt(0), null);
                    }
                }, 800);
            }
        } else {
            Log.e("SceneFragment", "showSceneGuide: ------------------------------>3");
            if (SharePrefUtil.getBoolean(activity, "scence_add_first", true)
                    && GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                Log.e("SceneFragment", "showSceneGuide: ------------------------------>3.1");
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_add_first", false);
                        SharePrefUtil.putBoolean(activity, "scence_excute_first", false);
                        SharePrefUtil.putBoolean(activity, "scence_edit_first", false);
                        GuideViewUtils.showAddSceneGuide(activity, toolbar.getRightBtn(), recyclerView.getChildAt(0), toolbar.getEditBtn());
                    }
                }, 800);
            } else if (SharePrefUtil.getBoolean(activity, "scence_excute_first", true)) {
                Log.e("SceneFragment", "showSceneGuide: ------------------------------>3.2");
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_excute_first", false);
                        SharePrefUtil.putBoolean(activity, "scence_edit_first", false);
                        GuideViewUtils.showExecuteSceneGuide(activity, recyclerView.getChildAt(0), toolbar.getEditBtn());
                    }
                }, 800);
            } else if (SharePrefUtil.getBoolean(activity, "scence_edit_first", true)) {
                Log.e("SceneFragment", "showSceneGuide: ------------------------------>3.3");
                isGuideShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "scence_edit_first", false);
                        GuideViewUtils.showEditSceneGuide(activity, toolbar.getEditBtn());
                    }
                }, 800);
            }
        }
    }

    //刷新场景显示
    public void refreshScenes() {
        // Does nothing unless the fragment is visible, its views exist (recyclerView is set only
        // by setupView) and a home is selected.
        if (isUserVisible) {
            if (recyclerView != null) {
                if (GlobalData.currentHome == null) {
                    return;
                }
                // If the home has lost its center, the list is emptied and the set-center panel is
                // shown. isDataLoaded is reset so the guide waits for a load that follows a center
                // being set.
                if (!GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
                    GlobalData.controlCenter = null;
                    // 显示置控制中心
                    noControlCenterPanel.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    toolbar.setRightImgVisible(false);
                    toolbar.setEditBtnVisible(false);
                    macroList.clear();
                    sceneAdapter.notifyDataSetChanged();
                    isDataLoaded = false;
                    return;
                }
                DeviceUtils.refreshControlCenter();
                // 隐藏置控制中心
                noControlCenterPanel.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

                isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
                if (isHomeAdmin) {
                    // In delete mode the right slot holds the cancel text, so the add image is not
                    // restored over it.
                    if (editType != SceneEditType.SCENE_DEL) {
                        toolbar.setRightImgVisible(true);
                        toolbar.setRightTextVisible(false);
                    }
                } else {
                    toolbar.setRightImgVisible(false);
                }

                // Clear and addAll keep the same list instance that the adapter and the drag
                // callback already use.
                macroList.clear();
                macroList.addAll(GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId));
                if (macroList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    noSceneTipPanel.setVisibility(View.GONE);
                    if (isHomeAdmin) {
                        if (editType != SceneEditType.SCENE_DEL) {
                            toolbar.setEditBtnVisible(true);
                        }
                    } else {
                        toolbar.setEditBtnVisible(false);
                    }
                    sceneAdapter.setDatas(macroList);
                    sceneAdapter.notifyDataSetChanged();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noSceneTipPanel.setVisibility(View.VISIBLE);
                    toolbar.setEditBtnVisible(false);
                    // If the last scene disappears while editing, edit mode is dropped here
                    // directly, because nothing is left to select or sort.
                    if (isEditing) {
                        isEditing = false;
                        editType = SceneEditType.SCENE_NOTHING;
                        refreshLayout.setEnabled(true);
                        toolbar.setEditText(R.string.text_edit);
                        sceneAdapter.setEditWithoutNotifyDataSetChanged(isEditing);
                        itemTouchCallBack.setDragEnabled(false);
                    }
                }

                //如果是管理员,刷新右侧按钮布局
                if (isHomeAdmin) {
                    if (editType != SceneEditType.SCENE_DEL) {
                        toolbar.setRightImgVisible(true);
                        toolbar.setRightTextVisible(false);
                    }
                } else {
                    toolbar.setRightImgVisible(false);
                }
                // isDataLoaded is checked before it is set, so the first load after a no-center
                // state does not show the guide; later loads do.
                if (isDataLoaded && !isGuideShowing && isResumed) {
                    showSceneGuide();
                }
                isDataLoaded = true;
            }
        }
    }

    /**
     * For each selected id, the matching scene is looked up in the current macroList. Ids whose
     * scene is no longer listed are skipped, and each match is deleted with its own request.
     */
    private void deleteSelectedScenes() {
        List<MacroInfo> willDelList = new ArrayList<>();
        for (int i = 0; i < checkStates.size(); i++) {
            for (MacroInfo macroInfo : macroList) {
                if (macroInfo.getMacroId() == checkStates.keyAt(i)) {
                    if (checkStates.get(macroInfo.getMacroId())) {
                        willDelList.add(macroInfo);
                    }
                    break;
                }
            }
        }
        for (MacroInfo macroInfo : willDelList) {
            GlobalData.soLib.macroHandle.macroSetReqDeleteSimpleMacro(GlobalData.currentHome.mHomeId, macroInfo);
        }
    }

    /**
     * Only resets fragment and toolbar state and does not notify the adapter, so every caller
     * follows it with sceneAdapter.setEdit. checkStates is left as is.
     */
    private void resetEditMode() {
        isEditing = false;
        editType = SceneEditType.SCENE_NOTHING;
        refreshLayout.setEnabled(true);
        toolbar.setEditText(R.string.text_edit);
        itemTouchCallBack.setDragEnabled(false);
        toolbar.setRightImgVisible(true);
        toolbar.setRightTextVisible(false);
    }

    private void showEditModeDialog() {
        // The list order fixes the meaning of position: 0 is delete mode and 1 is sort mode.
        List<String> contentList = new ArrayList<>();
        contentList.add(activity.getString(R.string.scene_edit_del_mode));
        contentList.add(activity.getString(R.string.scene_edit_sort_mode));
        DialogUtils.showItemListDialog(activity, contentList, new OnItemClickListenerImp() {

            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                isEditing = true;
                // Pull-to-refresh is off for both modes, so a pull cannot reload macroList while a
                // selection or drag is in progress; resetEditMode turns it back on.
                refreshLayout.setEnabled(false);
                if (position == 0) {
                    //清空之前的选中状态
                    checkStates.clear();
                    toolbar.setEditText(R.string.text_delete);
                    toolbar.setRightImgVisible(false);
                    toolbar.setRightText(activity.getString(R.string.text_cancel));
                    toolbar.setRightTextVisible(true);
                    editType = SceneEditType.SCENE_DEL;
                } else {
                    toolbar.setEditText(R.string.complete_txt);
                    editType = SceneEditType.SCENE_SORT;
                    toolbar.setRightImgVisible(true);
                    toolbar.setRightTextVisible(false);
                    itemTouchCallBack.setDragEnabled(true);
                }
                // The adapter receives the (possibly just cleared) selection before the new mode,
                // so delete mode opens with nothing checked.
                sceneAdapter.setCheckStates(checkStates);
                sceneAdapter.setEdit(isEditing, editType);
            }
        });
    }
}
