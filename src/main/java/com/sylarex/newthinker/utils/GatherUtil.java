/*
 * Static helpers that read and write the shared GlobalData state. They measure the screen and pick
 * a grid column count, fetch cloud IR settings in the background, and pair macro or linkage
 * actions with devices or scenes. They also build icon and text tables for condition devices,
 * clear login and restart widget services, and handle version comparison, language detection, list
 * reordering and joystick direction codes. Most methods need GlobalData.currentHome and
 * GlobalData.soLib to be set before they run, and getColumnCount reads SCREEN_WIDTH, which only
 * calculateScreenSize writes, so measurement must come first.
 */
package com.sylarex.newthinker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.sylarex.newthinker.appwidget.service.DeviceCtrlService;
import com.sylarex.newthinker.appwidget.service.SceneCtrlService;
import com.sylarex.newthinker.appwidget.service.SecurityService;
import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.MarcoActionInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.loginandregister.SylaRexLoginActivity;
import com.sylarex.newthinker.start.CrashApplication;
import com.sylarex.newthinker.view.RockerView;
import com.gl.ActionInfo;
import com.gl.CompanyType;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.LanguageType;
import com.gl.MacroActionType;
import com.gl.MacroInfo;
import com.gl.RoomInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本类是一些未能归类的方法的集合
 */
public class GatherUtil {


    /**
     * Measures the default display in pixels and stores the full size, a usable height and half
     * the width in GlobalData for later layout code, so it must run before anything that reads
     * those fields.
     */
    public static void calculateScreenSize(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        Log.e("calculateScreen", "calculateScreen: screenHeight = " + screenHeight + " ; screenWidth = " + screenWidth);
        GlobalData.SCREEN_WIDTH = screenWidth;
        GlobalData.SCREEN_HEIGHT = screenHeight;
        // Usable height is the display height minus the header and navigation bar, both converted
        // from dp to px, minus STATUS_HEIGHT, which is subtracted as-is and so is treated as
        // pixels; e.g. 1920 px with a 48dp header and a 56dp bar at density 3 and a status height
        // of 72 gives 1920 - 144 - 72 - 168 = 1536.
        GlobalData.REAL_SCREEN_HEIGHT = GlobalData.SCREEN_HEIGHT - DensityUtil.dip2px(activity, GlobalData.HEAD_HEIGHT_DP) - GlobalData.STATUS_HEIGHT - DensityUtil.dip2px(activity, GlobalData.NAVIGATION_HEIGHT_DP);
        GlobalData.REAL_SCREEN_WIDTH = GlobalData.SCREEN_WIDTH;

        // Integer division drops the remainder, so a 1081 px width gives 540.
        GlobalData.REAL_SCREEN_WIDTH_HALF = GlobalData.REAL_SCREEN_WIDTH / 2;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        GlobalData.METRICS = metrics;
    }

    /**
     * 访问服务器获取IR2019相关配置
     */
    public static void fetchCloudIrSetting() {
        // The request is queued on OkHttp's own thread and this method returns at once, so
        // GlobalData.CLOUD_IR_IS_2019 and CLOUD_IR_2019_BASE_URL change only later, if at all, and
        // code reading them right after this call still sees the old values.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder()
                .url("https://cloud.example/thinker/cloudcode/app_setting_v2.php")
                .get().build();
        Call call = client.newCall(request);

        // A failed request leaves both GlobalData fields as they were.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = null;
                try {
                    ResponseBody responseBody = response.body();
                    // string() reads the whole body into memory in one go.
                    result = responseBody.string();
                    if (result != null) {
                        JSONObject object = new JSONObject(result);
                        // The flags are only ever switched on: when isHttp is missing, null or
                        // false, neither field is touched, so an earlier true is never reset here.
                        if (!object.isNull("isHttp")) {
                            if (object.getBoolean("isHttp")) {
                                // getString throws JSONException when httpHead is absent, and
                                // because that happens before either assignment, neither field
                                // changes in that case.
                                String httpHead = object.getString("httpHead");
                                GlobalData.CLOUD_IR_IS_2019 = true;
                                GlobalData.CLOUD_IR_2019_BASE_URL = httpHead;
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed, so a bad response counts the same as no
                    // response.
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Returns a two-row table in which row 0 holds drawable ids and row 1 holds string ids, one
     * column per key. One, two or three gang feedback switches get that many columns, and every
     * other type, switch or not, falls to four.
     */
    public static int[][] getSubTypeResources(ConditionDevInfo conditionDevInfo) {
        int[][] resource;
        switch (DeviceUtils.getSylarexType(conditionDevInfo.subType)) {
            case FEEDBACK_SWITCH_1:
                resource = new int[][]{
                        {R.drawable.scene_a,},
                        {R.string.text_key}};
                break;
            case FEEDBACK_SWITCH_2:
                resource = new int[][]{
                        {R.drawable.scene_a, R.drawable.scene_b},
                        {R.string.text_key, R.string.text_key}};
                break;
            case FEEDBACK_SWITCH_3:
                resource = new int[][]{
                        {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c},
                        {R.string.text_key, R.string.text_key, R.string.text_key}};
                break;
            default:
                resource = new int[][]{
                        {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c, R.drawable.scene_d},
                        {R.string.text_key, R.string.text_key, R.string.text_key, R.string.text_key}};
                break;
        }
        return resource;


    }

    // 返回值的含义：[0][]代表ICON资源 ；[1][]代表字符串ID
    public static int[][] getTypeResources(ConditionDevInfo conditionDevInfo) {
        // Row 0 and row 1 line up by index, so column i pairs an icon with its label; callers can
        // take the column count from either row.
        int[][] resource;
        switch (conditionDevInfo.type) {
            case SWITCH:
            case SCENE_PANNEL:
            case SWITCH_PANNEL:
                // Switch-like types are sized by the slave type resolved from subType rather than
                // by the main type, so two devices of the same main type can get different column
                // counts.
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(conditionDevInfo.subType);
                if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                    resource = new int[][]{
                            {R.drawable.scene_a,},
                            {R.string.text_key}
                    };
                } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                    resource = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b},
                            {R.string.text_key, R.string.text_key}
                    };
                } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                    resource = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c},
                            {R.string.text_key, R.string.text_key, R.string.text_key}
                    };
                } else if (slaveType == SlaveType.FEEDBACK_SWITCH_4_SCENARIO_2) {
                    resource = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b},
                            {R.string.text_key, R.string.text_key}
                    };
                } else {
                    resource = new int[][]{
                            {R.drawable.scene_a, R.drawable.scene_b, R.drawable.scene_c, R.drawable.scene_d},
                            {R.string.text_key, R.string.text_key, R.string.text_key, R.string.text_key}
                    };
                }
                break;

            case IR_SINER:
                resource = new int[][]{
                        {R.drawable.scene_youren, R.drawable.scene_wuren},
                        {R.string.text_slave_status_has_person, R.string.text_slave_status_no_person}
                };
                break;
            case SMOKE_SINER:
                resource = new int[][]{
                        {R.drawable.scene_yanwu, R.drawable.scene_wuyan},
                        {R.string.text_slave_status_has_smoke, R.string.text_slave_status_no_smoke}
                };
                break;
            case DOOR_SINER:
                resource = new int[][]{
                        {R.drawable.door_sensor_opened, R.drawable.door_sensor_closed},
                        {R.string.text_door_open, R.string.text_door_close}
                };
                break;
            case WATERLEAK_SINER:
                resource = new int[][]{
                        {R.drawable.scene_yinshui, R.drawable.scene_wushui},
                        {R.string.text_slave_status_has_waterleak, R.string.text_slave_status_no_waterleak}
                };
                break;
            case WIFI_SOCKET:
                // Socket columns run in the order on, power on, power off, off, and the icon and
                // text at each index describe the same state.
                resource = new int[][]{
                        {R.drawable.scene_socket_on, R.drawable.scene_socket_power_on, R.drawable.scene_socket_power_off, R.drawable.scene_socket_off,},
                        {R.string.text_on, R.string.text_socket_power_on, R.string.text_socket_power_off, R.string.text_off}};
                break;
            default:
                // Any type not listed above, including types with no status at all, gets the four
                // security actions of arm, disarm, link and SOS.
                resource = new int[][]{
                        {R.drawable.scene_bufang, R.drawable.scene_chefang, R.drawable.scene_youren, R.drawable.scene_sos,},
                        {R.string.text_set_defend, R.string.text_clear_defend, R.string.text_link, R.string.text_sos}};
                break;
        }
        return resource;

    }

    /**
     * 函数功能：通过传入的联动列表，解析出对应的设备信息
     */
    public static List bindDeviceInfo(List macroActions) {
        // The raw list is cast to ActionInfo without a check, so it must hold only ActionInfo
        // objects or iteration throws ClassCastException.
        List<ActionInfo> actionInfos = macroActions;
        List localDevs = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        List<MarcoActionInfo> linkItems = new ArrayList<>();
        // Every action produces exactly one item, so the result has the same size and order as the
        // input, and items whose device is not found keep a null deviceInfo.
        for (ActionInfo info : actionInfos) {
            MarcoActionInfo item = new MarcoActionInfo();
            item.actionInfo = info;
            // Background-music actions are matched on main type BGM plus a camera UID equal to
            // mJdPlay, and the first match wins.
            if (info.mType == MacroActionType.JDPLAY) {
                for (Object localDev : localDevs) {
                    DeviceInfo deviceInfo = (DeviceInfo) localDev;
                    if (deviceInfo.mMainType == DeviceMainType.BGM &&
                            TextUtils.equals(deviceInfo.mCamUID, info.mJdPlay)) {
                        item.deviceInfo = deviceInfo;
                        break;
                    }

                }
            } else if (info.mType == MacroActionType.DEVICE) {
                for (Object localDev : localDevs) {
                    DeviceInfo deviceInfo = (DeviceInfo) localDev;
                    if (TextUtils.equals(info.mMd5, deviceInfo.mMd5) && info.mSubId == deviceInfo.mSubId) {
                        item.deviceInfo = deviceInfo;
                        break;
                    }

                }

            } else if (info.mType == MacroActionType.MTS) {
                for (Object localDev : localDevs) {
                    DeviceInfo deviceInfo = (DeviceInfo) localDev;
                    if (TextUtils.equals(info.mMd5, deviceInfo.mMd5) && info.mSubId == deviceInfo.mSubId) {
                        item.deviceInfo = deviceInfo;
                        break;
                    }

                }
            }
            // Actions of any other type, such as macros, are still added, but with no device.
            linkItems.add(item);

        }
        return linkItems;
    }

    public static int getColumnCount() {
        // The store build always uses three columns, while other builds switch on SCREEN_WIDTH,
        // e.g. 720 px gives 3 and 1080 px gives 4. A width still at 0 because the screen was never
        // measured also gives 3.
        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
            return 3;
        } else {
            if (GlobalData.SCREEN_WIDTH <= 720) {
                return 3;
            } else {
                return 4;
            }

        }
    }

    // 为每个联动动作匹配对应的场景或设备
    public static List buildMacroActionInfos(Context context, List macroActions) {
        // Unlike bindDeviceInfo, actions that match nothing are dropped, so the result can be
        // shorter than the input, though it keeps the input order.
        Log.e("SceneActionListActivity", "getSecurutyMarcoInfo: " + macroActions.size());
        List<ActionInfo> actionInfos = macroActions;
        List<MarcoActionInfo> linkItems = new ArrayList<>();
        List<DeviceInfo> securityDevs = DeviceUtils.getLinkableDevices(
                context, GlobalData.currentHome.mHomeId, 0, true, GlobalData.linkInfos);
        List<MacroInfo> macroInfos = GlobalData.soLib.macroHandle.macroListLoad(GlobalData.currentHome.mHomeId);

        for (ActionInfo actionInfo : actionInfos) {
            // A macro action is kept only when its mCtrlMacro id exists in the current home's
            // macro list, and it is stored with a null deviceInfo.
            if (actionInfo.mType == MacroActionType.MACRO) {
                for (MacroInfo macroInfo : macroInfos) {
                    if (macroInfo.mMacroId == actionInfo.mCtrlMacro) {
                        MarcoActionInfo item = new MarcoActionInfo();
                        item.deviceInfo = null;
                        item.actionInfo = actionInfo;
                        linkItems.add(item);
                        break;
                    }
                }
            } else {
                for (DeviceInfo deviceInfo : securityDevs) {
                    // mMd5 must be non-null on every non-macro action, because equals is called on
                    // it directly. Only devices returned by getLinkableDevices are candidates, and
                    // the first md5 plus sub id match wins.
                    if (actionInfo.mMd5.equals(deviceInfo.mMd5) && actionInfo.mSubId == deviceInfo.mSubId) {
                        MarcoActionInfo item = new MarcoActionInfo();
                        item.deviceInfo = deviceInfo;
                        item.actionInfo = actionInfo;
                        linkItems.add(item);
                        break;
                    }
                }
            }
        }
        return linkItems;
    }

    /**
     * @param hasNetWork  为true时清除登录标记，并启动已启用的小部件服务
     * @param isUserClick 是否是用户手动退出
     */
    public static void handleWidgetsAndLogout(SuperBaseActivity superBaseActivity, boolean hasNetWork, boolean isUserClick) {
        // All widget work depends on the network flag. Each enabled widget's service is started
        // again after HAS_LOGIN is set to false, so the service runs with the flag already
        // cleared.
        if (hasNetWork) {
            boolean hasWideSecurity = SharePrefUtil.getBoolean(superBaseActivity, "WIDGET_SCURITY_AVIRABLE",
                    false);
            boolean hasWideDevice = SharePrefUtil.getBoolean(superBaseActivity, "WIDGET_DEVICE_AVIRABLE",
                    false);
            boolean hasWideScene = SharePrefUtil.getBoolean(superBaseActivity, "WIDGET_SCENE_AVIRABLE",
                    false);
            SharePrefUtil.putBoolean(superBaseActivity, "HAS_LOGIN", false);
            // 通知已启用的小部件服务
            if (hasWideSecurity) {
                Intent intent = new Intent(superBaseActivity,
                        SecurityService.class);
                superBaseActivity.startService(intent);

            }
            if (hasWideDevice) {
                Intent intent = new Intent(superBaseActivity,
                        DeviceCtrlService.class);
                superBaseActivity.startService(intent);
            }
            if (hasWideScene) {
                Intent intent = new Intent(superBaseActivity,
                        SceneCtrlService.class);
                superBaseActivity.startService(intent);
            }
        }
        // The user session is logged out through the native handle only for a manual exit; other
        // callers keep it.
        if (isUserClick) {
            GlobalData.soLib.userHandle.userLogOut(false);
        }
        // isOpenLoginAty keeps a second call from opening the login screen twice, and the
        // started-activity count skips the jump when no activity has been started. exitApp runs
        // before the login activity is started, and the flag is set last.
        if (!GlobalData.isOpenLoginAty && CrashApplication.startedActivityCount > 0) {
            superBaseActivity.exitApp();
            Intent intent = new Intent(superBaseActivity, SylaRexLoginActivity.class);
            intent.putExtra("fromStart", true);
            superBaseActivity.startActivity(intent);
            GlobalData.isOpenLoginAty = true;
        }
    }

    /**
     * Returns true only when version1 is strictly lower than version2. Parts compare as numbers,
     * so "1.2" against "1.10" is true because 2 < 10. Missing parts count as zero, so "1.2" and
     * "1.2.0" are equal and give false.
     */
    public static boolean isVersionLower(String version1, String version2) {

        // A null or empty version on either side gives false rather than an error.
        if (!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)){

            String[] parts1 = version1.split("\\.");
            String[] parts2 = version2.split("\\.");

            // 比较每个部分
            int maxLength = Math.max(parts1.length, parts2.length);
            for (int i = 0; i < maxLength; i++) {
                // Each dot-separated part must be a decimal integer; a part like "2b" makes
                // Integer.parseInt throw NumberFormatException, which reaches the caller.
                int num1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
                int num2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;

                if (num1 < num2) {
                    return true; // version2是更高的版本
                } else if (num1 > num2) {
                    return false; // version1是更高的版本
                }
            }
            // 版本相同
            return false;
        } else {
            return false;
        }
    }


    //重新确定系统语言：以确认有些虽然语言相同但所在国家不一样的情况
    public static void updateLanguageType(){

        java.util.Locale locale = java.util.Locale.getDefault();
        // Lowercasing is what lets the comparisons below match, since Locale country codes are
        // uppercase, e.g. "HK".
        String language = locale.getLanguage().toLowerCase();// 获取语言代码，例如 "en" 表示英语
        String country =  locale.getCountry().toLowerCase();// 获取国家代码，例如 "US" 表示美国
        // Only Chinese is split by region. hk and tw give traditional, any other zh locale,
        // including one with no country, gives simplified, and every other language becomes
        // English.
        if (language.equals("zh")){
            if (country.equals("hk")){
                // 香港：繁体中文
                GlobalData.languageType = LanguageType.TRADITIONAL_CHINESE;
            }else if(country.equals("tw")) {
                // 台湾：繁体中文
                GlobalData.languageType = LanguageType.TRADITIONAL_CHINESE;
            }else {
                GlobalData.languageType = LanguageType.SIMPLIFIED_CHINESE;
            }
        }else {
            GlobalData.languageType = LanguageType.ENGLISH;
        }


    }



    /**
     * Moves the element at from to index to with a chain of adjacent swaps, shifting the elements
     * between by one; e.g. [A,B,C,D] with from 0 and to 2 becomes [B,C,A,D]. Equal indices do
     * nothing, and both must be valid indices, or Collections.swap throws.
     */
    public static void moveItem(List list, int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }

    }



    public static boolean hasUnassignedDevices(List roomInfoList) {
        // The total counts every device in the current home, while the loop below adds up only
        // rooms with a non-zero id, so devices in room 0 count as unassigned.
        int totalDevices = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId).size();
        int assignedDevices = 0;
        for (RoomInfo roomInfo : (List<RoomInfo>) roomInfoList) {
            if (roomInfo.mRoomId != 0) {
                assignedDevices += GlobalData.soLib.roomHandle.getDeviceListByRoom(GlobalData.currentHome.mHomeId, roomInfo.mRoomId).size();
            }
        }
        // True whenever the counts differ in either direction; e.g. 10 devices with rooms holding
        // 4 and 5 gives 1, so true.
        return totalDevices - assignedDevices != 0;
    }

    /**
     * Each of the eight rocker directions gets its own code from 1 to 8, and any other Direction
     * value leaves the default 0.
     */
    public static int getDirectionCode(RockerView.Direction direction) {
        int directionCode = 0;
        switch (direction) {
            case DIRECTION_LEFT:
                directionCode = 3;
                break;
            case DIRECTION_RIGHT:
                directionCode = 6;
                break;
            case DIRECTION_UP:
                directionCode = 1;
                break;
            case DIRECTION_DOWN:
                directionCode = 2;
                break;
            case DIRECTION_UP_LEFT:
                directionCode = 4;
                break;
            case DIRECTION_UP_RIGHT:
                directionCode = 7;
                break;
            case DIRECTION_DOWN_LEFT:
                directionCode = 5;
                break;
            case DIRECTION_DOWN_RIGHT:
                directionCode = 8;
                break;
        }
        return directionCode;
    }

    public static void disableHotelSystem(Context context) {
        // Only the shared GlobalData.isHotelSystem flag changes; this sets it to false and
        // enableHotelSystem sets it back to true.
        GlobalData.isHotelSystem = false;
    }
    public static void enableHotelSystem() {
        GlobalData.isHotelSystem = true;
    }
}
