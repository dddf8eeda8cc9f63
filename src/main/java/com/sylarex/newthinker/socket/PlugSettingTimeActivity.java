/*
 * Lists the timers of the currently edited plug host, with a footer row for adding a timer, and
 * lets admins create or toggle timers. initView wraps PlugTimerAdapter in HeaderAndFooterWrapper
 * with a single footer and requests the timer list. Replies arrive in onMyReceive, which copies
 * GlobalData.timerList into timerList. A toggle sends a PLUG_TIMER_ACTION_CHANGE copy of the
 * timer; on an OK ack, add and change refetch the list, while delete removes the matching entry
 * locally. EditTimerFourActivity receives the selected timer through GlobalData.editPlugTimerInfo,
 * and finish clears the shared timer globals.
 */
package com.sylarex.newthinker.socket;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.PlugTimerAction;
import com.gl.PlugTimerActionInfo;
import com.gl.PlugTimerActionStateAck;
import com.gl.PlugTimerInfo;
import com.queeclink.home.R;
import app.ui.touch.GestureTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlugSettingTimeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private PlugTimerAdapter adapter;
    private HeaderAndFooterWrapper headerWrapper;
    /**
     * Shared by reference with the adapter and refilled in place, so the wrapper only needs
     * notifying.
     */
    private List<PlugTimerInfo> timerList = new ArrayList<PlugTimerInfo>();
    /**
     * Set once in onCreate, before initView. It gates adding and toggling, while opening an
     * existing timer for viewing is allowed for everyone.
     */
    private boolean isAdmin = false;

    private String getStateLabel(Boolean flag) {
        if (flag) {
            return getResources().getString(R.string.action_on);
        } else {
            return getResources().getString(R.string.action_off);
        }
    }

    /**
     * When showDetail is false, the editor opens in add mode and position is not used. When it is
     * true, the isEdit extra is set and the chosen timer is stored globally before the start, so
     * the editor can read it.
     */
    private void openTimerEditor(int position, boolean showDetail) {

        Intent it = new Intent(context, EditTimerFourActivity.class);
        if (showDetail) {
            it.putExtra("isEdit", true);
            GlobalData.editPlugTimerInfo = timerList.get(position);
        }
        startActivity(it);
    }

    @Override
    public void finish() {
        // Clears the shared list and ack on exit so the next screen does not start from stale
        // timer data.
        GlobalData.timerList.clear();
        GlobalData.timerActionAckInfo = null;
        super.finish();
    }

    @Override
    public void initView() {
        toolbar =  findViewById(R.id.title_bar);
        refreshLayout =  findViewById(R.id.refreshable_view);
        recyclerView =  findViewById(R.id.timer_list);
        toolbar.setRightImgVisible(false);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        adapter = new PlugTimerAdapter(context, timerList);
        // Notifications go to headerWrapper because it, not the inner adapter, is attached to the
        // RecyclerView and owns the extra footer position.
        headerWrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(headerWrapper);
        View foot = LayoutInflater.from(context).inflate(R.layout.plug_timer_add_footer, recyclerView, false);
        headerWrapper.addFootView(foot);

        refreshLayout.setOnRefreshListener(this);

        recyclerView.addOnItemTouchListener(new GestureTouchListener(new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // No header is added, so the footer sits right after the items: with 3 timers,
                    // positions 0 to 2 are timers and 3 is the add row.
                    if (position == timerList.size()) {
                        if (isAdmin) {
                            openTimerEditor(position, false);
                        } else {
                            ToastUtils.showText(context, getString(R.string.text_no_authority));
                        }
                    } else {
                        View timerSwitch = child.findViewById(R.id.timer_switch);
                        // As in the cycle list, a tap left of the switch's x opens the timer, and
                        // any other tap toggles it.
                        if ((int) e.getX() < timerSwitch.getX()) {
                            openTimerEditor(position, true);
                        } else {
                            if (isAdmin) {
                                PlugTimerInfo info = timerList.get(position);
                                // Flips the flag: 1 becomes 0, and any other value becomes 1.
                                int onoff = info.getTimerOnoff() == 1 ? 0 : 1;
                                PlugTimerInfo plugTimerInfo = new PlugTimerInfo(info.getTimerId(), info.getTimerOrder(), (byte) onoff, info.getTimerState(),
                                        info.getTimerWeek(), info.getTimerDelayOnoff(), info.getTimerName(), info.getTimerTime(), info.getTimerDelayTime());
                                // Only the on/off field differs from the stored timer. timerList
                                // is not touched here; the OK ack for CHANGE triggers a refetch
                                // that updates the row.
                                PlugTimerActionInfo plugTimerActionInfo = new PlugTimerActionInfo(PlugTimerAction.PLUG_TIMER_ACTION_CHANGE, plugTimerInfo);
                                GlobalData.soLib.plugHandle.plugTimerAction(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, plugTimerActionInfo);
                            } else {
                                ToastUtils.show(context, R.string.text_no_authority);
                            }
                        }
                    }
                }
                return true;
            }
        })));

//      设置右上角的点击事件
        toolbar.setRightClick(new CommonToolbar.RightListener(){
            @Override
            public void rightClick() {
                // The toolbar button also opens the editor in add mode; the 0 is ignored because
                // showDetail is false.
                openTimerEditor(0, false);
            }
        });
        GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_timer_list_layout);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("onGetPlugTimerListResponse");
        intentFilter.addAction("onPlugTimerActionResponseOk");
        setBroadcastRegister(intentFilter);

        // Admin status must be known before initView attaches the tap handler that reads it.
        isAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);

        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        Log.e("PlugSettingTimeActivity", "onMyReceive: "+intent.getAction() );
        switch (intent.getAction()) {
            case "onGetPlugTimerListResponse":
                // A list reply also stops the pull-to-refresh spinner before the delayed task
                // does.
                refreshLayout.setRefreshing(false);
                timerList.clear();
                timerList.addAll(GlobalData.timerList);
                headerWrapper.notifyDataSetChanged();
                break;
            case "onPlugTimerActionResponseOk":
                // The ack is read from GlobalData.timerActionAckInfo, which must be set before
                // this broadcast; finish sets it back to null.
                PlugTimerActionStateAck state = GlobalData.timerActionAckInfo.getStateAck();
                byte timerId = GlobalData.timerActionAckInfo.getTimerId();

                // States other than FULL and OK produce no feedback.
                switch (state) {

                    case TIMER_STATE_FULL:
                        ToastUtils.show(context, R.string.text_timer_full);
                        break;
                    case TIMER_STATE_OK:
                        PlugTimerAction action = GlobalData.timerActionAckInfo.getAction();
                        switch (action) {
                            case PLUG_TIMER_ACTION_ADD:
                            case PLUG_TIMER_ACTION_CHANGE:
                                GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                                break;

                            case PLUG_TIMER_ACTION_DEL:
                                // Removes only the first timer whose id matches the acked id, then
                                // stops scanning; if none matches, the list is unchanged but still
                                // redrawn.
                                for (int i = 0; i < timerList.size(); i++) {
                                    if (timerList.get(i).getTimerId() == timerId) {
                                        timerList.remove(i);
                                        break;
                                    }
                                }
                                headerWrapper.notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }

                        break;
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        // The list request is re-sent, and the spinner is hidden after 3000 ms even if no reply
        // arrives.
        GlobalData.soLib.plugHandle.getPlugTimerList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
    }

    class PlugTimerAdapter extends CommonAdapter {
        public PlugTimerAdapter(Context context, List data) {
            super(context, R.layout.plug_timer_list_item, data);
        }

        @Override
        public void convert(ViewHolder holder, Object _item, final int position) {
            convert(holder, (PlugTimerInfo) _item, position);
        }

        public void convert(final ViewHolder holder, PlugTimerInfo info, final int position) {
            String weekStr = TimeUtils.getWeekdayText(info.getTimerWeek(), PlugSettingTimeActivity.this.context);
            if (!weekStr.equals("")) {
                holder.setText(R.id.text_repeat, weekStr);
            } else {
                holder.setText(R.id.text_repeat, getString(R.string.timer_today_tomorrow));
            }

            // The shown state comes from the first outlet flagged as controlled, checked in order
            // one to four; if none is flagged, flag stays false and the label reads off.
            Boolean flag = false;
            if (info.getTimerState().getPlugCtrlOne()) {
                flag = info.getTimerState().getPlugOneState();
            } else if (info.getTimerState().getPlugCtrlTwo()) {
                flag = info.getTimerState().getPlugTwoState();
            } else if (info.getTimerState().getPlugCtrlThree()) {
                flag = info.getTimerState().getPlugThreeState();
            } else if (info.getTimerState().getPlugCtrlFour()) {
                flag = info.getTimerState().getPlugFourState();
            }
            String stateStr = getStateLabel(flag);

            // The timer time is split as minutes: 1230 gives hour 20 and min 30, shown as "20:30",
            // a space and the state label.
            int hour = (int) Math.floor(info.getTimerTime() / 60);
            int min = info.getTimerTime() - hour * 60;
            String hourStr = String.format(Locale.ENGLISH, "%02d", hour);
            String minStr = String.format(Locale.ENGLISH, "%02d", min);

            // The delay is split below as seconds: 3725 gives 1 hour, 2 minutes and 5 seconds.
            int stateTime = info.getTimerDelayTime();

            holder.setText(R.id.text_timer_name, info.getTimerName());
            holder.setText(R.id.text_timer, hourStr + ":" + minStr + " " + stateStr);

            // A zero delay clears the keep-state text so a recycled row does not show an old
            // value.
            if (stateTime == 0) {
                holder.setText(R.id.text_keep_state_time, "");
            } else {
                int hours = stateTime / (60 * 60);
                int minutes = stateTime % (60 * 60) / 60;
                int seconds = stateTime % (60 * 60) % 60;
                StringBuffer buffer = new StringBuffer();
                // The text is the state label followed only by the non-zero parts: 120 seconds
                // gives the label, then 2 and the minute unit.
                buffer.append(stateStr).append(' ');
                if (hours != 0) {
                    buffer.append(hours);
                    buffer.append(getResources().getString(R.string.text_hour));
                }
                if (minutes != 0) {
                    buffer.append(minutes);
                    buffer.append(getResources().getString(R.string.text_minute));
                }
                if (seconds != 0) {
                    buffer.append(seconds);
                    buffer.append(getResources().getString(R.string.text_second));
                }

                TextView textView = (TextView) holder.getView(R.id.text_keep_state_time);
                textView.setText(buffer.toString());
                // Rows with an hour part get a 30-pixel left inset; all others have it reset to 0,
                // since views are recycled.
                if (hours > 0) {
                    textView.setPadding(30, 0, 0, 0);
                } else {
                    textView.setPadding(0, 0, 0, 0);
                }
            }

            // The public field is read directly: 0 shows the off drawable, and any other value
            // shows on.
            if (info.mTimerOnoff == 0) {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_off);
            } else {
                holder.getView(R.id.timer_switch).setBackgroundResource(R.drawable.sence_kaiguan_on);
            }
        }
    }
}
