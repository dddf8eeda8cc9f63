/*
 * Lets the user choose which home member is bound to the accessory in GlobalData.editHost, where a
 * member counts as bound when its mAccessory equals that accessory's mMd5. The member list comes
 * from the native library's cache and is refetched when the cache is empty. Each row is drawn as
 * unbound, bound here, or bound elsewhere, and the row bound here is remembered in selectedMember.
 * Binding a new member while another member holds this accessory takes two modify requests: first
 * clear the current holder, then, on homeMemberSetOk, bind the pending member. A plain success
 * closes the screen; a failure shows a toast and reloads the list.
 */
package com.sylarex.newthinker.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.MemberInfo;
import com.queeclink.home.R;

import java.util.List;
import java.util.Objects;

import app.ui.decor.TopSpacingDecoration;
import app.fetch.TimeoutNotifier;
import app.ui.touch.RecyclerItemTouchListener;

/**
 * 定位器绑定成员管理
 */

public class BindNemberManagerAty extends BaseActivity implements CommonToolbar.RightListener {

    private RecyclerView memberListView;
    private CommonAdapter adapter;

    /**
     * Raw list from getHomeMemberList, replaced on each reload and handed to the adapter; item
     * clicks index into it directly, so it must be the same list the adapter shows.
     */
    private List members;
    // 定位器当前的成员
    private MemberInfo selectedMember;
    /**
     * Created on the first request and reused afterwards; posting and removing the same instance
     * lets removeCallbacks cancel the pending timeout.
     */
    private TimeoutNotifier requestTimeoutTask;
    // 正在添加绑定
    private boolean bindPending;
    /**
     * Member to bind once the current holder has been cleared; read only while bindPending is
     * true.
     */
    private MemberInfo pendingMember;

    /**
     * 修改成员绑定的配件并提交请求,重新绑定过程中不再显示加载框
     */
    private void updateMemberAccessory(MemberInfo member, String accessory) {
        // In the second half of a rebind, the loader and timeout started by the first request are
        // still running, so neither is started again.
        if (!bindPending) {
            if (requestTimeoutTask == null) {
                requestTimeoutTask = new TimeoutNotifier(context);
                // The dismiss listener is a static field on SimpleHUD and is registered only
                // alongside the timeout task; it clears bindPending whenever the loader closes.
                SimpleHUD.dialogDismissListener = new DismissResetListener();
            }
            // The timeout fires 3000 ms after the request unless a set result removes it first.
            handler.postDelayed(requestTimeoutTask, 3000);
            SimpleHUD.showLoadingMessage(context, getString(R.string.text_requesting), true);
        }
        // The member object is changed in place before sending, so the local copy carries the new
        // accessory until the list is reloaded.
        member.mAccessory = accessory;
        GlobalData.soLib.homeHandle.homeMemberSetReq(GlobalData.currentHome.mHomeId, "modify", member);
    }

    /**
     * Returns the last member in members whose accessory equals this accessory, or null.
     */
    private MemberInfo findBoundMember() {
        MemberInfo bound = null;
        for (Object o : members) {
            MemberInfo member = (MemberInfo) o;
            if (member.mAccessory != null && member.mAccessory.equals(GlobalData.editHost.mMd5)) {
                bound = member;
            }
        }
        return bound;
    }

    @Override
    public void initView() {
        memberListView = (RecyclerView) findViewById(R.id.member_list);

        CommonToolbar toolbar = (CommonToolbar) findViewById(R.id.title);

        // If the cache is empty, an asynchronous fetch is started; its result arrives as
        // homeMemberGetOk, which reloads the list.
        members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
        if (members.size() == 0) {
            GlobalData.soLib.homeHandle.homeMemberGetReq(GlobalData.currentHome.mHomeId);
        }

        memberListView.setLayoutManager(new LinearLayoutManager(context));
        memberListView.addItemDecoration(new TopSpacingDecoration(2));

        adapter = new CommonAdapter<MemberInfo>(context, R.layout.part_bind_manager_list_item,
                members) {
            @Override
            public void convert(ViewHolder holder, MemberInfo o, int position) {
                TextView account = (TextView) holder.getView(R.id.member_account);
                TextView bindState = (TextView) holder.getView(R.id.bind_state);
                account.setText(o.mAccount);
                // An empty accessory means unbound, an accessory equal to editHost.mMd5 means
                // bound here, and any other value means bound to another part and is shown greyed
                // out.
                if (TextUtils.isEmpty(o.mAccessory)) {
                    bindState.setText("");
                    account.setTextColor(getResources().getColor(R.color.theme_font_black));
                } else if (o.mAccessory.equals(GlobalData.editHost.mMd5)) {
                    // selectedMember is set here as rows are bound, and is looked up again from
                    // members before a tap or toolbar click uses it.
                    selectedMember = o;
                    bindState.setText(R.string.text_current_part_bind);
                    account.setTextColor(getResources().getColor(R.color.theme_font_black));
                    bindState.setTextColor(getResources().getColor(R.color.theme_font_black));
                } else {
                    bindState.setText(R.string.text_other_part_bind);
                    // 灰色
                    account.setTextColor(getResources().getColor(R.color.ios7_darkwhite));
                    bindState.setTextColor(getResources().getColor(R.color.ios7_darkwhite));
                }
            }
        };

        memberListView.addOnItemTouchListener(new RecyclerItemTouchListener(context, memberListView, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                final MemberInfo member = (MemberInfo) members.get(position);
                // Only unbound members react to a tap; rows bound here or elsewhere ignore it, and
                // unbinding is done from the toolbar button instead.
                if (TextUtils.isEmpty(member.mAccessory)) {
                    DialogUtils.showTipDialog(context,
                            getString(R.string.text_bind_sure_tip) + member.mAccount + "?",
                            new OnDialogBtnClickListenerImp() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    super.onClick(dialog, which);
                                    // 有人绑定此定位器
                                    selectedMember = findBoundMember();
                                    if (selectedMember != null) {
                                        // Rebind: clear the current holder first and remember this
                                        // member, so that homeMemberSetOk can then send its bind.
                                        bindPending = true;
                                        pendingMember = member;
                                        updateMemberAccessory(selectedMember, "");
                                    } else {
                                        updateMemberAccessory(member, GlobalData.editHost.mMd5);
                                    }
                                }
                            }, null, true,
                            R.string.text_confirm, R.string.text_cancel);
                }
            }
        }));

        memberListView.setAdapter(adapter);
        toolbar.setRightClick(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.part_bind_menber_manager_layout);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("homeMemberGetOk");
        intentFilter.addAction("homeMemberSetFail");
        intentFilter.addAction("homeMemberSetOk");
        setBroadcastRegister(intentFilter);
        initView();
    }

    @Override
    protected void onDestroy() {
        SimpleHUD.dialogDismissListener = null;
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        // requireNonNull throws if the broadcast has no action.
        switch (Objects.requireNonNull(intent.getAction())) {
            // Deliberate fall-through: after a failure the list is reloaded, so rows show the
            // server state instead of the locally changed mAccessory.
            case "homeMemberSetFail":
                handler.removeCallbacks(requestTimeoutTask);
                SimpleHUD.dismiss();
                ToastUtils.showToast(context, R.string.text_operate_fail);
                // 失败后同样刷新成员列表
            case "homeMemberGetOk":
                members = GlobalData.soLib.homeHandle.getHomeMemberList(GlobalData.currentHome.mHomeId);
                adapter.setDatas(members);
                // Reset before notifyDataSetChanged, so convert sets it again only if some row
                // still matches this accessory.
                selectedMember = null;
                adapter.notifyDataSetChanged();
                break;
            case "homeMemberSetOk":
                // The clear step of a rebind succeeded; send the bind for pendingMember and keep
                // the loader and timeout running.
                if (bindPending) {
                    bindPending = false;
                    updateMemberAccessory(pendingMember, GlobalData.editHost.mMd5);
                    return;
                }
                handler.removeCallbacks(requestTimeoutTask);
                SimpleHUD.dismiss();
                finish();
                break;
        }

    }

    @Override
    public void rightClick() {
        // The right toolbar button unbinds the member bound here and does nothing when there is
        // none; on success the screen closes.
        selectedMember = findBoundMember();
        if (selectedMember != null) {
            updateMemberAccessory(selectedMember, "");
        }
    }

    class DismissResetListener implements SimpleHUD.DialogDismissListener {
        @Override
        public void dialogDismissListener(DialogInterface dialog) {
            // Resets a rebind left unfinished when the loader was dismissed.
            if (bindPending) {
                bindPending = false;
            }
        }
    }
}
