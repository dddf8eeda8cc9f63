/*
 * Builds a remote-control key layout for the device being edited and saves the key the user taps
 * as a quick key. setupView sizes the scroll content and starts loadKeyViews, which creates
 * BaseView keys on a background thread according to the device's CustomType subtype. It then hands
 * them to the UI thread, where addKeyView places each key and its label by absolute margins.
 * onClick either inserts a DeviceQuickInfo and closes the activity, or opens AddNumberQuickKeyAty
 * and relays its result through onActivityResult. Lifting a finger anywhere on the scroll view
 * makes every key redraw its background.
 */
package com.sylarex.newthinker.addquickbtn.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.addquickbtn.AddNumberQuickKeyAty;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.RcCreateUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.ActionFullType;
import com.gl.CustomType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint suppression allows the constructor with an argument; an instance created through the
 * empty constructor keeps order at 0.
 */
@SuppressLint("ValidFragment")
public class AddFanBoxRemoteKeyFrg extends BaseFragment implements View.OnTouchListener {
    private MyScrollView scrollView;
    private RelativeLayout contentLayout;
    /**
     * Filled on the UI thread from the list built in loadKeyViews, then read there when views are
     * added and on every touch-up in onTouch.
     */
    private List<BaseView> keyViews = new ArrayList<>();

    /**
     * Cast to byte when the quick key is built, so only values from -128 to 127 are kept
     * unchanged.
     */
    private int order;

    public AddFanBoxRemoteKeyFrg() {
    }

    public AddFanBoxRemoteKeyFrg(int order) {
        this.order = order;
    }

    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        contentLayout = (RelativeLayout) view.findViewById(R.id.sv_child);
        // Keeps the content at least as tall as the screen minus 60 dp; for example, a 1920 px
        // screen at density 3 gives 1920 - 180 = 1740 px.
        contentLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dip2px(activity, 60));
        loadKeyViews();
        scrollView.setOnTouchListener(this);
    }

    private void loadKeyViews() {
        new Thread() {

            @Override
            public void run() {
                // Keys are built into a local list, which the UI thread copies into the field.
                final List<BaseView> views = new ArrayList<>();
                // The subtype is used as an ordinal, so a value outside the enum's range throws on
                // this background thread; a subtype not listed below leaves the list empty and
                // shows no keys.
                switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                    case TV:
                        RcCreateUtils.createTvViews(activity, views, true);
                        break;
                    case STB:
                        RcCreateUtils.createStbViews(activity, views, true);
                        break;
                    case IPTV:
                    case PROJECTOR:
                        RcCreateUtils.createCustomIptvViews(activity, views);
                        break;
                    case FAN:
                        RcCreateUtils.createFanViews(activity, views);
                        break;
                    case RC_LIGHT:
                        RcCreateUtils.createLightViews(activity, views);
                        break;
                    case ONE_KEY:
                        RcCreateUtils.createOneKeyViews(activity, views);
                        break;
                    case SOUNDBOX:
                        RcCreateUtils.createSoundboxViews(activity, views);
                        break;
                    case AC_FAN:
                        RcCreateUtils.createAcFanViews(activity, views);
                        break;
                    case AIR_PURIFIER:
                        RcCreateUtils.createAirPurifierViews(activity, views);
                        break;
                    default:
                        break;
                }

                // Android views may only be attached on the main thread, so adding the views is
                // posted there after the list is built.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first stops a repeated load from adding every key twice.
                        keyViews.clear();
                        keyViews.addAll(views);
                        for (BaseView bv : views) {
                            // Every key routes its click to this fragment's onClick.
                            bv.setOnClickListener(AddFanBoxRemoteKeyFrg.this);
                            addKeyView(bv);
                        }
                    }

                });
            }

        }.start();
    }

    private void addKeyView(final BaseView bv) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Margins from viewRect put the key at an absolute position, and the explicit width and
        // height replace MATCH_PARENT.
        params.leftMargin = bv.viewRect.left;
        params.topMargin = bv.viewRect.top;
        params.width = bv.viewRect.right - bv.viewRect.left;
        params.height = bv.viewRect.bottom - bv.viewRect.top;
        contentLayout.addView(bv, params);

        // This Paint is used only to measure label width at the same text size as the TextView.
        Paint textPaint = new Paint();
        bv.nameTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        bv.nameTextView.setText(bv.viewName);
        bv.nameTextView.setSingleLine(true);
        bv.nameTextView.setTextSize(13F);
        textPaint.setTextSize(bv.nameTextView.getTextSize());
        // A key with no name has its TextView styled but never added to the layout.
        if (bv.viewName == null) {
            return;
        }

        int textH = bv.nameTextView.getLineHeight();
        int textW = (int) textPaint.measureText(bv.nameTextView.getText().toString());
        // Centres the label horizontally on the key; for example, left 100, right 300 and text
        // width 60 give x = 100 + (200 - 60) / 2 = 170.
        int x = (int) (bv.viewRect.left
                + (bv.viewRect.right - bv.viewRect.left - textW) / 2.0f);
        int y = bv.viewRect.bottom;
        // Round buttons show their label centred inside instead of below
        if (bv.viewType == KeyType.CTL_ROUND_BTN.ordinal()) {
            // For example, top 100, bottom 200 and a line height of 40 give y = 100 + (100 - 40) /
            // 2 = 130.
            y = (int) (bv.viewRect.top + (bv.viewRect.bottom - bv.viewRect.top - textH) / 2.0f);
        }
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        textParams.leftMargin = x;
        textParams.topMargin = y;
        // The label is added as a sibling in contentLayout, not inside the key view.
        contentLayout.addView(bv.nameTextView, textParams);
    }

    @Override
    public void onClick(View v) {
        final BaseView bv = (BaseView) v;
        // A key with rcKeyInfo and a code other than -1 is saved at once, using the ordinal of its
        // mKeyType cast to a byte.
        if (bv.rcKeyInfo != null && bv.rcKeyInfo.keyCodeType != -1) {
            DeviceQuickInfo quickKey = new DeviceQuickInfo(0, (byte) order, (byte) bv.rcKeyInfo.mKeyType.ordinal());
            GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                    GlobalData.currentHome.mHomeId,
                    GlobalData.editHost.mDeviceId,
                    ActionFullType.INSERT,
                    quickKey);
            // The activity closes right after the insert call; its outcome is not checked here.
            activity.finish();
        } else if (bv.rcFunKeyInfo != null) {
            // Function keys branch on their code: -1 does nothing, 60 shows a toast, and 61 opens
            // the number-key screen.
            switch (bv.rcFunKeyInfo.keyCodeType) {
                case -1:
                    break;
                case 60:
                    ToastUtils.show(activity, R.string.text_unsupport);
                    break;
                case 61:
                    Intent intent = new Intent(activity, AddNumberQuickKeyAty.class);
                    intent.putExtra("isCustom", true);
                    intent.putExtra("order", order);
                    // Sets type to 0 for TV and 1 for STB; any other subtype sends no type extra.
                    switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                        case TV:
                            intent.putExtra("type", 0);
                            break;
                        case STB:
                            intent.putExtra("type", 1);
                            break;
                        default:
                            break;
                    }
                    // Request code 10 is the code that onActivityResult waits for.
                    startActivityForResult(intent, 10);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP triggers the refresh, and returning false leaves scrolling to the scroll
        // view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < keyViews.size(); i++) {
                keyViews.get(i).refreshBackground();
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the number screen returns 12, that result is passed to the host activity, which then
        // closes; any other result leaves this picker open.
        if (requestCode == 10 && resultCode == 12) {
            activity.setResult(12);
            activity.finish();
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    @Override
    public void initData() {
    }
}
