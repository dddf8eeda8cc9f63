/*
 * Entry object of the device SDK: createApi is supplied by the native library; every feature
 * handle and helper is taken from the returned instance, and the account-wide queries live here.
 */
package com.gl;

/**
 * Api.createApi builds the instance; each feature handle and each helper is read from it through
 * the methods below.
 */
public abstract class Api {
    /**
     * Needs an EventLoop, three ThreadLauncher objects for local, remote and task work, and the
     * ApiConfigure settings.
     */
    public static native Api createApi(EventLoop eventLoop, ThreadLauncher localLauncher, ThreadLauncher remoteLauncher, ThreadLauncher taskLauncher, ApiConfigure configure);

    /**
     * Each observer method returns a feature handle; handles such as CenterHandle, AirConHandle
     * and DebugHandle take their observer through init.
     */
    public abstract PlugHandle observerPlugHandle();

    public abstract UserHandle observerUserHandle();

    public abstract DeviceHandle observerDeviceHandle();

    public abstract RoomHandle observerRoomHandle();

    public abstract ThinkerHandle observerThinkerHandle();

    public abstract MacroHandle observerMacroHandle();

    public abstract SecurityHandle observerSecurityHandle();

    public abstract SingleHandle observerSingleHandle();

    public abstract DebugHandle observerDebugHandle();

    public abstract MTHandle observerMTHandle();

    public abstract SlaveHandle observerSlaveHandle();

    public abstract HomeHandle observerHomeHandle();

    public abstract RcHandle observerRCHandle();

    public abstract CenterHandle observerCenterHandle();

    public abstract GuideHandle observerGuideHandle();

    public abstract AirConHandle observerAirConHandle();

    public abstract SmartPiHandle observerSmartPiHandle();

    public abstract SlaveControl observerSlaveControl();

    public abstract SlaveDoorLock observerSlaveDoorLock();

    public abstract WifiPirHandle observerWifiPirHandle();

    /**
     * The three helpers convert scene action, scene condition and slave values between strings and
     * structures.
     */
    public abstract ActionUtil actionUtil();

    public abstract ConditionUtil conditionUtil();

    public abstract SlaveUtil slaveUtil();

    /**
     * hasLogin, getCurUsername and getCurUserInfo answer for the account currently logged in.
     */
    public abstract boolean hasLogin();

    public abstract String getCurUsername();

    public abstract CurrentUserInfo getCurUserInfo();

    public abstract ServerInfo getServerInfo();

    /**
     * Switches the SDK's run log output on or off.
     */
    public abstract void setRunLogOutput(boolean output);

    /**
     * networkStop and networkContinue form a pair that pauses and resumes the SDK's network work.
     */
    public abstract void networkStop();

    public abstract void networkContinue();
}
