/*
 * Shows the members of the home being edited (GlobalData.editHome) in a list with an invite row at
 * the end, and lets only that home's admin open a member's settings or start an invitation.
 * onCreate registers for member broadcasts, reads the admin flag and then calls initView. initView
 * fills the list from the cached member list and sends a fresh request. The reply arrives through
 * onMyReceive, which reloads the cached list into the adapter. The chosen member reaches
 * MemberSetActivity through the shared GlobalData.editMember field.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sylarex.newthinker.adapter.FamilyMamberAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.gl.MemberInfo;
import com.queeclink.home.R;
import com.videogo.scan.main.CaptureActivity;
import app.ui.touch.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员管理类
 */
public class FamilyMemberManagerActivity extends BaseActivity {
    private RecyclerView memberList;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private FamilyMamberAdapter memberAdapter;
    /**
     * Replaced by the list returned from homeHandle on each load, and the adapter is handed that
     * same list through setDatas, so both refer to one list.
     */
    private List members = new ArrayList<>();
    /**
     * Read in onCreate before initView runs, so the footer visibility and the click gating both
     * use the admin state of editHome.
     */
    private boolean admin = false;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Rebuilt each time the dialog opens; index 0 is the scan invite and index 1 the normal
     * invite, matching the positions checked in the click handler.
     */
    private List inviteOptions = new ArrayList<>();

    private void showActionDialog() {
        inviteOptions.clear();
        inviteOptions.add(getResources().getString(R.string.text_scan_invite));
        inviteOptions.add(getResources().getString(R.string.text_normal_invite));
        DialogUtils.showItemListDialog(context, inviteOptions, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int pos) {
                super.onItemClick(view, pos);
                if (pos == 0) {
                    Intent intent = new Intent(context, CaptureActivity.class);
                    // The scanner receives the INVITE scan type as its ordinal under the SCAN_TYPE
                    // extra.
                    intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal());
                    startActivity(intent);
                } else if (pos == 1) {
                    startActivity(new Intent(context, MemberInviteActivity.class));
                }
            }
        });

    }

    @Override
    public void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        memberList = (RecyclerView) findViewById(R.id.member_list);
        memberAdapter = new FamilyMamberAdapter(context, members);
        // The wrapper, not memberAdapter, is set on the RecyclerView, so data changes must be
        // notified on the wrapper for the footer to stay in place.
        headerFooterWrapper = new HeaderAndFooterWrapper(memberAdapter);
        memberList.setHasFixedSize(true);
        memberList.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        memberList.addItemDecoration(divider);
        memberList.setAdapter(headerFooterWrapper);

        // Inflated against memberList without attaching, so it gets list layout params; the footer
        // always takes the slot after the last member, even when hidden for non-admins.
        View footer = LayoutInflater.from(context).inflate(R.layout.home_member_invite_layout, memberList, false);
        headerFooterWrapper.addFootView(footer);
        if (admin) {
            footer.setVisibility(View.VISIBLE);
        } else {
            footer.setVisibility(View.GONE);
        }
        memberList.addOnItemTouchListener(new RecyclerItemTouchListener(context, memberList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int pos) {

                // Non-admins get no response at all, neither for member rows nor for the invite
                // row.
                if (!admin) {
                    return;
                }
                // There is no header, so members use positions 0 to size-1 and the footer sits at
                // members.size(); with 3 members, a tap at position 3 opens the invite dialog.
                if (pos == members.size()) {
                    showActionDialog();
                } else {
                    GlobalData.editMember = (MemberInfo) members.get(pos);
                    startActivity(new Intent(context, MemberSetActivity.class));
                }
            }
        }));

        // Shows the locally cached list at once, then asks for a fresh one; the answer arrives as
        // a homeMemberGetOk broadcast handled in onMyReceive.
        members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.editHome.mHomeId);
        memberAdapter.setDatas((ArrayList) members);
        headerFooterWrapper.notifyDataSetChanged();
        GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.editHome.mHomeId);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is always cleared after 3 seconds whether or not a reply came; new
                // data arrives separately through the broadcast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 3000);
                GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.editHome.mHomeId);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_member_invite:
                showActionDialog();
                break;
            case R.id.rl_room_manager:
                startActivity(new Intent(context, NewAdminChooseActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_member_manager_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberSetOk");
        filter.addAction("homeMemberSetFail");
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberGetFail");
        filter.addAction("memberInfoChanged");
        //广播注册
        setBroadcastRegister(filter);

        // Must be set before initView, which uses it to show or hide the invite footer.
        admin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.editHome.mHomeId);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "homeMemberSetOk":
                // After a member change succeeds, the list is requested again instead of being
                // edited locally.
                GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.editHome.mHomeId);
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            case "homeMemberGetOk":
                // Same reload as in initView: swap in the cached list, then notify the wrapper so
                // the footer position follows the new size.
                members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.editHome.mHomeId);
                memberAdapter.setDatas((ArrayList) members);
                headerFooterWrapper.notifyDataSetChanged();
                break;
            case "homeMemberGetFail":
                ToastUtils.show(context, R.string.text_get_member_fail);
                break;
            default:
                break;
        }
    }
}
