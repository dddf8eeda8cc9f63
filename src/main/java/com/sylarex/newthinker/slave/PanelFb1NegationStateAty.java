/*
 * Lets the user choose which single gang of a one- to four-gang feedback switch the panel function
 * applies to, then sends that choice as a macro-panel setting. onCreate reads the road and device
 * info from the intent, registers for the success broadcast, and only then calls initView, which
 * needs the device info. initView builds one selectable row per gang with the first row
 * preselected, and tapping a row makes it the only chosen one. The toolbar's right button packs
 * the choices into a SwitchCtrlInfo, sends the request, and shows a loading message with a
 * 3-second timeout. The success broadcast dismisses the loading message, cancels the timeout and
 * closes the screen.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.Fb1NegationData;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SlaveType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 多键面板f1功能设置，一次只能启用一路
 */
public class PanelFb1NegationStateAty extends BaseActivity {

    /**
     * Defaults to 1 and stays 1 when the subtype matches none of the four checks; it limits both
     * the rows built and the slots copied into SwitchCtrlInfo.
     */
    private int gangCount = 1;
    /**
     * Taken from the "road" extra, defaulting to 1, and passed unchanged as the first argument of
     * MacroPanelInfo.
     */
    private int road;
    /**
     * Assigned in onCreate before initView runs, because initView reads its subType, devId and
     * mSubId.
     */
    private ConditionDevInfo devInfo;
    private HeaderAndFooterWrapper adapter;
    /**
     * Indexed by gang position j, so its four entries cover at most four gangs.
     */
    private int[] drawableIds = {R.drawable.scene_tiaojian_a_select, R.drawable.scene_tiaojian_b_select, R.drawable.scene_tiaojian_c_select, R.drawable
            .scene_tiaojian_d_select};
    /**
     * One entry per gang in order, where entry i maps to switch note number i+1 and to slot A, B,
     * C or D of SwitchCtrlInfo.
     */
    private List<Fb1NegationData> dataList = new ArrayList<>();
    /**
     * Created on the first send and reused, so the instance posted to the handler is the same one
     * the success handler removes.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    public void initView() {
        CommonToolbar commonToolbar = findViewById(com.wx.wheelview.R.id.title);
        RecyclerView recyclerView = findViewById(R.id.list);
        SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(devInfo.subType);
        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
            gangCount = 1;
        } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
            gangCount = 2;
        } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
            gangCount = 3;
        } else if (GlobalData.slaveUtil.isFourGangFeedbackSwitch(slaveType)) {
            gangCount = 4;
        }
        // Example: a two-gang switch gives gangCount 2, which builds two rows with icons a and b
        // and names from note numbers 1 and 2, with row 0 chosen.
        for (int j = 0; j < gangCount; j++) {
            //初始化数据
            Fb1NegationData fb1ChooseData = new Fb1NegationData();
            fb1ChooseData.setDrawable(drawableIds[j]);
            if (j == 0) {
                fb1ChooseData.setChoose(true);
            }
            // Note numbers are 1-based while the loop index starts at 0.
            fb1ChooseData.setName(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, j+1));
            dataList.add(fb1ChooseData);
        }
        View footView = LayoutInflater.from(context).inflate(R.layout.negation_tip_layout, null);
        CommonAdapter<Fb1NegationData> commonAdapter = new CommonAdapter<Fb1NegationData>(context, R.layout.fb1_negation_choose_item, dataList) {
            @Override
            public void convert(ViewHolder holder, Fb1NegationData fb1ChooseData, int position) {
                bindItem(holder, fb1ChooseData, position);
            }

            private void bindItem(ViewHolder viewHolder, Fb1NegationData fb1ChooseData,
                                  int position) {
                //UI状态显示
                viewHolder.setBackgroundRes(com.wx.wheelview.R.id.icon, fb1ChooseData.getDrawable());
                CheckBox checkBox = (CheckBox) viewHolder.getView(R.id.selected_icon);
                if (fb1ChooseData.isChoose()) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                //设置项名称
                if (!TextUtils.isEmpty(fb1ChooseData.getName())) {
                    viewHolder.setText(R.id.key_name, fb1ChooseData.getName());
                }
            }
        };
        // The wrapper appends the tip footer after the gang rows, so row positions still match
        // dataList indexes.
        adapter = new HeaderAndFooterWrapper<>(commonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.addFootView(footView);
        commonToolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Scans for any chosen row. The request is sent only if one exists; otherwise a
                // tip dialog is shown.
                boolean isCanSend = false;
                for (Fb1NegationData status : dataList
                     ) {
                    if (status.isChoose()) {
                        isCanSend = true;
                        break;
                    }
                }
                if (!isCanSend) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_has_no_choose_tip,
                            DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm,
                            R.string.text_cancel);
                } else {
                    //控制数据组合
                    SwitchCtrlInfo switchCtrlInfo = new SwitchCtrlInfo(true, dataList.get(0).isChoose()
                            , false, false, false, false, false, false, false);
                    // Example: gangCount 3 with row 2 chosen gives A false, B false, C true, and D
                    // stays false.
                    switch (gangCount) {
                        case 1:
                            //已实例化
                            break;
                        case 2:
                            switchCtrlInfo.mBCtrl = dataList.get(1).isChoose();
                            break;
                        case 3:
                            switchCtrlInfo.mBCtrl = dataList.get(1).isChoose();
                            switchCtrlInfo.mCCtrl = dataList.get(2).isChoose();
                            break;
                        case 4:
                            switchCtrlInfo.mBCtrl = dataList.get(1).isChoose();
                            switchCtrlInfo.mCCtrl = dataList.get(2).isChoose();
                            switchCtrlInfo.mDCtrl = dataList.get(3).isChoose();
                            break;
                    }
                    // Converts the per-gang choices into the action value string carried by
                    // MacroPanelInfo.
                    String actionValue = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(switchCtrlInfo);
                    if(timeoutTask == null) {
                        timeoutTask = new TimeoutNotifier(context);
                    }
                    SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
                    // The timeout is posted before the request, so if no success broadcast
                    // arrives, TimeoutNotifier runs after 3000 ms.
                    handler.postDelayed(timeoutTask, 3000);
                    // The panel type is always ONE_FBS, addressed by road and the device's sub id.
                    MacroPanelInfo info = new MacroPanelInfo(road, MacroPanelType.ONE_FBS, devInfo.mSubId, actionValue);
                    GlobalData.soLib.slaveHandle.thinkerMacroPanelSetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, info);
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < 0 || position >= dataList.size()) {
                    return;
                }
                //每次选中更新前先清空数据
                for (Fb1NegationData status : dataList
                     ) {
                    status.setChoose(false);
                }
                // Clearing every row first and then setting the tapped one keeps exactly one row
                // chosen; notifyDataSetChanged redraws all the checkboxes.
                dataList.get(position).setChoose(true);
                adapter.notifyDataSetChanged();
            }
        }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb1_negation_state_choose_layout);
        road = getIntent().getIntExtra("road", 1);
        devInfo = getIntent().getParcelableExtra("fb1Info");
        // Registered before initView, so a reply to any request is received while this screen is
        // open.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "thinkerMacroPanelSetOk":
                // On success, the loading message is closed.
                SimpleHUD.dismiss();
                // Removing the pending timeout stops it from firing after the screen has finished.
                handler.removeCallbacks(timeoutTask);
                finish();
                break;
            default:
                break;
        }
    }
}
