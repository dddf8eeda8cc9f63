/*
 * Lets the user read and change the Wi-Fi access point of the device in GlobalData.editHost: turn
 * it on or off, hide or show the SSID, and set SSID and password. Each request goes out through
 * thinkerSetRouterInfo as a quoted JSON command. Each reply comes back as an
 * onThinkerSetRouterInfoResponse broadcast, and onMyReceive dispatches it on its "action" field.
 * While a request is pending, a loading dialog is shown and timeoutTask is armed on the handler; a
 * reply cancels it. wifiEnabled and wifiHidden hold the state the device last confirmed.
 */
package com.sylarex.newthinker.devinfo;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.NetWortUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.widget.CustomDialog;
import com.queeclink.home.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WiFiManagerAty extends BaseActivity {

    private Switch disableSwitch;

    private Switch hideSwitch;

    private RelativeLayout hideLayout;

    private LinearLayout settingLayout;


    private Button confirmButton;

    private EditText ssidEdit, passwordEdit, confirmEdit;

    private Dialog waitingDialog;
    /**
     * Delay before a validation message dialog closes itself.
     */
    private final int shortDelay = 1600;//ms
    /**
     * Timeout for the SettingWifi request, longer than the 5000 ms used for reads and switch
     * toggles.
     */
    private final int longDelay = 9000;//ms
    /**
     * Updated only from replies, so a switch's checked state can run ahead of these until the
     * device answers.
     */
    private boolean wifiEnabled = false, wifiHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_manager);
        IntentFilter filter = new IntentFilter();
        // The only action onMyReceive handles; this filter is handed to the base class so router
        // replies reach it.
        filter.addAction("onThinkerSetRouterInfoResponse");
        setBroadcastRegister(filter);

        initView();
    }

    private void hideWaitingDialog() {
        Log.e("WiFiManagerAty", "hideWaitingDialog: ");
        // Null until the first dialog exists; dismissing a dialog that is not showing does
        // nothing, so repeated calls are fine.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Posted by showLongToast to close a message dialog after its delay; unlike timeoutTask it
     * shows no toast and touches no switch.
     */
    private Runnable hideDialogTask = new Runnable() {
        @Override
        public void run() {
            hideWaitingDialog();
        }
    };

    /**
     * Runs only if no reply cancelled it in time; it puts the enable and hide switches back to the
     * confirmed wifiEnabled and wifiHidden so an unacknowledged tap is undone.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            ToastUtils.show(context, R.string.text_request_time_out);
            disableSwitch.setChecked(wifiEnabled);
            hideSwitch.setChecked(wifiHidden);
            hideWaitingDialog();
        }
    };

    /**
     * Shows tip as a message that closes itself after delayMs. A pending timeout is removed first
     * so it cannot fire over the message.
     */
    private void showLongToast(String tip, int delayMs) {
        hideWaitingDialog();
        handler.removeCallbacks(timeoutTask);

        waitingDialog = CustomDialog.createLoadingDialog(context, tip, true, false, false);
        waitingDialog.show();
        handler.postDelayed(hideDialogTask, delayMs);
    }

    /**
     * Replaces any open dialog and arms timeoutTask. onMyReceive must remove that task on a reply,
     * or the timeout toast would still appear after success.
     */
    private void showLoadingWaitDialog(String tip, boolean backable, int delayMs) {
        hideWaitingDialog();

        waitingDialog = CustomDialog.createLoadingDialog(context, tip, true, false, backable);
        waitingDialog.show();
        handler.postDelayed(timeoutTask, delayMs);
    }

    @Override
    public void initView() {
        disableSwitch = (Switch) findViewById(R.id.item_wifi_disable);
        hideSwitch = (Switch) findViewById(R.id.item_wifi_hide);

        hideLayout = (RelativeLayout) findViewById(R.id.rl_wifi_hide);

        settingLayout = (LinearLayout) findViewById(R.id.wifiSetting);

        ssidEdit = (EditText) findViewById(R.id.item_et_ssid);
        passwordEdit = (EditText) findViewById(R.id.item_et_password);
        confirmEdit = (EditText) findViewById(R.id.item_et_confirm);

        confirmButton = (Button) findViewById(R.id.confrimBtn);

        disableSwitch.setOnClickListener(this);
        hideSwitch.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Startup read of the current settings with backable false, so the screen waits for the
        // reply or the 5000 ms timeout.
        showLoadingWaitDialog(getString(R.string.text_getting), false, 5000);
        // The payload is a JSON string literal wrapping the object: the Java text yields
        // "{\"action\":\"GetWifiSetting\"}", outer quotes included and inner quotes
        // backslash-escaped.
        GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "\"{\\\"action\\\":\\\"GetWifiSetting\\\"}\"");
    }

    @Override
    public void onMyReceive(Intent intent) {
        if (intent.getAction().equals("onThinkerSetRouterInfoResponse")) {
            Log.e("WiFiManagerAty", "onMyReceive onThinkerSetRouterInfoResponse:" + intent.getExtras().getString("routerInfo"));

            // Timeout and dialog are cleared before parsing, so a malformed reply still unblocks
            // the screen.
            handler.removeCallbacks(timeoutTask);
            hideWaitingDialog();

            JSONObject rootInfo = null;
            try {
                rootInfo = new JSONObject(intent.getExtras().getString("routerInfo"));
                // A missing key makes getString throw JSONException, which skips the rest of the
                // branch and leaves the views as they were.
                String action = rootInfo.getString("action");

                if (action.equals("GetWifiSetting")) {
                    String wifiStatus, wifiSSID, wifiInvisible, wifiPassword;
                    wifiStatus = rootInfo.getString("disabled");

                    wifiSSID = rootInfo.getString("ssid");

                    wifiInvisible = rootInfo.getString("hidden");

                    wifiPassword = rootInfo.getString("key");

                    ssidEdit.setText(wifiSSID);
                    ssidEdit.setSelection(wifiSSID.length());
                    passwordEdit.setText(wifiPassword);
                    passwordEdit.setSelection(wifiPassword.length());
                    // Confirm is prefilled with the same password, so pressing confirm without
                    // edits passes the match check.
                    confirmEdit.setText(wifiPassword);
                    confirmEdit.setSelection(wifiPassword.length());

                    // "disabled" equal to "1" means the radio is off, so the hide row, form and
                    // button are hidden; any other value counts as on.
                    if (wifiStatus.equals("1")) {
                        wifiEnabled = false;
                        disableSwitch.setChecked(false);
                        hideLayout.setVisibility(View.GONE);
                        settingLayout.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);
                    } else {
                        wifiEnabled = true;
                        settingLayout.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        hideLayout.setVisibility(View.VISIBLE);
                        disableSwitch.setChecked(true);
                    }
                    // "hidden" equal to "0" means the SSID is broadcast; any other value counts as
                    // hidden.
                    if (wifiInvisible.equals("0")) {
                        wifiHidden = false;
                        hideSwitch.setChecked(false);
                    } else {
                        wifiHidden = true;
                        hideSwitch.setChecked(true);
                    }

                } else if (action.equals("SettingWifi")) {
                    int result = rootInfo.getInt("result");
                    // result 1 closes the screen; any other value keeps the form open for another
                    // try.
                    if (result == 1) {
                        ToastUtils.show(context, R.string.text_config_success);
                        finish();
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail);
                    }

                } else if (action.equals("DisableWifi")) {
                    // No result field is read for DisableWifi or EnableWifi; receiving the action
                    // counts as confirmation.
                    wifiEnabled = false;
                    disableSwitch.setChecked(false);
                    settingLayout.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    hideLayout.setVisibility(View.GONE);

                } else if (action.equals("EnableWifi")) {
                    wifiEnabled = true;
                    settingLayout.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    hideLayout.setVisibility(View.VISIBLE);
                    disableSwitch.setChecked(true);

                } else if (action.equals("ShowWifi")) {
                    int result = rootInfo.getInt("result");
                    if (result == 1) {
                        ToastUtils.show(context, R.string.text_config_success);
                        // Set explicitly so the switch matches the state the device confirmed.
                        hideSwitch.setChecked(false);
                        wifiHidden = false;
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail);
                        hideSwitch.setChecked(wifiHidden);
                    }

                } else if (action.equals("HideWifi")) {
                    int result = rootInfo.getInt("result");
                    if (result == 1) {
                        ToastUtils.show(context, R.string.text_config_success);
                        hideSwitch.setChecked(true);
                        wifiHidden = true;
                    } else {
                        ToastUtils.show(context, R.string.text_config_fail);
                        hideSwitch.setChecked(wifiHidden);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.confrimBtn:

                String connName = ssidEdit.getText().toString();
                String passwd = passwordEdit.getText().toString();
                String passwdAgain = confirmEdit.getText().toString();

                // Checks run in order: mismatch, then length, then blank SSID, stopping at the
                // first failure. For example, "abc"/"abc" passes the match but fails the
                // 8-character minimum.
                if (!passwd.equals(passwdAgain)) {
                    showLongToast(getResources().getString(R.string.text_wifi_passwd_notsame), shortDelay);
                    return;
                }

                if ((passwd.length() < 8) || (passwdAgain.length() < 8)) {
                    showLongToast(getResources().getString(R.string.text_wifi_passwd_tooshort), shortDelay);
                    return;
                }

                if (connName.equals("")) {
                    showLongToast(getResources().getString(R.string.text_wifi_ssid_blank), shortDelay);
                    return;
                }

                showLoadingWaitDialog(getResources().getString(R.string.text_change_setting), true, longDelay);
                // SSID and password are escaped for both layers and spliced into the same escaped
                // JSON-in-a-string form as the fixed commands.
                String config = "\"{\\\"action\\\":\\\"SettingWifi\\\",\\\"ssid\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(connName) + "\\\",\\\"key\\\":\\\"" + NetWortUtil.escapeRouterCommandValue(passwd) + "\\\"}\"";
                GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, config);

                break;

            case R.id.item_wifi_disable:
                // Android toggles a Switch before calling its click listener, so isChecked()
                // already holds the new state: checked sends EnableWifi, unchecked sends
                // DisableWifi.
                showLoadingWaitDialog(getString(R.string.text_requesting), false, 5000);
                String enableCmd = "\"{\\\"action\\\":\\\"EnableWifi\\\"}\"";
                String disableCmd = "\"{\\\"action\\\":\\\"DisableWifi\\\"}\"";
                GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, disableSwitch.isChecked() ? enableCmd : disableCmd);
                break;

            case R.id.item_wifi_hide:
                showLoadingWaitDialog(getString(R.string.text_requesting), false, 5000);
                String showCmd = "\"{\\\"action\\\":\\\"ShowWifi\\\"}\"";
                String hideCmd = "\"{\\\"action\\\":\\\"HideWifi\\\"}\"";
                // Chooses by the confirmed wifiHidden, not the switch: a hidden SSID gets
                // ShowWifi, a visible one HideWifi.
                GlobalData.soLib.thinkerHandle.thinkerSetRouterInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, wifiHidden ? showCmd : hideCmd);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Closes any dialog still open as the activity ends, including the success path in
        // onMyReceive that calls finish().
        hideWaitingDialog();

    }

}
