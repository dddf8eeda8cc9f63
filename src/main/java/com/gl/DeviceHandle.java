/*
 * Declares per-device operations as abstract methods and implements them in a nested proxy that
 * holds a native handle and forwards each call across JNI. Callers register a DeviceHandleObserver
 * through init, then issue requests keyed by a device id string and an int device type. Most
 * methods return a byte straight from native code, while getGLDeviceStateInfo returns a state
 * object built there. The proxy's only Java state is the handle and a once-only destroyed flag,
 * which the explicit destroy method and finalize share.
 */
package com.gl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract, so callers depend on this type while the native-backed CppProxy below supplies the
 * behaviour.
 */
public abstract class DeviceHandle {
    /**
     * The observer is passed straight to native code; the proxy keeps no Java reference to it, so
     * how long it is held is decided on the native side.
     */
    public abstract void init(DeviceHandleObserver observer);

    public abstract byte toDeviceChildlockAct(String deviceId, int deviceType, CheckSetOnOff onOff);

    public abstract byte toDeviceRemoteAssist(String deviceId, int deviceType, CheckSetOnOff onOff);

    public abstract byte deviceHomeSetReq(String deviceId, int deviceType, DiscoverDeviceInfo deviceInfo, String homeId, boolean shareFlag);

    /**
     * type is a raw byte forwarded unchanged; Java applies no range check to it.
     */
    public abstract byte toDeviceStateRecordGet(String deviceId, int deviceType, byte type);

    /**
     * Unlike the request methods this returns an object produced by native code rather than a
     * byte.
     */
    public abstract GlDevStateInfo getGLDeviceStateInfo(String deviceId, int deviceType);

    public abstract byte deviceHomeSetNoneReq(String deviceId, int deviceType, String shareFlagStr);

    public abstract byte toServerPhoneSetDeviceHome(String deviceId, String deviceInfo);

    public abstract byte toServerDeleteOfflineSylarex(String deviceId, String deviceInfo);

    public abstract byte deviceFirmwareUpdateReq(String deviceId, int deviceType, String deviceInfo);

    public abstract byte devTimezoneAction(TimezoneActionInfo sendInfo);

    /**
     * The list is passed by reference to native code; the proxy neither copies nor checks it, and
     * a null list reaches native code as null.
     */
    public abstract byte toDevDefaultSubList(String deviceId, int deviceType, ArrayList<SubDevInfo> rsSubGet, int status);

    public abstract byte deviceSingleStateCheckReq(String deviceId, int deviceType);

    /**
     * Wraps one native object; every public method passes nativeRef first so native code can find
     * the object the call is aimed at.
     */
    private static final class CppProxy extends DeviceHandle {
        /**
         * Final and checked non-zero in the constructor, so every forwarded call carries the same
         * non-zero handle for the proxy's whole life.
         */
        private final long nativeRef;

        /**
         * Starts false and flips to true the first time destruction runs, so the native object is
         * released at most once.
         */
        private final AtomicBoolean destroyed;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero handle is rejected with a RuntimeException before the field is set, so no
            // proxy is ever built over a zero native reference.
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet is atomic, so when two threads, or a caller and finalize, race here
            // exactly one sees false; the first call gets false and calls nativeDestroy, any later
            // call gets true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            // Frees the native object when the proxy is collected if no caller destroyed it
            // earlier; the destroyed flag keeps this from releasing it a second time.
            _djinni_private_destroy();
            super.finalize();
        }

        public void init(DeviceHandleObserver observer) {
            native_init(this.nativeRef, observer);
        }

        public byte toDeviceChildlockAct(String deviceId, int deviceType, CheckSetOnOff onOff) {
            // Arguments go through unchanged and the native byte is returned as is; every public
            // method below follows the same pattern.
            return native_toDeviceChildlockAct(this.nativeRef, deviceId, deviceType, onOff);
        }

        public byte toDeviceRemoteAssist(String deviceId, int deviceType, CheckSetOnOff onOff) {
            return native_toDeviceRemoteAssist(this.nativeRef, deviceId, deviceType, onOff);
        }

        public byte deviceHomeSetReq(String deviceId, int deviceType, DiscoverDeviceInfo deviceInfo, String homeId, boolean shareFlag) {
            return native_deviceHomeSetReq(this.nativeRef, deviceId, deviceType, deviceInfo, homeId, shareFlag);
        }

        public byte toDeviceStateRecordGet(String deviceId, int deviceType, byte type) {
            return native_toDeviceStateRecordGet(this.nativeRef, deviceId, deviceType, type);
        }

        public GlDevStateInfo getGLDeviceStateInfo(String deviceId, int deviceType) {
            return native_getGLDeviceStateInfo(this.nativeRef, deviceId, deviceType);
        }

        public byte deviceHomeSetNoneReq(String deviceId, int deviceType, String shareFlagStr) {
            return native_deviceHomeSetNoneReq(this.nativeRef, deviceId, deviceType, shareFlagStr);
        }

        public byte toServerPhoneSetDeviceHome(String deviceId, String deviceInfo) {
            return native_toServerPhoneSetDeviceHome(this.nativeRef, deviceId, deviceInfo);
        }

        public byte toServerDeleteOfflineSylarex(String deviceId, String deviceInfo) {
            return native_toServerDeleteOfflineSylarex(this.nativeRef, deviceId, deviceInfo);
        }

        public byte deviceFirmwareUpdateReq(String deviceId, int deviceType, String deviceInfo) {
            return native_deviceFirmwareUpdateReq(this.nativeRef, deviceId, deviceType, deviceInfo);
        }

        public byte devTimezoneAction(TimezoneActionInfo sendInfo) {
            return native_devTimezoneAction(this.nativeRef, sendInfo);
        }

        public byte toDevDefaultSubList(String deviceId, int deviceType, ArrayList<SubDevInfo> rsSubGet, int status) {
            return native_toDevDefaultSubList(this.nativeRef, deviceId, deviceType, rsSubGet, status);
        }

        public byte deviceSingleStateCheckReq(String deviceId, int deviceType) {
            return native_deviceSingleStateCheckReq(this.nativeRef, deviceId, deviceType);
        }

        /**
         * Implemented in native code; takes the handle so the matching native object can be freed.
         */
        private native void nativeDestroy(long nativeRef);

        private native void native_init(long nativeRef, DeviceHandleObserver observer);

        private native byte native_toDeviceChildlockAct(long nativeRef, String deviceId, int deviceType, CheckSetOnOff onOff);

        private native byte native_toDeviceRemoteAssist(long nativeRef, String deviceId, int deviceType, CheckSetOnOff onOff);

        private native byte native_deviceHomeSetReq(long nativeRef, String deviceId, int deviceType, DiscoverDeviceInfo deviceInfo, String homeId, boolean shareFlag);

        private native byte native_toDeviceStateRecordGet(long nativeRef, String deviceId, int deviceType, byte type);

        private native GlDevStateInfo native_getGLDeviceStateInfo(long nativeRef, String deviceId, int deviceType);

        private native byte native_deviceHomeSetNoneReq(long nativeRef, String deviceId, int deviceType, String shareFlagStr);

        private native byte native_toServerPhoneSetDeviceHome(long nativeRef, String deviceId, String deviceInfo);

        private native byte native_toServerDeleteOfflineSylarex(long nativeRef, String deviceId, String deviceInfo);

        private native byte native_deviceFirmwareUpdateReq(long nativeRef, String deviceId, int deviceType, String deviceInfo);

        private native byte native_devTimezoneAction(long nativeRef, TimezoneActionInfo sendInfo);

        private native byte native_toDevDefaultSubList(long nativeRef, String deviceId, int deviceType, ArrayList<SubDevInfo> rsSubGet, int status);

        private native byte native_deviceSingleStateCheckReq(long nativeRef, String deviceId, int deviceType);
    }
}
