/*
 * Runs the account and settings screen: it binds the settings rows, sends each tap to another
 * screen or preference, and keeps badge counts for pending home invitations and firmware upgrades.
 * The badges read shared lists in GlobalData. refreshUpgradeTip rebuilds the upgrade list, while
 * refreshInviteTip only reads the invite list, and both end by broadcasting the combined count.
 * The safe-lock switch and the fingerprint row are linked: the lock switch is settled only when
 * SafeLockActivity returns a result code to onActivityResult, and the fingerprint row shows only
 * while that switch is checked. The view fields stay null until setupView assigns them.
 */
package com.sylarex.newthinker.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sylarex.newthinker.account.AboutUsActivity;
import com.sylarex.newthinker.account.AccountInfoActivity;
import com.sylarex.newthinker.account.FirmwareUpdateActivity;
import com.sylarex.newthinker.account.HistoryActivity;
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

import app.fetch.FingerprintHelper;

public class AccountFragmentHD extends BaseFragment {

    private CommonToolbar toolbar;

    private TextView userNameView;
    private TextView inviteTipView;
    private TextView upgradeTipView;
    /**
     * Reused on every showInviteDialog call and cleared there first, so the items never pile up
     * across calls.
     */
    private List<String> dialogItems = new ArrayList<>();
    private RelativeLayout fingerAuthLayout;
    private Switch fingerSwitch;
    /**
     * Starts true and is cleared after the first onResume, so the invite request and the upgrade
     * refresh run once for each fragment instance, not on every resume.
     */
    private boolean needInviteRequest = true;
    private RelativeLayout inviteMemberBtn;
    private RelativeLayout safeLockBtn;
    private Switch safeLockSwitch;
    private Switch wifiDownloadSwitch;

    /**
     * Rebuilds GlobalData.upgradeFirmwareList from scratch. It holds every SYLAREX device of the
     * current home whose current firmware version is lower than its latest one. With no current
     * home it returns at once and leaves both the list and the badge as they were.
     */
    private void refreshUpgradeTip() {
        if (GlobalData.currentHome == null) {
            return;
        }
        ArrayList<DeviceInfo> devices = new ArrayList<>();
        // The home's full device list is filtered down to main type SYLAREX, so devices of any
        // other type never get an upgrade entry.
        ArrayList<DeviceInfo> roomDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : roomDevices) {
            if (info.mMainType == DeviceMainType.SYLAREX) {
                devices.add(info);
            }
        }
        // Clearing before refilling keeps repeated calls from adding the same device twice.
        GlobalData.upgradeFirmwareList.clear();
        for (DeviceInfo info : devices) {
            GlDevStateInfo stateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, info.mDeviceId);
            if (GatherUtil.isVersionLower(stateInfo.mCurVer, stateInfo.mLatestVer)) {
                UpdataDevInfo devInfo = new UpdataDevInfo(info, stateInfo.mCurVer, stateInfo.mLatestVer);
                GlobalData.upgradeFirmwareList.add(devInfo);
            } else {
                // A device that is no longer behind its latest version is removed from
                // updatingArray, so a finished upgrade is no longer tracked as in progress.
                if (GlobalData.updatingArray.get(info.mDeviceId)) {
                    GlobalData.updatingArray.delete(info.mDeviceId);
                }
            }
        }
        // The badge shows the raw count, for example three outdated devices show "3".
        // NEW_DEV_UPDATE is set to true here and set back to false when the firmware row is
        // tapped.
        if (GlobalData.upgradeFirmwareList.size() > 0) {
            upgradeTipView.setVisibility(View.VISIBLE);
            upgradeTipView.setText("" + GlobalData.upgradeFirmwareList.size());
            SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", true);
        } else {
            upgradeTipView.setVisibility(View.GONE);
        }
        // The broadcast is sent even when the count is zero, so listeners can clear their own
        // count.
        sendTipCountBroadcast();
    }

    /**
     * Broadcasts "needRefreshTipCount" with a "count" extra equal to the invite list size plus the
     * upgrade list size. For example, 2 invites and 3 upgrades give 5. The sum uses the list
     * sizes, not badge visibility, so hiding a badge on tap does not lower the count sent.
     */
    private void sendTipCountBroadcast() {
        Intent intent = new Intent("needRefreshTipCount");
        Bundle bundle = new Bundle();
        bundle.putInt("count", GlobalData.inviteHomeList.size() + GlobalData.upgradeFirmwareList.size());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * The order of the items fixes the positions the listener checks: position 0 is the scan
     * invite and position 1 is the normal invite. Reordering the add calls would swap the actions.
     */
    private void showInviteDialog() {
        dialogItems.clear();
        dialogItems.add(getResources().getString(R.string.text_scan_invite));
        dialogItems.add(getResources().getString(R.string.text_normal_invite));
        DialogUtils.showItemListDialog(activity, dialogItems, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View v, int position) {
                super.onItemClick(v, position);
                if (position == 0) {
                    // 扫一扫添加邀请成员
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    // The scan type travels as the enum's ordinal int, so reordering the ScanType
                    // constants changes the value the scan screen receives.
                    intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal());
                    startActivity(intent);
                } else if (position == 1) {
                    startActivity(new Intent(activity, MemberInviteActivity.class));
                }
            }
        });
    }

    /**
     * The fingerprint row depends only on the lock switch's checked state. Hiding the row does not
     * change the stored use_fingerprint_key value; that value is reset only in onActivityResult.
     */
    private void refreshFingerprintState() {
        if (safeLockSwitch.isChecked()) {
            fingerAuthLayout.setVisibility(View.VISIBLE);
            fingerSwitch.setChecked(SharePrefUtil.getBoolean(activity, "use_fingerprint_key", false));
        } else {
            fingerAuthLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume sends the invite request and rebuilds the upgrade badge. Later
        // resumes do neither, and the invite badge itself is updated through the public
        // refreshInviteTip.
        if (needInviteRequest) {
            Log.e("AccountFragment", "homeInviteGetReq");
            GlobalData.soLib.homeHandle.homeInviteGetReq();
            refreshUpgradeTip();
            needInviteRequest = false;
        }
    }

    @Override
    public void initData() {
        // Subscribes to the three fingerprint result actions handled in onLocalBroadcast. Any
        // other action that arrives falls through to the default branch.
        IntentFilter filter = new IntentFilter("OpenFingerprintAuthenticated");
        filter.addAction("CloseFingerprintAuthenticated");
        filter.addAction("SetFingerprintAuthenticatedFail");
        registerLocalReceiver(filter);
    }

    @Override
    protected void setupView(View view) {
        toolbar = (CommonToolbar) view.findViewById(R.id.account_title);
        LinearLayout accountBarLayout = (LinearLayout) view.findViewById(R.id.account_bar);
        LinearLayout inviteBtn = (LinearLayout) view.findViewById(R.id.home_invite_btn);
        RelativeLayout manageBtn = (RelativeLayout) view.findViewById(R.id.home_manage_btn);
        inviteMemberBtn = (RelativeLayout) view.findViewById(R.id.home_invite_member_btn);
        safeLockBtn = (RelativeLayout) view.findViewById(R.id.safelock_btn);
        safeLockSwitch = (Switch) view.findViewById(R.id.safelock_switch);
        wifiDownloadSwitch = (Switch) view.findViewById(R.id.wifi_download_switch);
        LinearLayout phoneAlarmBtn = (LinearLayout) view.findViewById(R.id.phone_alarm_btn);
        RelativeLayout widgetBtn = (RelativeLayout) view.findViewById(R.id.widget_btn);
        RelativeLayout updateBtn = (RelativeLayout) view.findViewById(R.id.firmware_updates_btn);
        RelativeLayout soundbarHelpBtn = (RelativeLayout) view.findViewById(R.id.soundbar_help_btn);
        LinearLayout aboutBtn = (LinearLayout) view.findViewById(R.id.about_btn);
        LinearLayout yinshiBtn = (LinearLayout) view.findViewById(R.id.rl_yinshi_btn);
        RelativeLayout feedBtn = (RelativeLayout) view.findViewById(R.id.feedback_btn);
        userNameView = (TextView) view.findViewById(R.id.user_name);
        inviteTipView = (TextView) view.findViewById(R.id.new_invitation_tip);
        upgradeTipView = (TextView) view.findViewById(R.id.new_upgrade_tip);
        fingerAuthLayout = (RelativeLayout) view.findViewById(R.id.rl_finger_auth);
        fingerSwitch = (Switch) view.findViewById(R.id.finger_switch);
        // The user name is read once, during setup, and this class never refreshes it.
        userNameView.setText(GlobalData.soLib.api.getCurUsername());

        safeLockBtn.setOnClickListener(this);
        phoneAlarmBtn.setOnClickListener(this);
        widgetBtn.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        // The stored "isopen" flag drives two things: the switch state and whether the safe-lock
        // row is clickable. The row for changing the lock can be used only while the lock is on.
        safeLockSwitch.setChecked(SharePrefUtil.getBoolean(activity, "isopen", false));
        safeLockBtn.setClickable(SharePrefUtil.getBoolean(activity, "isopen", false));
        safeLockSwitch.setOnClickListener(this);
        fingerSwitch.setOnClickListener(this);
        wifiDownloadSwitch.setOnClickListener(this);
        wifiDownloadSwitch.setChecked(SharePrefUtil.getBoolean(activity, "WIFI_AUTO_DOWNLOAD", false));
        accountBarLayout.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        yinshiBtn.setOnClickListener(this);
        feedBtn.setOnClickListener(this);
        inviteMemberBtn.setOnClickListener(this);
        soundbarHelpBtn.setOnClickListener(this);
        view.findViewById(R.id.history_btn).setOnClickListener(this);
        // The three extra rows are shown or hidden together, based on a single check.
        if (com.sylarex.newthinker.utils.SystemUtils.shouldShowExtraEntries()) {
            yinshiBtn.setVisibility(View.VISIBLE);
            soundbarHelpBtn.setVisibility(View.VISIBLE);
            phoneAlarmBtn.setVisibility(View.VISIBLE);
        } else {
            yinshiBtn.setVisibility(View.GONE);
            soundbarHelpBtn.setVisibility(View.GONE);
            phoneAlarmBtn.setVisibility(View.GONE);
        }
        // This must come after the lock switch is set above, because refreshFingerprintState reads
        // that switch's checked state.
        refreshFingerprintState();
        refreshInviteMemberVisibility();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initialized flag limits the toolbar setup call to once, even if the view is created
        // again.
        if (!initialized) {
            initialized = true;
            ImmersionBar.setTitleBar(activity, toolbar);
        }
    }

    @Override
    public void onLocalBroadcast(Intent intent) {
        // By the time these results arrive, the switch has already been flipped by the user's tap.
        // On failure the switch is inverted to undo that tap; for example, a user turns it on,
        // setup fails, and it goes back off. The open and close results set the state directly.
        switch (intent.getAction()) {
            case "SetFingerprintAuthenticatedFail":
                fingerSwitch.setChecked(!fingerSwitch.isChecked());
                break;
            case "OpenFingerprintAuthenticated":
                fingerSwitch.setChecked(true);
                break;
            case "CloseFingerprintAuthenticated":
                fingerSwitch.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Updates the invite badge from GlobalData.inviteHomeList. The null check covers calls made
     * before setupView has run. The count broadcast is sent either way.
     */
    public void refreshInviteTip() {
        if (inviteTipView != null) {
            if (GlobalData.inviteHomeList.size() > 0) {
                inviteTipView.setText("" + GlobalData.inviteHomeList.size());
                inviteTipView.setVisibility(View.VISIBLE);
                // NEW_INVITE is set to false again when the invite row is tapped.
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", true);
            } else {
                inviteTipView.setVisibility(View.GONE);
            }
        }
        sendTipCountBroadcast();
    }

    public void refreshInviteMemberVisibility() {
        // The invite-member row is shown only when the current user is the admin of the current
        // home. With no view or no current home, the visibility is left unchanged.
        if (inviteMemberBtn != null && GlobalData.currentHome != null) {
            if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                inviteMemberBtn.setVisibility(View.VISIBLE);
            } else {
                inviteMemberBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        FingerprintHelper helper;
        switch (v.getId()) {
            case R.id.home_invite_btn:
                // Clears the flag and hides the badge before opening the list. inviteHomeList
                // itself is not emptied, so the broadcast count still includes those invites.
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", false);
                inviteTipView.setVisibility(View.GONE);
                sendTipCountBroadcast();
                startActivity(new Intent(getActivity(), HomeInviteListActivity.class));
                break;
            case R.id.home_manage_btn:
                // The home to edit is handed over through the shared GlobalData.editHome field
                // rather than an intent extra.
                GlobalData.editHome = GlobalData.currentHome;
                startActivity(new Intent(activity, HomeInfoActivity.class));
                break;
            case R.id.home_invite_member_btn:
                GlobalData.editHome = GlobalData.currentHome;
                showInviteDialog();
                break;
            case R.id.account_bar:
                startActivity(new Intent(activity, AccountInfoActivity.class));
                break;
            case R.id.phone_alarm_btn:
                startActivity(new Intent(getActivity(), PhoneAlarmAty.class));
                break;
            case R.id.firmware_updates_btn:
                SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", false);
                upgradeTipView.setVisibility(View.GONE);
                sendTipCountBroadcast();
                startActivity(new Intent(activity, FirmwareUpdateActivity.class));
                break;
            case R.id.history_btn:
                startActivity(new Intent(activity, HistoryActivity.class));
                break;
            case R.id.soundbar_help_btn:
                intent = new Intent();
                intent.setClass(activity, UserFeedbackActivity.class);
                intent.putExtra("TITLE", getString(R.string.text_soundbar_help));
                intent.putExtra("WEB_URL", "http://www.vendor.example/soundboxtutorials/");
                startActivity(intent);
                break;
            case R.id.about_btn:
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            case R.id.feedback_btn:
                intent = new Intent(activity, UserFeedbackActivity.class);
                intent.putExtra("WEB_URL", "http://cn.mikecrm.com/uykfyzr");
                startActivity(intent);
                break;
            case R.id.safelock_btn:
                // Request code 1003 has no branch in onActivityResult, so returning from this
                // screen changes nothing here.
                Intent lockChangeIntent = new Intent(getActivity(), SafeLockActivity.class);
                lockChangeIntent.putExtra("key", "isLockChange");
                startActivityForResult(lockChangeIntent, 1003);
                break;
            case R.id.safelock_switch:
                // The click has already toggled the switch. Checked means the user asked to turn
                // the lock on (request 1000), unchecked means off (request 1004). The switch's
                // final state is set from the result code in onActivityResult.
                if (safeLockSwitch.isChecked()) {
                    Intent setLockIntent = new Intent(getActivity(), SafeLockActivity.class);
                    setLockIntent.putExtra("key", "isSetLockKey");
                    startActivityForResult(setLockIntent, 1000);
                } else {
                    Intent closeLockIntent = new Intent(getActivity(), SafeLockActivity.class);
                    closeLockIntent.putExtra("key", "isCloseLockKey");
                    startActivityForResult(closeLockIntent, 1004);
                }
                break;
            case R.id.finger_switch:
                // A new helper is made on each tap. Its outcome comes back as one of the local
                // broadcast actions handled in onLocalBroadcast.
                helper = new FingerprintHelper(activity);
                if (fingerSwitch.isChecked()) {
                    helper.showOpenFingerDialog();
                } else {
                    helper.showCloseFingerDialog();
                }
                break;
            case R.id.wifi_download_switch:
                // Saves the switch's new checked state under WIFI_AUTO_DOWNLOAD. The stored value
                // is read back into the switch in setupView.
                if (wifiDownloadSwitch.isChecked()) {
                    SharePrefUtil.setBoolean(activity, "WIFI_AUTO_DOWNLOAD", true);
                } else {
                    SharePrefUtil.setBoolean(activity, "WIFI_AUTO_DOWNLOAD", false);
                }
                break;
            case R.id.widget_btn:
                Intent widgetIntent = new Intent(getActivity(), WidgetManageActivity.class);
                startActivity(widgetIntent);
                break;
            case R.id.rl_yinshi_btn:
                // The flag is cleared before the login screen is opened.
                GlobalData.isFromAddPage = false;
                ActivityUtils.goToLoginAgain(activity);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code pairs with its result codes. 1000 with 1001 confirms the lock on and
        // saves it; 1000 with 1002 reverts to off. 1004 with 1005 confirms it off; 1004 with 1006
        // reverts to on. Any other pair, such as a cancel, leaves the switch as the user's tap
        // left it.
        if (requestCode == 1000 && resultCode == 1001) {
            safeLockSwitch.setChecked(true);
            SharePrefUtil.setBoolean(activity, "isopen", true);
            safeLockBtn.setClickable(true);
            refreshFingerprintState();
        } else if (requestCode == 1000 && resultCode == 1002) {
            // Nothing is written here, because "isopen" was still false before the tap.
            safeLockSwitch.setChecked(false);
            safeLockBtn.setClickable(false);
        } else if (requestCode == 1004 && resultCode == 1005) {
            safeLockSwitch.setChecked(false);
            safeLockBtn.setClickable(false);
            SharePrefUtil.setBoolean(activity, "isopen", false);
            // Fingerprint use is switched off along with the lock, and the row is then hidden,
            // since it only shows while the lock is on.
            SharePrefUtil.setBoolean(activity, "use_fingerprint_key", false);
            refreshFingerprintState();
        } else if (requestCode == 1004 && resultCode == 1006) {
            safeLockSwitch.setChecked(true);
            safeLockBtn.setClickable(true);
        }
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflating with a null root means the layout_ attributes on the layout's root element are
        // ignored.
        return inflater.inflate(R.layout.fragment_account, null);
    }

}
