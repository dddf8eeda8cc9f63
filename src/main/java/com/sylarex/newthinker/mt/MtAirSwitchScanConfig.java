/*
 * Adds an air switch by its MAC: the MAC comes from the code on the switch's label, read with the
 * QR scanner, or from the "Mac" extra when the switch has just joined the home network. The server
 * checks the MAC and answers with the switch's serial number (fromServerMacCheckSNOk); a switch
 * already in the home is refused, any other opens BindMtAirSwitch2HomeAty with "SN" and "Mac".
 * When that screen has added it (result 3), this one closes with RESULT_OK. The toolbar's right
 * button switches to typing the MAC (MtAirSwitchManualConfig).
 */
package com.sylarex.newthinker.mt;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.mt.ui.BindMtAirSwitch2HomeAty;
import com.sylarex.newthinker.mt.ui.MtAirSwitchManualConfig;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceInfo;
import com.queeclink.home.R;
import com.videogo.scan.main.CaptureActivity;

import app.fetch.TimeoutNotifier;

public class MtAirSwitchScanConfig extends BaseActivity {
    private TimeoutNotifier timeoutTask;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mt_guide);
        IntentFilter filter = new IntentFilter();
        filter.addAction("fromServerMacCheckSNOk");
        filter.addAction("fromServerMacCheckSNFail");
        setBroadcastRegister(filter);
        initView();
        if (getIntent().getStringExtra("Mac") != null) {
            checkMac(getIntent().getStringExtra("Mac"));
        }
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        toolbar.setRightText(getString(R.string.text_mt_manual));
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, MtAirSwitchManualConfig.class));
                finish();
            }
        });
        ((TextView) findViewById(R.id.mt_tip)).setText(R.string.text_mt_scan_tip);
        TextView scanButton = findViewById(R.id.btn_mt_next);
        scanButton.setText(R.string.text_mt_scan);
        scanButton.setOnClickListener(this);
        timeoutTask = new TimeoutNotifier(context);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("SCAN_TYPE", ScanType.TUTK.ordinal());
        startActivityForResult(intent, 1);
    }

    /**
     * Asks the server for the serial number of the switch with this MAC.
     */
    private void checkMac(String code) {
        mac = code.replace(":", "").trim().toUpperCase();
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_adding), true);
        handler.postDelayed(timeoutTask, 5000);
        GlobalData.soLib.mtHandle.toServerMacCheckSN(mac);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkMac(data.getStringExtra("QR_STR"));
        } else if (requestCode == 2 && resultCode == 3) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        handler.removeCallbacks(timeoutTask);
        SimpleHUD.dismiss();
        if ("fromServerMacCheckSNOk".equals(intent.getAction())) {
            String sn = intent.getStringExtra("SN");
            for (DeviceInfo dev : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
                if (TextUtils.equals(dev.mMd5.toUpperCase(), sn.toUpperCase())) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_device_repeat, DialogType.Common, new OnDialogBtnClickListenerImp(),
                            null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
            }
            Intent bind = new Intent(context, BindMtAirSwitch2HomeAty.class);
            bind.putExtra("SN", sn);
            bind.putExtra("Mac", mac);
            startActivityForResult(bind, 2);
        } else {
            ToastUtils.showToast(context, R.string.text_add_fail);
        }
    }
}
