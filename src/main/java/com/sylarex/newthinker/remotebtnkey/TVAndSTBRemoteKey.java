/*
 * Chooses one remote-control fragment for the device in GlobalData.editHost from its main type and
 * subtype, puts it into R.id.rl_constact, and sends device broadcasts to whichever fragment was
 * made. Only the fragments kept in fields (fan box, custom, AC panel, central air, heating) get
 * broadcasts. The database TV/STB and AC fragments are never stored, so nothing here reaches them.
 * The isNumKeyOrCustomLearning broadcast switches a flag that makes the key and study broadcasts
 * return early while number or custom keys are being learned.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.remotebtnkey.fragment.AcPanelRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.AirRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.CenterAirRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.CustomRemoteFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.FanBoxRemoteKeyFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.HeatingAndFreshCtrBtnFrg;
import com.sylarex.newthinker.remotebtnkey.fragment.TVSTBRemoteKeyFrg;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AirConSubType;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.SlaveType;
import com.queeclink.home.R;

public class TVAndSTBRemoteKey extends BaseActivity {
    private CommonToolbar toolbar;
    private LinearLayout remoteControlParent;
    /**
     * At most one of these five fields is non-null. Each is assigned inside its transaction call
     * in initView, and the null checks in onMyReceive pick out the active fragment.
     */
    private FanBoxRemoteKeyFrg fanBoxFrag;
    private AcPanelRemoteKeyFrg acPanelFrag;
    private HeatingAndFreshCtrBtnFrg heatingFrag;
    private CenterAirRemoteKeyFrg centerAirFrag;
    private CustomRemoteFrg customRemoteFrag;
    /**
     * 标记：当前是否在学习数字键或自定义键
     */
    private boolean isNumKeyLearning = false;

    @Override
    public void initView() {
        remoteControlParent = (LinearLayout) findViewById(R.id.remote_control_parent);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setRightTextVisible(false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A main type or subtype that no case matches adds no fragment, so the container stays
        // empty.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE:
                // IPTV, TV and STB share one database fragment, and AC has its own; both get the
                // toolbar.
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case IPTV:
                    case TV:
                    case STB:
                        transaction.replace(R.id.rl_constact, new TVSTBRemoteKeyFrg(toolbar));
                        break;
                    case AC:
                        transaction.replace(R.id.rl_constact, new AirRemoteKeyFrg(toolbar));
                        break;
                    default:
                        break;
                }
                break;
            case CUSTOM:
                // The listed custom subtypes all use the fan-box layout. Every other custom
                // subtype falls to CustomRemoteFrg, which is also given this activity.
                switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                    case AIR_PURIFIER:
                    case AC_FAN:
                    case IPTV:
                    case FAN:
                    case AC:
                    case TV:
                    case STB:
                    case SOUNDBOX:
                    case PROJECTOR:
                        transaction.replace(R.id.rl_constact, fanBoxFrag = new FanBoxRemoteKeyFrg(toolbar));
                        break;
                    default:
                        transaction.replace(R.id.rl_constact, customRemoteFrag = new CustomRemoteFrg(this, toolbar));
                        break;
                }
                break;
            case SLAVE:
                // The slave type comes from slaveUtil rather than an enum index; both
                // air-conditioner panel variants use the same fragment.
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType)) {
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2:
                        transaction.replace(R.id.rl_constact, acPanelFrag = new AcPanelRemoteKeyFrg(toolbar));
                    default:
                        break;
                }
                break;
            case AIR_CON:
                // Only the AC subtype gets the central-air fragment; every other air-con subtype
                // gets the heating and fresh-air fragment.
                switch (AirConSubType.values()[GlobalData.editHost.mSubType]) {
                    case AC:
                        transaction.replace(R.id.rl_constact, centerAirFrag = new CenterAirRemoteKeyFrg(toolbar));
                        break;
                    default:
                        transaction.replace(R.id.rl_constact, heatingFrag = new HeatingAndFreshCtrBtnFrg(toolbar));
                        break;
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_control_aty);
        // The learning-toggle action sits beside the usual key, state and device actions;
        // receivers are registered before initView builds the fragment.
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeySetOk");
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("deviceInfoChange");
        filter.addAction("thinkerSubStateOk");
        filter.addAction("deviceStateCtrlOk");
        filter.addAction("keyInfoChanged");
        // 注册红外学习广播监听
        filter.addAction("onThinkerStudyResponse");
        // 监听数字键和自定义键的学习状态切换广播
        filter.addAction("isNumKeyOrCustomLearning");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "onThinkerStudyResponse":
                // 学习数字键或自定义键期间不处理
                if (isNumKeyLearning) {
                    return;
                }
                if (fanBoxFrag != null) {
                    fanBoxFrag.handleIntent(intent);
                }
                break;
            case "keyInfoChanged":
                if (isNumKeyLearning) {
                    return;
                }
                if (fanBoxFrag != null) {
                    fanBoxFrag.refreshKeyList();
                }
                break;
            case "thinkerKeyGetOk":
                if (isNumKeyLearning) {
                    return;
                }
                // The custom fragment is refreshed with a null argument, and the fan-box fragment
                // reloads its keys, whichever of the two exists.
                if (customRemoteFrag != null) {
                    customRemoteFrag.refreshKeys(null);
                }
                if (fanBoxFrag != null) {
                    fanBoxFrag.refreshKeyList();
                }
                break;
            case "thinkerKeySetOk":
                if (isNumKeyLearning) {
                    return;
                }
                if (fanBoxFrag != null) {
                    fanBoxFrag.refreshKeyList();
                }
                // For the custom fragment, a key-set success closes the HUD, shows a toast and
                // asks for the keys again. Its reply, thinkerKeyGetOk, then refreshes that
                // fragment.
                if (customRemoteFrag != null) {
                    SimpleHUD.dismiss();
                    ToastUtils.show(context, R.string.text_operate_success);
                    GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                }
                break;
            case "thinkerSubStateOk":
                // The state update matters only for the two AC panel slave types and for AIR_CON
                // devices; other types ignore it.
                switch (GlobalData.editHost.mMainType) {
                    case SLAVE:
                        SlaveType type = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                        if (type == SlaveType.AIR_CON_PANEL || type == SlaveType.AIR_CON_PANEL_2) {
                            if (acPanelFrag != null) {
                                acPanelFrag.refreshState();
                            }
                        }
                        break;
                    case AIR_CON:
                        // Closes the loading HUD opened by deviceStateCtrlOk. Only one of the two
                        // air-con fragments exists, so the else branch never skips a live one.
                        SimpleHUD.dismiss();
                        if (heatingFrag != null) {
                            heatingFrag.initData();
                        } else if (centerAirFrag != null) {
                            centerAirFrag.initData();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case "deviceInfoChange":
                if (intent.getBooleanExtra("isDevDel", false)) {
                    finish();
                } else {
                    toolbar.setMainTitle(GlobalData.editHost.mName);
                }
                break;
            case "deviceStateCtrlOk":
                // After a control on an AIR_CON device succeeds, a loading HUD stays up until
                // thinkerSubStateOk closes it.
                if (GlobalData.editHost.mMainType == DeviceMainType.AIR_CON) {
                    SimpleHUD.showLoadingMessage(TVAndSTBRemoteKey.this.context, getString(R.string.text_refresh_state), true);
                }
                break;
            case "isNumKeyOrCustomLearning":
                // A missing extra reads as false, which turns broadcast handling back on.
                isNumKeyLearning = intent.getBooleanExtra("isNumKeyOrCustomLearning", false);
                break;
            default:
                break;
        }
    }
}
