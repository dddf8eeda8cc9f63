/*
 * Shows a curtain remote with open, stop and close buttons and the curtain's current position, and
 * turns a button tap into a quick-key record. setupView reads the slave state for the current home
 * and edited host. It fills the percentage label and seek bar only when the device is not OFFLINE.
 * onClick inserts a DeviceQuickInfo carrying the tapped command's KeyType ordinal for remoteIndex,
 * then finishes the activity.
 */
package com.sylarex.newthinker.addquickbtn.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.DevConnectState;
import com.gl.DeviceQuickInfo;
import com.gl.KeyType;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;

/**
 * @Description 添加窗帘快捷键
 */
@SuppressLint("ValidFragment")
public class AddCurtainRemoteKeyFrg extends BaseFragment {
    //遥控器编号
    private int remoteIndex;
    //ui
    private ImageView openButton, stopButton, closeButton;
    private SeekBar progressBar;
    private TextView progressText;
    /**
     * This snapshot is read once in setupView; nothing here refreshes it.
     */
    private SlaveStateInfo slaveState;

    public AddCurtainRemoteKeyFrg(int remoteIndex) {
        this.remoteIndex = remoteIndex;
    }

    /**
     * Leaves remoteIndex at 0, which is the value a framework-recreated instance gets.
     */
    public AddCurtainRemoteKeyFrg() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_add_curtain_remotekey_layout, null);
    }

    @Override
    protected void setupView(View view) {
        openButton = (ImageView) view.findViewById(R.id.open_btn);
        stopButton = (ImageView) view.findViewById(R.id.stop_btn);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        progressBar = (SeekBar) view.findViewById(R.id.curtain_progress);
        openButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // When offline, the label and bar keep their layout defaults. Otherwise mCurtainState is
        // shown as a percentage, e.g. 40 gives "40%" and bar progress 40.
        if (slaveState.mOnline != DevConnectState.OFFLINE) {
            progressText.setText(slaveState.mCurtainState + "%");
            progressBar.setProgress(slaveState.mCurtainState);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the three command buttons insert a key and finish the activity; any other id does
        // nothing. The stored key is the KeyType ordinal, so KeyType's order fixes the values, and
        // remoteIndex wraps when narrowed to a byte.
        switch (v.getId()) {
            case R.id.open_btn:
                //发送快捷键命令
                DeviceQuickInfo openInfo = new DeviceQuickInfo(0,
                        (byte) remoteIndex, (byte) KeyType.CTL_CURTAIN_OPEN.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, openInfo);
                activity.finish();
                break;
            case R.id.close_btn:
                //发送快捷键命令
                DeviceQuickInfo closeInfo = new DeviceQuickInfo(0,
                        (byte) remoteIndex, (byte) KeyType.CTL_CURTAIN_CLOSE.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, closeInfo);
                activity.finish();
                break;
            case R.id.stop_btn:
                //发送快捷键命令
                DeviceQuickInfo stopInfo = new DeviceQuickInfo(0,
                        (byte) remoteIndex, (byte) KeyType.CTL_CURTAIN_STOP.ordinal());
                GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                        GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, stopInfo);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
