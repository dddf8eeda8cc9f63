/*
 * Shows the keys of a remote for a device whose sub type is read as a CustomType, and turns the
 * key the user taps into a saved action on the hosting AddRemotekeyActionAty. setupView sends a
 * key request to the native handle and caches the device's key list. It then starts loadKeyViews,
 * which builds the key views on a background thread and has layoutKeyView place each one inside
 * childLayout on the UI thread. An ordinary key passes through a KeyStudyUtils created on first
 * use, while a function key shows a toast or opens AddNumberRemoteKeyAty. GlobalData.addActionDev
 * and GlobalData.currentHome must be set before setupView runs.
 */
package com.sylarex.newthinker.action.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.remote.keystudy.KeyStudyUtils;

import com.sylarex.newthinker.action.AddNumberRemoteKeyAty;
import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.RcCreateUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor with arguments carries the edit context on to the number-key screen, while the
 * no-argument one leaves fromType 0 and isEdit false.
 */
@SuppressLint("ValidFragment")
public class AddCustomTVSTBRemoteKeyFrg extends BaseFragment implements View.OnTouchListener {
    /*UI Sections*/
    private MyScrollView scrollView;
    /**
     * Container that receives both the key views and their name labels, each placed with margins
     * taken from the key's viewRect.
     */
    private RelativeLayout childLayout;
    private AddRemotekeyActionAty actionActivity;

    /**
     * Stays null until the first ordinary key tap, so onLearnResult and refreshKeyList do nothing
     * before then.
     */
    private KeyStudyUtils remoteLearner;
    /**
     * Built by the worker thread in loadKeyViews and swapped in on the UI thread, where the layout
     * loop and onTouch read it.
     */
    private List<BaseView> viewList = new ArrayList<BaseView>();
    /**
     * Key list of the device as returned by the native handle; handleKeyPress checks taps against
     * it, and refreshKeyList replaces it.
     */
    private List keyList = new ArrayList();
    private int drawableId;
    /**
     * fromType, isEdit and edPosition are only forwarded to AddNumberRemoteKeyAty, and edPosition
     * is sent only when isEdit is true.
     */
    private byte fromType = 0;
    private boolean isEdit = false;
    private int edPosition;

    public AddCustomTVSTBRemoteKeyFrg() {
    }

    public AddCustomTVSTBRemoteKeyFrg(byte fromType, boolean isEdit, int edPosition) {
        this.fromType = fromType;
        this.isEdit = isEdit;
        this.edPosition = edPosition;
    }


    @Override
    public void initData() {

    }

    /**
     * Builds a fresh viewList, picks a background drawable and a RcCreateUtils builder from the sub type,
     * then posts the layout of every built view to the UI thread. PROJECTOR shares the IPTV
     * builder. A sub type outside the listed cases leaves viewList empty, so no keys appear.
     */
    private void loadKeyViews() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final List<BaseView> viewList = new ArrayList<BaseView>();
                // mSubType is used as a CustomType ordinal, so a value at or beyond the enum's
                // size throws ArrayIndexOutOfBoundsException on the worker thread.
                switch (CustomType.values()[GlobalData.addActionDev.mSubType]) {
                    case TV:
                        drawableId = R.drawable.bg_rc_tv_key;
                        RcCreateUtils.createCustomTvViews(activity, viewList);
                        break;
                    case STB:
                        drawableId = R.drawable.bg_rc_stb_key;
                        RcCreateUtils.createCustomStbViews(activity, viewList);
                        break;
                    case PROJECTOR:
                    case IPTV:
                        drawableId = R.drawable.iptv_on;
                        RcCreateUtils.createCustomIptvViews(activity, viewList);
                        break;
                    case SOUNDBOX:
                        drawableId = R.drawable.rc_bg_soundbox_key;
                        RcCreateUtils.createSoundboxViews(activity, viewList);
                        break;
                    case ONE_KEY:
                        drawableId = R.drawable.one_key_rc_online;
                        RcCreateUtils.createOneKeyViews(activity, viewList);
                        break;
                    case CURTAIN:
                        drawableId = R.drawable.a_curtain_on;
                        RcCreateUtils.createCurtainViews(activity, viewList);
                        break;
                    case AC_FAN:
                        drawableId = R.drawable.ac_fan_rc_online;
                        RcCreateUtils.createAcFanViews(activity, viewList);
                        break;
                    case FAN:
                        drawableId = R.drawable.fan_bg_btn;
                        RcCreateUtils.createFanViews(activity, viewList);
                        break;
                    case AIR_PURIFIER:
                        drawableId = R.drawable.air_clean_online;
                        RcCreateUtils.createAirPurifierViews(activity, viewList);
                        break;
                    case RC_LIGHT:
                        drawableId = R.drawable.room_light_normal;
                        RcCreateUtils.createLightViews(activity, viewList);
                        break;
                    default:
                        break;
                }
                // Views are attached on the UI thread because Android views may only be changed
                // there. Each view gets this fragment as its click listener so taps reach onClick.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AddCustomTVSTBRemoteKeyFrg.this.viewList = viewList;
                        for (BaseView baseView : viewList) {
                            baseView.setOnClickListener(AddCustomTVSTBRemoteKeyFrg.this);
                            layoutKeyView(baseView);
                        }
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Places the key at viewRect with explicit width and height, then centres its label
     * horizontally. Example: left 100, right 300 and a label 60 px wide give a label left margin
     * of 100 + (200 - 60) / 2 = 170.
     */
    private void layoutKeyView(BaseView baseView) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = baseView.viewRect.left;
        layoutParams.topMargin = baseView.viewRect.top;
        layoutParams.width = baseView.viewRect.right - baseView.viewRect.left;
        layoutParams.height = baseView.viewRect.bottom - baseView.viewRect.top;
        childLayout.addView(baseView, layoutParams);
        Paint paint = new Paint();
        //设置字体颜色
        baseView.nameTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        baseView.nameTextView.setText(baseView.viewName);
        baseView.nameTextView.setSingleLine(true);
        baseView.nameTextView.setTextSize(13.0f);
        // The Paint takes the label's pixel text size so that measureText returns the width the
        // label is drawn at.
        paint.setTextSize(baseView.nameTextView.getTextSize());
        // A key without a name is still added, but its label view is never attached.
        if (baseView.viewName == null) {
            return;
        }
        int height = baseView.nameTextView.getLineHeight();
        int width = (int) paint.measureText(baseView.nameTextView.getText().toString());
        int nameLeftMargin = (int) (baseView.viewRect.left + (baseView.viewRect.right - baseView.viewRect.left - width) / 2.0f);
        // By default the label sits just below the key's bottom edge.
        int nameTopMargin = baseView.viewRect.bottom;
        // Round control buttons get the label centred vertically inside the key instead: top 50,
        // bottom 150 and line height 20 give (100 - 20) / 2 + 50 = 90.
        if (baseView.viewType == KeyType.CTL_ROUND_BTN.ordinal()) {
            nameTopMargin = (int) ((baseView.viewRect.bottom - baseView.viewRect.top -
                    height) / 2.0f + baseView.viewRect.top);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = nameLeftMargin;
        params.topMargin = nameTopMargin;
        childLayout.addView(baseView.nameTextView, params);
    }

    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        childLayout = (RelativeLayout) view.findViewById(R.id.sv_child);
        // The minimum height is the real screen height less 60 dp, so the scroll area fills the
        // screen even when there are few keys.
        int height = GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dip2px(activity, 60);
        childLayout.setMinimumHeight(height);
        // The request is sent first and the current key list is read straight after;
        // refreshKeyList reads the list again later.
        GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        loadKeyViews();
        scrollView.setOnTouchListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The host must be an AddRemotekeyActionAty, or this cast throws ClassCastException.
        actionActivity = (AddRemotekeyActionAty) activity;
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    /**
     * 设备学习结果
     */
    public void onLearnResult(Intent learnResult) {
        // Study results are only forwarded once a learner exists, that is, after the first
        // ordinary key tap.
        if (remoteLearner != null) {
            remoteLearner.handleStudyResult(learnResult);
        }
    }


    /**
     * Every click source is a BaseView from viewList. An ordinary key, meaning an rcKeyInfo whose
     * code type is not -1, takes precedence, and function keys are only looked at when that check
     * fails.
     */
    @Override
    public void onClick(View v) {
        BaseView dialogView = (BaseView) v;
        if (dialogView.rcKeyInfo != null && dialogView.rcKeyInfo.keyCodeType != -1) {
            if (remoteLearner == null) {
                // The learner is built once with edit mode off and the device under action. The
                // new Handler binds it to the thread running onClick, which is the UI thread.
                remoteLearner = new KeyStudyUtils(actionActivity, new Handler());
                remoteLearner.setIsEdit(false);
                remoteLearner.setRemoteDevice(GlobalData.addActionDev);
            }
            // When handleKeyPress returns false, nothing is saved and the screen stays open.
            boolean normalKey = remoteLearner.handleKeyPress(keyList, dialogView.rcKeyInfo.mKeyType, true);

            if (!normalKey) {
                return;
            }
            // The stored value is the KeyType ordinal plus one, narrowed to a byte; for example,
            // ordinal 4 becomes 5 before the value string is built.
            byte keyType = (byte) (dialogView.rcKeyInfo.mKeyType.ordinal() + 1);
            String rcValue = GlobalData.soLib.actionUtil.getRCValueString(keyType);
            // The action is saved with an empty second argument, then the host gets result code 12
            // and closes.
            actionActivity.saveAirIrAction(rcValue, "");
            activity.setResult(12);
            activity.finish();
            return;
        }

        // Views with no function key, or with one marked -1, ignore the tap.
        if (dialogView.rcFunKeyInfo == null || dialogView.rcFunKeyInfo.keyCodeType == -1) {
            return;
        }
        switch (dialogView.rcFunKeyInfo.keyCodeType) {
            case 60:
                ToastUtils.showToast(activity, R.string.text_unsupport);
                break;
            case 61: {
                //数字
                Intent intent = new Intent(activity, AddNumberRemoteKeyAty.class);
                intent.putExtra("isCustom", true);
                // Here the sub type is read as a DatabaseType, and only TV and STB add a type
                // extra; other sub types send none.
                switch (DatabaseType.values()[GlobalData.addActionDev.mSubType]) {
                    case TV:
                        intent.putExtra("type", 0);
                        break;
                    case STB:
                        intent.putExtra("type", 1);
                        break;
                    default:
                        break;
                }
                intent.putExtra("drawable", drawableId);
                intent.putExtra("fromType", fromType);
                intent.putExtra("isEdit", isEdit);
                if (isEdit) {
                    intent.putExtra("edPosition", edPosition);
                }
                // onActivityResult uses request code 10 to recognise the number screen's answer.
                startActivityForResult(intent, 10);
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift every key redraws its background, and returning false lets the scroll
        // view keep handling the gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).refreshBackground();
            }
        }
        return false;
    }

    /**
     * Shows the learner's success feedback if a learner exists, then reloads keyList so the next
     * handleKeyPress sees the updated keys. The reload is skipped when no device is selected.
     */
    public void refreshKeyList() {
        if (remoteLearner != null) {
            remoteLearner.showOperateSuccess();
        }
        if (GlobalData.addActionDev != null) {
            keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // Only result 12 from the number screen is passed up to close the host; any other
            // result keeps this screen open.
            if (resultCode == 12) {
                activity.setResult(12);
                activity.finish();
            }
        }
    }

}
