/*
 * Number pad for choosing a digit as a quick key of the remote in GlobalData.editHost, opened
 * from the quick-key pages with "order" (the new quick key's place), "isCustom" and "type" (0 TV,
 * 1 set-top box). A learning remote's quick key is the digit's KeyType, learned first if the
 * remote has no code for it yet; an IR-library remote's quick key is the TV or set-top box key of
 * the digit. The quick key is inserted through rcHandle.roomDeviceQuickSet and the screen closes
 * with result 12.
 */
package com.sylarex.newthinker.addquickbtn;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.gl.ActionFullType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;

public class AddNumberQuickKeyAty extends BaseActivity {
    /**
     * The index in this table is the digit, and the three key tables are read with that same
     * index, so all four must stay in order from 0 to 9.
     */
    private static final int[] NUMBER_IDS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
    private static final KeyType[] CUSTOM_KEYS = {KeyType.CTL_0, KeyType.CTL_1, KeyType.CTL_2, KeyType.CTL_3,
            KeyType.CTL_4, KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8, KeyType.CTL_9};
    private static final DbTvKeyType[] TV_KEYS = {DbTvKeyType.TV_0, DbTvKeyType.TV_1, DbTvKeyType.TV_2, DbTvKeyType.TV_3,
            DbTvKeyType.TV_4, DbTvKeyType.TV_5, DbTvKeyType.TV_6, DbTvKeyType.TV_7, DbTvKeyType.TV_8, DbTvKeyType.TV_9};
    private static final DbStbKeyType[] STB_KEYS = {DbStbKeyType.STB_0, DbStbKeyType.STB_1, DbStbKeyType.STB_2, DbStbKeyType.STB_3,
            DbStbKeyType.STB_4, DbStbKeyType.STB_5, DbStbKeyType.STB_6, DbStbKeyType.STB_7, DbStbKeyType.STB_8, DbStbKeyType.STB_9};

    private boolean isCustom;
    private int type;
    private int order;
    /**
     * Empty until initView fills it for a learning remote; the key broadcasts in onMyReceive
     * refresh it.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    private KeyStudyUtils studyController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_number_pad);
        isCustom = getIntent().getBooleanExtra("isCustom", false);
        type = getIntent().getIntExtra("type", 0);
        order = getIntent().getIntExtra("order", 0);
        // These are the three replies handled in onMyReceive: the remote's key list arriving, a
        // learned key being saved, and a learning result.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        if (isCustom) {
            // The request goes to the device, while getKeyList reads the list already held; until
            // thinkerKeyGetOk arrives and the list is read again it may be out of date.
            GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    @Override
    public void onClick(View v) {
        // The loop does not stop at a match, and the digit stays 0 if the tapped id matches none
        // of the buttons.
        int digit = 0;
        for (int i = 0; i < NUMBER_IDS.length; i++) {
            if (NUMBER_IDS[i] == v.getId()) {
                digit = i;
            }
        }
        int key;
        if (isCustom) {
            // Built on the first press and kept, so later presses and the broadcasts reach the
            // same controller; before any press onMyReceive skips its study steps.
            if (studyController == null) {
                studyController = new KeyStudyUtils(context, handler);
                studyController.setIsEdit(false);
                studyController.setRemoteDevice(GlobalData.editHost);
            }
            // Not learned yet: the key is learned first and chosen again afterwards.
            if (!studyController.handleKeyPress(keyList, CUSTOM_KEYS[digit], true)) {
                return;
            }
            // The quick key holds the KeyType's ordinal, not the enum itself.
            key = CUSTOM_KEYS[digit].ordinal();
        } else {
            // Type 0 picks the TV key of the digit and any other type the set-top box key; digit 7
            // on a TV gives the ordinal of TV_7.
            key = type == 0 ? TV_KEYS[digit].ordinal() : STB_KEYS[digit].ordinal();
        }
        // Both the place and the key are narrowed to a byte in the quick key record, and the
        // record's first field is 0.
        GlobalData.soLib.rcHandle.roomDeviceQuickSet(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                ActionFullType.INSERT, new DeviceQuickInfo(0, (byte) order, (byte) key));
        // Result 12 is the caller's sign that a quick key was inserted; leaving with back returns
        // no result.
        setResult(12);
        finish();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            // After a learned key is saved the list is read again, so pressing that digit once
            // more finds its code and inserts the quick key.
            case "thinkerKeySetOk":
                if (studyController != null) {
                    studyController.showOperateSuccess();
                }
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "thinkerKeyGetOk":
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "onThinkerStudyResponse":
                if (studyController != null) {
                    // The learning result goes back to the controller that started the learning.
                    studyController.handleStudyResult(intent);
                }
                break;
            default:
                break;
        }
    }
}
