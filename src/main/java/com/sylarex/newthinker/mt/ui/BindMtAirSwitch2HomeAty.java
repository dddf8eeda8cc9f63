/*
 * Adds a scanned air switch to the current home, using the SN and MAC handed over in the launching
 * intent. Pressing the add button sends the SN to the server, shows a loading HUD and arms a
 * 5-second timeout task. The "fromServerPhoneSetDeviceHome" broadcast cancels the timeout and
 * hides the HUD. When its state is 0, the device is inserted into the current room under the
 * edited name, a "CameraAddOk" broadcast goes out and the screen closes with result 3.
 */
package com.sylarex.newthinker.mt.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

/**
 * @ClassName: BindMtAirSwitch2HomeAty
 * @Function: 绑定空开设备到家庭
 */
public class BindMtAirSwitch2HomeAty extends BaseActivity {
    private ImageView deviceImage;
    private EditText nameEdit;
    private Button addButton;
    private TextView introduceText;
    /**
     * Default display name, read from a string resource; the name actually saved is whatever the
     * edit box holds when the server answers.
     */
    private String deviceName;
    private String mac;
    private String sn;
    /**
     * Posted only from bindDevice and removed when the server replies, so the two must stay paired
     * on the same handler.
     */
    private TimeoutNotifier timeoutTask;
    private RelativeLayout checkLayout;
    private CheckBox checkBox;


    @Override
    public void initView() {
        addButton = (Button) findViewById(R.id.addBtn);
        deviceImage = (ImageView) findViewById(R.id.devImgv);
        nameEdit = (EditText) findViewById(R.id.devNameEdt);
        introduceText = (TextView) findViewById(R.id.addIntroduceTv);
        addButton.setOnClickListener(this);

        checkLayout = findViewById(R.id.checkLayout);
        checkBox = findViewById(R.id.checkBox);

        deviceName = context.getString(R.string.text_mt_air_switch); // 设备名称
        nameEdit.setText(deviceName);
        // Puts the cursor after the prefilled name so the user can edit it directly.
        nameEdit.setSelection(deviceName.length());

        deviceImage.setImageResource(R.drawable.icon_mt_air_switch);
        // Needs GlobalData.currentHome to be set already, because its name is shown in the
        // introduction text.
        introduceText.setText(String.format(context.getString(R.string.text_bind_device_to_host),
                deviceName, GlobalData.currentHome.mName));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBtn:
                bindDevice();
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 绑定设备到家庭
     */
    private void bindDevice() {
            Log.e("fromServerPhone", "bindDevice: homeId = " + GlobalData.currentHome.mHomeId);
            GlobalData.soLib.deviceHandle.toServerPhoneSetDeviceHome(GlobalData.currentHome.mHomeId, sn);
            SimpleHUD.showLoadingMessage(context, getString(R.string.text_adding), false, false);
            // If no reply arrives within 5000 ms, the timeout task fires; onMyReceive removes it
            // as soon as the reply arrives.
            handler.postDelayed(timeoutTask, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_mt_air_switch);

        IntentFilter selfFilter = new IntentFilter();
        selfFilter.addAction("fromServerPhoneSetDeviceHome");
        setBroadcastRegister(selfFilter);
        // SN and MAC are read before any click can trigger bindDevice; a missing SN extra leaves
        // sn null.
        sn = getIntent().getStringExtra("SN");
        mac = getIntent().getStringExtra("Mac");
        initView();
        // Created after initView, but it is only used after the add button is clicked, so it is
        // set by then.
        timeoutTask = new TimeoutNotifier(context);
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "fromServerPhoneSetDeviceHome":
                handler.removeCallbacks(timeoutTask);
                SimpleHUD.dismiss();
                // A reply without a "state" extra counts as success, because the default is 0.
                final int state = intent.getIntExtra("state", 0);
                if (state == 0) {
                    RoomInfo currentRoom = GlobalData.currentRoom;
                    // The device record takes its name from the edit box, its SN and MAC from the
                    // intent, and its room id and order from GlobalData.currentRoom.
                    final DeviceBaseInfo devInfo = new DeviceBaseInfo(0, nameEdit.getText().toString(),
                            DeviceMainType.MT, sn, 1, 0, mac,
                            "", "", currentRoom.mRoomId, currentRoom.mOrder);
                    // 在主机上创建设备
                    GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, devInfo);
                    // 发送广播
                    sendAddOkAndFinish();
                } else {
                    ToastUtils.show(context, R.string.text_add_fail);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Tells listeners registered for "CameraAddOk" about the new device, then returns result code
     * 3 to the caller before closing.
     */
    private void sendAddOkAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("dev_uid", mac);
        intent.setAction("CameraAddOk");
        sendBroadcast(intent);
        setResult(3);
        finish();
    }
}
