/*
 * Quick-control dialog of a device opened from the home screen (GlobalData.editHost): the
 * device's icon and name, a "more" button to its full page, and a grid of its quick keys
 * (GlobalData.homeQuickKeyInfos, which QuickRemoteHelper has just loaded). A tap sends the key
 * through DeviceUtils.ctrlDeviceKey, the same path as the room page's quick buttons; a key of a
 * learning remote that has no code yet starts learning it. State broadcasts reload the keys, so
 * switch keys show their state. This screen serves custom remotes; the TV, set-top box, IPTV,
 * sound box, air conditioner, switch, curtain and manipulator dialogs are built on it.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.HomeQuickKeyInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.CustomType;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;
import app.ui.touch.RecyclerItemTouchListener;

public class CustomRemoteKeyWidgetActivity extends BaseActivity {
    protected TextView stateText;
    private final List<HomeQuickKeyInfo> keys = new ArrayList<>();
    private CommonAdapter<HomeQuickKeyInfo> keyAdapter;
    /** Set while a key of a learning remote is being learned. */
    private KeyStudyUtils studySession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_quick_keys);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("deviceStateCtrlFail");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.item_icon)).setImageDrawable(DeviceUtils.getDeviceIcon(this, GlobalData.editHost));
        ((TextView) findViewById(R.id.item_name)).setText(GlobalData.editHost.mName);
        findViewById(R.id.btn_detail).setOnClickListener(this);
        stateText = findViewById(R.id.widget_state);

        RecyclerView keyGrid = findViewById(R.id.key_grid);
        keyAdapter = new CommonAdapter<HomeQuickKeyInfo>(context, R.layout.item_widget_quick_key, keys) {
            @Override
            public void convert(ViewHolder holder, HomeQuickKeyInfo key, int position) {
                holder.setBackgroundRes(R.id.key_icon, key.state == 1 ? key.onIcon : key.offIcon);
                holder.setText(R.id.key_name, key.keyName);
            }
        };
        keyGrid.setLayoutManager(new GridLayoutManager(context, 4));
        keyGrid.setAdapter(keyAdapter);
        keyGrid.addOnItemTouchListener(new RecyclerItemTouchListener(context, keyGrid, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                onKeyClick(position);
            }
        }));
        keys.addAll(GlobalData.homeQuickKeyInfos);
        keyAdapter.notifyDataSetChanged();
        refreshState();
    }

    /**
     * Sends the key at this grid position (the quick buttons count from 1). A custom remote's grid
     * lists only the quick keys found in its key list, so the tapped key is sent through its own
     * quick entry: the key id for a custom type, else the key type.
     */
    protected void onKeyClick(int position) {
        List<DeviceQuickInfo> quick = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM) {
            HomeQuickKeyInfo key = keys.get(position);
            boolean custom = CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CUSTOM;
            byte tapped = (byte) (custom ? key.keyId : key.keyType.ordinal());
            for (int i = 0; i < quick.size(); i++) {
                if (quick.get(i).mKey == tapped) {
                    position = i;
                }
            }
        }
        studySession = DeviceUtils.ctrlDeviceKey(context, quick, null, position + 1);
    }

    /**
     * Keys of the device, read again after a state change.
     */
    protected List<HomeQuickKeyInfo> loadKeys() {
        return DeviceUtils.getHomeQuickKeyInfos(context);
    }

    /**
     * Redraws what the device reports; subclasses add their state line.
     */
    protected void refreshState() {
    }

    /**
     * Shows the number pad for this remote (type 0 TV, 1 set-top box).
     */
    protected void showNumberPad(final int type) {
        View numberButton = findViewById(R.id.btn_number);
        numberButton.setVisibility(View.VISIBLE);
        numberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NumberKeyWidgetActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("isCustom", GlobalData.editHost.mMainType == DeviceMainType.CUSTOM);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_detail) {
            DeviceUtils.openDeviceDetail(this, false);
            finish();
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
            case "deviceStateCtrlOk":
                keys.clear();
                keys.addAll(loadKeys());
                keyAdapter.notifyDataSetChanged();
                refreshState();
                break;
            case "deviceStateCtrlFail":
                ToastUtils.showToast(context, R.string.text_operate_fail);
                break;
            case "thinkerKeySetOk":
                if (studySession != null) {
                    studySession.showOperateSuccess();
                }
                break;
            case "onThinkerStudyResponse":
                if (studySession != null) {
                    studySession.handleStudyResult(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.dialog_exit);
    }
}
