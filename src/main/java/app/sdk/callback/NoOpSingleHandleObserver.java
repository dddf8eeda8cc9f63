/*
 * Satisfies the SingleHandleObserver contract without doing anything. Every callback override has
 * an empty body, so colour-temperature, curtain, feedback-switch, colour-bulb timer and LED-switch
 * responses are dropped whenever this observer is the registered one.
 */
package app.sdk.callback;

import android.content.Context;

import com.gl.ActionFullType;
import com.gl.ActionType;
import com.gl.SingleHandleObserver;
import com.gl.StateType;

import java.util.ArrayList;

public class NoOpSingleHandleObserver extends SingleHandleObserver {
    /**
     * The Context is accepted only to match the other observers' constructors. It is not stored or
     * used.
     */
    public NoOpSingleHandleObserver(Context context) {
    }

    /**
     * Empty override: nothing is broadcast or stored for this response, and the same applies to
     * every method below.
     */
    @Override
    public void fromDeviceColorTemAct(StateType state, String homeId, int deviceId, ActionFullType action, ArrayList temps) {

    }

    @Override
    public void fromDeviceWifiCurtainTimerList(StateType state, String homeId, int deviceId, ArrayList timerInfos) {

    }

    @Override
    public void fromDeviceWifiCurtainTimerSet(StateType state, String homeId, int deviceId, ActionFullType action) {

    }

    @Override
    public void fromDeviceFeedbackSwitchTimerList(StateType state, String homeId, int deviceId, ArrayList timers) {

    }

    @Override
    public void fromDeviceFeedbackSwitchTimerSet(StateType state, String homeId, int deviceId, ActionFullType act) {

    }

    @Override
    public void fromDeviceColorBulbTimerList(StateType state, String homeId, int deviceId, ArrayList timerInfos) {

    }

    @Override
    public void fromDeviceColorBulbTimerSet(StateType state, String homeId, int deviceId, ActionFullType act) {

    }

    @Override
    public void fromDeviceLedswitchAct(String homeId, int deviceId, ActionType action, boolean isOn, StateType state) {

    }
}
