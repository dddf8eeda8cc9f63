/*
 * Lets the user build or edit a macro action that switches chosen roads of an MTS device on or
 * off. onCreate reads the intent extras and registers for the MTS state broadcasts. It then runs
 * initView, which in edit mode decodes the stored action value into isOn and roadList and
 * pre-marks those roads. Finally it asks the server for road states under a 10-second timeout.
 * Broadcast results fill stateInfos from GlobalData.mtStateInfoList, and taps toggle
 * selectedRoads. The right toolbar button encodes isOn and the selected roads into a new
 * ActionInfo, writes it into GlobalData.editActions or GlobalData.macroFullInfo.mActions, and
 * finishes with result 12.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionInfo;
import com.gl.MTSStateInfo;
import com.gl.MacroActionType;
import com.wx.wheelview.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddMtAitSwitchActionAty extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private TextView actionTv;
    private CardView emptyLayout;
    private CommonAdapter adapter;
    private LinearLayout actionLayout;
    /**
     * Grid rows, replaced wholesale on every successful state broadcast.
     */
    private List stateInfos = new ArrayList<>();
    /**
     * Keyed by road number mNNO rather than list position, so marks survive list reloads.
     * Deselecting deletes the key, so only true entries are ever stored.
     */
    private SparseBooleanArray selectedRoads = new SparseBooleanArray();
    private boolean isOn, isEdit;
    /**
     * In edit mode this holds the decoded stored roads; on confirm it is rebuilt from the current
     * selection.
     */
    private ArrayList roadList = new ArrayList<>();
    /**
     * 0 targets GlobalData.editActions; the intent default of 1 targets the macro's action list.
     */
    private byte fromType;
    private int editPosition;
    private Runnable timeoutRunnable;

    /**
     * Called only after a load result or the timeout, so the empty card reflects the outcome of
     * the server request.
     */
    private void updateEmptyView() {
        if (stateInfos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        actionLayout = (LinearLayout) findViewById(com.queeclink.home.R.id.actionLayout);
        actionTv = (TextView) findViewById(com.queeclink.home.R.id.actionTv);
        recyclerView = (RecyclerView) findViewById(com.queeclink.home.R.id.recyclerview);
        emptyLayout = (CardView) findViewById(com.queeclink.home.R.id.emptyLayout);
        actionLayout.setOnClickListener(this);

        // Three road tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new CommonAdapter<MTSStateInfo>(context, com.queeclink.home.R.layout.item_mt_action_layout, stateInfos) {
            @Override
            public void convert(final ViewHolder holder, final MTSStateInfo item, int position) {
                // Road 1 gets the root-road label; other roads show mNNO minus one, so mNNO 3 is
                // labelled with "2".
                if (item.mNNO == 1) {
                    holder.setText(com.queeclink.home.R.id.nameTv,
                            String.format(Locale.ENGLISH, context.getString(com.queeclink.home.R.string.text_mt_road_name), context.getString(com.queeclink.home.R.string.text_mt_root_road)));
                } else {
                    holder.setText(com.queeclink.home.R.id.nameTv, String.format(Locale.ENGLISH, context.getString(com.queeclink.home.R.string.text_mt_road_name), String.valueOf(item.mNNO - 1)));
                }
                // Absent keys default to false, so roads never tapped show unselected.
                holder.getView(com.queeclink.home.R.id.selectedIcon).setSelected(selectedRoads.get(item.mNNO, false));
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // Toggles by road number. A missing key reads false, so the first tap adds the
                // road and the second removes it.
                if (selectedRoads.get(((MTSStateInfo) stateInfos.get(position)).mNNO)) {
                    selectedRoads.delete(((MTSStateInfo) stateInfos.get(position)).mNNO);
                } else {
                    selectedRoads.put(((MTSStateInfo) stateInfos.get(position)).mNNO, true);
                }
                // A full refresh redraws every tile's selected icon.
                adapter.notifyDataSetChanged();
            }
        }));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Rebuilt only from roads present in stateInfos, so a road marked during edit but
                // missing from the loaded list is dropped from the saved action.
                roadList.clear();
                int nno;
                for (int i = 0; i < stateInfos.size(); i++) {
                    nno = ((MTSStateInfo) stateInfos.get(i)).mNNO;
                    if (selectedRoads.get(nno)) {
                        roadList.add(nno);
                    }
                }
                // With nothing selected, only a prompt is shown; nothing is saved and the screen
                // stays open.
                if (roadList.size() == 0) {
                    DialogUtils.showWarningOrTipDialog(context, com.queeclink.home.R.string.text_select_control_road, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    }, null, false, com.queeclink.home.R.string.text_confirm, com.queeclink.home.R.string.text_cancel);
                } else {
                    String value = GlobalData.soLib.actionUtil.getMTSActionValue(isOn, roadList);
                    // Device identity comes from GlobalData.addActionDev; the encoded value
                    // carries both the on/off choice and the road numbers.
                    ActionInfo actionInfo = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev.mSubId,
                            value, 0, MacroActionType.MTS, "", "", GlobalData.addActionDev.mCamUID, "",
                            new ArrayList<>(), 0);

                    // fromType 0 edits GlobalData.editActions, any other value the macro's actions
                    if (fromType == 0) {
                        // Editing overwrites the entry at editPosition; otherwise the action is
                        // appended.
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
                    // Result code 12 tells the caller a new or changed action was stored.
                    setResult(12);
                    finish();
                }
            }
        });


        // This runs after onCreate has read isEdit, fromType and editPosition, so it decodes the
        // same list entry that confirm later overwrites.
        if (isEdit) {
            if (fromType == 0) {
                isOn = GlobalData.soLib.actionUtil.getMTSActionInfoIsOn(GlobalData.editActions.get(editPosition).mValue);
                roadList = GlobalData.soLib.actionUtil.getMTSActionInfoRoadList(GlobalData.editActions.get(editPosition).mValue);
            } else {
                isOn = GlobalData.soLib.actionUtil.getMTSActionInfoIsOn(GlobalData.macroFullInfo.mActions.get(editPosition).mValue);
                roadList = GlobalData.soLib.actionUtil.getMTSActionInfoRoadList(GlobalData.macroFullInfo.mActions.get(editPosition).mValue);
            }
        }

        // A new action keeps the field default false and so starts labelled off.
        if (isOn) {
            actionTv.setText(com.queeclink.home.R.string.text_mt_action_on);
        } else {
            actionTv.setText(com.queeclink.home.R.string.text_mt_action_off);
        }
        // Marks the stored roads before the server list arrives; the grid shows them once
        // stateInfos is filled.
        for (Integer xno : (ArrayList<Integer>) roadList) {
            selectedRoads.put(xno, true);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The dialog lists the on label first and the off label second, matching the position test
        // below.
        if (v.getId() == com.queeclink.home.R.id.actionLayout) {
            List<String> list = new ArrayList<>();
            list.add(context.getString(com.queeclink.home.R.string.text_mt_action_on));
            list.add(context.getString(com.queeclink.home.R.string.text_mt_action_off));
            DialogUtils.showItemListDialog(context, list, new OnItemClickListenerImp() {
                @Override
                public void onItemClick(View view, int position) {
                    super.onItemClick(view, position);
                    // Only the label and isOn change here; nothing is written until the toolbar
                    // confirm.
                    if (position == 0) {
                        actionTv.setText(com.queeclink.home.R.string.text_mt_action_on);
                        isOn = true;
                    } else {
                        actionTv.setText(com.queeclink.home.R.string.text_mt_action_off);
                        isOn = false;
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.add_mt_air_switch_action_layout);
        Intent intent = getIntent();
        // A missing extra means the macro action list is the target.
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            // The index is read only when editing; for new actions it stays 0 and is never used.
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromServerMTSGetStateOk");
        filter.addAction("fromServerMTSGetStateFail");
        filter.addAction("fromServerMTSStateChange");
        // These three actions are what onMyReceive handles.
        setBroadcastRegister(filter);
        // Must follow the extras above, because initView decodes the edited action from them.
        initView();

        // On timeout the spinner is dropped and the empty card is shown if no states have loaded.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, com.queeclink.home.R.string.text_net_out_time);
                SimpleHUD.dismiss();
                updateEmptyView();
            }
        };
        // The timer is posted before the request, so a result broadcast can always cancel it.
        handler.postDelayed(timeoutRunnable, 10000L);
        SimpleHUD.showLoadingMessage(context, context.getString(com.queeclink.home.R.string.loading), true);
        GlobalData.soLib.mtHandle.toServerMTSGetState(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mMd5,
                GlobalData.addActionDev.mCamUID);

    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);

        switch (intent.getAction()) {
            case "fromServerMTSGetStateOk":
                // Cancelling first stops the timeout toast from appearing after a successful load.
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.dismiss();
                stateInfos.clear();
                // Copies the globally stored states instead of keeping the global list, so later
                // changes to it do not reach the adapter until the next broadcast.
                stateInfos.addAll(GlobalData.mtStateInfoList);
                adapter.notifyDataSetChanged();
                updateEmptyView();
                break;
            case "fromServerMTSGetStateFail":
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, com.queeclink.home.R.string.text_load_data_failed);
                updateEmptyView();
                break;
            case "fromServerMTSStateChange":
                // A state change re-requests all states; the reply comes back as
                // fromServerMTSGetStateOk or fromServerMTSGetStateFail and reloads the grid.
                GlobalData.soLib.mtHandle.toServerMTSGetState(GlobalData.currentHome.mHomeId,
                        GlobalData.addActionDev.mMd5.toUpperCase(), GlobalData.addActionDev.mCamUID);
                break;
            default:
                break;
        }
    }


}
