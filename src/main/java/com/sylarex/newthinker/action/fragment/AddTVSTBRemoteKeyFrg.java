/*
 * Shows the standard key layout for a TV, set-top box or IPTV remote and saves the tapped key as
 * an action on the hosting AddRemotekeyActionAty. setupView sizes the container and starts
 * loadKeyViews, which builds the key views on a background thread and lays them out on the UI
 * thread. An ordinary key reads the remote's state from the native handle and gets its IR data
 * from IrRemoteSender or LibRcCodeUtil, depending on the file id. The action is then saved and the
 * host finishes with result code 12. Function keys show a toast or open AddNumberRemoteKeyAty.
 */
package com.sylarex.newthinker.action.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.action.AddNumberRemoteKeyAty;
import com.sylarex.newthinker.action.AddRemotekeyActionAty;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.IrRemoteSender;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.RcCreateUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.MyScrollView;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.DatabaseType;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor with arguments keeps the edit context for the number-key screen, while the
 * no-argument one leaves fromType 0 and isEdit false.
 */
@SuppressLint("ValidFragment")
public class AddTVSTBRemoteKeyFrg extends BaseFragment implements View.OnTouchListener {
    /*UI Sections*/
    private MyScrollView scrollView;
    /**
     * Holds the key views and their labels, each positioned by margins taken from the key's
     * viewRect.
     */
    private RelativeLayout childLayout;
    private AddRemotekeyActionAty actionActivity;

    /**
     * Replaced on the UI thread once loadKeyViews has built the keys, then read there by the layout
     * loop and by onTouch.
     */
    private List<BaseView> viewList = new ArrayList<BaseView>();
    private int drawableId;
    /**
     * Forwarded unchanged to AddNumberRemoteKeyAty, and edPosition is only added when isEdit is
     * true.
     */
    private byte fromType = 0;
    private boolean isEdit = false;
    private int edPosition;

    public AddTVSTBRemoteKeyFrg() {
    }

    public AddTVSTBRemoteKeyFrg(byte fromType, boolean isEdit, int edPosition) {
        this.fromType = fromType;
        this.isEdit = isEdit;
        this.edPosition = edPosition;
    }

    @Override
    public void initData() {

    }

    /**
     * The sub type is read as a DatabaseType ordinal, and only TV, STB and IPTV produce keys. Any
     * other value leaves viewList empty, and a value beyond the enum's size throws on the worker
     * thread.
     */
    private void loadKeyViews() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                final List<BaseView> newViews = new ArrayList<BaseView>();
                switch (DatabaseType.values()[GlobalData.addActionDev.mSubType]) {
                    case TV:
                        drawableId = R.drawable.bg_rc_tv_key;
                        RcCreateUtils.createTvViews(activity, newViews, false);
                        break;
                    case STB:
                        drawableId = R.drawable.bg_rc_stb_key;
                        RcCreateUtils.createStbViews(activity, newViews, false);
                        break;
                    case IPTV:
                        drawableId = R.drawable.iptv_on;
                        RcCreateUtils.createIptvViews(activity, newViews);
                        break;
                    default:
                        break;
                }
                // Views are attached on the UI thread, each with this fragment as click listener
                // so taps reach onClick.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewList = newViews;
                        for (BaseView baseView : viewList) {
                            baseView.setOnClickListener(AddTVSTBRemoteKeyFrg.this);
                            layoutKeyView(baseView);
                        }
                    }
                });
            }
        };
        thread.start();
    }


    /**
     * Sizes the key from viewRect and centres its label horizontally. Example: left 40, right 120
     * and a label 50 px wide give a label margin of 40 + (80 - 50) / 2 = 55.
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
        // The Paint matches the label's pixel text size so measureText gives the drawn width.
        paint.setTextSize(baseView.nameTextView.getTextSize());
        // Unnamed keys are still added, but their label view is never attached.
        if (baseView.viewName == null) {
            return;
        }
        int height = baseView.nameTextView.getLineHeight();
        int width = (int) paint.measureText(baseView.nameTextView.getText().toString());
        int nameLeftMargin = (int) (baseView.viewRect.left + (baseView.viewRect.right - baseView.viewRect.left - width) / 2.0f);
        int nameTopMargin = baseView.viewRect.bottom;
        // Round control buttons centre the label inside the key rather than placing it below the
        // bottom edge.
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
        // The minimum height is the screen height less 60 dp, so the area fills the screen with
        // few keys.
        int height = GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dip2px(activity, 60);
        childLayout.setMinimumHeight(height);
        loadKeyViews();
        scrollView.setOnTouchListener(this);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // The host must be an AddRemotekeyActionAty, otherwise this cast throws
        // ClassCastException.
        actionActivity = (AddRemotekeyActionAty) activity;
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    /**
     * An ordinary key, meaning an rcKeyInfo whose code type is not -1, is handled first and always
     * returns. Function keys are only considered when that check fails.
     */
    @Override
    public void onClick(View v) {
        BaseView dialogView = (BaseView) v;
        if (dialogView.rcKeyInfo != null && dialogView.rcKeyInfo.keyCodeType != -1) {
            // 获取键值
            final String rcValue = GlobalData.soLib.actionUtil.getRCValueString((byte) dialogView.rcKeyInfo.keyCodeType);
            // The remote's state supplies the file id that decides where the IR data comes from,
            // and it is also handed to IrRemoteSender.
            RcStateInfo rcStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.addActionDev.mDeviceId);
            int fileId = rcStateInfo.mFileId;
            // 从远程获取码库
            if (fileId >= 10000){
                // A loading HUD stays up while the request runs. On success the received message
                // becomes the saved IR data and the host closes. On error only the HUD is
                // dismissed, so the user can tap again.
                SimpleHUD.showLoadingMessage(actionActivity, actionActivity.getString(R.string.text_requesting), true);
                new IrRemoteSender(actionActivity, dialogView.rcKeyInfo.keyCodeType, GlobalData.addActionDev, rcStateInfo, new IrRemoteSender.RemoteSendCallback() {
                    @Override
                    public void onKeyDataReceived(String msg, byte[] data) {
                        SimpleHUD.dismiss();
                        actionActivity.saveAirIrAction(rcValue, msg);
                        activity.setResult(12);
                        activity.finish();
                    }

                    @Override
                    public void onError(String error) {
                        SimpleHUD.dismiss();
                    }
                }).send();
            }
            // 从本地编码
            else {
                // Local encoding uses the file id, the key code and the sub type, and saves at
                // once without a loading indicator.
                String irData = LibRcCodeUtil.getTvStbIrData(actionActivity, fileId, dialogView.rcKeyInfo.keyCodeType, DatabaseType.values()[GlobalData.addActionDev.mSubType]);
                actionActivity.saveAirIrAction(rcValue, irData);
                activity.setResult(12);
                activity.finish();
            }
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
                // Only TV and STB add a type extra, and no isCustom extra is sent from this
                // screen.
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
                // Request code 10 is what onActivityResult checks when the number screen returns.
                startActivityForResult(intent, 10);
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift every key redraws its background, and returning false leaves scrolling to
        // the scroll view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < viewList.size(); i++) {
                viewList.get(i).refreshBackground();
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            // Only result 12 from request 10 closes the host; any other result keeps this screen
            // open.
            if (resultCode == 12) {
                activity.setResult(12);
                activity.finish();
            }
        }
    }

}
