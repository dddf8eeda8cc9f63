/*
 * Lists devices related to GlobalData.editHost. Tapping one asks the host to set macro panel road
 * `road` to doorbell mode for that device. After the request, a loading HUD is shown and a
 * TimeoutNotifier is posted on the base handler for three seconds later. The
 * "thinkerMacroPanelSetOk" broadcast removes that timeout, hides the HUD and closes the screen, so
 * the click handler and the receiver share timeoutTask.
 */
package com.sylarex.newthinker.slave;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.MacroPanelInfo;
import com.gl.MacroPanelType;
import com.queeclink.home.R;

import java.util.List;

import app.ui.decor.TopSpacingDecoration;

import app.fetch.TimeoutNotifier;

import app.ui.touch.RecyclerItemTouchListener;

public class SylarexSoundAlarmAty extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Taken from the "road" extra, with 1 when the extra is absent; every request this screen
     * sends uses it.
     */
    private int road;
    /**
     * Created on the first tap and reused afterwards.
     */
    private TimeoutNotifier timeoutTask;
    private List<DeviceInfo> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sylarex_sound_alarm_aty);
        road = getIntent().getIntExtra("road", 1);
        // The receiver is registered before the list exists, so a confirmation can be handled no
        // matter when it arrives.
        setBroadcastRegister(new IntentFilter("thinkerMacroPanelSetOk"));
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerMacroPanelSetOk":
                SimpleHUD.dismiss();
                // Removing the pending timeout stops it from running after a success;
                // Handler.removeCallbacks drops every queued post of this runnable.
                handler.removeCallbacks(timeoutTask);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        // The list is read once when the screen opens. The adapter and the click handler index the
        // same list, so a tapped position always maps to the row shown.
        devices = DeviceUtils.getRelatedDeviceList(GlobalData.editHost, 2);
        CommonAdapter<DeviceInfo> adapter = new CommonAdapter<DeviceInfo>(context, R.layout.home_member_item, devices) {
            @Override
            public void convert(ViewHolder holder, DeviceInfo t, int position) {
                holder.setBackgroundRes(R.id.member_photo, R.drawable.homepage_shengguangbaojingqi_normal);
                holder.setText(R.id.mamber_name, t.mName);
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        TopSpacingDecoration itemDecoration = new TopSpacingDecoration(2);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                MacroPanelInfo panelInfo;
                // Thinker Mini and Thinker Pro devices of the Sylarex main type are sent sub id
                // 0; every other device sends its own mSubId. Tapping a Thinker Pro with road 2
                // sends (2, DOORBELL, 0, "").
                if ((devices.get(position).mMainType == DeviceMainType.SYLAREX && DeviceUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_MINI)
                        || (devices.get(position).mMainType == DeviceMainType.SYLAREX && DeviceUtils.getSylarexType(devices.get(position).mSubType) == SylarexType.THINKER_PRO)) {
                    panelInfo = new MacroPanelInfo(road, MacroPanelType.DOORBELL, 0, "");
                } else {
                    panelInfo = new MacroPanelInfo(road, MacroPanelType.DOORBELL, devices.get(position).mSubId, "");
                }
                Log.e("thinkerMacroPanelSetReq", "onItemClick: panelInfo.mSubId = " + panelInfo.mSubId + "  ; GlobalData.editHost.mDeviceId = " + GlobalData.editHost.mDeviceId);
                GlobalData.soLib.slaveHandle.thinkerMacroPanelSetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, panelInfo);
                if (timeoutTask == null) {
                    timeoutTask = new TimeoutNotifier(context);
                }
                SimpleHUD.showLoadingMessage(context,
                        getResources().getString(R.string.text_requesting), true);
                // Each tap posts the same runnable again, so repeated taps queue several timeouts;
                // one success broadcast clears them all.
                handler.postDelayed(timeoutTask, 3000);
            }
        }));
    }


}
