/*
 * Shows a light remote for the device in GlobalData.editHost and passes each button press to a
 * KeyStudyUtils controller. There are open and close buttons, or one switch button when the device
 * is a ONE_KEY custom type. The controller either sends the key or learns it, depending on whether
 * study mode is on. initView requests the device's keys and reads the cached list at once; the key
 * broadcasts later replace keyList, so each press uses the newest keys. The controller is created
 * on the first press, so study results that arrive before any press are dropped.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CustomType;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;

public class RcLightRemoteKey extends BaseActivity {

    /**
     * Stays null until the first button press; onMyReceive checks for null before forwarding study
     * results or success messages.
     */
    private KeyStudyUtils controller;
    private CommonToolbar toolbar;
    private ImageView openBtn, closeBtn;
    /**
     * True while study mode is on; it is copied into the controller before every press, so the
     * same button either sends its key or learns it.
     */
    private boolean isEditing = false;
    /**
     * Views that shake in study mode; both buttons are added in initView, including the close
     * button when its row is hidden.
     */
    private List<View> animViews = new ArrayList<>();
    /**
     * Replaced as a whole on each key broadcast and passed to the controller on every press.
     */
    private List keyList = new ArrayList<>();

    private Animation shakeAnim;
    private boolean isAdmin;
    private List menuItems;

    /**
     * Loads the animation only once and reuses that single instance on every button; fillAfter
     * keeps the shaken pose until clearAnimation.
     */
    private void startShake() {
        if (shakeAnim == null) {
            shakeAnim = AnimationUtils.loadAnimation(context, R.anim.shake_anim);
            shakeAnim.reset();
            shakeAnim.setFillAfter(true);//是否保留动画之后的效果
        }
        for (View v : animViews) {
            v.startAnimation(shakeAnim);
        }
    }

    /**
     * Does nothing until startShake has loaded the animation at least once.
     */
    private void stopShake() {
        if (shakeAnim != null) {
            for (View v : animViews) {
                v.clearAnimation();
            }
        }
    }


    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setRightTextVisible(false);
        openBtn = (ImageView) findViewById(R.id.open_btn);
        closeBtn = (ImageView) findViewById(R.id.close_btn);

        toolbar.setMainTitle(GlobalData.editHost.mName);

        // The admin flag decides what the toolbar's right button does. The fetch request is sent
        // first, but getKeyList reads the cached list straight away, so keyList may be old until
        // thinkerKeyGetOk reloads it.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // mSubType is used as an index into CustomType.values(), so a value out of range throws. A
        // ONE_KEY device hides the close row and turns the open button into a switch.
        if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.ONE_KEY) {
            findViewById(R.id.ll_light_close).setVisibility(View.GONE);
            openBtn.setImageResource(R.drawable.custom_key_switch_selector);
            ((TextView) findViewById(R.id.open_tv)).setText(R.string.text_default_switch);
        }
        openBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        animViews.add(openBtn);
        animViews.add(closeBtn);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                // Non-admins skip the menu and go straight to the properties screen.
                if (!isAdmin) {
                    startActivity(new Intent(context, RCPropertiesAty.class));
                } else {
                    // In study mode the right button shows text instead of an image and acts as
                    // "done": it leaves study mode and stops the shaking.
                    if (isEditing) {
                        isEditing = false;
                        toolbar.setRightImgVisible(true);
                        toolbar.setRightTextVisible(false);
                        stopShake();
                    } else {
                        // The order of these items must match the switch cases below: 0 is study
                        // mode, 1 is linked keys, 2 is settings.
                        menuItems = new ArrayList();
                        menuItems.add(RcLightRemoteKey.this.getResources().getString(R.string.text_study_mode));
                        menuItems.add(RcLightRemoteKey.this.getResources().getString(R.string.text_link_key));
                        menuItems.add(RcLightRemoteKey.this.getResources().getString(R.string.text_setting));
                        DialogUtils.showItemListDialog(RcLightRemoteKey.this.context, menuItems, new OnItemClickListenerImp() {
                            @Override
                            public void onItemClick(View view, int position) {
                                switch (position) {
                                    case 0:
                                        isEditing = true;
                                        toolbar.setRightImgVisible(false);
                                        toolbar.setRightTextVisible(true);
                                        startShake();
                                        break;
                                    case 1:
                                        startActivity(new Intent(context, ShortcutAty.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(context, RCPropertiesAty.class));
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Created lazily with the activity's handler and bound to the current device.
        if (controller == null) {
            controller = new KeyStudyUtils(context, handler);
            controller.setRemoteDevice(GlobalData.editHost);
        }
        controller.setIsEdit(isEditing);
        switch (view.getId()) {
            case R.id.open_btn:
                // The same subtype test as in initView: ONE_KEY sends CTL_SWITCH, every other
                // subtype sends CTL_LIGHT_ON.
                if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.ONE_KEY) {
                    controller.handleKeyPress(keyList, KeyType.CTL_SWITCH, false);
                } else {
                    controller.handleKeyPress(keyList, KeyType.CTL_LIGHT_ON, false);
                }
                break;
            case R.id.close_btn:
                controller.handleKeyPress(keyList, KeyType.CTL_LIGHT_OFF, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_light_control_aty);

        // thinkerSubStateOk is registered here, but onMyReceive sends it to the default case.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("keyInfoChanged");
        filter.addAction("thinkerKeySetOk");
        // 注册红外学习广播监听
        filter.addAction("onThinkerStudyResponse");
        // Registered before initView, which sends the key request whose reply comes back as
        // thinkerKeyGetOk.
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller = null;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                if (controller != null) {
                    controller.handleStudyResult(intent);
                }
                break;
            case "keyInfoChanged":
            case "thinkerKeyGetOk":
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            // Shows the controller's success message, if a controller exists, and then reloads the
            // keys that were just set.
            case "thinkerKeySetOk":
                if (controller != null) {
                    controller.showOperateSuccess();
                }
                keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            case "deviceInfoChange":
                // An isDevDel extra of true closes the screen; otherwise the device name may have
                // changed, so the title is read again.
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            default:
                break;
        }
    }
}
