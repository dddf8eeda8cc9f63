/*
 * Quick-control dialog of a hub's curtain motor or dimmer switch: its keys (open, stop and close
 * for a curtain) and the position or brightness it reports, in percent.
 */
package com.sylarex.newthinker.home.widget;

import android.view.View;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.DevConnectState;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

public class CurtainControlWidgetActivity extends CustomRemoteKeyWidgetActivity {

    @Override
    protected void refreshState() {
        SlaveStateInfo state = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        stateText.setVisibility(View.VISIBLE);
        if (state.mOnline == DevConnectState.OFFLINE) {
            stateText.setText(R.string.text_offline);
        } else if (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.DIMMER_SWITCH) {
            stateText.setText(state.mCurLight + "%");
        } else {
            stateText.setText(state.mCurtainState + "%");
        }
    }
}
