/*
 * Learns the IR or RF code for one custom remote key, chosen by the "type" extra. That index picks
 * the key name, the icon and the KeyType together. Pressing learn reads the remote's state; if it
 * is not offline, a progress dialog opens and the host is told to enter study mode. A study
 * response with state 0 sends the learned data to the library as an INSERT or UPDATE and posts a
 * 3-second timeout. thinkerKeySetOk then cancels the timeout and returns result 18 with isChanged
 * set.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.sylarex.newthinker.widget.progress.ProgressTool;
import com.sylarex.newthinker.widget.progress.ProgressToolOption;
import com.gl.ActionFullType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

public class LearnRemoteKeyAty extends BaseActivity {
    private CommonToolbar toolbar;
    private ImageView keyPic;
    private EditText keyNameText;
    private Button createButton;
    private Button learnButton;
    /**
     * Loaded from a resource array and indexed by keyType, just like keyIcons and
     * KeyType.values(), so keyType must be a valid index in all three.
     */
    private String[] keyNames;
    /**
     * Defaults to true when the extra is missing.
     */
    private boolean isFirstAdd = true;
    private boolean isEdit;
    /**
     * Taken from the "type" extra, with 0 as the default.
     */
    private int keyType = 0;
    /**
     * Comes from the study response bundle and is passed into the new KeyInfo.
     */
    private int studyType;
    /**
     * Re-read on every learn press; its host device id is used for entering and cancelling study.
     */
    private RcStateInfo rcState;
    private boolean learning = false;
    private ProgressTool progressTool;
    /**
     * Created on the first successful study response and reused. It is removed from the handler
     * once thinkerKeySetOk confirms the save.
     */
    private TimeoutNotifier studyTimeout;
    /**
     * Drawable resource ids indexed by keyType; only the position ties an icon to a key name.
     */
    private int[] keyIcons = {2131234162, 2131234174, 2131233995, 2131234128, 2131233919, 2131234108, 2131233914,
            2131234113, 2131234058, 2131234000, 2131234150, 2131233924, 2131234063, 2131234078, 2131234123,
            2131234103, 2131234090, 2131234048, 2131233942, 2131234138, 2131233975, 2131233933, 2131233929,
            2131233937, 2131234191, 2131234071, 2131233985, 2131234169, 2131234187, 2131233970, 2131234010,
            2131234118, 2131234187, 2131234054, 2131234145, 2131233965, 2131234155, 2131234083, 2131234037,
            2131233954, 2131233948, 2131233960, 2131234067, 2131234179, 2131233990, 2131234025, 2131234133,
            2131233570, 2131233572, 2131233574, R.drawable.select_32, 2131233579, 2131233581, 2131233583,
            2131233585, 2131233587, 2131233589, 2131233933, R.drawable.ui_icon_light_on_select,
            R.drawable.ui_icon_light_off_select};

    private void showStudyDialog() {
        // The tool and its option are set up once and reused on later learn presses.
        if (progressTool == null) {
            progressTool = new ProgressTool(context);
            ProgressToolOption option = new ProgressToolOption();
            option.longTimeout = 1600;
            option.shortTimeout = 1000;
            option.waitingTimeout = 0;
            option.showImage = true;
            progressTool.setOption(option);
        }
        DeviceInfo deviceInfo = DeviceUtils.findDeviceById(rcState.mHostDeviceId);
        String intoStr;
        // A Smart Pi host gets its own tip text; both texts are formatted with the host device's
        // name.
        if (deviceInfo != null && deviceInfo.mMainType == DeviceMainType.SYLAREX
                && DeviceUtils.getSylarexType(deviceInfo.mSubType) == SylarexType.SMART_PI) {
            intoStr = String.format(getResources().getString(R.string.study_by_smart_pi_tip), deviceInfo.mName);
        } else {
            intoStr = String.format(getResources().getString(R.string.study_by_thinker_tip), deviceInfo != null ? deviceInfo.mName : "");
        }
        // The cancel action tells the host to stop studying and then shows success on the dialog.
        progressTool.showDialog(intoStr, false, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalData.soLib.thinkerHandle.thinkerCancelStudy(GlobalData.currentHome.mHomeId, rcState.mHostDeviceId);
                progressTool.showSuccess();
            }
        }, null, true);
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);

        keyPic = findViewById(R.id.key_pic);
        keyNameText = findViewById(R.id.text_key_name);
        learnButton = findViewById(R.id.learn_code);
        createButton = findViewById(R.id.create_code);
        keyNames = getResources().getStringArray(R.array.text_custom_key_name);

        Intent intent = getIntent();
        // isFirstAdd defaults to true and isEdit to false; together they decide INSERT or UPDATE
        // later.
        isFirstAdd = intent.getBooleanExtra("isFirstAdd", true);
        isEdit = intent.getBooleanExtra("isEdit", false);
        keyType = intent.getIntExtra("type", 0);
        toolbar.setRightTextVisible(false);
        keyNameText.setText(keyNames[keyType]);
        // The name is fixed by the key type, and the field is disabled so it cannot be edited.
        keyNameText.setEnabled(false);
        keyPic.setBackgroundResource(keyIcons[keyType]);
        learnButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.learn_code:
                // The state is fetched at press time so the online check is current.
                rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                RcStateInfo rcStateInfo = rcState;
                if (rcStateInfo == null) {
                    break;
                }
                // Any state other than OFFLINE allows learning.
                switch (rcStateInfo.mOnline) {
                    default:
                        if (rcState != null) {
                            // The dialog is on screen before the host is asked to enter study
                            // mode, and its cancel action uses the same host id.
                            showStudyDialog();
                            GlobalData.soLib.thinkerHandle.thinkerEnterStudy(GlobalData.currentHome.mHomeId, rcState.mHostDeviceId);
                        }
                        break;
                    case OFFLINE:
                        ToastUtils.show(context, R.string.text_offline_can_not_learn);
                        break;
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_remote_key_layout);
        // Only the key-save confirmation and the study results matter here.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "thinkerKeySetOk":
                // Once the key is saved, the loading HUD is closed and the pending timeout is
                // cancelled. Result code 18 with isChanged true tells the caller to reload.
                SimpleHUD.dismiss();
                handler.removeCallbacks(studyTimeout);
                ToastUtils.show(context, R.string.text_operate_success);
                Intent resultIntent = new Intent();
                resultIntent.putExtra("isChanged", true);
                setResult(18, resultIntent);
                finish();
                break;
            case "onThinkerStudyResponse":
                Bundle bundle = intent.getExtras();
                // State 0 carries learned data. States 1 and 2 only close the waiting dialog, and
                // other values do nothing.
                int studyState = bundle.getInt("studyState");
                switch (studyState) {
                    case 0:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_adding), false);
                        if (studyTimeout == null) {
                            studyTimeout = new TimeoutNotifier(context);
                        }
                        // If no thinkerKeySetOk arrives within 3000 ms, studyTimeout runs through
                        // the handler.
                        handler.postDelayed(studyTimeout, 3000);

                        studyType = bundle.getInt("studyType");
                        String studyData = bundle.getString("studyData");
                        Log.e("LearnRemoteKeyAty", "onMyReceive:  学习遥控的图片 =  " + KeyType.values()[keyType].name());
                        KeyInfo keyInfo = null;
                        // All three branches build the same KeyInfo; UPDATE is used only when
                        // isEdit is true and isFirstAdd is false. For type 5 the key is KeyInfo(6,
                        // studyType, 5, KeyType.values()[5], keyNames[5]).
                        if (isEdit) {
                            Log.e("LearnRemoteKeyAty", "onMyReceive: KeyType.values()[keyType].name() =  " + KeyType.values()[keyType].name());
                            if (isFirstAdd) {
                                // The key id is always keyType + 1, so each type maps to one fixed
                                // id.
                                keyInfo = new KeyInfo(keyType + 1, studyType, keyType, KeyType.values()[keyType], keyNames[keyType]);
                                GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, keyInfo, studyData);
                            } else {
                                keyInfo = new KeyInfo(keyType + 1, studyType, keyType, KeyType.values()[keyType], keyNames[keyType]);
                                GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.UPDATE, keyInfo, studyData);
                            }
                        } else {
                            keyInfo = new KeyInfo(keyType + 1, studyType, keyType, KeyType.values()[keyType], keyNames[keyType]);
                            GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, ActionFullType.INSERT, keyInfo, studyData);
                        }
                        break;
                    case 1:
                    case 2:
                        if (progressTool != null) {
                            progressTool.hideWaitingDialog();
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Only calls the base finish; the result is set before this in onMyReceive.
        super.finish();
    }
}
