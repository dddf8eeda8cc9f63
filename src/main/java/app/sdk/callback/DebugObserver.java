/*
 * Observer for the SDK's debug handle. The handle reports nothing the app shows: the hub's
 * remote-assist result arrives through the device handle (DeviceObserver), so this observer
 * only completes the registration ApiManager makes.
 */
package app.sdk.callback;

import android.content.Context;

import com.gl.DebugHandleObserver;

public class DebugObserver extends DebugHandleObserver {
    /**
     * The Context is accepted like the other observers' constructors; nothing here uses it.
     */
    public DebugObserver(Context context) {
    }
}
