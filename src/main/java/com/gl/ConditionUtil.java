/*
 * Converts scene condition values to and from the structures the condition screens edit.
 */
package com.gl;

/**
 * Obtained from Api.conditionUtil(). Builders and parsers come in matching pairs or groups.
 */
public abstract class ConditionUtil {
    public abstract ConnectModuleConditionInfo getConnectModuleInfo(String value);

    public abstract String getConnectModuleValue(ConnectModuleConditionInfo info);

    public abstract boolean getDoorMotionState(String value);

    public abstract String getDoorMotionValueString(boolean state);

    public abstract SwitchCtrlInfo getFBSConditionInfo(String value);

    public abstract String getFBSConditionValue(SwitchCtrlInfo info);

    /**
     * An illuminance value joins a number and a bigger flag: getIlluminanceValueString builds it
     * from both, and the two getters above it read each part back.
     */
    public abstract boolean getIlluminanceBigger(String value);

    public abstract int getIlluminanceValue(String value);

    public abstract String getIlluminanceValueString(int value, boolean bigger);

    /**
     * A location value joins a type byte and an event flag, built and read the same way.
     */
    public abstract byte getLocationType(String value);

    public abstract boolean getLocationEvent(String value);

    public abstract String getLocationValueString(byte type, boolean event);

    /**
     * Reads the road back as an int, while getMacroBoradValueString takes a byte road.
     */
    public abstract int getMacroBoradRoad(String value);

    public abstract String getMacroBoradValueString(byte road);

    /**
     * Temperature and humidity values join a byte and a bigger flag, like illuminance.
     */
    public abstract boolean getTempHumBigger(String value);

    public abstract byte getTempHumValue(String value);

    public abstract String getTempHumValueString(byte value, boolean bigger);

    public abstract PlugConditionInfo getWiFiSocketConditionInfo(String value);

    public abstract String getWiFiSocketConditionValue(PlugConditionInfo info);
}
