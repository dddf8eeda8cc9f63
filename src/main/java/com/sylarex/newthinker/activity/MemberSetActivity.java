/*
 * Shows one home member taken from GlobalData.editMember: account, note and whether the invite was
 * accepted. It lets the home admin rename the member, remove them, or open room-authority
 * selection. Rename and remove send a member-set request for GlobalData.editHome and show a
 * loading HUD with a 3-second timeout. The "homeMemberSetOk" or "homeMemberSetFail" broadcast
 * cancels the timeout and updates the screen. GlobalData.editMember must be set before this screen
 * starts and is cleared when it finishes.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylarex.newthinker.authority.AuthorityRoomChooseActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import app.fetch.TimeoutNotifier;

public class MemberSetActivity extends BaseActivity {

    private TextView accountText, nameText, validText;
    private RelativeLayout roomAuthorityLayout;
    /**
     * Kept as a field so the confirm listener can read the typed text back through getEditString.
     */
    private CustomAlertDialog.Builder remarkDialog;
    /**
     * Remark from the last submitted rename. It is applied to editMember and the label only when a
     * "modify" success arrives.
     */
    private String remark;
    private Button deleteButton;
    /**
     * Created on first use by showRequestLoading and reused for every later request.
     */
    private TimeoutNotifier timeoutRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_set_layout);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberSetOk");
        filter.addAction("homeMemberSetFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void finish() {
        super.finish();
        GlobalData.editMember = null;
    }

    @Override
    public void initView() {
        accountText = findViewById(R.id.text_account);
        nameText = findViewById(R.id.text_name);
        validText = findViewById(R.id.text_mvalid);
        deleteButton = findViewById(R.id.btn_del_member);
        // initView reads editMember and editHome straight away, so both must be non-null before
        // this screen is created.
        accountText.setText(GlobalData.editMember.mAccount);
        nameText.setText(GlobalData.editMember.mNote);
        roomAuthorityLayout = findViewById(R.id.rl_room_authority);
        roomAuthorityLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        if (GlobalData.editMember.mValid) {
            validText.setText(R.string.text_had_accept);
        } else {
            validText.setText(R.string.text_not_accept);
        }

        // The admin's own entry has no room-authority row.
        if (TextUtils.equals(GlobalData.editMember.mAccount, GlobalData.editHome.mAdmin)) {
            roomAuthorityLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.rl_remarks).setOnClickListener(this);

        //不是管理员和选择的是自己
        if (!GlobalData.soLib.api.getCurUsername()
                .equals(GlobalData.editHome.getAdmin()) || GlobalData.soLib.api.getCurUsername()
                .equals(GlobalData.editMember.mAccount)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_room_authority:
                Intent intent = new Intent(context, AuthorityRoomChooseActivity.class);
                intent.putExtra("mAccount", GlobalData.editMember.mAccount);
                startActivityForResult(intent, 1102);
                break;
            case R.id.btn_del_member:
                // Admin rights are checked again at click time, and non-admins only get a toast.
                if (GlobalData.soLib.api.getCurUsername().equals(GlobalData.editHome.getAdmin())) {
                    DialogUtils.showTipDialog(context, getString(R.string.text_confirm_del_member) + GlobalData.editMember.mAccount,
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    // Removal sends the stored editMember object itself as the
                                    // member to act on.
                                    GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.editHome.mHomeId, "remove", GlobalData.editMember);
                                    showRequestLoading();
                                }
                            }, null, true, R.string.text_confirm, R.string.text_cancel);

                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            case R.id.rl_remarks:
                if (GlobalData.soLib.api.getCurUsername().equals(GlobalData.editHome.getAdmin())) {
                    // The input dialog is prefilled with the note currently on screen.
                    remarkDialog = DialogUtils.createInputDialog(context,
                            R.string.text_input_remark,
                            nameText.getText().toString(),
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick (DialogInterface dialog, int which){
                                    remark = remarkDialog.getEditString();
                                    // An empty remark only shows a prompt. super.onClick is
                                    // skipped and no request is sent.
                                    if (TextUtils.isEmpty(remark)) {
                                        ToastUtils.show(context, R.string.text_input_remark);
                                    } else {
                                        super.onClick(dialog, which);
                                        // Keeps the member's account, accessory and valid flag,
                                        // and replaces only the note.
                                        MemberInfo memberInf = new MemberInfo(GlobalData.editMember.mAccount, remark, GlobalData.editMember.mAccessory, GlobalData.editMember.mValid, 0, "", "");
                                        GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.editHome.mHomeId, "modify", memberInf);
                                        showRequestLoading();
                                    }

                                }
                            },
                            null,
                            true, R.string.text_confirm, R.string.text_cancel);
                } else {
                    ToastUtils.show(context, R.string.text_no_authority);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        // Any registered broadcast, success or failure, cancels the pending timeout and dismisses
        // the HUD.
        handler.removeCallbacks(timeoutRunnable);
        SimpleHUD.dismiss();
        String action = intent.getAction();
        switch (action) {
            case "homeMemberSetOk":
                ToastUtils.show(context, R.string.text_operate_success);
                // The reply's "action" extra says which request finished. "modify" commits the
                // pending remark locally. "remove" closes the screen, and finish() then clears
                // editMember.
                switch (intent.getStringExtra("action")) {
                    case "modify":
                        GlobalData.editMember.mNote = remark;
                        nameText.setText(remark);
                        break;
                    case "remove":
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case "homeMemberSetFail":
                ToastUtils.show(context, R.string.text_operate_fail);
                break;
            default:
                break;
        }

    }

    /**
     * Shows a loading HUD and schedules the TimeoutNotifier to run after 3000 ms unless a reply
     * broadcast removes it first.
     */
    private void showRequestLoading() {
        if (timeoutRunnable == null) {
            timeoutRunnable = new TimeoutNotifier(context);
        }
        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
        handler.postDelayed(timeoutRunnable, 3000L);
    }

}
