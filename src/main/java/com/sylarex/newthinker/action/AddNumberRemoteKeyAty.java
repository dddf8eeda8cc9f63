/*
 * A numeric keypad (0 to 9) that turns one key press into a saved remote-control action for
 * GlobalData.addActionDev. In custom mode the press first goes through KeyStudyUtils against the
 * device's learned key list, and the action is saved with empty IR data. In database mode the
 * digit maps to a TV or set-top-box key, and the IR data comes either asynchronously from
 * IrRemoteSender (file ids of 10000 and up) or at once from LibRcCodeUtil. saveAction writes the
 * result into one of three global lists chosen by fromType, replacing or appending, and closes
 * with result 12. Key-list and learning broadcasts keep keyList and the study controller current.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.remote.keystudy.KeyStudyUtils;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.IrRemoteSender;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionInfo;
import com.gl.DatabaseType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import com.gl.KeyType;
import com.gl.MacroActionType;
import com.gl.RcStateInfo;
import com.gl.SmartPiTimerAction;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class AddNumberRemoteKeyAty extends BaseActivity {
    private ImageView num1Image, num2Image, num3Image, num4Image, num5Image, num6Image, num7Image, num8Image, num9Image, num0Image, backImage;
    private CommonToolbar titleBar;
    /**
     * 0 selects the DbTvKeyType digits; any other value selects DbStbKeyType.
     */
    private int remoteType = 0;
    /**
     * true 自学习
     */
    private boolean isCustom = false;

    /**
     * 0 writes to GlobalData.editActions, 2 to GlobalData.smartPiTimerFull.mActionList, and
     * anything else (the default is 1) to GlobalData.macroFullInfo.mActions.
     */
    private byte fromType;

    private boolean isEdit;
    /**
     * Read only when isEdit is true. It is then passed to List.set, so it must be a valid index of
     * the list that fromType selects.
     */
    private int editPosition;
    /*****自学习相关******/
    private List keyList = new ArrayList();
    /**
     * Created on the first custom key press, so database mode never builds it. The broadcast
     * handlers null-check it for that reason.
     */
    private KeyStudyUtils studyController;

    /*****自学习相关******/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_num_key);
        Intent intent = getIntent();
        isCustom = intent.getBooleanExtra("isCustom", false);
        remoteType = intent.getIntExtra("type", 0);
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        /*****自学习******/
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        /*****自学习******/
        initView();
    }

    /**
     * Returns handleKeyPress's verdict for this key against the current keyList. A false result
     * makes onClick return before anything is saved.
     */
    private boolean studyKey(KeyType type) {
        if (null == studyController) {
            studyController = new KeyStudyUtils(context, handler);
            studyController.setIsEdit(false);
            studyController.setRemoteDevice(GlobalData.addActionDev);
        }
        return studyController.handleKeyPress(keyList, type, true);
    }

    /**
     * In custom mode a key fetch is requested and the cached list is read straight away. keyList
     * is read again when thinkerKeyGetOk arrives.
     */
    @Override
    public void initView() {
        titleBar = (CommonToolbar) findViewById(R.id.title);
        titleBar.setMainTitle(R.string.text_num_key);

        num1Image = (ImageView) findViewById(R.id.num1);
        num2Image = (ImageView) findViewById(R.id.num2);
        num3Image = (ImageView) findViewById(R.id.num3);
        num4Image = (ImageView) findViewById(R.id.num4);
        num5Image = (ImageView) findViewById(R.id.num5);
        num6Image = (ImageView) findViewById(R.id.num6);
        num7Image = (ImageView) findViewById(R.id.num7);
        num8Image = (ImageView) findViewById(R.id.num8);
        num9Image = (ImageView) findViewById(R.id.num9);
        num0Image = (ImageView) findViewById(R.id.num0);
        backImage = (ImageView) findViewById(R.id.back);

        num1Image.setOnClickListener(this);
        num2Image.setOnClickListener(this);
        num3Image.setOnClickListener(this);
        num4Image.setOnClickListener(this);
        num5Image.setOnClickListener(this);
        num6Image.setOnClickListener(this);
        num7Image.setOnClickListener(this);
        num8Image.setOnClickListener(this);
        num9Image.setOnClickListener(this);
        num0Image.setOnClickListener(this);
        backImage.setOnClickListener(this);

        if (isCustom) {
            GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
            keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Back leaves the screen; the digit keys carry on to the name lookup and save path.
        byte keyData = 0;
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.num1:
                if (isCustom) {
                    KeyType type = KeyType.CTL_1;
                    if (!studyKey(type)) {
                        return;
                    }
                    // Custom codes are the KeyType ordinal plus one. For example, an ordinal of 4
                    // is stored as 5. The byte cast wraps anything above 127 to a negative value.
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    // The conditional yields either a TV or an STB enum constant, and both have
                    // ordinal(). Unlike the custom branch, the raw ordinal is used here with no
                    // offset.
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_1 : DbStbKeyType.STB_1).ordinal();
                }
                break;
            case R.id.num2:
                if (isCustom) {
                    KeyType type = KeyType.CTL_2;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_2 : DbStbKeyType.STB_2).ordinal();
                }
                break;
            case R.id.num3:
                if (isCustom) {
                    KeyType type = KeyType.CTL_3;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_3 : DbStbKeyType.STB_3).ordinal();
                }
                break;
            case R.id.num4:
                if (isCustom) {
                    KeyType type = KeyType.CTL_4;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_4 : DbStbKeyType.STB_4).ordinal();
                }
                break;
            case R.id.num5:
                if (isCustom) {
                    KeyType type = KeyType.CTL_5;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_5 : DbStbKeyType.STB_5).ordinal();
                }
                break;
            case R.id.num6:
                if (isCustom) {
                    KeyType type = KeyType.CTL_6;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_6 : DbStbKeyType.STB_6).ordinal();
                }
                break;
            case R.id.num7:
                if (isCustom) {
                    KeyType type = KeyType.CTL_7;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_7 : DbStbKeyType.STB_7).ordinal();
                }
                break;
            case R.id.num8:
                if (isCustom) {
                    KeyType type = KeyType.CTL_8;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_8 : DbStbKeyType.STB_8).ordinal();
                }
                break;
            case R.id.num9:
                if (isCustom) {
                    KeyType type = KeyType.CTL_9;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_9 : DbStbKeyType.STB_9).ordinal();
                }
                break;
            case R.id.num0:
                if (isCustom) {
                    KeyType type = KeyType.CTL_0;
                    if (!studyKey(type)) {
                        return;
                    }
                    keyData = (byte) (type.ordinal() + 1);
                } else {
                    keyData = (byte) (remoteType == 0 ? DbTvKeyType.TV_0 : DbStbKeyType.STB_0).ordinal();
                }
                break;
        }
        // The readable name saved with the action comes from the key code alone, so both modes
        // share this lookup.
        final String keyName = GlobalData.soLib.actionUtil.getRCValueString(keyData);

        Log.e("AddNumberRemoteKeyAty", "onClick:isCustom =  " + isCustom);
        if (isCustom) {
            saveAction(keyName, "");
        } else {
            // The RC state for this home and device supplies the IR file id, which decides how the
            // IR data is obtained.
            RcStateInfo stateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
            int fileId = stateInfo.mFileId;
            // For example, a file id of 10000 goes to the remote request below, while 9999 is
            // looked up locally.
            if (fileId >= 10000) {
                SimpleHUD.showLoadingMessage(context, context.getString(R.string.text_requesting), true);
                new IrRemoteSender(context, keyData, GlobalData.addActionDev, stateInfo, new IrRemoteSender.RemoteSendCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        SimpleHUD.dismiss();
                        ToastUtils.show(context, errorMsg);
                    }

                    @Override
                    public void onKeyDataReceived(String irdata, byte[] data) {
                        SimpleHUD.dismiss();
                        Log.e("AddNumberRemoteKeyAty", "saveAction: irdata1 = " + irdata);
                        saveAction(keyName, irdata);
                        setResult(12);
                        finish();
                    }
                }).send();
            } else {
                // mSubType is used as an index into DatabaseType.values(), so a value outside that
                // range throws before any lookup.
                DatabaseType type = DatabaseType.values()[GlobalData.addActionDev.mSubType];
                String irdata = LibRcCodeUtil.getTvStbIrData(context, fileId, keyData, type);
                Log.e("AddNumberRemoteKeyAty", "saveAction: irdata2 = " + irdata);
                saveAction(keyName, irdata);
                setResult(12);
                finish();
            }
        }
    }

    /**
     * Builds an ActionInfo for scene and macro lists, or a SmartPiTimerAction when fromType is 2.
     * It replaces the entry at editPosition when editing and appends otherwise. Result 12 then
     * tells the caller an action was stored.
     */
    private void saveAction(String keyName, String irdata) {
        Log.e("AddNumberRemoteKeyAty", "saveAction: ");
        if (fromType != 2) {
            ActionInfo info = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev
                    .mSubId, keyName, 0, MacroActionType.DEVICE, "", "", "", irdata,
                    new ArrayList<>(), 0);
            if (fromType == 0) {
                if (isEdit) {
                    GlobalData.editActions.set(editPosition, info);
                } else {
                    GlobalData.editActions.add(info);
                }
            } else {
                if (isEdit) {
                    GlobalData.macroFullInfo.mActions.set(editPosition, info);
                } else {
                    GlobalData.macroFullInfo.mActions.add(info);
                }
            }
        } else {
            SmartPiTimerAction action = new SmartPiTimerAction(GlobalData.addActionDev.mSubId,
                    keyName, 0, irdata);
            if (isEdit) {
                GlobalData.smartPiTimerFull.mActionList.set(editPosition, action);
            } else {
                GlobalData.smartPiTimerFull.mActionList.add(action);
            }
        }

        setResult(12);
        finish();
    }

    /**
     * Keeps keyList in step with the device and forwards learning results to the study controller,
     * if one exists.
     */
    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        Log.e("AddNumberRemoteKeyAty", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerKeySetOk":
                if (null != studyController) {
                    studyController.showOperateSuccess();
                }

                // Reloaded after a successful set, so the next studyKey call sees the newly
                // learned key.
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
                break;
            case "thinkerKeyGetOk":///已经收到
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
                break;
            case "onThinkerStudyResponse":
                //学习返回
                if (null != studyController) {
                    studyController.handleStudyResult(intent);
                }
                break;
            default:
                break;
        }
    }
}
