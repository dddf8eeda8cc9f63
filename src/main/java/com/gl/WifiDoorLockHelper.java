/*
 * Bridges the native door-lock handle to app code. It registers itself as the handle's observer,
 * turns each request into a one-shot callback with a timeout, and passes unsolicited lock events
 * on to a delegate or a local broadcast. A request method stores the caller's callback in a field
 * for that request type and sends through the handle. If the send fails, it reports OFFLINE_ERROR
 * at once; otherwise it starts a Timer that reports TIMEOUT_ERROR after REQ_TIMEOUT_RELAY.
 * Whichever comes first, the matching from... response or the timer, calls the callback and clears
 * the field, so the other path then finds null and does nothing. A response also cancels the timer;
 * a timer reports to its own request's callback and clears the field only while it still holds that
 * callback, so a newer request of the same type keeps its own.
 */
package com.gl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton observer. setup hands this one instance to the handle, so every door-lock event the
 * handle reports passes through here.
 */
public class WifiDoorLockHelper extends WifiDoorLockHandleObserver {

    /**
     * volatile so that the double-checked locking in share publishes a fully built instance to
     * other threads. The Context stored by setup is held statically through it, which is what the
     * lint suppression covers.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile WifiDoorLockHelper instance = null;

    /**
     * 门锁普通开锁
     * 携带信息:
     * homeId :String  家庭组id
     * deviceId:int  设备id
     *
     */
    public static final String onDoorLockNormalUnlock = "WifiDoorLockHelper_onDoorLockNormalUnlock";



    /**
     * The unsynchronized read skips locking once the instance exists. The second check inside the
     * lock stops two threads that both saw null from each creating their own instance.
     */
    public static WifiDoorLockHelper share() {
        if (instance == null) {
            synchronized (WifiDoorLockHelper.class) {
                if(instance == null)
                    instance = new WifiDoorLockHelper();
            }
        }
        return instance;
    }

    /**
     * Private, so share is the only way to obtain the helper.
     */
    private WifiDoorLockHelper() {

    }

    /**
     * Null until setup runs, and every request method calls it without a null check, so setup must
     * come first.
     */
    private WifiDoorLockHandle handle;
    /**
     * Used only to send local broadcasts. While it is null, onDoorLockNormalUnlock drops the
     * event.
     */
    private Context context;

    /**
     * WIFI门锁功能接口回调代理
     */
    public interface Delegate {

        public void onShowUnlockAlert(String homeId, int devId, int openTime, int timeMax, int waringEnable);

        public void onHideUnlockAlert(String homeId, int devId, int openTime);

        /**
         * timestamp is not supplied by the observer; the helper fills it from the local clock when
         * the alert arrives.
         */
        public void onDoorLockMessageAlert(String homeId, int devId, WifiDoorLockAlertType alertType, WifiDoorLockAlarmType alarmType, String messageDes, long timestamp);
    }

    /**
     * 门锁操作代理
     */
    public Delegate delegate;

    /**
     * 设置操作句柄及设置监听器
     *
     * @param context 上下文环境
     * @param handle 操作句柄
     */
    public void setup(Context context, WifiDoorLockHandle handle) {
        this.context = context;
        this.handle = handle;
        // setObserver(this) routes every native callback to this singleton. A second setup call
        // replaces the handle and context and registers again.
        this.handle.setObserver(this);
    }

    /**
     * Arguments pass positionally: openType, max and userId land in the delegate's openTime,
     * timeMax and waringEnable. With no delegate set, the event is dropped.
     */
    @Override
    public void onShowUnlockAlert(String homeId, int deviceId, int openType, int max, int userId) {
        if (delegate != null) {
            delegate.onShowUnlockAlert(homeId, deviceId, openType, max, userId);
        }
    }

    @Override
    public void onHideUnlockAlert(String homeId, int deviceId, int openType) {
        if (delegate != null) {
            delegate.onHideUnlockAlert(homeId, deviceId, openType);
        }
    }
    
    /*服务器相关回调*/

    public interface DevOpenLockCtrlResp {
        /**
         * Called once per request, with either the response state or the helper's own
         * TIMEOUT_ERROR or OFFLINE_ERROR.
         */
        void onResult(String homeId, int deviceId, StateType state);
    }

    /**
     * Pending callback for the outstanding lock-control request. It is non-null only between a
     * send and its response or timeout.
     */
    private DevOpenLockCtrlResp devOpenLockCtrlResp;

    /**
     * Delivers only if a request is pending, so a response arriving after the timeout, or with
     * nothing pending, is ignored. It then clears the callback and cancels the timer so the
     * timeout cannot report a second result.
     */
    @Override
    public void fromDevOpenLockCtrlResp(String homeId, int devId, StateType stateType) {
        if (devOpenLockCtrlResp != null) {
            devOpenLockCtrlResp.onResult(homeId, devId, stateType);
            devOpenLockCtrlResp = null;
            if (devOpenLockCtrlTimer != null) {
                devOpenLockCtrlTimer.cancel();
                devOpenLockCtrlTimer = null;
            }
        }
    }

    public interface ServerAccountActResp {
        /**
         * members is null whenever the helper itself reports a timeout or offline error.
         */
        void onResult(String homeId, int deviceId, StateType state, ActionFullType actionType, ArrayList<WifiDoorLockMember> members);
    }

    private ServerAccountActResp serverAccountActResp;

    /**
     * Same one-shot pattern: deliver, clear the pending field, then cancel and drop the timer.
     */
    @Override
    public void fromServerAccountActResp(String homeId, int deviceId, StateType state, ActionFullType actionType, ArrayList<WifiDoorLockMember> members) {
        if (serverAccountActResp != null) {
            serverAccountActResp.onResult(homeId, deviceId, state, actionType, members);
            serverAccountActResp = null;
            if (serverAccountActTimer != null) {
                serverAccountActTimer.cancel();
                serverAccountActTimer = null;
            }
        }
    }

    public interface ServerTempPswAcResp {
        void onResult(String homeId, int deviceId, StateType state, ActionFullType actionType, ArrayList<WifiDoorLockTempPassword> pswInfo);
    }

    private ServerTempPswAcResp serverTempPswAcResp;

    /**
     * Ignored unless a temporary-password request is pending. Once delivered, the timeout is
     * cancelled.
     */
    @Override
    public void fromServerTempPswAcResp(String homeId, int deviceId, StateType state, ActionFullType actionType, ArrayList<WifiDoorLockTempPassword> pswInfo) {
        if (serverTempPswAcResp != null) {
            serverTempPswAcResp.onResult(homeId, deviceId, state, actionType, pswInfo);
            serverTempPswAcResp = null;
            if (serverTempPswAcTimer != null) {
                serverTempPswAcTimer.cancel();
                serverTempPswAcTimer = null;
            }
        }
    }

    public interface ServerLockHistoryGetResp {
        /**
         * On errors getType echoes the type the caller requested, and the list is null.
         */
        void onResult(String homeId, int deviceId, StateType state, int getType, ArrayList<WifiDoorLockHistory> history);
    }

    private ServerLockHistoryGetResp serverLockHistoryGetResp;

    /**
     * Delivers once, then clears the field and cancels the timer so the history request cannot
     * also time out.
     */
    @Override
    public void fromServerLockHistoryGetResp(String homeId, int deviceId, StateType state, int getType, ArrayList<WifiDoorLockHistory> history) {
        if (serverLockHistoryGetResp != null) {
            serverLockHistoryGetResp.onResult(homeId, deviceId, state, getType, history);
            serverLockHistoryGetResp = null;
            if (serverLockHistoryGetTimer != null) {
                serverLockHistoryGetTimer.cancel();
                serverLockHistoryGetTimer = null;
            }
        }
    }

    public interface ServerLockDynamicCodeResp {
        /**
         * On timeout or offline, respCode is null and validTime is 0.
         */
        void onResult(String homeId, int deviceId, StateType state, String respCode, int validTime);
    }

    private ServerLockDynamicCodeResp serverLockDynamicCodeResp;

    /**
     * Same deliver-clear-cancel sequence as the other responses, applied to the dynamic-code
     * request.
     */
    @Override
    public void fromServerLockDynamicCodeResp(String homeId, int deviceId, StateType state, String respCode, int validTime) {
        if (serverLockDynamicCodeResp != null) {
            serverLockDynamicCodeResp.onResult(homeId, deviceId, state, respCode, validTime);
            serverLockDynamicCodeResp = null;
            if (serverLockDynamicCodeTimer != null) {
                serverLockDynamicCodeTimer.cancel();
                serverLockDynamicCodeTimer = null;
            }
        }
    }

    @Override
    public void onDoorLockMessageAlert(String homeId, int deviceId, WifiDoorLockAlertType alertType, WifiDoorLockAlarmType alarmType, String messageDes) {
        // The observer call carries no time, so the alert is stamped with the moment the app
        // received it.
        long currentTimeInMillis = System.currentTimeMillis();
        if(null != delegate){
            delegate.onDoorLockMessageAlert(homeId,deviceId,alertType,alarmType,messageDes,currentTimeInMillis);
        }
    }

    /**
     * 门锁正常开锁广播推送,广播包含homeId和deviceId
     * */
    @Override
    public void onDoorLockNormalUnlock(String homeId, int deviceId) {
        // Without setup the context is null and the event is dropped. Otherwise it becomes an
        // in-process broadcast with the onDoorLockNormalUnlock action and the extras homeId
        // (String) and deviceId (int).
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(onDoorLockNormalUnlock);
            intent.putExtra("homeId", homeId);
            intent.putExtra("deviceId", deviceId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /*服务器相关方法-APP可用*/
    /**
     * One timer per request type, so a response cancels only its own request's timeout.
     */
    private Timer devOpenLockCtrlTimer, serverAccountActTimer, serverTempPswAcTimer, serverLockHistoryGetTimer, serverLockDynamicCodeTimer;

    /**依据请求操作该门锁
     *@param   homeId    家庭id
     *@param   deviceId    设备id
     *@param   type    打开或关闭开关，其值为EnumIwdLockCtrlType
     *@param   value    控制的值，具体有type 决定
     */
    public void toDevOpenLockCtrlReq(final String homeId, final int deviceId, int type, int value, DevOpenLockCtrlResp resp) {
        // The callback is stored before sending, so a response that arrives quickly already finds
        // it pending.
        devOpenLockCtrlResp = resp;
        // Only REQ_SEND_SUCCESS counts as sent. Any other byte is reported at once as
        // OFFLINE_ERROR on the calling thread.
        if (handle.toDevOpenLockCtrlReq(homeId, deviceId, type, value) == SylarexSDK.REQ_SEND_SUCCESS) {
            // The task fires once, after REQ_TIMEOUT_RELAY milliseconds, unless a response cancels
            // it first. It reports to this request's own callback and clears the pending one only
            // if that is still this request's, so a newer request of the same type keeps its own.
            devOpenLockCtrlTimer = new Timer();
            devOpenLockCtrlTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, so on a timeout the callback is
                    // invoked off the caller's thread.
                    if (devOpenLockCtrlResp == resp) {
                        devOpenLockCtrlResp = null;
                    }
                    resp.onResult(homeId, deviceId, StateType.TIMEOUT_ERROR);
                }
            }, SylarexSDK.REQ_TIMEOUT_RELAY);
        } else {
            // The field is cleared after reporting, so a later stray response finds nothing
            // pending and is ignored.
            resp.onResult(homeId, deviceId, StateType.OFFLINE_ERROR);
            devOpenLockCtrlResp = null;
        }
    }

    /**向服务器发送账号管理请求
     *@param   homeId    家庭id
     *@param   deviceId    设备id
     *@param   actionType    添加，删除，查询
     *@param   accountinfo    账号信息
     */
    public void toServerAccountActReq(final String homeId, final int deviceId, final ActionFullType actionType, WifiDoorLockMember accountinfo, ServerAccountActResp resp) {
        serverAccountActResp = resp;
        // A failed send and a timeout both report the requested actionType with a null member
        // list.
        if (handle.toServerAccountActReq(homeId, deviceId, actionType, accountinfo) == SylarexSDK.REQ_SEND_SUCCESS) {
            serverAccountActTimer = new Timer();
            serverAccountActTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (serverAccountActResp == resp) {
                        serverAccountActResp = null;
                    }
                    resp.onResult(homeId, deviceId, StateType.TIMEOUT_ERROR, actionType, null);
                }
            }, SylarexSDK.REQ_TIMEOUT_RELAY);
        } else {
            resp.onResult(homeId, deviceId, StateType.OFFLINE_ERROR, actionType, null);
            serverAccountActResp = null;
        }
    }

    /**向服务器申请临时密码
     *@param   homeId    家庭id
     *@param   deviceId    设备id
     *@param   type    操作类型
     *@param   psw    密码信息
     */
    public void toServerTempPswActReq(final String homeId, final int deviceId, ActionFullType type, WifiDoorLockTempPassword psw, ServerTempPswAcResp resp) {
        serverTempPswAcResp = resp;
        if (handle.toServerTempPswActReq(homeId, deviceId, type, psw) == SylarexSDK.REQ_SEND_SUCCESS) {
            // type is copied into a final local so that the anonymous task can capture it; the
            // other methods declare their parameters final instead.
            final ActionFullType actionType = type;
            serverTempPswAcTimer = new Timer();
            serverTempPswAcTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (serverTempPswAcResp == resp) {
                        serverTempPswAcResp = null;
                    }
                    resp.onResult(homeId, deviceId, StateType.TIMEOUT_ERROR, actionType, null);
                }
            }, SylarexSDK.REQ_TIMEOUT_RELAY);
        } else {
            resp.onResult(homeId, deviceId, StateType.OFFLINE_ERROR, type, null);
            serverTempPswAcResp = null;
        }
    }

    /**向服务器请求开锁记录
     *@param   homeId    家庭id
     *@param   deviceId    设备id
     *@param   type    查询类型
     *@param   count    记录条数
     */
    public void toServerLockHistoryGetReq(final String homeId, final int deviceId, final int type, int count, ServerLockHistoryGetResp resp) {
        serverLockHistoryGetResp = resp;
        // count is passed on unchecked. Error reports echo type with a null history list.
        if (handle.toServerLockHistoryGetReq(homeId, deviceId, type, count) == SylarexSDK.REQ_SEND_SUCCESS) {
            serverLockHistoryGetTimer = new Timer();
            serverLockHistoryGetTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (serverLockHistoryGetResp == resp) {
                        serverLockHistoryGetResp = null;
                    }
                    resp.onResult(homeId, deviceId, StateType.TIMEOUT_ERROR, type, null);
                }
            }, SylarexSDK.REQ_TIMEOUT_RELAY);
        } else {
            resp.onResult(homeId, deviceId, StateType.OFFLINE_ERROR, type, null);
            serverLockHistoryGetResp = null;
        }
    }

    /**请求动态码
     *@param   homeId    家庭id
     *@param   deviceId    设备id
     */
    public void toServerLockDynamicCodeReq(final String homeId, final int deviceId, ServerLockDynamicCodeResp resp) {
        serverLockDynamicCodeResp = resp;
        if (handle.toServerLockDynamicCodeReq(homeId, deviceId) == SylarexSDK.REQ_SEND_SUCCESS) {
            serverLockDynamicCodeTimer = new Timer();
            serverLockDynamicCodeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (serverLockDynamicCodeResp == resp) {
                        serverLockDynamicCodeResp = null;
                    }
                    // A timeout has no code, so respCode is null and validTime is 0, matching
                    // the offline report below.
                    resp.onResult(homeId, deviceId, StateType.TIMEOUT_ERROR, null, 0);
                }
            }, SylarexSDK.REQ_TIMEOUT_RELAY);
        } else {
            resp.onResult(homeId, deviceId, StateType.OFFLINE_ERROR, null, 0);
            serverLockDynamicCodeResp = null;
        }
    }


}
