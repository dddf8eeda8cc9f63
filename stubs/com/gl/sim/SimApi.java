/*
 * Stand-in for the device SDK's entry object, which the native library (stubs/native/sylarex.c)
 * creates in com.gl.Api.createApi. It hands out one simulated handle per feature, all sharing the
 * in-memory hub and cloud of SimState, and answers the account-wide queries. It starts the cloud's HTTP
 * stand-in (cloud/SimCloud), which answers from the same state, and puts the phone's key store stand-in
 * (SimAndroidKeyStore) in place.
 */
package com.gl.sim;

import com.gl.*;
import com.gl.sim.cloud.SimCloud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SimApi extends Api {
    private final SimState s;
    private final SimUser user;
    private final SimHome home;
    private final SimRoom room;
    private final SimDevice device;
    private final SimThinker thinker;
    private final SimSlave slave;
    private final SimPlug plug;
    private final SimMacro macro;
    private final SimSecurity security;
    private final SimSingle single;
    private final SimDebug debug;
    private final SimMT mt;
    private final SimRc rc;
    private final SimCenter center;
    private final SimGuide guide;
    private final SimAirCon airCon;
    private final SimSmartPi smartPi;
    private final SimSlaveControl slaveControl;
    private final SimDoorLock doorLock;
    private final SimWifiPir wifiPir;
    private final SimActionUtil actionUtil;
    private final SimConditionUtil conditionUtil;
    private final SimSlaveUtil slaveUtil;

    /** Called by the native createApi. */
    public SimApi(ApiConfigure configure) {
        s = new SimState(configure);
        user = new SimUser(s);
        home = new SimHome(s);
        room = new SimRoom(s);
        device = new SimDevice(s);
        thinker = new SimThinker(s);
        slave = new SimSlave(s);
        plug = new SimPlug(s);
        macro = new SimMacro(s);
        security = new SimSecurity(s);
        single = new SimSingle(s);
        debug = new SimDebug();
        mt = new SimMT(s);
        rc = new SimRc(s);
        center = new SimCenter(s);
        guide = new SimGuide(s);
        airCon = new SimAirCon(s);
        smartPi = new SimSmartPi(s);
        slaveControl = new SimSlaveControl(s);
        doorLock = new SimDoorLock(s);
        wifiPir = new SimWifiPir(s);
        actionUtil = new SimActionUtil();
        conditionUtil = new SimConditionUtil();
        slaveUtil = new SimSlaveUtil();
        SimCloud.start(this);
        SimAndroidKeyStore.install();
    }

    /** The image code the account must give after three wrong passwords (its picture is the cloud's img.php), or null. */
    public String imageCode(String account) {
        return user.imageCodes.get(account);
    }

    /** The records of a home the signed-in account may open, newest first (the cloud's message history). */
    public ArrayList<RecordInfo> homeRecords(String homeId) {
        SimState.Home h = s.home(homeId);
        return h == null ? new ArrayList<>() : s.copyList(h.records);
    }

    /** The security mode of a home the signed-in account may open, or null. */
    public SecurityModeType securityMode(String homeId) {
        SimState.Home h = s.home(homeId);
        return h == null ? null : h.mode;
    }

    /** The newest firmware the cloud offers, from the setting sylarex.latestFirmware (default 1.0.0). */
    public static String latestFirmware() {
        return System.getProperty("sylarex.latestFirmware", "1.0.0");
    }

    /** The last verify code the simulated cloud sent to an account (phone or mail), or -1. */
    public int lastVerifyCode(String account) {
        Integer code = s.codes.get(account);
        return code == null ? -1 : code;
    }

    /** Puts one more unbound device of the type on the local network (for tests); returns its md5. */
    public String placeNearby(DeviceMainType main, SylarexType type) {
        return s.addNearby(main, type);
    }

    /**
     * Puts a Wi-Fi device of the type near the phone, waiting for set-up by Esptouch (for tests): once set up it
     * is on the local network, unbound, at its own address; returns its md5.
     */
    public String placeWaitingForSetUp(SylarexType type) {
        String md5 = s.hex(16);
        SimSmartConfig.start(s, new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX, type.ordinal(), type,
                type.name(), md5, s.nextAddress(), ""));
        return md5;
    }

    /**
     * A device set up over Bluetooth has joined the local network (the Bluetooth stand-ins of stubs/robolectric): it is
     * there unbound, at its own address, known by its Bluetooth address (btMac: hex digits, no colons); returns its md5.
     */
    public String joinNetwork(DeviceMainType main, String name, String btMac) {
        String md5 = s.hex(16);
        s.nearby.put(md5, new DiscoverDeviceInfo(DiscoverType.NO_HOME, main, 0, SylarexType.RESERVE, name, md5, s.nextAddress(), btMac));
        return md5;
    }

    /** As joinNetwork, for a Wi-Fi device of the type that told the phone its md5 over Bluetooth (a location base). */
    public void joinNetwork(SylarexType type, String md5, String btMac) {
        s.nearby.put(md5, new DiscoverDeviceInfo(DiscoverType.NO_HOME, DeviceMainType.SYLAREX, type.ordinal(), type, type.name(), md5,
                s.nextAddress(), btMac));
    }

    /** A device of a home, known by its md5, installed firmware (the Bluetooth stand-ins): it runs that version and reports it. */
    public void firmwareInstalled(String md5, String version) {
        for (SimState.Home h : s.homes.values()) {
            SimState.Dev d = s.devByMd5(h, md5, 0);
            if (d != null) {
                d.curVer = version;
                s.reportState(d);
            }
        }
    }

    /** The set-up hotspot ("host_…") of an unbound device on the local network (for tests); on it the phone finds that device alone. */
    public String hotspot(String md5) {
        return SimGuide.hotspot(md5);
    }

    /** Takes a device of a home off the network or brings it back (for tests); a state check of it, or of what is reached through it, then answers OFFLINE_ERROR. */
    public boolean setOnline(String homeId, int deviceId, boolean online) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null) {
            return false;
        }
        d.online = online ? DevConnectState.LOCAL : DevConnectState.OFFLINE;
        s.reportState(d);
        return true;
    }

    /** The Wi-Fi networks in a device's range, by name, with their passwords: the setting named (ssid:password;…). */
    public static Map<String, String> networksInRange(String setting) {
        return networksInRange(setting, "");
    }

    /** The same, with the networks in range while the setting is not set. */
    public static Map<String, String> networksInRange(String setting, String byDefault) {
        Map<String, String> networks = new LinkedHashMap<>();
        for (String entry : System.getProperty(setting, byDefault).split(";")) {
            int colon = entry.indexOf(':');
            if (colon > 0) {
                networks.put(entry.substring(0, colon), entry.substring(colon + 1));
            } else if (!entry.isEmpty()) {
                networks.put(entry, "");
            }
        }
        return networks;
    }

    /** Puts a sub-device of the kind in pairing mode near the hubs (for tests): the next hub scan pairs it. */
    public void placeNearby(SlaveType kind) {
        s.pairing.add(kind);
    }

    /** Gas reaches a gas guard of a home (for tests): its gas level (percent) and alarm level rise; false for no such device. */
    public boolean gasLeak(String homeId, int deviceId, int percent) {
        return SimSingle.gasLeak(s, homeId, deviceId, percent);
    }

    /** Trips a sensor of a home (for tests); a sensor guarding the armed security mode sets off its hub's alarm. */
    public boolean trip(String homeId, int deviceId) {
        return SimSecurity.trip(s, homeId, deviceId);
    }

    /** A person at a door lock of a home enrols a card, fingerprint or password there (for tests): the lock numbers it and reports it; its id, or -1. */
    public int enrol(String homeId, int deviceId, DoorLockPhysicalPasswordType type) {
        return SimDoorLock.enrol(s, homeId, deviceId, type);
    }

    @Override public PlugHandle observerPlugHandle() { return plug; }
    @Override public UserHandle observerUserHandle() { return user; }
    @Override public DeviceHandle observerDeviceHandle() { return device; }
    @Override public RoomHandle observerRoomHandle() { return room; }
    @Override public ThinkerHandle observerThinkerHandle() { return thinker; }
    @Override public MacroHandle observerMacroHandle() { return macro; }
    @Override public SecurityHandle observerSecurityHandle() { return security; }
    @Override public SingleHandle observerSingleHandle() { return single; }
    @Override public DebugHandle observerDebugHandle() { return debug; }
    @Override public MTHandle observerMTHandle() { return mt; }
    @Override public SlaveHandle observerSlaveHandle() { return slave; }
    @Override public HomeHandle observerHomeHandle() { return home; }
    @Override public RcHandle observerRCHandle() { return rc; }
    @Override public CenterHandle observerCenterHandle() { return center; }
    @Override public GuideHandle observerGuideHandle() { return guide; }
    @Override public AirConHandle observerAirConHandle() { return airCon; }
    @Override public SmartPiHandle observerSmartPiHandle() { return smartPi; }
    @Override public SlaveControl observerSlaveControl() { return slaveControl; }
    @Override public SlaveDoorLock observerSlaveDoorLock() { return doorLock; }
    @Override public WifiPirHandle observerWifiPirHandle() { return wifiPir; }
    @Override public ActionUtil actionUtil() { return actionUtil; }
    @Override public ConditionUtil conditionUtil() { return conditionUtil; }
    @Override public SlaveUtil slaveUtil() { return slaveUtil; }

    @Override
    public boolean hasLogin() {
        return s.current != null;
    }

    @Override
    public String getCurUsername() {
        return s.current == null ? "" : s.current.name;
    }

    @Override
    public CurrentUserInfo getCurUserInfo() {
        return s.current == null ? null : new CurrentUserInfo(s.current.nick);
    }

    @Override
    public ServerInfo getServerInfo() {
        return s.copy(s.configure.mServerInfo);
    }

    @Override
    public void setRunLogOutput(boolean output) {
        s.runLog = output;
    }

    @Override
    public void networkStop() {
        s.network = false;
    }

    @Override
    public void networkContinue() {
        s.network = true;
    }
}
