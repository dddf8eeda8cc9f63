/*
 * Settings of one Ezviz device, passed as the parcelable "com.videogo.EXTRA_DEVICE_INFO" inside the
 * "Bundle" extra. It shows the device name, serial and online state; tapping the name renames the
 * device in the Ezviz account (off the main thread, behind a wait dialog), and the storage row opens
 * EZDeviceStorageAty for the same device.
 */
package com.videogo.devicemgt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.queeclink.home.R;
import com.videogo.EzvizApplication;
import com.videogo.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

/**
 * Keeps one device object for the whole screen: the rename task updates it on success, so a
 * storage screen opened afterwards receives the new name too.
 */
public class EZDeviceSettingActivity extends RootActivity implements View.OnClickListener {
    private EZDeviceInfo deviceInfo;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ez_device_setting_activity);
        // The parcel sits inside a Bundle extra, not directly on the intent. A missing Bundle and
        // a missing key both end in the toast, so every later method can assume deviceInfo is
        // non-null.
        Bundle data = getIntent().getBundleExtra("Bundle");
        deviceInfo = data == null ? null : (EZDeviceInfo) data.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
        if (deviceInfo == null) {
            showToast(R.string.device_have_not_added);
            finish();
            // finish() only schedules the close, so without this return the view setup below would
            // run on a null device.
            return;
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.text_setting);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        nameText = (TextView) findViewById(R.id.tv_device_name);
        nameText.setText(deviceInfo.getDeviceName());
        ((TextView) findViewById(R.id.tv_device_serial)).setText(deviceInfo.getDeviceSerial());
        ((TextView) findViewById(R.id.tv_device_status)).setText(deviceInfo.getStatus() == 1 ? R.string.text_online : R.string.text_offline);
        // Both rows share this activity as listener; onClick tells them apart by view id.
        findViewById(R.id.rl_device_name).setOnClickListener(this);
        findViewById(R.id.rl_device_storage).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_device_name:
                showRenameDialog();
                break;
            case R.id.rl_device_storage:
                Intent intent = new Intent(this, EZDeviceStorageAty.class);
                Bundle bundle = new Bundle();
                // Wrapped the same way this screen received it, so EZDeviceStorageAty can read it
                // under the same "Bundle" extra and key.
                bundle.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
                intent.putExtra("Bundle", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void showRenameDialog() {
        final EditText input = new EditText(this);
        input.setText(deviceInfo.getDeviceName());
        // Puts the cursor after the current name so typing appends rather than inserts at the
        // start.
        input.setSelection(input.getText().length());
        new AlertDialog.Builder(this)
                .setTitle(R.string.text_ez_device_name)
                .setView(input)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed before checking. For example, "  Door " when the name is already
                        // "Door" starts no request, and neither does a blank entry; the dialog
                        // still closes.
                        String name = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(name) && !name.equals(deviceInfo.getDeviceName())) {
                            new RenameTask().execute(name);
                        }
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    private class RenameTask extends AsyncTask<String, Void, Boolean> {
        private Dialog waitDialog;
        /**
         * Saved from the task's argument so onPostExecute can apply exactly the name the server
         * was sent.
         */
        private String name;

        @Override
        protected void onPreExecute() {
            waitDialog = new WaitDialog(EZDeviceSettingActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
            // Not cancelable, so the user can't reach the name row again while the request runs.
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... names) {
            name = names[0];
            try {
                // Runs on the worker thread. A BaseException is logged and treated the same as a
                // false reply from the SDK.
                return EzvizApplication.getOpenSDK().setDeviceName(deviceInfo.getDeviceSerial(), name);
            } catch (BaseException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            waitDialog.dismiss();
            // doInBackground never returns null, so unboxing the Boolean here is sound.
            if (result) {
                // The local object and the label change only after the server accepted the name; a
                // failure leaves both showing the old one.
                deviceInfo.setDeviceName(name);
                nameText.setText(name);
            } else {
                showToast(R.string.text_ez_rename_failed);
            }
        }
    }
}
