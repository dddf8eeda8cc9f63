/*
 * Lists the timers of GlobalData.editHost and lets a home admin add, toggle, edit or delete them.
 * GlobalData.piTimerList is the shared list: initView creates it and hands it to TimerAdapter, the
 * list answer arrives as smartPiTimerListGetOk, and finish sets it to null. Every successful set
 * triggers a new list request, so a change reaches the screen only through a reload. Taps are read
 * from raw gestures on the RecyclerView, and the tap position tells the footer, the switch area
 * and the rest of a row apart.
 */
package com.sylarex.newthinker.ykbmini;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.SingleTimerActionType;
import com.gl.SmartPiTimerSimple;
import com.queeclink.home.R;
import app.ui.touch.GestureTouchListener;
import app.ui.decor.LineDividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class YKBMiniTimerListActivity extends BaseActivity implements CommonToolbar.RightListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView timerList;
    private TimerAdapter adapter;
    /**
     * Wraps adapter to add the admin-only add footer; change notifications go through this
     * wrapper.
     */
    private HeaderAndFooterWrapper wrapperAdapter;
    private SwipeRefreshLayout refreshLayout;
    private CommonToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer_list_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("smartPiTimerListGetOk");
        filter.addAction("smartPiTimerListGetFail");
        filter.addAction("smartPiTimerSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void finish() {
        // The shared list is set to null after super.finish, so any later reader of
        // GlobalData.piTimerList must expect null.
        super.finish();
        GlobalData.piTimerList = null;
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title_bar);
        refreshLayout = findViewById(R.id.refreshable_view);
        timerList = findViewById(R.id.timer_list);
        // An empty list replaces any earlier one. onMyReceive later rebinds the adapter to
        // whatever list GlobalData holds when the answer arrives.
        GlobalData.piTimerList = new ArrayList<>();
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        adapter = new TimerAdapter(context, GlobalData.piTimerList);
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        timerList.setLayoutManager(new LinearLayoutManager(context));
        timerList.addItemDecoration(new LineDividerDecoration(context, 2, 0));
        timerList.setAdapter(wrapperAdapter);

        toolbar.setMainTitle(R.string.text_smart_timer);
        toolbar.setRightImgVisible(false);
        // Only admins get the add footer; without it, no adapter position equals the list size.
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            View footView = LayoutInflater.from(context).inflate(R.layout.plug_timer_add_footer, timerList, false);
            wrapperAdapter.addFootView(footView);
        }
        // First load. The HUD is not shown here, but both list answers dismiss it anyway.
        GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        timerList.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // 如果不是管理员，不允许编辑定时器
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    return true;
                }
                View childView = timerList.findChildViewUnder(event.getX(), event.getY());
                if (childView != null) {
                    // Captured as final for the dialog callback below, which reads the list again
                    // when an option is picked.
                    final int position = timerList.getChildAdapterPosition(childView);
                    // No header is ever added, so adapter positions equal list indexes and the
                    // footer comes right after the last timer. With 3 timers, rows are 0 to 2 and
                    // the footer is 3.
                    if (position == GlobalData.piTimerList.size()) {
                        launchTimerEditor(true, 0);
                    } else {
                        View switchView = childView.findViewById(R.id.timer_switch);
                        // 点击开关所在位置及其右侧则切换定时器开关，否则弹出编辑/删除菜单
                        if ((int) event.getX() >= switchView.getX()) {
                            // The flag is flipped on the shared timer before the request. The row
                            // is redrawn only after smartPiTimerSetOk triggers a reload and the
                            // list answer arrives, and that answer also dismisses the HUD.
                            SmartPiTimerSimple simpleTimer = GlobalData.piTimerList.get(position);
                            simpleTimer.mOnOff = !simpleTimer.mOnOff;
                            SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
                            GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerSetSimple(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, SingleTimerActionType.UPDATE, simpleTimer);
                        } else {
                            List<String> list = new ArrayList<>();
                            list.add(getString(R.string.text_edit));
                            list.add(getString(R.string.text_delete));
                            DialogUtils.showItemListDialog(context, list, new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int i) {
                                    super.onItemClick(view, i);
                                    // Option 0 is edit and any other option is delete. Delete
                                    // shows no HUD and refreshes through the same
                                    // smartPiTimerSetOk reload.
                                    if (i == 0) {
                                        launchTimerEditor(false, GlobalData.piTimerList.get(position).mTimerId);
                                    } else {
                                        GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerSetSimple(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId,
                                                SingleTimerActionType.DELETE, GlobalData.piTimerList.get(position));
                                    }
                                }
                            });
                        }
                    }
                }
                // The tap is always consumed, for non-admins as well.
                return true;
            }
        })));
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Called with isAdd true and timerId 0 for a new timer, or with isAdd false and the chosen
     * timer's mTimerId for an edit.
     */
    private void launchTimerEditor(boolean isAdd, int timerId) {
        Intent intent = new Intent(context, YKBMiniAddTimerActivity.class);
        intent.putExtra("isAdd", isAdd);
        intent.putExtra("timerId", timerId);
        startActivity(intent);
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "smartPiTimerListGetOk":
                SimpleHUD.dismiss();
                // Rebinds to the list GlobalData holds now rather than the first instance, then
                // notifies the wrapper so the footer moves along with the items.
                adapter.setDatas(GlobalData.piTimerList);
                wrapperAdapter.notifyDataSetChanged();
                break;
            case "smartPiTimerListGetFail":
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "smartPiTimerSetOk":
                // Any successful add, toggle, edit or delete leads to a full reload instead of a
                // local update.
                GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // Opens the editor in add mode with timerId 0, as the footer tap does.
        launchTimerEditor(true, 0);
    }


    class TimerAdapter extends CommonAdapter {

        public TimerAdapter(Context mContext, List datas) {
            super(mContext, R.layout.ykbmini_timer_list_item, datas);
        }

        /**
         * The byte cast passes only the low 8 bits of mWeek to formatWeek; the switch image
         * follows mOnOff.
         */
        public void bindTimer(ViewHolder holder, SmartPiTimerSimple timer, int position) {
            holder.setText(R.id.timer_name, timer.mName);
            holder.setText(R.id.timer_repeat, TimeUtils.formatWeek((byte) timer.mWeek, YKBMiniTimerListActivity.this.context));
            holder.setText(R.id.timer_time, TimeUtils.formatTime(timer.mTime));
            if (timer.mOnOff) {
                holder.setBackgroundRes(R.id.timer_switch, R.drawable.sence_kaiguan_on);
            } else {
                holder.setBackgroundRes(R.id.timer_switch, R.drawable.sence_kaiguan_off);
            }
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindTimer(holder, (SmartPiTimerSimple) item, position);
        }
    }

    /**
     * 下拉刷新定时器列表
     */
    @Override
    public void onRefresh() {
        GlobalData.soLib.smartPiHandle.toDeviceSmartPiTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        // The spinner stops after 3000 ms whatever the reply, because neither list broadcast
        // clears it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        },3000);
    }

}
