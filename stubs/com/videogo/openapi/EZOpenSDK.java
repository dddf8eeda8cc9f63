// Stand-in for the Ezviz open SDK entry point. It keeps the account's devices in memory, read again whenever the
// system properties ezviz.accessToken / ezviz.accessTokenExpire (ms) and ezviz.devices / ezviz.sharedDevices
// ("serial:name:status:verifyCode:storage1/storage2;..."; a verify code marks the device encrypted).
// There is no login page: openLoginPage sends the OAuth-success broadcast at once when the setting gives a token
// (whether or not the app started the SDK with initLib).
// The devices record nothing and raise no alarms, so searches for recordings and alarm lists come back empty.
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants.EZPTZAction;
import com.videogo.openapi.EZConstants.EZPTZCommand;
import com.videogo.openapi.EZConstants.EZTalkbackCapability;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZAlarmInfo;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZOpenSDK {
    static final int ERROR_NO_TOKEN = 110002;
    static final int ERROR_NO_DEVICE = 120002;
    static final int ERROR_DEVICE_OFFLINE = 120007;

    private static EZOpenSDK instance;

    private String appKey;
    private Application application;
    private final List<EZDeviceInfo> devices = new ArrayList<>();
    private final List<EZDeviceInfo> sharedDevices = new ArrayList<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final Map<String, List<EZStorageStatus>> storages = new HashMap<>();

    private String loaded;

    private EZOpenSDK() {
        sync();
    }

    /** Reads the device settings anew when they changed since they were last read. */
    private synchronized void sync() {
        String spec = System.getProperty("ezviz.devices", "") + "|" + System.getProperty("ezviz.sharedDevices", "");
        if (spec.equals(loaded)) {
            return;
        }
        loaded = spec;
        devices.clear();
        sharedDevices.clear();
        verifyCodes.clear();
        storages.clear();
        load(System.getProperty("ezviz.devices", ""), devices);
        load(System.getProperty("ezviz.sharedDevices", ""), sharedDevices);
    }

    private void load(String spec, List<EZDeviceInfo> into) {
        for (String entry : spec.split(";")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] f = entry.trim().split(":", -1);
            String serial = f[0];
            String name = f.length > 1 && !f[1].isEmpty() ? f[1] : serial;
            int status = f.length > 2 && !f[2].isEmpty() ? Integer.parseInt(f[2]) : 1;
            String code = f.length > 3 && !f[3].isEmpty() ? f[3] : null;
            String media = f.length > 4 && !f[4].isEmpty() ? f[4] : "SD";
            List<EZCameraInfo> cameras = new ArrayList<>();
            cameras.add(new EZCameraInfo(serial, 1, name, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()));
            into.add(new EZDeviceInfo(serial, name, status, code != null ? 1 : 0,
                    EZTalkbackCapability.EZTalkbackFullDuplex, true, false, cameras));
            if (code != null) {
                verifyCodes.put(serial, code);
            }
            List<EZStorageStatus> list = new ArrayList<>();
            String[] names = media.split("/");
            for (int i = 0; i < names.length; i++) {
                list.add(new EZStorageStatus(i, names[i]));
            }
            storages.put(serial, list);
        }
    }

    public static boolean initLib(Application application, String appKey) {
        EZOpenSDK sdk = getInstance();
        sdk.appKey = appKey;
        sdk.application = application;
        return true;
    }

    /** The stand-in has no P2P transport, so the switch changes nothing. */
    public static void enableP2P(boolean enable) {
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    static boolean isInitialized() {
        return instance != null && instance.appKey != null;
    }

    /** The token the setting gives, or null when the user has not logged in. */
    public EZAccessToken getEZAccessToken() {
        String token = System.getProperty("ezviz.accessToken");
        if (token == null || token.isEmpty()) {
            return null;
        }
        return new EZAccessToken(token, Long.parseLong(System.getProperty("ezviz.accessTokenExpire", "604800000")));
    }

    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        return page(devices, pageIndex, pageSize);
    }

    public List<EZDeviceInfo> getSharedDeviceList(int pageIndex, int pageSize) throws BaseException {
        return page(sharedDevices, pageIndex, pageSize);
    }

    private synchronized List<EZDeviceInfo> page(List<EZDeviceInfo> all, int pageIndex, int pageSize) throws BaseException {
        checkToken();
        sync();
        int from = Math.min(all.size(), pageIndex * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return new ArrayList<>(all.subList(from, to));
    }

    private void checkToken() throws BaseException {
        if (getEZAccessToken() == null) {
            throw new BaseException("no access token", ERROR_NO_TOKEN);
        }
    }

    synchronized EZDeviceInfo findDevice(String serial) {
        sync();
        for (EZDeviceInfo info : devices) {
            if (info.getDeviceSerial().equals(serial)) {
                return info;
            }
        }
        for (EZDeviceInfo info : sharedDevices) {
            if (info.getDeviceSerial().equals(serial)) {
                return info;
            }
        }
        return null;
    }

    synchronized String verifyCodeOf(String serial) {
        return verifyCodes.get(serial);
    }

    private EZDeviceInfo device(String serial) throws BaseException {
        checkToken();
        EZDeviceInfo info = findDevice(serial);
        if (info == null) {
            throw new BaseException("no device " + serial, ERROR_NO_DEVICE);
        }
        return info;
    }

    private EZCameraInfo camera(String serial, int cameraNo) throws BaseException {
        for (EZCameraInfo camera : device(serial).getCameraInfoList()) {
            if (camera.getCameraNo() == cameraNo) {
                return camera;
            }
        }
        throw new BaseException("no channel " + cameraNo + " on " + serial, ERROR_NO_DEVICE);
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(this, deviceSerial, cameraNo);
    }

    public EZPlayer createPlayerWithUrl(String url) {
        return new EZPlayer(this, null, 0);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZPTZCommand command, EZPTZAction action, int speed) throws BaseException {
        camera(deviceSerial, cameraNo);
        EZDeviceInfo info = findDevice(deviceSerial);
        if (info.getStatus() != 1) {
            throw new BaseException("device offline", ERROR_DEVICE_OFFLINE);
        }
        return info.isSupportPTZ();
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        camera(deviceSerial, cameraNo).setVideoLevel(videoLevel);
        return true;
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        device(deviceSerial).setDeviceName(deviceName);
        return true;
    }

    public synchronized List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        device(deviceSerial);
        return new ArrayList<>(storages.get(deviceSerial));
    }

    /** Formatting a medium finishes at once: it reads normal (0) with a rate of 100 afterwards. */
    public synchronized boolean formatStorage(String deviceSerial, int index) throws BaseException {
        for (EZStorageStatus status : getStorageStatus(deviceSerial)) {
            if (status.getIndex() == index) {
                status.setStatus(0);
                status.setFormatRate(100);
                return true;
            }
        }
        throw new BaseException("no storage " + index + " on " + deviceSerial, ERROR_NO_DEVICE);
    }

    /**
     * Authorises at once when the setting gives a token, telling the app by the OAuth-success broadcast
     * (sent from the app's Application, also when the app never called initLib).
     */
    public void openLoginPage() {
        Application app = application != null ? application : currentApplication();
        if (app != null && getEZAccessToken() != null) {
            app.sendBroadcast(new Intent("com.videogo.action.OAUTH_SUCCESS_ACTION").setPackage(app.getPackageName()));
        }
    }

    /** The Application of the running app, as the system's ActivityThread knows it, or null. */
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The recordings on the device's storage between the two times; the stand-in cameras record nothing. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime,
                                                               Calendar endTime) throws BaseException {
        camera(deviceSerial, cameraNo);
        return new ArrayList<>();
    }

    /** The device's alarms between the two times, newest first; the stand-in cameras raise none. */
    public List<EZAlarmInfo> getAlarmList(String deviceSerial, int pageIndex, int pageSize, Calendar beginTime,
                                          Calendar endTime) throws BaseException {
        device(deviceSerial);
        return new ArrayList<>();
    }
}
