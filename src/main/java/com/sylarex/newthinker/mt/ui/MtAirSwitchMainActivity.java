/*
 * Main screen for an air-switch host. It loads the state of every circuit from the server under a
 * 15-second timeout and shows them as a three-column grid. A details panel shows readings for the
 * selected circuit and lets the user switch it on or off after confirming. A state-change
 * broadcast triggers a fresh fetch. Each successful fetch replaces stateList with
 * GlobalData.mtStateInfoList and redraws both the grid and the panel. Control requests use a
 * separate 10-second timeout, which is cleared by the next successful fetch or by a
 * control-failure broadcast.
 */
package com.sylarex.newthinker.mt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.gl.MTSStateInfo;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MtAirSwitchMainActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private CardView emptyLayout;
    private View controlPanel;

    private ImageView switchImage;
    private TextView nameText, leakageCurrentText, temperatureText, currentText, voltageText, powerText;

    /**
     * Local copy of GlobalData.mtStateInfoList, backing the adapter; it is only refilled in the
     * fetch-success branch.
     */
    private List<MTSStateInfo> stateList = new ArrayList<>();
    /**
     * The first guards the initial state fetch, the second a single on/off command. Both are
     * created in onCreate after initView.
     */
    private Runnable timeoutRunnable, ctlTimeoutRunnable;
    /**
     * Grid position of the highlighted circuit. It is not reset when the list shrinks;
     * updateSelectedStateView falls back to item 0 instead.
     */
    private int selectedIndex = 0;

    @Override
    public void initView() {
        toolbar = findViewById(com.wx.wheelview.R.id.title);
        recyclerView = findViewById(R.id.recyclerview);
        emptyLayout = findViewById(R.id.emptyLayout);
        controlPanel = findViewById(R.id.controlPanel);

        switchImage = findViewById(R.id.switchImgv);
        nameText = findViewById(R.id.nameTv);
        leakageCurrentText = findViewById(R.id.leakageCurrentTv);
        temperatureText = findViewById(R.id.temTv);
        currentText = findViewById(R.id.currentTv);
        voltageText = findViewById(R.id.voltageTv);
        powerText = findViewById(R.id.powerTv);

        switchImage.setOnClickListener(this);

        toolbar.setMainTitle(GlobalData.editHost.mName);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // The toolbar's right button opens the property screen for this host.
                MtAirSwitchMainActivity.this.startActivity(new Intent(context, MtAirSwitchPropertyActivity.class));
            }
        });


        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new CommonAdapter<MTSStateInfo>(context, R.layout.item_mt_road_layout, stateList) {
            @Override
            public void convert(ViewHolder holder, MTSStateInfo mtsStateInfo, int position) {
                // Circuit number 1 is labelled with the root-circuit text. Others show mNNO - 1,
                // so mNNO 3 appears as 2.
                if (mtsStateInfo.mNNO == 1) {
                    holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, MtAirSwitchMainActivity.this.context.getString(R.string.text_mt_road_name),
                            MtAirSwitchMainActivity.this.context.getString(R.string.text_mt_root_road)));
                } else {
                    holder.setText(R.id.nameTv, String.format(Locale.ENGLISH, MtAirSwitchMainActivity.this.context.getString(R.string.text_mt_road_name),
                            String.valueOf(mtsStateInfo.mNNO - 1)));
                }
                // Bit 31, counted from 1, i.e. mask 0x40000000, marks the circuit as on; it drives
                // the state text, the card colour and the icon.
                boolean isOn = getBitValue(mtsStateInfo.mALM, 31) == 1;
                holder.setText(R.id.stateTv, MtAirSwitchMainActivity.this.context.getString(isOn ? R.string.text_mt_road_on : R.string.text_mt_road_off));
                ((CardView) holder.getView(R.id.itemContainer)).setCardBackgroundColor(mContext.getResources().getColor(isOn ? R.color.tab_text_color_sel : R.color.white));
                holder.setImageResource(R.id.iconImgv, isOn ? 2131232296 : 2131232295);
                // Only the cell at selectedIndex is marked selected; every other cell is cleared
                // explicitly because views are reused.
                if (selectedIndex == position) {
                    holder.getView(R.id.itemLayout).setSelected(true);
                } else {
                    holder.getView(R.id.itemLayout).setSelected(false);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // If bit 0x10000 of mALM is set, the circuit may not be controlled. A warning is
                // shown and the selection does not change.
                boolean isCanControl = (stateList.get(position).mALM & 0x10000) == 0;
                if (!isCanControl) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_mt_air_switch_ctl_unallowed, DialogType.Common,
                            new OnDialogBtnClickListenerImp() {
                            }, null, false, R.string.text_confirm,
                            R.string.text_cancel);
                    return;
                }
                // Moves the highlight, redraws the grid so the old cell is cleared, then shows and
                // fills the details panel.
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                controlPanel.setVisibility(View.VISIBLE);
                updateSelectedStateView();
            }
        }));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.switchImgv:
                // Reads the state of the selected circuit so the prompt can offer the opposite
                // action; for example, an on circuit produces a "turn off" prompt.
                if (selectedIndex >= stateList.size()) {
                    selectedIndex = 0;
                }
                boolean isOn = getBitValue(stateList.get(selectedIndex).mALM, 31) == 1;
                String roadName = "";
                if (stateList.get(selectedIndex).mNNO == 1) {
                    roadName = String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name), context.getString(R.string.text_mt_root_road));
                } else {
                    roadName = String.format(Locale.ENGLISH, context.getString(R.string.text_mt_road_name), String.valueOf(stateList.get(selectedIndex).mNNO - 1));
                }
                String tip = String.format(context.getString(R.string.text_mt_turn_onoff_tip),
                        isOn ? context.getString(R.string.text_mt_road_off) : context.getString(R.string.text_mt_road_on), roadName);

                // Copied into an effectively final local so the anonymous dialog listener can use
                // it.
                boolean finalIsOn = isOn;
                DialogUtils.showTipDialog(context, tip,
                        new OnDialogBtnClickListenerImp() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                                // Starts the 10-second control timeout before sending, so a lost
                                // reply still dismisses the HUD.
                                handler.postDelayed(ctlTimeoutRunnable, 10000);
                                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), false);

                                // The command takes a list of circuit numbers; here it holds only
                                // the selected circuit's mNNO.
                                ArrayList<Integer> roadList = new ArrayList();
                                roadList.add(stateList.get(selectedIndex).mNNO);
                                // Sends the opposite of the state read when the prompt opened, not
                                // the state at the moment of confirming.
                                GlobalData.soLib.mtHandle.toServerMTSCtrlOnOff(GlobalData.currentHome.mHomeId, GlobalData.editHost.mMd5.toUpperCase(), GlobalData.editHost.mCamUID, !finalIsOn, roadList);
                            }
                        }, null, true, R.string.text_confirm,
                        R.string.text_cancel);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_air_switch_main);
        // initView runs first so the adapter and panel views exist before any broadcast can update
        // them.
        initView();

        IntentFilter selfFilter = new IntentFilter();
        selfFilter.addAction("fromServerMTSGetStateOk");
        selfFilter.addAction("fromServerMTSGetStateFail");
        selfFilter.addAction("fromServerMTSStateChange");
        selfFilter.addAction("fromServerMTSCtrlOk");
        selfFilter.addAction("fromServerMTSCtrlFail");
        selfFilter.addAction("deviceInfoChange");
        setBroadcastRegister(selfFilter);
        timeoutRunnable = new Runnable() {
            // Initial load gave no answer: hide the HUD and show the empty view, since stateList
            // is still empty at this point.
            @Override
            public void run() {
                ToastUtils.show(context, R.string.text_net_out_time);
                SimpleHUD.dismiss();
                updateEmptyView();
            }
        };
        ctlTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                Log.e("ctlTimeoutRunnable", "ctlTimeoutRunnable");
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_net_out_time);
            }
        };
        // The 15-second timeout is posted before the request, so it is in place however quickly
        // the reply comes back.
        handler.postDelayed(timeoutRunnable, 15 * 1000);
        SimpleHUD.showLoadingMessage(context, context.getString(R.string.loading), true);
        GlobalData.soLib.mtHandle.toServerMTSGetState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mMd5, GlobalData.editHost.mCamUID);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("MtAirSwitchMainActivity", "onMyReceive: " + intent.getAction());
        String action = intent.getAction();
        switch (action) {
            case "fromServerMTSGetStateOk":
                // Success also removes the control timeout, because a successful command is seen
                // here through a refreshed state.
                handler.removeCallbacks(timeoutRunnable);
                handler.removeCallbacks(ctlTimeoutRunnable);
                SimpleHUD.dismiss();
                // The list is cleared and refilled in place so the adapter, which holds this same
                // list, sees the new data.
                stateList.clear();
                stateList.addAll(GlobalData.mtStateInfoList);
                adapter.notifyDataSetChanged();

                // The panel is refreshed even if it is hidden, so it is already current when a
                // circuit is next tapped.
                updateSelectedStateView();
                updateEmptyView();
                break;
            case "fromServerMTSCtrlFail":
                handler.removeCallbacks(ctlTimeoutRunnable);
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_control_fail);
                break;
            case "fromServerMTSGetStateFail":
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_load_data_failed);
                updateEmptyView();
                break;

            case "fromServerMTSStateChange":
                // The broadcast carries no data, so the full state is fetched again; its result
                // comes back through the fetch-success branch.
                GlobalData.soLib.mtHandle.toServerMTSGetState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mMd5.toUpperCase(), GlobalData.editHost.mCamUID);
                break;

            case "deviceInfoChange":
                // When the device was deleted, the screen closes; otherwise only the title is
                // refreshed from GlobalData.editHost.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;

            default:
                break;
        }
    }

    /**
     * An empty list also hides the control panel, so the switch cannot be used with no circuit
     * behind it.
     */
    private void updateEmptyView() {
        if (stateList.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            controlPanel.setVisibility(View.GONE);
        }
    }

    private void updateSelectedStateView() {
        if (stateList.size() > 0) {
            // If selectedIndex is past the end, for example 3 with two circuits, item 0 is shown,
            // but the grid highlight is not moved.
            if (stateList.size() > selectedIndex) {
                updateStateView(stateList.get(selectedIndex));
            } else {
                updateStateView(stateList.get(0));
            }
        }
    }

    private void updateStateView(MTSStateInfo mtsStateInfo) {
        // 第31位（从1计）为通断状态
        boolean isOn = getBitValue(mtsStateInfo.mALM, 31) == 1;
        // Builds a label such as the circuit text, then "1" for mNNO 2, then the on or off text in
        // parentheses.
        String roadName = context.getString(R.string.text_mt_road)
                + (mtsStateInfo.mNNO == 1 ? context.getString(R.string.text_mt_root_road) : (String.valueOf(mtsStateInfo.mNNO - 1)))
                + " (" + (isOn ? context.getString(R.string.text_mt_road_on) : context.getString(R.string.text_mt_road_off)) + ")";
        nameText.setText(roadName);
        leakageCurrentText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_leakage_current),
                String.valueOf(mtsStateInfo.mLKI / 10.0f)));
        temperatureText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_temp), String.valueOf(mtsStateInfo.mTMP / 10.0f)));
        // Unlike the leakage and temperature values, current is multiplied by 10, and voltage and
        // power are shown as received.
        currentText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_current), mtsStateInfo.mCUR * 10));
        voltageText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_voltage), mtsStateInfo.mVOL));
        powerText.setText(String.format(Locale.ENGLISH, context.getString(R.string.text_mt_power), mtsStateInfo.mPWR));
    }

    /**
     * @param value 待获取的值
     * @param i     要获取的第i位（从1计）
     * @return result: value的第i位
     * @Title: getBitValue
     * @Description: 获取某个数的第N位
     */
    public static int getBitValue(int value, int i) {
        // Takes i counted from 1, so the mask is 1 << (i - 1). For i 31 the mask is 0x40000000,
        // and dividing the masked value by it gives 0 or 1.
        int divider = 1 << (i - 1);
        return (value & divider) / divider;
    }

}
