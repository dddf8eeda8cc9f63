/*
 * Converts scene action values to and from the structures the action screens edit.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Obtained from Api.actionUtil(). Most methods come in pairs that parse a value string into a
 * structure and build the string back, such as getCurtainState and getCurtainValueString.
 */
public abstract class ActionUtil {
    public abstract String acPanelValue(AcPanelStateInfo state);

    public abstract AcManageCtrlInfo getAcManageActionInfo(String value);

    public abstract String getAcManageActionValue(AcManageCtrlInfo info);

    public abstract ColorBulbState getColorBulbActionInfo(String value);

    public abstract String getColorBulbActionValue(ColorBulbState state);

    public abstract byte getCurtainState(String value);

    public abstract String getCurtainValueString(byte value);

    public abstract String getDBACValueString(DbAcCtrlInfo info);

    public abstract SwitchCtrlInfo getFeedbackSwicthActionInfo(String value);

    public abstract String getFeedbackSwicthActionValue(SwitchCtrlInfo info);

    public abstract LightSwitchState getLightSwitchActionInfo(String value);

    public abstract String getLightSwitchActionValue(LightSwitchState state);

    /**
     * An MTS value carries both an on flag and a road list; getMTSActionValue builds it from both,
     * and these two getters each read one part back.
     */
    public abstract boolean getMTSActionInfoIsOn(String value);

    public abstract ArrayList<Integer> getMTSActionInfoRoadList(String value);

    public abstract String getMTSActionValue(boolean on, ArrayList<Integer> roads);

    /**
     * Only a builder is declared for the manipulator value and for the RC key value below, with no
     * parser to match.
     */
    public abstract String getManipulatorActionValue(boolean on);

    public abstract String getRCValueString(byte key);

    /**
     * The siren duration is held as a short number of seconds and converted by the pair
     * getSirenSecond and getSirenValueString.
     */
    public abstract short getSirenSecond(String value);

    public abstract String getSirenValueString(short second);

    public abstract String getWiFiSocketActionValue(SwitchCtrlInfo info);
}
