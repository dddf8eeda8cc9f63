/*
 * Edits the settings of one of four security modes (home, leave, night, disarm), with two fragment
 * tabs for that mode's alarm devices and actions. Tapping a mode tile or its label resets every
 * tile and clears GlobalData.securityDevInfoList and securityActions. It then highlights the tile,
 * stores the mode in GlobalData.editSecurityModeType and requests that mode's info, while a cursor
 * image slides under the chosen tile. The "securityModeInfoRespOk" reply makes both fragments
 * reload from those shared lists. On start, HOME is preselected when the home has a center; for
 * centers other than the THINKER_MINI types, the center link is fetched first and the mode request
 * follows its OK reply.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.adapter.ViewPagerAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.fragment.SecurityActionFragment;
import com.sylarex.newthinker.fragment.SecuritySlaveFragment;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.SylarexType;
import com.gl.SecurityModeType;
import com.google.android.material.tabs.TabLayout;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;

public class SecuritySetActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private ViewPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private RelativeLayout leaveLayout, disarmLayout, atHomeLayout, atNightLayout;
    private ImageView goOutIcon, disarmIcon, atHomeIcon, atNightIcon;
    private TextView goOutText, disarmText, atHomeText, atNightText;

    private ImageView cursor;
    /**
     * Width of the cursor bitmap in pixels, measured once in initCursor.
     */
    private int cursorWidth;
    /**
     * Left margin that centres the cursor inside one quarter of the screen width.
     */
    private int cursorOffset = 0;
    /**
     * Tile slot where the cursor now sits: 0 home, 1 leave, 2 night, 3 disarm, as used in onClick.
     */
    private int lastTabIndex;

    private TabLayout tabLayout;
    private SecuritySlaveFragment slaveFragment;
    private SecurityActionFragment actionFragment;
    /**
     * Order must match titleList in initView: devices first, actions second.
     */
    private List fragments = new ArrayList();

    public TimeoutNotifier timeoutTask;

    /**
     * Needs GlobalData.currentHome and timeoutTask to be set already; initView creates timeoutTask
     * before any path can reach this method. The 5000 ms timeout is cancelled in onMyReceive.
     */
    private void requestModeInfo(SecurityModeType type) {
        GlobalData.soLib.securityHandle.securityModeInfoGetReq(GlobalData.currentHome.mHomeId, type);
        SimpleHUD.showLoadingMessage(context, getString(R.string.loading), true);
        handler.postDelayed(timeoutTask, 5000L);
    }

    /**
     * Makes every tile clickable and unhighlighted again. It empties the shared device and action
     * lists and reloads both fragments, so they show nothing until the new mode's reply arrives.
     */
    private void resetModeViews() {
        leaveLayout.setClickable(true);
        disarmLayout.setClickable(true);
        atHomeLayout.setClickable(true);
        atNightLayout.setClickable(true);
        goOutIcon.setImageResource(R.drawable.go_out_alarm_normal);
        atHomeIcon.setImageResource(R.drawable.at_home_alarm_normal);
        atNightIcon.setImageResource(R.drawable.night_alarm_normal);
        disarmIcon.setImageResource(R.drawable.disalarm_normal);

        leaveLayout.setBackgroundResource(R.drawable.security_mode_normal_bg);
        disarmLayout.setBackgroundResource(R.drawable.security_mode_normal_bg);
        atHomeLayout.setBackgroundResource(R.drawable.security_mode_normal_bg);
        atNightLayout.setBackgroundResource(R.drawable.security_mode_normal_bg);

        goOutText.setTextColor(getResources().getColor(R.color.add_title_text_color));
        atHomeText.setTextColor(getResources().getColor(R.color.add_title_text_color));
        atNightText.setTextColor(getResources().getColor(R.color.add_title_text_color));
        disarmText.setTextColor(getResources().getColor(R.color.add_title_text_color));

        GlobalData.securityDevInfoList.clear();
        GlobalData.securityActions.clear();
        if (slaveFragment != null) {
            slaveFragment.loadDevices();
        }

        if (actionFragment != null) {
            actionFragment.loadActions();
        }
    }

    /**
     * 初始化动画
     */
    private void initCursor() {

        // Measures the cursor image by decoding the bitmap behind this resource id.
        cursorWidth = BitmapFactory.decodeResource(getResources(), 2131232360).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Example: a 1080-pixel screen and a 100-pixel cursor give (270 - 100) / 2 = 85.
        cursorOffset = (screenW / 4 - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(cursorOffset, 0);// 将动画图片平移到中间位置
        cursor.setImageMatrix(matrix);
    }

    private void moveCursor(int index) {
        // One step equals one quarter of the screen (up to integer rounding). With the numbers
        // above, 85 * 2 + 100 = 270, so moving from slot 0 to slot 3 animates from 0 to 810.
        int translateLen = cursorOffset * 2 + cursorWidth;
        // The animation starts from the previous slot, and setFillAfter keeps the cursor where it
        // ends, so the next move starts from the right place.
        Animation animation = new TranslateAnimation(lastTabIndex * translateLen, index * translateLen, 0, 0);
        lastTabIndex = index;
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursor.startAnimation(animation);
    }

    @Override
    public void initView() {
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        toolbar = findViewById(R.id.security_title);
        goOutIcon = findViewById(R.id.img_go_out);
        atHomeIcon = findViewById(R.id.img_at_home);
        atNightIcon = findViewById(R.id.img_at_night);
        disarmIcon = findViewById(R.id.img_disalarm);

        leaveLayout = findViewById(R.id.ll_leave);
        atHomeLayout = findViewById(R.id.ll_at_home);
        atNightLayout = findViewById(R.id.ll_at_night);
        disarmLayout = findViewById(R.id.ll_at_disalarm);

        goOutText = findViewById(R.id.tv_go_out);
        atHomeText = findViewById(R.id.tv_at_home);
        atNightText = findViewById(R.id.tv_at_night);
        disarmText = findViewById(R.id.tv_disalarm);

        cursor = (ImageView) findViewById(R.id.cursor);
        initCursor();

        slaveFragment = new SecuritySlaveFragment();
        actionFragment = new SecurityActionFragment();
        fragments.add(slaveFragment);
        fragments.add(actionFragment);

        List titleList = new ArrayList();
        titleList.add(getString(R.string.text_alarm_slave));
        titleList.add(getString(R.string.text_execute_action));


        //左右滑动的viewpager
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, titleList);

        // A limit equal to the page count keeps both fragments created, so the loadDevices and
        // loadActions calls reach pages that are not visible.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        toolbar.setRightClick(new CommonToolbar.RightListener() {
            @Override
            public void rightClick() {
                startActivity(new Intent(context, AutoAlarmDisAlarmActivity.class));
            }
        });

        // The activity handles clicks on both the tile and its label, and onClick groups the two
        // ids for each mode.
        disarmLayout.setOnClickListener(this);
        atNightLayout.setOnClickListener(this);
        leaveLayout.setOnClickListener(this);
        atHomeLayout.setOnClickListener(this);

        goOutText.setOnClickListener(this);
        atHomeText.setOnClickListener(this);
        atNightText.setOnClickListener(this);
        disarmText.setOnClickListener(this);


        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }

        if (GlobalData.currentHome != null) {
            // Without a center, no mode is selected and no request is sent.
            if (GlobalData.soLib.roomHandle.isHomeHaveCenter(GlobalData.currentHome.mHomeId)) {
                GlobalData.editSecurityModeType = SecurityModeType.HOME;
                atHomeLayout.setClickable(false);
                atHomeLayout.setBackgroundResource(R.drawable.security_mode_select_bg);
                atHomeIcon.setImageResource(2131230908);
                atHomeText.setTextColor(getResources().getColor(R.color.black_text));
                moveCursor(0);
                if (GlobalData.controlCenter != null) {
                    // mSubType is compared with the enum ordinals of the two THINKER_MINI types.
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal()
                            && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        // The timeout is posted before the link request, so a missing reply still
                        // ends the HUD.
                        handler.postDelayed(timeoutTask, 5000L);
                        SimpleHUD.showLoadingMessage(context, getString(R.string.loading), true);
                        GlobalData.soLib.centerHandle.toDeviceCenterLinkGet(GlobalData.currentHome.mHomeId, GlobalData.controlCenter.mDeviceId);
                    } else {
                        requestModeInfo(GlobalData.editSecurityModeType);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Resetting runs on every click. A selected tile is made unclickable, but its label is
        // not, so tapping the label of the current mode clears and reloads it again.
        resetModeViews();
        switch (view.getId()) {
            case R.id.ll_at_disalarm:
            case R.id.tv_disalarm:
                GlobalData.editSecurityModeType = SecurityModeType.DISARM;
                disarmLayout.setClickable(false);
                disarmLayout.setBackgroundResource(R.drawable.security_mode_select_bg);
                disarmIcon.setImageResource(2131231454);
                disarmText.setTextColor(getResources().getColor(R.color.black_text));
                requestModeInfo(GlobalData.editSecurityModeType);
                moveCursor(3);
                break;
            case R.id.ll_at_home:
            case R.id.tv_at_home:
                GlobalData.editSecurityModeType = SecurityModeType.HOME;
                atHomeLayout.setClickable(false);
                atHomeLayout.setBackgroundResource(R.drawable.security_mode_select_bg);
                atHomeIcon.setImageResource(2131230908);
                atHomeText.setTextColor(getResources().getColor(R.color.black_text));
                requestModeInfo(GlobalData.editSecurityModeType);
                moveCursor(0);

                break;
            case R.id.tv_at_night:
            case R.id.ll_at_night:
                GlobalData.editSecurityModeType = SecurityModeType.NIGHT;
                atNightLayout.setClickable(false);
                atNightLayout.setBackgroundResource(R.drawable.security_mode_select_bg);
                atNightIcon.setImageResource(2131232705);
                atNightText.setTextColor(getResources().getColor(R.color.black_text));
                requestModeInfo(GlobalData.editSecurityModeType);
                moveCursor(2);
                break;
            case R.id.ll_leave:
            case R.id.tv_go_out:
                GlobalData.editSecurityModeType = SecurityModeType.LEAVE;
                leaveLayout.setClickable(false);
                leaveLayout.setBackgroundResource(R.drawable.security_mode_select_bg);
                goOutIcon.setImageResource(2131231848);
                goOutText.setTextColor(getResources().getColor(R.color.black_text));
                requestModeInfo(GlobalData.editSecurityModeType);
                moveCursor(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered before initView, which may send the first request.
        setContentView(R.layout.security_set_aty_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityModeInfoRespOk");
        filter.addAction("securityModeInfoRespFail");
        filter.addAction("fromDeviceCenterLinkGetOk");
        filter.addAction("fromDeviceCenterLinkGetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any reply cancels the timeout and closes the loading HUD before the action is handled.
        handler.removeCallbacks(timeoutTask);
        SimpleHUD.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "securityModeInfoRespOk":
                if (slaveFragment != null) {
                    slaveFragment.loadDevices();
                }

                if (actionFragment != null) {
                    actionFragment.loadActions();
                }
                break;
            case "securityModeInfoRespFail":
                ToastUtils.show(context, R.string.text_load_data_failed);
                break;
            case "fromDeviceCenterLinkGetOk":
                requestModeInfo(GlobalData.editSecurityModeType);
                break;
            // If the link fetch fails, no mode request follows, so the fragments keep whatever
            // they last showed.
            case "fromDeviceCenterLinkGetFail":
                break;
            default:
                break;
        }
    }
}
