/*
 * Shows a pull-to-refresh list of channel directories and opens the chosen one in
 * TemplateChannelListActivity. On start and on each pull, a new ChannelFetchTask is run with this
 * activity as its callback, and a 5-second timeout is posted on the handler. Whichever comes
 * first, onResult or the timeout, dismisses the loading HUD and stops the refresh spinner. A child
 * result code of 2 is passed back up, and this screen closes.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ChannelInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;

import app.fetch.ChannelFetchTask;
import app.ui.touch.RecyclerItemTouchListener;

public class TemplateDirectoryListAty extends BaseActivity implements ChannelFetchTask.ChannelCallback {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ChannelFetchTask directoryTask;
    private CommonAdapter adapter;
    private List directoryList;

    /**
     * Runs if no result arrives within 5 seconds. It clears the HUD and the spinner and shows a
     * time-out toast; the list keeps whatever it last showed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            SimpleHUD.dismiss();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.show(context, R.string.text_request_time_out);
        }
    };

    /**
     * Cancels the pending timeout first so its toast cannot follow a real answer. Only result 0
     * replaces the list. Any other result leaves the old rows in place and shows no message.
     */
    @Override
    public void onResult(final List list, final int type, final int result) {
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (result == 0) {
            directoryList = list;
            adapter.setDatas(directoryList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.directory_list);

        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is built on this empty list so it can draw nothing until onResult swaps in
        // the fetched list via setDatas.
        directoryList = new ArrayList<ChannelInfo>();
        adapter = new CommonAdapter<ChannelInfo>(context, R.layout.directory_list_item,
                (List<ChannelInfo>) directoryList) {
            @Override
            public void convert(ViewHolder holder, ChannelInfo entity, int position) {
                holder.setText(R.id.name, entity.mName);
            }
        };
        recyclerView.addItemDecoration(new TopSpacingDecoration(2));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new OnItemClickListenerImp() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The row position is passed as "index"; the child screen reads it to know
                        // which directory was tapped.
                        Intent intent = new Intent(context, TemplateChannelListActivity.class);
                        intent.putExtra("index", position);
                        startActivityForResult(intent, 1);
                    }
                }));

        // 加载进入目录
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        // The timeout is armed before execute, so a late callback is still covered by the
        // removeCallbacks in onResult.
        handler.postDelayed(timeoutRunnable, 5000);
        directoryTask = new ChannelFetchTask(context, 1, 0, this);
        directoryTask.execute("");

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A task runs only once, so each refresh creates a fresh one, and it reuses the
                // same timeout runnable.
                directoryTask = new ChannelFetchTask(context, 1, 0, TemplateDirectoryListAty.this);
                directoryTask.execute("");
                handler.postDelayed(timeoutRunnable, 5000);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 from the channel screen is forwarded as this screen's own result, so the
        // whole chain closes. Any other code leaves this list open.
        if (resultCode == 2) {
            setResult(2);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_directory_list_layout);
        initView();
    }

}
