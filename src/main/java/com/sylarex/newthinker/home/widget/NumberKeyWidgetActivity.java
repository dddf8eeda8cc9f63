/*
 * Number pad of a TV or set-top box remote (GlobalData.editHost), opened from its remote page or
 * quick-control dialog. "type" picks the TV (0) or set-top box (1) keys of the IR library, sent
 * through LibRcCodeUtil.controlTvStb. With "isCustom" the remote is a learning one: a digit whose
 * key is learned is sent, and one that is not yet learned is learned first (KeyStudyUtils). On
 * leaving, the caller gets result 10 with "isChanged" when a key was learned, and the remote page
 * is told that number learning is over.
 */
package com.sylarex.newthinker.home.widget;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;

/**
 * The four arrays are parallel and indexed by digit. Position i of NUMBER_IDS is the view for
 * digit i, and the same position in each key array holds that digit's key, so all four must keep 0
 * to 9 order and a length of ten.
 */
public class NumberKeyWidgetActivity extends BaseActivity {
    private static final int[] NUMBER_IDS = {R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
            R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9};
    private static final KeyType[] CUSTOM_KEYS = {KeyType.CTL_0, KeyType.CTL_1, KeyType.CTL_2, KeyType.CTL_3,
            KeyType.CTL_4, KeyType.CTL_5, KeyType.CTL_6, KeyType.CTL_7, KeyType.CTL_8, KeyType.CTL_9};
    private static final DbTvKeyType[] TV_KEYS = {DbTvKeyType.TV_0, DbTvKeyType.TV_1, DbTvKeyType.TV_2, DbTvKeyType.TV_3,
            DbTvKeyType.TV_4, DbTvKeyType.TV_5, DbTvKeyType.TV_6, DbTvKeyType.TV_7, DbTvKeyType.TV_8, DbTvKeyType.TV_9};
    private static final DbStbKeyType[] STB_KEYS = {DbStbKeyType.STB_0, DbStbKeyType.STB_1, DbStbKeyType.STB_2, DbStbKeyType.STB_3,
            DbStbKeyType.STB_4, DbStbKeyType.STB_5, DbStbKeyType.STB_6, DbStbKeyType.STB_7, DbStbKeyType.STB_8, DbStbKeyType.STB_9};

    /**
     * Read once from the intent in onCreate. It decides whether taps go through the learning
     * controller or straight to the IR library.
     */
    private boolean isCustom;
    private int type;
    /**
     * Starts empty and is read again on each key get or set broadcast, so it follows what the
     * remote has learned.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    /**
     * Created on the first tap of a learning remote. Until then, study responses are ignored by
     * the null check in onMyReceive.
     */
    private KeyStudyUtils studyController;
    /**
     * Becomes true on the first saved key and never goes back to false, so finish reports any
     * learning done while the pad was open.
     */
    private boolean isChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_number_pad);
        isCustom = getIntent().getBooleanExtra("isCustom", false);
        // Zero, the default, picks the TV keys. Any other value picks the set-top box keys,
        // because the choice below only tests for 0.
        type = getIntent().getIntExtra("type", 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        // Get and set replies refresh keyList; the study response is passed to the controller.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        for (int id : NUMBER_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        if (isCustom) {
            // The request is answered by a thinkerKeyGetOk broadcast, which reads the list again.
            // The read here fills keyList with whatever is held now, so a tap before the reply
            // still has a list.
            GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        }
    }

    @Override
    public void onClick(View v) {
        // If no id matches, the digit stays 0. For example, tapping R.id.num7 stops on i = 7 and
        // picks CTL_7, TV_7 or STB_7.
        int digit = 0;
        for (int i = 0; i < NUMBER_IDS.length; i++) {
            if (NUMBER_IDS[i] == v.getId()) {
                digit = i;
            }
        }
        if (isCustom) {
            // One controller is kept for the whole screen so that study responses reach the one
            // that started the learning.
            if (studyController == null) {
                studyController = new KeyStudyUtils(context, handler);
                studyController.setIsEdit(false);
                studyController.setRemoteDevice(GlobalData.editHost);
            }
            // Gets the current keyList so it can tell whether this digit is already learned.
            studyController.handleKeyPress(keyList, CUSTOM_KEYS[digit], false);
        } else {
            RcStateInfo rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
            // When the remote's file id is 0, only a TV subtype goes on; any other subtype shows
            // the update toast and sends nothing.
            if (rcState.mFileId == 0 && DatabaseType.values()[GlobalData.editHost.mSubType] != DatabaseType.TV) {
                ToastUtils.showToast(context, R.string.text_ctr_fail_need_updata);
                return;
            }
            // For example, type 1 and digit 5 send STB_5.ordinal().
            int key = type == 0 ? TV_KEYS[digit].ordinal() : STB_KEYS[digit].ordinal();
            LibRcCodeUtil.controlTvStb(context, key, GlobalData.editHost, GlobalData.currentHome.mHomeId, rcState);
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerKeySetOk":
                isChanged = true;
                if (studyController != null) {
                    studyController.showOperateSuccess();
                }
                // Read again so that a digit just learned is sent, not learned again, on its next
                // tap.
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "thinkerKeyGetOk":
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "onThinkerStudyResponse":
                if (studyController != null) {
                    studyController.handleStudyResult(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("isChanged", isChanged);
        // Result code 10 is set on every exit, with isChanged telling the caller whether to
        // reload. It is set before super.finish so the result is delivered.
        setResult(10, data);
        super.finish();
        // Sent on every exit, for database remotes as well.
        Intent learning = new Intent("isNumKeyOrCustomLearning");
        learning.putExtra("isNumKeyOrCustomLearning", false);
        sendBroadcast(learning);
    }
}
