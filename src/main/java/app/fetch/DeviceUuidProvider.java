/*
 * Gives the identifier this installation reports to the server, so the account and sign-up pages
 * can show the same id that logins send (UUIDUtils.getDeviceUuid, kept in the preferences).
 */
package app.fetch;

import android.content.Context;

import com.sylarex.newthinker.utils.UUIDUtils;

public class DeviceUuidProvider {

    public DeviceUuidProvider(Context context) {
    }

    public String getUuid() {
        return UUIDUtils.getDeviceUuid();
    }
}
