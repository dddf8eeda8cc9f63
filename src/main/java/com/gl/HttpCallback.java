/*
 * Callback with two outcomes: onSuccess carries a short and a JSON string, onNetworkError carries
 * no data. The nested proxy lets a native object receive these calls by forwarding each with its
 * handle.
 */
package com.gl;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HttpCallback {
    public abstract void onSuccess(short success, String jsonhttp);

    public abstract void onNetworkError();

    private static final class CppProxy extends HttpCallback {
        private final long nativeRef;

        private final AtomicBoolean destroyed;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // Atomic getAndSet makes sure the native object is destroyed at most once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * success and jsonhttp are passed straight to native code; any meaning of the short value
         * is decided there.
         */
        public void onSuccess(short success, String jsonhttp) {
            native_onSuccess(this.nativeRef, success, jsonhttp);
        }

        public void onNetworkError() {
            native_onNetworkError(this.nativeRef);
        }

        private native void nativeDestroy(long nativeRef);

        private native void native_onSuccess(long nativeRef, short success, String jsonhttp);

        private native void native_onNetworkError(long nativeRef);
    }
}
