/*
 * Result of LowEnergyHelper.toUpdateFlagSet: the reply state (or the timeout/offline error) with
 * the request's home and device.
 */
package callback;

import com.gl.StateType;

public interface UpdateFlagCallback {
    void invoke(StateType state, String homeId, int deviceId);
}
