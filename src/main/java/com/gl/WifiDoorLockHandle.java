/*
 * Declares the Wi-Fi door lock requests, namely lock control, account management, temporary
 * passwords, unlock history and dynamic codes, and implements them with a nested proxy over a
 * native handle. Each request returns a byte, which WifiDoorLockHelper compares with its
 * send-success constant. The outcome itself arrives later through the observer installed by
 * setObserver. The proxy releases its native object at most once, either through its destroy
 * method or on finalization.
 */
package com.gl;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WifiDoorLockHelper holds one of these and calls setObserver with itself in setup, so the
 * responses to its requests come back to the helper's from... callbacks.
 */
public abstract class WifiDoorLockHandle {
    
    /**设置WIFI门锁消息监听
    *@param   observer  事件回调监听器
    */
    public abstract void setObserver(WifiDoorLockHandleObserver observer);
    
    /**依据请求操作该门锁
    *@param   homeId    家庭id
    *@param   devId    设备id
    *@param   type    打开或关闭开关，其值为EnumIwdLockCtrlType
    *@param   value    控制的值，具体有type 决定
    *@return 操作返回
    */
    public abstract byte toDevOpenLockCtrlReq(String homeId, int devId, int type, int value);
    
    /**向服务器发送账号管理请求
    *@param   homeId    家庭id
    *@param   devId    设备id
    *@param   type    添加，删除，查询
    *@param   accountinfo    账号信息
    *@return 操作返回
    */
    public abstract byte toServerAccountActReq(String homeId, int devId, ActionFullType type, WifiDoorLockMember accountinfo);
    
    /**向服务器申请临时密码
    *@param   homeId    家庭id
    *@param   devId    设备id
    *@param   type    操作类型
    *@param   psw    密码信息
    *@return 操作返回
    */
    public abstract byte toServerTempPswActReq(String homeId, int devId, ActionFullType type, WifiDoorLockTempPassword psw);
    
    /**向服务器请求开锁记录
    *@param   homeId    家庭id
    *@param   devId    设备id
    *@param   type    查询类型
    *@param   count    记录条数
    *@return 操作返回
    */
    public abstract byte toServerLockHistoryGetReq(String homeId, int devId, int type, int count);
    
    /**请求动态码
    *@param   homeId    家庭id
    *@param   devId    设备id
    *@return 操作结果
    */
    public abstract byte toServerLockDynamicCodeReq(String homeId, int devId);

    /**
     * Each override passes nativeRef first, then forwards its arguments unchanged to a private
     * native method and returns the native byte without interpreting it.
     */
    private static final class CppProxy extends WifiDoorLockHandle
    {
        /**
         * Non-zero native handle fixed at construction and supplied to every native call.
         */
        private final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once across explicit and finalizer calls.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle throws here, so a live proxy always carries a usable reference value.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The first caller wins getAndSet and releases the native object, and any later call
         * returns without effect.
         */
        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        /**
         * Falls back to the same guarded release when the proxy is finalized, so an explicit
         * destroy earlier makes this call do nothing.
         */
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setObserver(WifiDoorLockHandleObserver observer)
        {
            // The observer reference goes to native code, and this class keeps no copy of it.
            native_setObserver(this.nativeRef, observer);
        }
        private native void native_setObserver(long _nativeRef, WifiDoorLockHandleObserver observer);

        @Override
        public byte toDevOpenLockCtrlReq(String homeId, int devId, int type, int value)
        {
            // type and value are both raw ints, and nothing in Java checks that value fits the
            // chosen type.
            return native_toDevOpenLockCtrlReq(this.nativeRef, homeId, devId, type, value);
        }
        private native byte native_toDevOpenLockCtrlReq(long _nativeRef, String homeId, int devId, int type, int value);

        @Override
        public byte toServerAccountActReq(String homeId, int devId, ActionFullType type, WifiDoorLockMember accountinfo)
        {
            // The action and the member object are forwarded as they are, with one method serving
            // add, delete and query.
            return native_toServerAccountActReq(this.nativeRef, homeId, devId, type, accountinfo);
        }
        private native byte native_toServerAccountActReq(long _nativeRef, String homeId, int devId, ActionFullType type, WifiDoorLockMember accountinfo);

        @Override
        public byte toServerTempPswActReq(String homeId, int devId, ActionFullType type, WifiDoorLockTempPassword psw)
        {
            return native_toServerTempPswActReq(this.nativeRef, homeId, devId, type, psw);
        }
        private native byte native_toServerTempPswActReq(long _nativeRef, String homeId, int devId, ActionFullType type, WifiDoorLockTempPassword psw);

        @Override
        public byte toServerLockHistoryGetReq(String homeId, int devId, int type, int count)
        {
            // count is forwarded without a bound check, so zero or negative values reach native
            // code as given.
            return native_toServerLockHistoryGetReq(this.nativeRef, homeId, devId, type, count);
        }
        private native byte native_toServerLockHistoryGetReq(long _nativeRef, String homeId, int devId, int type, int count);

        @Override
        public byte toServerLockDynamicCodeReq(String homeId, int devId)
        {
            // Only the home and device identify the request, and the dynamic code itself comes
            // back through the observer.
            return native_toServerLockDynamicCodeReq(this.nativeRef, homeId, devId);
        }
        private native byte native_toServerLockDynamicCodeReq(long _nativeRef, String homeId, int devId);
    }
}
