/*
 * Binds the discovered device in GlobalData.editDiscDevInfo to the current home and room, under
 * the name the user gives it. The bind request waits for "deviceHomeSetOk" or "deviceHomeSetFail"
 * behind a loading HUD with a network time-out. On success the screen returns RESULT_OK; an IR box
 * (SMART_PI) added this way then goes on to adding its first remote.
 */
package com.sylarex.newthinker.firmwareupdate;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.sylarex.newthinker.ykbmini.AddYKBControlDevActivity;
import com.gl.DiscoverDeviceInfo;
import com.gl.SylarexType;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

/**
 * The name typed here is written straight into the discovered device's info object before the
 * request is sent, so the bind request carries the new name.
 */
public class DeviceBindActivity extends BaseActivity {

    /**
     * This holds the same object as GlobalData.editDiscDevInfo (a reference, not a copy), so the
     * rename in onClick also shows in the global.
     */
    private DiscoverDeviceInfo discoverInfo;
    private EditText nameEdit;
    private TimeoutNotifier timeoutTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        // This must be set before initView, which reads the name and IP from it.
        discoverInfo = GlobalData.editDiscDevInfo;
        timeoutTask = new TimeoutNotifier(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceHomeSetOk");
        filter.addAction("deviceHomeSetFail");
        // The filter names exactly the two outcomes that onMyReceive handles; any other action
        // falls to its default branch.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((CommonToolbar) findViewById(R.id.title)).setMainTitle(R.string.text_device_bind_title);
        nameEdit = (EditText) findViewById(R.id.dev_name);
        nameEdit.setText(discoverInfo.getName());
        // This puts the cursor after the suggested name, e.g. a name of 6 characters gives
        // selection 6, so typing appends to it.
        nameEdit.setSelection(nameEdit.getText().length());
        ((TextView) findViewById(R.id.dev_ip)).setText(discoverInfo.getIp());
        findViewById(R.id.bind_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_btn) {
            String name = nameEdit.getText().toString().trim();
            // Trimming first means a name of only spaces counts as empty: a toast is shown and no
            // request or timer is started.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(context, R.string.text_name_no_empty);
                return;
            }
            discoverInfo.mName = name;
            SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), false);
            // The 10-second timer is posted before the request, so even a very quick reply finds
            // it in place to remove.
            handler.postDelayed(timeoutTask, 10000);
            // The device is bound to whichever home and room are current at the moment of the tap.
            GlobalData.soLib.deviceHandle.deviceHomeSetReq(GlobalData.currentHome.mHomeId,
                    GlobalData.currentRoom.mRoomId, discoverInfo, "home", false);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "deviceHomeSetOk":
                // The timer is cancelled on either outcome, so it cannot also fire after a reply.
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                // Only an IR box goes on to add a remote, and its MD5 identifies it on that
                // screen; every other type just returns.
                if (discoverInfo.getSylarexType() == SylarexType.SMART_PI) {
                    Intent addIntent = new Intent(context, AddYKBControlDevActivity.class);
                    addIntent.putExtra("PI_MINI_FIRST_ADD", true);
                    addIntent.putExtra("PI_MINI_MD5", discoverInfo.getMD5());
                    startActivity(addIntent);
                }
                // RESULT_OK is set for every successful bind, including the IR box case, so the
                // caller learns of it when this screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case "deviceHomeSetFail":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                // After a failure the screen stays open with the name still entered, so the user
                // can tap bind again.
                ToastUtils.showToast(context, R.string.text_bind_failed);
                break;
            default:
                break;
        }
    }
}
