/*
 * Requests to a Thinker host: infrared study and match, code sending, router settings, GSM module,
 * temperature/humidity offset and direct device control.
 */
package com.gl;

/**
 * Abstract request surface for a Thinker host, where every request names its target by home id and
 * device id. All methods except init and getThinkerTempAndHum return a byte status, to be compared
 * with SylarexSDK.REQ_SEND_SUCCESS (0). The observer given to init has matching callbacks for the
 * study, match, code-sending, router, GSM and offset requests. For example, toDeviceGSMInfoGet is
 * answered by fromDeviceGSMInfoGet.
 */
public abstract class ThinkerHandle {
    public abstract void init(ThinkerHandleObserver observer);

    /**
     * Returns the reading itself rather than a status byte; TempAndHumInfo keeps temperature in
     * tenths, so 23.5 degrees arrives as 235.
     */
    public abstract TempAndHumInfo getThinkerTempAndHum(String homeId, int deviceId);

    public abstract byte thinkerEnterStudy(String homeId, int deviceId);

    public abstract byte thinkerCancelStudy(String homeId, int deviceId);

    public abstract byte thinkerEnterMatch(String homeId, int deviceId);

    public abstract byte thinkerSendButtonCode(String homeId, int deviceId, byte[] code, byte type);

    public abstract byte thinkerSetRouterInfo(String homeId, int deviceId, String info);

    public abstract byte thinkerCtrlDbIrReq(String homeId, int deviceId, byte[] code, byte key);

    public abstract byte thinkerCtrlDbAc1Req(String homeId, int deviceId, byte[] code, DbAcCtrlInfo info);

    public abstract byte thinkerCtrlDoorLockReq(String homeId, int deviceId, String password);

    public abstract byte ctrlManipulatorReq(String homeId, int deviceId, boolean on);

    public abstract byte toSwitchCtrl(String homeId, int deviceId, int road, boolean on);

    /**
     * The offsets are not returned here; they arrive as the TempHumInfo of
     * ThinkerHandleObserver.fromDeviceTempHumOffsetGet.
     */
    public abstract byte toDeviceTempHumOffsetGet(String homeId, int deviceId);

    public abstract byte toDeviceTempHumOffsetSet(String homeId, int deviceId, TempHumInfo info);

    /**
     * Only the status byte comes back here; the GSM module details arrive later as the
     * GSMModelInfo of fromDeviceGSMInfoGet.
     */
    public abstract byte toDeviceGSMInfoGet(String homeId, int deviceId);

    public abstract byte toDeviceGSMSmsSet(String homeId, int deviceId, String action, String number);

    public abstract byte toDeviceGSMCallSet(String homeId, int deviceId, boolean on, String number);

    public abstract byte toDeviceGSMModelSet(String homeId, int deviceId, String action, GSMModelModel model);

    public abstract byte toDeviceGSMLangSet(String homeId, int deviceId, LanguageType language);
}
