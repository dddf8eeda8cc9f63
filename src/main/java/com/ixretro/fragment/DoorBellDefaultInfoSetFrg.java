/*
 * Final pairing step. It takes did, adminPwd, ssid and sub_chan from getArguments() and lets the user name
 * the device. On next, it inserts a DOORBELL DeviceBaseInfo into GlobalData's current room and
 * current home. It then sends a DoorBellAddOk local broadcast carrying dev_uid and starts
 * SubscribeIntentService with the same did and sub_chan.
 */
package com.ixretro.fragment;

import android.content.Intent;
import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.DeviceBaseInfo;
import com.gl.DeviceMainType;
import com.gl.RoomInfo;
import com.queeclink.home.R;
import com.ixretro.push.SubscribeIntentService;

public class DoorBellDefaultInfoSetFrg extends BaseFragment {
    private EditText deviceNameEdit;
    private Button nextButton;
    private String did = "";
    private String ssid = "";
    private String adminPwd = "";
    private boolean toSeeCamera = false;
    private String defaultName;
    private int subChannel;

    @Override
    protected void setupView(View view) {
        BaseBundle bundle = getArguments();
        did = bundle.getString("did");
        ssid = bundle.getString("ssid");
        adminPwd = bundle.getString("adminPwd");
        // getInt returns 0 when sub_chan is absent, so a missing channel becomes channel 0.
        subChannel = bundle.getInt("sub_chan");
        nextButton = (Button) view.findViewById(R.id.next_btn);
        deviceNameEdit = (EditText) view.findViewById(R.id.deviceNameEdt);
        nextButton.setOnClickListener(this);
        toSeeCamera = getArguments().getBoolean("IS_TOSEE_CAMERA", false);
        // defaultName is both the hint and the fallback name used in onClick, so the camera flow
        // and the doorbell flow save different default names.
        if (toSeeCamera) {
            defaultName = activity.getString(R.string.text_tosee_camera);
        } else {
            defaultName = activity.getString(R.string.text_doorbell_default_name);
        }
        deviceNameEdit.setHint(defaultName);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_doorbell_add_guide_five, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String deviceName = deviceNameEdit.getText().toString().trim();
                // 添加新设备
                RoomInfo currentRoom = GlobalData.currentRoom;
                // Blank or whitespace-only input falls back to defaultName after the trim. The
                // seventh argument joins did and the channel; for example, did ABC with channel 2
                // gives ABC:2. GlobalData.currentRoom must be non-null here, or reading mRoomId
                // throws.
                DeviceBaseInfo device = new DeviceBaseInfo(0, TextUtils.isEmpty(deviceName) ? defaultName : deviceName, DeviceMainType.DOORBELL, "",
                        toSeeCamera ? 1 : 0, 0, did + ":" + subChannel, GlobalData.soLib.api.getCurUsername(), adminPwd,
                        currentRoom.mRoomId, currentRoom.mOrder);
                GlobalData.soLib.roomHandle.roomDeviceSet(GlobalData.currentHome.mHomeId, ActionFullType.INSERT, device);
                Intent intent = new Intent();
                intent.putExtra("dev_uid", did);
                intent.setAction("DoorBellAddOk");
                sendLocalBroadcast(intent);
                // 订阅推送
                Intent subscribeService = new Intent(activity, SubscribeIntentService.class);
                subscribeService.putExtra("did", did);
                subscribeService.putExtra("sub_chan", subChannel);
                activity.startService(subscribeService);
                break;
        }
    }
}
