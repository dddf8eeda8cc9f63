/*
 * Builds the framework InputContentInfo behind InputContentInfoCompat on SDK 25 and up.
 */
package support.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

final class InputContentInfoFactory {

    private InputContentInfoFactory() {
    }

    static InputContentInfo create(Uri contentUri, ClipDescription description, Uri linkUri) {
        return new InputContentInfo(contentUri, description, linkUri);
    }
}
