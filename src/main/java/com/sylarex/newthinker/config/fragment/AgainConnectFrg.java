/*
 * Retry page of the ThinkerConfig pager: both the toolbar back arrow and the next button send the
 * pager to page 4. The next button also has the shared AirkissFrg re-read the current Wi-Fi
 * connection.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.wx.wheelview.R;

@SuppressLint("ValidFragment")
public class AgainConnectFrg extends BaseFragment {

    private CommonViewPager viewPager;
    private AirkissFrg airkissFrg;

    @Override
    public void initData() {

    }

    /**
     * Both references must come from the host; onClick and the toolbar callback use them without
     * null checks.
     */
    public AgainConnectFrg(AirkissFrg airkissFrg, CommonViewPager viewPager){
        this.airkissFrg = airkissFrg;
        this.viewPager = viewPager;
    }

    /**
     * Leaves viewPager and airkissFrg null.
     */
    public AgainConnectFrg() {
    }

    @Override
    protected void setupView(View view) {
        CommonToolbar toolbar = (CommonToolbar) view.findViewById(R.id.title);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
              viewPager.setCurrentItem(4);
            }
        });
        view.findViewById(com.queeclink.home.R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.queeclink.home.R.layout.again_connect_frg, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.queeclink.home.R.id.next_btn:
                // The page change is made first, and then the shared AirkissFrg fills its SSID
                // field and runs its location and 5 GHz checks.
                viewPager.setCurrentItem(4);
                airkissFrg.refreshWifiInfo();
                break;
        }
    }
}
