/*
 * Guards the framework-backed InputContentInfoCompat path, which needs
 * android.view.inputmethod.InputContentInfo (SDK 25 and up).
 */
package support.inputcontent;

import android.os.Build;

final class ApiCheck {

    private ApiCheck() {
    }

    static void verify() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            throw new IllegalStateException("InputContentInfo needs SDK 25, running on " + Build.VERSION.SDK_INT);
        }
    }
}
