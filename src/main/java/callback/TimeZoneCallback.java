/*
 * Result of LowEnergyHelper.toTimeZoneSet: the reply state (or the timeout/offline error) with the
 * request's home, device, action and time zone.
 */
package callback;

import com.gl.ActionFullType;
import com.gl.StateType;

public interface TimeZoneCallback {
    void invoke(StateType state, String homeId, int deviceId, ActionFullType action, int timezone);
}
