/*
 * Wraps a native object for MT device work: server requests by MAC or SN, on/off control with a
 * list of numbers, local discovery, Wi-Fi setup and node scanning. Every call forwards to native
 * code with the stored handle. Server requests return a byte, local checks and scan start or stop
 * return the native boolean, and init registers the MTHandleObserver.
 */
package com.gl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MTHandle {
    public abstract void init(MTHandleObserver observer);

    public abstract byte toServerMacCheckSN(String MACSN);

    /**
     * numArray is a list of boxed Integers passed to native code as is; Java checks neither its
     * size nor its elements.
     */
    public abstract byte toServerMTSCtrlOnOff(String msConnDevId, String cmdType, String mac, boolean onOff, ArrayList<Integer> numArray);

    public abstract byte toServerMTSGetState(String msConnDevId, String cmdType, String mac);

    public abstract void sendDiscover();

    public abstract boolean checkIsLocalDiscover(String mac);

    /**
     * length comes before the strings and is not derived from them in Java, so the caller must
     * supply a matching value.
     */
    public abstract void setNetworkInfo(int length, String ssid, String password, String uuid);

    public abstract void getWifiList(int length, String uuid);

    /**
     * beginScanNode and endScanNode are separate calls keyed by MAC; the proxy keeps no scan
     * state, so pairing them is up to the caller, and each returns the native boolean unchanged.
     */
    public abstract boolean beginScanNode(String mac);

    public abstract boolean endScanNode(String mac);

    private static final class CppProxy extends MTHandle {
        private final long nativeRef;

        private final AtomicBoolean destroyed;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero handle throws before any field is set.
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // The atomic flag lets nativeDestroy run at most once across explicit destroy and
            // finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public void init(MTHandleObserver observer) {
            native_init(this.nativeRef, observer);
        }

        public byte toServerMacCheckSN(String MACSN) {
            return native_toServerMacCheckSN(this.nativeRef, MACSN);
        }

        public byte toServerMTSCtrlOnOff(String msConnDevId, String cmdType, String mac, boolean onOff, ArrayList<Integer> numArray) {
            return native_toServerMTSCtrlOnOff(this.nativeRef, msConnDevId, cmdType, mac, onOff, numArray);
        }

        public byte toServerMTSGetState(String msConnDevId, String cmdType, String mac) {
            return native_toServerMTSGetState(this.nativeRef, msConnDevId, cmdType, mac);
        }

        public void sendDiscover() {
            native_sendDiscover(this.nativeRef);
        }

        public boolean checkIsLocalDiscover(String mac) {
            return native_checkIsLocalDiscover(this.nativeRef, mac);
        }

        public void setNetworkInfo(int length, String ssid, String password, String uuid) {
            native_setNetworkInfo(this.nativeRef, length, ssid, password, uuid);
        }

        public void getWifiList(int length, String uuid) {
            native_getWifiList(this.nativeRef, length, uuid);
        }

        public boolean beginScanNode(String mac) {
            return native_beginScanNode(this.nativeRef, mac);
        }

        public boolean endScanNode(String mac) {
            return native_endScanNode(this.nativeRef, mac);
        }

        private native void nativeDestroy(long nativeRef);

        private native void native_init(long nativeRef, MTHandleObserver observer);

        private native byte native_toServerMacCheckSN(long nativeRef, String MACSN);

        private native byte native_toServerMTSCtrlOnOff(long nativeRef, String msConnDevId, String cmdType, String mac, boolean onOff, ArrayList<Integer> numArray);

        private native byte native_toServerMTSGetState(long nativeRef, String msConnDevId, String cmdType, String mac);

        private native void native_sendDiscover(long nativeRef);

        private native boolean native_checkIsLocalDiscover(long nativeRef, String mac);

        private native void native_setNetworkInfo(long nativeRef, int length, String ssid, String password, String uuid);

        private native void native_getWifiList(long nativeRef, int length, String uuid);

        private native boolean native_beginScanNode(long nativeRef, String mac);

        private native boolean native_endScanNode(long nativeRef, String mac);
    }
}
