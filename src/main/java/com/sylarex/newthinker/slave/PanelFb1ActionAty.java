/*
 * Lets the user pick, for each road of a feedback switch, whether a panel key turns it on, turns
 * it off or leaves it alone, and saves that choice to the host as a macro panel entry. The road
 * list comes from the device passed in the intent, with one row per entry in the first row of its
 * type resources. Tapping a row opens a dialog whose choice updates that row. The toolbar save
 * packs all rows into a SwitchCtrlInfo, converts it to an action string and sends it, then waits
 * for the set-ok broadcast or a 3-second timeout.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.FbActionState;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.gl.SwitchCtrlInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class PanelFb1ActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private TextView tipText;
    private RecyclerView deviceList;

    /**
     * Panel key the action is stored under; taken from the road extra, defaulting to 1.
     */
    private int roadIndex;
    /**
     * Row 0 holds one drawable per switch road, and its length sets how many roads are listed.
     */
    private int[][] feedbackValues;


    private List<FbActionState> fbStates;
    /**
     * On, off and not-control labels, built on the first row tap; their order matches the
     * positions the dialog handler switches on.
     */
    private List stateLabels;
    private CommonAdapter stateAdapter;
    private ConditionDevInfo devInfo;
    /**
     * Created on the first save and reused, so removeCallbacks in onMyReceive cancels every
     * pending post of it.
     */
    private TimeoutNotifier timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.condition_dev_list);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerMacroPanelSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        tipText = (TextView) findViewById(R.id.text_tip);
        deviceList = (RecyclerView) findViewById(R.id.dev_list);

        toolbar.setMainTitle(R.string.text_fackback_fb);
        toolbar.setRightText(getResources().getString(R.string.text_save));
        tipText.setText(R.string.text_please_choose);
        roadIndex = getIntent().getIntExtra("road", 1);
        devInfo = getIntent().getParcelableExtra("fb1Info");
        feedbackValues = GatherUtil.getTypeResources(devInfo);
        fbStates = new ArrayList<>();
        for (int i = 0; i < feedbackValues[0].length; i++) {
            // Road names are looked up with 1-based road numbers, so row i maps to road i + 1.
            String name = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, devInfo.devId, i + 1);
            // Every road starts controlled and on, so saving without edits turns all roads on.
            FbActionState state = new FbActionState(feedbackValues[0][i], name, true, true);
            fbStates.add(state);
        }
        stateAdapter = new CommonAdapter(context, R.layout.slave_condition_item, fbStates) {
            public void convertState(ViewHolder holder, FbActionState fbActionState, int position) {
                holder.setBackgroundRes(R.id.item_icon, fbActionState.drawable);
                holder.setText(R.id.item_name, fbActionState.name);
                TextView text = (TextView) holder.getView(R.id.fb_state);
                // The state label is forced visible on every bind, because this list always shows
                // a state.
                if (text.getVisibility() == View.GONE) {
                    text.setVisibility(View.VISIBLE);
                }
                // isOn is only shown while isCtr is true; a not-controlled row reads not-control
                // whatever isOn holds.
                if(fbActionState.isCtr){
                    if(fbActionState.isOn){
                        text.setText(R.string.text_on);
                    }else {
                        text.setText(R.string.text_off);
                    }
                }else {
                    text.setText(R.string.text_not_control);
                }
                holder.setBackgroundRes(R.id.selected_icon, R.drawable.security_icon_arow);
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                convertState(holder, (FbActionState) item, position);
            }
        };
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        deviceList.setAdapter(stateAdapter);
        deviceList.addOnItemTouchListener(new RecyclerItemTouchListener(context, deviceList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                if (stateLabels == null) {
                    stateLabels = new ArrayList<>();
                    stateLabels.add(getResources().getString(R.string.text_on));
                    stateLabels.add(getResources().getString(R.string.text_off));
                    stateLabels.add(getResources().getString(R.string.text_not_control));
                }
                showStateDialog(position);
            }
        }));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                String stateInfo;
                SwitchCtrlInfo switchCtrlInfo = null;
                // The first flag is always false, followed by four control flags and four on
                // flags, one per road, with unused roads filled with false. Example: two roads,
                // the first on and the second not controlled, gives (false, true, false, false,
                // false, true, x, false, false), where x is the second row's leftover isOn. More
                // than four roads keeps only the first four.
                switch (fbStates.size()) {
                    case 1:
                        switchCtrlInfo = new SwitchCtrlInfo(false,
                                fbStates.get(0).isCtr, false, false, false,
                                fbStates.get(0).isOn, false, false, false);
                        break;
                    case 2:
                        switchCtrlInfo = new SwitchCtrlInfo(false,
                                fbStates.get(0).isCtr, fbStates.get(1).isCtr, false, false,
                                fbStates.get(0).isOn, fbStates.get(1).isOn, false, false);
                        break;
                    case 3:
                        switchCtrlInfo = new SwitchCtrlInfo(false,
                                fbStates.get(0).isCtr, fbStates.get(1).isCtr, fbStates.get(2).isCtr, false,
                                fbStates.get(0).isOn, fbStates.get(1).isOn, fbStates.get(2).isOn, false);
                        break;
                    case 4:
                        switchCtrlInfo = new SwitchCtrlInfo(false,
                                fbStates.get(0).isCtr, fbStates.get(1).isCtr, fbStates.get(2).isCtr, fbStates.get(3).isCtr,
                                fbStates.get(0).isOn, fbStates.get(1).isOn, fbStates.get(2).isOn, fbStates.get(3).isOn);
                        break;
                    default:
                        switchCtrlInfo = new SwitchCtrlInfo(false,
                                fbStates.get(0).isCtr, fbStates.get(1).isCtr, fbStates.get(2).isCtr, fbStates.get(3).isCtr,
                                fbStates.get(0).isOn, fbStates.get(1).isOn, fbStates.get(2).isOn, fbStates.get(3).isOn);
                        break;
                }
                // The flags are turned into the action value string that MacroPanelInfo carries.
                stateInfo = GlobalData.soLib.actionUtil.getFeedbackSwicthActionValue(switchCtrlInfo);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(PanelFb1ActionAty.this.context);
                }
                SimpleHUD.showLoadingMessage(PanelFb1ActionAty.this.context, getResources().getString(R.string.text_requesting), true);
                // If no set-ok arrives within 3000 ms, the timeout task runs; the HUD and timer
                // are armed before the request goes out, so a quick reply finds the callback
                // already posted.
                handler.postDelayed(timeoutTask, 3000);
                // 设置面板
                MacroPanelInfo info = new MacroPanelInfo(roadIndex, MacroPanelType.ONE_FBS,
                        devInfo.mSubId, stateInfo);
                GlobalData.soLib.slaveHandle.thinkerMacroPanelSetReq(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId, info);
            }
        });

    }

    /**
     * Shows the three labels as a list with no selection marks; the chosen position rewrites the
     * tapped row and redraws the whole list. Choosing not-control only clears isCtr and leaves
     * isOn as it was, and that value is still packed on save.
     */
    private void showStateDialog(final int statePosition) {
        new CustomItemDialog.Builder().create(context, new CommonAdapter(context, R.layout.home_edit_list_item, stateLabels) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // Forwards to the String overload; the cast relies on stateLabels holding only
                // strings.
                convert(holder, (String) item, position);
            }

            public void convert(ViewHolder holder, String name, int position) {
                holder.setText(R.id.item_name, name);
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                switch (position) {
                    case 0:
                        fbStates.get(statePosition).isCtr = true;
                        fbStates.get(statePosition).isOn = true;
                        break;
                    case 1:
                        fbStates.get(statePosition).isCtr = true;
                        fbStates.get(statePosition).isOn = false;
                        break;
                    case 2:
                        fbStates.get(statePosition).isCtr = false;
                        break;
                    default:
                        break;
                }
                stateAdapter.notifyDataSetChanged();
            }
        })
                .show();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            // Success dismisses the HUD, cancels the pending timeout and closes the screen; no
            // result is set for the caller.
            case "thinkerMacroPanelSetOk":
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutTask);
                this.finish();
                break;
            default:
                break;
        }
    }
}
