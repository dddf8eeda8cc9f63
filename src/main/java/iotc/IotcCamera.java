/*
 * One TUTK camera of the current home: the Camera session plus the nickname, UID and viewer
 * credentials it was added with. DeviceUtils.loadCameras builds one per camera device (sub type 0)
 * into GlobalData.cameras, and the screens look it up by uid.
 */
package iotc;

import com.tutk.IOTC.Camera;

public class IotcCamera extends Camera {
    private String nickName;
    public String uid;
    public String account;
    public String password;
    /** Events reported since the event list was last opened. */
    private int eventCount;

    public IotcCamera(String nickName, String uid, String account, String password) {
        this.nickName = nickName;
        this.uid = uid;
        this.account = account;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    /** The new security code takes effect on the next start of a channel. */
    public void setPassword(String password) {
        this.password = password;
    }

    public void resetEventCount() {
        eventCount = 0;
    }

    /** Recorded events are fetched and streamed over the channel, so playback needs it connected. */
    public boolean supportsPlayback(int avChannel) {
        return isChannelConnected(avChannel);
    }
}
