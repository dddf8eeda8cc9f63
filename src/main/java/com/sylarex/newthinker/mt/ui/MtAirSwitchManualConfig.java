/*
 * Lets the user type a device MAC and asks the server, through mtHandle, to check it and
 * return a serial number (SN). A click on the add button shows a loading HUD, posts a 5-second
 * timeout runnable on the shared handler and sends the request. The reply arrives as one of two
 * broadcasts registered in onCreate, and onMyReceive handles it. On success the SN is compared
 * with every device in the current home: a match shows a "device repeat" dialog, and otherwise the
 * bind screen opens with the SN. On failure a toast is shown.
 */
package com.sylarex.newthinker.mt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.fetch.TimeoutNotifier;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.mt.MtAirSwitchScanConfig;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceInfo;
import com.wx.wheelview.R;

import java.util.List;

public class MtAirSwitchManualConfig extends BaseActivity {

    private CommonToolbar toolbar;
    private Button addButton;
    private EditText macEdit;
    /**
     * Posted when a check is sent and removed by either server broadcast, so it only runs when no
     * answer comes within 5 seconds.
     */
    private TimeoutNotifier timeoutRunnable;

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        macEdit = findViewById(com.queeclink.home.R.id.macEdt);
        addButton = findViewById(com.queeclink.home.R.id.addBtn);
        // The right toolbar action swaps to the scan-based flow and finishes this screen, so Back
        // does not return here.
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, MtAirSwitchScanConfig.class));
                finish();
            }
        });
        addButton.setOnClickListener(this);
        timeoutRunnable = new TimeoutNotifier(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == com.queeclink.home.R.id.addBtn) {
            String mac = macEdit.getText().toString();
            // Empty input shows a hint dialog and returns before the HUD or timeout is started, so
            // nothing is left to cancel.
            if (TextUtils.isEmpty(mac)) {
                DialogUtils.showWarningOrTipDialog(context, com.queeclink.home.R.string.text_mt_air_switch_manaul_hint, DialogType.Common, new OnDialogBtnClickListenerImp() {

                }, null, false, com.queeclink.home.R.string.text_confirm, com.queeclink.home.R.string.cancel);
                return;
            }
            SimpleHUD.showLoadingMessage(context, getString(com.queeclink.home.R.string.text_adding), false, false);
            // The timeout is posted before the request so that a fast reply's removeCallbacks
            // still finds and cancels it.
            handler.postDelayed(timeoutRunnable, 5000);
            // The MAC is uppercased, so the same letters typed in either case send an identical
            // request.
            GlobalData.soLib.mtHandle.toServerMacCheckSN(mac.toUpperCase());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.activity_mt_air_switch_manual_config);
        // Only these two actions are registered, and they are exactly the cases onMyReceive
        // switches on.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("fromServerMacCheckSNOk");
        intentFilter.addAction("fromServerMacCheckSNFail");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        switch (intent.getAction()) {
            case "fromServerMacCheckSNOk":
                // The timeout is cancelled and the HUD dismissed before any branch, so both the
                // duplicate path and the bind path leave no loading state behind.
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.dismiss();
                Bundle bundle = intent.getExtras();
                String sn = bundle.getString("SN");
                int type = bundle.getInt("type");
                List<DeviceInfo> devices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
                for (DeviceInfo dev : devices) {
                    // Both sides are uppercased, so the match ignores case; the first hit stops
                    // the loop and the method, and the bind screen is not opened.
                    if (TextUtils.equals(dev.mMd5.toUpperCase(), sn.toUpperCase())) {
                        // 有重复设备
                        DialogUtils.showWarningOrTipDialog(context, com.queeclink.home.R.string.text_device_repeat, DialogType.Common, new OnDialogBtnClickListenerImp() {

                        }, null, false, com.queeclink.home.R.string.text_confirm, com.queeclink.home.R.string.text_cancel);
                        return;
                    }
                }
                // Reached only when no device in the current home has this SN.
                startBindActivity(sn, type);
                break;
            case "fromServerMacCheckSNFail":
                handler.removeCallbacks(timeoutRunnable);
                SimpleHUD.dismiss();
                ToastUtils.show(context, com.queeclink.home.R.string.text_add_fail);
                break;
        }
    }

    /**
     * Puts the SN under the "SN" extra, the typed MAC under "Mac", and finishes, so the bind screen replaces this one on the
     * back stack.
     */
    private void startBindActivity(String sn, int type) {
        Intent intent = new Intent(context, BindMtAirSwitch2HomeAty.class);
        intent.putExtra("SN", sn);
        intent.putExtra("Mac", macEdit.getText().toString().toUpperCase());
        startActivity(intent);
        finish();
    }
}
