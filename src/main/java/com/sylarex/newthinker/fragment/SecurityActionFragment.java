/*
 * Shows the actions run on successful arming as a list with two footers: an add row and a tip
 * text. loadActions rebuilds the list from GlobalData.securityActions and refreshes the wrapper.
 * The add row checks admin rights and a chosen security mode, copies the current actions into
 * GlobalData.editActions and opens SceneActionListActivity for a result. Any result, whatever its
 * code, triggers loadActions again, so the list shows whatever the editor left in
 * GlobalData.securityActions.
 */
package com.sylarex.newthinker.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarex.newthinker.adapter.ActionListAdapter;
import com.sylarex.newthinker.adapter.wapper.HeaderAndFooterWrapper;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.scene.SceneActionListActivity;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 布防成功动作fragment
 */
public class SecurityActionFragment extends BaseFragment {

    @Override
    protected void setupView(View rootView) {
        // The adapter gets the same actions list object that loadActions clears and refills, so it
        // sees changes in place. The RecyclerView is bound to the wrapper, not the adapter, so
        // refreshes go through the wrapper.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);
        adapter = new ActionListAdapter(activity, actions);
        headerFooterWrapper = new HeaderAndFooterWrapper<RecyclerView.Adapter>(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(headerFooterWrapper);
        // Inflated against recyclerView but not attached (false), so it gets list layout params
        // while the wrapper does the adding.
        View footer = LayoutInflater.from(activity).inflate(R.layout.add_secutiry_devices_footer_layout, recyclerView, false);
        headerFooterWrapper.addFootView(footer);
        //提示信息
        TextView textTip = new TextView(activity);
        textTip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textTip.setPadding(10, 10, 10, 10);
        textTip.setText(R.string.text_security_tip3);
        headerFooterWrapper.addFootView(textTip);
        // Only the add footer gets a listener, and onClick acts on it only when its view id is
        // R.id.ll_footer_add.
        footer.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    private RecyclerView recyclerView;
    private ActionListAdapter adapter;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private List actions = new ArrayList<>();

    /**
     * 加载动作列表
     */
    public void loadActions() {
        // Clearing first keeps repeated calls from duplicating entries.
        actions.clear();
        actions.addAll(GatherUtil.buildMacroActionInfos(activity, GlobalData.securityActions));
        headerFooterWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_footer_add:
                // Non-admins of the current home get a toast, and nothing opens.
                if (!GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                    ToastUtils.show(activity, R.string.text_no_authority);
                    return;
                }
                // A security mode must be chosen in GlobalData.editSecurityModeType before actions
                // can be edited; otherwise only a dialog is shown.
                if (GlobalData.editSecurityModeType == null) {
                    DialogUtils.showWarningOrTipDialog(activity, R.string.text_nono_securitymode_choosed, DialogType.Common, new OnDialogBtnClickListenerImp(), null, false, R.string.text_confirm, R.string.text_cancel);
                    return;
                }
                // GlobalData.editActions is reset to a copy of the current actions so the action
                // list screen starts from them, and fromSecurity is passed as true.
                GlobalData.editActions.clear();
                GlobalData.editActions.addAll(GlobalData.securityActions);
                Intent intent = new Intent(activity, SceneActionListActivity.class);
                intent.putExtra("fromSecurity", true);
                startActivityForResult(intent, 10);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, cancel included, because the list is rebuilt
        // from global state rather than from the returned Intent.
        loadActions();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // No parent is passed, so the root's layout attributes are not turned into layout params
        // here.
        return inflater.inflate(R.layout.fragment_slave_action_layout, null);
    }
}
