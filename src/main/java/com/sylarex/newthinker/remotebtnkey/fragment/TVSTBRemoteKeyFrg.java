/*
 * Shows a TV, set-top box or IPTV remote as absolutely positioned key views and sends their codes
 * when tapped. setupView starts loadKeys, which builds the key views on a worker thread and then,
 * on the UI thread, puts them in keyViews, wires each key to onClick and places it with its label
 * inside childLayout.
 * onClick sends ordinary keys through LibRcCodeUtil using an RcStateInfo fetched once and cached,
 * and opens number-pad or channel-list screens for function keys. A touch listener on the scroll
 * view redraws every key background when a touch ends. The toolbar's right button leads to the
 * properties screen or, for the home admin, to a choice of shortcut or settings.
 */
package com.sylarex.newthinker.remotebtnkey.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.home.widget.NumberKeyWidgetActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.remotebtnkey.ChannelListMainAty;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.ShortcutAty;
import com.sylarex.newthinker.utils.DensityUtil;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.LibRcCodeUtil;
import com.sylarex.newthinker.utils.RcCreateUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.BaseView;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.MyScrollView;
import com.gl.DatabaseType;
import com.gl.KeyType;
import com.gl.RcStateInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TVSTBRemoteKeyFrg extends BaseFragment implements View.OnTouchListener {
    private MyScrollView scrollView;
    private RelativeLayout childLayout;
    /**
     * Filled on the UI thread from a list the worker builds, then read by the UI pass that places
     * the views, and onTouch, which walks it on every finger lift.
     */
    private List<BaseView> keyViews = new ArrayList<BaseView>();
    /**
     * Fetched on the first code-sending click and reused for every later one, so later state
     * changes are not re-read while the fragment lives.
     */
    private RcStateInfo rcState;
    private boolean isAdminUser;
    private CommonToolbar toolbar;
    /**
     * Built once, on the first admin toolbar tap. Position 0 is the shortcut entry and position 1
     * is the settings entry.
     */
    private List<String> popupItems;

    public TVSTBRemoteKeyFrg() {
    }

    public TVSTBRemoteKeyFrg(CommonToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.rc_viewpager_layout, null);
    }

    private void loadKeys() {
        new Thread() {
            @Override
            public void run() {
                // The key set comes from editHost.mSubType used as a DatabaseType ordinal.
                // Subtypes other than TV, STB and IPTV leave the list empty, and no keys appear.
                final List<BaseView> newViews = new ArrayList<BaseView>();
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case TV:
                        RcCreateUtils.createTvKeyViews(activity, newViews, false);
                        break;
                    case STB:
                        RcCreateUtils.createStbKeyViews(activity, newViews, false);
                        break;
                    case IPTV:
                        RcCreateUtils.createIptvKeyViews(activity, newViews);
                        break;
                    default:
                        break;
                }
                // Views can only be added to childLayout on the UI thread, so placement is posted
                // back once the list is complete.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyViews.clear();
                        keyViews.addAll(newViews);
                        for (BaseView view : keyViews) {
                            view.setOnClickListener(TVSTBRemoteKeyFrg.this);
                            placeKeyView(view);
                        }
                    }
                });
            }
        }.start();
    }

    private void placeKeyView(BaseView view) {
        // The key's viewRect gives its position as margins and its size. For example, a rect from
        // (20, 40) to (180, 120) becomes margins 20 and 40 with a 160 by 80 view.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        viewLayoutParams.leftMargin = view.viewRect.left;
        viewLayoutParams.topMargin = view.viewRect.top;
        viewLayoutParams.width = view.viewRect.right - view.viewRect.left;
        viewLayoutParams.height = view.viewRect.bottom - view.viewRect.top;
        childLayout.addView(view, viewLayoutParams);

        Paint paint = new Paint();

        view.nameTextView.setTextColor(getResources().getColor(R.color.ios7_gray));
        view.nameTextView.setText(view.viewName);
        view.nameTextView.setSingleLine(true);
        view.nameTextView.setTextSize(13);
        // The paint takes the TextView's pixel size, so measureText returns the width the label
        // will actually draw at.
        paint.setTextSize(view.nameTextView.getTextSize());
        // A key with no name keeps its view, but no label is added to the layout.
        if (view.viewName == null) {
            return;
        }
        int nameTextHeight = view.nameTextView.getLineHeight();
        int nameTextWidth = (int) paint.measureText(view.nameTextView.getText().toString());

        // Centres the label across the key: left 100, right 260 and a 60 px text give 100 + (160 -
        // 60) / 2 = 150.
        int nameTextStartX = (int) (view.viewRect.left + ((view.viewRect.right - view.viewRect.left) - nameTextWidth) / 2.0f);
        int nameTextStartY = 0;
        int viewHeight = view.viewRect.bottom - view.viewRect.top;
        // Round buttons carry their label centred inside; other keys show it below
        if (view.viewType == KeyType.CTL_ROUND_BTN.ordinal()) {
            nameTextStartY = (int) (view.viewRect.top + (viewHeight - nameTextHeight) / 2.0f);
        } else {
            nameTextStartY = view.viewRect.bottom;
        }

        // The label keeps MATCH_PARENT size and is positioned by its margins alone.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = nameTextStartX;
        layoutParams.topMargin = nameTextStartY;
        childLayout.addView(view.nameTextView, layoutParams);
    }

    @Override
    protected void setupView(View view) {
        scrollView = (MyScrollView) view.findViewById(R.id.sv_views);
        childLayout = (RelativeLayout) view.findViewById(R.id.sv_child);
        toolbar.setMainTitle(GlobalData.editHost.mName);
        // Keeps the key area at least as tall as the screen minus 60 dp, so the scroll view fills
        // the screen even with few keys.
        childLayout.setMinimumHeight(GlobalData.REAL_SCREEN_HEIGHT - DensityUtil.dp2px(activity, 60));
        loadKeys();
        // Read once here. Non-admins go straight to the properties screen without the item list.
        isAdminUser = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                if (!isAdminUser) {
                    startActivity(new Intent(activity, RCPropertiesAty.class));
                } else {
                    if (popupItems == null) {
                        popupItems = new ArrayList<String>();
                        popupItems.add(getResources().getString(R.string.text_link_key));
                        popupItems.add(getResources().getString(R.string.text_setting));
                    }
                    DialogUtils.showItemListDialog(activity, popupItems, new OnItemClickListenerImp() {
                        @Override
                        public void onItemClick(View view, int position) {
                            switch (position) {
                                case 0:
                                    startActivity(new Intent(activity, ShortcutAty.class));
                                    break;
                                case 1:
                                    startActivity(new Intent(activity, RCPropertiesAty.class));
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            }
        });
        scrollView.setOnTouchListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.popup_rl_right:
                // Opens the properties screen, expecting a result under request code 8.
                startActivityForResult(new Intent(activity, RCPropertiesAty.class), 8);
                break;
            default:
                // Every other click comes from a key view registered in loadKeys, and the cast
                // relies on only those views using this listener.
                BaseView clickView = (BaseView) v;
                // A keyCodeType of -1 marks a key with nothing to send. Ordinary keys are checked
                // before function keys.
                if (clickView.rcKeyInfo != null && clickView.rcKeyInfo.keyCodeType != -1) {
                    if (rcState == null) {
                        rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                    }
                    // When mFileId is 0, STB and IPTV remotes show a toast instead of sending,
                    // while a TV remote sends regardless.
                    if (rcState.mFileId == 0 && DatabaseType.values()[GlobalData.editHost.mSubType] != DatabaseType.TV) {
                        ToastUtils.show(activity, R.string.text_ctr_fail_need_updata);
                    } else {
                        Log.e("handleDataBaseKeyOperate", "onClick: clickView.rcKeyInfo.keyCodeType = " + clickView.rcKeyInfo.keyCodeType);
                        LibRcCodeUtil.controlTvStb(activity, clickView.rcKeyInfo.keyCodeType, GlobalData.editHost, GlobalData.currentHome.mHomeId, rcState);
                    }
                } else if (clickView.rcFunKeyInfo != null && clickView.rcFunKeyInfo.keyCodeType != -1) {
                    switch (clickView.rcFunKeyInfo.keyCodeType) {
                        // Code 61 opens the number-key widget with type 0 for TV and type 1 for
                        // STB; other subtypes get no type extra. Code 60 opens the channel list.
                        case 61:
                            Intent intent = new Intent(activity, NumberKeyWidgetActivity.class);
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
                            startActivity(intent);
                            break;
                        case 60:
                            startActivity(new Intent(activity, ChannelListMainAty.class));
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger lift, every key background is refreshed. Returning false leaves the event to
        // the scroll view, so scrolling still works.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < keyViews.size(); i++) {
                BaseView view = keyViews.get(i);
                view.refreshBackground();
            }
        }
        return false;
    }
}
