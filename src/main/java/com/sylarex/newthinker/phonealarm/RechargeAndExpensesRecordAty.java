/*
 * Shows one paged list of either recharge records or expense records, picked by the MSG_TYPE
 * intent extra (1 or 2). initView binds the RecyclerView to an adapter that holds the same records
 * list this activity fills, then starts the first load. Pull-to-refresh sets page back to 1, and
 * stopping a scroll on the last item requests the next page. Each load builds a RecordTask and
 * runs it 500 ms later. Its callback parses the "messages" JSON array, clears the list only for
 * page 1, appends one record per item, and then either advances page or marks the adapter as
 * having no more data.
 */
package com.sylarex.newthinker.phonealarm;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.ChargeHistoryRefreshAdapter;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.RechargAndExpensesRecordData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.fetch.RecordTask;

/**
 * <p>消费或缴费记录</p>
 */

public class RechargeAndExpensesRecordAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "RechargeAndExpensesReco";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ChargeHistoryRefreshAdapter adapter;
    /**
     * The adapter holds this same list, so loadRecords changes it in place. Assigning a new list
     * here would leave the adapter showing the old one.
     */
    private List records = new ArrayList<>();

    /**
     * 1 selects recharge records and 2 selects expense records. Any other value sets no title, and
     * each item then becomes an empty record.
     */
    private int msgType = 1;
    /**
     * The 1-based page sent with the next request. onRefresh resets it, and it is incremented only
     * after a full page arrives.
     */
    private int page = 1;
    /**
     * pageSize also marks the end of the data: a reply with fewer than 20 items is treated as the
     * last page.
     */
    private int pageSize = 20;  // 每页大小
    private boolean loading = false;
    private boolean noMoreData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_and_expense_record_layout);
        msgType = this.getIntent().getIntExtra("MSG_TYPE", 1);
        initView();
    }

    private CommonToolbar toolbar;

    @Override
    public void initView() {
        toolbar = (CommonToolbar) findViewById(R.id.viewbar);
        recyclerView = (RecyclerView) findViewById(R.id.msg_xlist);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        // The adapter is built before any load so that the callback's notifications reach a list
        // that is already attached.
        adapter = new ChargeHistoryRefreshAdapter(context, records, msgType);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
        // The spinner shows at once for the first load and is turned off in the task callback.
        refreshLayout.setRefreshing(true);
        // 1: 充值记录, 2: 消费记录
        if (msgType == 1) {
            toolbar.setMainTitle(R.string.text_recharge_history);
        }
        if (msgType == 2) {
            toolbar.setMainTitle(R.string.text_expense_record);
        }
        loadRecords();

    }

    /**
     * 加载服务器记录信息
     */
    private void loadRecords() {
        if (loading) {
            return;
        }
        loading = true;
        final RecordTask task = new RecordTask(msgType + "", page, pageSize, new RecordTask.RecordCallback() {
            @Override
            public void onResult(String result) {
                loading = false;
                // The spinner is cleared before the result is checked, so a "Fail" result also
                // stops it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // Any reply other than "Fail" must be a JSON object whose "messages" field holds
                // an array. Parse errors are only printed, so the list keeps its old content.
                if (!result.equals("Fail")) {
                    try {
                        String data = new JSONObject(result).getString("messages");

                        Log.e(TAG, "getMobilePayRecodeCallback: " + data);
                        JSONArray dataArray = new JSONArray(data);
                        if (dataArray.length() > 0) {
                            // The list is cleared only on page 1, so a refresh replaces the list
                            // while later pages append to it.
                            if (page == 1) {
                                records.clear();
                            }
                            for (int i = 0; i < dataArray.length(); i++) {

                                RechargAndExpensesRecordData recorder = new RechargAndExpensesRecordData();
                                JSONObject mItemObject = dataArray.getJSONObject(i);
                                if (msgType == 1) {
                                    recorder.setTime(mItemObject.getLong("paytime"));
                                    // Cents to yuan as the balance page shows them, so 2550 becomes "25.5".
                                    recorder.setMoney((mItemObject.getInt("money") / 100f + ""));
                                    recorder.setPayType(mItemObject.getInt("charge_type"));

                                } else if (msgType == 2) {
                                    recorder.setTime(mItemObject.getLong("rstart_time"));
                                    // Every expense item gets the fixed consume value "0.1",
                                    // whatever the server sent.
                                    recorder.setConsume("0.1");
                                    recorder.setName(mItemObject.getString("phone") + "");
                                }
                                records.add(recorder);

                            }
                            // A short page, such as 7 items against a pageSize of 20, switches the
                            // adapter to status 2 and leaves page unchanged.
                            if (dataArray.length() < pageSize) {
                                noMoreData = true;
                                adapter.changeMoreStatus(2);
                            } else {
                                adapter.notifyDataSetChanged();
                                // page moves on only after a full page, so the next scroll to the
                                // end asks for the following page.
                                page++;
                            }
                        } else {
                            // An empty array also sets status 2 and keeps the existing records,
                            // even during a refresh of page 1.
                            adapter.changeMoreStatus(2);
                        }

                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // The task runs through the base class handler after a 500 ms delay rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute(new String[]{""});
            }
        }, 500);

    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }
        // Resetting to page 1 makes the callback clear the list before it adds the fresh results.
        noMoreData = false;
        page = 1;
        loadRecords();
    }


    /**
     * onScrolled records the last visible position. When scrolling stops and that position is the
     * adapter's final item, the listener sets status 1 and loads the next page. For example, last
     * position 19 with an item count of 20 triggers a load.
     */
    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()
                    && !loading && !noMoreData) {
                adapter.changeMoreStatus(1);
                loadRecords();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    }
}
