/*
 * Java front end to the native TOCO_Player library. newPlayer returns a player handle, which the
 * other calls pass to native code for connecting, live play, recorded playback, intercom, local
 * recording, snapshots and device configuration. Most public methods forward their arguments
 * unchanged to a private native method. getWifiList and initDevice use no handle; they exchange
 * plain text with the device through SocketUtil, whose addresses come from the native getters
 * here. Those two methods return 0 or -1 and copy replies into caller-supplied byte arrays.
 * getDeviceConfig also rewrites the raw battery reply into status/percent JSON.
 */
package com.ixretro.playlibrary;

import android.os.SystemClock;

import com.ixretro.playlibrary.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TOCOPlayer {

    static {
        // A load failure is only logged, so the class still initializes and the first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("TOCO_Player");
        } catch (UnsatisfiedLinkError e) {
            android.util.Log.e("TOCOPlayer", "!!!!! loadLibrary(TOCO_Player), Error:" + e.getMessage());
        }
    }

    /**
     * @Description : 获取设备某个配置信息
     * @Params : 播放器句柄
     * @Params : 设备配置信息类型
     * @Params : 回执的配置信息
     * @return : 结果
     */
    public static int getDeviceConfig(long handle, DEVICETYPE type, byte[] data) {
        // The type goes to native code as its ordinal, so reordering DEVICETYPE changes the number
        // sent.
        int ret = getConfig(handle, type.ordinal(), data);
        if (ret == 0 && type == DEVICETYPE.DeviceType_low_battery) {
            // For the battery type the reply is JSON with an int low_battery field, decoded from
            // the whole buffer and trimmed so trailing zero bytes drop out.
            String info = new String(data, 0, data.length).trim();
            try {
                JSONObject object = new JSONObject(info);
                int battery = object.getInt("low_battery");
                String battery_info = buildBatteryJson(battery);
                byte[] newdata = battery_info.getBytes();
                // The rebuilt JSON overwrites the start of data, and bytes past its length keep
                // their earlier contents. If it is longer than data, the copy throws and the catch
                // returns -1.
                System.arraycopy(newdata, 0, data, 0, newdata.length);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.error("TOCOPlayer", " parse low_battery json error !");
                // Any parse or copy failure turns a native success into -1.
                return -1;
            }
        }
        return ret;
    }

    /**
     * @Description : 组合电池信息为JSON格式字符串
     * @Params : 电池状态 + 电量
     * ffff 0000 0000 0000
     * |---------||-------|
     * 状态           电量
     * @return : 组合后的JSON格式字符串
     */
    private static String buildBatteryJson(int batteryInfo) {
        // The high 16 bits are the status and the low 16 the percent. For example, 0x00030050
        // gives status 3 and percent 80, producing {"status":3,"percent":80}.
        int batterStatus = batteryInfo >> 16;
        int batterPercent = batteryInfo & 0x0000FFFF;
        String batteryInfoStr = "";
        // 状态为0且电量在1~9之间时，电量值表示电池状态
        if (batterStatus == 0 && batterPercent < 10 && batterPercent > 0) {
            // Codes 1 to 3 map to the LOW, CHARGING and CHARGED ordinals (2, 3, 4), so 0x00000002
            // becomes {"status":3,"percent":0}. Codes 4 to 9 keep status 0.
            switch (batterPercent) {
                case 0:
                    batterStatus = DEV_Battery_Status.DEV_BATTERY_NORMAL.ordinal();
                    break;
                case 1:
                    batterStatus = DEV_Battery_Status.DEV_BATTERY_LOW.ordinal();
                    break;
                case 2:
                    batterStatus = DEV_Battery_Status.DEV_BATTERY_CHARGING.ordinal();
                    break;
                case 3:
                    batterStatus = DEV_Battery_Status.DEV_BATTERY_CHARGED.ordinal();
                    break;
            }
            // Percent is cleared because the value held a state code, not a charge level.
            batterPercent = 0;
        }
        batteryInfoStr = "{\"status\":" + batterStatus + ",\"percent\":" + batterPercent + "}";
        LogUtil.info("TOCOPlayer", batteryInfoStr);
        return batteryInfoStr;
    }

    /**
     * @Description : 获取Wifi列表
     * @Params : 回执的Wifi列表
     * @return : 结果
     */
    public static int getWifiList(byte[] data) {
        // Blocks the calling thread for a second, and the socket work below blocks too, so this
        // call belongs off the main thread.
        SystemClock.sleep(1000);

        // Only a new-style connection (3) gets the request; an old-style one (2) is closed and
        // reported as -1.
        int type = SocketUtil.connect2(false);
        if (type != -1) {
            if (type == 2) {
                SocketUtil.closeStreams();
            } else if (type == 3) {
                if (SocketUtil.send("##Get_wifi_list")) {
                    // Accepts a reply of up to 65 × 1024 = 66560 bytes, copied into data up to
                    // data's length with no terminator added.
                    String info = SocketUtil.receive(65 * 1024);
                    if (info != null) {
                        byte[] repdata = info.getBytes();
                        System.arraycopy(repdata, 0, data, 0, Math.min(repdata.length, data.length));
                        SocketUtil.closeStreams();
                        return 0;
                    }
                }
            }
        }

        // Every failure path ends here with the connection closed.
        SocketUtil.closeStreams();
        return -1;
    }


    /**
     * @Description : 初始化IPC
     * @Params : 设置ssid
     * @Params : 设置ssid密码
     * @Params : 设置管理员密码
     * @Params : 唯一标识符
     * @Params : 设置时区
     * @Params : 设置语言
     * @Params : 回执的数据
     * @return : 结果
     */
    public static int initDevice(String ssid, String ssidpwd, String adminpwd, String uuid, String tz, DEV_LANG_TYPE language, byte[] data) {
        // Unlike getWifiList, this accepts either the new-style or the old-style configuration
        // address.
        SystemClock.sleep(1000);
        int type = SocketUtil.connect2(true);
        if (type == -1) {
            return -1;
        }

        // lang is sent as the DEV_LANG_TYPE ordinal, so DEVICE_LANG_EN sends 2.
        Map<String, Object> map = new HashMap<>();
        map.put("ssid", ssid);
        map.put("pwd", ssidpwd);
        map.put("admin_pwd", adminpwd);
        map.put("uuid", uuid);
        map.put("tz", tz);
        map.put("lang", language.ordinal());

        JSONObject json_data = new JSONObject(map);
        String info = json_data.toString().trim();

        // 日志中隐藏密码
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.put("pwd", "***");
        logMap.put("admin_pwd", "***");
        LogUtil.info("TOCOPlayer", "initStr : " + new JSONObject(logMap).toString());
        if (SocketUtil.send(info)) {
            // Replies longer than 512 bytes are cut at 512, and the text is copied into data up to
            // data's length.
            String rec = SocketUtil.receive(512);
            if (rec != null) {
                byte[] repdata = rec.getBytes();
                System.arraycopy(repdata, 0, data, 0, Math.min(repdata.length, data.length));
                SocketUtil.closeStreams();
                return 0;
            }
        }

        SocketUtil.closeStreams();
        return -1;
    }


    /**
     * @Description : 停止对讲
     * @return : 结果
     */
    public static int stopIntercom(long handle) {
        return stopIntercome(handle);
    }

    /**
     * @Description : 停止本地录像
     * @return : 结果
     */
    public static int stopLocalRecord(long handle) {
        return stopLocalRecoder(handle);
    }

    /**
     * @Description : 停止播放
     * @return : 结果
     */
    public static int stopPlayback(long handle) {
        return stopPlay(handle);
    }

    /**
     * @Description : 停止录像回放
     * @return : 结果
     */
    public static int stopPlayRecord(long handle) {
        return stopPlayRec(handle);
    }


    /**
     * @Description : 连接设备
     * @return : 结果
     */
    public static int connectDevice(long handle, String pid, String userName, String password, String connType, String connKey, String dbUrl) {
        // All seven arguments reach native connect unchanged; handle is the value newPlayer
        // returned.
        return connect(handle, pid, userName, password, connType, connKey, dbUrl);
    }

    /**
     * @Description : 断开连接
     * @Params : 播放器句柄
     * @return : 结果
     */
    public static int breakConnect(long handle) {
        // Uses native connectBreak, a different native entry from disConnect, which disconnect
        // uses.
        return connectBreak(handle);
    }

    /**
     * @Description : 创建播放器
     * @Params : 播放器上下文
     * @return : 播放器句柄
     */
    public static long newPlayer(Object context) {
        // Returns the native handle that every handle-taking method here expects; destroy releases
        // it through destroyPlayer.
        return createPlayer(context);
    }

    // 连接
    private static native int connect(long handle, String pid, String userName, String password, String connType, String connKey, String dbUrl);

    private static native int connectBreak(long handle);

    // 创建播放器
    private static native long createPlayer(Object context);

    // 销毁句柄
    private static native int destroyPlayer(long handle);

    // 摧毁播放器
    public static int destroy(long handle) {
        return destroyPlayer(handle);
    }

    // 断开连接
    private static native int disConnect(long handle);

    // 断开连接
    public static int disconnect(long handle) {
        return disConnect(handle);
    }

    // 获取全部配置
    private static native int getAllConfigs(long handle, byte[] data);

    // 读取全部配置
    public static int readAllConfigs(long handle, byte[] data) {
        // Unlike getDeviceConfig, the reply stays as the native code wrote it, with no battery
        // rewriting.
        return getAllConfigs(handle, data);
    }

    // 获取录像日期列表
    private static native int getRecDateList(long handle, byte[] data);

    // 获取指定日期中的有录像的天数
    private static native int getRecDayList(long handle, String dateTime, byte[] data);

    // 获取高度
    private static native int getVideoHeight(long handle);

    // 获取宽度
    private static native int getVideoWidth(long handle);

    // 新版设备配置IP
    private static native String getDevNewConfigIP();

    // 新版设备配置端口
    private static native int getDevNewConfigPort();

    // 旧版设备配置IP
    private static native String getDevOldConfigIP();

    // 旧版设备配置端口
    private static native int getDevOldConfigPort();

    // 新版设备配置IP
    static String getNewConfigIp() {
        // Supplies the address that SocketUtil.connect2 tries first.
        return getDevNewConfigIP();
    }

    // 新版设备配置端口
    static int getNewConfigPort() {
        return getDevNewConfigPort();
    }

    // 旧版设备配置IP
    static String getOldConfigIp() {
        // Used by SocketUtil.connect2 only for its fallback attempt.
        return getDevOldConfigIP();
    }

    // 旧版设备配置端口
    static int getOldConfigPort() {
        return getDevOldConfigPort();
    }

    /**
     * @Description : 获取录像日期列表
     * @return : 结果
     */
    public static int getRecordDates(long handle, byte[] data) {
        return getRecDateList(handle, data);
    }

    /**
     * @Description : 获取指定日期中的有录像的天数
     * @return : 结果
     */
    public static int getRecordDays(long handle, String dateTime, byte[] data) {
        return getRecDayList(handle, dateTime, data);
    }

    // 设置静音
    private static native int mute(long handle, int mute);

    /**
     * @Description : 获取视频高度
     * @return : 视频高度
     */
    public static int getVideoHeight2(long handle) {
        return getVideoHeight(handle);
    }

    /**
     * @Description : 获取视频宽度
     * @return : 视频宽度
     */
    public static int getVideoWidth2(long handle) {
        return getVideoWidth(handle);
    }

    // 发送实时语音数据
    private static native int putIntercomeData(long handle, byte[] data, int len);

    /**
     * @Description : 设置静音
     * @Params : 播放器句柄
     * @Params : 静音操作
     * @return : 处理后值
     */
    public static int setMute(long handle, int mute) {
        return mute(handle, mute);
    }

    /**
     * 发送实时语音数据。
     *
     * @param handle 播放器句柄。
     * @param data   音频采样数据。
     * @param len    数据长度。
     * @return 错误代码。
     */
    public static int sendIntercomData(long handle, byte[] data, int len) {
        // len is passed separately from data, so a partly filled buffer can be sent with len below
        // data.length.
        return putIntercomeData(handle, data, len);
    }

    /**
     * @Description : 设置配置信息
     * @Params : 播放器句柄
     * @Params : 字符串
     * @Params : 配置信息类型
     * @return : 结果
     */
    public static int setConfigValue(long handle, String value, int type) {
        // The argument order differs from getConfig: the value comes before the type, and the type
        // is a plain int rather than a DEVICETYPE.
        return setConfig(handle, value, type);
    }

    // 设置配置信息
    private static native int setConfig(long handle, String data, int type);

    // 获取配置信息
    private static native int getConfig(long handle, int type, byte[] data);

    // 设置显示画面
    private static native int setSurface(long handle, Object holder);

    // 截图
    private static native byte[] snap(long handle);

    // 开启对讲
    private static native int startIntercome(long handle);

    // 开始本地录像
    private static native int startLocalRecoder(long handle, String path);

    // 开启播放
    private static native int startPlay(long handle);

    // 录像回放
    private static native int startPlayRec(long handle, String fileName, String filePath);
    // 停止对讲
    private static native int stopIntercome(long handle);

    // 停止本地录像
    private static native int stopLocalRecoder(long handle);

    // 停止播放
    private static native int stopPlay(long handle);

    // 停止录像回放
    private static native int stopPlayRec(long handle);

    /**
     * @Description : 设置显示视窗
     * @Params : 播放器句柄
     * @Params : 被绑定的视窗对象
     * @return : 结果
     */
    public static int setDisplaySurface(long handle, Object object) {
        return setSurface(handle, object);
    }

    /**
     * @Description : 截图
     * @return : 截图数据
     */
    public static byte[] takeSnapshot(long handle) {
        return snap(handle);
    }

    /**
     * @Description : 开启对讲
     * @return : 结果
     */
    public static int startIntercom(long handle) {
        return startIntercome(handle);
    }

    /**
     * @Description : 开始本地录像
     * @return : 结果
     */
    public static int startLocalRecord(long handle, String path) {
        return startLocalRecoder(handle, path);
    }

    /**
     * @Description : 开启播放
     * @return : 结果
     */
    public static int startPlayback(long handle) {
        return startPlay(handle);
    }

    /**
     * @Description : 请求录像回放
     * @return : 结果
     */
    public static int startPlayRecord(long handle, String fileName, String filePath) {
        return startPlayRec(handle, fileName, filePath);
    }

    /**
     * @Description : 获取设备配置信息类型
     */
    public enum DEVICETYPE {
        /**
         * The ordinals are the numbers sent to native getConfig, so adding a constant anywhere
         * shifts the numbers of all constants after it; DeviceType_low_battery is 5.
         */
        DeviceType_sw_ver,
        DeviceType_mcu_ver,
        DeviceType_mac,
        DeviceType_upg_ver,
        DeviceType_tz,
        DeviceType_low_battery,
        DeviceType_low_power_mode,
        DeviceType_sd_total,
        DeviceType_sd_used,
        DeviceType_rec_on,
        DeviceType_led_on,
        DeviceType_pir_on,
        DeviceType_light_sensitivity,
        DeviceType_ring_volume,
        DeviceType_intercom_volume,
        DeviceType_scene,
        DeviceType_log_save,
        DeviceType_client,
        DeviceType_rec_state,
        DeviceType_sd_state,
        DeviceType_utn_open,
        DeviceType_anti_freq,
        DeviceType_wifi_strenth,
        DeviceType_FUNC_FLAG,
        DeviceType_device_mode,
        DeviceType_sub_chan,
        DeviceType_log_level,
        DeviceType_photo_flip,
        DeviceType_max,
        DeviceType_sd_format,
    }

    public enum DEV_Battery_Status {
        /**
         * buildBatteryJson writes these ordinals as the status value: LOW 2, CHARGING 3, CHARGED
         * 4.
         */
        DEV_BATTERY_UNKNOW,
        DEV_BATTERY_NORMAL,
        DEV_BATTERY_LOW,
        DEV_BATTERY_CHARGING,
        DEV_BATTERY_CHARGED,
        DEV_BATTERY_WIRE
    }

    public enum DEV_LANG_TYPE {
        /**
         * initDevice sends the ordinal as lang, so this order fixes the numbers 0 to 2.
         */
        DEV_LANG_CN_SIM,//简体中文
        DEVICE_LANG_CN_TRAN,//繁体中文
        DEVICE_LANG_EN,//英语
    }
}
