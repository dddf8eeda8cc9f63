/*
 * Configures a device's WAN link as wired (static or DHCP sub-pages inside wiredFragment) or as a
 * wireless client. On start it sends a GetWanSetting request through thinkerHandle. Every reply
 * arrives as an "onThinkerSetRouterInfoResponse" broadcast, and the JSON "action" in its
 * routerInfo extra decides what happens: GetWanSetting fills the forms and picks a page,
 * SettingWan reports whether an apply succeeded, and GetWifiList passes scan results to the
 * wireless fragment. selectedTab, kept current by onPageSelected, tells the toolbar's right button
 * which settings to apply. The loading dialog and timeoutTask are shared: showLoadingDialog posts
 * the timeout, and any reply or finish removes it.
 */
package com.sylarex.newthinker.devinfo;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.WifiElement;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.devinfo.fragment.DynamicConfigFrg;
import com.sylarex.newthinker.devinfo.fragment.StaticConfigFrg;
import com.sylarex.newthinker.devinfo.fragment.WiredConnectionFrg;
import com.sylarex.newthinker.devinfo.fragment.WirelessConnectionsFrg;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OuterWorkSettingAty extends BaseActivity implements
        ViewPager.OnPageChangeListener {

    private WiredConnectionFrg wiredFragment;
    private WirelessConnectionsFrg wirelessFragment;
    private FragmentAdapter pagerAdapter;
    /**
     * Index 0 is the wired fragment and index 1 the wireless one, matching the page numbers used
     * in onClick and onPageSelected.
     */
    private List fragments;
    private ViewPager viewPager;
    private IntentFilter intentFilter;
    private LinearLayout wifiLinkLayout, linkLayout;
    private CommonToolbar toolbar;
    // 0 = static, 1 = DHCP, 2 = wireless
    public int selectedTab;

    /**
     * Only one dialog is kept, because showLoadingDialog dismisses any earlier one before creating
     * a new one.
     */
    private Dialog loadingDialog;
    /**
     * Reused for every GetWifiList reply and cleared first, so each scan replaces the previous
     * list.
     */
    private List<WifiElement> wifiList = new ArrayList<WifiElement>();

    @Override
    public void finish() {
        super.finish();
        // Removing the pending timeout stops it from showing a time-out toast after the screen has
        // closed.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Runs when no router reply cancels it within the delay given to showLoadingDialog.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(context, R.string.text_request_time_out);
            dismissLoadingDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outer_work_setting_aty);
        intentFilter = new IntentFilter();
        intentFilter.addAction("onThinkerSetRouterInfoResponse");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    public void initView() {
        wifiLinkLayout = (LinearLayout) findViewById(R.id.wifi_link_ly);
        linkLayout = (LinearLayout) findViewById(R.id.link_ly);
        toolbar = (CommonToolbar) findViewById(R.id.topbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList();
        wiredFragment = new WiredConnectionFrg();
        wirelessFragment = new WirelessConnectionsFrg();
        fragments.add(wiredFragment);
        fragments.add(wirelessFragment);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so both fragments stay alive. Replies can then reach
        // their inner viewPager and form fields even while the other page is showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The payload is JSON with action GetWanSetting, the same action onMyReceive matches in
        // the reply. No loading dialog or timeout is started for this request.
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId, "\"{\\\"action\\\":\\\"GetWanSetting\\\"}\"");

        linkLayout.setOnClickListener(this);
        wifiLinkLayout.setOnClickListener(this);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Cases 0 and 1 reach into wiredFragment's own fragment list: index 0 is the
                // static form and index 1 the DHCP form.
                switch (selectedTab) {
                    case 0:
                        StaticConfigFrg frgStatic = (StaticConfigFrg) wiredFragment.fragments.get(0);
                        frgStatic.applyStaticSettings();
                        break;
                    case 1:
                        DynamicConfigFrg frgDhcp = (DynamicConfigFrg) wiredFragment.fragments.get(1);
                        frgDhcp.applyDhcpSettings();
                        break;
                    case 2:
                        wirelessFragment.applyStaConnection();
                        // The wireless apply closes the screen right away with result code 10
                        // instead of waiting for a SettingWan reply.
                        setResult(10);
                        finish();
                        break;
                }
            }
        });
    }

    private void resetTabBackgrounds() {
        linkLayout.setBackgroundDrawable(null);
        wifiLinkLayout.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifi_link_ly:
                resetTabBackgrounds();
                wifiLinkLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                // Changing the page also triggers onPageSelected, which resets the backgrounds
                // again and updates selectedTab.
                viewPager.setCurrentItem(1);
                break;
            case R.id.link_ly:
                resetTabBackgrounds();
                linkLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("onThinkerSetRouterInfoResponse")) {
            Log.e("OuterWorkSettingAty", "onMyReceive: onThinkerSetRouterInfoResponse" );
            // Any reply, whatever its action, cancels the pending timeout and hides the loading
            // dialog.
            handler.removeCallbacks(timeoutTask);
            dismissLoadingDialog();
            try {
                Bundle bundle = intent.getExtras();
                // A missing extra key or JSON field throws JSONException, which is only logged,
                // leaving the UI unchanged.
                JSONObject jsonObj = new JSONObject(bundle.getString("routerInfo"));
                String action = jsonObj.getString("action");
                if (action.equals("GetWanSetting")) {
                    String roto = jsonObj.getString("roto");
                    if (roto.equals("dhcp")) {
                        wiredFragment.viewPager.setCurrentItem(1);
                    } else if (roto.equals("static")) {
                        wiredFragment.viewPager.setCurrentItem(0);
                        StaticConfigFrg staticFrg = (StaticConfigFrg)
                                wiredFragment.fragments.get(0);
                        // The DNS entries go through as the raw JSON array so the static form can
                        // unpack them itself.
                        staticFrg.fillForm(jsonObj.getString("ipaddr"),
                                jsonObj.getString("netmask"), jsonObj.getString("gwaddr"), jsonObj.getJSONArray("dns"));
                    } else if (roto.equals("sta")) {
                        viewPager.setCurrentItem(2);
                        String ssid,encryptKey;
                        ssid = jsonObj.getString("ssid");
                        encryptKey = jsonObj.getString("key");
                        wirelessFragment.fillWifiFields(ssid, encryptKey);
                    }
                }
                else if (action.equals("SettingWan")) {
                    String type = jsonObj.getString("proto");
                    int result = jsonObj.getInt("result");
                    if (!type.equals("dhcp") && !type.equals("static")) {
                        type.equals("sta");
                    }
                    // Only result 1 counts as success and closes the screen. Any other value shows
                    // a failure toast and keeps the form open.
                    if (result == 1) {
                        ToastUtils.show(context, R.string.text_config_success);
                        finish();
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail);
                    }
                }
                else if(action.equals("GetWifiList")){
                    wifiList.clear();
                    JSONArray jsonList = jsonObj.getJSONArray("data");
                    for(int i =0;i<jsonList.length();i++){
                        WifiElement wifiElement = new WifiElement();
                        // Each list entry is handed to WifiElement as its JSON text.
                        wifiElement.setData(jsonList.get(i).toString());
                        wifiList.add(wifiElement);
                    }
                    wirelessFragment.showWifiList(wifiList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * timeoutMs is in milliseconds. A second call replaces the dialog, but the earlier timeout
     * post stays queued alongside the new one.
     */
    public void showLoadingDialog(String text, boolean cancelable, int timeoutMs) {
        dismissLoadingDialog();
        loadingDialog = CustomDialog.createLoadingDialog(context, text, true, false, cancelable);
        loadingDialog.show();
        handler.postDelayed(timeoutTask, timeoutMs);
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        resetTabBackgrounds();
        switch (position) {
            case 0:
                selectedTab = wiredFragment.viewPager.getCurrentItem();
                linkLayout.setBackgroundResource(R.drawable.topbar_bg_left_bg);
                break;
            case 1:
                selectedTab = 2;
                wifiLinkLayout.setBackgroundResource(R.drawable.topbar_bg_right_bg);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
