/*
 * One entry of the condition chooser and the device handed to a condition screen (as the
 * Parcelable "conDev" extra): its kind, the device (md5, sub id, device id, main and sub type),
 * its group title in the chooser, whether it is a remote's quick-control key (isRcMode), and
 * whether the scene already has a condition on it (hasAdd; isTriggerAdd / isLimitAdd by group).
 */
package com.sylarex.newthinker.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.gl.DeviceMainType;

public class ConditionDevInfo implements Parcelable {
    public ConditionDevType type;
    public String md5;
    public int mSubId;
    public int devId;
    public DeviceMainType mMainType;
    public int subType;
    public String title;
    public boolean isRcMode;
    public boolean hasAdd;
    public boolean isTriggerAdd;
    public boolean isLimitAdd;

    public ConditionDevInfo() {
    }

    protected ConditionDevInfo(Parcel in) {
        int typeIndex = in.readInt();
        type = typeIndex < 0 ? null : ConditionDevType.values()[typeIndex];
        md5 = in.readString();
        mSubId = in.readInt();
        devId = in.readInt();
        int mainIndex = in.readInt();
        mMainType = mainIndex < 0 ? null : DeviceMainType.values()[mainIndex];
        subType = in.readInt();
        title = in.readString();
        isRcMode = in.readByte() != 0;
        hasAdd = in.readByte() != 0;
        isTriggerAdd = in.readByte() != 0;
        isLimitAdd = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(md5);
        dest.writeInt(mSubId);
        dest.writeInt(devId);
        dest.writeInt(mMainType == null ? -1 : mMainType.ordinal());
        dest.writeInt(subType);
        dest.writeString(title);
        dest.writeByte((byte) (isRcMode ? 1 : 0));
        dest.writeByte((byte) (hasAdd ? 1 : 0));
        dest.writeByte((byte) (isTriggerAdd ? 1 : 0));
        dest.writeByte((byte) (isLimitAdd ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConditionDevInfo> CREATOR = new Creator<ConditionDevInfo>() {
        @Override
        public ConditionDevInfo createFromParcel(Parcel in) {
            return new ConditionDevInfo(in);
        }

        @Override
        public ConditionDevInfo[] newArray(int size) {
            return new ConditionDevInfo[size];
        }
    };
}
