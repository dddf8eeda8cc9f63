/*
 * Manages a part device of the current home: renaming it, opening the member-binding screen, and
 * deleting it. A home member counts as bound when its mAccessory equals editHost.mMd5. Deleting a
 * bound part first clears that member's accessory with a modify request, shows a loading HUD and
 * arms a 3000 ms TimeoutNotifier. A homeMemberSetOk broadcast then removes the device, while
 * homeMemberSetFail shows an error and reloads the members. A part with no bound member is deleted
 * at once.
 */
package com.sylarex.newthinker.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.List;

import app.fetch.TimeoutNotifier;

public class PartBindManagerAty extends BaseActivity {

    /**
     * First member whose accessory matches the part's md5, or null while none has matched.
     */
    private MemberInfo boundMember;
    private TextView partNameView, bindMemberView;
    private CustomAlertDialog.Builder editDialog;
    /**
     * Created on first use and reused; posted as a 3000 ms timeout and cancelled by either
     * member-set reply.
     */
    private TimeoutNotifier timeoutTask;

    /**
     * Set when a delete starts clearing the bound member; member-set replies dismiss the HUD and
     * act on the delete only while it is true.
     */
    private boolean deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_bind_manager_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("homeMemberGetOk");
        filter.addAction("homeMemberSetFail");
        filter.addAction("homeMemberSetOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            case "homeMemberSetFail":
                if (deleting) {
                    deleting = false;
                    handler.removeCallbacks(timeoutTask);
                    SimpleHUD.dismiss();
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                // falls through to reload the member list
            case "homeMemberGetOk":
                // Re-reads the cached member list, both after a get reply and after a failed set.
                updateBoundMember(GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId));
                break;
            case "homeMemberSetOk":
                // The member's accessory was cleared, so the device itself can now be removed.
                if (deleting) {
                    handler.removeCallbacks(timeoutTask);
                    SimpleHUD.dismiss();
                    deletePart();
                } else {
                    // A member was bound on the member screen: show who carries the part now.
                    updateBoundMember(GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void initView() {
        partNameView = findViewById(R.id.text_part_name);
        bindMemberView = findViewById(R.id.text_bind_menber);
        partNameView.setText(GlobalData.editHost.mName);
        List<MemberInfo> members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
        // An empty cache triggers a fetch; the homeMemberGetOk reply then runs updateBoundMember
        // again with the loaded list.
        if (members.size() == 0) {
            GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.currentHome.mHomeId);
        }
        updateBoundMember(members);
        findViewById(R.id.ll_part_mark).setOnClickListener(this);
        findViewById(R.id.ll_part_bind).setOnClickListener(this);
        findViewById(R.id.bnt_del).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_part_mark:
                initDialog();
                break;
            case R.id.ll_part_bind:
                deleting = false;
                startActivity(new Intent(context, BindNemberManagerAty.class));
                break;
            case R.id.bnt_del:
                // A bound part is unbound before deletion; deletePart then runs from the
                // homeMemberSetOk reply, not here.
                if (boundMember != null) {
                    deleting = true;
                    setMemberAccessory(boundMember, "");
                } else {
                    deletePart();
                }
                break;
            default:
                break;
        }
    }

    private void updateBoundMember(List<MemberInfo> members) {
        for (MemberInfo info : members) {
            // The first member whose accessory equals the part's md5 wins and ends the search.
            if (info.mAccessory.equals(GlobalData.editHost.mMd5)) {
                boundMember = info;
                bindMemberView.setText(boundMember.mAccount);
                return;
            }
        }
        // With no match, the default text is shown in place of an account.
        boundMember = null;
        bindMemberView.setText(R.string.text_email_default);
    }

    private void setMemberAccessory(MemberInfo member, String accessory) {
        if (timeoutTask == null) {
            timeoutTask = new TimeoutNotifier(context);
        }
        // The timeout is posted before the request, so a missing reply still ends the wait after
        // 3000 ms.
        handler.postDelayed(timeoutTask, 3000);
        SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);

        // Changes the passed member object itself before sending it as a modify; an empty
        // accessory is how the delete unbinds.
        member.mAccessory = accessory;
        GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.currentHome.mHomeId, "modify", member);
    }

    private void deletePart() {
        // Removes the device through the room handle, broadcasts delPartOk and closes without
        // waiting for a reply.
        GlobalData.soLib.roomHandle.roomDeviceSetDelete(GlobalData.currentHome.mHomeId, GlobalData.editHost.getDeviceId());
        sendBroadcast(new Intent("delPartOk"));
        finish();
    }

    private void initDialog() {
        editDialog = DialogUtils.createInputDialog(context, R.string.text_input_new_name, partNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newName = editDialog.getEditString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(context, R.string.text_name_no_empty);
                } else if (newName.getBytes().length > 24) {
                    ToastUtils.show(context, R.string.text_number_limit);
                } else {
                    GlobalData.editHost.mName = newName;
                    partNameView.setText(newName);
                    GlobalData.soLib.roomHandle.roomDeviceSetUpdate(GlobalData.currentHome.mHomeId, GlobalData.editHost);
                    super.onClick(dialog, which);
                }
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
