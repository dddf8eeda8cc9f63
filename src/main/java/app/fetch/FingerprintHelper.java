/*
 * Checks API level, lock screen, hardware and enrolled fingerprints before any fingerprint prompt.
 * It then generates an AES key in the Android keystore that requires user authentication,
 * initialises an AES/CBC/PKCS7 cipher for encryption with that key, and shows
 * FingerprintAuthenticationDialogFragment holding the cipher. The public methods pass a mode to
 * the fragment: 1 goes straight to the fingerprint dialog, while 2 and 3 first show a confirmation
 * built from text_open_finger or text_close_finger. isFingerprintAvailable must run before the key
 * and cipher steps because it assigns keyStore.
 */
package app.fetch;

import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import androidx.appcompat.app.AppCompatActivity;

import com.sylarex.newthinker.account.pingerprint.FingerprintAuthenticationDialogFragment;
import com.sylarex.newthinker.enumdata.DialogType;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.queeclink.home.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FingerprintHelper {

    private AppCompatActivity activity;
    /**
     * Null until isFingerprintAvailable assigns it; createKey and initCipher load it before use.
     */
    private KeyStore keyStore;
    private Cipher cipher;

    public FingerprintHelper(AppCompatActivity activity) {
        this.activity = new WeakReference<>(activity).get();
    }

    /**
     * Gets an AES generator from the AndroidKeyStore provider and generates a key under the alias.
     * The key is for encryption and decryption in CBC mode with PKCS7 padding and can be used only
     * after user authentication. Provider, algorithm and load failures are rethrown unchecked.
     */
    private void createKey(final String protectedKeyName, final boolean invalidatedByBiometricEnrollment) {
        //获得密钥生成器实例, 安卓的keystore管理系统
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get an instance of KeyGenerator", e);
        }

        try {
            keyStore.load(null);
            KeyGenSpecFactory.ensureAvailable();

            //设置密钥属性
            final KeyGenParameterSpec.Builder builder = KeyGenSpecFactory.newBuilder(protectedKeyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // setInvalidatedByBiometricEnrollment exists only from API 24 onward, hence the
            // version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);

            //创建密钥
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();

        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false below API 24, without a secure lock screen, without fingerprint hardware, or
     * with no enrolled fingerprints. keyStore is assigned before the lock-screen and hardware
     * checks, so it is set even when those checks return false.
     */
    private boolean isFingerprintAvailable(int authType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;

        // Only mode 1 also needs the use_fingerprint_key preference; modes 2 and 3 skip this
        // check.
        if (authType == 1 && !SharePrefUtil.getBoolean(activity, "use_fingerprint_key", false))
            return false;

        //获取keyStore实例
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            throw new RuntimeException("Failed to get an instance of KeyStore", e);
        }

        final KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
        if (!keyguardManager.isKeyguardSecure())
            return false;

        final FingerprintManager fingerprintManager = activity.getSystemService(FingerprintManager.class);
        if (!fingerprintManager.isHardwareDetected())
            return false;

        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Loads the keystore, fetches the key for the alias with no password, and initialises the
     * cipher for encryption. A permanently invalidated key returns false, so no dialog is shown;
     * createKey allows such invalidation when new fingerprints are enrolled. Any other failure is
     * rethrown.
     */
    private boolean initCipher(Cipher cipher, String protectedKeyName) {
        try {
            keyStore.load(null);

            //初始化Cipher
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(protectedKeyName, null));

            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

    /**
     * The steps run in order. The cipher is created on first use and reused afterwards, a key is
     * generated under default_key on every call, and then the cipher is initialised with it. Only
     * a successful init creates the fragment, gives it the mode and a CryptoObject wrapping the
     * cipher, and shows it.
     */
    private void showFingerprintDialog(int authType) {
        //获取Cipher实例
        if (cipher == null) {
            try {
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                throw new RuntimeException("Failed to get an instance of Cipher", e);
            }
        }

        //创建密钥
        final String PROTECTED_KEY_NAME = "default_key";
        createKey(PROTECTED_KEY_NAME, true);

        //初始化Cipher
        if (initCipher(cipher, PROTECTED_KEY_NAME)) {
            //创建DialogFragment
            final FingerprintAuthenticationDialogFragment fragment = new FingerprintAuthenticationDialogFragment();
            CryptoObjectFactory.ensureAvailable();
            fragment.setCryptoObject(CryptoObjectFactory.createCryptoObject(cipher));
            fragment.setMode(authType);

            //展示DialogFragment
            fragment.show(activity.getFragmentManager(), "myFragment");
        }
    }

    /**
     * Mode 3 is shown only after the user confirms the text_close_finger dialog; only a confirm
     * handler is supplied.
     */
    public void showCloseFingerDialog() {
        if (!isFingerprintAvailable(3))
            return;

        DialogUtils.showWarningOrTipDialog(activity, R.string.text_close_finger, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                showFingerprintDialog(3);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

    /**
     * Mode 1 skips the confirmation dialog and depends on the use_fingerprint_key preference being
     * set.
     */
    public void showFingerprintAuth() {
        if (!isFingerprintAvailable(1))
            return;

        showFingerprintDialog(1);
    }

    /**
     * Mode 2 is shown only after the user confirms the text_open_finger dialog.
     */
    public void showOpenFingerDialog() {
        if (!isFingerprintAvailable(2))
            return;

        DialogUtils.showWarningOrTipDialog(activity, R.string.text_open_finger, DialogType.Common, new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                super.onClick(dialog, which);
                showFingerprintDialog(2);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }

}
