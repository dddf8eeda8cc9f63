/*
 * Stand-in for the SDK's hub handle (ThinkerHandle): what a hub ("Thinker") does itself — learn
 * and send IR/RF codes, drive IR-database appliances, its router (Wi-Fi access point and uplink,
 * in the hub's JSON messages), its GSM module and its temperature/humidity calibration — and
 * direct commands to sub-devices on it. Results come back through the ThinkerHandleObserver, and
 * a device that changed reports its new state.
 */
package com.gl.sim;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gl.*;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

final class SimThinker extends ThinkerHandle {
    /** Bytes of the IR library's longest match pattern (its bytes 32-33 give that length). */
    private static final int MATCH_BYTES = 68;
    /** The setting of the Wi-Fi networks in the hub's range (ssid:password;…; by default a secured and an open one). */
    private static final String WIFI_LIST = "thinker.wifiList";
    private final SimState s;

    SimThinker(SimState s) {
        this.s = s;
    }

    @Override
    public void init(ThinkerHandleObserver observer) {
        s.thinkerObs = observer;
    }

    @Override
    public TempAndHumInfo getThinkerTempAndHum(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        return d == null ? new TempAndHumInfo(0, 0)
                : new TempAndHumInfo(d.calibratedTemperatureTen(), d.calibratedHumidity());
    }

    @Override
    public byte thinkerEnterStudy(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // The hub records the code of the remote key pressed in front of it (as long as the IR
        // library's match patterns and giving that length in its bytes 32-33, so a later match can compare it).
        String code = s.hex(32) + String.format(Locale.ROOT, "%04x", MATCH_BYTES) + s.hex(MATCH_BYTES - 34);
        d.studied = code;
        s.post(() -> s.thinkerObs.onThinkerStudyResponse(homeId, deviceId, StudyState.SUCCESS, 0, code));
        return SimState.SENT;
    }

    @Override
    public byte thinkerCancelStudy(String homeId, int deviceId) {
        if (s.dev(homeId, deviceId) == null) {
            return SimState.REFUSED;
        }
        s.post(() -> s.thinkerObs.onThinkerStudyResponse(homeId, deviceId, StudyState.CANCEL, 0, ""));
        return SimState.SENT;
    }

    @Override
    public byte thinkerEnterMatch(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // The hub hears the remote pointed at it: the IR library's format that the setting
        // sylarex.irRemote names (its format id), else the remote whose key it learned last. It
        // answers the code's bytes, in decimal, for the app to match; hearing none, it keeps listening.
        String heard = libraryCode(System.getProperty("sylarex.irRemote", ""));
        ArrayList<String> bytes = new ArrayList<>();
        if (heard == null && d.studied.length() == MATCH_BYTES * 2) {
            for (int i = 0; i < d.studied.length(); i += 2) {
                bytes.add(Integer.toString(Integer.parseInt(d.studied.substring(i, i + 2), 16)));
            }
        } else if (heard != null) {
            for (String hex : heard.split(",")) {
                bytes.add(Integer.toString(Integer.parseInt(hex.trim(), 16)));
            }
        }
        if (!bytes.isEmpty()) {
            s.post(() -> s.thinkerObs.onSmartMatchResponse(homeId, deviceId, bytes));
        }
        return SimState.SENT;
    }

    /**
     * The match pattern of a format of the IR code library (the IR database the app installs next to
     * its data folder), or null.
     */
    private String libraryCode(String formatId) {
        if (formatId.isEmpty()) {
            return null;
        }
        File library;
        try {
            // The running app's database folder (the app that created this stand-in may be gone).
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            library = app.getDatabasePath("irlib_20190828v12.db");
        } catch (ReflectiveOperationException e) {
            return null;
        }
        if (!library.isFile()) {
            return null;
        }
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(library.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select matchs from formats where fid = ?", new String[]{formatId})) {
            return c.moveToFirst() && !c.isNull(0) && !c.getString(0).isEmpty() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public byte thinkerSendButtonCode(String homeId, int deviceId, byte[] code, byte type) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        boolean sent = code != null && code.length > 0 && d.online != DevConnectState.OFFLINE;
        s.post(() -> s.thinkerObs.onSendCodeResponse(homeId, deviceId, sent));
        return SimState.SENT;
    }

    @Override
    public byte thinkerSetRouterInfo(String homeId, int deviceId, String info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        JSONObject request;
        try {
            // The message arrives as a JSON string literal that holds the JSON object.
            Object value = new JSONTokener(info).nextValue();
            request = value instanceof JSONObject ? (JSONObject) value : new JSONObject(value.toString());
        } catch (JSONException | NullPointerException e) {
            return SimState.REFUSED;
        }
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (d.wifi.isEmpty()) {
            d.wifi.put("ssid", d.info.mName);
            d.wifi.put("key", "");
            d.wifi.put("disabled", "0");
            d.wifi.put("hidden", "0");
            d.wan.put("roto", "dhcp");
        }
        String action = request.optString("action");
        JSONObject reply = new JSONObject();
        try {
            reply.put("action", action);
            // An offline hub takes no setting: it answers a change with result 0.
            switch (SimDevice.state(d) == StateType.OK || action.startsWith("Get") ? action : "") {
                case "GetWifiSetting":
                    putAll(reply, d.wifi);
                    break;
                case "GetWanSetting":
                    putAll(reply, d.wan);
                    break;
                case "GetWifiList":
                    // The access points in the hub's range (setting thinker.wifiList), strongest first.
                    JSONArray networks = new JSONArray();
                    for (Map.Entry<String, String> n : SimApi.networksInRange(WIFI_LIST, "Home-WiFi:12345678;Guest-WiFi:").entrySet()) {
                        networks.put(new JSONObject().put("ssid", n.getKey()).put("encrypt", n.getValue().isEmpty() ? "NONE" : "WPA2PSK")
                                .put("percent", String.valueOf(Math.max(10, 90 - 15 * networks.length()))));
                    }
                    reply.put("data", networks);
                    break;
                case "SettingWifi":
                    d.wifi.put("ssid", request.optString("ssid"));
                    d.wifi.put("key", request.optString("key"));
                    reply.put("result", 1);
                    break;
                case "EnableWifi":
                case "DisableWifi":
                    d.wifi.put("disabled", action.equals("DisableWifi") ? "1" : "0");
                    reply.put("result", 1);
                    break;
                case "ShowWifi":
                case "HideWifi":
                    d.wifi.put("hidden", action.equals("HideWifi") ? "1" : "0");
                    reply.put("result", 1);
                    break;
                case "SettingWan":
                    // The hub keeps the uplink under the names GetWanSetting reports: a static
                    // address is set as ip/mask/gateway/dns and read back as ipaddr/netmask/gwaddr
                    // and a list of DNS servers.
                    for (java.util.Iterator<String> keys = request.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = request.get(key);
                        switch (key) {
                            case "action":
                                break;
                            case "proto":
                                d.wan.put("roto", value);
                                break;
                            case "ip":
                                d.wan.put("ipaddr", value);
                                break;
                            case "mask":
                                d.wan.put("netmask", value);
                                break;
                            case "gateway":
                                d.wan.put("gwaddr", value);
                                break;
                            case "dns":
                                d.wan.put("dns", value instanceof JSONArray ? value : new JSONArray().put(value));
                                break;
                            default:
                                d.wan.put(key, value);
                                break;
                        }
                    }
                    reply.put("proto", String.valueOf(d.wan.get("roto")));
                    reply.put("result", 1);
                    break;
                default:
                    reply.put("result", 0);
                    break;
            }
        } catch (JSONException e) {
            return SimState.REFUSED;
        }
        String answer = reply.toString();
        s.post(() -> s.thinkerObs.onThinkerSetRouterInfoResponse(homeId, deviceId, answer));
        return SimState.SENT;
    }

    private static void putAll(JSONObject reply, Map<String, Object> values) throws JSONException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            reply.put(e.getKey(), e.getValue());
        }
    }

    /**
     * Some callers name the hub by its MAC address instead of the home; the device is then looked
     * up in every home of the account.
     */
    private SimState.Dev devFor(String homeOrMac, int deviceId) {
        SimState.Dev d = s.dev(homeOrMac, deviceId);
        if (d == null && s.current != null) {
            for (SimState.Home h : s.homes.values()) {
                SimState.Dev candidate = s.home(h.info.mHomeId) == null ? null : h.devices.get(deviceId);
                SimState.Dev hub = candidate == null ? null : h.devices.get(candidate.hostDeviceId);
                if (hub != null && hub.mac.equalsIgnoreCase(homeOrMac)) {
                    d = candidate;
                }
            }
        }
        return d;
    }

    @Override
    public byte thinkerCtrlDbIrReq(String homeOrMac, int deviceId, byte[] code, byte key) {
        SimState.Dev d = devFor(homeOrMac, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        s.controlled(d, code == null || code.length == 0 ? SimState.FAIL : s.state(d));
        return SimState.SENT;
    }

    @Override
    public byte thinkerCtrlDbAc1Req(String homeOrMac, int deviceId, byte[] code, DbAcCtrlInfo info) {
        SimState.Dev d = devFor(homeOrMac, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            d.dbAc = s.copy(info);
        }
        s.controlled(d, s.state(d));
        return SimState.SENT;
    }

    @Override
    public byte thinkerCtrlDoorLockReq(String homeId, int deviceId, String password) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // A first-kind lock (DOOR_LOCK) keeps no app password: the app opens it with none.
        StateType state = s.state(d) == StateType.OK && d.info.mSubType == SlaveType.DOOR_LOCK_V2.ordinal()
                ? SimDoorLock.checkAppPassword(s, d, password) : s.state(d);
        if (state == StateType.OK) {
            d.lockState = 1;
            d.lockRecords.add(0, new DoorLockRecord(DoorLockRecordType.APP, (int) (System.currentTimeMillis() / 1000), 0, s.current.name));
        }
        // The lock's history reads 1 as "not locked".
        s.controlled(d, state, 0, d.lockState);
        return SimState.SENT;
    }

    @Override
    public byte ctrlManipulatorReq(String homeId, int deviceId, boolean on) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            d.manipulator = on;
            d.sw[0] = on;
        }
        s.controlled(d, s.state(d));
        return SimState.SENT;
    }

    @Override
    public byte toSwitchCtrl(String homeId, int deviceId, int road, boolean on) {
        SimState.Dev d = s.dev(homeId, deviceId);
        // Roads count from 1.
        if (d == null || road < 1 || road > d.sw.length || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            d.sw[road - 1] = on;
        }
        s.controlled(d, s.state(d), road, on ? 1 : 0);
        return SimState.SENT;
    }

    @Override
    public byte toDeviceTempHumOffsetGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        TempHumInfo offset = s.copy(d.offset);
        s.post(() -> s.thinkerObs.fromDeviceTempHumOffsetGet(SimDevice.state(d), homeId, deviceId, offset));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceTempHumOffsetSet(String homeId, int deviceId, TempHumInfo info) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || info == null || !s.network) {
            return SimState.REFUSED;
        }
        if (s.state(d) == StateType.OK) {
            d.offset = s.copy(info);
            s.reportState(d);
        }
        s.post(() -> s.thinkerObs.fromDeviceTempHumOffsetSet(s.state(d), homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceGSMInfoGet(String homeId, int deviceId) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        GSMModelInfo gsm = s.copy(d.gsm);
        s.post(() -> s.thinkerObs.fromDeviceGSMInfoGet(SimDevice.state(d), homeId, deviceId, gsm));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceGSMSmsSet(String homeId, int deviceId, String action, String number) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || number == null || !s.network) {
            return SimState.REFUSED;
        }
        StateType state = SimDevice.state(d);
        if (state == StateType.OK) {
            if ("insert".equals(action)) {
                if (d.gsm.mSmsList.contains(number)) {
                    state = StateType.REPEAT_ERROR;
                } else {
                    d.gsm.mSmsList.add(number);
                }
            } else if (!("delete".equals(action) && d.gsm.mSmsList.remove(number))) {
                state = SimState.FAIL;
            }
        }
        StateType result = state;
        s.post(() -> s.thinkerObs.fromDeviceGSMSmsSet(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceGSMCallSet(String homeId, int deviceId, boolean on, String number) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(d) == StateType.OK) {
            d.gsm.mCallEn = on;
            d.gsm.mCallNum = number == null ? "" : number;
        }
        s.post(() -> s.thinkerObs.fromDeviceGSMCallSet(SimDevice.state(d), homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceGSMModelSet(String homeId, int deviceId, String action, GSMModelModel model) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || !s.network) {
            return SimState.REFUSED;
        }
        // "test" only makes the module call; any other action sets its mode.
        StateType state = SimDevice.state(d);
        if ("test".equals(action)) {
            if (d.gsm.mState != GSMModelState.USABLE || d.gsm.mCallNum.isEmpty()) {
                state = SimState.FAIL;
            }
        } else if (model != null && state == StateType.OK) {
            d.gsm.mModel = model;
        }
        StateType result = state;
        s.post(() -> s.thinkerObs.fromDeviceGSMModelSet(result, homeId, deviceId));
        return SimState.SENT;
    }

    @Override
    public byte toDeviceGSMLangSet(String homeId, int deviceId, LanguageType language) {
        SimState.Dev d = s.dev(homeId, deviceId);
        if (d == null || language == null || !s.network) {
            return SimState.REFUSED;
        }
        if (SimDevice.state(d) == StateType.OK) {
            d.gsm.mLanguage = language;
        }
        s.post(() -> s.thinkerObs.fromDeviceGSMLangSet(SimDevice.state(d), homeId, deviceId));
        return SimState.SENT;
    }
}
