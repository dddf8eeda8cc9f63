/*
 * Wraps a Cipher in a FingerprintManager.CryptoObject so that fingerprint authentication can be
 * bound to it.
 */
package app.fetch;

import android.hardware.fingerprint.FingerprintManager;

import javax.crypto.Cipher;

public abstract class CryptoObjectFactory {

    public static FingerprintManager.CryptoObject createCryptoObject(final Cipher cipher) {
        return new FingerprintManager.CryptoObject(cipher);
    }

}
