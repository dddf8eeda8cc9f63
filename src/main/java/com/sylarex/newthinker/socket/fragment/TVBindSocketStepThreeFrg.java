/*
 * Runs the power-toggle check of the binding flow. The OK button sends a power key for the edited
 * host through rcHandle. updatePowerState reads the socket's mPowerUse, stores it in powerOn as a
 * baseline and relabels the prompt and button. bindIfStateChanged then compares a fresh reading
 * with that baseline, and if it flipped it moves the pager to index 3 and sends an UPDATE for the
 * host carrying the socket's mMd5. updatePowerState must run before bindIfStateChanged so powerOn
 * holds a real baseline. All home, host and socket data comes from GlobalData.
 */
package com.sylarex.newthinker.socket.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonViewPager;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.PlugCtrlBackInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TVBindSocketStepThreeFrg extends BaseFragment {
    private CommonViewPager viewPager;
    private TextView tipText;
    private ImageView tipImage;
    private Button backButton;
    private Button okButton;

    /**
     * The on and off prompt arrays use the same indexing: 0 for deviceType 0, and 1 for any other
     * value.
     */
    private int[] onTextIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_3_on,
            R.string.text_wifi_socket_bind_stb_prompt_3_on};

    private int[] offTextIds = new int[]{R.string.text_wifi_socket_bind_tv_prompt_3_off,
            R.string.text_wifi_socket_bind_stb_prompt_3_off};
    private int[] imageIds = new int[]{R.drawable.icon_socket_binding_tv_step2, R.drawable.icon_socket_binding_stb_step2};

    private int deviceType = 0;
    private PlugCtrlBackInfo plugState;
    /**
     * This is the mPowerUse seen by the last updatePowerState call. It stays false until that call
     * runs, so a socket already drawing power would count as a flip.
     */
    private boolean powerOn;

    public TVBindSocketStepThreeFrg() {
    }

    public TVBindSocketStepThreeFrg(CommonViewPager viewPager, int deviceType) {
        this.viewPager = viewPager;
        this.deviceType = deviceType;
    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_tv_bind_socket_step_three, null);
    }

    @Override
    protected void setupView(View view) {
        tipText = (TextView) view.findViewById(R.id.tip);
        tipImage = (ImageView) view.findViewById(R.id.img);
        backButton = (Button) view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        okButton = (Button) view.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        // Starts with the on prompt before any reading exists, and updatePowerState replaces it
        // once the state is known.
        tipText.setText(deviceType == 0 ? onTextIds[0] : onTextIds[1]);
        tipImage.setImageResource(deviceType == 0 ? imageIds[0] : imageIds[1]);
    }

    public void updatePowerState() {
        // Each reading becomes the new baseline, so a later comparison is always against the most
        // recent refresh.
        plugState = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.bindingSocket.mDeviceId);
        powerOn = plugState.mPowerUse;
        // A socket drawing power selects the on prompt and the text_door_close label. A socket not
        // drawing power selects the off prompt and the text_door_open label.
        if (plugState.mPowerUse) {
            tipText.setText(deviceType == 0 ? onTextIds[0] : onTextIds[1]);
            okButton.setText(R.string.text_door_close);
        } else {
            tipText.setText(deviceType == 0 ? offTextIds[0] : offTextIds[1]);
            okButton.setText(R.string.text_door_open);
        }
    }

    public void bindIfStateChanged() {
        plugState = GlobalData.soLib.plugHandle.getPlugState(GlobalData.currentHome.mHomeId, GlobalData.bindingSocket.mDeviceId);
        // This is true only when the reading differs from the baseline. For example, if powerOn is
        // false and mPowerUse is true, the host reacted to the key through this socket.
        if (plugState.mPowerUse == !powerOn) {
            // The pager moves before the request is sent, and the request's outcome is not waited
            // for here.
            viewPager.setCurrentItem(3);
            // 更新绑定的面板
            SubDevInfo data = new SubDevInfo(GlobalData.editHost.mSubId, GlobalData.editHost.mMainType,
                    GlobalData.editHost.mSubType, 0, 0, CarrierType.CARRIER_38, GlobalData.editHost.mName, new ArrayList<>(), GlobalData.bindingSocket.mMd5, 0);
            // Builds the host's SubDevInfo from its own id, types and name, with CARRIER_38, an
            // empty list and bindingSocket's mMd5, then sends it as an UPDATE to editHost's device
            // in the current home.
            GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, data);
        } else {
            // With no flip, the new reading becomes the baseline and the texts are refreshed.
            updatePowerState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                // Goes back to pager index 1.
                viewPager.setCurrentItem(1);
                break;
            case R.id.ok_btn:
                switch (GlobalData.editHost.mMainType) {
                    case DATABASE:
                        // mSubType is used as an ordinal of DatabaseType. A value outside
                        // 0..values().length-1 throws ArrayIndexOutOfBoundsException.
                        if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.TV) {
                            // The key sent is the enum ordinal cast to byte: TV_POWER for TV and
                            // STB_WAIT for STB.
                            GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) DbTvKeyType.TV_POWER.ordinal());
                        } else if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.STB) {
                            GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte) DbStbKeyType.STB_WAIT.ordinal());
                        }
                        break;
                    case CUSTOM:
                        if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.TV) {
                            // tv bu hui

                        } else {
                            // do nothing
                        }
                        break;
                    // Other main types send no key.
                    default:
                        break;
                }
                break;
        }
    }
}
