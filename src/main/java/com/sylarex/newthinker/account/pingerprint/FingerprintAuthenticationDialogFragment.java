/*
 * Shows a dialog that runs one fingerprint scan and turns its outcome into a local broadcast, so
 * the screen that opened it learns the result. The caller sets a mode, and optionally a crypto
 * object, before showing it. onCreateView builds a FingerprintAuthenticator bound to the icon and
 * status views, onResume starts the scan and onPause stops it. The authenticator then calls back
 * onSuccess or onFailure, and every outcome, like the cancel button, ends by dismissing the
 * dialog.
 */
package com.sylarex.newthinker.account.pingerprint;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import broadcast.LocalBroadcastHelper;

/**
 * 显示指纹登录验证界面的窗体
 */
public class FingerprintAuthenticationDialogFragment extends DialogFragment
        implements TextView.OnEditorActionListener, FingerprintAuthenticator.FingerprintCallback {

    private Button cancelButton;
    private FingerprintManager.CryptoObject cryptoObject;
    private FingerprintAuthenticator authenticator;
    /**
     * Chooses what a success means. Mode 1 only broadcasts FingerprintAuthenticatedOk. Mode 2
     * saves true under use_fingerprint_key and mode 3 saves false, each with its own broadcast.
     * Failures broadcast nothing in mode 1.
     */
    private int mode = 1;
    private Context context;
    private String TAG = "FingerprintAuthentication";

    private void sendBroadcast(String action) {
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent(action));
    }

    @Override
    public void onFailure() {
        Log.e(TAG, "指纹验证失败，请输入密码");
        // Only modes other than 1 broadcast the failure. The use_fingerprint_key flag stays
        // untouched here, because it is written only in onSuccess.
        if (mode != 1) {
            sendBroadcast("SetFingerprintAuthenticatedFail");
        }
        dismiss();
    }

    @Override
    public void onSuccess() {
        Log.e(TAG, "onAuthenticated::::::::::::");
        // A mode outside 1–3 sends nothing and only closes the dialog.
        switch (mode) {
            case 1:
                sendBroadcast("FingerprintAuthenticatedOk");
                break;
            case 2:
                SharePrefUtil.putBoolean(context, "use_fingerprint_key", true);
                sendBroadcast("OpenFingerprintAuthenticated");
                break;
            case 3:
                SharePrefUtil.putBoolean(context, "use_fingerprint_key", false);
                sendBroadcast("CloseFingerprintAuthenticated");
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the hosting activity rather than the passed context; later calls use it for the
        // system service, preferences and broadcasts.
        this.context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不在屏幕方向改变的时候重新创建对话框
        setRetainInstance(true);
        // 设置风格，可自定义
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(getString(R.string.sign_in));
        View view = inflater.inflate(
                R.layout.fingerprint_dialog_container, container, false);
        cancelButton = (Button) view.findViewById(com.wx.wheelview.R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling follows the same rule as onFailure: a fail broadcast in modes 2 and
                // 3, silence in mode 1.
                if (mode != 1) {
                    sendBroadcast("SetFingerprintAuthenticatedFail");
                }
                dismiss();
            }
        });


        // Built afresh on every view inflation. It needs the fingerprint manager and the icon and
        // status views it updates, and it reports back through this fragment's callbacks.
        authenticator = new FingerprintAuthenticator(
                context.getSystemService(FingerprintManager.class),
                view.findViewById(R.id.fingerprint_icon),
                view.findViewById(R.id.fingerprint_status),
                this);
        // A tap outside the dialog does not close it, so an outcome is not skipped by a stray
        // touch.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.e(TAG, " onEditorAction::::::::::" + actionId);
        // Only the IME GO action is consumed (returns true), and it only logs; other actions go to
        // the default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            Log.e(TAG, "指纹验证失败，请输入密码");
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the scan while the dialog is hidden. The authenticator marks this as cancelled,
        // so the resulting system error does not call onFailure.
        authenticator.stopListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a new scan each time the dialog becomes visible. It uses the crypto object given
        // through setCryptoObject, which is null if none was set.
        authenticator.startListening(cryptoObject);
    }

    /**
     * Must be called before the dialog resumes to affect the first scan.
     */
    public void setCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
        this.cryptoObject = cryptoObject;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
