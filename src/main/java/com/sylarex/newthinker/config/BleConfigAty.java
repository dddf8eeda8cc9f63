/*
 * Runs a three-page Bluetooth setup flow: a scan page, a config page and a success page in a view
 * pager, moved forward by broadcasts. After "BlueToothConfigOk", LAN discovery starts. Each
 * discovered device's MD5 is compared with the one received earlier; the first match is bound to
 * the current home and room, and discovery stops. The server's home-set reply tells the success
 * page whether adding worked, and "deviceHomeSetOk" closes the screen. A separate receiver
 * restarts scanning whenever the Bluetooth adapter turns on.
 */
package com.sylarex.newthinker.config;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import ble.BluetoothLeService;

import com.sylarex.newthinker.adapter.FragmentAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.config.fragment.DevBleConfigFrg;
import com.sylarex.newthinker.config.fragment.DevBleScanFrg;
import com.sylarex.newthinker.config.fragment.PartScaneOkFrg;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.BluetoothUtils;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DiscoverDeviceInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class BleConfigAty extends BaseActivity {
    public CommonViewPager viewPager;
    public int devType;
    /**
     * Page order is fixed at 0 scan, 1 config, 2 success; onMyReceive jumps to page 2 by number
     * and casts entry 2 to PartScaneOkFrg.
     */
    public List fragments;
    /**
     * Lower-case hex MD5 from "getMD5CallBack". While it is still null, no discovered device can
     * match.
     */
    public String partMd5;
    public BluetoothDevice bluetoothDevice;
    public BluetoothLeService configHelper;
    public BluetoothAdapter bluetoothAdapter;
    /**
     * Cleared on the first MD5 match, so later discovery responses never send a second home-set
     * request.
     */
    private boolean homeSetPending = true;
    private FragmentAdapter fragmentAdapter;

    private DevBleScanFrg scanFragment;
    private DevBleConfigFrg configFragment;
    private PartScaneOkFrg scanOkFragment;

    /**
     * On STATE_ON the scan page is told to start scanning; every other adapter state is ignored.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int blueState = intent.getIntExtra(
                        BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_ON: {
                        scanFragment.startOrStopScan(true);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void initView() {
        devType = this.getIntent().getIntExtra("devType", 0);
        Log.e("BleConfigAty", "initView: devType = " + devType);
        viewPager = (CommonViewPager) findViewById(R.id.viewpager);

        configFragment = new DevBleConfigFrg();
        // The scan page gets the config page when it is created.
        scanFragment = new DevBleScanFrg(configFragment);
        scanOkFragment = new PartScaneOkFrg();
        fragments = new ArrayList();
        fragments.add(scanFragment);
        fragments.add(configFragment);
        fragments.add(scanOkFragment);
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Keeps all three pages alive, so the pages' state survives switching between them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        viewPager.setScanScroll(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_one_viewpager);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BlueToothConfigOk");
        filter.addAction("getMD5CallBack");
        filter.addAction("deviceHomeSetOk");
        filter.addAction("userAccessorySetOk");
        filter.addAction("getFirmwareVersionOk");
        filter.addAction("deviceDiscoverNewResp");
        filter.addAction("userAccessorySetFail");
        filter.addAction("myLocalTest");
        filter.addAction("fromServerPhoneSetDeviceHome");
        setBroadcastRegister(filter);

        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver spans the activity's
        // whole life.
        registerReceiver(stateReceiver, stateFilter);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stateReceiver);
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "BlueToothConfigOk":
                //配置成功后开始搜索局域网网关
                GlobalData.soLib.guideHandle
                        .startDiscoverDevice(GlobalData.currentHome.mHomeId);
                break;

            case "getMD5CallBack": {
                // Converts the bytes to hex and lower-cases them, so the result can match getMD5
                // with an exact equals.
                partMd5 = BluetoothUtils.bytesToHexString(intent.getExtras()
                        .getByteArray("devmd5"));
                
                partMd5 = partMd5.toLowerCase();
                Log.e("BleConfigAty", " partMd5:" + partMd5);
                break;
            }
            case "getFirmwareVersionOk": {
                viewPager.setCurrentItem(2);
                break;
            }
            case "deviceDiscoverNewResp": {
                DiscoverDeviceInfo info = (DiscoverDeviceInfo) intent
                        .getExtras().getSerializable("discoverDeviceInfo");
                Log.e("BleConfigAty", " discoverMd5:" + info.getMD5());

                // Only the first response whose MD5 equals partMd5 triggers the home-set request;
                // after it, discovery is stopped.
                if (homeSetPending && info.getMD5().equals(partMd5)) {
                    homeSetPending = false;
                    GlobalData.soLib.deviceHandle
                            .deviceHomeSetReq(GlobalData.currentHome.mHomeId,
                                    GlobalData.currentRoom.mRoomId, info,
                                    "home", false);
                    GlobalData.soLib.guideHandle.stopDiscoverDevice();
                }
                break;
            }
            case "deviceHomeSetOk":
                SimpleHUD.dismiss();
                finish();
                break;

            case "fromServerPhoneSetDeviceHome":
                int state = intent.getIntExtra("state", 0);

                // A state of 0 tells the success page that adding succeeded; any other value
                // cancels the add.
                if (state == 0) {
                    ((PartScaneOkFrg) fragments.get(2)).onAddSuccess();
                } else {
                    ((PartScaneOkFrg) fragments.get(2)).cancelAdding();
                }
                break;
            default:
                break;
        }
    }
}
