/*
 * Shows a curtain remote with open, stop and close keys and a read-only progress bar for the
 * device in GlobalData.editHost. onCreate registers the broadcast actions before initView runs.
 * initView wires the views, asks the library for the key list and reads the cached copy, and shows
 * the curtain state. Broadcasts later refresh the key list, the progress and the title. Every key
 * press goes to one lazily built KeyStudyUtils and carries the current editMode, so the same
 * buttons either send a key or learn it. Admins switch edit mode from the toolbar, which also
 * starts or stops the key shake animation.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DevConnectState;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.SlaveStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;

public class CurtainRemoteKey extends BaseActivity {
    /**
     * True only after "study mode" is picked from the toolbar menu, and false again after the
     * right text is tapped; it is handed to studyController on every key press.
     */
    private boolean editMode = false;
    private CommonToolbar toolbar;
    private ImageView openBtn;
    private ImageView stopBtn;
    private ImageView closeBtn;
    private TextView progressText;
    private SeekBar curtainProgress;
    /**
     * Built once, the first time an admin opens the menu; its order must match the positions 0 to
     * 2 in the onItemClick switch.
     */
    private List<String> menuItems;
    private boolean isHomeAdmin;
    private SlaveStateInfo slaveState;
    /**
     * Holds the three key buttons, added in initView; startShake and stopShake act on exactly
     * these views.
     */
    private List<View> keyViews = new ArrayList<>();
    /**
     * Starts as the library's cached list and is replaced whenever thinkerKeyGetOk or
     * thinkerKeySetOk arrives, so key presses use the latest learned keys.
     */
    private List<KeyInfo> keyList = new ArrayList<>();
    private KeyStudyUtils studyController;//学习代码的工具类，通用
    /**
     * One animation instance is shared by all three key views.
     */
    private Animation shakeAnim;
    /**
     * 执行动画
     */
    private void startShake(){
        // The animation is loaded only once, and later calls reuse it. setFillAfter keeps the
        // animated transform after each run ends.
        if(shakeAnim == null){
            shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
            shakeAnim.reset();
            shakeAnim.setFillAfter(true);
        }
        for (View keyView : keyViews) {
            keyView.startAnimation(shakeAnim);
        }
    }
    /**
     * 停止动画
     */
    private void stopShake(){
        // If the animation was never loaded, no view was shaking, so there is nothing to clear.
        if(shakeAnim != null){
            for (View keyView : keyViews) {
                keyView.clearAnimation();
            }
        }
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);

        openBtn = findViewById(R.id.open_btn);
        stopBtn = findViewById(R.id.stop_btn);
        closeBtn = findViewById(R.id.close_btn);
        progressText = findViewById(R.id.progress_text);
        curtainProgress = findViewById(R.id.curtain_progress);

        toolbar.setRightTextVisible(false);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        // The request only starts a refresh; the getKeyList call that follows returns whatever the
        // library holds now, and the fresh list comes in later through thinkerKeyGetOk.
        GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        openBtn.setOnClickListener(this);
        stopBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Disabled so the user cannot drag it; it only mirrors the state the device reports.
        curtainProgress.setEnabled(false);
        keyViews.add(openBtn);
        keyViews.add(stopBtn);
        keyViews.add(closeBtn);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Non-admins get no menu and always go straight to the properties screen.
                if (isHomeAdmin) {
                    // While in edit mode the right text is shown, and tapping it leaves edit mode
                    // and restores the right image.
                    if (editMode) {
                        editMode = false;
                        toolbar.setRightImgVisible(true);
                        toolbar.setRightTextVisible(false);
                        stopShake();
                    } else {
                        if (menuItems == null) {
                            menuItems = new ArrayList<>();
                            menuItems.add(CurtainRemoteKey.this.getResources().getString(R.string.text_study_mode));
                            menuItems.add(CurtainRemoteKey.this.getResources().getString(R.string.text_link_key));
                            menuItems.add(CurtainRemoteKey.this.getResources().getString(R.string.text_setting));
                        }
                        DialogUtils.showItemListDialog(CurtainRemoteKey.this.context, menuItems, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                switch (position) {
                                    case 0:
                                        editMode = true;
                                        toolbar.setRightImgVisible(false);
                                        toolbar.setRightTextVisible(true);
                                        startShake();
                                        break;
                                    case 1:
                                        startActivity(new Intent(CurtainRemoteKey.this.context, ShortcutAty.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(CurtainRemoteKey.this.context, RCPropertiesAty.class));
                                        break;
                                }
                            }
                        });
                    }
                } else {
                    startActivity(new Intent(CurtainRemoteKey.this.context, RCPropertiesAty.class));
                }

            }
        });
        slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // When the device is offline, the text and the bar keep their layout defaults.
        if (slaveState.mOnline != DevConnectState.OFFLINE) {
            // The state is shown as a percent as it is, e.g. 40 gives "40%" and a bar at 40.
            progressText.setText(slaveState.mCurtainState + "%");
            curtainProgress.setProgress(slaveState.mCurtainState);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Created on the first key press with the activity's handler and then kept; until then the
        // study and key-set broadcasts skip it through their null checks.
        if (studyController == null) {
            studyController = new KeyStudyUtils(CurtainRemoteKey.this.context, handler);
            studyController.setRemoteDevice(GlobalData.editHost);
        }
        // Set on each press because edit mode can change between presses.
        studyController.setIsEdit(editMode);
        switch (view.getId()) {
            case R.id.open_btn:
                // Each button maps to its own curtain KeyType, which is looked up in the current
                // keyList.
                studyController.handleKeyPress(keyList, KeyType.CTL_CURTAIN_OPEN, false);
                break;
            case R.id.stop_btn:
                studyController.handleKeyPress(keyList, KeyType.CTL_CURTAIN_STOP, false);
                break;
            case R.id.close_btn:
                studyController.handleKeyPress(keyList, KeyType.CTL_CURTAIN_CLOSE, false);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_curtain_control_aty);
        // Registered before initView so the reply to the key request that initView sends is not
        // missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("CurtainRemoteKey", "onMyReceive: " + intent.getAction());
        switch (intent.getAction()) {
            case "thinkerSubStateOk":
                // Only this local gets the new state, so the slaveState field keeps the value read
                // in initView.
                SlaveStateInfo latestState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                Log.e("CurtainRemoteKey", "onMyReceive: " + latestState.mCurtainState);
                // Unlike initView, this path does not check whether the device is online before
                // updating.
                progressText.setText(latestState.mCurtainState + "%");
                curtainProgress.setProgress(latestState.mCurtainState);
                break;
            case "deviceInfoChange":
                // A deleted device closes the screen. Any other change may be a rename, so the
                // title is reloaded.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            case "thinkerKeySetOk":
                // studyController is null if no key has been pressed yet, so nothing is shown
                // then.
                if (studyController != null) {
                    studyController.showOperateSuccess();
                }
                // The list is reloaded so the key just learned is used on the next press.
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "thinkerKeyGetOk":
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "onThinkerStudyResponse":
                if (studyController != null) {
                    // The study result goes to the controller, which handles the learning flow.
                    studyController.handleStudyResult(intent);
                }
                break;
        }
    }
}
