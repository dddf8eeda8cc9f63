/*
 * Lets the user invite someone into the home being edited, by account, with an optional note. The
 * account field can be prefilled from the "SCAN_RESULT" intent extra, and spaces are stripped from
 * it while the user types. A list of preset relationship notes fills the note field when tapped.
 * The toolbar's right button checks the account and, once the user confirms, sends an "invite"
 * member-set request for GlobalData.editHome. The reply comes back as a "homeMemberSetOk" or
 * "homeMemberSetFail" broadcast in onMyReceive, and success moves on to room-authority selection.
 * The room-authority row can also open that screen directly, without sending an invite.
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
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.decor.DrawableDividerDecoration;
import app.ui.touch.RecyclerItemTouchListener;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.authority.AuthorityRoomChooseActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.been.DefaultMemberBean;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.LoginAndRegistUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class MemberInviteActivity extends BaseActivity implements CommonToolbar.RightListener {

    private CommonToolbar toolbar;
    private EditText accountEdit, noteEdit;
    private RelativeLayout roomAuthorityLayout;
    private RecyclerView recyclerView;
    private CommonAdapter adapter;
    /**
     * Preset note suggestions, filled by initData. The adapter reads this same list object, so it
     * is changed in place and never replaced.
     */
    private List<DefaultMemberBean> members = new ArrayList<>();
    /**
     * Prefill for the account field. getStringExtra gives null when the extra is absent, which is
     * why the selection below goes through TextUtils.isEmpty.
     */
    private String scanResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_invite_layout);
        scanResult = getIntent().getStringExtra("SCAN_RESULT");
        final IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberSetOk");
        filter.addAction("homeMemberSetFail");
        // Only the two outcomes of the member-set request are registered, and onMyReceive handles
        // both.
        setBroadcastRegister(filter);
        initView();
        initData();
    }

    @Override
    public void initView() {
        toolbar = findViewById(R.id.title);
        noteEdit = findViewById(R.id.invite_note);
        accountEdit = findViewById(R.id.invite_account);
        recyclerView = findViewById(R.id.recyclerview);
        toolbar.setRightClick(this);

        accountEdit.setText(scanResult);
        // Puts the caret after the prefilled account. With a null or empty scan result the length
        // is treated as 0, so no NullPointerException occurs.
        accountEdit.setSelection(TextUtils.isEmpty(scanResult) ? 0 : scanResult.length());

        roomAuthorityLayout = findViewById(R.id.rl_room_authority);
        // Clicks on this row reach onClick below, through the BaseActivity listener this class
        // overrides.
        roomAuthorityLayout.setOnClickListener(this);
        //禁止输入空格
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Worked example: typing "ab c" splits into ["ab", "c"] and is rewritten as "abc".
                // setText fires this watcher again, but the new text has no space, so it does not
                // loop. The caret goes back to start, the offset where the edit began.
                if (s.toString().contains(" ")) {
                    String[] parts = s.toString().split(" ");
                    String joined = "";
                    for (int i = 0; i < parts.length; i++) {
                        joined += parts[i];
                    }
                    accountEdit.setText(joined);
                    accountEdit.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each row shows only the preset's mMemberNote. The boolean passed at construction is not
        // read here.
        adapter = new CommonAdapter<DefaultMemberBean>(context, R.layout.item_default_note_layout, members) {
            @Override
            public void convert(final ViewHolder holder, DefaultMemberBean defaultMemberBean, int position) {
                holder.setText(R.id.item_name, defaultMemberBean.mMemberNote);

            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DrawableDividerDecoration(context, 1.0F, 0, context.getResources().getColor(R.color.theme_line_bg)));
        recyclerView.setAdapter(adapter);

        // Tapping a preset only copies its note into the note field and moves the caret to its
        // end. The account field is left alone.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(context, recyclerView,
                new OnItemClickListenerImp() {
                    @Override
                    public void onItemClick(View view, int position) {
                        noteEdit.setText(members.get(position).mMemberNote);
                        noteEdit.setSelection(members.get(position).mMemberNote.length());
                    }
                }
        ));
    }

    /**
     * Fills the presets in a fixed order and then notifies the adapter, because the adapter was
     * built over the empty list in initView.
     */
    private void initData() {
        members.clear();
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_grandfather), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_grandmother), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_father), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_mother), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_hasband), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_wife), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_son), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_daughter), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_grandson), false));
        members.add(new DefaultMemberBean(context.getString(R.string.text_note_granddaughter), false));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMyReceive(Intent intent) {
        String action = intent.getAction();
        switch (action) {
            // On success, AuthorityRoomChooseActivity opens for the edited home and the invited
            // account, which comes from the broadcast's "account" extra. finish() then closes the
            // invite screen.
            case "homeMemberSetOk":
                ToastUtils.show(context, R.string.text_invite_successed);
                Intent intentSuccess = new Intent(context, AuthorityRoomChooseActivity.class);
                intentSuccess.putExtra("mAccount", intent.getStringExtra("account"));
                startActivityForResult(intentSuccess, 1102);
                finish();
                break;
            // On failure only a toast is shown, so both fields keep their text for another try.
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }
    }

    @Override
    public void rightClick() {
        // Checks in order: empty input gives an input prompt. Otherwise the account must pass
        // isPhoneNumber or isEmail, or contain "winxin" once lowercased, or a format toast is shown.
        // After that a request is sent only while userHandle reports a login; if not, nothing
        // happens. Inviting the current username is refused.
        final String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(context, R.string.text_input_invite_account);
        } else if (LoginAndRegistUtils.isPhone(account) || LoginAndRegistUtils.isEmail(account) || account.toLowerCase().contains("winxin")) {
            if (GlobalData.soLib.api.hasLogin()) {
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(context, R.string.text_input_invite_account);
                } else if (TextUtils.equals(account, GlobalData.soLib.api.getCurUsername())) {
                    ToastUtils.show(context, R.string.text_invite_can_not_yourself);
                } else {
                    DialogUtils.showTipDialog(context, getResources().getString(R.string.text_sure_invite) + account +
                                    "？", new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    // The note is trimmed and may be empty; the other MemberInfo
                                    // fields get fixed defaults. The request targets editHome, so
                                    // editHome must already be set when this screen opens.
                                    MemberInfo memberInf = new MemberInfo(account, noteEdit.getText().toString().trim(), "", false, 0, "", "");
                                    GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.editHome.mHomeId, "invite", memberInf);
                                }
                            },
                            null,
                            true, R.string.text_confirm, R.string.text_cancel);
                }
            }
        } else {
            ToastUtils.show(context, R.string.text_no_phonemail_desc);
        }
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.rl_room_authority:
                if (TextUtils.isEmpty(account)) {
                    ToastUtils.show(context, R.string.text_input_invite_account);
                } else if (TextUtils.equals(account, GlobalData.soLib.api.getCurUsername())) {
                    ToastUtils.show(context, R.string.text_invite_can_not_yourself);
                } else {
                    Intent intent = new Intent(context, AuthorityRoomChooseActivity.class);
                    intent.putExtra("mAccount", account);
                    startActivityForResult(intent, 1102);
                }
                break;
            default:
                break;
        }
    }
}
