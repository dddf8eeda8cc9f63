/*
 * Builds the account and settings tab: setupView finds the row views and registers the fragment as
 * their click listener, and onClick opens the matching activity by view id. On the first onResume call
 * it sends a home-invite request and scans the current home's SYLAREX devices for firmware older
 * than the latest version. The result fills the shared GlobalData.upgradeFirmwareList and the
 * upgrade badge. broadcastTipCount sends the combined invite and upgrade count as a
 * "needRefreshTipCount" intent, and repeats it whenever a tip is cleared. The safe-lock state
 * lives in the "isopen" preference; the click handler and onActivityResult read and change it, and the lock icon
 * follows it.
 */
package com.sylarex.newthinker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.newthinker.account.AboutUsActivity;
import com.sylarex.newthinker.account.AccountInfoActivity;
import com.sylarex.newthinker.account.BackToExitAppActivity;
import com.sylarex.newthinker.account.FirmwareUpdateActivity;
import com.sylarex.newthinker.account.HistoryActivity;
import com.sylarex.newthinker.account.OtherSettingActivity;
import com.sylarex.newthinker.account.SafeLockSetActivity;
import com.sylarex.newthinker.account.UserFeedbackActivity;
import com.sylarex.newthinker.activity.HomeInfoActivity;
import com.sylarex.newthinker.activity.HomeInviteListActivity;
import com.sylarex.newthinker.activity.MemberInviteActivity;
import com.sylarex.newthinker.activity.SafeLockActivity;
import com.sylarex.newthinker.appwidget.manage.WidgetManageActivity;
import com.sylarex.newthinker.base.BaseFragment;
import com.sylarex.newthinker.been.UpdataDevInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ScanType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.phonealarm.PhoneAlarmAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.SystemUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AccountFragmentPro extends BaseFragment {

    /**
     * Handed to ImmersionBar.setTitleBar only once, in onViewCreated, guarded by the inherited initialized flag.
     */
    private CommonToolbar toolbar;
    private LinearLayout inviteMemberLayout;
    private ImageView inviteMemberButton;
    private ImageView safeLockButton;
    /**
     * newUpgradeTip shows the number of pending upgrades; newInvitationTip is only ever hidden by
     * this class.
     */
    private TextView userNameView, newInvitationTip, newUpgradeTip;

    /**
     * Rebuilt on every showInviteOptions call. Its order is significant: index 0 is the scan
     * invite and index 1 the normal invite, matching the positions handled in the dialog listener.
     */
    private List inviteOptions = new ArrayList<String>();
    /**
     * Makes the invite request and the firmware scan in onResume run once per fragment instance instead
     * of on every call.
     */
    private boolean firstLoad = true;

    /**
     * Recomputes the shared upgrade list from the device handle's reported versions, updates the
     * badge, and then broadcasts the new total tip count.
     */
    private void refreshFirmwareUpgrades() {
        // Without a current home there is no home id to query, so the list, badge and broadcast
        // are left untouched.
        if (GlobalData.currentHome == null) {
            return;
        }

        //搜索升级固件列表
        ArrayList<DeviceInfo> devList = new ArrayList<>();
        // Only devices whose main type is SYLAREX are checked for firmware updates.
        for (DeviceInfo devInfo : GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId)) {
            if (devInfo.mMainType == DeviceMainType.SYLAREX) {
                devList.add(devInfo);
            }
        }

        // Cleared before refilling, so entries from an earlier scan or another home never linger
        // in the list that broadcastTipCount counts.
        GlobalData.upgradeFirmwareList.clear();
        for (DeviceInfo devInfo : devList) {
            GlDevStateInfo info = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, devInfo.mDeviceId);
            String curVer = info.mCurVer;
            String latestVer = info.mLatestVer;
            // A device is queued only when GatherUtil.isVersionLower reports curVer below
            // latestVer; the pair is stored with the device for the upgrade screen.
            if (GatherUtil.isVersionLower(curVer, latestVer)) {
                UpdataDevInfo upInfo = new UpdataDevInfo(devInfo, curVer, latestVer);
                GlobalData.upgradeFirmwareList.add(upInfo);
            } else {
                // A device that no longer needs an upgrade has its updatingArray entry removed if
                // it was marked true.
                if (GlobalData.updatingArray.get(devInfo.mDeviceId)) {
                    GlobalData.updatingArray.delete(devInfo.mDeviceId);
                }
            }
        }

        // The badge shows the list size, for example "3" for three outdated devices. The
        // NEW_DEV_UPDATE flag set here is cleared only when the firmware-updates button is tapped.
        if (GlobalData.upgradeFirmwareList.size() > 0) {
            newUpgradeTip.setVisibility(View.VISIBLE);
            newUpgradeTip.setText("" + GlobalData.upgradeFirmwareList.size());
            SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", true);
        } else {
            newUpgradeTip.setVisibility(View.GONE);
        }

        broadcastTipCount();
    }

    /**
     * Shows the invite-member row only when the current user administers the current home;
     * INVISIBLE rather than GONE keeps its space in the layout.
     */
    private void updateInviteMemberVisibility() {
        // inviteMemberButton is null until setupView has run, so calls before that are ignored.
        if (inviteMemberButton == null || GlobalData.currentHome == null) {
            return;
        }
        if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
            inviteMemberLayout.setVisibility(View.VISIBLE);
        } else {
            inviteMemberLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts pending invites plus pending upgrades; for example, 2 entries in inviteHomeList and 3
     * in upgradeFirmwareList send 5.
     */
    private void broadcastTipCount() {
        //新邀请Tip显示
        Intent intent = new Intent("needRefreshTipCount");
        Bundle bundle = new Bundle();
        bundle.putInt("count", GlobalData.inviteHomeList.size() + GlobalData.upgradeFirmwareList.size());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Offers the two invite methods in an item dialog and launches the chosen one.
     */
    private void showInviteOptions() {
        inviteOptions.clear();
        inviteOptions.add(getResources().getString(R.string.text_scan_invite));
        inviteOptions.add(getResources().getString(R.string.text_normal_invite));

        DialogUtils.showItemListDialog(activity, inviteOptions, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // Position 0 opens CaptureActivity with SCAN_TYPE set to the ordinal of
                // ScanType.INVITE; position 1 opens MemberInviteActivity directly.
                if (position == 0) {
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal());
                    AccountFragmentPro.this.startActivity(intent);
                } else if (position == 1) {
                    AccountFragmentPro.this.startActivity(new Intent(activity, MemberInviteActivity.class));
                }
            }
        });
    }

    /**
     * Only the first call does any work: it sends the invite request, then scans firmware, then
     * clears firstLoad so later calls skip both.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (firstLoad) {
            Log.e("AccountFragment", "homeInviteGetReq");

            GlobalData.soLib.homeHandle.homeInviteGetReq();
            refreshFirmwareUpgrades();
            firstLoad = false;
        }
    }

    /**
     * Passes the activity and toolbar to ImmersionBar.setTitleBar only on the first call, tracked by the inherited
     * initialized flag.
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        if (!initialized) {
            initialized = true;
            ImmersionBar.setTitleBar(activity, toolbar);
        }

    }

    @Override
    public void initData() {

    }

    /**
     * Looks up every row view, registers this fragment as the click listener for each one, and
     * sets the initial username, lock icon and panel visibility.
     */
    @Override
    protected void setupView(View view) {
        toolbar = (CommonToolbar) view.findViewById(R.id.account_title);
        LinearLayout accountBarButton = (LinearLayout) view.findViewById(R.id.account_bar);
        inviteMemberLayout = (LinearLayout) view.findViewById(R.id.ll_invite_member);
        LinearLayout phoneAlarmLayout = (LinearLayout) view.findViewById(R.id.ll_phone_alarm);
        LinearLayout commonSettingBtn = (LinearLayout) view.findViewById(R.id.ll_common_setting);
        ImageView homeManageButton = (ImageView) view.findViewById(R.id.home_manage_btn);
        ImageView acceptInviteButton = (ImageView) view.findViewById(R.id.accept_invite_btn);
        inviteMemberButton = (ImageView) view.findViewById(R.id.home_invite_member_btn);
        ImageView historyButton = (ImageView) view.findViewById(R.id.history_btn);
        safeLockButton = (ImageView) view.findViewById(R.id.safelock_btn);
        ImageView phoneAlarmButton = (ImageView) view.findViewById(R.id.phone_alarm_btn);
        ImageView yinshiButton = (ImageView) view.findViewById(R.id.yinshi_btn);
        ImageView widgetButton = (ImageView) view.findViewById(R.id.widget_btn);
        ImageView backExitButton = (ImageView) view.findViewById(R.id.back_exit_btn);
        ImageView firmwareUpdatesButton = (ImageView) view.findViewById(R.id.firmware_updates_btn);
        ImageView aboutButton = (ImageView) view.findViewById(R.id.about_btn);
        ImageView feedbackButton = (ImageView) view.findViewById(R.id.feedback_btn);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        newInvitationTip = (TextView) view.findViewById(R.id.new_invitation_tip);
        newUpgradeTip = (TextView) view.findViewById(R.id.new_upgrade_tip);

        //添加点击监听
        accountBarButton.setOnClickListener(this);
        homeManageButton.setOnClickListener(this);
        acceptInviteButton.setOnClickListener(this);
        inviteMemberButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        safeLockButton.setOnClickListener(this);
        phoneAlarmButton.setOnClickListener(this);
        commonSettingBtn.setOnClickListener(this);
        yinshiButton.setOnClickListener(this);
        widgetButton.setOnClickListener(this);
        backExitButton.setOnClickListener(this);
        firmwareUpdatesButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);

        //view赋值、初始化
        userNameView.setText(GlobalData.soLib.api.getCurUsername());
        // The icon reflects the "isopen" preference, the same key that onClick and onActivityResult read and
        // write.
        safeLockButton.setImageResource(SharePrefUtil.getBoolean(activity, "isopen", false) ?
                R.drawable.icon_account_lock_on : R.drawable.icon_account_lock_off);

        SystemUtils.isFeatureHidden();
        // 隐藏摄像头面板
        view.findViewById(R.id.camera_panel).setVisibility(View.GONE);
        SystemUtils.isFeatureHidden();
        // 隐藏来电报警
        phoneAlarmLayout.setVisibility(View.GONE);

        // Called last, after inviteMemberButton is assigned, because the method returns early
        // while it is null.
        updateInviteMemberVisibility();
    }

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_account_pro, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bar:
                startActivity(new Intent(activity, AccountInfoActivity.class));
                break;
            case R.id.home_manage_btn:
                // Copies the current home into GlobalData.editHome before launching, just as the
                // invite-member case does.
                GlobalData.editHome = GlobalData.currentHome;
                startActivity(new Intent(activity, HomeInfoActivity.class));
                break;
            case R.id.accept_invite_btn:
                // Clears the new-invite flag and hides its tip before rebroadcasting. The
                // broadcast count is still based on inviteHomeList's size.
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", false);
                newInvitationTip.setVisibility(View.GONE);
                broadcastTipCount();
                startActivity(new Intent(this.getActivity(), HomeInviteListActivity.class));
                break;
            case R.id.home_invite_member_btn:
                GlobalData.editHome = GlobalData.currentHome;
                showInviteOptions();
                break;
            case R.id.history_btn:
                startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case R.id.safelock_btn:
                // With the lock enabled this opens SafeLockSetActivity; otherwise SafeLockActivity
                // with key "isSetLockKey". Both use request code 1000, the only code onActivityResult handles.
                if (SharePrefUtil.getBoolean(activity, "isopen", false)) {
                    startActivityForResult(new Intent(this.getActivity(), SafeLockSetActivity.class), 1000);
                } else {
                    Intent intent = new Intent(this.getActivity(), SafeLockActivity.class);
                    intent.putExtra("key", "isSetLockKey");
                    startActivityForResult(intent, 1000);
                }
                break;
            case R.id.phone_alarm_btn:
                startActivity(new Intent(this.getActivity(), PhoneAlarmAty.class));
                break;
            case R.id.ll_common_setting:
                startActivity(new Intent(activity, OtherSettingActivity.class));
                break;
            case R.id.yinshi_btn:
                // isFromAddPage is reset to false before ActivityUtils.goToLoginAgain is called.
                GlobalData.isFromAddPage = false;
                ActivityUtils.goToLoginAgain(activity);
                break;
            case R.id.widget_btn:
                startActivity(new Intent(this.getActivity(), WidgetManageActivity.class));
                break;
            case R.id.back_exit_btn:
                Intent exitIntent = new Intent();
                exitIntent.setClass(activity, BackToExitAppActivity.class);
                this.startActivity(exitIntent);
                break;
            case R.id.firmware_updates_btn:
                // Mirrors the invite case: clears NEW_DEV_UPDATE, hides the badge and rebroadcasts
                // before opening the firmware screen.
                SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", false);
                newUpgradeTip.setVisibility(View.GONE);
                broadcastTipCount();
                startActivity(new Intent(activity, FirmwareUpdateActivity.class));
                break;
            case R.id.about_btn:
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.feedback_btn:
                // The feedback screen receives a fixed page address in the WEB_URL extra.
                Intent intent = new Intent(activity, UserFeedbackActivity.class);
                intent.putExtra("WEB_URL", "http://cn.mikecrm.com/uykfyzr");
                startActivity(intent);
                break;
        }
    }

    /**
     * Acts only on request code 1000: result 1001 turns the lock preference and icon on, and 1005
     * turns them off. Any other result leaves both unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == 1001) {
            SharePrefUtil.setBoolean(activity, "isopen", true);
            safeLockButton.setImageResource(R.drawable.icon_account_lock_on);
        } else if (requestCode == 1000 && resultCode == 1005) {
            SharePrefUtil.setBoolean(activity, "isopen", false);
            safeLockButton.setImageResource(R.drawable.icon_account_lock_off);
        }
    }


}
