/*
 * One list screen serving three password kinds, chosen by the "passType" extra: 0 for app unlock
 * passwords, 1 for temporary passwords, and any other value for local physical passwords. The
 * chosen MemberListPresenter does the kind-specific work, including the toolbar, decorations,
 * adapter, loading, item taps and broadcast handling. The activity only wires up the views and
 * forwards events to it. finish releases the presenter and, for app passwords, reports RESULT_OK
 * to the caller.
 */
package com.sylarex.newthinker.slave.doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.doorlock.password.AppPasswordPage;
import app.doorlock.password.PhysicalPasswordPage;
import app.doorlock.password.TempPasswordPage;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

import app.doorlock.base.MemberListPresenter;

public class DoorLockMemeberListAty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private RecyclerView memberList;
    private SwipeRefreshLayout refreshLayout;

    private MemberListPresenter listPresenter;
    private int passType;

    @Override
    public void finish() {
        // setResult must run before super.finish, or the caller would not receive the result.
        listPresenter.release();
        if(passType==0){
            setResult(RESULT_OK);
        }
        super.finish();

    }

    @Override
    public void initView() {
        memberList = findViewById(R.id.history_list);
        refreshLayout = findViewById(R.id.refresh);
        CommonToolbar toolbar = findViewById(com.wx.wheelview.R.id.title);
        ViewStub passTipStub = findViewById(R.id.ws_ll_pass_tip);
        // The tip layout is inflated here once; a ViewStub can be inflated only one time.
        passTipStub.inflate();

        //获取传过来的值 passType 0：app开锁密码 1：临时密码 其他：本地密码
        Intent intent = getIntent();
        // A missing extra defaults to 0, which selects the app-password page.
        passType = intent.getIntExtra("passType", 0);
        switch (passType) {
            case 0:
                listPresenter = new AppPasswordPage(this, GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, handler);
                break;
            case 1:
                listPresenter = new TempPasswordPage(this, GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, handler);
                break;
            default:
                listPresenter = new PhysicalPasswordPage(this, GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, handler);
        }
        // The presenter must exist before these calls, so the switch above has to run first; the
        // list load is started last, after the adapter and the refresh listener are attached.
        listPresenter.setupToolbar(toolbar);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        listPresenter.addDecorations(memberList);
        memberList.setAdapter(listPresenter.createAdapter());
        memberList.addOnItemTouchListener(new RecyclerItemTouchListener(context, memberList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                listPresenter.onPasswordClick(position);
            }
        }));
        refreshLayout.setOnRefreshListener(this);
        listPresenter.loadList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every broadcast is handed to the presenter, and the activity does no filtering of its
        // own.
        listPresenter.onReceive(intent);
    }

    @Override
    public void onRefresh() {
        listPresenter.loadList();
        // The spinner is stopped after 2 seconds, whether or not the reload has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 2000);
    }

}
