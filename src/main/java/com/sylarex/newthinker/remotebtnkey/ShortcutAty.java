/*
 * "Link key": adds a quick key (a shortcut shown on the home and room pages) to the remote in
 * GlobalData.editHost. It shows the remote's keys in the quick-key page that fits the remote: the
 * IR library's TV, set-top box and IPTV layout or its air-conditioner panel, a learning remote's
 * curtain, light, TV-style or custom keys. The new quick key takes the next place after the
 * remote's present quick keys; the page inserts it and closes this screen.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.newthinker.addquickbtn.fragment.AddAirQuickKeyFrg;
import com.sylarex.newthinker.addquickbtn.fragment.AddCurtainRemoteKeyFrg;
import com.sylarex.newthinker.addquickbtn.fragment.AddCustomQuickFrg;
import com.sylarex.newthinker.addquickbtn.fragment.AddFanBoxRemoteKeyFrg;
import com.sylarex.newthinker.addquickbtn.fragment.AddRcLightRemoteKeyFrg;
import com.sylarex.newthinker.addquickbtn.fragment.AddTVSTBQuickKeyFrg;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.queeclink.home.R;

public class ShortcutAty extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shortcut);
        initView();
    }

    @Override
    public void initView() {
        CommonToolbar toolbar = findViewById(R.id.title);
        initTitleBar(toolbar);
        int order = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).size();
        Fragment page;
        if (GlobalData.editHost.mMainType == DeviceMainType.DATABASE) {
            if (DatabaseType.values()[GlobalData.editHost.mSubType] == DatabaseType.AC) {
                page = new AddAirQuickKeyFrg(order);
            } else {
                page = new AddTVSTBQuickKeyFrg(order);
            }
        } else {
            switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                case CURTAIN:
                    page = new AddCurtainRemoteKeyFrg(order);
                    break;
                case RC_LIGHT:
                    page = new AddRcLightRemoteKeyFrg(order);
                    break;
                case ONE_KEY:
                case AIR_PURIFIER:
                case AC_FAN:
                case IPTV:
                case FAN:
                case AC:
                case TV:
                case STB:
                case SOUNDBOX:
                case PROJECTOR:
                    page = new AddFanBoxRemoteKeyFrg(order);
                    break;
                default:
                    page = new AddCustomQuickFrg(order);
                    break;
            }
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_constact, page).commit();
    }
}
