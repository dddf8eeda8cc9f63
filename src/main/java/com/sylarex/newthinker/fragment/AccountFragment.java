/*
 * Builds the account tab of the app: a list of rows that open account, home, firmware, safe-lock,
 * history, widget, feedback and invite screens, plus two badge counters. setupView binds the rows
 * and reads the stored safe-lock and Wi-Fi download flags; onResume and setUserVisibleHint refresh the badges and the
 * admin-only invite row from GlobalData and the native handles. The badges come from
 * GlobalData.inviteHomeList and GlobalData.upgradeFirmwareList, which refreshUpgradeTip rebuilds.
 * After every badge change sendRefreshTipBroadcast sends the combined count so other screens can
 * show it. The member-invite dialog can also share the current home to a WeChat mini program.
 */
package com.sylarex.newthinker.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.sylarex.newthinker.phonealarm.Constants;
import com.sylarex.newthinker.phonealarm.PhoneAlarmAty;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.OemUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.SystemUtils;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CommonToolbar;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.GlDevStateInfo;
import com.gyf.barlibaray.ImmersionBar;
import com.queeclink.home.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.scan.main.CaptureActivity;
import com.videogo.ui.util.ActivityUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 房主账号UI
 */
public class AccountFragment extends BaseFragment {
    /**
     * Cleared at the end of the first onResume run, which does the one-time invite request and upgrade
     * scan; setUserVisibleHint refreshes nothing until that has happened.
     */
    private boolean isFirstResume = true;
    /**
     * Kept equal to the "isopen" preference, read in setupView and onResume and set by onActivityResult; onClick uses
     * it to choose which safe-lock screen to open.
     */
    private boolean isOn = false;//标识安全锁是否打开


    private CommonToolbar toolbar;
    private TextView userNameText, invitationTipText, upgradeTipText;
    private TextView tvSafeLockTip;
    private RelativeLayout inviteMemberBtn;
    /**
     * Labels for the invite dialog, rebuilt on each showInviteDialog call; the order of the
     * entries is the position that the dialog's click handler switches on.
     */
    private List shareList = new ArrayList<>();
    private Switch wifiAutoDownloadSwitch;

    @Override
    protected void setupView(View view) {
        toolbar = view.findViewById(R.id.account_title);
        LinearLayout accountBar = view.findViewById(R.id.account_bar);
        LinearLayout inviteBtn = view.findViewById(R.id.home_invite_btn);
        RelativeLayout manageBtn = view.findViewById(R.id.home_manage_btn);
        inviteMemberBtn = view.findViewById(R.id.home_invite_member_btn);
        LinearLayout wifiAutoDownloadBtn = view.findViewById(R.id.wifi_download_btn);
        RelativeLayout safeLockBtn = view.findViewById(R.id.safelock_btn);
        tvSafeLockTip = view.findViewById(R.id.safelock_switch_tv);
        wifiAutoDownloadSwitch = view.findViewById(R.id.wifi_download_switch);
        LinearLayout phoneAlarmBtn = view.findViewById(R.id.phone_alarm_btn);
        RelativeLayout widgetBtn = view.findViewById(R.id.widget_btn);
        RelativeLayout firmwareBtn = view.findViewById(R.id.firmware_updates_btn);
        RelativeLayout soundBarHelpBtn = view.findViewById(R.id.soundbar_help_btn);
        RelativeLayout settingBtn = view.findViewById(R.id.setting_btn);
        LinearLayout aboutBtn = view.findViewById(R.id.about_btn);
        LinearLayout yinshiBtn = view.findViewById(R.id.rl_yinshi_btn);
        RelativeLayout feedbackBtn = view.findViewById(R.id.feedback_btn);
        userNameText = view.findViewById(R.id.user_name);
        invitationTipText = view.findViewById(R.id.new_invitation_tip);
        upgradeTipText = view.findViewById(R.id.new_upgrade_tip);
        // The Wi-Fi auto-download row is shown only when OemUtils reports push as enabled.
        if (!OemUtils.isPushEnabled(activity)) {
            wifiAutoDownloadBtn.setVisibility(View.GONE);
        }

        userNameText.setText(GlobalData.soLib.api.getCurUsername());
        safeLockBtn.setOnClickListener(this);
        phoneAlarmBtn.setOnClickListener(this);
        widgetBtn.setOnClickListener(this);
        inviteBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);

        // "isopen" defaults to false, so a fresh install shows the lock as closed.
        isOn = SharePrefUtil.getBoolean(activity, "isopen", false);
        if (isOn) {
            tvSafeLockTip.setText(R.string.text_opened);
        } else {
            tvSafeLockTip.setText(R.string.text_closed);
        }

        // The switch click only saves its checked state (see onClick); the stored value is shown
        // here so the switch reflects the last saved choice.
        wifiAutoDownloadSwitch.setOnClickListener(this);
        boolean wifiAutoDownloadOn = SharePrefUtil.getBoolean(activity, "WIFI_AUTO_DOWNLOAD", false);
        wifiAutoDownloadSwitch.setChecked(wifiAutoDownloadOn);

        accountBar.setOnClickListener(this);
        manageBtn.setOnClickListener(this);
        firmwareBtn.setOnClickListener(this);
        aboutBtn.setOnClickListener(this);
        yinshiBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        inviteMemberBtn.setOnClickListener(this);
        soundBarHelpBtn.setOnClickListener(this);
        view.findViewById(R.id.history_btn).setOnClickListener(this);

        // The checked string is a non-empty constant, so this branch always runs and the feedback
        // row is always visible.
        if (!TextUtils.isEmpty("http://oem.example/appfb.html")) {
            feedbackBtn.setVisibility(View.VISIBLE);
        } else {
            feedbackBtn.setVisibility(View.GONE);
        }

        SystemUtils.isChineseSystem();
        // The phone alarm row and, below, the rl_yinshi row are always hidden here, whatever
        // locale is set.
        phoneAlarmBtn.setVisibility(View.GONE);
        SystemUtils.isChineseSystem();
        yinshiBtn.setVisibility(View.GONE);
        // The soundbar help row needs both a Chinese system locale and one particular CompanyType;
        // otherwise it stays hidden.
        if (SystemUtils.isChineseSystem() && OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            soundBarHelpBtn.setVisibility(View.VISIBLE);
        } else {
            soundBarHelpBtn.setVisibility(View.GONE);
        }
        // Sets the first state of the admin-only invite row; it is a no-op while
        // GlobalData.currentHome is still null.
        updateInviteMemberVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initialized flag makes ImmersionBar.setTitleBar run only once for this fragment instance, even when onViewCreated
        // runs again.
        if (!initialized) {
            initialized = true;
            ImmersionBar.setTitleBar(activity, toolbar);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public View createView(LayoutInflater inflater) {
        // With a null root, the layout's own root layout attributes are not applied until the
        // fragment's container attaches the view.
        return inflater.inflate(R.layout.fragment_account, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("AccountFragment", "onResume-----------------------------------");
        // On the first pass only, ask homeHandle for pending home invites and rebuild the firmware
        // upgrade list.
        if (isFirstResume) {
            Log.e("AccountFragment", "homeInviteGetReq");
            GlobalData.soLib.homeHandle.homeInviteGetReq();
            refreshUpgradeTip();
            isFirstResume = false;
        }
        // Re-reads the admin state and the "isopen" preference, so the row and label follow
        // whatever is stored now.
        if (getUserVisibleHint()) {
            updateInviteMemberVisibility();
            isOn = SharePrefUtil.getBoolean(activity, "isopen", false);
            if (isOn) {
                tvSafeLockTip.setText(R.string.text_opened);
            } else {
                tvSafeLockTip.setText(R.string.text_closed);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Skipped before the first onResume, which already did the first refresh.
        if (visible && !isFirstResume) {
            updateInviteMemberVisibility();
            refreshUpgradeTip();
        }
    }

    private void updateInviteMemberVisibility() {
        // Both null checks are needed: this can run before setupView has bound the row or before a
        // current home exists. The row is shown only when the current user is that home's admin.
        if (inviteMemberBtn != null && GlobalData.currentHome != null) {
            if (GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId)) {
                inviteMemberBtn.setVisibility(View.VISIBLE);
            } else {
                inviteMemberBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the number of pending invites, e.g. 2 entries in inviteHomeList gives the badge "2",
     * and sets "NEW_INVITE" to true; only a tap on the invite row resets that flag. The count
     * broadcast is sent even when the badge view is not yet bound.
     */
    public void refreshInviteTip() {
        if (invitationTipText != null) {
            if (GlobalData.inviteHomeList.size() > 0) {
                invitationTipText.setText("" + GlobalData.inviteHomeList.size());
                invitationTipText.setVisibility(View.VISIBLE);
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", true);
            } else {
                invitationTipText.setVisibility(View.GONE);
            }
        }
        sendRefreshTipBroadcast();
    }

    private void refreshUpgradeTip() {
        // With no current home there is nothing to scan; the badge and the global list keep their
        // old values.
        if (GlobalData.currentHome == null) {
            return;
        }
        ArrayList<DeviceInfo> deviceInfoList = new ArrayList<>();
        List<DeviceInfo> fullList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        for (DeviceInfo info : fullList) {
            // Only devices whose main type is DeviceMainType.SYLAREX have firmware state, so
            // every other type is skipped.
            if (info.mMainType != DeviceMainType.SYLAREX) {
                continue;
            }
            deviceInfoList.add(info);
        }
        // The global list is cleared before it is refilled, so repeated calls never add the same
        // device twice.
        GlobalData.upgradeFirmwareList.clear();
        for (DeviceInfo info : deviceInfoList) {
            GlDevStateInfo devStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, info.mDeviceId);
            // A device goes in the list when its current version is lower than the latest one.
            // Otherwise it counts as up to date, and any entry for it in updatingArray is removed.
            if (GatherUtil.isVersionLower(devStateInfo.mCurVer, devStateInfo.mLatestVer)) {
                UpdataDevInfo updataDevInfo = new UpdataDevInfo(info, devStateInfo.mCurVer, devStateInfo.mLatestVer);
                GlobalData.upgradeFirmwareList.add(updataDevInfo);
            } else {
                if (GlobalData.updatingArray.get(info.mDeviceId)) {
                    GlobalData.updatingArray.delete(info.mDeviceId);
                }
            }
        }

        // The badge shows the list size, e.g. 3 outdated devices give "3", and setting
        // "NEW_DEV_UPDATE" records that an update is pending.
        if (GlobalData.upgradeFirmwareList.size() > 0) {
            upgradeTipText.setVisibility(View.VISIBLE);
            upgradeTipText.setText("" + GlobalData.upgradeFirmwareList.size());
            SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", true);
        } else {
            upgradeTipText.setVisibility(View.GONE);
        }
        sendRefreshTipBroadcast();
    }

    /**
     * Sends the action "needRefreshTipCount" with "count" equal to pending invites plus outdated
     * devices, e.g. 2 invites and 3 upgrades give 5.
     */
    private void sendRefreshTipBroadcast() {
        Intent intent = new Intent("needRefreshTipCount");
        Bundle bundle = new Bundle();
        bundle.putInt("count", GlobalData.inviteHomeList.size() + GlobalData.upgradeFirmwareList.size());
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_bar: {
                startActivity(new Intent(activity, AccountInfoActivity.class));
                break;
            }
            case R.id.firmware_updates_btn: {
                // Clears the pending-update flag and hides the badge before opening. The broadcast
                // count still comes from the list sizes, which this step leaves unchanged.
                SharePrefUtil.setBoolean(activity, "NEW_DEV_UPDATE", false);
                upgradeTipText.setVisibility(View.GONE);
                sendRefreshTipBroadcast();
                startActivity(new Intent(activity, FirmwareUpdateActivity.class));
                break;
            }
            case R.id.home_invite_btn: {
                // Same pattern for invites: reset the flag, hide the badge, send the count, then
                // open the invite list.
                SharePrefUtil.setBoolean(activity, "NEW_INVITE", false);
                invitationTipText.setVisibility(View.GONE);
                sendRefreshTipBroadcast();
                startActivity(new Intent(getActivity(), HomeInviteListActivity.class));
                break;
            }
            case R.id.home_manage_btn: {
                // editHome is global state, so it is set before the screen starts and is in place
                // when the home screen runs.
                GlobalData.editHome = GlobalData.currentHome;
                startActivity(new Intent(activity, HomeInfoActivity.class));
                break;
            }
            case R.id.home_invite_member_btn: {
                GlobalData.editHome = GlobalData.currentHome;
                showInviteDialog();
                break;
            }
            case R.id.about_btn: {
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            }
            case R.id.feedback_btn: {
                // One company type gets a dialog that shows a support contact text. Every other
                // type opens the feedback page with ACTION_VIEW, which normally shows it in a
                // browser.
                if (OemUtils.getCompanyType() == CompanyType.OPTILINK) {
                    new androidx.appcompat.app.AlertDialog.Builder(activity)
                            .setMessage("Any technical support please send us email:\nsupport@partner.example")
                            .setPositiveButton(getResources().getString(R.string.text_confirm), null)
                            .show();
                } else {
                    Intent feedbackIntent = new Intent();
                    feedbackIntent.setData(Uri.parse("http://oem.example/appfb.html"));
                    feedbackIntent.setAction(Intent.ACTION_VIEW);
                    startActivity(feedbackIntent);
                }
                break;
            }
            case R.id.safelock_btn: {/*点击跳到安全锁设置页面*/
                Intent safeLockIntent;
                // Both branches use request code 1000, which onActivityResult checks. When the lock is off, the
                // lock screen gets the "isSetLockKey" extra so it opens in set-up mode.
                if (isOn) {
                    safeLockIntent = new Intent(getActivity(), SafeLockSetActivity.class);
                    startActivityForResult(safeLockIntent, 1000);
                } else {
                    safeLockIntent = new Intent(getActivity(), SafeLockActivity.class);
                    safeLockIntent.putExtra("key", "isSetLockKey");
                    startActivityForResult(safeLockIntent, 1000);
                }
                break;
            }
            case R.id.setting_btn: {
                startActivity(new Intent(activity, OtherSettingActivity.class));
                break;
            }
            case R.id.wifi_download_switch: {
                // By the time the click listener runs, the Switch has already toggled, so
                // isChecked() is the new value to save.
                if (wifiAutoDownloadSwitch.isChecked()) {
                    SharePrefUtil.setBoolean(activity, "WIFI_AUTO_DOWNLOAD", true);
                } else {
                    SharePrefUtil.setBoolean(activity, "WIFI_AUTO_DOWNLOAD", false);
                }
                break;
            }
            case R.id.history_btn: {
                startActivity(new Intent(activity, HistoryActivity.class));
                break;
            }
            case R.id.widget_btn: {
                startActivity(new Intent(getActivity(), WidgetManageActivity.class));
                break;
            }
            case R.id.phone_alarm_btn: {
                startActivity(new Intent(getActivity(), PhoneAlarmAty.class));
                break;
            }
            case R.id.rl_yinshi_btn: {
                // isFromAddPage is reset before goToLoginAgain starts.
                GlobalData.isFromAddPage = false;
                ActivityUtils.goToLoginAgain(activity);
                break;
            }
            case R.id.soundbar_help_btn: {
                // Opens the in-app page screen with a localized title and a fixed tutorial URL
                // passed as extras.
                Intent help = new Intent();
                help.setClass(activity, UserFeedbackActivity.class);
                help.putExtra("TITLE", getString(R.string.text_soundbar_help));
                help.putExtra("WEB_URL", "https://www.brand.example/soundboxtutorials/");
                startActivity(help);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1000 with result 1001 marks the lock as opened. Other results change
        // nothing, and isOn is not set here; the next onResume reads it again from the preference.
        if (requestCode == 1000 && resultCode == 1001) {
            SharePrefUtil.setBoolean(activity, "isopen", true);
            tvSafeLockTip.setText(R.string.text_opened);
        }
    }

    private void showInviteDialog() {
        shareList.clear();
        shareList.add(getResources().getString(R.string.text_scan_invite));
        shareList.add(getResources().getString(R.string.text_normal_invite));
        // The third entry exists only for one CompanyType, so the else branch below, position 2,
        // can be reached only for that type.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX) {
            shareList.add(getResources().getString(R.string.text_share_to_wx_applet));
        }

        DialogUtils.showItemListDialog(activity, shareList, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                if (position == 0) {
                    // Position 0 opens the scanner with ScanType.INVITE passed as its ordinal, so
                    // the scan result is treated as an invite code.
                    Intent intent = new Intent(activity, CaptureActivity.class);
                    intent.putExtra("SCAN_TYPE", ScanType.INVITE.ordinal());
                    startActivity(intent);
                } else if (position == 1) {
                    startActivity(new Intent(activity, MemberInviteActivity.class));
                } else {
                    shareHomeToWeChatApplet();
                }
            }
        });
    }

    private void shareHomeToWeChatApplet() {
        // An API object is created on each call, and nothing is sent when WeChat is not installed.
        IWXAPI api = WXAPIFactory.createWXAPI(this.getContext(), Constants.getAppId(), true);
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(activity, R.string.text_wechat_not_installed);
        } else {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_wx_share);
            // The time is given in seconds: 123456789 ms becomes 123456. With homeId h1, the path
            // is "/pages/login/login?time=123456&action=shareHome&homeId=h1".
            long timestamp = System.currentTimeMillis() / 1000L;
            // Reads GlobalData.currentHome with no null check, so a current home must exist before
            // this runs.
            String path = "/pages/login/login?time=" + timestamp + "&action=shareHome&homeId=" + GlobalData.currentHome.mHomeId;
            Log.e("AccountFragment", "shareHome2WeChatApplet: path = " + path);
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "https://www.brand.example";
            miniProgramObj.miniprogramType = 0;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObj.path = path;
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            String title = activity.getString(R.string.wx_share_title);
            // The title is the localized prefix followed by the home's name.
            msg.title = title + GlobalData.currentHome.mName;
            msg.description = activity.getString(R.string.wx_share_des);
            // The icon is encoded to PNG bytes, and the bitmap is recycled during the call, so it
            // must not be used after this line.
            msg.thumbData = compressBitmap(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("brand");
            req.message = msg;
            // WXSceneSession sends the card to a chat conversation instead of to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Encodes the bitmap as PNG; PNG is lossless, so the quality value 100 has no effect. When
     * needRecycle is true, the bitmap is recycled right after encoding and the caller must not
     * touch it again.
     */
    private static byte[] compressBitmap(Bitmap imageSrc, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        imageSrc.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            imageSrc.recycle();
        }

        // The bytes are copied out before close(). A failure while closing is only printed, so the
        // encoded bytes are still returned.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransactionId(String type) {
        // Joins the prefix and the current milliseconds, e.g. "brand" and 123 give "brand123"; a
        // null type gives the bare number, here "123".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
