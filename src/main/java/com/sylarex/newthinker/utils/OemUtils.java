/*
 * What differs from one company's build of the app to another: the company type, which device
 * types the add screens offer and which screen adds each of them, the room pictures, the corp
 * parameter of the message server, whether phone-number accounts and in-app updates are offered,
 * and the third-party SDK started for the company. The push token comes from the FCM service.
 */
package com.sylarex.newthinker.utils;

import android.app.Application;
import android.content.Context;

import com.sylarex.newthinker.activity.AddSceneBoardAty;
import com.sylarex.newthinker.addslave.AddBatteryDevAty;
import com.sylarex.newthinker.addslave.AddCallBackDoorAty;
import com.sylarex.newthinker.addslave.AddConnectModuleAty;
import com.sylarex.newthinker.addslave.AddDoorLockAty;
import com.sylarex.newthinker.addslave.AddDoorLockV2Aty;
import com.sylarex.newthinker.addslave.AddFB1ScanfAty;
import com.sylarex.newthinker.addslave.AddFeedbackSceneSwitchAty;
import com.sylarex.newthinker.addslave.AddIRSoundAlarmAty;
import com.sylarex.newthinker.addslave.AddManipulatorAty;
import com.sylarex.newthinker.addslave.AddPhysicalSecurity;
import com.sylarex.newthinker.addslave.AddSecurityRemoteAty;
import com.sylarex.newthinker.addslave.AddShakeSensorAty;
import com.sylarex.newthinker.addslave.AddSmokeSensorAty;
import com.sylarex.newthinker.addslave.AddTHISensorAty;
import com.sylarex.newthinker.addslave.AddWaterLeakSensorAty;
import com.sylarex.newthinker.config.AddCameraGuideAty;
import com.sylarex.newthinker.config.BleConfigAty;
import com.sylarex.newthinker.config.SocketConfig;
import com.sylarex.newthinker.config.ThinkerConfig;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.hotel.music.AddHotelMusicPanelActivity;
import com.sylarex.newthinker.jdplay.JdPlayAddDeviceActivity;
import com.sylarex.newthinker.mt.ui.MtAirSwitchConfigActivity;
import com.sylarex.newthinker.remotecontrol.AddRemoteControlActivity;
import com.gl.CompanyType;
import com.ixretro.ui.AddDoorBellActivity;
import com.ixretro.pushlibrary.SharedUtils;
import com.queeclink.home.R;
import com.videogo.EzvizApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OemUtils {

    /** The corp id the message, record and charge servers know this app by. */
    private static final int CORP_ID = 67;

    /**
     * Drawable base names of the room pictures, indexed by picture id (1 for the first default
     * room); the second and third picture sets add the picture id to the name.
     */
    private static final String[] ROOM_NAMES = {"room_default", "room_living", "room_master_bedroom",
            "room_second_bedroom", "room_kitchen", "room_dining", "room_study", "room_bathroom",
            "room_balcony", "room_children", "room_garage", "room_garden"};

    /** The same pictures with rounded corners, for the room page header. */
    private static final String[] ROOM_ROUND_CORNER_NAMES = {"room_default_round", "room_living_round",
            "room_master_bedroom_round", "room_second_bedroom_round", "room_kitchen_round",
            "room_dining_round", "room_study_round", "room_bathroom_round", "room_balcony_round",
            "room_children_round", "room_garage_round", "room_garden_round"};

    public static CompanyType getCompanyType() {
        return GlobalData.companyType;
    }

    /**
     * Starts the camera cloud SDK; CrashApplication calls it for the SYLAREX company only. The app
     * key is the ezviz_app_key string of the build.
     */
    public static void initSdk(Application application) {
        EzvizApplication.initSDK(application, application.getString(R.string.ezviz_app_key));
    }

    /**
     * The token FCMMessagingService stored when Firebase handed it one, or "" when there is none;
     * an empty token makes the callers use the other push channel.
     */
    public static String getFcmToken(Context context) {
        String token = SharedUtils.getString(context, "FCM_TOKEN");
        return token == null ? "" : token;
    }

    /** The "&corp=" query parameter appended to the server requests. */
    public static String getCorpParam() {
        return "&corp=" + CORP_ID;
    }

    /** Phone-number accounts (SMS codes for 11-digit numbers) exist only for the SYLAREX companies. */
    public static boolean isPhoneSupported() {
        CompanyType type = getCompanyType();
        return type == CompanyType.SYLAREX || type == CompanyType.SYLAREX_STORE_VERSION
                || type == CompanyType.SYLAREX_OEM_VERSION;
    }

    /**
     * The app updates itself from the update server unless an app store installed it; a store
     * delivers updates on its own.
     */
    public static boolean isUpdateEnabled(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return !"com.android.vending".equals(installer);
    }

    public static String[] getRoomNames() {
        return ROOM_NAMES;
    }

    public static String[] getRoomRoundCornerImgName() {
        return ROOM_ROUND_CORNER_NAMES;
    }

    /**
     * The add screen of each AddDevType, indexed by ordinal. Types below Extension are opened
     * directly; the sub-device and remote slots are opened by AddDevUtils once a host is chosen.
     */
    public static Class[] getActivityClasses() {
        Class[] classes = new Class[AddDevType.values().length];
        classes[AddDevType.ThinkerMini.ordinal()] = SocketConfig.class;
        classes[AddDevType.Thinker.ordinal()] = ThinkerConfig.class;
        classes[AddDevType.ThinkerPro.ordinal()] = ThinkerConfig.class;
        classes[AddDevType.Thinker485.ordinal()] = ThinkerConfig.class;
        classes[AddDevType.ThinkerMini86.ordinal()] = SocketConfig.class;
        classes[AddDevType.SmartPI.ordinal()] = SocketConfig.class;
        classes[AddDevType.WiFiSocket.ordinal()] = SocketConfig.class;
        classes[AddDevType.EUWiFiSocket.ordinal()] = SocketConfig.class;
        classes[AddDevType.USWiFiSocket.ordinal()] = SocketConfig.class;
        classes[AddDevType.RelayWiFiSocket.ordinal()] = SocketConfig.class;
        classes[AddDevType.WallWiFiSocket.ordinal()] = SocketConfig.class;
        classes[AddDevType.LocationBase.ordinal()] = BleConfigAty.class;
        classes[AddDevType.LocationPart.ordinal()] = BleConfigAty.class;
        classes[AddDevType.HotelMusicPanel.ordinal()] = AddHotelMusicPanelActivity.class;
        classes[AddDevType.Camera.ordinal()] = AddCameraGuideAty.class;
        classes[AddDevType.PM25.ordinal()] = SocketConfig.class;
        classes[AddDevType.GasGuard.ordinal()] = SocketConfig.class;
        classes[AddDevType.AcManage.ordinal()] = SocketConfig.class;
        classes[AddDevType.ColorBulb.ordinal()] = SocketConfig.class;
        classes[AddDevType.WiFiCurtain.ordinal()] = SocketConfig.class;
        classes[AddDevType.WiFiSwitch.ordinal()] = SocketConfig.class;
        classes[AddDevType.DoorBell.ordinal()] = AddDoorBellActivity.class;
        classes[AddDevType.LightStrip.ordinal()] = SocketConfig.class;
        classes[AddDevType.BgmMusic.ordinal()] = JdPlayAddDeviceActivity.class;
        classes[AddDevType.MtAirSwitch.ordinal()] = MtAirSwitchConfigActivity.class;
        classes[AddDevType.UVDisinfection.ordinal()] = SocketConfig.class;
        classes[AddDevType.DoorLock.ordinal()] = AddDoorLockAty.class;
        classes[AddDevType.DoorLockV2.ordinal()] = AddDoorLockV2Aty.class;
        classes[AddDevType.RegulateSwitch.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.OptiLinkSwitch.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.GratiaSwitch.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.FeedbackSwitch.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.FeedbackSceneSwitch.ordinal()] = AddFeedbackSceneSwitchAty.class;
        classes[AddDevType.FbSocket.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.FbCurtain.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.ACPanel.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.IOModel.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.CardModule.ordinal()] = AddFB1ScanfAty.class;
        classes[AddDevType.ConnectModule.ordinal()] = AddConnectModuleAty.class;
        classes[AddDevType.DoorSensor.ordinal()] = AddCallBackDoorAty.class;
        classes[AddDevType.MotionSensor.ordinal()] = AddBatteryDevAty.class;
        classes[AddDevType.ShakeSensor.ordinal()] = AddShakeSensorAty.class;
        classes[AddDevType.SmokeSensor.ordinal()] = AddSmokeSensorAty.class;
        classes[AddDevType.ThiSensor.ordinal()] = AddTHISensorAty.class;
        classes[AddDevType.SmartControl.ordinal()] = AddSecurityRemoteAty.class;
        classes[AddDevType.SoundAlarm.ordinal()] = AddIRSoundAlarmAty.class;
        classes[AddDevType.Manipulator.ordinal()] = AddManipulatorAty.class;
        classes[AddDevType.Wall_MacroPanel.ordinal()] = AddSceneBoardAty.class;
        classes[AddDevType.MacroPanel_1.ordinal()] = AddSceneBoardAty.class;
        classes[AddDevType.MacroPanel_4.ordinal()] = AddSceneBoardAty.class;
        classes[AddDevType.WaterLeakSensor.ordinal()] = AddWaterLeakSensorAty.class;
        classes[AddDevType.OtherSecurity.ordinal()] = AddPhysicalSecurity.class;
        for (int i = AddDevType.AirCondition.ordinal(); i <= AddDevType.Custom.ordinal(); i++) {
            classes[i] = AddRemoteControlActivity.class;
        }
        return classes;
    }

    /**
     * The sections of the add-device grid, each a list of AddDevType, in the order of the
     * add_dev_section_titles array: hosts, Wi-Fi devices, sub-devices (switches, modules and
     * security), remotes; as many as AddRoomControlBtnActivity shows (4, or 2 for ZHONG_HENG).
     * The OptiLink and Gratia switches are offered in their own company's build only.
     */
    public static List getDevTypeSections(Context context) {
        List<List<AddDevType>> sections = new ArrayList<>();
        sections.add(Arrays.asList(AddDevType.Thinker, AddDevType.ThinkerPro, AddDevType.ThinkerMini,
                AddDevType.ThinkerMini86, AddDevType.Thinker485, AddDevType.SmartPI, AddDevType.LocationBase));
        sections.add(Arrays.asList(AddDevType.WiFiSocket, AddDevType.EUWiFiSocket, AddDevType.USWiFiSocket,
                AddDevType.RelayWiFiSocket, AddDevType.WallWiFiSocket, AddDevType.WiFiSwitch,
                AddDevType.WiFiCurtain, AddDevType.ColorBulb, AddDevType.LightStrip, AddDevType.AcManage,
                AddDevType.GasGuard, AddDevType.UVDisinfection, AddDevType.MtAirSwitch,
                AddDevType.HotelMusicPanel, AddDevType.BgmMusic, AddDevType.Camera, AddDevType.DoorBell));
        List<AddDevType> switches = new ArrayList<>(Arrays.asList(AddDevType.Extension,
                AddDevType.FeedbackSwitch, AddDevType.FeedbackSceneSwitch, AddDevType.RegulateSwitch,
                AddDevType.FbSocket, AddDevType.FbCurtain, AddDevType.ACPanel, AddDevType.IOModel,
                AddDevType.CardModule, AddDevType.ConnectModule, AddDevType.Manipulator,
                AddDevType.Wall_MacroPanel, AddDevType.MacroPanel_1, AddDevType.MacroPanel_4));
        if (getCompanyType() == CompanyType.OPTILINK) {
            switches.add(AddDevType.OptiLinkSwitch);
        } else if (getCompanyType() == CompanyType.GRATIA) {
            switches.add(AddDevType.GratiaSwitch);
        }
        switches.addAll(Arrays.asList(AddDevType.DoorLock, AddDevType.DoorLockV2, AddDevType.DoorSensor,
                AddDevType.MotionSensor, AddDevType.ShakeSensor, AddDevType.SmokeSensor,
                AddDevType.WaterLeakSensor, AddDevType.ThiSensor, AddDevType.SmartControl,
                AddDevType.SoundAlarm, AddDevType.OtherSecurity));
        sections.add(switches);
        sections.add(getRemoteTypes());
        if (getCompanyType() == CompanyType.ZHONG_HENG) {
            // its grid shows two sections: the devices of their own, then those a hub adds
            List<AddDevType> own = new ArrayList<>(sections.get(0));
            own.addAll(sections.get(1));
            List<AddDevType> hubs = new ArrayList<>(sections.get(2));
            hubs.addAll(sections.get(3));
            sections = new ArrayList<>(Arrays.asList(own, hubs));
        }
        return sections;
    }

    public static String[] getSectionTitles(Context context) {
        return context.getResources().getStringArray(getCompanyType() == CompanyType.ZHONG_HENG
                ? R.array.add_dev_section_titles_two : R.array.add_dev_section_titles);
    }

    /** The single section of remotes the remote-control box can learn. */
    public static List getBasicDevTypes() {
        List<List<AddDevType>> sections = new ArrayList<>();
        sections.add(getRemoteTypes());
        return sections;
    }

    public static String[] getYkbDevTypeNames(Context context) {
        return new String[]{context.getString(R.string.text_remote)};
    }

    private static List<AddDevType> getRemoteTypes() {
        return new ArrayList<>(Arrays.asList(AddDevType.values())
                .subList(AddDevType.AirCondition.ordinal(), AddDevType.Custom.ordinal() + 1));
    }

    /** Companies with phone-number accounts. */
    public static boolean isSpecialCompany() {
        return isPhoneSupported();
    }

    /** Push of new versions follows the update check. */
    public static boolean isPushEnabled(Context context) {
        return isUpdateEnabled(context);
    }

    public static boolean isUpdateCheckEnabled(Context context) {
        return isUpdateEnabled(context);
    }

    public static Class[] getConfigActivities() {
        return getActivityClasses();
    }

    public static String getUrlSuffix() {
        return getCorpParam();
    }
}
