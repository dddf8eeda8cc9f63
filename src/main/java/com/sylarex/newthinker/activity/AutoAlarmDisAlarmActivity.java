/*
 * Lists the home's automatic security rules and lets the user open one to edit, add a new one, or
 * delete one. On start it asks the security handle for the rules. The "securityAutoRuleOk"
 * broadcast then copies GlobalData.autoRuleInfoList into ruleList, which backs the adapter inside
 * a header-and-footer wrapper. Editing and adding both open AddSecurityActivity; editing also puts
 * the rule in GlobalData.editRuleInfo and its index in "edPosition". Deleting sends the whole list
 * without the entry, and shows a loading HUD until a result broadcast arrives or a three-second
 * timeout runs.
 */
package com.sylarex.newthinker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.SecurityListAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.SimpleHUD;
import com.gl.AutoRuleInfo;
import com.gl.LocationStateAction;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

import app.fetch.TimeoutNotifier;

public class AutoAlarmDisAlarmActivity extends BaseActivity implements SecurityListAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    private SecurityListAdapter adapter;
    private HeaderAndFooterWrapper wrapper;
    /**
     * Local copy shown by the adapter. It is refilled from GlobalData.autoRuleInfoList only when a
     * success broadcast arrives.
     */
    private List ruleList = new ArrayList<>();
    private TimeoutNotifier timeoutTask;
    private CheckBox checkBox;

    @Override
    public void OnItemClick(int position) {
        // The shared rule plus its index tell AddSecurityActivity to edit this entry rather than
        // add one. The position indexes GlobalData.autoRuleInfoList, which ruleList mirrors after
        // each refill.
        GlobalData.editRuleInfo = GlobalData.autoRuleInfoList.get(position);
        Intent intent = new Intent(context, AddSecurityActivity.class);
        intent.putExtra("addSecurity", false);
        intent.putExtra("edPosition", position);
        startActivity(intent);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.sevurity_list);
        checkBox = (CheckBox) findViewById(R.id.locate_check_box);

        adapter = new SecurityListAdapter(context, ruleList, this);
        wrapper = new HeaderAndFooterWrapper<>(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(wrapper);
        // Both lookups below find the same add_text view, so the label ends up as
        // text_add_auto_rule.
        View footerView = LayoutInflater.from(this).inflate(R.layout.add_footer_layout, recyclerView, false);
        TextView tv = (TextView) footerView.findViewById(R.id.add_text);
        tv.setText(R.string.text_edit);

        wrapper.addFootView(footerView);
        footerView.setOnClickListener(this);
        TextView addText = (TextView) footerView.findViewById(R.id.add_text);
        addText.setText(R.string.text_add_auto_rule);
        // This call's return is not used; the list is filled later, when onMyReceive handles a
        // success broadcast.
        GlobalData.soLib.securityHandle.securityAutoRuleGetReq(GlobalData.currentHome.mHomeId);
        GlobalData.soLib.centerHandle.toDeviceLocationState(GlobalData.currentHome.mHomeId, LocationStateAction.CHECK);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_footer_add:
                // Only the home's admin may add rules. Anyone else gets a toast, and no screen
                // opens.
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId))
                {
                    ToastUtils.show(context, R.string.text_no_authority);
                    return;
                }
                Intent intent = new Intent(context, AddSecurityActivity.class);
                intent.putExtra("addSecurity", true);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atuo_alarm_disalarm_aty_layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("securityAutoRuleFail");
        filter.addAction("securityAutoRuleOk");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    protected void onDestroy() {
        GlobalData.editRuleInfo = null;
        super.onDestroy();
    }

    @Override
    public void onMyReceive(Intent intent) {
        SimpleHUD.dismiss();
        // Any result ends a pending delete wait, so the HUD and the timeout are cleared before the
        // action is handled.
        handler.removeCallbacks(timeoutTask);
        String action = intent.getAction();
        switch (action) {
            case "securityAutoRuleOk":
                // Success rebuilds the local copy from the shared list and refreshes through the
                // wrapper, so the footer stays in place.
                ruleList.clear();
                ruleList.addAll(GlobalData.autoRuleInfoList);
                wrapper.notifyDataSetChanged();
                break;
            case "securityAutoRuleFail":
                // A failure is reported only when its "action" extra is "delete"; other failures
                // pass silently here.
                Bundle bundle = intent.getExtras();
                String failAction = bundle.getString("action");
                if ("delete".equals(failAction)) {
                    ToastUtils.show(context, R.string.text_operate_fail);
                }
                break;
        }
    }

    @Override
    public void OnItemDelete(final int position) {
        DialogUtils.showWarningOrTipDialog(context, R.string.text_sure_del_security, DialogType.Common, new OnDialogBtnClickListenerImp() {
                    public void onClick(DialogInterface dialog, int which) {
                        super.onClick(dialog, which);
                        if (timeoutTask == null) {
                            timeoutTask = new TimeoutNotifier(context);
                        }
                        // The entry is removed from a copy that goes out with the request; the
                        // shared list and the visible list change only after the success
                        // broadcast brings back the hub's list and refills ruleList.
                        ArrayList<AutoRuleInfo> newRuleList = new ArrayList<AutoRuleInfo>(GlobalData.autoRuleInfoList);
                        newRuleList.remove(position);
                        GlobalData.soLib.securityHandle.securityAutoRuleSetReq(GlobalData.currentHome.mHomeId, newRuleList);
                        // The delete waits 3000 ms, while a save in AddSecurityActivity waits 5000
                        // ms.
                        handler.postDelayed(timeoutTask, 3000);
                        SimpleHUD.showLoadingMessage(context, getResources().getString(R.string.text_requesting), false);
                    }
                },
                null, true, R.string.text_confirm, R.string.text_cancel);
    }
}
