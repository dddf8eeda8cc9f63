/*
 * Shows one paged list of records, recharges when type is 1 or expenses when type is 2, in a
 * pull-to-refresh RecyclerView. onCreateView wires the adapter, the refresh listener and the
 * scroll listener, then starts the first load. onRefresh resets to page one, and the scroll
 * listener asks for the next page once scrolling settles on the last row. Each load posts a
 * RecordTask after a 500 ms delay; its callback parses the JSON reply into the shared records list
 * that the adapter displays, and pageNum advances only when a page brought rows. The toolbar's
 * back action moves the owning ViewPager to its first page.
 */
package com.sylarex.newthinker.phonealarm.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.fetch.RecordTask;

import com.sylarex.newthinker.adapter.ChargeHistoryRefreshAdapter;
import com.sylarex.newthinker.data.RechargAndExpensesRecordData;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RechargeAndExpensesRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private CommonToolbar toolbar;
    private RecyclerView recyclerView;
    private ChargeHistoryRefreshAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private Handler handler = new Handler();
    /**
     * pageNum is one-based: it is the page the next load requests, and it rises by one after each
     * non-empty page.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * The adapter is built on this same list, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<RechargAndExpensesRecordData> records = new ArrayList<>();
    /**
     * Chooses both the toolbar title and which JSON fields are read, and is sent to the task as a
     * string.
     */
    private int type;
    private ViewPager viewPager;

    public RechargeAndExpensesRecordFragment() {
    }

    /**
     * The ViewPager is kept so the toolbar's left button can return it to item 0.
     */
    public RechargeAndExpensesRecordFragment(ViewPager viewPager, int type) {
        this.type = type;
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recharg_expense_fragment_layout, null);
        toolbar = (CommonToolbar) rootView.findViewById(R.id.viewbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.msg_xlist);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);


        adapter = new ChargeHistoryRefreshAdapter(getActivity(), records, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new LoadMoreListener());
        // The spinner shows during the first load, and the result callback turns it off whether or
        // not the reply parsed.
        refreshLayout.setRefreshing(true);
        if (type == 1) {
            toolbar.setMainTitle(R.string.text_recharge_history);
        }
        if (type == 2) {
            toolbar.setMainTitle(R.string.text_expense_record);
        }

        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                viewPager.setCurrentItem(0);
            }
        });
        loadData();
        return rootView;
    }

    private void loadData(){
        // pageNum is read when the task is built, which is why onRefresh resets it before calling
        // here.
        final RecordTask task = new RecordTask(type+"",pageNum,pageSize, new RecordTask.RecordCallback() {
            @Override
            public void onResult(String result) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                // A "Fail" result leaves the list and pageNum unchanged, so the next load asks for
                // the same page again.
                if (!result.equals("Fail")) {
                    try {
                        JSONObject response = new JSONObject(result);
                        String record = response.getString("messages");
                        JSONArray jsonArray = new JSONArray(record);
                        // An empty page neither clears the list nor advances pageNum, so after the
                        // last page every further scroll requests the same page number.
                        if(jsonArray.length()>0){
                            // Page one replaces earlier rows, but only once rows have arrived, so
                            // a refresh that brings nothing keeps the old list.
                            if (pageNum == 1) {
                                records.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                RechargAndExpensesRecordData data = new RechargAndExpensesRecordData();
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if(type==1){
                                    data.setTime(jsonObject.getLong("paytime"));
                                    // Cents to yuan as the balance page shows them, so 1999 becomes "19.99".
                                    data.setMoney(jsonObject.getInt("money")/100f+"");
                                    data.setPayType((jsonObject.getInt("charge_type")));
                                }else if(type==2){
                                    data.setTime(jsonObject.getLong("rstart_time"));
                                    data.setConsume("0.1");
                                    data.setName(jsonObject.getString("phone"));
                                }
                                records.add(data);
                            }
                            adapter.notifyDataSetChanged();
                            pageNum++;
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        // The load runs 500 ms later through the fragment's handler, and each call posts its own
        // task, so repeated calls can overlap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute(new String[]{""});
            }
        }, 500);
    }
    @Override
    public void onRefresh() {
        // Restarting at page one makes the callback clear the list before it adds the fresh rows.
        pageNum = 1;
        loadData();
    }

    // Loads the next page once scrolling stops on the last item
    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        /**
         * Updated on every scroll by onScrolled and compared with the item count when scrolling
         * stops.
         */
        int lastVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // For example, with 20 items a last visible position of 19 gives 19 + 1 == 20, so
                // the adapter is set to more-status 1 and the next page is requested.
                if (lastVisiblePosition + 1 == adapter.getItemCount()) {
                    adapter.changeMoreStatus(1);
                    loadData();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }
    }
}
