/*
 * Offers two buttons that save a light-on or light-off quick key for the device being edited and
 * then close the activity. setupView binds the buttons and reads the device's key list, the home's
 * admin flag and the custom key names. onClick turns the tapped button into a DeviceQuickInfo and
 * inserts it through the room handle.
 */
package com.sylarex.newthinker.addquickbtn.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class AddRcLightRemoteKeyFrg extends BaseFragment {

    private ImageView openButton;
    private ImageView closeButton;
    private int order;

    private boolean isAdmin;
    private String[] customKeyNames;
    private List keyList = new ArrayList<>();

    public AddRcLightRemoteKeyFrg() {
    }

    public AddRcLightRemoteKeyFrg(int order) {
        this.order = order;
    }

    @Override
    protected void setupView(View view) {
        openButton = (ImageView) view.findViewById(R.id.open_btn);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);

        // Read again from the native room and home handles each time the view is set up.
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        customKeyNames = getResources().getStringArray(R.array.text_custom_key_name);

        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_btn:
                // The key byte is the ordinal of CTL_LIGHT_ON, and order is cast into the second
                // byte.
                DeviceQuickInfo quickKey = new DeviceQuickInfo(0, (byte) order, (byte) KeyType.CTL_LIGHT_ON.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId,
                        ActionFullType.INSERT,
                        quickKey);
                // Closes right after the insert, whatever the insert call did.
                activity.finish();
                break;
            case R.id.close_btn:
                // Reuses quickKey from the open_btn case, because a variable declared in one case
                // is in scope for the whole switch block.
                quickKey = new DeviceQuickInfo(0, (byte) order, (byte) KeyType.CTL_LIGHT_OFF.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId,
                        ActionFullType.INSERT,
                        quickKey);
                activity.finish();
                break;
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_add_light_remotekey_layout, null);
    }

    @Override
    public void initData() {

    }

}
