/*
 * Handles low-energy devices: registering an observer, setting time zone and update flag,
 * requesting state and reading a LowEnergyInfo object, all forwarded by a native-backed proxy. The
 * observer is set through setObserver rather than an init method, and it is passed straight to
 * native code.
 */
package com.gl;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LowEnergyHandle {
    public abstract void setObserver(LowEnergyObserver observer);

    /**
     * saveType picks the ActionFullType variant and tzType is an int forwarded unchecked; the
     * returned byte comes from native code.
     */
    public abstract byte toTimeZoneSet(String deviceId, int deviceType, ActionFullType saveType, int tzType);

    public abstract byte toUpdateFlagSet(String deviceId, int deviceType, int updateFlag);

    public abstract byte toStateGet(String deviceId, int deviceType);

    public abstract LowEnergyInfo getLowEnergyInfo(String deviceId, int deviceType);

    private static final class CppProxy extends LowEnergyHandle {
        private final AtomicBoolean destroyed;

        private final long nativeRef;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero handle is refused with a RuntimeException, so nativeRef is non-zero for every
            // built proxy.
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet returns the old value, so only the first caller sees false and releases
            // the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Methods here appear in a different order from the declarations above; Java binds
         * overrides by signature, so the order has no effect.
         */
        public byte toStateGet(String deviceId, int deviceType) {
            return native_toStateGet(this.nativeRef, deviceId, deviceType);
        }

        public void setObserver(LowEnergyObserver observer) {
            native_setObserver(this.nativeRef, observer);
        }

        public byte toTimeZoneSet(String deviceId, int deviceType, ActionFullType saveType, int tzType) {
            return native_toTimeZoneSet(this.nativeRef, deviceId, deviceType, saveType, tzType);
        }

        public byte toUpdateFlagSet(String deviceId, int deviceType, int updateFlag) {
            return native_toUpdateFlagSet(this.nativeRef, deviceId, deviceType, updateFlag);
        }

        /**
         * Returns an object produced natively for this device id and type; nothing is cached in
         * Java.
         */
        public LowEnergyInfo getLowEnergyInfo(String deviceId, int deviceType) {
            return native_getLowEnergyInfo(this.nativeRef, deviceId, deviceType);
        }

        private native void nativeDestroy(long nativeRef);

        private native byte native_toStateGet(long nativeRef, String deviceId, int deviceType);

        private native void native_setObserver(long nativeRef, LowEnergyObserver observer);

        private native byte native_toTimeZoneSet(long nativeRef, String deviceId, int deviceType, ActionFullType saveType, int tzType);

        private native byte native_toUpdateFlagSet(long nativeRef, String deviceId, int deviceType, int updateFlag);

        private native LowEnergyInfo native_getLowEnergyInfo(long nativeRef, String deviceId, int deviceType);
    }
}
