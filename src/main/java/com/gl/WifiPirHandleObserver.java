/*
 * Results of the Wi-Fi motion sensor requests: history, settings and sensitivity.
 */
package com.gl;

import java.util.ArrayList;

public abstract class WifiPirHandleObserver {
    public abstract void fromServerPirHistoryGetResp(StateType state, String homeId, int deviceId, ArrayList history);

    public abstract void fromServerPirInfoActResp(StateType state, String homeId, int deviceId, ActionFullType action, ArrayList infos);

    public abstract void fromServerPirSensitivityResp(StateType state, String homeId, int deviceId, ActionFullType action, int sensitivity);
}
