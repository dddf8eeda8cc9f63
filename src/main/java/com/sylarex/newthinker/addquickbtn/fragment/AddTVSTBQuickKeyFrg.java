/*
 * Lets the user choose a quick key from a TV, STB or IPTV remote layout built for the device being
 * edited. The key set is chosen by the device's DatabaseType subtype and built on a worker thread,
 * then attached on the UI thread, each key at the position of its viewRect with a label below or
 * inside it. A tap on an ordinary key saves its key code directly. A tap on function code 61 opens
 * AddNumberQuickKeyAty with isCustom false, and a result of 12 from it closes this screen as well.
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
import com.gl.DatabaseType;
import com.gl.DeviceQuickInfo;
import com.gl.KeyType;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The empty constructor leaves order at 0; only the one-argument constructor sets it.
 */
@SuppressLint("ValidFragment")
public class AddTVSTBQuickKeyFrg extends BaseFragment implements View.OnTouchListener {
    private MyScrollView scrollView;
    private RelativeLayout contentLayout;
    /**
     * Filled on the UI thread from the worker thread's result, then read by the attaching loop and onTouch.
     */
    private List<BaseView> keyViews = new ArrayList<>();

    private int order;

    public AddTVSTBQuickKeyFrg() {
    }

    public AddTVSTBQuickKeyFrg(int order) {
        this.order = order;
    }

    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        contentLayout = (RelativeLayout) view.findViewById(R.id.sv_child);
        // For example, a 2400 px screen at density 2.75 gives 2400 - 165 = 2235 px as the minimum
        // height.
        contentLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dip2px(activity, 60));
        loadKeyViews();
        scrollView.setOnTouchListener(this);
    }

    private void loadKeyViews() {
        new Thread() {

            @Override
            public void run() {
                final List<BaseView> views = new ArrayList<>();
                // Unlike the custom variant, this maps the subtype through DatabaseType, and only
                // TV, STB and IPTV produce keys; an out-of-range subtype throws on the worker
                // thread.
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case TV:
                        RcCreateUtils.createTvViews(activity, views, true);
                        break;
                    case STB:
                        RcCreateUtils.createStbViews(activity, views, true);
                        break;
                    case IPTV:
                        RcCreateUtils.createIptvViews(activity, views);
                        break;
                    default:
                        break;
                }

                // View attachment must happen on the main thread, so it is posted there once the
                // list is complete.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared so that a second setupView call does not attach each key twice.
                        keyViews.clear();
                        keyViews.addAll(views);
                        for (BaseView bv : keyViews) {
                            bv.setOnClickListener(AddTVSTBQuickKeyFrg.this);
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
        params.leftMargin = bv.viewRect.left;
        params.topMargin = bv.viewRect.top;
        params.width = bv.viewRect.right - bv.viewRect.left;
        params.height = bv.viewRect.bottom - bv.viewRect.top;
        // The key view is attached first, so its label, added later, draws on top of it.
        contentLayout.addView(bv, params);

        Paint textPaint = new Paint();
        bv.nameTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        bv.nameTextView.setText(bv.viewName);
        bv.nameTextView.setSingleLine(true);
        bv.nameTextView.setTextSize(13F);
        textPaint.setTextSize(bv.nameTextView.getTextSize());
        // Nameless keys stop here, so no label is measured or attached.
        if (bv.viewName == null) {
            return;
        }

        int textH = bv.nameTextView.getLineHeight();
        int textW = (int) textPaint.measureText(bv.nameTextView.getText().toString());
        // For example, a key spanning 40 to 240 with a 50 px label gives x = 40 + (200 - 50) / 2 =
        // 115.
        int x = (int) (bv.viewRect.left
                + (bv.viewRect.right - bv.viewRect.left - textW) / 2.0f);
        // By default the label's top edge sits on the key's bottom edge.
        int y = bv.viewRect.bottom;
        // Round buttons show their label centred inside instead of below
        if (bv.viewType == KeyType.CTL_ROUND_BTN.ordinal()) {
            y = (int) (bv.viewRect.top + (bv.viewRect.bottom - bv.viewRect.top - textH) / 2.0f);
        }
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        textParams.leftMargin = x;
        textParams.topMargin = y;
        contentLayout.addView(bv.nameTextView, textParams);
    }

    @Override
    public void onClick(View v) {
        final BaseView bv = (BaseView) v;
        if (bv.rcKeyInfo != null && bv.rcKeyInfo.keyCodeType != -1) {
            // Here the raw keyCodeType is stored as the key byte; a code above 127, such as 200,
            // becomes -56 after the cast.
            DeviceQuickInfo quickKey = new DeviceQuickInfo(0, (byte) order, (byte) bv.rcKeyInfo.keyCodeType);
            GlobalData.soLib.rcHandle.roomDeviceQuickSet(
                    GlobalData.currentHome.mHomeId,
                    GlobalData.editHost.mDeviceId,
                    ActionFullType.INSERT,
                    quickKey);
            // Finishes without checking the insert call's outcome.
            activity.finish();
        } else if (bv.rcFunKeyInfo != null) {
            switch (bv.rcFunKeyInfo.keyCodeType) {
                // Code -1 does nothing and 60 shows a toast; only 61 leaves this screen for
                // another.
                case -1:
                    break;
                case 60:
                    ToastUtils.show(activity, R.string.text_unsupport);
                    break;
                case 61:
                    Intent intent = new Intent(activity, AddNumberQuickKeyAty.class);
                    intent.putExtra("isCustom", false);
                    intent.putExtra("order", order);
                    // The type extra is 0 for TV and 1 for STB and is left out for IPTV.
                    switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                        case TV:
                            intent.putExtra("type", 0);
                            break;
                        case STB:
                            intent.putExtra("type", 1);
                            break;
                        default:
                            break;
                    }
                    startActivityForResult(intent, 10);
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Redraws every key's background when a touch on the scroll view ends; returning false
        // keeps normal scrolling.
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
        // Only request 10 with result 12 forwards the result and closes the host activity.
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
