/*
 * Drives the host detail screen for a mini hub (THINKER_MINI, THINKER_MINI_86): the rows of
 * ThinkerHostDetailHelper without temperature and humidity, GSM module, access point, WAN link and
 * linked devices, which a mini hub does not have.
 */
package hostdetail;

import android.os.Handler;

import com.sylarex.newthinker.base.SuperBaseActivity;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;

public class MiniHostDetailHelper extends ThinkerHostDetailHelper {

    public MiniHostDetailHelper(SuperBaseActivity activity, DeviceInfo deviceInfo, HomeInfo homeInfo, Handler handler) {
        super(activity, deviceInfo, homeInfo, handler, false);
    }
}
