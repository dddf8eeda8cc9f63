/*
 * Quick-control dialog of an IR-library air conditioner: its quick keys and, above them, the state
 * the remote last sent (on or off, temperature and mode). The remote state keeps 0 for on and 1
 * for off, and modes 0 to 4 are auto, cool, dry, fan and heat.
 */
package com.sylarex.newthinker.home.widget;

import android.view.View;

import com.sylarex.newthinker.data.GlobalData;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

public class AirControlWidgetActivity extends CustomRemoteKeyWidgetActivity {
    private static final int[] MODE_NAMES = {R.string.text_ac_mode_auto, R.string.text_ac_mode_cold,
            R.string.text_ac_mode_clearwet, R.string.text_ac_mode_wind, R.string.text_ac_mode_heat};

    @Override
    protected void onKeyClick(int position) {
        super.onKeyClick(position);
        // The key has changed the remote state it sent.
        refreshState();
    }

    @Override
    protected void refreshState() {
        RcStateInfo state = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(getString(R.string.text_ac_state,
                getString(state.mAcPowerState == 0 ? R.string.text_on : R.string.text_off),
                state.mAcTemperature, getString(MODE_NAMES[state.mAcMode])));
    }
}
