/*
 * Shows a security slave's info page. The record row opens SlaveHistoryActivity, and
 * pull-to-refresh only spins its indicator without loading anything.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.base.BaseActivity;
import com.queeclink.home.R;

public class SecuritySlaveInfoActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.pull_refresh);
        findViewById(R.id.rl_record).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the refresh indicator 3000 ms after the pull; no data is requested or
                // reloaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_record:
                startActivity(new Intent(this, SlaveHistoryActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_slave_info_aty);
        initView();
    }

    /**
     * No broadcasts are handled on this screen.
     */
    @Override
    public void onMyReceive(Intent intent) {

    }
}
