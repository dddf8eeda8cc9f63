/*
 * Lets the user pick which host device a new sub-device will be added through, then hands off to
 * the shared add-device flow. initView loads the host list for the requested devType, shows it
 * with a footer, and handles taps. A tap is refused with a dialog if the host is a THINKER_MINI
 * model during an Extension add, or if the host is offline. Otherwise the chosen host and its
 * owning SYLAREX device are stored in GlobalData before AddDevUtils.startAddDevice runs.
 * onMyReceive then closes the screen or reports a full host, based on the broadcasts registered in
 * onCreate.
 */
package com.sylarex.newthinker.addslave;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.List;

import app.ui.decor.TopSpacingDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

public class AddSlaveHostChoose extends BaseActivity {

    private RecyclerView deviceList;
    private CommonAdapter adapter;
    private HeaderAndFooterWrapper headerFooterAdapter;
    /**
     * AddDevType ordinal read from the intent, with 8 when the extra is missing. Ranges of
     * ordinals below choose tip texts and restrictions, so the enum's order matters.
     */
    private int devType;
    /**
     * Backs both the adapter and the tap handler. The wrapper adds only a footer, so a tapped
     * position below devices.size() is a direct index into this list.
     */
    private List<DeviceInfo> devices;
    /**
     * Stays null until a host is tapped. onMyReceive uses a non-null value to know an add request
     * is pending and its timeout callback must be removed.
     */
    private TimeoutNotifier timeoutTask;
    private Class[] oemClasses;
    /**
     * When true, the footer shows the bind-AC tip and the flag is passed on to startAddDevice.
     */
    private boolean isAcPanel2BindAc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slave_host_choose_layout);
        // onCreate reads these extras before initView, because both the host list and the footer
        // text depend on them.
        devType = getIntent().getIntExtra("devType", 8);
        isAcPanel2BindAc = getIntent().getBooleanExtra("isAcPanel2BindAc", false);

        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubSetOk");
        filter.addAction("thinkerSubSetFull");
        filter.addAction("thinkerScanResultOk");
        // These actions arrive later through onMyReceive. thinkerSubSetOk and thinkerScanResultOk
        // finish the screen, and thinkerSubSetFull shows a toast.
        setBroadcastRegister(filter);

        // Loaded once here and passed unchanged to every startAddDevice call.
        oemClasses = OemUtils.getConfigActivities();
        initView();
    }

    @Override
    public void initView() {
        deviceList = (RecyclerView) findViewById(R.id.history_list);
        ((CommonToolbar) findViewById(R.id.security_title)).setMainTitle(R.string.text_slave_choose);
        // Fetched once, so the list does not refresh while the screen is open.
        devices = AddDevUtils.getHostDevices(devType);
        deviceList.setItemAnimator(new DefaultItemAnimator());
        deviceList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<DeviceInfo>(context, R.layout.click_scene_item_layout,
                devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo deviceInfo, final int position) {
                holder.setText(R.id.host_name, AddDevUtils.getHostName(context, deviceInfo));
                holder.setImageDrawable(R.id.scene_icon, DeviceUtils.getDevDrawable(context,
                        deviceInfo).devIcon);

                // Hosts that the tap handler will refuse for an Extension add are drawn with the
                // lighter gl_black_30 colour. Every other host uses gl_black_80.
                if (devType == AddDevType.Extension.ordinal() && (DeviceUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.THINKER_MINI
                        || DeviceUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.THINKER_MINI_86)) {
                    holder.setTextColor(R.id.host_name, context.getResources().getColor(R.color.gl_black_30));
                } else {
                    holder.setTextColor(R.id.host_name, context.getResources().getColor(R.color.gl_black_80));
                }
            }
        };
        headerFooterAdapter = new HeaderAndFooterWrapper<>(adapter);
        deviceList.setAdapter(headerFooterAdapter);

        // The footer is always added, even when its text is empty. So the tap position equal to
        // devices.size() is always the footer.
        View footView = LayoutInflater.from(context).inflate(R.layout.footer_slave_host_choose_layout, deviceList, false);
        ((TextView) footView.findViewById(R.id.tv)).setText(isAcPanel2BindAc ? context.getString(R.string.bind_ac_host_choose_tip) : "");
        headerFooterAdapter.addFootView(footView);

        // The spacing value of 1 is passed as given to the decoration.
        TopSpacingDecoration decoration = new TopSpacingDecoration(1);
        deviceList.addItemDecoration(decoration);
        deviceList.addOnItemTouchListener(new RecyclerItemTouchListener(context, deviceList, new OnItemClickListenerImp() {


            @Override
            public void onItemClick(View view, int position) {
                // the footer view sits after the last device
                if (position == devices.size()) {
                    return;
                }
                // During an Extension add, a SYLAREX host of subtype THINKER_MINI or
                // THINKER_MINI_86 stops the flow with an explanatory dialog. Nothing is stored and
                // no add is started.
                if (devType == AddDevType.Extension.ordinal() && devices.get(position).mMainType == DeviceMainType.SYLAREX
                        && (DeviceUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI
                        || DeviceUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI_86)) {
                    showThinkerMiniDialog();
                    return;
                }

                // Slave hosts take their online state from thinkerHandle.getSlaveState (mOnline).
                // Other hosts take it from deviceHandle.getGLDeviceStateInfo (mState).
                if (devices.get(position).mMainType == DeviceMainType.SLAVE) {
                    if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devices.get(position).mDeviceId)
                            .mOnline == DevConnectState.OFFLINE) {
                        // An offline slave always blocks the add. A tip is shown only when devType
                        // is above OtherSecurity's ordinal; for lower values the tap simply does
                        // nothing.
                        if (devType > AddDevType.OtherSecurity.ordinal()) {
                            String tip = String.format(
                                    getResources().getString(R.string.text_allow_add_remoote_control_dev_host_online_tip),
                                    devices.get(position).mName);
                            DialogUtils.showTipDialog(context, tip, new OnDialogBtnClickListenerImp() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                }
                            }, null, false, R.string.text_confirm, R.string.text_cancel);
                        }
                        return;
                    }
                } else {
                    if (GlobalData.soLib.deviceHandle
                            .getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                                    devices.get(position).mDeviceId).mState == DevConnectState.OFFLINE) {
                        String tip;
                        // The tip depends on the ordinal range. Anything from Extension to
                        // WaterLeakSensor inclusive gets the slave-device tip. Exactly
                        // OtherSecurity gets the security tip. Everything else gets the
                        // remote-control tip. For example, devType equal to WaterLeakSensor's
                        // ordinal uses the slave-device tip.
                        if (devType >= AddDevType.Extension.ordinal() &&
                                devType <= AddDevType.WaterLeakSensor.ordinal()) {
                            tip = String.format(getResources().getString(R.string.text_allow_add_slave_dev_host_online_tip),
                                    devices.get(position).mName);
                        } else if (devType == AddDevType.OtherSecurity.ordinal()) {
                            tip = String.format(
                                    getResources().getString(R.string.text_allow_add_security_dev_host_online_tip),
                                    devices.get(position).mName);
                        } else {
                            tip = String.format(
                                    getResources().getString(R.string.text_allow_add_remoote_control_dev_host_online_tip),
                                    devices.get(position).mName);
                        }
                        DialogUtils.showTipDialog(context, tip, new OnDialogBtnClickListenerImp() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                super.onClick(dialog, which);
                            }
                        }, null, false, R.string.text_confirm, R.string.text_cancel);
                        return;
                    }
                }

                // Both globals are written before startAddDevice, so the later add screens can
                // read the chosen host and its SYLAREX device.
                GlobalData.addSlaveHost = devices.get(position);
                if (devices.get(position).mMainType == DeviceMainType.SLAVE) {
                    // For a slave host, the SYLAREX device is the list entry of main type
                    // SYLAREX with the same mMd5. If no entry matches, addDevThinker keeps
                    // whatever value it held before.
                    for (DeviceInfo deviceInfo : devices) {
                        if (deviceInfo.mMainType == DeviceMainType.SYLAREX && GlobalData.addSlaveHost.mMd5
                                .equals(deviceInfo.mMd5)) {
                            GlobalData.addDevThinker = deviceInfo;
                            break;
                        }
                    }
                } else {
                    GlobalData.addDevThinker = devices.get(position);
                }
                // The returned notifier is kept so a later broadcast can cancel it on handler. A
                // second tap replaces the reference, and only the newest one can then be removed.
                timeoutTask = AddDevUtils.startAddDevice(handler, context, devType, isAcPanel2BindAc, oemClasses);
            }
        }));
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubSetOk":
                // The HUD and the timeout are cleared only when an add was started from this
                // screen. finish runs either way.
                if (timeoutTask != null) {
                    SimpleHUD.dismiss();
                    handler.removeCallbacks(timeoutTask);
                }
                finish();
                break;
            case "thinkerScanResultOk":
                finish();
                break;
            // With no pending add this broadcast is ignored. The screen stays open so another host
            // can be chosen.
            case "thinkerSubSetFull":
                if (timeoutTask != null) {
                    SimpleHUD.dismiss();
                    handler.removeCallbacks(timeoutTask);
                    ToastUtils.show(context, R.string.text_device_full);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shown only for the THINKER_MINI case. Unlike the offline tips, its confirm handler also
     * dismisses the dialog itself.
     */
    private void showThinkerMiniDialog() {
        String tip = getResources().getString(R.string.text_can_not_add_slave_in_thinker_mini);
        DialogUtils.showTipDialog(context, tip, new OnDialogBtnClickListenerImp() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                dialog.dismiss();
            }
        }, null, false, R.string.text_confirm, R.string.text_cancel);
    }

}
