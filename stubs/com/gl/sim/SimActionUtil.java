/*
 * Stand-in for the SDK's scene-action value helper (ActionUtil). An action's value is the text
 * the hub stores for it: a kind ("sw", "light", "curtain", "bulb", ...), a colon and the command's
 * fields. This class writes and reads those texts, and apply() carries one out on a simulated
 * device when a scene or a security mode runs.
 */
package com.gl.sim;

import com.gl.*;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Each writer pairs with a reader through value and fields: value joins a kind, a colon and the
 * Gson JSON of the fields, and fields parses back only a value that starts with that kind, giving
 * null for another kind or for JSON it cannot parse. apply parses the value as every kind and acts
 * on the first one that matches, in a fixed order (sw, light, curtain and so on). It then reports
 * the device's state through SimState; an rc value changes nothing but is still reported. It
 * returns false only when no kind matches.
 */
final class SimActionUtil extends ActionUtil {
    private static final Gson GSON = new Gson();

    static String value(String kind, Object fields) {
        return kind + ":" + GSON.toJson(fields);
    }

    /** The fields of a value of the given kind, or null if the value is of another kind. */
    static <T> T fields(String value, String kind, java.lang.reflect.Type type) {
        if (value == null || !value.startsWith(kind + ":")) {
            return null;
        }
        try {
            return GSON.fromJson(value.substring(kind.length() + 1), type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public String acPanelValue(AcPanelStateInfo state) {
        return value("acpanel", state);
    }

    @Override
    public AcManageCtrlInfo getAcManageActionInfo(String value) {
        return fields(value, "acmanage", AcManageCtrlInfo.class);
    }

    @Override
    public String getAcManageActionValue(AcManageCtrlInfo info) {
        return value("acmanage", info);
    }

    @Override
    public ColorBulbState getColorBulbActionInfo(String value) {
        return fields(value, "bulb", ColorBulbState.class);
    }

    @Override
    public String getColorBulbActionValue(ColorBulbState state) {
        return value("bulb", state);
    }

    @Override
    public byte getCurtainState(String value) {
        Integer level = fields(value, "curtain", Integer.class);
        return level == null ? 0 : level.byteValue();
    }

    @Override
    public String getCurtainValueString(byte value) {
        return value("curtain", value & 0xFF);
    }

    @Override
    public String getDBACValueString(DbAcCtrlInfo info) {
        return value("dbac", info);
    }

    @Override
    public SwitchCtrlInfo getFeedbackSwicthActionInfo(String value) {
        return fields(value, "sw", SwitchCtrlInfo.class);
    }

    @Override
    public String getFeedbackSwicthActionValue(SwitchCtrlInfo info) {
        return value("sw", info);
    }

    @Override
    public LightSwitchState getLightSwitchActionInfo(String value) {
        return fields(value, "light", LightSwitchState.class);
    }

    @Override
    public String getLightSwitchActionValue(LightSwitchState state) {
        return value("light", state);
    }

    @Override
    public boolean getMTSActionInfoIsOn(String value) {
        ArrayList<Integer> roads = fields(value, "mtson", new TypeToken<ArrayList<Integer>>() { }.getType());
        return roads != null;
    }

    @Override
    public ArrayList<Integer> getMTSActionInfoRoadList(String value) {
        ArrayList<Integer> on = fields(value, "mtson", new TypeToken<ArrayList<Integer>>() { }.getType());
        ArrayList<Integer> off = fields(value, "mtsoff", new TypeToken<ArrayList<Integer>>() { }.getType());
        return on != null ? on : off != null ? off : new ArrayList<>();
    }

    @Override
    public String getMTSActionValue(boolean on, ArrayList<Integer> roads) {
        return value(on ? "mtson" : "mtsoff", roads);
    }

    @Override
    public String getManipulatorActionValue(boolean on) {
        return value("manipulator", on);
    }

    @Override
    public String getRCValueString(byte key) {
        return value("rc", key & 0xFF);
    }

    @Override
    public short getSirenSecond(String value) {
        Integer seconds = fields(value, "siren", Integer.class);
        return seconds == null ? 0 : seconds.shortValue();
    }

    @Override
    public String getSirenValueString(short second) {
        return value("siren", (int) second);
    }

    @Override
    public String getWiFiSocketActionValue(SwitchCtrlInfo info) {
        return value("sw", info);
    }

    /** Carries out one device action's value on the device; false if the value is not understood. */
    static boolean apply(SimState s, SimState.Dev d, String value) {
        SwitchCtrlInfo sw = fields(value, "sw", SwitchCtrlInfo.class);
        LightSwitchState light = fields(value, "light", LightSwitchState.class);
        Integer curtain = fields(value, "curtain", Integer.class);
        ColorBulbState bulb = fields(value, "bulb", ColorBulbState.class);
        AcPanelStateInfo panel = fields(value, "acpanel", AcPanelStateInfo.class);
        AcManageCtrlInfo manage = fields(value, "acmanage", AcManageCtrlInfo.class);
        DbAcCtrlInfo dbAc = fields(value, "dbac", DbAcCtrlInfo.class);
        Boolean manipulator = fields(value, "manipulator", Boolean.class);
        Integer siren = fields(value, "siren", Integer.class);
        ArrayList<Integer> mtsOn = fields(value, "mtson", new TypeToken<ArrayList<Integer>>() { }.getType());
        ArrayList<Integer> mtsOff = fields(value, "mtsoff", new TypeToken<ArrayList<Integer>>() { }.getType());
        if (sw != null) {
            boolean[] ctrl = {sw.mACtrl, sw.mBCtrl, sw.mCCtrl, sw.mDCtrl};
            boolean[] on = {sw.mAOn, sw.mBOn, sw.mCOn, sw.mDOn};
            for (int i = 0; i < 4; i++) {
                if (ctrl[i]) {
                    d.sw[i] = on[i];
                }
            }
        } else if (light != null) {
            SimSlaveControl.light(d, light);
        } else if (curtain != null) {
            d.level = Math.max(0, Math.min(100, curtain));
        } else if (bulb != null) {
            d.bulb = bulb;
            d.sw[0] = bulb.mOnOff;
        } else if (panel != null) {
            panel.mRoomTemperature = d.acPanel.mRoomTemperature;
            d.acPanel = panel;
        } else if (manage != null) {
            SimAirCon.apply(d, manage);
        } else if (dbAc != null) {
            d.dbAc = dbAc;
        } else if (manipulator != null) {
            d.manipulator = manipulator;
            d.sw[0] = manipulator;
        } else if (siren != null) {
            // The siren sounds for the given seconds.
            d.sw[0] = true;
            s.postDelayed(() -> {
                d.sw[0] = false;
                s.reportState(d);
            }, siren * 1000L);
        } else if (mtsOn != null || mtsOff != null) {
            for (int road : mtsOn != null ? mtsOn : mtsOff) {
                if (road >= 1 && road <= d.sw.length) {
                    d.sw[road - 1] = mtsOn != null;
                }
            }
        } else if (fields(value, "rc", Integer.class) == null) {
            return false;
        }
        s.reportState(d);
        return true;
    }
}
