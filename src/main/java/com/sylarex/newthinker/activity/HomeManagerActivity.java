/*
 * Lists the homes in GlobalData.homeInfoList, with a footer holding the add-home and invitations
 * buttons and a badge showing the number of pending invites. Tapping a home stores it in
 * GlobalData.editHome before opening HomeInfoActivity, which reads that shared field; finish
 * clears it again. A delete result triggers a fresh home request, and the following homeGetOk
 * rebinds the list. The badge is redrawn on every onResume.
 */
package com.sylarex.newthinker.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;
import com.sylarex.newthinker.adapter.HomeManagerAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CommonToolbar;
import com.queeclink.home.R;

public class HomeManagerActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private RecyclerView homeListView;
    private TextView newInvitationTip;
    private HomeManagerAdapter homeAdapter;
    private HeaderAndFooterWrapper wrapperAdapter;

    /**
     * The badge is drawn from whatever inviteHomeList holds at this moment. The request sent just
     * before does not update it here. For example, 2 entries show "2", and an empty list hides the
     * badge.
     */
    private void refreshInvitationTip() {
        GlobalData.soLib.homeHandle.homeInviteGetReq();
        if (GlobalData.inviteHomeList.size() == 0) {
            newInvitationTip.setVisibility(View.GONE);
        } else {
            newInvitationTip.setText(GlobalData.inviteHomeList.size() + "");
            newInvitationTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the shared edit target so no stale home survives this screen, since HomeInfoActivity
     * expects it to be set right before it starts.
     */
    @Override
    public void finish() {
        GlobalData.editHome = null;
        super.finish();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setMainTitle(getResources().getString(R.string.text_setting));

        homeListView = findViewById(R.id.home_list);
        homeAdapter = new HomeManagerAdapter(context, GlobalData.homeInfoList);
        // The wrapper places the footer after the home rows. That is why notifications go through
        // wrapperAdapter and why the tap handler filters positions.
        wrapperAdapter = new HeaderAndFooterWrapper(homeAdapter);
        homeListView.setHasFixedSize(true);
        homeListView.setItemAnimator(new DefaultItemAnimator());
        homeListView.setLayoutManager(new LinearLayoutManager(context));
        homeListView.setAdapter(wrapperAdapter);

        View footView = LayoutInflater.from(context).inflate(R.layout.home_manager_footer_layout,
                homeListView, false);
        wrapperAdapter.addFootView(footView);
        newInvitationTip = (TextView) footView.findViewById(R.id.new_invitation_tip);

        footView.findViewById(R.id.btn_add_home).setOnClickListener(this);
        footView.findViewById(R.id.btn_invite_home).setOnClickListener(this);

        homeListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, homeListView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // the footer row lies past the end of the home list
                        if (pos < GlobalData.homeInfoList.size()) {
                            // Must be set before startActivity, because HomeInfoActivity's
                            // onCreate reads editHome at once.
                            GlobalData.editHome = GlobalData.homeInfoList.get(pos);
                            startActivity(new Intent(context, HomeInfoActivity.class));
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_home:
                startActivity(new Intent(context, AddNewHomeActivity.class));
                break;
            case R.id.btn_invite_home:
                startActivity(new Intent(context, HomeInviteListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_manager_aty_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeSetOk");
        intentFilter.addAction("homeGetOk");
        intentFilter.addAction("homeInviteSetOk");
        setBroadcastRegister(intentFilter);
        initView();
    }


    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeSetOk":
                String type = intent.getStringExtra("action");
                switch (type) {
                    case "delete":
                        // After a delete, the home list is requested again; the homeGetOk reply
                        // then refreshes the rows.
                        GlobalData.soLib.homeHandle.homeGetReq();
                        break;
                    default:
                        break;
                }
                break;
            case "homeGetOk":
                // Notifying the wrapper rather than homeAdapter keeps the footer's position in
                // step with the new row count.
                homeAdapter.setDatas(GlobalData.homeInfoList);
                wrapperAdapter.notifyDataSetChanged();
                break;
            case "homeInviteSetOk":
                // Redraw the badge from the updated invite list without sending another request.
                if (GlobalData.inviteHomeList.size() == 0) {
                    newInvitationTip.setVisibility(View.GONE);
                } else {
                    newInvitationTip.setText(GlobalData.inviteHomeList.size() + "");
                    newInvitationTip.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshInvitationTip();
    }
}
