/*
 * Lists nearby devices of five thinker-family types found by local discovery, and offers four
 * manual setup entries. Discovery runs only between onResume and onPause. Each
 * 'deviceDiscoverNewResp' broadcast is filtered, merged into discoverDevices by IP and regrouped
 * by sortDevices; the adapter shares that same list instance, so notifyDataSetChanged shows the
 * change. Tapping a row stores the entry in GlobalData.editDiscDevInfo, then either shows a tip
 * dialog or opens a reset, update or bind screen, depending on its discover type. A
 * 'deviceHomeSetOk' broadcast closes the screen.
 */
package com.sylarex.newthinker.config;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.activity.DevResetGuideActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.DiscoverDevListAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.firmwareupdate.DeviceBindActivity;
import com.sylarex.newthinker.firmwareupdate.UpdateGoReadyActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.gl.CompanyType;
import com.gl.DeviceMainType;
import com.gl.DiscoverDeviceInfo;
import com.gl.DiscoverType;
import com.gl.SylarexType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 配置随身宝
 * */
public class HomeNoThinkerConfigtip extends BaseActivity {
    /**
     * Shows the discovery hint; its text is swapped once, when the first matching device arrives.
     */
    private TextView tipText;
    private CommonAdapter adapter;
    /**
     * The adapter is built on this exact list, so it must only be changed in place (clear, add,
     * set) and never reassigned, or the rows stop following it.
     */
    private List<DiscoverDeviceInfo> discoverDevices = new ArrayList<>();
    /**
     * Scratch buckets reused by sortDevices; each call clears them first, so their contents mean
     * nothing outside a sort.
     */
    private List<DiscoverDeviceInfo> unboundDevices = new ArrayList<>();
    private List<DiscoverDeviceInfo> myHomeDevices = new ArrayList<>();
    private List<DiscoverDeviceInfo> otherHomeDevices = new ArrayList<>();
    /**
     * Cleared when a row opens a bind or update screen and set again in onResume; discovery
     * replies are dropped while it is false.
     */
    private boolean discovering;
    /**
     * True from onPause until the next onResume, so replies delivered while the screen is hidden
     * are dropped.
     */
    private boolean discoverPaused;

    /**
     * Reorders the list in place into three groups and keeps arrival order within each group.
     * Unbound means any discover type other than MY_HOME or OTHER_HOME, and those come first, then
     * MY_HOME, then OTHER_HOME. Example: [A MY_HOME, B other, C OTHER_HOME, D other] becomes [B,
     * D, A, C].
     */
    private void sortDevices(List<DiscoverDeviceInfo> devices) {
        unboundDevices.clear();
        myHomeDevices.clear();
        otherHomeDevices.clear();
        for (DiscoverDeviceInfo deviceInfo : devices) {
            switch (deviceInfo.mDiscoverEnum) {
                case MY_HOME:
                    myHomeDevices.add(deviceInfo);
                    break;
                case OTHER_HOME:
                    otherHomeDevices.add(deviceInfo);
                    break;
                default:
                    unboundDevices.add(deviceInfo);
                    break;
            }
        }
        // Rewriting the passed list rather than returning a new one keeps the adapter bound to the
        // same instance.
        devices.clear();
        devices.addAll(unboundDevices);
        devices.addAll(myHomeDevices);
        devices.addAll(otherHomeDevices);
    }

    @Override
    public void initView() {
        tipText = findViewById(R.id.text_dis_tip);
        LinearLayout thinkerConfigLayout = findViewById(R.id.ll_thinker_config);
        LinearLayout thinkerProConfigLayout = findViewById(R.id.ll_thinker_pro_config);
        LinearLayout mini86ConfigLayout = findViewById(R.id.ll_86_mini_config);
        LinearLayout thinkerMiniConfigLayout = findViewById(R.id.ll_thinker_mini_config);
        RecyclerView discoverListView = findViewById(R.id.discorver_list);
        discoverListView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads discoverDevices directly, so every change to that list needs a
        // notifyDataSetChanged call afterwards.
        adapter = new DiscoverDevListAdapter(context, R.layout.item_discover_list, discoverDevices);
        discoverListView.setAdapter(adapter);
        discoverListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, discoverListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, final int position) {
                // -1 is RecyclerView's no-position value, for example a touch outside any row;
                // indexing the list with it would throw.
                if (position == -1) {
                    return;
                }
                // Stored before any branch, so the update, reset and bind screens opened below can
                // read the chosen device.
                GlobalData.editDiscDevInfo = discoverDevices.get(position);
                // Branch order matters. The three update-state checks exclude SMART_PI, so a
                // SMART_PI entry in an update state skips them and, unless it is OTHER_HOME or
                // MY_HOME, ends in the bind branch.
                if (discoverDevices.get(position).mDiscoverEnum == DiscoverType.OLD_NEED_NETWORK_TO_UPDATE && discoverDevices.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_is_need_network_to_update, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                } else if (discoverDevices.get(position).mDiscoverEnum == DiscoverType.OLD_IN_UPDATE && discoverDevices.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_is_firmware_updating, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                } else if (discoverDevices.get(position).mDiscoverEnum == DiscoverType.OTHER_HOME) {
                    // Only the positive button continues. It opens the reset guide, passing the
                    // device type as 'mSubType', with request code 1102.
                    final DiscoverDeviceInfo otherHomeDevice = discoverDevices.get(position);
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_binded_by_others_if_reset_tips, DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            Intent intent = new Intent(context, DevResetGuideActivity.class);
                            intent.putExtra("mSubType", otherHomeDevice.mType);
                            startActivityForResult(intent, 1102);
                        }
                    }, null, true, R.string.text_reset, R.string.text_cancel);
                } else if (discoverDevices.get(position).mDiscoverEnum == DiscoverType.MY_HOME) {
                    DialogUtils.showWarningOrTipDialog(context, R.string.text_binded_by_my_home, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                } else if (discoverDevices.get(position).mDiscoverEnum == DiscoverType.OLD_NEED_UPDATE && discoverDevices.get(position).mType != SylarexType.SMART_PI.ordinal()) {
                    Intent intent = new Intent(context, UpdateGoReadyActivity.class);
                    // The update screen receives the device's MD5 under 'CHOOSED_HOST_MD5'.
                    intent.putExtra("CHOOSED_HOST_MD5", discoverDevices.get(position).mMD5);
                    startActivity(intent);
                    // Replies that arrive while the next screen is starting are ignored; onResume
                    // turns handling back on when the user returns.
                    discovering = false;
                } else {
                    discovering = false;
                    // Every remaining case, including SMART_PI in an update state, goes to binding
                    // with request code 1101.
                    startActivityForResult(new Intent(context, DeviceBindActivity.class), 1101);
                }
            }
        }));
        thinkerConfigLayout.setOnClickListener(this);
        thinkerProConfigLayout.setOnClickListener(this);
        thinkerMiniConfigLayout.setOnClickListener(this);
        mini86ConfigLayout.setOnClickListener(this);
        // The pro entry is only made visible for the store-version company type; otherwise it
        // keeps the layout's own visibility.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            thinkerProConfigLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each entry clears GlobalData.isReConfig, which SocketConfig reads to choose its toast for an
     * already-bound device. Each also passes the AddDevType ordinal as 'devType', which
     * SocketConfig turns back into the enum with AddDevType.values().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_thinker_config://随身宝配置
                GlobalData.isReConfig = false;
                Intent intent = new Intent();
                intent.setClass(context, ThinkerConfig.class);
                intent.putExtra("devType", AddDevType.Thinker.ordinal());
                startActivity(intent);
                break;
            case R.id.ll_thinker_pro_config:
                GlobalData.isReConfig = false;
                Intent proIntent = new Intent();
                proIntent.setClass(context, ThinkerConfig.class);
                proIntent.putExtra("devType", AddDevType.ThinkerPro.ordinal());
                startActivity(proIntent);
                break;
            case R.id.ll_86_mini_config:
                GlobalData.isReConfig = false;
                Intent mini86Intent = new Intent();
                mini86Intent.setClass(context, SocketConfig.class);
                mini86Intent.putExtra("devType", AddDevType.ThinkerMini86.ordinal());
                startActivity(mini86Intent);
                break;
            case R.id.ll_thinker_mini_config:
                GlobalData.isReConfig = false;
                Intent miniIntent = new Intent();
                miniIntent.setClass(context, SocketConfig.class);
                miniIntent.putExtra("devType", AddDevType.ThinkerMini.ordinal());
                startActivity(miniIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_thinker_config_tip_layout);
        // 'deviceHomeSetOk' closes this screen; 'deviceDiscoverNewResp' carries one discovered
        // device per broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceHomeSetOk");
        filter.addAction("deviceDiscoverNewResp");//发现设备回调
        setBroadcastRegister(filter);
        // Runs after setContentView because it looks up views in that layout.
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("HomeNoThinkerConfigtip", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "deviceHomeSetOk":
                finish();
                break;
            case "deviceDiscoverNewResp":
                // Both flags must allow it: discovering goes false when a row leads away, and
                // discoverPaused goes true while the screen is hidden.
                if (!discovering) {
                    return;
                }
                if (discoverPaused) {
                    return;
                }
                Bundle bundle = intent.getExtras();
                DiscoverDeviceInfo discoverInfo = (DiscoverDeviceInfo) bundle.getSerializable("discoverDeviceInfo");
                // Only devices with the SYLAREX main type and one of the five types below are
                // listed; all others are silently skipped.
                if (discoverInfo.getMainType() == DeviceMainType.SYLAREX) {
                    switch (discoverInfo.getSylarexType()) {
                        case THINKER_MINI_86:
                        case THINKER_485:
                        case THINKER:
                        case THINKER_PRO:
                        case THINKER_MINI: {
                            // For the first device the tip text is swapped, then control falls
                            // through to the append below.
                            if (discoverDevices.size() == 0) {
                                tipText.setText(R.string.text_discriver_dev);
                            } else {
                                // A device already listed under the same IP is replaced in place
                                // without re-sorting, so it keeps its row even if its discover
                                // type changed. For example, one re-announced as MY_HOME stays
                                // among the unbound rows until another new device triggers a sort.
                                for (int i = 0; i < discoverDevices.size(); i++) {
                                    if (discoverDevices.get(i).mIp.equals(discoverInfo.getIp())) {
                                        discoverDevices.set(i, discoverInfo);
                                        adapter.notifyDataSetChanged();
                                        return;
                                    }
                                }
                            }
                            // New IP: append it, then regroup the whole list.
                            discoverDevices.add(discoverInfo);
                            sortDevices(discoverDevices);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before stopping discovery, so any reply still delivered after this point is dropped.
        discoverPaused = true;
        GlobalData.soLib.guideHandle.stopDiscoverDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        discoverPaused = false;
        // Both flags are reset here, so handling resumes after returning from any screen a row
        // opened; discovery is started for the current home's id.
        discovering = true;
        GlobalData.soLib.guideHandle.startDiscoverDevice(GlobalData.currentHome.mHomeId);
    }
}
