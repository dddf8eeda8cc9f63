/*
 * Manages homes, members and invites, quick-device lists, device counts, paged records and
 * temperature and humidity, and feeds raw TCP payloads into native code. Every call goes through a
 * proxy holding a native handle: methods ending in Req return a byte, getters return lists or
 * objects built natively, and void methods hand data over with no reply. init registers the
 * HomeHandleObserver, and the destroy and finalize pair frees the native object once.
 */
package com.gl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HomeHandle {
    public abstract void init(HomeHandleObserver observer);

    public abstract byte homeInviteGetReq();

    public abstract byte homeInviteSetReq(String inviteId, String name);

    public abstract byte homeMemberGetReq(String id);

    /**
     * action is a plain string here, unlike homeSetReq which takes an ActionFullType; nothing
     * checks it before the native call.
     */
    public abstract byte homeMemberSetReq(String action, String id, MemberInfo memberInfo);

    /**
     * The proxy stores no count, so whatever addDeviceCount and saveDeviceCount change lives in
     * the native object behind nativeRef.
     */
    public abstract void addDeviceCount(String sn, int actionType);

    public abstract ArrayList<HomeInfo> getHomeList();

    public abstract byte homeGetReq();

    public abstract byte homeSetReq(ActionFullType action, HomeInfo homeInfo);

    public abstract ArrayList<HomeQuickInfo> getHomeQuickDeviceList(String homeId);

    public abstract void homeQuickSet(String homeId, ArrayList<HomeQuickInfo> listQuickSet);

    /**
     * pageIndex is forwarded unchecked; Java neither bounds it nor rejects negatives.
     */
    public abstract byte homeRecordGetReq(String type, int pageIndex);

    public abstract boolean getHomeAdminIsMe(String homeId);

    public abstract ArrayList<MemberInfo> getHomeMemberList(String homeId);

    public abstract void saveDeviceCount();

    /**
     * homeRecvTCPData and homeRecvTCPJSONData both pass the byte array unchanged; Java does no
     * parsing or length check, and a null array reaches native code as null.
     */
    public abstract void homeRecvTCPData(byte[] data);

    public abstract void homeRecvTCPJSONData(byte[] data);

    public abstract TempAndHumInfo getHomeTempAndHum(String id);

    private static final class CppProxy extends HomeHandle {
        /**
         * Handle to the native object; final and verified non-zero in the constructor.
         */
        private final long nativeRef;

        private final AtomicBoolean destroyed;

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            if (nativeRef == 0L)
                throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // Atomic getAndSet guarantees nativeDestroy runs once even if destroy and finalize
            // overlap.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed)
                nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws Throwable {
            _djinni_private_destroy();
            super.finalize();
        }

        public void init(HomeHandleObserver observer) {
            native_init(this.nativeRef, observer);
        }

        public byte homeInviteGetReq() {
            return native_homeInviteGetReq(this.nativeRef);
        }

        public byte homeInviteSetReq(String inviteId, String name) {
            return native_homeInviteSetReq(this.nativeRef, inviteId, name);
        }

        public byte homeMemberGetReq(String id) {
            return native_homeMemberGetReq(this.nativeRef, id);
        }

        public byte homeMemberSetReq(String action, String id, MemberInfo memberInfo) {
            return native_homeMemberSetReq(this.nativeRef, action, id, memberInfo);
        }

        public void addDeviceCount(String sn, int actionType) {
            native_addDeviceCount(this.nativeRef, sn, actionType);
        }

        /**
         * Returns the list native code builds; the proxy caches nothing, so each call crosses JNI
         * again.
         */
        public ArrayList<HomeInfo> getHomeList() {
            return native_getHomeList(this.nativeRef);
        }

        public byte homeGetReq() {
            return native_homeGetReq(this.nativeRef);
        }

        public byte homeSetReq(ActionFullType action, HomeInfo homeInfo) {
            return native_homeSetReq(this.nativeRef, action, homeInfo);
        }

        public ArrayList<HomeQuickInfo> getHomeQuickDeviceList(String homeId) {
            return native_getHomeQuickDeviceList(this.nativeRef, homeId);
        }

        /**
         * listQuickSet is forwarded by reference; the proxy makes no copy before the native call.
         */
        public void homeQuickSet(String homeId, ArrayList<HomeQuickInfo> listQuickSet) {
            native_homeQuickSet(this.nativeRef, homeId, listQuickSet);
        }

        public byte homeRecordGetReq(String type, int pageIndex) {
            return native_homeRecordGetReq(this.nativeRef, type, pageIndex);
        }

        /**
         * The answer is computed in native code per homeId; Java adds no default for a null or
         * unknown id.
         */
        public boolean getHomeAdminIsMe(String homeId) {
            return native_getHomeAdminIsMe(this.nativeRef, homeId);
        }

        public ArrayList<MemberInfo> getHomeMemberList(String homeId) {
            return native_getHomeMemberList(this.nativeRef, homeId);
        }

        public void saveDeviceCount() {
            native_saveDeviceCount(this.nativeRef);
        }

        public void homeRecvTCPData(byte[] data) {
            native_homeRecvTCPData(this.nativeRef, data);
        }

        public void homeRecvTCPJSONData(byte[] data) {
            native_homeRecvTCPJSONData(this.nativeRef, data);
        }

        public TempAndHumInfo getHomeTempAndHum(String id) {
            return native_getHomeTempAndHum(this.nativeRef, id);
        }

        private native void nativeDestroy(long nativeRef);

        private native void native_init(long nativeRef, HomeHandleObserver observer);

        private native byte native_homeInviteGetReq(long nativeRef);

        private native byte native_homeInviteSetReq(long nativeRef, String inviteId, String name);

        private native byte native_homeMemberGetReq(long nativeRef, String id);

        private native byte native_homeMemberSetReq(long nativeRef, String action, String id, MemberInfo memberInfo);

        private native void native_addDeviceCount(long nativeRef, String sn, int actionType);

        private native ArrayList<HomeInfo> native_getHomeList(long nativeRef);

        private native byte native_homeGetReq(long nativeRef);

        private native byte native_homeSetReq(long nativeRef, ActionFullType action, HomeInfo homeInfo);

        private native ArrayList<HomeQuickInfo> native_getHomeQuickDeviceList(long nativeRef, String homeId);

        private native void native_homeQuickSet(long nativeRef, String homeId, ArrayList<HomeQuickInfo> listQuickSet);

        private native byte native_homeRecordGetReq(long nativeRef, String type, int pageIndex);

        private native boolean native_getHomeAdminIsMe(long nativeRef, String homeId);

        private native ArrayList<MemberInfo> native_getHomeMemberList(long nativeRef, String homeId);

        private native void native_saveDeviceCount(long nativeRef);

        private native void native_homeRecvTCPData(long nativeRef, byte[] data);

        private native void native_homeRecvTCPJSONData(long nativeRef, byte[] data);

        private native TempAndHumInfo native_getHomeTempAndHum(long nativeRef, String id);
    }
}
