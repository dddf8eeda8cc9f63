/*
 * Hosts the add-remote flow as a pager of fragments and ends it on device broadcasts. onCreate
 * reads the device type and the AC-panel flag from the intent before calling initView, because
 * initView chooses the pages from the type and passes the flag to the fragments. One handler and
 * one TimeoutNotifier are shared with the fragments. Every broadcast that ends a sub-set attempt
 * removes that notifier from the handler, so a pending timeout cannot fire after the device has
 * answered. Smart-match results go to the match fragment, and a successful sub-set closes the
 * activity.
 */
package com.sylarex.newthinker.remotecontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.remotecontrol.fragment.BrandsListFrg;
import com.sylarex.newthinker.remotecontrol.fragment.IntelligentMatchFrg;
import com.sylarex.newthinker.remotecontrol.fragment.IntelligentMatchResultFrg;
import com.sylarex.newthinker.remotecontrol.fragment.TestCodeFragment;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;

public class AddRemoteControlActivity extends BaseActivity {

  public AddDevType devType;
  /**
   * Set on the first thinkerSubSetOk, so a repeated success broadcast does not dismiss the HUD or
   * finish a second time.
   */
  private boolean subSetDone = false;
  private boolean bindAcPanel = false;


  private List fragments;
  public CommonViewPager viewPager;
  private FragmentAdapter adapter;
  private IntelligentMatchFrg matchFrg;
  private IntelligentMatchResultFrg matchResultFrg;
  private TimeoutNotifier matchRunnable;

  @Override
  public void initView() {
    viewPager = findViewById(R.id.room_device_choose_viewpager);

    matchRunnable = new TimeoutNotifier(context);

    TestCodeFragment testCodeFragment = new TestCodeFragment(handler, matchRunnable, bindAcPanel);

    fragments = new ArrayList<>();

    // For air conditioners the pages are match (0), match result (1), brand list (2) and test code
    // (3). Other types start directly at the brand list. IntelligentMatchFrg moves between pages
    // by these fixed indices.
    if (devType == AddDevType.AirCondition) {
      matchResultFrg = new IntelligentMatchResultFrg(handler, matchRunnable, bindAcPanel);
      matchFrg = new IntelligentMatchFrg(viewPager, matchResultFrg);
      fragments.add(matchFrg);
      fragments.add(matchResultFrg);
    }
    fragments.add(new BrandsListFrg(testCodeFragment, handler, matchRunnable));
    fragments.add(testCodeFragment);

    adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
    viewPager.setAdapter(adapter);

    // Keeps every page attached, so no fragment is destroyed while the flow jumps between them.
    viewPager.setOffscreenPageLimit(fragments.size());
    viewPager.setScanScroll(false);
    IntentFilter filter = new IntentFilter();
    filter.addAction("onSmartMatchResponse");
    filter.addAction("thinkerSubSetOk");
    filter.addAction("thinkerSubSetFull");
    filter.addAction("thinkerSubSetRepeat");
    setBroadcastRegister(filter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.aty_room_device_choose);
    // The extra is an ordinal into AddDevType, so the sender must use the same enum order.
    devType = AddDevType.values()[getIntent().getIntExtra("devType", 20)];
    bindAcPanel = getIntent().getBooleanExtra("isAcPanel2BindAc", false);
    Log.e("AddRemoteControlActivit", "onCreate: isAcPanel2BindAc = " + bindAcPanel);
    initView();
  }

  @Override
  public void onMyReceive(Intent intent) {
    switch (intent.getAction()) {
      case "onSmartMatchResponse":
        matchFrg.handleMatchResult(intent);
        break;

      case "thinkerSubSetFull":
        SimpleHUD.dismiss();
        // Full and repeat leave the user on the current page with a toast; only success finishes
        // the activity.
        handler.removeCallbacks(matchRunnable);
        ToastUtils.show(context, R.string.text_device_full);
        break;

      case "thinkerSubSetRepeat":
        SimpleHUD.dismiss();
        handler.removeCallbacks(matchRunnable);
        ToastUtils.show(context, R.string.text_device_repeat);
        break;

      case "thinkerSubSetOk":
        Log.e("AddRemoteControlActivit", "onMyReceive:  thinkerSubSetOk");
        if (!subSetDone) {
          subSetDone = true;
          SimpleHUD.dismiss();
          handler.removeCallbacks(matchRunnable);
          finish();
        }
        break;
      default:
        break;
    }
  }
}
