/*
 * Device kinds offered by the add-device screens. The ordinal travels as the "devType" extra and
 * indexes OemUtils.getActivityClasses(), so the order is fixed:
 * - hosts and Wi-Fi devices, configured on their own screen, come before Extension
 *   (SocketConfig reads ordinals 0, 4, 5 and 15 to 25 directly);
 * - sub-devices added through a host run from Extension to WaterLeakSensor;
 * - OtherSecurity;
 * - remotes run from AirCondition to Custom; the types after IPTV are created as custom remotes.
 */
package com.sylarex.newthinker.enumdata;

public enum AddDevType {
    ThinkerMini,
    Thinker,
    ThinkerPro,
    Thinker485,
    ThinkerMini86,
    SmartPI,
    WiFiSocket,
    EUWiFiSocket,
    USWiFiSocket,
    RelayWiFiSocket,
    WallWiFiSocket,
    LocationBase,
    LocationPart,
    HotelMusicPanel,
    Camera,
    PM25,
    GasGuard,
    AcManage,
    ColorBulb,
    WiFiCurtain,
    WiFiSwitch,
    DoorBell,
    LightStrip,
    BgmMusic,
    MtAirSwitch,
    UVDisinfection,

    Extension,
    DoorLock,
    DoorLockV2,
    RegulateSwitch,
    OptiLinkSwitch,
    GratiaSwitch,
    FeedbackSwitch,
    FeedbackSceneSwitch,
    FbSocket,
    FbCurtain,
    ACPanel,
    IOModel,
    CardModule,
    ConnectModule,
    DoorSensor,
    MotionSensor,
    ShakeSensor,
    SmokeSensor,
    ThiSensor,
    SmartControl,
    SoundAlarm,
    Manipulator,
    Wall_MacroPanel,
    MacroPanel_1,
    MacroPanel_4,
    WaterLeakSensor,

    OtherSecurity,

    AirCondition,
    TV,
    STB,
    IPTV,
    Light,
    Fan,
    AC_FAN,
    Curtain,
    SoundBox,
    PROJECTOR,
    AIR_PURIFIER,
    ONE_KEY,
    Custom
}
