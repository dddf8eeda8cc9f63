/*
 * Shows the current home's event records as a flat RecyclerView list with dividers, one row per
 * record giving its message and formatted time. requestRecords asks the native home handle for up
 * to 50 records and starts the spinner with a 5-second fallback. The "homeRecordGetOk" or
 * "homeRecordGetFail" broadcast that answers it lands in onMyReceive, which stops the spinner and
 * refills recordList from GlobalData.homeRecordInfos. An HistoryExpandAdapter over historyList is
 * also bound to the layout's expandable list view.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.HistoryExpandAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.TimeUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.RecordInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  private HistoryExpandAdapter historyAdapter;
  private SwipeRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private ExpandableListView expandableListView;
  private CommonAdapter commonAdapter;
  /**
   * This is the same list object given to the CommonAdapter in initView; onMyReceive clears and
   * refills it rather than replacing it.
   */
  private List<RecordInfo> recordList = new ArrayList<>();
  private List historyList = new ArrayList<>();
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
    // Cancel the pending fallback first so it cannot fire after the reply has been handled.
    handler.removeCallbacks(timeoutRunnable);
    refreshLayout.setRefreshing(false);
    Log.e("RecordActivity", "onMyReceive: " + intent.getAction());
    switch (intent.getAction()) {
      case "homeRecordGetOk":
        // Replace rather than append, so repeated refreshes never duplicate rows; an empty result
        // leaves an empty list.
        recordList.clear();
        recordList.addAll(GlobalData.homeRecordInfos);
        commonAdapter.notifyDataSetChanged();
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
    recyclerView = findViewById(R.id.history_list);
    refreshLayout = findViewById(R.id.refresh);
    // 设置下拉刷新的按钮的颜色
    refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
    refreshLayout.setOnRefreshListener(this);
    expandableListView = findViewById(R.id.expendablelistview);
    // 取消分组指示器
    expandableListView.setGroupIndicator(null);
    historyAdapter = new HistoryExpandAdapter(context, historyList, expandableListView);
    expandableListView.setAdapter(historyAdapter);
    // convert binds each row: the record's message, and its mTime turned into a string and
    // formatted by TimeUtils.
    commonAdapter = new CommonAdapter<RecordInfo>(context, R.layout.item_record_detail, recordList) {
      @Override
      public void convert(ViewHolder holder, RecordInfo item, int position) {
        holder.setText(R.id.msgTv, item.mMessage);
        holder.setText(R.id.timeTv, TimeUtils.formatTime(String.valueOf(item.mTime)));
      }
    };

    // A vertical divider, drawn with the app's divider drawable, goes between rows.
    DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
    divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
    recyclerView.addItemDecoration(divider);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    recyclerView.setAdapter(commonAdapter);

    requestRecords();
  }

  private void requestRecords() {
    GlobalData.soLib.homeHandle.homeRecordGetReq(GlobalData.currentHome.mHomeId, 50);
    refreshLayout.setRefreshing(true);
    // Built once and reused, so removeCallbacks in onMyReceive cancels every pending post of this
    // same runnable, even after several pulls.
    if (timeoutRunnable == null) {
      timeoutRunnable = new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      };
    }
    // After 5000 ms without a broadcast the spinner just stops, and no failure message is shown.
    handler.postDelayed(timeoutRunnable, 5000);
  }

  @Override
  public void onRefresh() {
    requestRecords();
  }
}
