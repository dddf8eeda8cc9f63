/*
 * Shared helpers of the home-screen widgets. The chosen devices of a home are stored as a JSON
 * list of WidgetDevInfo under "WIDGET_DEV_LIST" plus the home id, the chosen scenes as a list of
 * CloudSceneInfo under "WIDGET_SCENE_LIST" plus the home id; the home is the one saved under
 * "CHOOSE_HOME_ID". convertDevices turns the cloud's device list into the devices the widget can
 * control, each with the keys DeviceActionExecuteService sends for it; the other helpers pick
 * icons and draw one device's keys on the widget.
 */
package com.sylarex.newthinker.appwidget.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sylarex.newthinker.appwidget.bean.CloudDevInfo;
import com.sylarex.newthinker.appwidget.bean.CloudSceneInfo;
import com.sylarex.newthinker.appwidget.bean.GetDeviceResult;
import com.sylarex.newthinker.appwidget.bean.WidgetDevInfo;
import com.sylarex.newthinker.appwidget.bean.WidgetKeyInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.SharePrefUtil;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtil {

    /**
     * Indexed by a scene's icon, as on the scene screens; icons past the end show the custom scene
     * image.
     */
    private static final int[] SCENE_ICONS = {R.drawable.scene_gohome, R.drawable.scene_leavehome,
            R.drawable.scene_getup, R.drawable.scene_sleep, R.drawable.scene_eat, R.drawable.scene_work,
            R.drawable.scene_sports, R.drawable.scene_film, R.drawable.scene_music, R.drawable.scene_visitor,
            R.drawable.scene_reading, R.drawable.scene_meeting, R.drawable.scene_relax, R.drawable.scene_recreation,
            R.drawable.scene_shading, R.drawable.scene_purift, R.drawable.scene_arefaction,
            R.drawable.scene_humidification, R.drawable.scene_cool, R.drawable.scene_heat, R.drawable.scene_wind,
            R.drawable.scene_clean, R.drawable.scene_lightoff, R.drawable.scene_lighton,
            R.drawable.scene_kaimenkaideng_nor, R.drawable.scene_renlaikaideng_nor,
            R.drawable.scene_renzouguandeng_nor, R.drawable.scene_kaimenkaikongtiao_nor};

    /**
     * The keys a TV, set-top box or coded custom remote offers; each sends its KeyType ordinal + 1.
     */
    private static final KeyType[] TV_KEYS = {KeyType.CTL_SWITCH, KeyType.CTL_VOL_UP, KeyType.CTL_VOL_DOWN,
            KeyType.CTL_CH_UP, KeyType.CTL_CH_DOWN, KeyType.CTL_MUTE, KeyType.CTL_OK, KeyType.CTL_RETURN,
            KeyType.CTL_MENU};

    /**
     * Air conditioner keys by key code 1 to 6: power, mode, direction, speed, warmer, cooler.
     */
    private static final KeyType[] AIR_KEYS = {KeyType.CTL_SWITCH, KeyType.CTL_MODE, KeyType.CTL_WIND_DIR,
            KeyType.CTL_WIND_SPEED, KeyType.CTL_UP, KeyType.CTL_DOWN};

    private static final int[] SWITCH_IMAGES = {R.id.switch1_img, R.id.switch2_img, R.id.switch3_img, R.id.switch4_img};

    /**
     * The widget devices of the chosen home, empty when none are stored.
     */
    public static List<WidgetDevInfo> getDevList(Context context) {
        String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        String json = SharePrefUtil.getString(context, "WIDGET_DEV_LIST" + homeId, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<WidgetDevInfo>>() {
        }.getType());
    }

    /**
     * Takes a getDeviceRequest reply for the chosen home and gives each stored widget device the
     * state the cloud reports for the same device_id; devices the reply lacks keep their entry.
     */
    public static void saveDevData(Context context, String homeData) {
        GetDeviceResult result = new Gson().fromJson(homeData, GetDeviceResult.class);
        if (result == null || !TextUtils.equals(result.ack, "ok") || result.devices == null) {
            return;
        }
        List<WidgetDevInfo> devList = getDevList(context);
        if (devList.isEmpty()) {
            return;
        }
        for (WidgetDevInfo widgetDev : devList) {
            for (CloudDevInfo cloudDev : result.devices) {
                if (cloudDev.device_id == widgetDev.devInfo.device_id) {
                    widgetDev.devInfo = cloudDev;
                    break;
                }
            }
        }
        String homeId = SharePrefUtil.getString(context, "CHOOSE_HOME_ID", "");
        SharePrefUtil.putString(context, "WIDGET_DEV_LIST" + homeId, new Gson().toJson(devList));
    }

    /**
     * The widget scenes of the given home, empty when none are stored.
     */
    public static List<CloudSceneInfo> getSceneList(Context context, String homeId) {
        String json = SharePrefUtil.getString(context, "WIDGET_SCENE_LIST" + homeId, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<CloudSceneInfo>>() {
        }.getType());
    }

    public static int getSceneIcon(CloudSceneInfo sceneInfo) {
        if (sceneInfo.icon >= 0 && sceneInfo.icon < SCENE_ICONS.length) {
            return SCENE_ICONS[sceneInfo.icon];
        }
        return R.drawable.scene_zidingyi_nor;
    }

    /**
     * 1 while the cloud reports the device online.
     */
    public static int getDevState(Context context, CloudDevInfo devInfo) {
        return devInfo.state;
    }

    public static int getDevIcon(Context context, CloudDevInfo devInfo) {
        switch (String.valueOf(devInfo.main_type)) {
            case "database":
                switch (devInfo.sub_type) {
                    case 1:
                        return R.drawable.scene_air;
                    case 2:
                        return R.drawable.scene_tv;
                    default:
                        return R.drawable.scene_settopbox;
                }
            case "sylarex":
                switch (devInfo.sub_type) {
                    case 3:
                        return R.drawable.scene_chazuo;
                    case 7:
                        return R.drawable.scene_chazuo_inwall;
                    case 12:
                        return R.drawable.scene_windowscurtain;
                    case 14:
                    case 16:
                        return R.drawable.scene_color_bulb;
                    default:
                        return R.drawable.scene_fb2;
                }
            case "slave":
                switch (devInfo.sub_type) {
                    case 48:
                        return R.drawable.scene_manipulator;
                    case 97:
                        return R.drawable.scene_curtain;
                    case 145:
                        return R.drawable.scene_acpanel;
                    default:
                        return R.drawable.scene_light;
                }
            default:
                return R.drawable.scene_zidingyi;
        }
    }

    /**
     * The devices of the list that the widget can control, in list order, each with all the keys
     * it offers and none chosen yet.
     */
    public static List<WidgetDevInfo> convertDevices(Context context, List<CloudDevInfo> devices) {
        List<WidgetDevInfo> widgetDevs = new ArrayList<>();
        String[] names = context.getResources().getStringArray(R.array.text_custom_key_name);
        for (CloudDevInfo devInfo : devices) {
            List<WidgetKeyInfo> keys = new ArrayList<>();
            switch (String.valueOf(devInfo.main_type)) {
                case "custom":
                    if (devInfo.sub_type == 0) {
                        // A free custom remote offers the keys learned for it.
                        GlobalData.soLib.rcHandle.thinkerKeyGetReq(GlobalData.currentHome.mHomeId, devInfo.device_id);
                        for (KeyInfo keyInfo : GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, devInfo.device_id)) {
                            keys.add(newKey(keyInfo.mKeyId, 0, keyInfo.mName, keyInfo.mIcon));
                        }
                    } else {
                        addKeyTypeKeys(keys, TV_KEYS, names);
                    }
                    break;
                case "database":
                    if (devInfo.sub_type == 1) {
                        addCodeKeys(keys, AIR_KEYS, new int[]{1, 2, 3, 4, 5, 6}, names);
                    } else if (devInfo.sub_type == 2 || devInfo.sub_type == 3 || devInfo.sub_type == 7) {
                        addKeyTypeKeys(keys, TV_KEYS, names);
                    }
                    break;
                case "sylarex":
                    if (devInfo.sub_type == 3 || devInfo.sub_type == 7) {
                        addRoadKeys(keys, 1, names);
                    } else if (devInfo.sub_type == 12) {
                        addCurtainKeys(keys, names);
                    } else if (devInfo.sub_type == 14 || devInfo.sub_type == 16) {
                        addCodeKeys(keys, new KeyType[]{KeyType.CTL_SWITCH, KeyType.CTL_MODE}, new int[]{1, 2}, names);
                    } else if (devInfo.sub_type >= 17 && devInfo.sub_type <= 20) {
                        // Sub types 17 to 20 have one to four channels.
                        addRoadKeys(keys, devInfo.sub_type - 16, names);
                    }
                    break;
                case "slave":
                    if (devInfo.sub_type == 48) {
                        addRoadKeys(keys, 1, names);
                    } else if (devInfo.sub_type == 97) {
                        addCurtainKeys(keys, names);
                    } else if (devInfo.sub_type == 145) {
                        addCodeKeys(keys, new KeyType[]{KeyType.CTL_SWITCH, KeyType.CTL_MODE, KeyType.CTL_WIND_SPEED,
                                KeyType.CTL_UP, KeyType.CTL_DOWN}, new int[]{1, 2, 4, 5, 6}, names);
                    } else if (devInfo.sub_type >= 49 && devInfo.sub_type <= 52) {
                        // Switch sub-devices come in groups of one to four channels.
                        addRoadKeys(keys, devInfo.sub_type - 48, names);
                    } else if (devInfo.sub_type >= 55 && devInfo.sub_type <= 58) {
                        addRoadKeys(keys, devInfo.sub_type - 54, names);
                    } else if (devInfo.sub_type >= 65 && devInfo.sub_type <= 68) {
                        addRoadKeys(keys, devInfo.sub_type - 64, names);
                    }
                    break;
                default:
            }
            if (!keys.isEmpty()) {
                WidgetDevInfo widgetDev = new WidgetDevInfo();
                widgetDev.devInfo = devInfo;
                widgetDev.keyInfos = keys;
                widgetDevs.add(widgetDev);
            }
        }
        return widgetDevs;
    }

    /**
     * Draws the device's keys on the four switch buttons of the device widget; buttons without a
     * key are hidden. A channel key shows whether its channel is on.
     */
    public static void showDevPanel(Context context, WidgetDevInfo devInfo, RemoteViews remoteViews) {
        for (int i = 0; i < SWITCH_IMAGES.length; i++) {
            if (i >= devInfo.keyInfos.size()) {
                remoteViews.setViewVisibility(SWITCH_IMAGES[i], View.GONE);
                continue;
            }
            WidgetKeyInfo keyInfo = devInfo.keyInfos.get(i);
            remoteViews.setViewVisibility(SWITCH_IMAGES[i], View.VISIBLE);
            if (keyInfo.road > 0 && KeyType.values()[keyInfo.icon] == KeyType.CTL_SWITCH) {
                remoteViews.setImageViewResource(SWITCH_IMAGES[i],
                        isRoadOn(devInfo.devInfo, keyInfo.road) ? R.drawable.scene_socket_on : R.drawable.scene_socket_off);
            } else {
                remoteViews.setImageViewResource(SWITCH_IMAGES[i], DeviceUtils.getKeyIcon(KeyType.values()[keyInfo.icon]));
            }
        }
    }

    private static boolean isRoadOn(CloudDevInfo devInfo, int road) {
        if (devInfo.property == null) {
            return false;
        }
        // Sockets and manipulators keep their one state in sw, multi-channel switches in sw1 to sw4.
        boolean single = ("sylarex".equals(devInfo.main_type) && (devInfo.sub_type == 3 || devInfo.sub_type == 7))
                || ("slave".equals(devInfo.main_type) && devInfo.sub_type == 48);
        switch (single ? 0 : road) {
            case 0:
                return devInfo.property.sw == 1;
            case 1:
                return devInfo.property.sw1 == 1;
            case 2:
                return devInfo.property.sw2 == 1;
            case 3:
                return devInfo.property.sw3 == 1;
            default:
                return devInfo.property.sw4 == 1;
        }
    }

    private static WidgetKeyInfo newKey(int keyType, int road, String name, KeyType icon) {
        WidgetKeyInfo keyInfo = new WidgetKeyInfo();
        keyInfo.keyType = keyType;
        keyInfo.road = road;
        keyInfo.key_name = name;
        keyInfo.icon = icon.ordinal();
        return keyInfo;
    }

    private static void addKeyTypeKeys(List<WidgetKeyInfo> keys, KeyType[] types, String[] names) {
        for (KeyType type : types) {
            keys.add(newKey(type.ordinal() + 1, 0, names[type.ordinal()], type));
        }
    }

    private static void addCodeKeys(List<WidgetKeyInfo> keys, KeyType[] types, int[] codes, String[] names) {
        for (int i = 0; i < types.length; i++) {
            keys.add(newKey(codes[i], 0, names[types[i].ordinal()], types[i]));
        }
    }

    /**
     * Channels 1 to count, named like the switch key with the channel number after it; a channel
     * key's code is its channel, so the keys of a device stay apart.
     */
    private static void addRoadKeys(List<WidgetKeyInfo> keys, int count, String[] names) {
        for (int road = 1; road <= count; road++) {
            String name = count == 1 ? names[KeyType.CTL_SWITCH.ordinal()] : names[KeyType.CTL_SWITCH.ordinal()] + " " + road;
            keys.add(newKey(road, road, name, KeyType.CTL_SWITCH));
        }
    }

    /**
     * Road 1 opens, 2 stops, 3 closes.
     */
    private static void addCurtainKeys(List<WidgetKeyInfo> keys, String[] names) {
        KeyType[] types = {KeyType.CTL_CURTAIN_OPEN, KeyType.CTL_CURTAIN_STOP, KeyType.CTL_CURTAIN_CLOSE};
        for (int i = 0; i < types.length; i++) {
            keys.add(newKey(i + 1, i + 1, names[types[i].ordinal()], types[i]));
        }
    }
}
