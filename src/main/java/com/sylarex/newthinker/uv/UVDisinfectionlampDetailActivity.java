/*
 * Shows and edits one device, the one held in GlobalData.editHost within GlobalData.currentHome:
 * its name, MAC, firmware version, IP, connection state, device time and child lock. Requests go
 * out through the GlobalData.soLib handles. Replies come back as broadcasts that onMyReceive
 * handles: it updates the views, closes the loading HUD and removes the 5-second timeoutTask
 * posted on the shared handler. Setup runs in the order onCreate, initView, loadDeviceInfo, and
 * loadDeviceInfo sends the child lock and timezone queries. On finish the device clock is stopped
 * and, if the device was renamed or removed, a deviceInfoChange broadcast is sent.
 */
package com.sylarex.newthinker.uv;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.TimezoneAty;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CheckSetOnOff;
import com.gl.DevConnectState;
import com.gl.GlDevStateInfo;
import com.gl.SubDevInfo;
import com.gl.TimezoneAction;
import com.gl.TimezoneActionInfo;
import com.queeclink.home.R;

import java.util.ArrayList;

import app.fetch.TimeZoneClock;
import app.fetch.TimeoutNotifier;

public class UVDisinfectionlampDetailActivity extends BaseActivity{

    private CommonToolbar toolbar;
    private boolean pendingFlag = false;
    private TimeoutNotifier timeoutTask;
    /**
     * Created on the first timezone GET reply and reused for later ones; stopped in finish.
     */
    private TimeZoneClock timezoneSyncer;
    private SwipeRefreshLayout refreshLayout;
    private Switch childLockSwitch;
    private boolean isHomeAdmin = false;
    private TextView ipText;
    private TextView macText;
    private TextView versionText;
    private TextView onlineText;
    private TextView hostNameText;
    private TextView timeText;
    private CustomAlertDialog.Builder dialogBuilder;
    /**
     * Set by a confirmed rename or a confirmed delete; only when it is true does finish send the
     * deviceInfoChange broadcast.
     */
    private boolean deviceInfoChanged;
    private GlDevStateInfo devState;
    /**
     * True only after the delete dialog is confirmed; sent as the isDevDel extra, so a plain
     * rename sends false.
     */
    private boolean isDevDel;

    /**
     * Last child lock state the device reported. Only the fromDeviceChildlockActOk broadcast
     * changes it, and onClick always asks for the opposite of it.
     */
    private boolean childLockOn = false;

    @Override
    public void finish() {
        // The clock exists only if a timezone GET reply arrived, hence the null check.
        if (timezoneSyncer != null) {
            timezoneSyncer.stop();
        }
        if (deviceInfoChanged) {
            Intent changeIntent = new Intent("deviceInfoChange");
            changeIntent.putExtra("isDevDel", isDevDel);
            sendBroadcast(changeIntent);
        }
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(com.wx.wheelview.R.id.title);
        ipText = (TextView) findViewById(R.id.ip_show);
        macText = (TextView) findViewById(R.id.mac_show);
        versionText = (TextView) findViewById(R.id.version);
        hostNameText = (TextView) findViewById(R.id.text_host_name);
        onlineText = (TextView) findViewById(R.id.text_online);
        timeText = (TextView) findViewById(com.wx.wheelview.R.id.time);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        childLockSwitch = (Switch) findViewById(R.id.childLockSwitch);
        refreshLayout.setColorSchemeResources(R.color.tab_sel_color);

        // Only the home admin gets click listeners for time, firmware, name, child lock and
        // delete. For everyone else these rows stay inert.
        isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        if (isHomeAdmin) {
            findViewById(R.id.hostTime).setOnClickListener(this);
            findViewById(R.id.firmware_version).setOnClickListener(this);
            findViewById(R.id.text_host_name).setOnClickListener(this);
            findViewById(R.id.rl_host_name).setOnClickListener(this);
            findViewById(R.id.childLockLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.childLockSwitch).setOnClickListener(this);
            Button btnDelHome = (Button) findViewById(R.id.btn_del_home);
            btnDelHome.setVisibility(View.VISIBLE);
            btnDelHome.setOnClickListener(this);
        }

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads nothing; it only hides the spinner after 2 * 1000 = 2000
                // ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }

                }, 2 * 1000);
            }
        });
        // Runs after the admin block, so the state switch below can hide rows that the admin block
        // made visible.
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        GlobalData.soLib.plugHandle.plugPushSwitch(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) 0, (byte) 0);
        devState = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // CHECK query for the current lock state. Its reply carries action "check", so onMyReceive
        // updates the switch without a toast.
        GlobalData.soLib.deviceHandle.toDeviceChildlockAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, CheckSetOnOff.CHECK);
        hostNameText.setText(GlobalData.editHost.mName);
        // Timezone GET; the reply arrives as onDevTimezoneAction and starts the on-screen clock.
        TimezoneActionInfo info = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
        GlobalData.soLib.deviceHandle.devTimezoneAction(info);
        versionText.setText(devState.mCurVer);
        macText.setText(devState.mMac);
        // The IP row shows only for a LOCAL connection; REMOTE shows MAC and version but no IP.
        if (devState.mState == DevConnectState.LOCAL) {
            ipText.setText(devState.mIp);
            findViewById(R.id.host_ip).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.host_ip).setVisibility(View.GONE);
        }
        // OFFLINE and NEED_BIND_AGAIN hide the MAC, firmware, time and child lock rows; LOCAL and
        // REMOTE show them. Any other state leaves their visibility as it was.
        switch (devState.mState) {
            case LOCAL:
                onlineText.setText(R.string.text_local);
                findViewById(R.id.macLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.hostTime).setVisibility(View.VISIBLE);
                findViewById(R.id.childLockLayout).setVisibility(View.VISIBLE);
                break;
            case REMOTE:
                onlineText.setText(R.string.text_remote);
                findViewById(R.id.macLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.firmware_version).setVisibility(View.VISIBLE);
                findViewById(R.id.hostTime).setVisibility(View.VISIBLE);
                findViewById(R.id.childLockLayout).setVisibility(View.VISIBLE);
                break;
            case OFFLINE:
                onlineText.setText(R.string.text_offline);
                findViewById(R.id.macLayout).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.childLockLayout).setVisibility(View.GONE);
                break;
            case NEED_BIND_AGAIN:
                onlineText.setText(R.string.text_need_bind_again);
                findViewById(R.id.macLayout).setVisibility(View.GONE);
                findViewById(R.id.firmware_version).setVisibility(View.GONE);
                findViewById(R.id.hostTime).setVisibility(View.GONE);
                findViewById(R.id.childLockLayout).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 84 is the request code that onClick passes when it opens TimezoneAty. The result code is
        // ignored, and the timezone is queried again so the clock restarts with whatever zone the
        // device now reports.
        if (84 == requestCode) {
            TimezoneActionInfo info = new TimezoneActionInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, TimezoneAction.TIMEZONE_ACTION_GET, (short) 0, (short) 0);
            GlobalData.soLib.deviceHandle.devTimezoneAction(info);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.childLockSwitch:
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                // The timeout is posted before the request is sent; both child lock reply branches
                // remove it.
                handler.postDelayed(timeoutTask, 5000);
                // Sends the inverse of the confirmed state: with childLockOn false this sends
                // SET_ON. The switch redraws itself on tap, but childLockOn changes only when the
                // device confirms.
                GlobalData.soLib.deviceHandle.toDeviceChildlockAct(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (childLockOn) ? CheckSetOnOff.SET_OFF : CheckSetOnOff.SET_ON);
                break;
            case R.id.btn_del_home:
                DialogUtils.showWarningOrTipDialog(context, R.string.text_delete_this_device,
                    DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            // 将该设备移动至home
                            GlobalData.soLib.deviceHandle.deviceHomeSetNoneReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "home");
                            deviceInfoChanged = true;
                            isDevDel = true;
                        }
                    }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            case R.id.rl_host_name:
            case R.id.text_host_name:
                initDialog();
                break;
            case R.id.hostTime:
                // The request code 84 is matched in onActivityResult.
                startActivityForResult(new Intent(context, TimezoneAty.class), 84);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_disinfection_lamp_detail_layout);

        // The actions are registered before initView runs, so receivers are in place before
        // loadDeviceInfo sends its queries.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("thinkerSubSetOk");
        myIntentFilter.addAction("deviceHomeSetOk");
        myIntentFilter.addAction("fromDeviceChildlockActOk");
        myIntentFilter.addAction("fromDeviceChildlockActFail");
        myIntentFilter.addAction("onDevTimezoneAction");
        setBroadcastRegister(myIntentFilter);
        // Must exist before any click or rename posts it on the handler.
        timeoutTask = new TimeoutNotifier(context);
        initView();
        initTitleBar(toolbar);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "deviceHomeSetOk":
                // Closing the screen here lets finish send the flags that the delete dialog set.
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                finish();
                break;
            default:
                break;
            case "thinkerSubSetOk":
                // The rename's answer.
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                break;
            case "fromDeviceChildlockActOk":
                Log.e("DisinfectionlampDetai", "onMyReceive:fromDeviceChildlockActOk ");
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                // If the onOff extra is missing, the state is taken as off.
                childLockOn = intent.getBooleanExtra("onOff", false);
                childLockSwitch.setChecked(childLockOn);
                // A reply to the initial CHECK query stays silent; only a user-made change shows a
                // success toast.
                if (!intent.getStringExtra("action").equals("check")) {
                    ToastUtils.show(context, R.string.text_operate_success);
                }
                break;
            case "fromDeviceChildlockActFail":
                childLockSwitch.setChecked(childLockOn);
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                if (!intent.getStringExtra("action").equals("check")) {
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
            case "onDevTimezoneAction":
                // The reply data is read from the shared GlobalData.actInfo, not from the intent,
                // and only GET replies start the clock.
                if (GlobalData.actInfo.mAction == TimezoneAction.TIMEZONE_ACTION_GET) {
                    if (timezoneSyncer == null) {
                        timezoneSyncer = new TimeZoneClock(handler, timeText);
                    }
                    // Called on every GET reply, for example again after returning from
                    // TimezoneAty.
                    timezoneSyncer.start(GlobalData.actInfo.mTimezone);
                }
                break;
        }
    }

    /**
     * Builds a rename dialog prefilled with the current name. Confirming validates the input,
     * updates the name locally, then sends it to the device.
     */
    private void initDialog() {
        dialogBuilder = DialogUtils.createInputDialog(context,
            R.string.text_change_name, hostNameText.getText().toString(),
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = dialogBuilder.getEditString();
                        // An empty or null input is rejected and nothing is sent.
                        if (TextUtils.isEmpty(name)) {
                            ToastUtils.show(context, R.string.text_name_no_empty);
                            return;
                        }
                        // The limit counts bytes in the platform default charset, UTF-8 on
                        // Android. For example, 8 three-byte CJK characters make 24 bytes and
                        // pass, while 9 make 27 and fail; 24 ASCII letters pass.
                        if (name.getBytes().length > 24) {
                            ToastUtils.show(context, R.string.text_outof_limit);
                            return;
                        }
                        // GlobalData.editHost and the label are updated before any reply from the
                        // device.
                        deviceInfoChanged = true;
                        GlobalData.editHost.mName = name;
                        hostNameText.setText(GlobalData.editHost.mName);
                        // Everything except the new name is copied from GlobalData.editHost; the
                        // remaining arguments are fixed values.
                        SubDevInfo subInfo = new SubDevInfo(GlobalData.editHost.mSubId,
                            GlobalData.editHost.mMainType, GlobalData.editHost.mSubType,
                            0, 0, CarrierType.CARRIER_20, GlobalData.editHost.mName,
                            new ArrayList<>(), GlobalData.editHost.mMd5, 0);
                        GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId,
                            GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, subInfo);
                        SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_operating), true);
                        // Same 5-second timeout pattern as the child lock toggle.
                        handler.postDelayed(timeoutTask, 5000);
                        // Reached only when the name passed both checks; the early returns skip
                        // it.
                        super.onClick(dialog, which);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
