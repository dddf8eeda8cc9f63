// Stand-in for the Ezviz open SDK's device bean: serial, name, online status, encryption flag, channels and capabilities.
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants.EZTalkbackCapability;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a device's fields. The parcel writes them in field order, with the talkback capability as
 * its ordinal and the two capability booleans as 1 or 0, and createFromParcel reads them back in
 * that same order.
 */
public class EZDeviceInfo implements Parcelable {
    private final String deviceSerial;
    private String deviceName;
    private final int status;
    private final int isEncrypt;
    private final EZTalkbackCapability talk;
    private final boolean ptz;
    private final boolean zoom;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, int status, int isEncrypt, EZTalkbackCapability talk,
                        boolean ptz, boolean zoom, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.talk = talk;
        this.ptz = ptz;
        this.zoom = zoom;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** 1 online, anything else offline. */
    public int getStatus() {
        return status;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public EZTalkbackCapability isSupportTalk() {
        return talk;
    }

    public boolean isSupportPTZ() {
        return ptz;
    }

    public boolean isSupportZoom() {
        return zoom;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    public int getCameraNum() {
        return cameraInfoList == null ? 0 : cameraInfoList.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeInt(status);
        dest.writeInt(isEncrypt);
        dest.writeInt(talk.ordinal());
        dest.writeInt(ptz ? 1 : 0);
        dest.writeInt(zoom ? 1 : 0);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            String serial = in.readString();
            String name = in.readString();
            int status = in.readInt();
            int encrypt = in.readInt();
            EZTalkbackCapability talk = EZTalkbackCapability.values()[in.readInt()];
            boolean ptz = in.readInt() == 1;
            boolean zoom = in.readInt() == 1;
            List<EZCameraInfo> cameras = new ArrayList<>();
            in.readTypedList(cameras, EZCameraInfo.CREATOR);
            return new EZDeviceInfo(serial, name, status, encrypt, talk, ptz, zoom, cameras);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
