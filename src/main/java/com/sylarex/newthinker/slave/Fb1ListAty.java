/*
 * Lists the devices related to the host being edited, each with an icon chosen by its slave type.
 * Tapping a row opens a two-item dialog. Its choice opens PanelFb1ActionAty or
 * PanelFb1NegationStateAty, passing a SWITCH-type ConditionDevInfo built from that device and the
 * "road" value this screen received. A "thinkerMacroPanelSetOk" broadcast closes this list.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.gl.DeviceInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;
import app.ui.touch.RecyclerItemTouchListener;

public class Fb1ListAty extends BaseActivity {
    private RecyclerView listView;
    /**
     * Raw list of DeviceInfo; the adapter reads it for rows, and the click handler reads the same
     * positions, so both must see the same list.
     */
    private List devices;
    /**
     * Received from the launching intent, defaulting to 1, and forwarded unchanged to whichever
     * panel opens.
     */
    private int road;
    /**
     * Built on the first tap and reused for later taps; index 0 is state control and index 1 is
     * negation state, matching the branch in the dialog callback.
     */
    private ArrayList actionNames;


    /**
     * 打开控制面板
     */
    private void openPanel(Class clz, DeviceInfo deviceInfo) {
        // The panel receives this object as the "fb1Info" extra. The type is always SWITCH; ids
        // and sub-type are copied from the tapped device.
        ConditionDevInfo devInfo = new ConditionDevInfo();
        devInfo.mSubId = deviceInfo.mSubId;
        devInfo.devId = deviceInfo.mDeviceId;
        devInfo.subType = deviceInfo.mSubType;
        devInfo.type = ConditionDevType.SWITCH;
        Intent intent = new Intent(context, clz);
        intent.putExtra("fb1Info", devInfo);
        intent.putExtra("road", road);
        startActivity(intent);
    }

    @Override
    public void initView() {
        listView = (RecyclerView) findViewById(R.id.listview);
        road = getIntent().getIntExtra("road", 1);
        // The second argument, 1, is passed to DeviceUtils.getRelatedDeviceList as it stands.
        devices = DeviceUtils.getRelatedDeviceList(GlobalData.editHost, 1);
        CommonAdapter commonAdapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_member_item, devices) {

            @Override
            public void convert(ViewHolder holder, DeviceInfo item, int position) {
                // Sets a default icon first, so types without a case below keep it.
                holder.setBackgroundRes(R.id.member_photo, R.drawable.homepage_shengguangbaojingqi_normal);
                holder.setText(R.id.mamber_name, item.mName);
                // Variants listed together share one icon; for example, FB1_2 and FB1_NEUTRAL_2
                // use the same resource.
                switch (GlobalData.slaveUtil.getSlaveType(item.mSubType)) {
                    case IO_MODULAR:
                    case IO_MODULAR_NEUTRAL:
                        holder.setBackgroundRes(R.id.member_photo, 2131231968);
                        break;
                    case CARD_MODULE:
                        holder.setBackgroundRes(R.id.member_photo, 2131232186);
                        break;
                    case FEEDBACK_OUTLET:
                    case FB1_1:
                    case FB1_NEUTRAL_1:
                        holder.setBackgroundRes(R.id.member_photo, 2131231931);
                        break;
                    case FB1_2:
                    case FB1_NEUTRAL_2:
                        holder.setBackgroundRes(R.id.member_photo, 2131231937);
                        break;
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        holder.setBackgroundRes(R.id.member_photo, 2131231946);
                        break;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                    case FBE_LIVE_1:
                        holder.setBackgroundRes(R.id.member_photo, 2131231929);
                        break;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                    case FBE_LIVE_2:
                        holder.setBackgroundRes(R.id.member_photo, 2131231951);
                        break;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                    case FBE_LIVE_3:
                        holder.setBackgroundRes(R.id.member_photo, 2131231956);
                        break;
                    default:
                        break;
                }
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(context));
        TopSpacingDecoration decoration = new TopSpacingDecoration(2);
        listView.addItemDecoration(decoration);
        listView.setAdapter(commonAdapter);
        listView.addOnItemTouchListener(new RecyclerItemTouchListener(context, listView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                if (actionNames == null) {
                    actionNames = new ArrayList();
                    actionNames.add(getResources().getString(R.string.text_state_ontrol));
                    actionNames.add(getResources().getString(R.string.text_negation_state));
                }
                DialogUtils.showItemListDialog(Fb1ListAty.this.context, actionNames, new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int actionIndex) {
                        // Index 0 opens the state control panel; any other index opens the
                        // negation panel.
                        if(actionIndex == 0){
                            openPanel(PanelFb1ActionAty.class, (DeviceInfo) devices.get(position));
                        } else {
                            openPanel(PanelFb1NegationStateAty.class, (DeviceInfo)devices.get(position));
                        }
                    }
                });
            }
        }));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_fb1_list);
        IntentFilter filter = new IntentFilter();
        // The only broadcast this screen handles; it closes the list once a panel opened from here
        // reports a successful set.
        filter.addAction("thinkerMacroPanelSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        if ("thinkerMacroPanelSetOk".equals(intent.getAction())) {
            finish();
        }
    }
}
