/*
 * Shows the rooms of the current home in an endlessly swipeable pager that recycles four
 * RoomInfoFragment pages around a large virtual position. loadRooms builds the room list,
 * prepending a synthetic default room with id 0 when needed, and picks the selected room. It then
 * publishes that room to GlobalData.currentRoom and the title. onPageSelected, driven by swipes,
 * and onRoomSelect, driven by the popup, move the selection and rebind the visible page. The
 * public refresh and update methods forward to the page at mCurrentPage. A one-time guide is
 * scheduled with a delay after the fragment becomes visible.
 */
package com.sylarex.newthinker.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sylarex.newthinker.adapter.CirFragmentAdapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.GuideViewUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.view.CommonViewPager;
import com.sylarex.newthinker.view.MyLinearLayout;
import com.sylarex.newthinker.widget.RoomEditPopuWondow;
import com.gl.RoomInfo;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import popup.RoomEditPopupProvider;

@SuppressLint("ValidFragment")
public class RoomFragment extends BaseFragment implements RoomEditPopupProvider, ViewPager.OnPageChangeListener, RoomEditPopuWondow.RoomSelectListener {
    private Toolbar toolbar;
    private CommonViewPager mCirViewPager;
    private CirFragmentAdapter mAdapter;
    /**
     * mCurrentPage indexes the four recycled pages (virtual position % 4); mSelectPosition indexes
     * names.
     */
    private int mCurrentPage, mSelectPosition;
    private RoomEditPopuWondow mRoomEditPopuWondow;
    private MyLinearLayout parentLayout;
    private TextView name;
    /**
     * Replaced by loadRooms with the home's room list. Once the adapter exists, pages always holds
     * exactly four fragments.
     */
    private List names = new ArrayList<RoomInfo>();
    private List pages = new ArrayList<Fragment>();
    private boolean initialized2;
    /**
     * Number of devices in room 0. When it is non-zero, the default room entry is prepended even
     * if real rooms exist.
     */
    private int defaultCount;
    private boolean isLoaded = false;
    /**
     * The last selected virtual pager position. onPageSelected compares the new position with it
     * to tell a forward swipe from a backward one. Starting at 10000 leaves 10000 positions on the
     * left.
     */
    private int virtualRid = 10000;
    /**
     * afterResume is set by onResume. hasResume marks a scheduled guide and is cleared by onResume. resume
     * mirrors the visibility passed to setUserVisibleHint.
     */
    private boolean afterResume;
    /**
     * The room shown last; loadRooms compares it with the new selection to decide whether the
     * current page must be reset.
     */
    private RoomInfo saveRoom = null;
    private boolean hasResume;
    private boolean resume;

    /**
     * Clears "room_change_first" so the guide appears only once, then anchors it on the room-name
     * view.
     */
    private void goonFun() {
        SharePrefUtil.setBoolean(activity, "room_change_first", false);
        GuideViewUtils.showGuideView(activity, this.name);
    }

    /**
     * hasResume is set immediately, so further setUserVisibleHint calls cannot schedule another guide before the
     * 900 ms delay runs or onResume clears the flag.
     */
    private void showGuide() {
        if (SharePrefUtil.getBoolean(activity, "room_change_first", true)) {
            this.hasResume = true;
            new Handler().postDelayed(() ->  {
                goonFun();
            }, 900);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RoomEditPopuWondow.onDestory();
    }

    /**
     * When shown, this refreshes the page state with 0 once rooms are loaded, and schedules the
     * guide only after a onResume call. When hidden, it updates the page with loading on and then resets
     * it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.resume = isVisibleToUser;
        if (isVisibleToUser) {
            if (isLoaded) {
                updateCurrentPageState(0);
            }
            if (isLoaded && !hasResume && afterResume) {
                showGuide();
            }
        } else {
            updateCurrentPage(true);
            resetCurrentPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.hasResume = false;
        this.afterResume = true;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        if (!initialized) {
            initialized = true;
            ImmersionBar.setTitleBar(activity, toolbar);
        }

    }

    @Override
    protected void setupView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.room_title);
        mCirViewPager = (CommonViewPager) view.findViewById(R.id.room_pager);
        parentLayout = (MyLinearLayout) view.findViewById(R.id.ll_parent);
        name = (TextView) view.findViewById(R.id.text_room_name);
        Log.e("RoomFragmentHD", "initFindViewById: ");
        // Runs before the page-change listener is added, so the initial jump to virtual position
        // 10000 inside loadRooms is not reported to onPageSelected.
        loadRooms(true, false);
        mCirViewPager.addOnPageChangeListener(this);
        parentLayout.setlistener(this);

        view.findViewById(R.id.ll_room_name).setOnClickListener(this);
    }

    public void refreshCurrentPage() {
        if (pages.size() != 0 && pages.size() > mCurrentPage) {
            ((RoomInfoFragment) pages.get(mCurrentPage)).pauseCamera();
        }
    }


    /**
     * mAdapter is only non-null after loadRooms has filled pages, so the index lookup is valid.
     */
    public void updateCurrentPage(boolean needLoading) {
        if (mAdapter != null) {
            ((RoomInfoFragment) pages.get(mCurrentPage)).refreshRoomView(needLoading);
        }
    }

    @Override
    public RoomEditPopuWondow getRoomEditPopup() {
        // The popup is fetched with this fragment as its room-select listener and is always given
        // position 0 along with the current names.
        mRoomEditPopuWondow = RoomEditPopuWondow.getInstance(this.activity, RoomFragment.this);
        int i = 0;
        mRoomEditPopuWondow.setViewPagerAndPosition(mCirViewPager, i);
        mRoomEditPopuWondow.setnames(names);
        return mRoomEditPopuWondow;
    }

    /**
     * needUpdatePager rebuilds the selection and clears all pages, for example on a home change.
     * Otherwise only the current page is rebound. isResetSelect sends the selection back to the
     * first room.
     */
    public void loadRooms(boolean needUpdatePager, boolean isResetSelect) {
        Log.e("RoomFragmentHD", "getRoomInfo: homeChange = " + needUpdatePager);
        int i;
        if (GlobalData.currentHome != null) {
            //得到当前Home-room信息
            names = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
            // Counts devices in room id 0, the id also given to the synthetic default room.
            defaultCount = GlobalData.soLib.roomHandle.getDeviceListByRoom(GlobalData.currentHome.mHomeId, 0).size();
        }

        if (needUpdatePager) {
            // Example: 3 rooms and 2 devices in room 0 give 4 names, with the default room at
            // index 0. With no rooms at all, the default room is the only entry.
            if (names.size() == 0 || defaultCount != 0) {
                Log.e("RoomFragmentHD", "getRoomInfo: 2");
                RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
                names.add(0, defaultRoom);
            }
            if (isResetSelect) {
                mSelectPosition = 0;
            }


            GlobalData.currentRoom = (RoomInfo) names.get(mSelectPosition);
            name.setText(GlobalData.currentRoom.mName);
        } else {
            Log.e("RoomFragmentHD", "getRoomInfo: 3");
            // With no rooms, the default room becomes the only and selected entry; the page is
            // reset if it was showing another room.
            if (names.size() == 0) {
                RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
                names.add(0, defaultRoom);
                mSelectPosition = 0;
                GlobalData.currentRoom = (RoomInfo) names.get(0);
                name.setText(GlobalData.currentRoom.mName);
                if (null != saveRoom && saveRoom.mRoomId != GlobalData.currentRoom.mRoomId) {
                    resetCurrentPage();
                }
            } else {
                if (defaultCount != 0) {
                    RoomInfo defaultRoom = new RoomInfo(0, getResources().getString(R.string.text_default_room), 0, "", 0);
                    names.add(0, defaultRoom);
                }
                // Keeps the selection in range after rooms are removed; for example, position 5
                // with only 3 names falls back to 0.
                if (mSelectPosition >= names.size()) {
                    mSelectPosition = 0;
                }
                GlobalData.currentRoom = (RoomInfo) names.get(mSelectPosition);
                name.setText(GlobalData.currentRoom.mName);
                if (null != saveRoom && saveRoom.mRoomId != GlobalData.currentRoom.mRoomId) {
                    resetCurrentPage();
                    mCirViewPager.setScanScroll(true);
                }
            }
        }
        // Recorded after every load so the next call can detect a room change.
        saveRoom = GlobalData.currentRoom;

        // Built only on the first call. names is never empty here, because both branches add the
        // default room when it is, so i % size cannot divide by zero. Two rooms give pages for
        // rooms 0, 1, 0, 1.
        if (mAdapter == null) {
            // 固定4个页面循环复用
            int size = names.size();
            for (i = 0; i < 4; i++) {
                if (size < 4) {
                    pages.add(new RoomInfoFragment((RoomInfo) names.get(i % size), mCirViewPager));
                } else {
                    pages.add(new RoomInfoFragment((RoomInfo) names.get(i), mCirViewPager));
                }
            }
            mAdapter = new CirFragmentAdapter(getChildFragmentManager(), pages);
            mCirViewPager.setAdapter(mAdapter);
            // 10000 % 4 is 0, so the starting position maps to page 0, matching mCurrentPage's
            // initial value.
            mCirViewPager.setCurrentItem(virtualRid);
        } else {
            ((RoomInfoFragment) pages.get(mCurrentPage)).setRoomInfo(GlobalData.currentRoom);
            name.setText(GlobalData.currentRoom.mName);
            if (needUpdatePager) {
                // 清理需要显示新的一页才需要清理
                for (Object mPage : pages) {
                    ((RoomInfoFragment) mPage).updateAdminViews();
                }
            }
        }
        // Swiping is disabled when only one room exists.
        mCirViewPager.setScrollEnable(names.size() != 1);
        isLoaded = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void dispatchIntentToCurrentPage(Intent intent) {
        if (pages.size() != 0 && pages.size() > mCurrentPage) {
            ((RoomInfoFragment) pages.get(mCurrentPage)).handleActivityResult(intent);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each swipe moves the selection one room, wrapping at both ends. Example: with 3 rooms,
     * selection 2, and a move from 10000 to 10001, the selection becomes 0 and mCurrentPage
     * becomes 1.
     */
    @Override
    public void onPageSelected(int position) {
        if (initialized2) {
            initialized2 = false;
        } else {
            // 页面滑动结束
            if (position > virtualRid) {
                if (mSelectPosition == names.size() - 1) {
                    mSelectPosition = 0;
                } else {
                    mSelectPosition++;
                }
            } else {
                if (mSelectPosition == 0) {
                    mSelectPosition = names.size() - 1;
                } else {
                    mSelectPosition--;
                }
            }

        }
        virtualRid = position;
        mCurrentPage = position % 4;
        // The chosen room is written to the shared GlobalData.currentRoom and bound to the
        // recycled page now in view.
        GlobalData.currentRoom = (RoomInfo) names.get(mSelectPosition);
        ((RoomInfoFragment) pages.get(mCurrentPage)).setRoomInfo(GlobalData.currentRoom);
        name.setText(GlobalData.currentRoom.mName);
        saveRoom = GlobalData.currentRoom;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.room_frg_layout, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_room_name: {


                // Without rooms there is nothing to pick, so no popup is shown.
                if (names.size() == 0) {
                    break;
                } else {
                    if (mRoomEditPopuWondow == null) {
                        getRoomEditPopup();
                    } else {
                        mRoomEditPopuWondow.setnames(names);
                    }

                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

                    // The popup height is 9/16 of the screen width; 1080 px gives 607 with integer
                    // division.
                    int mPopuWindowHeight = 9 * dm.widthPixels / 16;


                    mRoomEditPopuWondow.setWindowHeight(mPopuWindowHeight);

                    mRoomEditPopuWondow.setLocation(parentLayout);

                }

                break;
            }

        }

    }

    /**
     * Rebinds the visible page without moving the pager. virtualRid is unchanged, so the next
     * swipe steps from the newly chosen room.
     */
    @Override
    public void onRoomSelect(int position) {
        Log.e("RoomFragmentHD", "onRoomSelect: ");

        mSelectPosition = position;
        GlobalData.currentRoom = (RoomInfo) names.get(mSelectPosition);
        ((RoomInfoFragment) pages.get(mCurrentPage)).setRoomInfo(GlobalData.currentRoom);
        name.setText(GlobalData.currentRoom.mName);

    }

    public void refreshCurrentPageDevices() {
        if (pages.size() != 0 && pages.size() > mCurrentPage) {
            // 当前房间详情页面的刷新
            ((RoomInfoFragment) pages.get(mCurrentPage)).releaseControlSession();
        }
    }

    /**
     * Does nothing while the fragment is hidden, because resume tracks the last visibility passed
     * to setUserVisibleHint.
     */
    public void updateCurrentPageState(int updateCheckTime) {
        if (resume && pages.size() != 0 && pages.size() > mCurrentPage) {
            // 当前房间详情页面的刷新
            ((RoomInfoFragment) pages.get(mCurrentPage)).updateDeviceState(updateCheckTime);
        }
    }

    /**
     * Always passes true as the first argument to the page's loadRoomDevices, along with the
     * caller's flag and device id.
     */
    public void reloadDevices(boolean needReload, String devId) {
        Log.e("RoomFragmentHD", "reloadDev: ");
        if (pages.size() != 0) {
            if (pages.size() > mCurrentPage) {
                // 当前房间详情页面的刷新
                ((RoomInfoFragment) pages.get(mCurrentPage)).loadRoomDevices(true, needReload, devId);
            }
        }
    }

    public void resetCurrentPage(){
        if (pages.size() != 0 && pages.size() > mCurrentPage) {
            ((RoomInfoFragment) pages.get(mCurrentPage)).resetEditStatus();
        }
    }
}
