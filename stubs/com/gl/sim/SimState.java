/*
 * Stand-in for the device SDK's native core (the cloud account service and the home hub): the
 * shared in-memory state every simulated handle reads and writes — accounts, verify codes and
 * sessions, homes with members, invitations, rooms, devices and their live state, scenes,
 * security modes and rules, home records — plus the nearby devices a discovery can find. Answers
 * are posted to the main thread; records are copied in and out, as the real library marshals them.
 */
package com.gl.sim;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gl.*;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SimState {
    /** What a request returns: 0 when the simulated core accepted it, 1 when it cannot be sent. */
    static final byte SENT = 0, REFUSED = 1;
    /** Sub-devices one hub can hold; one more answers FULL_ERROR. */
    static final int HUB_CAPACITY = 64;
    /** A refusal by the cloud or the hub that has no state of its own; the app shows it as "...Fail". */
    static final StateType FAIL = StateType.OFFLINE_ERROR;
    /** The ActionType a change is answered with. */
    static final ActionType SET = ActionType.SET;

    static final class Account {
        String name, password, nick;
        LanguageType language = LanguageType.ENGLISH;
        String imgUrl = "";
        final ArrayList<UserAccessoryInfo> accessories = new ArrayList<>();
        final Map<String, ArrayList<String>> alarmPhones = new HashMap<>();
        final Set<String> alarmOn = new HashSet<>();
    }

    /** One device of a home with every piece of live state the handles report. */
    static final class Dev {
        DeviceInfo info;
        String homeId;
        int hostDeviceId;
        DevConnectState online = DevConnectState.LOCAL;
        final boolean[] sw = new boolean[8];
        int level, light = 100, battery = 100, temperatureTen = 250, humidity = 50, illuminance = 300;
        boolean sensor, alarming, panelSafe, safeRc, manipulator, childLock, remoteAssist, gasHandOn, pushSwitch, reversed;
        int gasValue, voltage = 220, watts, lockState;
        ColorBulbState bulb = new ColorBulbState(false, 0, 255, 255, 255, 255, 100);
        AcPanelStateInfo acPanel = new AcPanelStateInfo(false, 0, 0, 26, 26);
        AirConState airCon = new AirConState(DevConnectState.LOCAL, false, AirConModeType.COOLING, AirConSpeedType.MEDIUM,
                (byte) 26, 26, (byte) 20, 20, false, FreshModeType.AUTO, AirConSpeedType.MEDIUM, 35, 10);
        DbAcCtrlInfo dbAc = new DbAcCtrlInfo(0, 0, 26, 0, 0);
        final ArrayList<KeyInfo> keys = new ArrayList<>();
        final Map<Integer, String> keyCodes = new HashMap<>();
        final ArrayList<DeviceQuickInfo> quick = new ArrayList<>();
        final ArrayList<ChannelInfo> channels = new ArrayList<>();
        final ArrayList<String> notes = new ArrayList<>();
        final ArrayList<PlugTimerInfo> timers = new ArrayList<>();
        final ArrayList<PlugCycleArmInfo> arms = new ArrayList<>();
        final ArrayList<PlugActRecord> actRecords = new ArrayList<>();
        final int[] delays = new int[4];
        /** A UV lamp's run: when it started (elapsed-realtime ms) and when its last run ended (epoch s, 0 for never). */
        long uvStart;
        int uvLast;
        final ArrayList<SubRecordInfo> subRecords = new ArrayList<>();
        final ArrayList<MacroPanelInfo> panels = new ArrayList<>();
        final ArrayList<SirenInfo> sirens = new ArrayList<>();
        final ArrayList<SlaveDurationNotify> notifies = new ArrayList<>();
        /** Each channel (gangs 1-8, then the sensor) as last reported, and when it last changed (elapsed-realtime ms; from creation). */
        final boolean[] reported = new boolean[9];
        final long[] changed = new long[9];
        { Arrays.fill(changed, SystemClock.elapsedRealtime()); }
        final ArrayList<DoorLockAppPassword> appPasswords = new ArrayList<>();
        final ArrayList<DoorLockPhysicalPassword> physicalPasswords = new ArrayList<>();
        final ArrayList<DoorLockTempPasswordSet> tempPasswords = new ArrayList<>();
        final ArrayList<DoorLockRecord> lockRecords = new ArrayList<>();
        final ArrayList<LightMultCtrlInfo> multCtrls = new ArrayList<>();
        final ArrayList<SmartPiTimerSimple> piTimers = new ArrayList<>();
        GSMModelInfo gsm = new GSMModelInfo(GSMModelState.USABLE, GSMModelModel.NORMAL, "", "", false, new ArrayList<>(), LanguageType.ENGLISH);
        TempHumInfo offset = new TempHumInfo(0, 0);
        /** The readings as the hub reports them: calibrated by the offset (whole degrees on the tenths, percent). */
        int calibratedTemperatureTen() {
            return temperatureTen + offset.mTempOffset * 10;
        }

        int calibratedHumidity() {
            return humidity + offset.mHumOffset;
        }
        short timezone, dst;
        String curVer = "1.0.0", latestVer = "1.0.0", mac = "", ip = "", studied = "";
        int assistPort, fileId;
        /** A remote's sending device: the sub id of the relay that sends its codes (0: the hub itself). */
        int ctrlId;
        CarrierType carrier = CarrierType.CARRIER_38;
        String socketMd5 = "";
        /** A hub's own Wi-Fi access point and its uplink (WAN), in the hub's JSON field names. */
        final Map<String, Object> wifi = new HashMap<>(), wan = new HashMap<>();
    }

    static final class Home {
        HomeInfo info;
        final ArrayList<MemberInfo> members = new ArrayList<>();
        final ArrayList<RoomInfo> rooms = new ArrayList<>();
        final LinkedHashMap<Integer, Dev> devices = new LinkedHashMap<>();
        final ArrayList<MacroFullInfo> macros = new ArrayList<>();
        final ArrayList<HomeQuickInfo> quick = new ArrayList<>();
        final ArrayList<RecordInfo> records = new ArrayList<>();
        final EnumMap<SecurityModeType, SecurityModeInfo> modeInfos = new EnumMap<>(SecurityModeType.class);
        final ArrayList<AutoRuleInfo> rules = new ArrayList<>();
        SecurityModeType mode = SecurityModeType.DISARM;
        boolean autoAlarm;
        int nextDeviceId = 1, nextRoomId = 1, nextMacroId = 1;
    }

    final ApiConfigure configure;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Integer> codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, String> sessions = new HashMap<>();
    final LinkedHashMap<String, Home> homes = new LinkedHashMap<>();
    /** Devices on the local network that belong to no home yet, by md5. */
    final LinkedHashMap<String, DiscoverDeviceInfo> nearby = new LinkedHashMap<>();
    /** Sub-devices in pairing mode near the hubs, the first to be paired first. */
    final ArrayDeque<SlaveType> pairing = new ArrayDeque<>();
    /** Devices the phone registered with the cloud for a home (BLE parts, air switches): md5 to home id. */
    final Map<String, String> registered = new HashMap<>();
    Account current;
    byte[] loginSession = new byte[0];
    String testAccount = "";
    byte[] lastTcpFrame = new byte[0];
    final Map<String, Integer> deviceCounts = new HashMap<>(), savedDeviceCounts = new HashMap<>();
    boolean network = true, runLog;
    int nextHomeId = 1, nextHost = 2;
    final SecureRandom random = new SecureRandom();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    UserHandleObserver userObs;
    HomeHandleObserver homeObs;
    RoomHandleObserver roomObs;
    DeviceHandleObserver deviceObs;
    ThinkerHandleObserver thinkerObs;
    SlaveHandleObserver slaveObs;
    PlugHandleObserver plugObs;
    MacroHandleObserver macroObs;
    SecurityHandleObserver securityObs;
    SingleHandleObserver singleObs;
    MTHandleObserver mtObs;
    RcHandleObserver rcObs;
    CenterHandleObserver centerObs;
    GuideHandleObserver guideObs;
    AirConHandleObserver airConObs;
    SmartPiHandleObserver smartPiObs;
    SlaveControlObserver slaveControlObs;
    SlaveDoorLockObserver doorLockObs;
    WifiPirHandleObserver wifiPirObs;

    SimState(ApiConfigure configure) {
        this.configure = configure;
        // The hardware around the phone: a hub and a socket waiting to be bound to a home.
        addNearby(DeviceMainType.SYLAREX, SylarexType.THINKER);
        addNearby(DeviceMainType.SYLAREX, SylarexType.PLUG);
    }

    /** Puts one more unbound device on the local network, at its own address; returns its md5. */
    String addNearby(DeviceMainType main, SylarexType type) {
        String md5 = hex(16);
        nearby.put(md5, new DiscoverDeviceInfo(DiscoverType.NO_HOME, main, type.ordinal(), type, type.name(), md5,
                nextAddress(), ""));
        return md5;
    }

    /** A loopback address of its own for each simulated device: 127.0.0.2, 127.0.0.3, … */
    String nextAddress() {
        int n = nextHost++;
        return "127." + (n >> 16 & 0xFF) + "." + (n >> 8 & 0xFF) + "." + (n & 0xFF);
    }


    /** Delivers an observer callback later, on the main thread. */
    void post(Runnable answer) {
        main.post(answer);
    }

    /** Runs a device's own later action (a delay timer running out) on the main thread. */
    void postDelayed(Runnable action, long millis) {
        main.postDelayed(action, millis);
    }

    @SuppressWarnings("unchecked")
    <T> T copy(T record) {
        return record == null ? null : (T) gson.fromJson(gson.toJson(record), record.getClass());
    }

    <T> ArrayList<T> copyList(List<T> list) {
        ArrayList<T> out = new ArrayList<>();
        for (T t : list) {
            out.add(copy(t));
        }
        return out;
    }

    /** Position of a record equal in content to the given one, or -1. */
    <T> int indexOf(List<T> list, T record) {
        String json = gson.toJson(record);
        for (int i = 0; i < list.size(); i++) {
            if (gson.toJson(list.get(i)).equals(json)) {
                return i;
            }
        }
        return -1;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format(Locale.ROOT, "%02x", x));
        }
        return s.toString();
    }

    /** The signed-in account's view of a home: null unless the home exists and the account is in it. */
    Home home(String homeId) {
        Home h = homeId == null ? null : homes.get(homeId);
        if (h == null || current == null) {
            return null;
        }
        if (current.name.equals(h.info.mAdmin)) {
            return h;
        }
        MemberInfo m = member(h, current.name);
        return m != null && m.mValid ? h : null;
    }

    static MemberInfo member(Home h, String account) {
        for (MemberInfo m : h.members) {
            if (m.mAccount.equals(account)) {
                return m;
            }
        }
        return null;
    }

    boolean isAdmin(Home h) {
        return h != null && current != null && current.name.equals(h.info.mAdmin);
    }

    Dev dev(String homeId, int deviceId) {
        Home h = home(homeId);
        return h == null ? null : h.devices.get(deviceId);
    }

    /** The home's control centre (its hub, by md5 with sub id 0), or null when it has none. */
    Dev center(Home h) {
        return h.info.mCtrlCenter.isEmpty() ? null : devByMd5(h, h.info.mCtrlCenter, 0);
    }

    Dev devByMd5(Home h, String md5, int subId) {
        for (Dev d : h.devices.values()) {
            if (d.info.mMd5.equalsIgnoreCase(md5) && d.info.mSubId == subId) {
                return d;
            }
        }
        return null;
    }

    /** Homes the signed-in account may open, in creation order. */
    ArrayList<HomeInfo> myHomes() {
        ArrayList<HomeInfo> out = new ArrayList<>();
        if (current != null) {
            for (Home h : homes.values()) {
                if (home(h.info.mHomeId) != null) {
                    out.add(copy(h.info));
                }
            }
        }
        return out;
    }

    /** Adds a device to a home; its default name comes from the app (RoomHandleObserver). */
    Dev addDevice(Home h, DeviceMainType main, int subType, String md5, int subId, int roomId, String name) {
        Dev d = new Dev();
        d.homeId = h.info.mHomeId;
        int id = h.nextDeviceId++;
        if (name == null || name.isEmpty()) {
            name = roomObs != null ? roomObs.getNewDeviceTypeName(main, subType) : main.name();
        }
        SylarexType sylarex = main == DeviceMainType.SYLAREX ? enumAt(SylarexType.values(), subType, SylarexType.RESERVE) : SylarexType.RESERVE;
        SlaveType slave = main == DeviceMainType.SLAVE ? enumAt(SlaveType.values(), subType, SlaveType.RESERVE) : SlaveType.RESERVE;
        d.info = new DeviceInfo(id, name, main, md5, subType, subId, "", "", "", roomId, h.devices.size(),
                sylarex, sylarexInfo(sylarex), slave, slaveInfo(slave),
                main == DeviceMainType.RF315M ? enumAt(RF315mType.values(), subType, RF315mType.OTHERS) : RF315mType.OTHERS,
                main == DeviceMainType.DATABASE ? enumAt(DatabaseType.values(), subType, DatabaseType.RESERVE) : DatabaseType.RESERVE,
                main == DeviceMainType.CUSTOM ? enumAt(CustomType.values(), subType, CustomType.CUSTOM) : CustomType.CUSTOM);
        d.mac = md5.length() >= 12 ? md5.substring(0, 12).toUpperCase(Locale.ROOT) : md5;
        d.ip = nextAddress();
        d.latestVer = SimApi.latestFirmware();
        // One name per road; a Wi-Fi feedback switch (FEEDBACK_SWITCH_n, n gangs) keeps four name slots, unused ones empty.
        boolean gangs = d.info.mSylarexTypeInfo.mIsSwitch;
        int roads = gangs ? sylarex.name().charAt(sylarex.name().length() - 1) - '0' : Math.max(1, d.info.mSlaveTypeInfo.mRoads);
        for (int road = 1; road <= (gangs ? 4 : roads); road++) {
            d.notes.add(road <= roads ? name + " " + road : "");
        }
        h.devices.put(id, d);
        record(h, name + ": added");
        if (sylarex == SylarexType.AC_MANAGE) {
            SimAirCon.addUnits(this, h, d);
        }
        // A gas guard is fitted on an open gas valve.
        d.gasHandOn = sylarex == SylarexType.GAS_GUARD;
        return d;
    }

    static <E> E enumAt(E[] values, int index, E fallback) {
        return index >= 0 && index < values.length ? values[index] : fallback;
    }

    static SylarexTypeInfo sylarexInfo(SylarexType t) {
        String n = t.name();
        boolean host = n.startsWith("THINKER") || t == SylarexType.SMART_PI || t == SylarexType.LOCATION_HOST;
        return new SylarexTypeInfo(host, n.startsWith("PLUG"), n.startsWith("FEEDBACK_SWITCH"), n.startsWith("RGBW"),
                t == SylarexType.WIFI_CURTAIN, t == SylarexType.GAS_GUARD || t == SylarexType.COGAS || t == SylarexType.PM25,
                t == SylarexType.SMART_PI, t == SylarexType.AC_MANAGE);
    }

    static SlaveTypeInfo slaveInfo(SlaveType t) {
        String n = t.name();
        boolean sensor = n.endsWith("_SENSOR");
        boolean remote = t == SlaveType.SECURITY_RC || n.startsWith("MACRO_KEY");
        return new SlaveTypeInfo(roads(t) > 0, sensor, sensor || t == SlaveType.SIREN || t == SlaveType.SECURITY_RC,
                remote, roads(t), t == SlaveType.MACRO_KEY_4 ? 4 : t == SlaveType.MACRO_KEY_1 ? 1 : t == SlaveType.SECURITY_RC ? 4 : 0);
    }

    /** Switch roads (gangs) of a sub-device, read from the digit its type name ends with. */
    static int roads(SlaveType t) {
        String n = t.name();
        if (n.startsWith("FB1_") || n.startsWith("FBE_LIVE_") || n.startsWith("FEEDBACK_SWITCH_WITH_SCENARIO_")) {
            return n.charAt(n.length() - 1) - '0';
        }
        switch (t) {
            case FEEDBACK_SWITCH_4_SCENARIO_2:
                return 4;
            case RELAY:
            case RELAY_BETTER:
            case DIMMER_SWITCH:
            case FEEDBACK_OUTLET:
            case MANIPULATOR:
                return 1;
            case IO_MODULAR:
            case IO_MODULAR_NEUTRAL:
                return 2;
            case CONNECT_MODULE:
                return 8;
            default:
                return 0;
        }
    }

    /** An action record of a socket or switch road switched from the app (control type 1) by the signed-in account. */
    PlugActRecord appAction(int road, boolean on) {
        return new PlugActRecord(road, (int) (System.currentTimeMillis() / 1000), on ? 1 : 0, 1, current.name);
    }

    void record(Home h, String message) {
        h.records.add(0, new RecordInfo((int) (System.currentTimeMillis() / 1000), message));
    }

    /**
     * The current state of a device as its observers see it. The battery is kept in percent; the hub
     * reports a sensor's in fifths, a relay's in tenths and a door lock's in percent. Its readings are calibrated,
     * as the hub's are.
     */
    SlaveStateInfo slaveState(Dev d) {
        // Per channel (a sensor's one, else each gang), the seconds since it last changed.
        ArrayList<Integer> durations = new ArrayList<>();
        boolean sensor = d.info.mSlaveTypeInfo.mIsSensor;
        for (int i = sensor ? d.sw.length : 0; i < (sensor ? d.changed.length : d.sw.length); i++) {
            durations.add((int) ((SystemClock.elapsedRealtime() - d.changed[i]) / 1000));
        }
        return new SlaveStateInfo(d.hostDeviceId, through(d).online, d.sw[0], d.sw[1], d.sw[2], d.sw[3], d.sw[4], d.sw[5], d.sw[6], d.sw[7],
                durations, d.sensor, d.battery / 20, d.level, d.sw[0] ? d.light : 0, d.panelSafe, d.safeRc, d.manipulator,
                d.calibratedTemperatureTen(), d.calibratedHumidity(), d.battery / 10, d.illuminance, d.lockState, d.battery, 0, d.info.mMd5);
    }

    /** A command to a sub-device goes through its hub: OFFLINE_ERROR while either is offline (SimDevice.state), else OK. */
    StateType state(Dev d) {
        return SimDevice.state(through(d));
    }

    /** The device a sub-device is reached through: its hub (an AC unit's: its gateway, of its md5 with sub id 0) while that is offline, else itself. */
    Dev through(Dev d) {
        Home h = homes.get(d.homeId);
        Dev hub = d.info.mMainType == DeviceMainType.AIR_CON ? devByMd5(h, d.info.mMd5, 0) : h.devices.get(d.hostDeviceId);
        return hub != null && hub.online == DevConnectState.OFFLINE ? hub : d;
    }

    /** A device changed state: the hub reports it to the app (and to the home's records). */
    void reportState(Dev d) {
        for (int i = 0; i < d.changed.length; i++) {
            boolean now = i < d.sw.length ? d.sw[i] : d.sensor;
            if (now != d.reported[i]) {
                d.reported[i] = now;
                d.changed[i] = SystemClock.elapsedRealtime();
            }
        }
        post(() -> deviceObs.deviceSubStateResp(StateType.OK, d.homeId, d.info.mDeviceId));
    }

    /** A command reached the device: the control result, then the device's new state. */
    void controlled(Dev d, StateType state) {
        controlled(d, state, 0, d.sw[0] ? 1 : 0);
    }

    /** As controlled; its history record names the gang switched (1-4, 0 for none) and the value now read there. */
    void controlled(Dev d, StateType state, int road, int value) {
        post(() -> deviceObs.deviceStateCtrlResp(state, d.homeId, d.info.mDeviceId));
        if (state == StateType.OK) {
            d.subRecords.add(0, new SubRecordInfo((int) (System.currentTimeMillis() / 1000), road, value, SubRecordSource.APP));
            reportState(d);
        }
    }

    /** The home's device list changed: the cloud pushes the new list. */
    void pushDevices(String homeId) {
        post(() -> homeObs.homeDeviceDownload(homeId));
    }
}
