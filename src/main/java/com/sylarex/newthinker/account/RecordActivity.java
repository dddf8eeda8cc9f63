/*
 * Lists the current home's event records in an expandable list, grouped under time headings.
 * requestRecords sends an asynchronous request for up to 50 records through the native home handle
 * and shows the refresh spinner. The answer arrives as a "homeRecordGetOk" or "homeRecordGetFail"
 * broadcast. onMyReceive cancels the timeout and, on success, rebuilds groups from
 * GlobalData.homeRecordInfos. The groups list is shared with RecordExpandAdapter, so updateRecords
 * edits it in place and then notifies the adapter; pull-to-refresh repeats the same request.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.RecordExpandAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.HomeRecordInfo;
import com.sylarex.newthinker.been.RecordCategory;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.RecordInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  private RecordExpandAdapter recordAdapter;
  private SwipeRefreshLayout refreshLayout;
  private ExpandableListView expandableListView;
  /**
   * updateRecords clears and refills this same object, the one handed to RecordExpandAdapter in
   * initView; it is never reassigned.
   */
  private List<HomeRecordInfo> groups = new ArrayList<>();
  /**
   * Built once on the first request and reused, so removeCallbacks in onMyReceive always targets
   * the same instance and drops every pending post of it, including ones left by repeated pulls.
   */
  private Runnable timeoutRunnable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_new_record);
    IntentFilter filter = new IntentFilter();
    filter.addAction("homeRecordGetOk");
    filter.addAction("homeRecordGetFail");
    setBroadcastRegister(filter);
    initView();
  }

  @Override
  public void onMyReceive(Intent intent) {
    // Cancels the 5-second fallback before touching the spinner, so a late timeout cannot run
    // after a reply has been handled.
    handler.removeCallbacks(timeoutRunnable);
    refreshLayout.setRefreshing(false);
    Log.e("RecordActivity", "onMyReceive: " + intent.getAction());
    switch (intent.getAction()) {
      case "homeRecordGetOk":
        updateRecords(GlobalData.homeRecordInfos);
        break;
      case "homeRecordGetFail":
        ToastUtils.show(context, R.string.text_load_data_failed);
        break;
      default:
        break;
    }
  }

  @Override
  public void initView() {
    refreshLayout = findViewById(R.id.refresh);
    // 设置下拉刷新的按钮的颜色
    refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
    refreshLayout.setOnRefreshListener(this);
    expandableListView = findViewById(R.id.expendablelistview);
    // 取消分组指示器
    expandableListView.setGroupIndicator(null);
    recordAdapter = new RecordExpandAdapter(context, groups, expandableListView);
    expandableListView.setAdapter(recordAdapter);
    expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View v,
                                  int groupPosition, long id) {
        // Keeps the group's flag in step with what the list is about to do; returning false lets
        // ExpandableListView perform its normal expand or collapse, and updateRecords later
        // re-expands only groups whose flag is still true.
        groups.get(groupPosition).isExpand = !groups.get(groupPosition).isExpand;
        return false;
      }
    });
    requestRecords();
  }

  private void requestRecords() {
    GlobalData.soLib.homeHandle.homeRecordGetReq(GlobalData.currentHome.mHomeId, 50);
    refreshLayout.setRefreshing(true);
    if (timeoutRunnable == null) {
      timeoutRunnable = new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      };
    }
    // If no broadcast arrives within 5000 ms, the runnable only stops the spinner; no error is
    // shown in that case.
    handler.postDelayed(timeoutRunnable, 5000);
  }

  private void updateRecords(ArrayList<RecordInfo> records) {
    groups.clear();
    for (RecordInfo info : records) {
      String period = TimeUtils.formatTime(String.valueOf(info.mTime));
      // The group key is the first 13 characters of the formatted time plus a localized clock
      // suffix, and the child shows characters 11 to 18, so formatTime must return at least 19
      // characters or substring throws; records whose first 13 characters match share one group.
      String groupTitle = period.substring(0, 13).concat(context.getString(R.string.text_time_clock));
      String childTime = period.substring(11, 19);
      RecordCategory child = new RecordCategory();
      child.devName = info.mMessage;
      child.time = childTime;
      boolean contain = false;
      // Linear search by title: groups keep the order in which their first record appeared, and
      // children keep record order within each group.
      for (HomeRecordInfo item : groups) {
        if (TextUtils.equals(item.period, groupTitle)) {
          item.histories.add(child);
          contain = true;
          break;
        }
      }
      if (!contain) {
        HomeRecordInfo historyItem = new HomeRecordInfo();
        historyItem.period = groupTitle;
        historyItem.histories = new ArrayList<>();
        // New groups start expanded, so a fresh load shows every record.
        historyItem.isExpand = true;
        historyItem.histories.add(child);
        groups.add(historyItem);
      }
      for (HomeRecordInfo item : groups) {
        Log.e("HomeRecordInfo", item.period);
        for (RecordCategory category : item.histories) {
          Log.e("HomeRecordInfo --", category.devName);
        }
      }
    }
    recordAdapter.notifyDataSetChanged();
    // Expansion is held by the list view, not the adapter, so after a rebuild each group flagged
    // isExpand is expanded again by index; groups and the adapter's group count refer to the same
    // list.
    for (int i = 0; i < recordAdapter.getGroupCount(); i++) {
      if (groups.get(i).isExpand) {
        expandableListView.expandGroup(i);
      }
    }
  }

  @Override
  public void onRefresh() {
    requestRecords();
  }
}
