/*
 * Loads paged message history through MessageTask and fills two views from each result: a
 * RecyclerView of raw HistoryData records and an expandable list of entries grouped by the first
 * 13 characters of their formatted time. setupView wires both adapters, turns on the swipe
 * indicator and requests page 1. loadPushHistory parses each result into pushHistories and
 * histories and then notifies the views. A swipe refresh restarts at page 1, and scrolling to the
 * last item asks for the next page. sourceType is never assigned in this class, so it stays 0:
 * every request uses type 5, and each load from page 1 is followed once by type 6.
 */
package com.sylarex.newthinker.account.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.HistoryExpandAdapter;
import com.sylarex.newthinker.adapter.RefreshAdapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.HistoryCategory;
import com.sylarex.newthinker.been.HistoryInfo;
import com.sylarex.newthinker.data.HistoryData;
import com.sylarex.newthinker.utils.TimeUtils;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fetch.MessageTask;

@SuppressLint("ValidFragment")
public class PushHistryFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RefreshAdapter refreshAdapter;
    private ExpandableListView expandListView;
    private HistoryExpandAdapter expandAdapter;
    private List<HistoryData> pushHistories = new ArrayList<HistoryData>();
    private List<HistoryInfo> histories = new ArrayList<HistoryInfo>();
    private Handler handler = new Handler();
    private int sourceType;
    /**
     * Sent with each request and raised after each non-empty type 2 or 5 result; a page 1 result
     * clears both lists first, so both are always built from the same pages.
     */
    private int pageIndex = 1;
    /**
     * Allows one extra request of type 3 or 6 after the first non-empty result, then stays false
     * until a refresh.
     */
    private boolean hasMore = true;
    private boolean isLoading;

    public PushHistryFragment() {

    }

    @Override
    public void initData() {
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.push_hisory_fragment_layout, null);
    }

    @Override
    protected void setupView(View mRootView) {
        expandListView = (ExpandableListView) mRootView.findViewById(R.id.expendablelistview);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.msg_xlist);
        refreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshAdapter = new RefreshAdapter(activity, pushHistories);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(refreshAdapter);
        refreshLayout.setOnRefreshListener(PushHistryFragment.this);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        expandListView.setGroupIndicator(null);
        expandAdapter = new HistoryExpandAdapter(activity, histories, expandListView);
        expandListView.setAdapter(expandAdapter);
        // The indicator is switched on by hand for the first load; the callback switches it off
        // when any result arrives.
        refreshLayout.setRefreshing(true);
        if (sourceType == 1) {
            loadPushHistory(2);
        } else {
            loadPushHistory(5);
        }
    }

    /**
     * Requests the next page when scrolling settles with the last item visible;
     * lastVisiblePosition is updated on every scroll event, so it holds the position seen just
     * before the list came to rest.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // With 20 items the last index is 19, so 19 + 1 == 20 matches and a load starts; any
            // earlier resting position does not.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == refreshAdapter.getItemCount() && !isLoading) {
                isLoading = true;
                // Set to 1 before the request; every result, failed or not, sets it back to 0.
                refreshAdapter.changeMoreStatus(1);
                if (sourceType == 1) {
                    loadPushHistory(2);
                } else {
                    loadPushHistory(5);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    }


    /**
     * Each record is stored twice: as a HistoryData with id, msg, time, type, url and, for type 5,
     * priority, and as a grouped entry split out of msg. Every stored record is marked read with
     * "1".
     */
    private void loadPushHistory(final int messageType) {

        new MessageTask(activity, pageIndex, messageType, new MessageTask.MessageCallback() {
            @Override
            public void onResult(String msg) {

                // Runs for every result, including "Fail", so the swipe indicator never stays on
                // after a request returns.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (!msg.equals("Fail")) {
                    try {
                        Log.e("HistoryInfo", "开始");
                        JSONObject jsonObject = new JSONObject(msg);
                        String strArray = jsonObject.getString("messages");
                        JSONArray arry = new JSONArray(strArray);
                        if (arry.length() > 0) {
                            Log.e("HistoryInfo", "arry.length() > 0");
                            if (pageIndex == 1) {
                                pushHistories.clear();
                                histories.clear();
                            }
                            // Runs before pageIndex advances, so the extra type 6 request asks
                            // for page 1.
                            if (hasMore) {
                                hasMore = false;
                                if (sourceType == 1)
                                    loadPushHistory(3);
                                else {
                                    loadPushHistory(6);
                                }
                            }
                            // Raised before the records are read; the extra type 3 or 6 result
                            // leaves it as it is.
                            if (messageType != 3 && messageType != 6)
                                pageIndex += 1;
                            for (int i = 0; i < arry.length(); i++) {
                                HistoryData data = new HistoryData();
                                jsonObject = arry.getJSONObject(i);
                                data.setId(jsonObject.getString("id"));
                                data.setMsg(jsonObject.getString("msg"));
                                data.setTime(jsonObject.getString("time"));
                                data.setIsread("1");
                                data.setType(jsonObject.getString("type"));
                                data.setUrl(jsonObject.getString("url"));
                                // Only type 5 reads "priority"; for type 5 a missing key makes
                                // getString throw, which ends parsing of the page.
                                if (messageType == 5)
                                    data.setPrioroty(jsonObject.getString("priority"));
                                pushHistories.add(data);

                                // 开始加载记录相关信息
                                String timeStr = TimeUtils.formatTime(data.getTime());
                                // Characters 0 to 12 plus a localized suffix form the group key,
                                // and characters 11 to 18 become the entry time, so a formatted
                                // time under 19 characters throws and stops the page.
                                String periodStr = timeStr.substring(0, 13).concat(activity.getString(R.string.text_scene_hour));
                                String entryTime = timeStr.substring(11, 19);
                                String message = data.getMsg();

                                // "[Door]open" gives "[Door]" and "open"; with no "]" indexOf is
                                // -1, so the device part is empty and the action is the whole msg.
                                String devStr = message.substring(0, message.indexOf("]") + 1);
                                String actionStr = message.substring(message.indexOf("]") + 1);

                                Log.e("HistoryInfo", "getPushCallback: periodStr = "
                                        + periodStr + " ; timeStr = " + entryTime
                                        + " ; devStr = " + devStr + " ; actionStr = "
                                        + actionStr);

                                HistoryCategory history = new HistoryCategory();
                                history.devName = devStr;
                                history.time = entryTime;
                                history.action = actionStr;

                                // Appends to the first group with an equal key or opens a new one;
                                // new groups here do not set isExpand, and no group is expanded
                                // from code.
                                boolean isContains = false;
                                for (HistoryInfo info : histories) {
                                    if (TextUtils.equals(info.period, periodStr)) {
                                        info.histories.add(history);
                                        isContains = true;
                                        break;
                                    }
                                }

                                if (!isContains) {
                                    HistoryInfo info = new HistoryInfo();
                                    info.period = periodStr;
                                    info.histories = new ArrayList<HistoryCategory>();
                                    info.histories.add(history);
                                    histories.add(info);
                                }


                                // Logs every group and device name collected so far after each
                                // record, so the log output grows with the square of the page
                                // size.
                                for (HistoryInfo historyInfo : histories) {
                                    Log.e("HistoryInfo", historyInfo.period);
                                    for (HistoryCategory category : historyInfo.histories) {
                                        Log.e("HistoryInfo --", category.devName);
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        // A parse error keeps the records added before it in both lists, and the
                        // code below still runs.
                        e.printStackTrace();
                    }
                }
                // refreshAdapter gets no notify call here, only changeMoreStatus(0).
                expandAdapter.notifyDataSetChanged();
                refreshAdapter.changeMoreStatus(0);
                isLoading = false;
            }
        }).execute("");
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the next result clear both lists; hasMore is reset, so the extra request
        // runs again after the refresh.
        pageIndex = 1;
        hasMore = true;
        if (sourceType == 1) {
            loadPushHistory(2);
        } else {
            loadPushHistory(5);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
