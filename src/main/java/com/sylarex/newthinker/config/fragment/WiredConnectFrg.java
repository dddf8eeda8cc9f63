/*
 * Shows the wired-connection guide inside a shared CommonViewPager, choosing the guide image from
 * the device type passed to the constructor. The back arrow returns to page 1, and the next button
 * moves to page 3.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.wx.wheelview.R;

@SuppressLint("ValidFragment")
public class WiredConnectFrg extends BaseFragment {

    private ConnectIsOKFrg connectOkFrg;
    private CommonViewPager viewPager;
    private AddDevType devType;


    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(com.queeclink.home.R.layout.wired_connect_frg, null);
    }

    @Override
    protected void setupView(View rootView) {
        CommonToolbar toolbar = (CommonToolbar) rootView.findViewById(R.id.title);
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                // The back arrow always goes to page 1, whichever page this fragment is on.
                viewPager.setCurrentItem(1);
            }
        });
        View nextBtn = rootView.findViewById(com.queeclink.home.R.id.next_btn);
        nextBtn.setOnClickListener(this);
        ImageView typeImg = (ImageView) rootView.findViewById(com.queeclink.home.R.id.type_img);
        TextView warmText = (TextView) rootView.findViewById(com.queeclink.home.R.id.wired_warm);
        // Only Thinker, ThinkerPro and Thinker485 get a type-specific image; every other type
        // keeps the layout's image. devType comes from the three-argument constructor, and a
        // switch on a null enum throws a NullPointerException.
        switch (devType) {
            case Thinker:
                typeImg.setImageResource(com.queeclink.home.R.drawable.thinker_guide_lan);
                break;
            case ThinkerPro:
                typeImg.setImageResource(com.queeclink.home.R.drawable.thinker_pro_guide_lan);
                break;
            case Thinker485:
                typeImg.setImageResource(com.queeclink.home.R.drawable.thinker_485_guide_lan);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.queeclink.home.R.id.next_btn:
                viewPager.setCurrentItem(3);
                break;

            default:
                break;
        }
    }


    /**
     * This is the only constructor that sets viewPager and devType, which setupView and the click
     * handler both use.
     */
    public WiredConnectFrg(ConnectIsOKFrg connectOkFrg, CommonViewPager viewPager, AddDevType devType) {
        this.connectOkFrg = connectOkFrg;
        this.viewPager = viewPager;
        this.devType = devType;
    }

    public WiredConnectFrg() {
    }
}
