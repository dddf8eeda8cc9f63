/*
 * Lets the home admin hand the admin role of GlobalData.editHome to another member. It requests
 * the home's member list on start and fills the list from the "homeMemberGetOk" broadcast. A
 * search box narrows the list by note or account. Tapping an eligible member and confirming sends
 * a home UPDATE naming that member as admin, with a 5-second timeout. On "homeSetOk" the new admin
 * is written into editHome and the screen closes; "homeSetFail" only shows a toast.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.ActionFullType;
import com.gl.HomeInfo;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class NewAdminChooseActivity extends BaseActivity implements TextWatcher {

    /**
     * Full member list from homeHandle, replaced whole on each "homeMemberGetOk".
     */
    private List<MemberInfo> allMembers = new ArrayList<>();
    /**
     * The list the adapter shows. It is always cleared and refilled in place, so the adapter and
     * the click handler see the same entries.
     */
    private List<MemberInfo> filteredMembers = new ArrayList<>();
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    private TextView memberNumText;
    private EditText searchEdit;
    /**
     * Account chosen in the confirm dialog. It is written into editHome.mAdmin only when
     * "homeSetOk" arrives.
     */
    private String newAdminAccount;
    private TimeoutNotifier timeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_admin_choose_layout);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("homeSetFail");
        filter.addAction("homeSetOk");
        filter.addAction("homeMemberGetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.member_list);
        memberNumText = findViewById(R.id.member_num);
        searchEdit = findViewById(R.id.text_search);
        // The member request goes out before the adapter exists, and its reply is handled in
        // onMyReceive.
        GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.editHome.mHomeId);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider));
        recyclerView.addItemDecoration(decoration);

        adapter = new CommonAdapter<MemberInfo>(context, R.layout.family_member_list_item, filteredMembers) {
            @Override
            public void convert(final ViewHolder holder, MemberInfo memberInf, int position) {
                // Marks the current admin's row and flags members who have not accepted their
                // invite.
                if (memberInf.mAccount.equals(GlobalData.editHome.getAdmin())) {
                    holder.getView(R.id.member_authority).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.member_authority).setVisibility(View.GONE);
                }
                // Label format: account "a1" with note "Dad" shows "a1(Dad)", and an empty note
                // shows just "a1".
                if (TextUtils.isEmpty(memberInf.mNote)) {
                    holder.setText(R.id.member_note, memberInf.mAccount);
                } else {
                    holder.setText(R.id.member_note, memberInf.mAccount + "(" + memberInf.mNote + ")");
                }
                if(!memberInf.mValid){
                    holder.getView(R.id.text_not_mvalid).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.text_not_mvalid).setVisibility(View.INVISIBLE);
                }
            }
        };
        recyclerView.setAdapter(adapter);
        searchEdit.addTextChangedListener(this);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes filteredMembers, the list on screen, so it stays
                        // correct while a search is active.
                        final MemberInfo editMember = filteredMembers.get(position);
                        // The current admin and members whose invite is not accepted cannot be
                        // chosen. Only accepted non-admin members reach the confirm dialog.
                        if (editMember.mAccount.equals(GlobalData.editHome.getAdmin())) {
                            ToastUtils.show(context, R.string.text_you_are_an_administrator);
                        } else if(!editMember.mValid){
                            ToastUtils.show(context,R.string.text_you_cannot_invite_this_member);
                        }else {
                            StringBuffer message = new StringBuffer()
                                    .append(getResources().getString(R.string.text_is_set))
                                    .append(editMember.mNote)
                                    .append(getResources().getString(R.string.text_set_admin_tip));

                            DialogUtils.showTipDialog(context, message.toString(),
                                    new OnDialogBtnClickListenerImp() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            super.onClick(dialog, which);
                                            // HomeInfo copies the home's id, name, image and
                                            // control center from editHome, and only the admin
                                            // account changes to the chosen member.
                                            HomeInfo homeInf = new HomeInfo(GlobalData.editHome.mHomeId, GlobalData.editHome.mName, GlobalData.editHome.mImgId, editMember.mAccount, GlobalData.editHome.mCtrlCenter);
                                            GlobalData.soLib.homeHandle.homeSetReq(ActionFullType.UPDATE, homeInf);
                                            // Remembered so the later success broadcast knows
                                            // which account became admin.
                                            newAdminAccount = editMember.mAccount;
                                            if (timeoutRunnable == null) {
                                                timeoutRunnable = new TimeoutNotifier(context);
                                            }
                                            handler.postDelayed(timeoutRunnable, 5000L);
                                            SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
                                        }
                                    },
                                    null,
                                    true, R.string.text_confirm, R.string.text_cancel);
                        }
                    }
                }));
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Every broadcast cancels the pending timeout, including the member-list reply.
        handler.removeCallbacks(timeoutRunnable);
        String action = intent.getAction();
        switch (action) {
            case "homeMemberGetOk":
                // The fresh list is copied into filteredMembers, so the adapter keeps its own list
                // object.
                allMembers = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.editHome.mHomeId);
                filteredMembers.clear();
                filteredMembers.addAll(allMembers);
                memberNumText.setText(filteredMembers.size() + getResources().getString(R.string.text_member_unit));
                adapter.refreshData(filteredMembers);
                break;
            case "homeSetOk":
                // If no admin choice is pending, newAdminAccount is empty and editHome is left
                // unchanged, but the screen still closes.
                if (!TextUtils.isEmpty(newAdminAccount)) {
                    GlobalData.editHome.mAdmin = newAdminAccount;
                }
                SimpleHUD.dismiss();
                finish();
                break;
            case "homeSetFail":
                SimpleHUD.dismiss();
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Re-filters on every text change.
        filterMembers(s.toString());
    }

    private void filterMembers(String query) {
        // Case-sensitive substring match on note or account. Example: "ab" keeps a note "Tab" but
        // not "AB", and an empty query shows everyone again.
        filteredMembers.clear();
        if (TextUtils.isEmpty(query)) {
            filteredMembers.addAll(allMembers);
        } else {
            for (MemberInfo item : allMembers) {
                if (item.mNote.indexOf(query) != -1 || item.mAccount.indexOf(query) != -1) {
                    filteredMembers.add(item);
                }
            }
        }
        // The count label and the rows are refreshed together, so the number always matches the
        // rows shown.
        memberNumText.setText(filteredMembers.size() + getResources().getString(R.string.text_member_unit));
        adapter.refreshData(filteredMembers);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
