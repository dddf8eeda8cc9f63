/*
 * Results of the Thinker host requests: study, match, code sending, router settings, GSM module
 * and temperature/humidity offset.
 */
package com.gl;

import java.util.ArrayList;

/**
 * Callback surface that answers the ThinkerHandle requests. The study, match, code-sending and
 * router callbacks carry their results as plain values. The GSM and offset callbacks lead with a
 * StateType, and only their two Get answers carry a payload.
 */
public abstract class ThinkerHandleObserver {
    public abstract void onThinkerStudyResponse(String homeId, int deviceId, StudyState state, int studyType, String studyContent);

    public abstract void onSmartMatchResponse(String homeId, int deviceId, ArrayList<String> matchList);

    /**
     * A single boolean is the whole result of a code send; there is no StateType here, unlike the
     * GSM and offset callbacks.
     */
    public abstract void onSendCodeResponse(String homeId, int deviceId, boolean success);

    public abstract void onThinkerSetRouterInfoResponse(String homeId, int deviceId, String routerInfo);

    public abstract void fromDeviceGSMInfoGet(StateType state, String homeId, int deviceId, GSMModelInfo info);

    public abstract void fromDeviceGSMSmsSet(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceGSMCallSet(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceGSMModelSet(StateType state, String homeId, int deviceId);

    public abstract void fromDeviceGSMLangSet(StateType state, String homeId, int deviceId);

    /**
     * Only this Get carries a TempHumInfo; the matching Set answer reports just its state.
     */
    public abstract void fromDeviceTempHumOffsetGet(StateType state, String homeId, int deviceId, TempHumInfo info);

    public abstract void fromDeviceTempHumOffsetSet(StateType state, String homeId, int deviceId);
}
