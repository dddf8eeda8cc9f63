/*
 * Drives device discovery and setup: starting and stopping discovery, sending router and Wi-Fi
 * details, and requesting a device update, all forwarded by a proxy that holds a native handle.
 * Callers register a GuideHandleObserver through init; the void methods return nothing to the
 * caller directly.
 */
package com.gl;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GuideHandle {
    public abstract void init(GuideHandleObserver observer);

    /**
     * startDiscoverDevice and stopDiscoverDevice are separate calls; Java keeps no record of
     * whether discovery is running, so pairing them is up to the caller.
     */
    public abstract void startDiscoverDevice(String sn);

    public abstract void stopDiscoverDevice();

    public abstract byte setThinkerRouterInfo(DiscoverDeviceInfo deviceInfo, String bridgeId);

    public abstract void startDiscoverDeviceIp(String sn, int type);

    /**
     * Note the order: password comes before SSID, and both strings are handed unchanged to native
     * code.
     */
    public abstract void toDeviceConnectWifi(String password, String SSID);

    public abstract byte deviceGoUpdate(DiscoverDeviceInfo deviceInfo);

    private static final class CppProxy extends GuideHandle {
        private final long nativeRef;

        private final AtomicBoolean destroyed;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero handle throws before any field is set, so every proxy wraps a non-zero native
            // reference.
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // The atomic flag lets nativeDestroy run at most once, even when destroy is called
            // explicitly and again from finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public void init(GuideHandleObserver observer) {
            native_init(this.nativeRef, observer);
        }

        public void startDiscoverDevice(String sn) {
            native_startDiscoverDevice(this.nativeRef, sn);
        }

        public void stopDiscoverDevice() {
            native_stopDiscoverDevice(this.nativeRef);
        }

        public byte setThinkerRouterInfo(DiscoverDeviceInfo deviceInfo, String bridgeId) {
            return native_setThinkerRouterInfo(this.nativeRef, deviceInfo, bridgeId);
        }

        public void startDiscoverDeviceIp(String sn, int type) {
            native_startDiscoverDeviceIp(this.nativeRef, sn, type);
        }

        public void toDeviceConnectWifi(String password, String SSID) {
            native_toDeviceConnectWifi(this.nativeRef, password, SSID);
        }

        public byte deviceGoUpdate(DiscoverDeviceInfo deviceInfo) {
            return native_deviceGoUpdate(this.nativeRef, deviceInfo);
        }

        private native void nativeDestroy(long nativeRef);

        private native void native_init(long nativeRef, GuideHandleObserver observer);

        private native void native_startDiscoverDevice(long nativeRef, String sn);

        private native void native_stopDiscoverDevice(long nativeRef);

        private native byte native_setThinkerRouterInfo(long nativeRef, DiscoverDeviceInfo deviceInfo, String bridgeId);

        private native void native_startDiscoverDeviceIp(long nativeRef, String sn, int type);

        private native void native_toDeviceConnectWifi(long nativeRef, String password, String SSID);

        private native byte native_deviceGoUpdate(long nativeRef, DiscoverDeviceInfo deviceInfo);
    }
}
