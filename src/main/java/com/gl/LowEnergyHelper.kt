/*
 * Singleton observer wrapping a LowEnergyHandle; setup must run first, setting the context, handle
 * and Timer and registering itself as the handle's observer. A request the handle does not accept
 * fails at once with OFFLINE_ERROR. Otherwise the caller's callback is stored and a timeout is
 * scheduled on the shared Timer. A device reply reaches the matching override, which invokes the
 * stored callback and cancels that request type's own timeout, leaving the other type's pending,
 * while state replies are broadcast locally instead.
 */
package com.gl

import callback.TimeZoneCallback
import callback.UpdateFlagCallback
import android.content.Context
import android.content.Intent
import broadcast.LocalBroadcastHelper
import java.util.Timer
import java.util.TimerTask

class LowEnergyHelper private constructor(): LowEnergyObserver() {
    private lateinit var handle: LowEnergyHandle
    private var onTimeZone: TimeZoneCallback? = null
    private var onUpdateFlagSet: UpdateFlagCallback? = null
    private lateinit var context: Context
    private lateinit var timer: Timer
    private var timeZoneTimeout: TimerTask? = null
    private var updateFlagTimeout: TimerTask? = null


    companion object {
        fun share(): LowEnergyHelper{
            return shared
        }
        val shared: LowEnergyHelper = LowEnergyHelper()

        /**
         * Equals the action string broadcast by onStateGet, so receivers can filter on this
         * constant.
         */
        const val onStateGet = "LowEnergyHelper_onStateGet"
    }

     override
    fun onStateGet(state: StateType, homeId: String, deviceId: Int) {
        val intent = Intent()
        intent.action = "LowEnergyHelper_onStateGet"
        // The state travels as its ordinal, and a receiver recovers it by indexing
        // StateType.values().
        intent.putExtra("state", state.ordinal)
        intent.putExtra("homeId", homeId)
        intent.putExtra("deviceId", deviceId)
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent)
    }

     override
    fun onTimeZone(state: StateType, homeId: String, deviceId: Int, action: ActionFullType, timezone: Int) {
        onTimeZone?.invoke(state, homeId, deviceId, action, timezone)
        // Cleared once reported, so a second reply reports nothing more.
        onTimeZone = null
        // Only the time-zone timeout is cancelled; one pending for the update flag still runs.
        timeZoneTimeout?.cancel()
    }

     override
    fun onUpdateFlagSet(state: StateType, homeId: String, deviceId: Int) {
        onUpdateFlagSet?.invoke(state, homeId, deviceId)
        // Cleared once reported, so a second reply reports nothing more.
        onUpdateFlagSet = null
        updateFlagTimeout?.cancel()
    }

    fun setup(context: Context, handle: LowEnergyHandle) {
        timer = Timer()
        this.context = context
        this.handle = handle
        handle.setObserver(this)
    }

    fun toTimeZoneSet(homeId: String?, deviceId: Int, action: ActionFullType?, timezone: Int, resp: TimeZoneCallback) {
        if (handle.toTimeZoneSet(homeId, deviceId, action, timezone) == SylarexSDK.REQ_SEND_SUCCESS) {
            this.onTimeZone = resp
            // If the reply arrives first, this task is cancelled and never fires; otherwise
            // resp runs on the timer thread with TIMEOUT_ERROR, and the stored callback, unless
            // a newer request has replaced it, is cleared so a later reply reports nothing more.
            timeZoneTimeout = object : TimerTask() {
                override fun run() {
                    if (onTimeZone === resp) onTimeZone = null
                    resp(StateType.TIMEOUT_ERROR, homeId, deviceId, action, timezone)
                }
            }
            timer.schedule(timeZoneTimeout, SylarexSDK.REQ_TIMEOUT_RELAY)
        } else {
            resp(StateType.OFFLINE_ERROR, homeId, deviceId, action, timezone)
        }
    }

    fun toUpdateFlagSet(homeId: String, deviceId: Int, updateFlag: Int, resp: UpdateFlagCallback) {
        if (handle.toUpdateFlagSet(homeId, deviceId, updateFlag) == SylarexSDK.REQ_SEND_SUCCESS) {
            this.onUpdateFlagSet = resp
            updateFlagTimeout = object : TimerTask() {
                override fun run() {
                    // As for the time zone, only this request's own callback hears its timeout.
                    if (onUpdateFlagSet === resp) onUpdateFlagSet = null
                    resp(StateType.TIMEOUT_ERROR, homeId, deviceId)
                }
            }
            timer.schedule(updateFlagTimeout, SylarexSDK.REQ_TIMEOUT_RELAY)
        } else {
            resp(StateType.OFFLINE_ERROR, homeId, deviceId)
        }
    }

    fun getLowEnergyInfo(homeId: String?, deviceId: Int): LowEnergyInfo {
        return handle.getLowEnergyInfo(homeId, deviceId)
    }

    fun toStateGet(homeId: String?, deviceId: Int): Byte {
        return handle.toStateGet(homeId, deviceId)
    }

}
