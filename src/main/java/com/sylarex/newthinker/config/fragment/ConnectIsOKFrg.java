/*
 * Final page of a pager-based device-add flow: it shows a completion image chosen by devType and
 * offers confirm and reconfigure buttons. Confirm starts device discovery for the current home
 * through GlobalData.soLib.deviceHandle, shows a loading HUD and sets connecting. The back arrow
 * and reconfigure stop discovery and move the shared CommonViewPager to page 2 or page 0. Use the
 * two-argument constructor: the no-argument one leaves viewPager and devType null, and the switch
 * on devType in setupView throws on null.
 */
package com.sylarex.newthinker.config.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.wx.wheelview.R;

@SuppressLint("ValidFragment")
public class ConnectIsOKFrg extends BaseFragment {

  /**
   * The host's pager, passed in by the caller; this page only changes its current item.
   */
  private CommonViewPager viewPager;
  private AddDevType devType;

  public ConnectIsOKFrg() {
  }

  public ConnectIsOKFrg(CommonViewPager viewPager, AddDevType type) {
    super();
    this.viewPager = viewPager;
    this.devType = type;
  }

  /**
   * True only between a confirm tap and the next back or reconfigure, so the back arrow stops only
   * a discovery this page started.
   */
  private boolean connecting;

  @Override
  protected void setupView(View view) {
    // This R comes from com.wx.wheelview, so the title id is resolved through that class, while
    // every other id here names com.queeclink.home.R in full.
    CommonToolbar toolbar = view.findViewById(R.id.title);
    toolbar.setLeftClick(new CommonToolbar.LeftListener() {
      @Override
      public void leftClick() {
        if (connecting) {
          connecting = false;
          GlobalData.soLib.guideHandle.stopDiscoverDevice();
        }
        // Back returns the pager to page 2 rather than closing the screen.
        viewPager.setCurrentItem(2);
      }
    });

    ImageView ivConnect = view.findViewById(com.queeclink.home.R.id.connect_iv);
    switch (devType) {
      case Thinker:
        ivConnect.setImageResource(com.queeclink.home.R.drawable.thinker_guide_done);
        break;
      case ThinkerPro:
        ivConnect.setImageResource(com.queeclink.home.R.drawable.thinker_pro_guide_done);
        break;
      case Thinker485:
        ivConnect.setImageResource(com.queeclink.home.R.drawable.thinker_485_guide_done);
        break;
      // Any other device type keeps whatever image the layout declares.
      default:
        break;
    }
    view.findViewById(com.queeclink.home.R.id.confrim).setOnClickListener(this);
    view.findViewById(com.queeclink.home.R.id.reconfigure).setOnClickListener(this);
  }

  @Override
  public View createView(LayoutInflater inflater) {
    return inflater.inflate(com.queeclink.home.R.layout.connect_isok_guide_frg, null);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.queeclink.home.R.id.confrim: {
        connecting = true;
        // Discovery is scoped to GlobalData.currentHome's id; nothing in this file stops it after
        // success.
        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
        SimpleHUD.showLoadingMessage(activity, getResources().getString(com.queeclink.home.R.string.text_requesting), true);
      }
      break;
      case com.queeclink.home.R.id.reconfigure: {
        if (connecting) {
          connecting = false;
          GlobalData.soLib.guideHandle.stopDiscoverDevice();
        }
        // Reconfigure calls stopDiscoverDevice whether or not connecting was set, then returns the
        // pager to its first page.
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
        viewPager.setCurrentItem(0);
      }
      break;
    }
  }

  @Override
  public void initData() {

  }

}
