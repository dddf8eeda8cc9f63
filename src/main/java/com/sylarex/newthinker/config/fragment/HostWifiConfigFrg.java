/*
 * Shows a Wi-Fi setup choice page inside a shared CommonViewPager. The back arrow returns to page
 * 1, the next button jumps to page 5 and refreshes airkissFrg's Wi-Fi info, and the
 * yellow_no_light view jumps to page 6.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.wx.wheelview.R;

@SuppressLint("ValidFragment")
public class HostWifiConfigFrg extends BaseFragment {
    private AirkissFrg airkissFrg;
    private TextView percentText;
    private CommonViewPager viewPager;

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.queeclink.home.R.layout.wifi_choose_config, null);
    }

    @Override
    protected void setupView(View rootView) {
        CommonToolbar toolbar = (CommonToolbar) rootView.findViewById(R.id.title);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {

            @Override
            public void leftClick() {
                viewPager.setCurrentItem(1);
            }
        });

        rootView.findViewById(com.queeclink.home.R.id.next_btn).setOnClickListener(this);
        rootView.findViewById(com.queeclink.home.R.id.yellow_no_light).setOnClickListener(this);
        // percentText refers to the same view that is registered as the page-6 click target.
        percentText = (TextView) rootView.findViewById(com.queeclink.home.R.id.yellow_no_light);

    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.queeclink.home.R.id.next_btn:
                // The pager switches page before refreshWifiInfo runs, so the target page is
                // already current when its Wi-Fi info is refreshed.
                viewPager.setCurrentItem(5);
                airkissFrg.refreshWifiInfo();
                break;

            case com.queeclink.home.R.id.yellow_no_light:
                viewPager.setCurrentItem(6);
                break;
        }
    }


    /**
     * The pager and airkissFrg are set only here; the no-argument constructor leaves both null,
     * and the click handlers use both.
     */
    public HostWifiConfigFrg(AirkissFrg airkiss, CommonViewPager viewPager) {
        this.airkissFrg = airkiss;
        this.viewPager = viewPager;
    }

    public HostWifiConfigFrg() {
    }
}
