/*
 * Fetches a channel list with ChannelFetchTask and shows it in a list that can be refreshed by
 * swiping. A footer lets the user add channels by hand, and rows can be deleted. Adding and
 * deleting only change the local channels list. Nothing is sent until the toolbar's save button
 * passes the whole list to setChannelList, sets result code 2 and finishes. Each fetch posts a
 * 5-second timeout toast on the activity handler, which onResult cancels. A successful result
 * replaces channels and hands the same list to the adapter.
 */
package com.sylarex.newthinker.remotebtnkey;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ChannelInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.decor.TopSpacingDecoration;

import app.fetch.ChannelFetchTask;

public class TemplateChannelListActivity extends BaseActivity implements ChannelFetchTask
        .ChannelCallback, CommonToolbar.RightListener {
    private CommonToolbar toolbar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView channelList;
    /**
     * At first this is the same list given to the adapter. Adding and deleting change it and then
     * notify the wrapper. onResult points it at the fetched list.
     */
    private ArrayList channels;
    private CommonAdapter adapter;
    private HeaderAndFooterWrapper wrapperAdapter;
    private CustomAlertDialog.Builder inputDialog;
    /**
     * Comes from the launching intent's "index" extra, 0 if absent, and is passed unchanged to
     * every fetch task.
     */
    private int index;
    private ChannelFetchTask requestTask;

    /**
     * Fires 5000 ms after a request unless onResult removes it first. It stops the swipe spinner
     * if it is showing and shows a timeout toast.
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
     * A swipe refresh already shows its own spinner, so the loading HUD is shown only for requests
     * that did not start from a swipe.
     */
    private void requestChannels(boolean isFromRefresh) {
        if (!isFromRefresh) {
            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), true);
        }
        requestTask = new ChannelFetchTask(context, 2, index, this);
        requestTask.execute("");
        // Each request posts the runnable again; removeCallbacks in onResult removes every pending
        // post of it at once.
        handler.postDelayed(timeoutRunnable, 5000);
    }

    /**
     * Position is the index the row had when it was bound. Items come before the footer, so it
     * matches the index in channels.
     */
    private void showDeleteConfirm(final ChannelInfo info, final int position) {
        String msg = getString(R.string.text_sure_del_channel) + info.mName;
        DialogUtils.showTipDialog(context, msg, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                super.onClick(dialog, id);
                channels.remove(position);
                wrapperAdapter.notifyDataSetChanged();
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    @Override
    public void onResult(List data, int taskType, int state) {
        SimpleHUD.dismiss();
        handler.removeCallbacks(timeoutRunnable);
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if (state == 0) {
            // Task type 5 closes the screen with result code 2 instead of loading data into the
            // list.
            if (taskType == 5) {
                setResult(2);
                finish();
            } else {
                channels = (ArrayList) data;
                adapter.setDatas(data);
                wrapperAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        channelList = (RecyclerView) findViewById(R.id.directory_list);
        toolbar = (CommonToolbar) findViewById(R.id.title);
        toolbar.setRightText(getString(R.string.text_save));
        channels = new ArrayList();
        adapter = new CommonAdapter<ChannelInfo>(context, R.layout.channel_list_item, channels) {
            @Override
            public void convert(ViewHolder viewHolder, final ChannelInfo channelData, final int position) {
                viewHolder.setText(R.id.ch_name, channelData.mName);
                viewHolder.setText(R.id.text_channel, channelData.mChannel);
                viewHolder.getView(R.id.btn_del_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteConfirm(channelData, position);
                    }
                });
                // The item count here is the inner adapter's, so the footer does not count. With
                // three channels, row 2 gets the bottom-rounded shape, row 0 the top-rounded one,
                // and row 1 the plain one. A single channel gets the bottom shape, because that
                // test runs first.
                if (position == getItemCount() - 1) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.listview_item_buttom_round_shape_selector);
                } else if (position == 0) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.listview_item_top_round_shape_selector);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.listview_item_selector);
                }
            }
        };
        refreshLayout.setColorSchemeResources(R.color.tab_text_color_sel);
        channelList.setLayoutManager(new LinearLayoutManager(context));
        channelList.addItemDecoration(new TopSpacingDecoration(2));
        wrapperAdapter = new HeaderAndFooterWrapper(adapter);
        channelList.setAdapter(wrapperAdapter);
        // The footer is inflated without being attached so the wrapper can add it; only its
        // add-by-hand option stays visible.
        View addView = LayoutInflater.from(context).inflate(R.layout.channel_list_foot_layout, channelList, false);
        wrapperAdapter.addFootView(addView);
        addView.findViewById(R.id.ll_add_self).setOnClickListener(this);
        addView.findViewById(R.id.ll_add_template).setVisibility(View.GONE);
        requestChannels(false);
        toolbar.setRightClick(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestChannels(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add_self:
                // The first input is read as the name and the second as the channel number, in
                // the order of the dialog's title. If either is empty, nothing is added.
                inputDialog = DialogUtils.createAlertDialog(context, R.string.text_input_channel_info, DialogType.TowInputDialog, new OnDialogBtnClickListenerImp() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        super.onClick(dialog, id);
                        String num, name;
                        num = inputDialog.getEdit1String();
                        name = inputDialog.getEditString();
                        if (TextUtils.isEmpty(num)) {
                            return;
                        }
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        ChannelInfo info = new ChannelInfo(name, num, false);
                        channels.add(info);
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }, null, true, R.string.text_confirm, R.string.text_cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_directory_list_layout);
        initView();
    }

    @Override
    public void rightClick() {
        // Sends the whole current list, including local additions and deletions, in one call, then
        // closes with result code 2.
        GlobalData.soLib.rcHandle.setChannelList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, channels);
        setResult(2);
        finish();
    }
}
