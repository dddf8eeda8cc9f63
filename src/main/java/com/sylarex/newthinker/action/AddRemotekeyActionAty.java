/*
 * Hosts the key-picking screen for GlobalData.addActionDev. It chooses a fragment by the device's
 * main type and sub type, and relays key-list and learning broadcasts to the custom-remote
 * fragments it keeps. fromType, isEdit and editPosition come from the intent and are handed to
 * most fragments. saveAirIrAction stores an action in the list that fromType selects, without
 * closing the activity.
 */
package com.sylarex.newthinker.action;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.sylarex.newthinker.action.fragment.AddAcPanelRemoteKeyFrg;
import com.sylarex.newthinker.action.fragment.AddCustomRemoteFrg;
import com.sylarex.newthinker.action.fragment.AddCustomTVSTBRemoteKeyFrg;
import com.sylarex.newthinker.action.fragment.AddTVSTBRemoteKeyFrg;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.AddDevUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.ActionInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.MacroActionType;
import com.gl.SmartPiTimerAction;
import com.wx.wheelview.R;

import java.util.ArrayList;

import helpers.RemoteAcPanelFragment;

public class AddRemotekeyActionAty extends BaseActivity {
    private CommonToolbar toolbar;
    private byte fromType;
    /**
     * Set only for custom sub types without a dedicated case. Otherwise it stays null, hence the
     * checks in onMyReceive.
     */
    private AddCustomRemoteFrg customRemoteFrg;
    /**
     * Set only for the listed custom sub types, from AC to ONE_KEY. It is the only fragment that
     * receives learning results.
     */
    private AddCustomTVSTBRemoteKeyFrg customTvStbFrg;
    private boolean isEdit;
    private int editPosition;

    /**
     * Uses the same list rules as the other add-action screens: 0 writes to editActions, 2 to the
     * smart timer list, and anything else to the macro. It replaces at editPosition when editing.
     * It calls neither setResult nor finish, so closing the screen is left to the caller.
     */
    public void saveAirIrAction(String value, String irdata) {
        Log.e("AddRemotekeyActionAty", "getAirIrData 保存: irdata = " + irdata +  "; value = " + value);
        if (fromType != 2) {
            ActionInfo info = new ActionInfo(GlobalData.addActionDev.mMd5, GlobalData.addActionDev
                    .mSubId, value, 0, MacroActionType.DEVICE, "", "", "", irdata,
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
                    value, 0, irdata);
            if (isEdit) {
                GlobalData.smartPiTimerFull.mActionList.set(editPosition, action);
            } else {
                GlobalData.smartPiTimerFull.mActionList.add(action);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.queeclink.home.R.layout.remote_control_aty);
        Intent intent = getIntent();
        fromType = intent.getByteExtra("fromType", (byte) 1);
        isEdit = intent.getBooleanExtra("isEdit", false);
        if (isEdit) {
            editPosition = intent.getIntExtra("edPosition", 0);
        }
        /*****自学习******/
        IntentFilter filter = new IntentFilter();
        filter.addAction("thinkerKeyGetOk");
        filter.addAction("thinkerKeySetOk");
        filter.addAction("onThinkerStudyResponse");
        setBroadcastRegister(filter);
        /*****自学习******/
        initView();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initView() {
        // R.id.title resolves against the imported com.wx.wheelview.R. The layout, container and
        // strings name com.queeclink.home.R explicitly.
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setRightImgVisible(false);
        toolbar.setMainTitle(AddDevUtils.getDeviceName(context, GlobalData.addActionDev));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (GlobalData.addActionDev.mMainType) {
            case DATABASE:
                // mSubType indexes the enum's values(), so an out-of-range sub type throws
                // ArrayIndexOutOfBoundsException.
                switch (DatabaseType.values()[GlobalData.addActionDev.mSubType]) {
                    case STB:
                    case TV:
                    case IPTV:
                        toolbar.setRightTextVisible(false);
                        transaction.replace(com.queeclink.home.R.id.rl_constact, new
                                AddTVSTBRemoteKeyFrg(fromType, isEdit, editPosition));
                        break;
                    // Database AC is the only database case that shows a save text on the toolbar.
                    // It also passes the toolbar into its fragment.
                    case AC:
                        toolbar.setRightImgVisible(false);
                        toolbar.setRightText(getResources().getString(com.queeclink.home.R.string.text_save));
                        transaction.replace(com.queeclink.home.R.id.rl_constact, new RemoteAcPanelFragment(toolbar, fromType, isEdit, editPosition));
                        break;
                    default:
                        break;
                }
                break;
            case CUSTOM:
                switch (CustomType.values()[GlobalData.addActionDev.mSubType]) {
                    case AC:
                    case STB:
                    case TV:
                    case SOUNDBOX:
                    case FAN:
                    case RC_LIGHT:
                    case IPTV:
                    case CURTAIN:
                    case AC_FAN:
                    case AIR_PURIFIER:
                    case PROJECTOR:
                    case ONE_KEY:
                    {
                        toolbar.setRightTextVisible(false);
                        customTvStbFrg = new AddCustomTVSTBRemoteKeyFrg(fromType, isEdit, editPosition);
                        transaction.replace(com.queeclink.home.R.id.rl_constact, customTvStbFrg);
                        break;
                    }
                    // Any other custom sub type gets AddCustomRemoteFrg, which receives none of
                    // the fromType or edit arguments.
                    default: {
                        toolbar.setRightTextVisible(false);
                        customRemoteFrg = new AddCustomRemoteFrg();
                        transaction.replace(com.queeclink.home.R.id.rl_constact, customRemoteFrg);
                        break;
                    }
                }
                break;
            // Only the two air-conditioner panel slave types get a fragment. For other slaves, as
            // for unmatched main types, no fragment is placed in the container.
            case SLAVE:
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.addActionDev
                        .mSubType)) {
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2: {
                        toolbar.setRightImgVisible(false);
                        toolbar.setRightText(getResources().getString(com.queeclink.home.R.string.text_save));
                        transaction.replace(com.queeclink.home.R.id.rl_constact, new AddAcPanelRemoteKeyFrg(toolbar, fromType, isEdit, editPosition));
                    }
                    break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // Runs once after the switch, so every branch shares the single transaction from beginTransaction().
        transaction.commit();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            // A completed key fetch refreshes whichever custom fragment exists. A key set only
            // refreshes the TV/STB-style one.
            case "thinkerKeyGetOk":///已经收到
                if (null != customRemoteFrg) {
                    customRemoteFrg.refreshKeyList();
                }
                if (null != customTvStbFrg) {
                    customTvStbFrg.refreshKeyList();
                }
                break;
            case "thinkerKeySetOk":
                if (null != customTvStbFrg) {
                    customTvStbFrg.refreshKeyList();
                }
                break;
            case "onThinkerStudyResponse":
                //学习返回
                if (null != customTvStbFrg) {
                    customTvStbFrg.onLearnResult(intent);
                }
                break;
            default:
                break;
        }
    }


}
