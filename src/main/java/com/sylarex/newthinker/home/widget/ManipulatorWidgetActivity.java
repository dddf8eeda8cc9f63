/*
 * Quick-control dialog of a manipulator (the motor that turns a gas or water valve): one key that
 * shows whether the valve is open and turns it the other way.
 */
package com.sylarex.newthinker.home.widget;

import com.sylarex.newthinker.been.HomeQuickKeyInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class ManipulatorWidgetActivity extends CustomRemoteKeyWidgetActivity {

    @Override
    public void initView() {
        GlobalData.homeQuickKeyInfos = loadKeys();
        super.initView();
    }

    @Override
    protected List<HomeQuickKeyInfo> loadKeys() {
        boolean open = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mManipulatorState;
        List<HomeQuickKeyInfo> keys = new ArrayList<>();
        keys.add(new HomeQuickKeyInfo(getString(open ? R.string.text_opened : R.string.text_closed), KeyType.CTL_SWITCH.ordinal(),
                KeyType.CTL_SWITCH, R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_select, open ? 1 : 0));
        return keys;
    }
}
