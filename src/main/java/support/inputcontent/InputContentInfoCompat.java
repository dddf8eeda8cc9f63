/*
 * Wraps a content URI, its clip description and an optional link URI behind one API that works on
 * every SDK level. On SDK 25 and up, the public constructor backs it with a framework
 * InputContentInfo through FrameworkImpl. Below SDK 25, FallbackImpl just keeps the three values.
 * Every getter, requestPermission and unwrap forwards to the impl chosen once at construction.
 */
package support.inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoCompat {
    /**
     * Fixed at construction, so later SDK checks never switch the backing object.
     */
    private final ContentInfoImpl impl;

    private InputContentInfoCompat(ContentInfoImpl impl) {
        this.impl = impl;
    }

    public InputContentInfoCompat(Uri uri, ClipDescription clipDescription, Uri linkUri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            this.impl = new FrameworkImpl(uri, clipDescription, linkUri);
        } else {
            this.impl = new FallbackImpl(uri, clipDescription, linkUri);
        }
    }

    /**
     * Returns null both for null input and on SDK below 25, even when inputContentInfo is non-null,
     * so callers must handle null. Otherwise inputContentInfo must be an InputContentInfo, or the
     * cast in FrameworkImpl throws ClassCastException.
     */
    public static InputContentInfoCompat wrap(Object inputContentInfo) {
        if (inputContentInfo == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return null;
        }
        return new InputContentInfoCompat(new FrameworkImpl(inputContentInfo));
    }

    public Uri getContentUri() {
        return this.impl.getContentUri();
    }

    public ClipDescription getDescription() {
        return this.impl.getDescription();
    }

    public Uri getLinkUri() {
        return this.impl.getLinkUri();
    }

    public void requestPermission() {
        this.impl.requestPermission();
    }

    /**
     * Returns the framework InputContentInfo on SDK 25 and up, and null from the fallback.
     */
    public Object unwrap() {
        return this.impl.unwrap();
    }

    private static final class FrameworkImpl implements ContentInfoImpl {
        final InputContentInfo info;

        /**
         * Casts without checking; a wrong type fails here with ClassCastException.
         */
        FrameworkImpl(Object inputContentInfo) {
            this.info = (InputContentInfo) inputContentInfo;
        }

        FrameworkImpl(Uri uri, ClipDescription clipDescription, Uri linkUri) {
            ApiCheck.verify();
            this.info = InputContentInfoFactory.create(uri, clipDescription, linkUri);
        }

        @Override
        public Uri getContentUri() {
            return this.info.getContentUri();
        }

        @Override
        public void requestPermission() {
            this.info.requestPermission();
        }

        @Override
        public Uri getLinkUri() {
            return this.info.getLinkUri();
        }

        @Override
        public ClipDescription getDescription() {
            return this.info.getDescription();
        }

        @Override
        public Object unwrap() {
            return this.info;
        }
    }

    private interface ContentInfoImpl {
        Uri getContentUri();

        ClipDescription getDescription();

        Uri getLinkUri();

        void requestPermission();

        Object unwrap();
    }

    private static final class FallbackImpl implements ContentInfoImpl {
        private final Uri contentUri;
        private final ClipDescription description;
        private final Uri linkUri;

        FallbackImpl(Uri uri, ClipDescription clipDescription, Uri linkUri) {
            this.contentUri = uri;
            this.description = clipDescription;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getLinkUri() {
            return this.linkUri;
        }

        @Override
        public Uri getContentUri() {
            return this.contentUri;
        }

        /**
         * Does nothing below SDK 25; no permission is granted on this path.
         */
        @Override
        public void requestPermission() {
        }

        @Override
        public ClipDescription getDescription() {
            return this.description;
        }

        /**
         * Returns null because there is no framework object behind the stored values.
         */
        @Override
        public Object unwrap() {
            return null;
        }
    }
}
