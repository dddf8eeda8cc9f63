/*
 * This is the first choice in the Thinker setup pager. The wired option moves the shared
 * CommonViewPager to page 2, the Wi-Fi option leaves the flow for ThinkerConfigActivity and closes
 * the host, and the back arrow returns to page 0.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.config.ThinkerConfig;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.thinkerConfig.ThinkerConfigActivity;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.wx.wheelview.R;

@SuppressLint("ValidFragment")
public class WiredWirelessChooseFrg extends BaseFragment {

    private CommonViewPager viewPager;
    private AddDevType devType;

    public WiredWirelessChooseFrg() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.queeclink.home.R.layout.wired_wireless_choose_guide, null);
    }

    @Override
    protected void setupView(View rootView) {
        CommonToolbar toolbar = (CommonToolbar) rootView.findViewById(R.id.title);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                viewPager.setCurrentItem(0);
            }
        });
        rootView.findViewById(com.queeclink.home.R.id.wired_img).setOnClickListener(this);
        rootView.findViewById(com.queeclink.home.R.id.wifi).setOnClickListener(this);
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.queeclink.home.R.id.wired_img:
                viewPager.setCurrentItem(2);
                break;
            case com.queeclink.home.R.id.wifi:
                // The device type passed on is the ordinal of the host ThinkerConfig activity's
                // devType, not this fragment's field. The host must therefore be a ThinkerConfig,
                // or the cast throws.
                Intent wifiConfigIntent = new Intent(activity, ThinkerConfigActivity.class);
                wifiConfigIntent.putExtra("devType", ((ThinkerConfig) activity).devType.ordinal());
                startActivity(wifiConfigIntent);
                // The host finishes right after the new activity starts, so pressing back does not
                // return to this choice.
                activity.finish();
                break;

            default:
                break;
        }
    }

    /**
     * viewPager is set only here; the no-argument constructor leaves it null for the click
     * handlers.
     */
    public WiredWirelessChooseFrg(CommonViewPager viewPager, AddDevType devType) {
        this.viewPager = viewPager;
        this.devType = devType;
    }
}
