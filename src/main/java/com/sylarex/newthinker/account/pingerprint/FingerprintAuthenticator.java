/*
 * Wraps one FingerprintManager scan. startListening begins it only when hardware is present and a
 * fingerprint is enrolled, and stopListening cancels it. The system's callbacks update the icon
 * and status text; transient messages revert to the hint after 1600 ms through a shared reset
 * runnable. Final outcomes reach FingerprintCallback after a short pause, so the result stays
 * visible first.
 */
package com.sylarex.newthinker.account.pingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.widget.ImageView;
import android.widget.TextView;

import com.queeclink.home.R;

/**
 * 处理指纹识别回调的类
 */
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    private final FingerprintManager fingerprintManager;
    private final ImageView icon;
    private final TextView statusText;
    private final FingerprintCallback callback;
    private CancellationSignal cancellationSignal;
    /**
     * Set by stopListening so that the error the system reports for a cancelled scan is not
     * treated as a failure; cleared on each new start.
     */
    private boolean cancelled;

    FingerprintAuthenticator(FingerprintManager fingerprintManager, ImageView icon,
                             TextView statusText, FingerprintCallback callback) {
        this.fingerprintManager = fingerprintManager;
        this.icon = icon;
        this.statusText = statusText;
        this.callback = callback;
    }

    /**
     * False when the hardware is missing or no fingerprint is enrolled. In that case
     * startListening does nothing and no callback ever fires.
     */
    public boolean isAvailable() {
        return this.fingerprintManager.isHardwareDetected()
                && this.fingerprintManager.hasEnrolledFingerprints();
    }

    public void startListening(FingerprintManager.CryptoObject cryptoObject) {
        if (!isAvailable()) {
            return;
        }
        // A new signal is needed for each scan, because a cancelled signal stays cancelled.
        cancellationSignal = new CancellationSignal();
        cancelled = false;
        fingerprintManager
                .authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        icon.setImageResource(R.drawable.ic_fp_40px);
    }

    public void stopListening() {
        // The null check makes repeated calls, or a call with no scan running, do nothing.
        if (cancellationSignal != null) {
            cancelled = true;
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, final CharSequence errString) {
        if (!cancelled) {
            showError(errString);
            // An error ends the scan, so the message is shown for 1600 ms and then the callback
            // reports failure.
            icon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure();
                }
            }, 1600);
        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Help messages and unrecognised fingers only show a message. The scan keeps running and
        // the hint returns after 1600 ms.
        showError(helpString);
    }


    @Override
    public void onAuthenticationFailed() {
        showError(icon.getResources().getString(
                R.string.fingerprint_not_recognized));
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // Drops any pending hint reset so the success message is not overwritten before onSuccess
        // runs 1300 ms later.
        statusText.removeCallbacks(resetHintRunnable);
        icon.setImageResource(R.drawable.ic_fingerprint_success);
        statusText.setTextColor(
                statusText.getResources().getColor(R.color.success_color, null));
        statusText.setText(
                statusText.getResources().getString(R.string.fingerprint_success));
        icon.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        }, 1300);
    }

    private void showError(CharSequence error) {
        icon.setImageResource(R.drawable.ic_fingerprint_error);
        statusText.setText(error);
        statusText.setTextColor(
                statusText.getResources().getColor(R.color.warning_color, null));
        // Removing first restarts the 1600 ms timer. Each new message then stays visible the full
        // time instead of being reset early by an older post.
        statusText.removeCallbacks(resetHintRunnable);
        statusText.postDelayed(resetHintRunnable, 1600);
    }

    private Runnable resetHintRunnable = new Runnable() {
        @Override
        public void run() {
            statusText.setTextColor(
                    statusText.getResources().getColor(R.color.hint_color, null));
            statusText.setText(
                    statusText.getResources().getString(R.string.fingerprint_hint));
            icon.setImageResource(R.drawable.ic_fp_40px);
        }
    };

    public interface FingerprintCallback {
        void onFailure();

        void onSuccess();
    }
}
