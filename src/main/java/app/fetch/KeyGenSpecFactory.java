/*
 * Returns a new KeyGenParameterSpec.Builder for a key alias and purpose flags; callers set every
 * other property. ensureAvailable throws below API 23, where KeyGenParameterSpec does not exist.
 */
package app.fetch;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;

public abstract class KeyGenSpecFactory {

    public static void ensureAvailable() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            throw new UnsupportedOperationException("KeyGenParameterSpec needs API 23");
    }

    public static KeyGenParameterSpec.Builder newBuilder(final String protectedKeyName, final int flags) {
        return new KeyGenParameterSpec.Builder(protectedKeyName, flags);
    }

}
