/*
 * Lets the user choose which home members hold an authority: everyone, only the home's admin, or a
 * picked list of accounts, and hands the choice back as one string under "AUTHORITY_MEMBERS".
 * onCreate decodes the incoming string into the two mode flags, registers for the member-list
 * broadcasts, builds the views and asks the home handle for the members. The "homeMemberGetOk"
 * broadcast then runs initData, which fills the list and marks the chosen rows. Row taps and the
 * two header items edit allMembersChecked, onlyAdminChecked and selectedMembers, which the adapter
 * reads on every redraw. Both the back key and the toolbar's left button end in returnResult.
 */
package com.sylarex.newthinker.authority;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限用户选择
 */
public class AuthorityUserChooseActivity extends BaseActivity {

    private CommonToolbar toolbar;
    private TextView tipTextView;
    private LinearLayout allMembersItem;
    private LinearLayout adminItem;
    private CheckBox allMembersCheckBox;
    private CheckBox adminCheckBox;
    private TextView emptyTextView;
    private RecyclerView recyclerView;
    private CommonAdapter<MemberInfo> adapter;
    private int authorityType;
    /**
     * Comma-separated accounts from the caller's intent; onCreate reads an empty value as all
     * members and "admin" as only the admin.
     */
    private String authorityMembers = "";
    private String[] selectedAccounts;
    private List<MemberInfo> members = new ArrayList<>();
    /**
     * Keys are positions in members, not accounts, so this is cleared whenever members is
     * refilled; a missing key reads as false.
     */
    private SparseBooleanArray selectedMembers = new SparseBooleanArray();
    private boolean pendingFlag = false;
    /**
     * At most one of these two flags is true, because every path that turns one on turns the other
     * off; when both are false, the picked list in selectedMembers is the answer.
     */
    private boolean allMembersChecked = false;
    private boolean onlyAdminChecked = false;

    /**
     * Encodes the choice the same way onCreate decodes it: "" for all members, "admin" for only
     * the admin, otherwise each picked non-admin account followed by a comma, then the admin's
     * account. Example: with alice as admin and bob, carol as members and bob picked, the result
     * is "bob,alice,". The admin is always appended in that branch, so the list is never empty,
     * and the result code is RESULT_OK. Until the member list has arrived no row can be marked, so
     * the picked list answers RESULT_CANCELED and the caller keeps its own.
     */
    private void returnResult() {
        if (allMembersChecked) {
            setResult(RESULT_OK, new Intent().putExtra("AUTHORITY_MEMBERS", ""));
        } else if (onlyAdminChecked) {
            setResult(RESULT_OK, new Intent().putExtra("AUTHORITY_MEMBERS", "admin"));
        } else if (members.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < members.size(); i++) {
                //选中的非管理账号
                if (selectedMembers.get(i) && !TextUtils.equals(members.get(i).mAccount, GlobalData.editHome.mAdmin)) {
                    builder.append(members.get(i).mAccount).append(",");
                }
            }
            //加上管理账号
            builder.append(GlobalData.editHome.mAdmin).append(",");
            setResult(RESULT_OK, new Intent().putExtra("AUTHORITY_MEMBERS", builder.toString()));
        }
        finish();
    }

    /**
     * Rebuilds members from the home handle's list for editHome. In picked-list mode it then marks
     * the position of each account found in authorityMembers; accounts that are not among the
     * members are dropped. It uses the adapter and emptyTextView, so it must run only after
     * initView.
     */
    private void initData() {
        members.clear();
        selectedMembers.clear();
        members.addAll(GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.editHome.mHomeId));
        Log.e("AuthorityUserChooseActi", "memberList.size() = " + members.size());
        if (members.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
        } else {
            emptyTextView.setVisibility(View.GONE);
        }
        if (allMembersChecked) {
            allMembersCheckBox.setChecked(true);
            adminCheckBox.setChecked(false);
        } else if (onlyAdminChecked) {
            allMembersCheckBox.setChecked(false);
            adminCheckBox.setChecked(true);
        } else {
            // String.split drops trailing empty strings, so "bob,alice," gives ["bob", "alice"];
            // each account marks only the first member with that account.
            selectedAccounts = authorityMembers.split(",");
            for (int i = 0; i < selectedAccounts.length; i++) {
                for (int j = 0; j < members.size(); j++) {
                    if (TextUtils.equals(selectedAccounts[i], members.get(j).mAccount)) {
                        selectedMembers.put(j, true);
                        break;
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        tipTextView = findViewById(R.id.tip_tv);
        allMembersItem = findViewById(R.id.all_members_item);
        adminItem = findViewById(R.id.admin_item);
        allMembersCheckBox = findViewById(R.id.selected_icon1);
        adminCheckBox = findViewById(R.id.selected_icon2);
        emptyTextView = findViewById(R.id.empty_tv);
        allMembersItem.setOnClickListener(this);
        adminItem.setOnClickListener(this);
        allMembersCheckBox.setChecked(allMembersChecked);
        adminCheckBox.setChecked(onlyAdminChecked);
        Log.e("AuthorityUserChooseActi", "initView: isAllMenbersChecked = " + allMembersChecked + " ;  isOnlyAdminChecked =" + onlyAdminChecked);
        recyclerView = findViewById(R.id.recyclerview);
        // Each row shows the account, with the note in brackets when one is set. The admin's row
        // shows the identity label in place of a checkbox. Every checkbox shows unchecked while
        // either whole-group mode is on, but selectedMembers keeps its marks.
        adapter = new CommonAdapter<MemberInfo>(context, R.layout.item_authority_user, members) {
            @Override
            public void convert(ViewHolder holder, MemberInfo memberInfo, int position) {
                holder.setText(R.id.user_name, TextUtils.isEmpty(memberInfo.mNote) ? memberInfo.mAccount : memberInfo.mAccount + "(" + memberInfo.mNote + ")");
                if (TextUtils.equals(memberInfo.mAccount, GlobalData.editHome.mAdmin)) {
                    holder.getView(R.id.user_identify).setVisibility(View.VISIBLE);
                    holder.getView(R.id.selected_icon).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.user_identify).setVisibility(View.GONE);
                    holder.getView(R.id.selected_icon).setVisibility(View.VISIBLE);
                }

                if (allMembersChecked || onlyAdminChecked) {
                    ((CheckBox) holder.getView(R.id.selected_icon)).setChecked(false);
                } else {
                    ((CheckBox) holder.getView(R.id.selected_icon)).setChecked(selectedMembers.get(position, false));
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDivider.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider));
        recyclerView.addItemDecoration(itemDivider);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on the admin row change nothing. A new mark is refused with a dialog once
                // ten positions are marked, while removing a mark is always allowed. The count
                // covers every marked position, including one that initData put on the admin's
                // row.
                if (TextUtils.equals(members.get(position).mAccount, GlobalData.editHome.mAdmin)) {
                    return;
                }
                //最多选择10个账号，取消选中不受限制
                if (!selectedMembers.get(position, false) && selectedMembers.size() >= 10) {
                    DialogUtils.showTipDialog(context, getResources().getString(R.string.text_authority_members_out_of_limit), new OnDialogBtnClickListenerImp() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            super.onClick(dialog, which);
                        }
                    }, null, false, R.string.text_confirm, R.string.text_cancel);
                } else if (selectedMembers.get(position, false)) {
                    selectedMembers.delete(position);
                } else {
                    selectedMembers.put(position, true);
                }
                adapter.notifyDataSetChanged();
                // Any row tap, even one refused by the limit, leaves both whole-group modes, so
                // the picked list becomes the answer.
                allMembersChecked = false;
                allMembersCheckBox.setChecked(false);
                onlyAdminChecked = false;
                adminCheckBox.setChecked(false);
            }
        }));
        toolbar.setLeftClick(new CommonToolbar.LeftListener() {
            @Override
            public void leftClick() {
                returnResult();
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each header item toggles its own flag. Turning one on turns the other off; turning it
        // off leaves both false, which falls back to the picked list still held in
        // selectedMembers. The adapter redraws so the row checkboxes follow the mode.
        switch (view.getId()) {
            case R.id.all_members_item:
                allMembersChecked = !allMembersChecked;
                allMembersCheckBox.setChecked(allMembersChecked);
                if (allMembersChecked) {
                    onlyAdminChecked = false;
                    adminCheckBox.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.admin_item:
                onlyAdminChecked = !onlyAdminChecked;
                adminCheckBox.setChecked(onlyAdminChecked);
                if (onlyAdminChecked) {
                    allMembersChecked = false;
                    allMembersCheckBox.setChecked(false);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority_user_choose);
        Intent intent = getIntent();
        authorityType = intent.getIntExtra("AUTHORITY_TYPE", 0);
        authorityMembers = intent.getStringExtra("AUTHORITY_MEMBERS");
        Log.e("AuthorityUserChooseActi", "onCreate: authorityMembers = " + authorityMembers);
        // A null or empty extra selects all members and "admin" selects only the admin; any other
        // value leaves both flags false, so initData reads it as a list. The flags are set before
        // initView, which copies them onto the checkboxes.
        if (TextUtils.isEmpty(authorityMembers)) {
            allMembersChecked = true;
            onlyAdminChecked = false;
        } else if (TextUtils.equals(authorityMembers, "admin")) {
            allMembersChecked = false;
            onlyAdminChecked = true;
        }
        // The receiver is registered before the request below so the reply is heard. initView runs
        // first because initData, which that reply triggers, uses the adapter.
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberGetFail");
        setBroadcastRegister(filter);
        initView();
        //加载用户
        if (GlobalData.editHome != null) {
            GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.editHome.mHomeId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the current choice through returnResult instead of the default handling, so
        // leaving this way reports RESULT_OK once the member list has arrived or a whole group is on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMyReceive(Intent intent) {
        super.onMyReceive(intent);
        // Only the two actions registered in onCreate arrive here; on failure a toast is shown and
        // the current list stays as it is.
        switch (intent.getAction()) {
            case "homeMemberGetOk":
                initData();
                break;
            case "homeMemberGetFail":
                ToastUtils.show(context, R.string.text_get_member_fail);
                break;
        }
    }
}
