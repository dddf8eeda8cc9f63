/*
 * Returns a new KeyGenParameterSpec.Builder for a key alias and purpose flags; callers set every
 * other property.
 */
package app.fetch;

import android.security.keystore.KeyGenParameterSpec;

public abstract class KeyGenSpecFactory {

    public static KeyGenParameterSpec.Builder newBuilder(final String protectedKeyName, final int flags) {
        return new KeyGenParameterSpec.Builder(protectedKeyName, flags);
    }

}
