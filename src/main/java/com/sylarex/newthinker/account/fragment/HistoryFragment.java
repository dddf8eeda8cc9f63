/*
 * Shows a paged message history from MessageTask in an expandable list, with entries grouped by
 * the first 13 characters of their formatted time. setupView shows a loading HUD and requests page
 * 1. loadHistory parses each result into historyInfos, and finishLoadAndExpand then stops the list
 * indicators and reopens the flagged groups. The pull callbacks re-enter loadHistory, and
 * pageIndex, hasMore and isLoadingMore carry state between calls. A sourceType of 1 selects types
 * 2 then 3; any other value selects 5 then 6.
 */
package com.sylarex.newthinker.account.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.sylarex.newthinker.adapter.HistoryExpandAdapter;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.HistoryCategory;
import com.sylarex.newthinker.been.HistoryInfo;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.view.listview.MyExpandableListView;
import com.sylarex.newthinker.view.listview.TimeUtil;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.fetch.MessageTask;

@SuppressLint("ValidFragment")
public class HistoryFragment extends BaseFragment implements MyExpandableListView.IXExpandableListViewListener {

    private MyExpandableListView historyListView;
    private HistoryExpandAdapter historyAdapter;
    private volatile List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
    private Handler handler = new Handler();
    /**
     * Sent with each request and raised by one after every non-empty result of type 2 or 5; a
     * result for page 1 first clears historyInfos.
     */
    private int pageIndex = 1;
    /**
     * Lets only the first non-empty result start the extra type 3 or 6 request; it is then cleared
     * until a refresh.
     */
    private boolean hasMore = true;
    /**
     * Set once any page returns entries; until then onLoadMore restarts at page 1.
     */
    private boolean isLoadingMore = false;
    private int sourceType;

    public HistoryFragment() {

    }

    /**
     * Only this constructor sets sourceType; the no-argument one leaves it at 0, which selects
     * types 5 and 6.
     */
    public HistoryFragment(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.hisory_fragment_layout, null);
    }

    @Override
    protected void setupView(View mRootView) {
        historyListView = (MyExpandableListView) mRootView.findViewById(R.id.expendablelistview);
        historyListView.setGroupIndicator(null);
        historyListView.setPullLoadEnable(true);
        historyListView.setPullRefreshEnable(true);
        historyListView.setXListViewListener(this);
        historyAdapter = new HistoryExpandAdapter(activity, historyInfos, historyListView);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list do its own expand or collapse, while the flag
                // records that state so finishLoadAndExpand can restore it after a reload.
                historyInfos.get(groupPosition).isExpand = !historyInfos.get(groupPosition).isExpand;
                return false;
            }
        });

        SimpleHUD.showLoadingMessage(activity, activity.getString(R.string.text_requesting), true);
        if (sourceType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The callback dismisses the HUD and stops the list indicators even on "Fail" or a parse
     * error, keeping any entries added before the error.
     */
    private void loadHistory(final int messageType) {
        new MessageTask(activity, pageIndex, messageType, new MessageTask.MessageCallback() {
            @Override
            public void onResult(String msg) {
                SimpleHUD.dismiss();
                if (!msg.equals("Fail")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        String strArray = jsonObject.getString("messages");
                        JSONArray arry = new JSONArray(strArray);
                        if (arry.length() > 0) {
                            isLoadingMore = true;
                            if (pageIndex == 1) {
                                historyInfos.clear();
                            }
                            for (int i = 0; i < arry.length(); i++) {
                                try {
                                    jsonObject = arry.getJSONObject(i);
                                    // 时间
                                    String timeStr = TimeUtils.formatTime(jsonObject.getString("time"));
                                    // The first 13 characters plus a localized suffix form the group
                                    // key, and characters 11 to 18 become the entry time, so a
                                    // formatted time shorter than 19 characters throws and skips
                                    // the entry.
                                    String periodStr = timeStr.substring(0, 13).concat(activity.getString(R.string.text_time_clock));
                                    String entryTime = timeStr.substring(11, 19);
                                    String message = jsonObject.getString("msg");
                                    // Splits at the first "]": "[Lamp]on" gives "[Lamp]" and "on";
                                    // with no "]" indexOf is -1, so the device is empty and the action
                                    // is the whole message.
                                    String devStr = message.substring(0, message.indexOf("]") + 1);
                                    String actionStr = message.substring(message.indexOf("]") + 1);

                                    HistoryCategory history = new HistoryCategory();
                                    history.devName = devStr;
                                    history.time = entryTime;
                                    history.action = actionStr;

                                    // Appends to the first group with an equal key, otherwise opens a
                                    // new expanded group, so entries keep server order inside each
                                    // group.
                                    boolean isContains = false;
                                    for (HistoryInfo info : historyInfos) {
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
                                        info.isExpand = true;
                                        info.histories.add(history);
                                        historyInfos.add(info);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs before pageIndex advances, so a non-empty page 1 is followed
                            // by a request for page 1 of type 3 or 6.
                            if (hasMore) {
                                hasMore = false;
                                if (sourceType == 1)
                                    loadHistory(3);
                                else {
                                    loadHistory(6);
                                }
                            }
                            if (messageType == 2 || messageType == 5) {
                                pageIndex += 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                historyAdapter.notifyDataSetChanged();
                finishLoadAndExpand();
            }
        }).execute("");
    }

    private void finishLoadAndExpand() {
        historyListView.stopLoadMore();
        historyListView.stopRefresh();
        historyListView.setRefreshTime(TimeUtil.getDateTime());
        // Indexes historyInfos by the adapter's group count, so the two must stay the same size.
        for (int i = 0; i < historyAdapter.getGroupCount(); i++) {
            if (historyInfos.get(i).isExpand) {
                historyListView.expandGroup(i);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // After entries have arrived, pageIndex already points past the last loaded page, so this
        // asks for the next one.
        if (!isLoadingMore) {
            pageIndex = 1;
        }
        if (sourceType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }

    @Override
    public void onRefresh() {
        // hasMore is reset, so the extra request runs again after the refresh.
        pageIndex = 1;
        hasMore = true;
        if (sourceType == 1) {
            loadHistory(2);
        } else {
            loadHistory(5);
        }
    }
}
