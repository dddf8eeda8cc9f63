/*
 * Control page of a 1- to 4-gang Wi-Fi feedback switch (GlobalData.editHost): one button per gang
 * that shows the gang's name and state and toggles it through singleHandle.feedbackSwitchCtrl,
 * and four tabs for the switch's timers, delay, cycle timers and usage history. The toolbar's
 * right button opens the device detail page. State broadcasts redraw the buttons; a
 * deviceInfoChange closes the page when the device was deleted, or else renames it.
 */
package com.sylarex.newthinker.plugswitch;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.adapter.ViewPagerAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.GLWifiFbSwitchDetail;
import com.sylarex.newthinker.plugswitch.fragment.CycleArmFourFragment;
import com.sylarex.newthinker.plugswitch.fragment.SettingTimeFragment;
import com.sylarex.newthinker.plugswitch.fragment.TimeDelayFragment;
import com.sylarex.newthinker.plugswitch.fragment.UsingHistoryFragment;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.FeedbackSwitchState;
import com.google.android.material.tabs.TabLayout;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class PlugSettingMainActivity extends BaseActivity {
    private CommonToolbar toolbar;
    /**
     * One button per gang, index i driving gang i + 1; the array is sized in initView before
     * refreshGangs reads its length, so only gangs that exist are drawn.
     */
    private Button[] gangButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_setting_main);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("deviceInfoChange");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        initTitleBar(toolbar);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, GLWifiFbSwitchDetail.class));
            }
        });

        // The gang count comes from the device subtype: the 2-, 3- and 4-gang types give their own
        // count, and every other subtype falls back to 1.
        int gangs;
        switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
            case FEEDBACK_SWITCH_2:
                gangs = 2;
                break;
            case FEEDBACK_SWITCH_3:
                gangs = 3;
                break;
            case FEEDBACK_SWITCH_4:
                gangs = 4;
                break;
            default:
                gangs = 1;
                break;
        }
        LinearLayout gangLayout = findViewById(R.id.ll_gangs);
        gangButtons = new Button[gangs];
        for (int i = 0; i < gangs; i++) {
            // The library counts gangs from 1, so loop index 2 becomes road 3; the final copy is
            // what the click listener captures.
            final int road = i + 1;
            Button button = new Button(context);
            // Zero width with weight 1 splits the row equally, so a 3-gang switch gets three equal
            // buttons.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleGang(road);
                }
            });
            gangLayout.addView(button);
            gangButtons[i] = button;
        }
        // The first draw happens here, so names and states show before any state broadcast
        // arrives.
        refreshGangs();

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new SettingTimeFragment());
        fragments.add(new TimeDelayFragment());
        fragments.add(new CycleArmFourFragment());
        fragments.add(new UsingHistoryFragment());
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.noopsyche_timing));
        titles.add(getString(R.string.time_delay));
        titles.add(getString(R.string.time_recyle));
        titles.add(getString(R.string.socket_history));
        ViewPager viewPager = findViewById(R.id.plug_viewpager);
        TabLayout tabLayout = findViewById(R.id.plug_tabs);
        // All four tab pages stay alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The state is read fresh from the library on each call, with nothing cached; the array always
     * has four entries, and callers use only the first gangButtons.length of them.
     */
    private boolean[] getGangStates() {
        FeedbackSwitchState state = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        return new boolean[]{state.mSwitchA, state.mSwitchB, state.mSwitchC, state.mSwitchD};
    }

    private void refreshGangs() {
        boolean[] states = getGangStates();
        for (int i = 0; i < gangButtons.length; i++) {
            String name = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, i + 1);
            if (TextUtils.isEmpty(name)) {
                // A gang without a note name is labelled by its letter: index 0 gives "A" and
                // index 2 gives "C".
                name = String.valueOf((char) ('A' + i));
            }
            // The label is the name, then on or off on a second line, and the selected state lets
            // the button's background show the gang as on.
            gangButtons[i].setText(name + "\n" + getString(states[i] ? R.string.text_on : R.string.text_off));
            gangButtons[i].setSelected(states[i]);
        }
    }

    private void toggleGang(int road) {
        // An offline switch gets a toast and no command, so a press does not wait on a device that
        // cannot answer.
        if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
            ToastUtils.showToast(context, R.string.text_dev_offline);
            return;
        }
        // The target is the opposite of the gang's current state, read just now; for example, road
        // 2 while on sends false. The button is not changed here and redraws only when
        // deviceStateCtrlOk or thinkerSubStateOk arrives.
        GlobalData.soLib.singleHandle.feedbackSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, road, !getGangStates()[road - 1]);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            // A sub-device state report and a confirmed command both lead to the same full redraw
            // of every gang.
            case "thinkerSubStateOk":
            case "deviceStateCtrlOk":
                refreshGangs();
                break;
            case "deviceStateCtrlFail":
                // On a failed command nothing is redrawn, so the buttons keep showing the last
                // known state.
                ToastUtils.showToast(context, R.string.text_operate_fail);
                break;
            case "deviceInfoChange":
                // A deleted device closes the page, since later reads of its state and names would
                // refer to a device that is gone.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    // Any other info change takes the title from GlobalData.editHost again and
                    // redraws the buttons, which picks up renamed gangs as well.
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                    refreshGangs();
                }
                break;
            default:
                break;
        }
    }
}
