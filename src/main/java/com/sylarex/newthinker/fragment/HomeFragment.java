/*
 * Drives the home tab: it shows the current home's name and background, the security-mode buttons,
 * a grid of quick-control buttons, the three newest records and a weather view. It also switches
 * between a no-home view, an add-device prompt and the full panel. Home, device and scene data
 * come from GlobalData and the soLib handles, and the chosen home index is kept in SharePrefUtil.
 * setupView finds every view and then calls reloadHomeInfo, which is the central refresh path;
 * homeChoose re-enters it after the user picks another home. reloadHomeInfo sends requests for the
 * security mode and the records; their results come back through onSecurityModeChanged and
 * refreshRecords, called from outside. The resumed and visible flags decide when the button grid
 * is rebuilt and when the first-run guides may appear.
 */
package com.sylarex.newthinker.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import weather.WeatherDisplay;

import weatherdisplay.TempHumDisplay;
import weatherdisplay.WeatherInfoDisplay;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylarex.newthinker.account.RecordActivity;
import com.sylarex.newthinker.activity.AddNewHomeActivity;
import com.sylarex.newthinker.activity.AddRoomControlBtnActivity;
import com.sylarex.newthinker.activity.HomeControlSetActivity;
import com.sylarex.newthinker.activity.HomeInviteListActivity;
import com.sylarex.newthinker.activity.SecuritySetActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.HomeSceneAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.appwidget.service.SceneCtrlService;
import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.been.ControlBtnInfo;
import com.sylarex.newthinker.config.HomeNoThinkerConfigtip;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.home.HomeQuickControlSetActivity;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.location.LocPartManagerAty;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.GuideViewUtils;
import com.sylarex.newthinker.utils.HomeUtils;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.HomeEditDilagUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.gl.HomeQuickType;
import com.gl.LanguageType;
import com.gl.MacroInfo;
import com.gl.RecordInfo;
import com.gl.RoomInfo;
import com.gl.SecurityModeType;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;

import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.GridSpacingDecoration;

import app.fetch.QuickRemoteHelper;
import app.fetch.TimeoutNotifier;

/**
 * The constructor that takes arguments keeps views owned by the host. A fragment built through the
 * no-argument constructor leaves them null, and reloadHomeInfo then returns at once.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseFragment implements HomeEditDilagUtils.HomeChooseListener {

    private final String TAG = "HomeFragment";

    private RecyclerView itemList;

    /**
     * Icons for the home button, indexed by the home's mImgId minus one in updateBackground; entry
     * 0 is the fallback for unknown or missing ids.
     */
    private int[] defaultIcon = new int[]{
            2131232453, 2131232455,
            2131232454, 2131232452
    };

    private TextView disarmText;

    private RadioGroup tabGroup;

    private CoordinatorLayout coordinatorLayout;

    private RecyclerView historyList;

    private ViewStub noHomeStub;

    private CommonAdapter historyAdapter;

    private ViewPager viewPager;

    private ImageView homeImage;

    private WeatherDisplay weatherView;
    private ImageView goOutImage;
    private TextView goOutText;
    private ImageView atHomeImage;
    private TextView atHomeText;

    private LinearLayout securityGuideLayout;

    private ImageView atNightImage;
    private TextView atNightText;

    private ImageView disarmImage;

    /**
     * Runs noDeviceTask, sceneResetTask and requestTimeoutTask; any pending callback can be
     * cancelled through this same instance.
     */
    public Handler handler = new Handler();

    private CardView addHomeDevicePanel;
    private TextView joinFamilyText;
    private Button addHomeButton;
    private HomeSceneAdapter homeSceneAdapter;
    /**
     * Created on first use in confirmSecurityChange, posted for 10 s after a mode-set request, and
     * removed in onSecurityModeChanged when the reply arrives first.
     */
    private TimeoutNotifier requestTimeoutTask;
    private LinearLayout modePanel;
    private TextView addTipText;
    private LinearLayout securitySetPanel;
    private LinearLayout quickSetPanel;
    private LinearLayout noControlCenterPanel;
    private LinearLayout homeInfoPanel;
    private Button setCenterButton;
    private NestedScrollView cardContainer;

    private AppBarLayout appBar;
    private TextView titleView;

    private RelativeLayout rootLayout;

    /**
     * True from sending a mode-set request until its reply is handled; only then is the HUD
     * dismissed and the timeout removed.
     */
    private boolean loadingShown = false;
    /**
     * Built once and reused, so reloadHomeInfo can cancel the same instance it posted.
     */
    private Runnable noDeviceTask;
    /**
     * Clears GlobalData.sceneExecuting 5 s after the last scene tap.
     */
    private Runnable sceneResetTask;
    /**
     * Set once a guide has been scheduled, which stops refreshControlButtons from scheduling
     * another; onResume clears it again.
     */
    private boolean guideShown;
    private boolean resumed;
    private boolean visible;

    private List<ControlBtnInfo> controlBtnList;
    private List<RecordInfo> recordList;

    /**
     * Index into GlobalData.homeInfoList of the shown home, mirrored under CHOOSE_HOME_INDEX; it
     * is handed to the home picker dialog.
     */
    private int currentHomeIndex = 0;

    /**
     * Keeps the host's root layout, tab group and pager: reloadHomeInfo hides the root layout when
     * there is no home, and onActivityResult uses the other two to jump to the room tab.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(RelativeLayout rootLayout, RadioGroup tabGroup, ViewPager viewPager) {
        controlBtnList = new ArrayList<>();
        recordList = new ArrayList<>();
        this.rootLayout = rootLayout;
        this.tabGroup = tabGroup;
        this.viewPager = viewPager;
    }

    /**
     * Only the two lists are created here; rootLayout, tabGroup and viewPager remain null.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment() {
        controlBtnList = new ArrayList<>();
        recordList = new ArrayList<>();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated without a parent; the base class is left to attach the view.
        return inflater.inflate(R.layout.home_frg_layout, null);
    }

    @Override
    protected void setupView(View view) {
        titleView = view.findViewById(com.wx.wheelview.R.id.title);
        appBar = view.findViewById(R.id.home_app_bar);
        goOutImage = view.findViewById(R.id.img_go_out);
        atHomeImage = view.findViewById(R.id.img_at_home);
        atNightImage = view.findViewById(R.id.img_at_night);
        disarmImage = view.findViewById(R.id.img_disalarm);
        goOutText = view.findViewById(R.id.tv_go_out);
        atHomeText = view.findViewById(R.id.tv_at_home);
        atNightText = view.findViewById(R.id.tv_at_night);
        disarmText = view.findViewById(R.id.tv_disalarm);
        historyList = view.findViewById(R.id.history_list);
        itemList = view.findViewById(R.id.item_list);
        coordinatorLayout = view.findViewById(R.id.cd_layout);
        modePanel = view.findViewById(R.id.mode_panel);
        noControlCenterPanel = view.findViewById(R.id.no_control_center_panel);
        securitySetPanel = view.findViewById(R.id.ll_security_set);
        quickSetPanel = view.findViewById(R.id.ll_quick_set);
        setCenterButton = view.findViewById(R.id.set_center_btn);
        addTipText = view.findViewById(R.id.add_tip_tv);
        securityGuideLayout = view.findViewById(R.id.security_guide_layout);
        setCenterButton.setOnClickListener(this);
        homeInfoPanel = view.findViewById(R.id.home_info_panel);
        cardContainer = view.findViewById(R.id.card_container);
        addHomeDevicePanel = view.findViewById(R.id.add_home_device_panel);
        addHomeDevicePanel.setOnClickListener(this);
        noHomeStub = view.findViewById(R.id.no_home_view);
        // A ViewStub can inflate only once and leaves its parent when it does, so the parent check
        // keeps a second setupView from inflating it again. Later setVisibility calls on the stub
        // reach the inflated layout.
        if (noHomeStub.getParent() != null) {
            noHomeStub.inflate();
        }
        // These lookups come after inflate(), so ids from the stub's layout are already in the
        // tree.
        addHomeButton = view.findViewById(R.id.btn_add_home);
        addHomeButton.setOnClickListener(this);
        joinFamilyText = view.findViewById(R.id.btn_join);
        joinFamilyText.setText(R.string.text_join_family);
        joinFamilyText.setOnClickListener(this);

        // The adapter holds controlBtnList itself, which is why refreshControlButtons refills that
        // list in place instead of replacing it.
        homeSceneAdapter = new HomeSceneAdapter(activity, controlBtnList);
        itemList.setItemAnimator(new DefaultItemAnimator());
        // The decoration's column count must equal the span count below: 3 for
        // CompanyType.SYLAREX_STORE_VERSION, 4 otherwise.
        itemList.addItemDecoration(new GridSpacingDecoration((OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) ? 3 : 4, 30, true));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, (OemUtils.getCompanyType() != CompanyType.SYLAREX_STORE_VERSION) ? 4 : 3);
        itemList.setLayoutManager(gridLayoutManager);
        itemList.setAdapter(homeSceneAdapter);
        homeImage = view.findViewById(R.id.btn_home_img);

        securitySetPanel.setOnClickListener(this);
        quickSetPanel.setOnClickListener(this);
        homeImage.setOnClickListener(this);
        atHomeImage.setOnClickListener(this);
        goOutImage.setOnClickListener(this);
        atNightImage.setOnClickListener(this);
        disarmImage.setOnClickListener(this);

        atHomeText.setOnClickListener(this);
        goOutText.setOnClickListener(this);
        atNightText.setOnClickListener(this);
        disarmText.setOnClickListener(this);

        view.findViewById(R.id.part_manager).setOnClickListener(this);
        view.findViewById(R.id.logout_btn).setOnClickListener(this);

        //控制按键触发事件
        itemList.addOnItemTouchListener(new RecyclerItemTouchListener(activity, itemList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View element, int position) {
                //进入控制界面
                if (position == -1) {
                    return;
                }
                if (controlBtnList.get(position).quickInfo.mType == HomeQuickType.DEVICE) {
                    // 设备按钮的点击
                    DeviceInfo deviceInfo = controlBtnList.get(position).deviceInfo;
                    // editHost is assigned before the null check, so tapping a button whose device
                    // is gone leaves editHost null.
                    GlobalData.editHost = deviceInfo;
                    if (deviceInfo == null) {
                        ToastUtils.show(activity, R.string.text_had_del_decive);
                        return;
                    }
                    QuickRemoteHelper.showQuickDialog(activity, deviceInfo);
                } else if (controlBtnList.get(position).quickInfo.mType == HomeQuickType.MACRO) {
                    // 场景按钮
                    if (controlBtnList.get(position).macroInfo == null) {
                        ToastUtils.show(activity, R.string.text_had_del_scene);
                        return;
                    }
                    // Removing before posting restarts the 5 s window on every tap, so
                    // sceneExecuting stays true until 5 s after the latest scene tap.
                    handler.removeCallbacks(sceneResetTask);
                    handler.postDelayed(sceneResetTask, 5000);
                    GlobalData.sceneExecuting = true;
                    MacroInfo macroInfo = controlBtnList.get(position).macroInfo;
                    // The scene runs in the current home; nothing is shown here, so any result
                    // handling happens outside this fragment.
                    GlobalData.soLib.macroHandle.macroExecuteReq(GlobalData.currentHome.mHomeId, macroInfo.mMacroId);
                }
            }
        }));

        // Each row shows the record's mTime formatted by TimeUtils and its mMessage; the list is
        // filled by refreshRecords.
        historyAdapter = new CommonAdapter<RecordInfo>(activity,
                R.layout.item_history_msg, recordList) {
            @Override
            public void convert(ViewHolder holder, RecordInfo record, int position) {
                holder.setText(R.id.text_msg_time, TimeUtils.formatTime(String.valueOf(record.mTime), false));
                holder.setText(R.id.text_msg_content, record.mMessage);
            }
        };
        historyList.setItemAnimator(new DefaultItemAnimator());
        historyList.setLayoutManager(new LinearLayoutManager(activity));
        historyList.setAdapter(historyAdapter);
        // Tapping any row opens the full RecordActivity, whichever record was tapped.
        historyList.addOnItemTouchListener(new RecyclerItemTouchListener(activity, historyList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View element, int position) {
                //进入所有消息界面
                HomeFragment.this.startActivity(new Intent(activity, RecordActivity.class));
            }
        }));

        // Simplified Chinese gets the WeatherInfoDisplay bound to weather_info; every other
        // language gets the TempHumDisplay bound to sub_tmp_hum. Both are updated through
        // WeatherDisplay.update.
        if (GlobalData.languageType == LanguageType.SIMPLIFIED_CHINESE) {
            weatherView = new WeatherInfoDisplay(activity, view, R.id.weather_info);
        } else {
            weatherView = new TempHumDisplay(view, R.id.sub_tmp_hum);
        }
        // Created during setupView, before any tap can reach the grid listener that posts it.
        sceneResetTask = new Runnable() {
            @Override
            public void run() {
                GlobalData.sceneExecuting = false;
            }
        };
        // Called last, because reloadHomeInfo touches almost every view found above.
        reloadHomeInfo();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the quick-control settings screen; the grid is rebuilt only when it returns
        // RESULT_OK with isChanged true.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data.getBooleanExtra("isChanged", false)) {
            refreshControlButtons();
        }
        // Request 2 is the add-control-button screen opened from the add-device panel; on success
        // the host switches to the room tab, page 1.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            tabGroup.check(R.id.rb_room);
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * Reloads the home list and chooses a view state. With no homes it shows the no-home stub.
     * With a home and no devices it shows the add-device panel. With devices and no control center
     * the security panels are hidden. With a control center the full panel is shown and the mode
     * is requested.
     */
    public void reloadHomeInfo() {
        // 刷新控制面板界面
        Log.e(TAG, "reLoadHomeInfo: 1");
        // rootLayout is null only after the no-argument constructor; without it the no-home path
        // could not hide the panel.
        if (rootLayout == null) {
            return;
        }
        Log.e(TAG, "reLoadHomeInfo:2 ");
        // The fresh list is written to GlobalData and also cached as JSON under HOME_LIST.
        GlobalData.homeInfoList = GlobalData.soLib.homeHandle.getHomeList();
        //      存储家庭列表
        SharePrefUtil.putString(activity, "HOME_LIST", new Gson().toJson(GlobalData.homeInfoList));
        // 如果有家的话
        if (GlobalData.homeInfoList.size() > 0) {
            Log.e(TAG, "reLoadHomeInfo: 3");
            // 更新当前家庭
            currentHomeIndex = SharePrefUtil.getInt(activity, "CHOOSE_HOME_INDEX", 0);
            // A saved index can outlive a deleted home. For example, with saved index 3 and only 3
            // homes left, the index falls back to 0, home 0 is used and the stored index is
            // rewritten.
            if (currentHomeIndex >= GlobalData.homeInfoList.size()) {  //防止因删除家庭产生数组越界
                currentHomeIndex = 0;
                GlobalData.currentHome = GlobalData.homeInfoList.get(0);
                //更新索引
                SharePrefUtil.putInt(activity, "CHOOSE_HOME_INDEX", 0);
            } else {
                GlobalData.currentHome = GlobalData.homeInfoList.get(currentHomeIndex);
            }
            // 存homeId
            SharePrefUtil.putString(activity, "CHOOSE_HOME_ID", GlobalData.currentHome.mHomeId);

            appBar.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.VISIBLE);
            noHomeStub.setVisibility(View.GONE);
            titleView.setText(GlobalData.currentHome.getName());

            // The switch to the add-device panel waits 500 ms; if a later reload finds devices,
            // the else branch cancels it before it runs.
            if (hasNoDevices()) {
                if (noDeviceTask == null) {
                    noDeviceTask = new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run: nonoDeviceRunnable");
                            addHomeDevicePanel.setVisibility(View.VISIBLE);
                            homeInfoPanel.setVisibility(View.GONE);
                            cardContainer.setVisibility(View.GONE);
                        }
                    };
                }
                handler.postDelayed(noDeviceTask, 500);
            } else {
                // Cancels a switch still pending from an earlier reload with no devices, so it
                // cannot hide the panels shown below.
                if (noDeviceTask != null) {
                    handler.removeCallbacks(noDeviceTask);
                }
                // 有设备的话  再判断是否有主机
                if (!GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
                    addHomeDevicePanel.setVisibility(View.GONE);
                    homeInfoPanel.setVisibility(View.VISIBLE);
                    cardContainer.setVisibility(View.VISIBLE);
                    GlobalData.controlCenter = null;
                    securitySetPanel.setVisibility(View.GONE);
                    modePanel.setVisibility(View.GONE);
                    noControlCenterPanel.setVisibility(View.VISIBLE);
                    weatherView.update("");
                } else {
                    addHomeDevicePanel.setVisibility(View.GONE);
                    homeInfoPanel.setVisibility(View.VISIBLE);
                    cardContainer.setVisibility(View.VISIBLE);
                    securitySetPanel.setVisibility(View.VISIBLE);
                    modePanel.setVisibility(View.VISIBLE);
                    noControlCenterPanel.setVisibility(View.GONE);
                    // Buttons are reset to normal until the reply to securityModeGetReq reaches
                    // onSecurityModeChanged, which marks the active mode.
                    resetModeButtons();
                    GlobalData.soLib.securityHandle.securityModeGetReq(GlobalData.currentHome.mHomeId);
                    loadWeather();
                }
                // 刷新快捷控制按钮
                refreshControlButtons();
                Log.e(TAG, "reLoadHomeInfo:  homeRecordGetReq::::::::");
                // Asks for 3 records, which matches the cap refreshRecords applies when it copies
                // them.
                GlobalData.soLib.homeHandle.homeRecordGetReq(GlobalData.currentHome.mHomeId, 3);
            }
        } else {
            Log.e(TAG, "reLoadHomeInfo: 4");
            // With no homes, currentHome becomes null, the stored home id is cleared and the pager
            // goes back to page 0.
            GlobalData.currentHome = null;
            appBar.setVisibility(View.INVISIBLE);
            cardContainer.setVisibility(View.GONE);
            addHomeDevicePanel.setVisibility(View.GONE);
            rootLayout.setVisibility(View.GONE);
            noHomeStub.setVisibility(View.VISIBLE);
            SharePrefUtil.putString(activity, "CHOOSE_HOME_ID", "");
            viewPager.setCurrentItem(0);
        }
        // Runs on every path, since the background and home icon depend on currentHome, which may
        // have just become null.
        updateBackground();
    }

    /**
     * Builds an android.resource URI for the drawable home_defualt_bg_ plus the home's mImgId and
     * loads it with Glide into the coordinator background. For example, mImgId 2 loads
     * home_defualt_bg_2 and sets defaultIcon[1]. A null home uses suffix 1, and mImgId 0 or above
     * 4 uses defaultIcon[0] while still putting the raw id into the path.
     */
    private void updateBackground() {
        String path = "android.resource://" + activity.getPackageName() + "/drawable/home_defualt_bg_";
        if (GlobalData.currentHome == null) {
            path += "1";
            homeImage.setImageResource(defaultIcon[0]);
        } else {
            path += GlobalData.currentHome.mImgId;
            if (GlobalData.currentHome.mImgId != 0 && GlobalData.currentHome.mImgId <= defaultIcon.length) {
                homeImage.setImageResource(defaultIcon[GlobalData.currentHome.mImgId - 1]);
            } else {
                homeImage.setImageResource(defaultIcon[0]);
            }
        }
        // The load is asynchronous; the background changes only when Glide calls onResourceReady,
        // which casts the resource to Drawable.
        Glide.with(HomeFragment.this).load(path).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition glideAnimation) {
                this.onDrawableReady((Drawable) resource, glideAnimation);
            }

            public void onDrawableReady(Drawable resource, Transition glideAnimation) {
                coordinatorLayout.setBackground(resource);
            }
        });
    }

    /**
     * Schedules at most one first-run guide, 800 ms later, chosen from the flags
     * home_choose_first, home_security_set_first and home_quick_set_first. A combined guide also
     * clears the flags of the later steps it covers, so each step is shown only once. The guide
     * needs a visible fragment and a current home.
     */
    private void showGuide() {
        if (!visible) {
            return;
        }
        if (GlobalData.currentHome == null) {
            return;
        }
        // Without a control center only the home-picker guide can appear, since the security and
        // quick panels are hidden.
        if (!GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
            if (SharePrefUtil.getBoolean(activity, "home_choose_first", true)) {
                guideShown = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharePrefUtil.putBoolean(activity, "home_choose_first", false);
                        GuideViewUtils.showHomeGuide(activity, homeImage, null, null);
                    }
                }, 800);
            }
        } else {
            // With no quick buttons the grid is hidden, so the guides are given no grid child.
            if (controlBtnList.size() == 0) {
                if (SharePrefUtil.getBoolean(activity, "home_choose_first", true)) {
                    guideShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePrefUtil.putBoolean(activity, "home_choose_first", false);
                            SharePrefUtil.putBoolean(activity, "home_security_set_first", false);
                            GuideViewUtils.showHomeGuide(activity, homeImage, securityGuideLayout, null);
                        }
                    }, 800);
                } else if (SharePrefUtil.getBoolean(activity, "home_security_set_first", true)) {
                    guideShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePrefUtil.putBoolean(activity, "home_security_set_first", false);
                            GuideViewUtils.showSecurityGuide(activity, securityGuideLayout, null);
                        }
                    }, 800);
                }
            } else {
                if (SharePrefUtil.getBoolean(activity, "home_choose_first", true)) {
                    guideShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePrefUtil.putBoolean(activity, "home_choose_first", false);
                            SharePrefUtil.putBoolean(activity, "home_security_set_first", false);
                            SharePrefUtil.putBoolean(activity, "home_quick_set_first", false);
                            // getChildAt(0) is read when the runnable runs, 800 ms later, not when
                            // it is scheduled.
                            GuideViewUtils.showHomeGuide(activity, homeImage, securityGuideLayout, itemList.getChildAt(0));
                        }
                    }, 800);
                } else if (SharePrefUtil.getBoolean(activity, "home_security_set_first", true)) {
                    guideShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePrefUtil.putBoolean(activity, "home_security_set_first", false);
                            SharePrefUtil.putBoolean(activity, "home_quick_set_first", false);

                            GuideViewUtils.showSecurityGuide(activity, securityGuideLayout, itemList.getChildAt(0));
                        }
                    }, 800);
                } else if (SharePrefUtil.getBoolean(activity, "home_quick_set_first", true)) {
                    guideShown = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePrefUtil.putBoolean(activity, "home_quick_set_first", false);
                            GuideViewUtils.showQuickControlGuide(activity, itemList.getChildAt(0));
                        }
                    }, 800);
                }
            }
        }
    }

    /**
     * Needs GlobalData.currentHome to be set; reloadHomeInfo calls it only after choosing a home.
     */
    private boolean hasNoDevices() {
        List<DeviceInfo> deviceInfos = GlobalData.soLib.roomHandle
                .getDeviceListAll(GlobalData.currentHome.mHomeId);
        Log.e(TAG, "homeDeviceDownloadOk   deviceInfos.size() =  " + deviceInfos.size());
        return deviceInfos.size() == 0;
    }

    /**
     * Copies at most the first three entries of GlobalData.homeRecordInfos. The loop breaks after
     * index 2, so 5 records give indices 0 to 2, and 1 record gives just that one.
     */
    public void refreshRecords() {

        recordList.clear();
        int size = GlobalData.homeRecordInfos.size();
        Log.e(TAG, " size:::::::::" + size);
        for (int i = 0; i < size; i++) {
            recordList.add(GlobalData.homeRecordInfos.get(i));
            if (i == 2) {
                break;
            }
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing until both a home and the weather view exist, so it can be called before
     * setupView.
     */
    public void loadWeather() {
        if (GlobalData.currentHome != null && weatherView != null) {
            weatherView.update(GlobalData.currentHome.mHomeId);
        }
    }

    /**
     * Applies a mode reply carried in the bundle under homeId and mode. It is ignored before onResume
     * has run, and ignored when it names a home other than the current one. If there is no current
     * home it is still applied.
     */
    public void onSecurityModeChanged(Bundle bundle) {
        if (!resumed) {
            return;
        }
        if (GlobalData.currentHome != null
                && !TextUtils.equals(GlobalData.currentHome.mHomeId, bundle.getString("homeId"))) {
            return;
        }
        // The reply ends a pending mode-set request: the HUD is dismissed and the 10 s timeout is
        // removed before it fires.
        if (loadingShown) {
            SimpleHUD.dismiss();
            handler.removeCallbacks(requestTimeoutTask);
            loadingShown = false;
        }
        resetModeButtons();
        // Modes 0 to 3 map to at-home, go-out, night and disarm. The active button is made
        // unclickable so it cannot request its own mode again; any other value leaves all four
        // reset.
        switch (bundle.getInt("mode")) {
            case 0:
                atHomeImage.setClickable(false);
                atHomeText.setClickable(false);
                atHomeImage.setBackgroundResource(2131230908);
                break;
            case 1:
                goOutImage.setClickable(false);
                goOutText.setClickable(false);
                goOutImage.setBackgroundResource(2131231848);
                break;
            case 2:
                atNightImage.setClickable(false);
                atNightText.setClickable(false);
                atNightImage.setBackgroundResource(2131232705);
                break;
            case 3:
                disarmImage.setClickable(false);
                disarmText.setClickable(false);
                disarmImage.setBackgroundResource(2131231454);
                break;
        }
        // When the security widget is enabled, SecurityService is started so the widget can pick
        // up the new mode.
        if (SharePrefUtil.getBoolean(activity, "WIDGET_SCURITY_AVIRABLE", false)) {
            activity.startService(new Intent(activity, SecurityService.class));
        }
    }

    /**
     * goOutImage is null until setupView runs; all eight views are found together, so one check
     * covers them.
     */
    private void resetModeButtons() {
        if (goOutImage == null) {
            return;
        }
        goOutImage.setClickable(true);
        atNightImage.setClickable(true);
        atHomeImage.setClickable(true);
        disarmImage.setClickable(true);
        goOutText.setClickable(true);
        atNightText.setClickable(true);
        atHomeText.setClickable(true);
        disarmText.setClickable(true);
        goOutImage.setBackgroundResource(R.drawable.go_out_alarm_normal);
        atHomeImage.setBackgroundResource(R.drawable.at_home_alarm_normal);
        atNightImage.setBackgroundResource(R.drawable.night_alarm_normal);
        disarmImage.setBackgroundResource(R.drawable.disalarm_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home_img:
                HomeEditDilagUtils.createCustomDialog(activity, HomeFragment.this, currentHomeIndex);
                break;

            case R.id.add_home_device_panel:
                // Only the home's admin may add control buttons; everyone else gets a no-authority
                // dialog.
                if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    List<RoomInfo> roomInfos = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
                    // With no rooms, a default room named by text_default_room is put first, so
                    // currentRoom is never taken from an empty list.
                    if (roomInfos.isEmpty()) {
                        RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 1, "", 0);
                        roomInfos.add(0, defaultRoom);
                    }
                    GlobalData.currentRoom = roomInfos.get(0);
                    // Request code 2 makes onActivityResult switch to the room tab when this
                    // screen returns RESULT_OK.
                    startActivityForResult(new Intent(activity, AddRoomControlBtnActivity.class), 2);
                } else {
                    //不是管理员 显示权限不足
                    DialogUtils.showWarningOrTipDialog(activity, R.string.text_no_authority, DialogType.Common, new OnDialogBtnClickListenerImp() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                }
                break;
            case R.id.btn_join:
                startActivity(new Intent(activity, HomeInviteListActivity.class));
                break;
            case R.id.btn_add_home:
                startActivity(new Intent(activity, AddNewHomeActivity.class));
                break;
            case R.id.ll_quick_set:
            case R.id.quick_set_label:
                startActivityForResult(new Intent(activity, HomeQuickControlSetActivity.class), 1);
                break;
            case R.id.img_at_home:
            case R.id.tv_at_home:
                confirmSecurityChange(R.string.text_home_security_change_tip, SecurityModeType.HOME);
                break;
            case R.id.img_at_night:
            case R.id.tv_at_night:
                confirmSecurityChange(R.string.text_night_security_change_tip, SecurityModeType.NIGHT);
                break;
            case R.id.img_go_out:
            case R.id.tv_go_out:
                confirmSecurityChange(R.string.text_leave_security_change_tip, SecurityModeType.LEAVE);
                break;
            case R.id.img_disalarm:
            case R.id.tv_disalarm:
                confirmSecurityChange(R.string.text_disarm_security_change_tip, SecurityModeType.DISARM);
                break;

            case R.id.part_manager:
                // checkHomeLocation returns -1 when there is nothing to report. Otherwise it
                // returns a string id that is shown in a dialog, and the confirm button still
                // opens LocPartManagerAty.
                int errorTip = HomeUtils.checkHomeLocation(GlobalData.currentHome);
                if (errorTip != -1) {
                    DialogUtils.showWarningOrTipDialog(activity, errorTip, DialogType.Common, new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                            HomeFragment.this.startActivity(new Intent(activity, LocPartManagerAty.class));
                        }
                    }, null, true, R.string.guide_known, R.string.text_cancel);
                } else {
                    startActivity(new Intent(activity, LocPartManagerAty.class));
                }
                break;
            case R.id.logout_btn:
                GatherUtil.handleWidgetsAndLogout((SuperBaseActivity) activity, false, true);
                break;

            case R.id.ll_security_set:
            case R.id.security_label:
                startActivity(new Intent(activity, SecuritySetActivity.class));
                break;
            case R.id.set_center_btn:
                // 配置主机
                if (DeviceUtils.getThinkerDevices(GlobalData.currentHome.mHomeId).size() == 0) {
                    startActivity(new Intent(activity, HomeNoThinkerConfigtip.class));
                } else {
                    GlobalData.editHome = GlobalData.currentHome;
                    startActivity(new Intent(activity, HomeControlSetActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the quick-control grid from DeviceUtils and swaps the grid for the add tip when the
     * grid is empty. Nothing happens while the fragment is hidden or before setupView.
     */
    public void refreshControlButtons() {
        if (itemList == null || !visible) {
            return;
        }
        // 更新控制按钮
        if (GlobalData.currentHome != null) {
            // With no current home the previous GlobalData.controlBtnInfoList is reused as it
            // stands.
            GlobalData.controlBtnInfoList = DeviceUtils.buildQuickControlList(GlobalData.currentHome, true, true);
        }
        // The list is refilled in place because homeSceneAdapter holds this same instance;
        // notifyDataSetChanged then redraws from it.
        controlBtnList.clear();
        controlBtnList.addAll(GlobalData.controlBtnInfoList);
        if (homeSceneAdapter == null) {
            homeSceneAdapter = new HomeSceneAdapter(activity, controlBtnList);
        }
        homeSceneAdapter.notifyDataSetChanged();
        if (controlBtnList.size() == 0) {
            itemList.setVisibility(View.GONE);
            addTipText.setVisibility(View.VISIBLE);
        } else {
            itemList.setVisibility(View.VISIBLE);
            addTipText.setVisibility(View.GONE);
        }

        // The guide is tried here because it depends on whether the grid has buttons, which is
        // known only now.
        if (resumed && !guideShown) {
            showGuide();
        }
    }

    /**
     * The chosen index is saved before reloadHomeInfo, which reads it back from SharePrefUtil.
     * Afterwards each enabled widget service is restarted and a homeInfoChange local broadcast is
     * sent.
     */
    @Override
    public void homeChoose(int position) {
        Log.e("RoomFragmentHD", "homeChoose: ");
        SharePrefUtil.putInt(activity, "CHOOSE_HOME_INDEX", position);
        reloadHomeInfo();

        boolean securityWidgetOn = SharePrefUtil.getBoolean(activity, "WIDGET_SCURITY_AVIRABLE", false);
        boolean deviceWidgetOn = SharePrefUtil.getBoolean(activity, "WIDGET_DEVICE_AVIRABLE", false);
        boolean sceneWidgetOn = SharePrefUtil.getBoolean(activity, "WIDGET_SCENE_AVIRABLE", false);

        if (securityWidgetOn) {
            activity.startService(new Intent(activity, SecurityService.class));
        }
        if (deviceWidgetOn) {
            activity.startService(new Intent(activity, DeviceCtrlService.class));
        }
        if (sceneWidgetOn) {
            activity.startService(new Intent(activity, SceneCtrlService.class));
        }
        sendLocalBroadcast(new Intent("homeInfoChange"));
    }

    /**
     * Stores the isVisible argument in visible. The grid is rebuilt only when the fragment is both
     * visible and resumed, because refreshControlButtons returns early otherwise.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        this.visible = isVisible;
        if (isVisible && resumed) {
            refreshControlButtons();
        }
    }

    /**
     * Marks the fragment resumed, which onSecurityModeChanged needs, and re-arms the guide so the
     * next refreshControlButtons may schedule one.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        guideShown = false;
    }

    /**
     * The initialized flag limits the toolbar call to the first view creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initialized = true;
            Toolbar toolbar = view.findViewById(R.id.home_title);
            ImmersionBar.setTitleBar(activity, toolbar);
        }
    }

    /**
     * Asks for confirmation before sending the mode change. On confirm it sends securityModeSetReq
     * for the current home, shows a blocking HUD and posts the 10 s timeout. A reply in
     * onSecurityModeChanged removes the timeout and the HUD; otherwise requestTimeoutTask runs
     * after 10 s.
     */
    private void confirmSecurityChange(int resId, SecurityModeType type) {
        DialogUtils.showWarningOrTipDialog(activity, resId, DialogType.Common,
                new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        GlobalData.soLib.securityHandle
                                .securityModeSetReq(
                                        GlobalData.currentHome.mHomeId,
                                        type);
                        SimpleHUD.showLoadingMessage(activity, getResources().getString(R.string.text_requesting), false);
                        loadingShown = true;
                        if (requestTimeoutTask == null) {
                            requestTimeoutTask = new TimeoutNotifier(activity);
                        }
                        // Posted on the fragment's handler so onSecurityModeChanged can cancel
                        // this same task through removeCallbacks.
                        handler.postDelayed(requestTimeoutTask, 10000);
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
