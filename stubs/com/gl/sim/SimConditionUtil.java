/*
 * Stand-in for the SDK's scene-condition value helper (ConditionUtil): writes and reads the text
 * the hub stores as a condition's value — a kind, a colon and the condition's fields (a
 * comparison as ">" or "<" before a number).
 */
package com.gl.sim;

import com.gl.*;

final class SimConditionUtil extends ConditionUtil {

    private static String compare(String kind, int value, boolean bigger) {
        return kind + ":" + (bigger ? ">" : "<") + value;
    }

    private static String comparison(String value, String kind) {
        return value != null && value.startsWith(kind + ":") && value.length() > kind.length() + 2
                ? value.substring(kind.length() + 1) : null;
    }

    private static int number(String value, String kind) {
        String c = comparison(value, kind);
        try {
            return c == null ? 0 : Integer.parseInt(c.substring(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public ConnectModuleConditionInfo getConnectModuleInfo(String value) {
        return SimActionUtil.fields(value, "module", ConnectModuleConditionInfo.class);
    }

    @Override
    public String getConnectModuleValue(ConnectModuleConditionInfo info) {
        return SimActionUtil.value("module", info);
    }

    @Override
    public boolean getDoorMotionState(String value) {
        return Boolean.TRUE.equals(SimActionUtil.fields(value, "door", Boolean.class));
    }

    @Override
    public String getDoorMotionValueString(boolean state) {
        return SimActionUtil.value("door", state);
    }

    @Override
    public SwitchCtrlInfo getFBSConditionInfo(String value) {
        // A switch panel's key trigger reads as its key's gang, on: the panel's switch page reads either kind.
        int key = getMacroBoradRoad(value);
        return key < 1 ? SimActionUtil.fields(value, "sw", SwitchCtrlInfo.class)
                : new SwitchCtrlInfo(false, key == 1, key == 2, key == 3, key == 4, key == 1, key == 2, key == 3, key == 4);
    }

    @Override
    public String getFBSConditionValue(SwitchCtrlInfo info) {
        return SimActionUtil.value("sw", info);
    }

    @Override
    public boolean getIlluminanceBigger(String value) {
        String c = comparison(value, "lux");
        return c != null && c.startsWith(">");
    }

    @Override
    public int getIlluminanceValue(String value) {
        return number(value, "lux");
    }

    @Override
    public String getIlluminanceValueString(int value, boolean bigger) {
        return compare("lux", value, bigger);
    }

    @Override
    public byte getLocationType(String value) {
        int[] location = SimActionUtil.fields(value, "location", int[].class);
        return location == null || location.length < 2 ? 0 : (byte) location[0];
    }

    @Override
    public boolean getLocationEvent(String value) {
        int[] location = SimActionUtil.fields(value, "location", int[].class);
        return location != null && location.length >= 2 && location[1] != 0;
    }

    @Override
    public String getLocationValueString(byte type, boolean event) {
        return SimActionUtil.value("location", new int[]{type, event ? 1 : 0});
    }

    @Override
    public int getMacroBoradRoad(String value) {
        Integer road = SimActionUtil.fields(value, "key", Integer.class);
        return road == null ? 0 : road;
    }

    @Override
    public String getMacroBoradValueString(byte road) {
        return SimActionUtil.value("key", (int) road);
    }

    @Override
    public boolean getTempHumBigger(String value) {
        String c = comparison(value, "th");
        return c != null && c.startsWith(">");
    }

    @Override
    public byte getTempHumValue(String value) {
        return (byte) number(value, "th");
    }

    @Override
    public String getTempHumValueString(byte value, boolean bigger) {
        return compare("th", value, bigger);
    }

    @Override
    public PlugConditionInfo getWiFiSocketConditionInfo(String value) {
        return SimActionUtil.fields(value, "plug", PlugConditionInfo.class);
    }

    @Override
    public String getWiFiSocketConditionValue(PlugConditionInfo info) {
        return SimActionUtil.value("plug", info);
    }
}
