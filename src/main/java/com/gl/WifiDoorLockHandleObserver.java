/*
 * Results and events of the Wi-Fi door lock: lock control, accounts, temporary passwords, history,
 * dynamic code, unlock alerts and alarms.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Door-lock callback surface, with every method keyed by home id and device id. The fromDev and
 * fromServer methods answer requests, carry a StateType, and bring lists for accounts, temporary
 * passwords and history. The on-prefixed methods are events and carry no state.
 */
public abstract class WifiDoorLockHandleObserver {
    public abstract void fromDevOpenLockCtrlResp(String homeId, int deviceId, StateType state);

    /**
     * One callback answers every account action; read action to tell which operation this reply
     * belongs to.
     */
    public abstract void fromServerAccountActResp(String homeId, int deviceId, StateType state, ActionFullType action, ArrayList<WifiDoorLockMember> members);

    public abstract void fromServerTempPswAcResp(String homeId, int deviceId, StateType state, ActionFullType action, ArrayList<WifiDoorLockTempPassword> passwords);

    public abstract void fromServerLockHistoryGetResp(String homeId, int deviceId, StateType state, int getType, ArrayList<WifiDoorLockHistory> history);

    public abstract void fromServerLockDynamicCodeResp(String homeId, int deviceId, StateType state, String code, int validTime);

    /**
     * Unlike the other events, this one carries max and userId besides openType.
     */
    public abstract void onShowUnlockAlert(String homeId, int deviceId, int openType, int max, int userId);

    public abstract void onHideUnlockAlert(String homeId, int deviceId, int openType);

    public abstract void onDoorLockNormalUnlock(String homeId, int deviceId);

    public abstract void onDoorLockMessageAlert(String homeId, int deviceId, WifiDoorLockAlertType alertType, WifiDoorLockAlarmType alarmType, String message);
}
