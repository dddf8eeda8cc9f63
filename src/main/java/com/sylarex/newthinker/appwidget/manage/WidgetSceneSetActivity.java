/*
 * Lets the user edit the ordered set of scenes shown in the widget for the home id held under
 * WIDGET_EDIT_HOME_ID. The cloud scene list is split into an added grid, seeded from the saved
 * selection, and an available list with every cloud scene whose macro_id is not already added.
 * Tapping an available row moves it up, to at most 16. The added adapter's remove callback moves a
 * scene back, and drag-and-drop reorders the added grid. Every move goes through
 * notifyListsChanged to redraw both views and their counters. The right toolbar button saves and
 * returns RESULT_OK; the left button and the back key ask before leaving without saving.
 */
package com.sylarex.newthinker.appwidget.manage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.task.GetSceneTask;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.bean.GetSceneResult;
import com.sylarex.newthinker.appwidget.service.SceneCtrlService;
import com.sylarex.newthinker.appwidget.utils.WidgetUtil;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.ItemTouchCallBack;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapter.AddedSceneAdapter;

public class WidgetSceneSetActivity extends BaseActivity {

    private TextView addedTip, availableTip;
    private CommonToolbar toolbar;
    private RecyclerView addedGrid, availableGrid;
    private CommonAdapter availableAdapter;
    private AddedSceneAdapter addedAdapter;
    /**
     * sceneResult holds the last cloud macros; addedScenes and availableScenes are the adapters'
     * backing lists, so they are changed in place and never reassigned.
     */
    List sceneResult = new ArrayList<>(), addedScenes = new ArrayList<>(), availableScenes = new ArrayList<>();
    private ItemTouchCallBack touchCallback;
    /**
     * dragFrom comes from the added adapter's onDragFrom callback and dragTo from the latest
     * onMove target; both index into addedScenes.
     */
    private int dragFrom, dragTo;
    private String homeId = "";

    private void requestScenes(String homeId) {
        new GetSceneTask(homeId, new GetSceneTask.SceneCallback() {
            @Override
            public void onResult(String json) {
                // Unlike the manage page, a null result is passed straight on; refreshScenes
                // treats it as unusable and only redraws the counters.
                refreshScenes(json);
                SimpleHUD.dismiss();
            }
        }).execute("");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title_bar);
        addedTip = (TextView) findViewById(R.id.added_scene_tv);
        availableTip = (TextView) findViewById(R.id.disadded_scene_tv);
        addedGrid = (RecyclerView) findViewById(R.id.added_recycletview);
        availableGrid = (RecyclerView) findViewById(R.id.recycletview);
        addedGrid.setLayoutManager(new GridLayoutManager(context, 4));
        addedAdapter = new AddedSceneAdapter(context, addedScenes, new AddedSceneAdapter.ItemActionListener() {
            @Override
            public void onRemove(int position) {
                // The scene is appended before it is removed, so it lands at the end of the
                // available list, not at its old cloud position.
                availableScenes.add(addedScenes.get(position));
                addedScenes.remove(position);
                notifyListsChanged();
            }

            @Override
            public void onDragFrom(int position) {
                dragFrom = position;
            }
        });
        addedGrid.setAdapter(addedAdapter);

        availableGrid.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        availableGrid.addItemDecoration(divider);
        availableAdapter = new CommonAdapter(context, R.layout.item_widget_scene_set, availableScenes) {
            @Override
            public void convert(ViewHolder h, Object item, int position) {
                CloudSceneInfo sceneInfo = (CloudSceneInfo) item;
                h.setText(R.id.name, sceneInfo.name);
                h.setImageResource(R.id.icon, WidgetUtil.getSceneIcon(sceneInfo));
            }
        };
        availableGrid.addOnItemTouchListener(new RecyclerItemTouchListener(context, availableGrid, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Sixteen is the cap: with 16 already added a tap only shows the tip dialog, while
                // with 15 it moves the scene in and the count becomes 16.
                if (addedScenes.size() >= 16) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_widget_max_scene_count_tip,
                            DialogType.Common,
                            new OnDialogBtnClickListenerImp(), null,
                            false, R.string.text_confirm, R.string.text_cancel);
                } else {
                    addedScenes.add(availableScenes.get(position));
                    availableScenes.remove(position);
                    notifyListsChanged();
                }
            }
        }));
        availableGrid.setAdapter(availableAdapter);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // An empty selection is saved as the empty string, the same value
                // WidgetManageActivity uses when nothing matches.
                if (addedScenes.size() == 0) {
                    SharePrefUtil.putString(context, "WIDGET_SCENE_LIST" + homeId, "");
                } else {
                    String json = new Gson().toJson(addedScenes);
                    SharePrefUtil.putString(context, "WIDGET_SCENE_LIST" + homeId, json);
                }
                // 若小组件已启用，则启动服务
                if (SharePrefUtil.getBoolean(context, "WIDGET_SCENE_AVIRABLE", false)) {
                    context.startService(new Intent(context, SceneCtrlService.class));
                }

                // RESULT_OK is what makes WidgetManageActivity rebuild its scene grid from this
                // key.
                setResult(RESULT_OK);
                finish();
            }
        });

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                confirmExit();
            }
        });

        touchCallback = new ItemTouchCallBack() {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // The move happens only when both dragFrom and the target index lie inside
                // addedScenes. The list is reordered first and the adapter told afterwards, so the
                // two stay in step. Returning true in every case tells ItemTouchHelper the move
                // was handled.
                dragTo = target.getAdapterPosition();
                if (dragFrom < addedScenes.size() && dragTo < addedScenes.size()) {
                    // 更新数据
                    GatherUtil.moveItem(addedScenes, source.getAdapterPosition(), dragTo);
                    // 更新UI
                    addedAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                }
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }
        };
        // Dragging is attached to the added grid only; the available list reacts to taps alone.
        touchCallback.setDragEnabled(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(addedGrid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_scene_set);
        initView();

        // The home id is read from the WIDGET_EDIT_HOME_ID key that WidgetManageActivity fills
        // with its current home, so the scenes loaded and the list key built from homeId match the
        // home being edited there.
        homeId = SharePrefUtil.getString(context, "WIDGET_EDIT_HOME_ID", "");
        requestScenes(homeId);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.loading), true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted so that leaving always goes through the same unsaved-changes dialog
        // as the left toolbar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unchecked")
    private void refreshScenes(String jsonIn) {
        List savedScenes = new ArrayList<>();
        // The saved selection is read up front but applied only when the response is usable.
        String json = SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, "");
        if (!(TextUtils.isEmpty(jsonIn) || TextUtils.equals(jsonIn, "Fail"))) {
            GetSceneResult sceneResultTemp = new Gson().fromJson(jsonIn, GetSceneResult.class);
            if (sceneResultTemp != null) {
                // Both lists are rebuilt only if macros is present and center_id is non-empty;
                // otherwise they keep their previous contents, which on first load means both stay
                // empty.
                if (sceneResultTemp.macros != null && !TextUtils.isEmpty(sceneResultTemp.center_id)) {
                    sceneResult = sceneResultTemp.macros;
                    addedScenes.clear();
                    availableScenes.clear();
                    if (!TextUtils.isEmpty(json)) {
                        savedScenes = new Gson().fromJson(json, new TypeToken<List<CloudSceneInfo>>() {
                        }.getType());
                        // Saved scenes are taken as they are, in saved order, without checking
                        // that they still exist in the cloud list.
                        addedScenes.addAll(savedScenes);
                    }
                    // Each cloud scene is compared by macro_id with every added one; cloud scenes
                    // 1, 2, 3 with saved scene 2 leave 1 and 3 available.
                    for (CloudSceneInfo scene : (List<CloudSceneInfo>) sceneResult) {
                        boolean added = false;
                        for (CloudSceneInfo addedScene : (List<CloudSceneInfo>) addedScenes) {
                            if (scene.macro_id == addedScene.macro_id) {
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            availableScenes.add(scene);
                        }
                    }
                }
            }
        }
        notifyListsChanged();
    }

    private void notifyListsChanged() {
        addedAdapter.notifyDataSetChanged();
        availableAdapter.notifyDataSetChanged();
        // Locale.ENGLISH keeps the counter digits Western whatever the device locale.
        addedTip.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_added_scene_tip), addedScenes.size()));
        availableTip.setText(String.format(Locale.ENGLISH, getResources().getString(R.string.widget_disadded_scene_tip), availableScenes.size()));
    }

    /**
     * Only the dialog's confirm button finishes; no result is set, so the caller sees
     * RESULT_CANCELED and this path writes nothing.
     */
    private void confirmExit() {
        DialogUtils.showTipDialog(context, getResources().getString(R.string.text_none_save_tip),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        finish();
                    }
                },
                null,
                true, R.string.text_confirm, R.string.text_cancel);
    }
}
