/*
 * Wraps a Cipher in a FingerprintManager.CryptoObject so that fingerprint authentication can be
 * bound to it. ensureAvailable throws below API 23, where FingerprintManager does not exist.
 */
package app.fetch;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import javax.crypto.Cipher;

public abstract class CryptoObjectFactory {

    public static void ensureAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            throw new UnsupportedOperationException("FingerprintManager needs API 23");
    }

    public static FingerprintManager.CryptoObject createCryptoObject(final Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

}
