/*
 * Settings screen for the app lock: changing or turning off the lock passcode, and switching
 * fingerprint unlock on or off. Both buttons open SafeLockActivity with a "key" extra naming the
 * mode. Closing the lock comes back through onActivityResult, which clears the stored preferences
 * and passes the result up to the caller. Toggling the fingerprint switch runs checkFingerprint,
 * which shows an open or close dialog from FingerprintHelper, and the outcome returns as
 * broadcasts that set the switch. The fingerprint row is shown only on Android 6.0 and later with
 * fingerprint hardware present.
 */
package com.sylarex.newthinker.account;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import app.fetch.FingerprintHelper;

import com.sylarex.newthinker.activity.SafeLockActivity;
import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.queeclink.home.R;

public class SafeLockSetActivity extends BaseActivity {

    private RelativeLayout modifyButton, closeButton, fingerprintAuthLayout;
    private Switch fingerprintSwitch;
    private FingerprintManager fingerprintManager;
    private boolean ignoreCheckedChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelock_set);
        IntentFilter filter = new IntentFilter("OpenFingerprintAuthenticated");
        filter.addAction("CloseFingerprintAuthenticated");
        filter.addAction("SetFingerprintAuthenticatedFail");
        setBroadcastRegister(filter);
        initView();
    }

    @Override
    public void initView() {
        modifyButton = (RelativeLayout) findViewById(R.id.modify_btn);
        closeButton = (RelativeLayout) findViewById(R.id.close_btn);
        fingerprintAuthLayout = findViewById(R.id.rl_finger_auth);
        fingerprintSwitch = findViewById(R.id.finger_switch);
        modifyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        fingerprintSwitch.setOnClickListener(this);
        // init data
        fingerprintSwitch.setChecked(SharePrefUtil.getBoolean(context, "use_fingerprint_key", false));
        // add listener
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!ignoreCheckedChange) {
                    checkFingerprint();
                }
            }
        });
        // FingerprintManager exists only from API 23 (M); below that, and on devices without the
        // sensor, the whole row stays hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = context.getSystemService(FingerprintManager.class);
            //判断手机是否支持指纹识别
            if (fingerprintManager.isHardwareDetected()) {
                fingerprintAuthLayout.setVisibility(View.VISIBLE);
            } else {
                fingerprintAuthLayout.setVisibility(View.GONE);
            }
        } else {
            fingerprintAuthLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the close-lock request (1004) answered with 1005 is handled, and the modify
        // request's result is ignored; both lock preferences are cleared, the switch is unchecked,
        // and 1005 is passed to this screen's caller before it finishes.
        if (requestCode == 1004 && resultCode == 1005) {
            SharePrefUtil.setBoolean(context, "isopen", false);
            SharePrefUtil.setBoolean(context, "use_fingerprint_key", false);
            fingerprintSwitch.setOnCheckedChangeListener(null);
            fingerprintSwitch.setChecked(false);
            setResult(1005);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_btn:
                Intent intent = new Intent(context, SafeLockActivity.class);
                intent.putExtra("key", "isLockChange");
                // Opened in change mode under request code 1000.
                startActivityForResult(intent, 1000);
                break;
            case R.id.close_btn:
                Intent closeIntent = new Intent(context, SafeLockActivity.class);
                closeIntent.putExtra("key", "isCloseLockKey");
                // Request code 1004 is the one onActivityResult checks for on return.
                startActivityForResult(closeIntent, 1004);
                break;
        }
    }

    @Override
    public void onMyReceive(Intent intent) {
        switch (intent.getAction()) {
            // Success broadcasts set the switch to the confirmed state; setting it to the value it
            // already shows does not call the listener again.
            case "OpenFingerprintAuthenticated":
                fingerprintSwitch.setChecked(true);
                break;
            case "CloseFingerprintAuthenticated":
                fingerprintSwitch.setChecked(false);
                break;
            case "SetFingerprintAuthenticatedFail":
                // Failure flips the switch to the opposite of its current state, undoing the
                // user's toggle.
                ignoreCheckedChange = true;
                fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                ignoreCheckedChange = false;
                break;
            default:
                break;
        }
    }

    private void checkFingerprint() {
        //判断系统版本：Android 6.0以前不支持“指纹识别”
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Fetched here as well, in case initView did not store a manager.
            if (fingerprintManager == null) {
                fingerprintManager = context.getSystemService(FingerprintManager.class);
            }
            // With no enrolled fingerprint the switch is forced off and the user is asked to enrol
            // one.
            if (fingerprintManager.hasEnrolledFingerprints()) {
                FingerprintHelper fingerprintHelper = new FingerprintHelper(context);
                // The switch already holds the new state here, so checked means the user is
                // turning fingerprint unlock on.
                if (fingerprintSwitch.isChecked()) {
                    fingerprintHelper.showOpenFingerDialog();
                } else {
                    fingerprintHelper.showCloseFingerDialog();
                }
            } else {
                fingerprintSwitch.setChecked(false);
                ToastUtils.show(context, R.string.text_please_enter_a_fingerprint);
            }
        }
    }
}
