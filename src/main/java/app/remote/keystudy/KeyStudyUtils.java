/*
 * Learns or creates codes for the keys of a remote device and saves them through rcHandle. The
 * caller sets the remote device and edit flag, then reports key presses to handleKeyPress.
 * Unlearned keys, or any key in edit mode, go through startStudy, which checks that the remote is
 * online and picks a dialog by the type of its host device. Learning sends an enter-study request
 * to the host, and the caller passes the study-result Intent to handleStudyResult, which saves the
 * code. Every save posts a 3000 ms timeout that showOperateSuccess removes, and keyTypeIndex,
 * rcState and studyInProgress carry state between these steps.
 */
package app.remote.keystudy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.sylarex.newthinker.widget.progress.ProgressTool;
import com.sylarex.newthinker.widget.progress.ProgressToolOption;
import com.gl.ActionFullType;
import com.gl.CodeCreateType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;

public class KeyStudyUtils {

    /**
     * Remote whose keys are handled; setRemoteDevice must be called before handleKeyPress, since
     * every request uses its mDeviceId.
     */
    private DeviceInfo remoteDevice;
    private AppCompatActivity activity;
    private ProgressTool progressTool;
    /**
     * True only from enterStudyMode until the first handleStudyResult or a cancel, so results of
     * studies not started here are ignored.
     */
    private boolean studyInProgress;
    private Handler handler;
    private String[] keyNames;
    /**
     * Set by showAddKeyDialog to 1 for the first code type and 2 for the others, and passed as the
     * second KeyInfo argument.
     */
    private int remoteMode;
    /**
     * Ordinal of the KeyType being learned; saved keys use keyTypeIndex + 1 as their id and
     * keyNames[keyTypeIndex] as their name.
     */
    private int keyTypeIndex;
    /**
     * Created on first use and reused; posted after each save request and removed by
     * showOperateSuccess.
     */
    private TimeoutNotifier timeoutRunnable;
    private boolean isEdit;
    /**
     * Chooses INSERT over UPDATE when a study result is saved in edit mode.
     */
    private boolean insertKey;
    /**
     * Latest fetched state of the remote; its mHostDeviceId is where study and cancel commands go.
     */
    private RcStateInfo rcState;

    private final String TAG = "KeyStudyUtils";
    private List itemNames;

    public KeyStudyUtils(AppCompatActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        // Indexed by KeyType ordinal, so it needs an entry for every KeyType that can be pressed.
        keyNames = activity.getResources().getStringArray(R.array.text_custom_key_name);
    }

    /**
     * Maps each key's mKeyId back to a KeyType as mKeyId - 1, reversing the + 1 used when saving;
     * mKeyId 3 gives KeyType.values()[2]. Returns the list position of the first match, or -1 for
     * no match or an empty list.
     */
    private int indexOfKeyType(List<KeyInfo> list, KeyType type) {
        for (int i = 0; i < list.size(); i++) {
            KeyInfo keyInfo = list.get(i);
            KeyType keyType = KeyType.values()[keyInfo.mKeyId - 1];
            if (keyType == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Generates a code locally instead of learning it, and inserts it as the key at keyTypeIndex,
     * which must already be set.
     */
    private void showAddKeyDialog() {
        itemNames = new ArrayList<>();
        itemNames.add(activity.getResources().getString(R.string.rf315_text));
        itemNames.add(activity.getResources().getString(R.string.rf433_text));
        itemNames.add(activity.getResources().getString(R.string.createcode_liwo_text));

        new CustomItemDialog.Builder().create(activity, new CommonAdapter<String>(activity, R.layout.home_edit_list_item, itemNames) {

            @Override
            public void convert(ViewHolder holder, String item, int position) {
                holder.setText(R.id.item_name, item);
                // The item layout's selection mark is not used in this list.
                holder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // The HUD and timeout start before the request, so if no confirmation leads to
                // showOperateSuccess within 3000 ms, TimeoutNotifier runs.
                SimpleHUD.showLoadingMessage(activity, activity.getResources().getString(R.string.text_adding), false);
                if (timeoutRunnable == null) {
                    timeoutRunnable = new TimeoutNotifier(activity);
                }
                handler.postDelayed(timeoutRunnable, 3000);
                String code;
                // Position 0 gives RF315M with mode 1, position 1 gives RF433M with mode 2, and
                // any other position gives LIVO, also with mode 2.
                switch (position) {
                    case 0:
                        remoteMode = 1;
                        code = GlobalData.soLib.rcHandle.createCode(CodeCreateType.RF315M);
                        break;
                    case 1:
                        remoteMode = 2;
                        code = GlobalData.soLib.rcHandle.createCode(CodeCreateType.RF433M);
                        break;
                    default:
                        remoteMode = 2;
                        code = GlobalData.soLib.rcHandle.createCode(CodeCreateType.LIVO);
                        break;
                }
                // For keyTypeIndex 4 this is id 5, the chosen mode, 4, KeyType.values()[4] and
                // keyNames[4]; created codes are always inserted.
                KeyInfo keyInfo = new KeyInfo(keyTypeIndex + 1, remoteMode, keyTypeIndex, KeyType.values()[keyTypeIndex], keyNames[keyTypeIndex]);
                //添加该按钮功能
                GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId,
                        remoteDevice.mDeviceId,
                        ActionFullType.INSERT,
                        keyInfo,
                        code);
            }
        }).show();
    }

    private void showLearnOrCreateDialog(KeyType type, DeviceInfo deviceInfo) {
        itemNames = new ArrayList<>();
        itemNames.add(activity.getResources().getString(R.string.text_learn));
        itemNames.add(activity.getResources().getString(R.string.text_create_code));

        // Recorded here too, so the create-code path knows which key it adds.
        keyTypeIndex = type.ordinal();
        DialogUtils.showItemListDialog(activity, itemNames, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    case 0://学习
                        enterStudyMode(deviceInfo);
                        break;
                    case 1: {//创建码
                        showAddKeyDialog();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the ProgressTool once with fixed timeouts and reuses it; the tip text differs when
     * the device is a SYLAREX SMART_PI.
     */
    private void showStudyProgress(DeviceInfo deviceInfo) {
        if (progressTool == null) {
            progressTool = new ProgressTool(activity);
            ProgressToolOption option = new ProgressToolOption();
            option.longTimeout = 1600;
            option.shortTimeout = 1000;
            option.waitingTimeout = 0;
            option.showImage = true;
            progressTool.setOption(option);
        }
        String tip;
        if (deviceInfo == null
                || deviceInfo.mMainType != DeviceMainType.SYLAREX
                || DeviceUtils.getSylarexType(deviceInfo.mSubType) != SylarexType.SMART_PI) {
            tip = String.format(activity.getResources().getString(R.string.study_by_thinker_tip), deviceInfo != null ? deviceInfo.mName : "");
        } else {
            tip = String.format(activity.getResources().getString(R.string.study_by_smart_pi_tip), deviceInfo.mName);
        }
        // Cancel sends a cancel-study request to the host only when rcState is known, and clears
        // studyInProgress so a late result is dropped.
        progressTool.showDialog(tip, false, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rcState != null) {
                    studyInProgress = false;
                    GlobalData.soLib.thinkerHandle.thinkerCancelStudy(GlobalData.currentHome.mHomeId, rcState.mHostDeviceId);
                }
                progressTool.showSuccess();
            }
        }, null, true);
    }

    /**
     * A host that is not a SMART_PI offers learning or code creation; a SMART_PI host learns
     * directly in edit mode and asks for confirmation otherwise.
     */
    private void startStudy(KeyType type, boolean insertKey) {
        this.insertKey = insertKey;
        keyTypeIndex = type.ordinal();

        rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                remoteDevice.mDeviceId);
        if (rcState != null && rcState.mOnline == DevConnectState.OFFLINE) {
            ToastUtils.show(activity, R.string.text_offline_can_not_learn);
            return;
        }
        if (rcState != null) {
            // The study commands target the host device found by rcState.mHostDeviceId, not the
            // remote itself.
            DeviceInfo floorDevice = DeviceUtils.findDeviceById(rcState.mHostDeviceId);
            if (floorDevice == null || floorDevice.mMainType != DeviceMainType.SYLAREX
                    || DeviceUtils.getSylarexType(floorDevice.mSubType) != SylarexType.SMART_PI) {
                showLearnOrCreateDialog(type, floorDevice);
            } else {
                Log.e(TAG, " isEdit::::" + isEdit);
                if (isEdit) {
                    enterStudyMode(floorDevice);
                } else {
                    confirmStudyAgain(floorDevice);
                }
            }
        }
    }

    private void enterStudyMode(final DeviceInfo floorDevice) {
        // Fetched again because a dialog may have been open since startStudy, and only an online
        // remote may learn.
        rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                remoteDevice.mDeviceId);
        if (rcState == null) {
            return;
        }
        switch (rcState.mOnline) {
            case OFFLINE:
                ToastUtils.show(activity, R.string.text_offline_can_not_learn);
                break;
            default:
                if (rcState != null) {
                    Log.e(TAG, " name:" + (floorDevice != null ? floorDevice.mName : "")
                            + " id:" + (floorDevice != null ? floorDevice.mDeviceId : 0)
                            + " stateId:" + rcState.mHostDeviceId);//学习模式,发送给楼层器
                    // Set before the request is sent, so a fast result broadcast is still
                    // accepted.
                    studyInProgress = true;
                    //进入显示进度条
                    showStudyProgress(floorDevice);
                    GlobalData.soLib.thinkerHandle.thinkerEnterStudy(GlobalData.currentHome.mHomeId, rcState.mHostDeviceId);
                }
                break;
        }
    }

    /**
     * Reads "studyState" from the extras; on 0 it saves "studyData" with "studyType" as the key's
     * mode.
     */
    public void handleStudyResult(Intent intent) {
        Log.e(TAG, " isLearnInThisPage:" + studyInProgress);
        if (!studyInProgress) {
            return;
        }
        // Cleared at once so a repeated broadcast for the same study is ignored.
        studyInProgress = false;
        // The HUD and timeout are started for every state before the switch runs; a failed study
        // (1 or 2) takes them down again.
        SimpleHUD.showLoadingMessage(activity, activity.getResources().getString(R.string.text_adding), false);
        if (timeoutRunnable == null) {
            timeoutRunnable = new TimeoutNotifier(activity);
        }
        handler.postDelayed(timeoutRunnable, 3000);
        BaseBundle extras = intent.getExtras();
        int state = extras.getInt("studyState");
        switch (state) {
            case 0: //开始学习并且学习成功
                if (progressTool != null) {
                    progressTool.hideWaitingDialog();
                }
                // The learned code type replaces remoteMode here, which is used only for created
                // codes.
                int codeType = extras.getInt("studyType");
                String code = extras.getString("studyData");
                Log.e(TAG, "onMyReceive:  学习遥控的图片 =  " + KeyType.values()[keyTypeIndex].name());
                if (isEdit) {
                    // A key that was new when pressed is inserted, and an existing one is updated.
                    ActionFullType fullType = insertKey ? ActionFullType.INSERT : ActionFullType.UPDATE;
                    Log.e(TAG, "onMyReceive: KeyType.values()[keyType].name() =  " + KeyType.values()[keyTypeIndex].name() + " fullType:" + fullType);
                    KeyInfo keyInfo = new KeyInfo(keyTypeIndex + 1,
                            codeType,
                            keyTypeIndex,
                            KeyType.values()[keyTypeIndex],
                            keyNames[keyTypeIndex]);
                    GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, remoteDevice.mDeviceId, fullType, keyInfo, code);
                } else {
                    KeyInfo keyInfo;
                    keyInfo = new KeyInfo(keyTypeIndex + 1,
                            codeType,
                            keyTypeIndex,
                            KeyType.values()[keyTypeIndex],
                            keyNames[keyTypeIndex]);
                    GlobalData.soLib.rcHandle.thinkerKeySetReq(GlobalData.currentHome.mHomeId, remoteDevice.mDeviceId,
                            ActionFullType.INSERT, keyInfo, code);
                }

                break;
            case 1://学习失败
            case 2://学习失败
                if (progressTool != null) {
                    progressTool.hideWaitingDialog();
                }
                SimpleHUD.dismiss();
                handler.removeCallbacks(timeoutRunnable);
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only for a learned key pressed outside edit mode. For such a key at list
     * position 2, the control request sends ctrlList.get(2).mKeyId cast to byte, unless
     * isJustStudy is set. A missing key starts study as an insert and returns false.
     */
    public boolean handleKeyPress(List<KeyInfo> ctrlList, KeyType type, boolean isJustStudy) {
        int position = indexOfKeyType(ctrlList, type);
        boolean isFirst;
        if (position == -1) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        Log.e(TAG, " isEdit:" + isEdit + " isFirst:" + isFirst);
        //点击按钮后的操作
        if (isEdit || isFirst) {
            startStudy(type, isFirst);
        } else {
            if (!isJustStudy) {
                GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId,
                        remoteDevice.mDeviceId,
                        (byte) ctrlList.get(position).mKeyId);
            }
        }
        return !isEdit && !isFirst;
    }

    /**
     * Called when a save is confirmed; removing timeoutRunnable stops TimeoutNotifier from firing
     * after the success toast.
     */
    public void showOperateSuccess() {
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        ToastUtils.show(activity, R.string.text_operate_success);
    }

    /**
     * Only the confirm button starts study; cancel leaves the key unlearned.
     */
    private void confirmStudyAgain(final DeviceInfo deviceInfo) {
        DialogUtils.showWarningOrTipDialog(activity, R.string.text_key_not_learn_tip, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                enterStudyMode(deviceInfo);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    public void setRemoteDevice(DeviceInfo remoteDevice) {
        this.remoteDevice = remoteDevice;
    }

    /**
     * When true, every key press goes to study and handleKeyPress returns false.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
