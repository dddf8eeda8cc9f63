/*
 * Builds the rows of the multi-control editor: one row per road of every feedback switch under the
 * edited host (GlobalData.editHost). A road that a group in GlobalData.lightMutiCtrlInfoList
 * already uses is marked added; when editing, the roads of GlobalData.editLightMultCtrlInfo are
 * not counted as added but start chosen, with their flag set in the row's ctrlInfo.
 */
package com.sylarex.newthinker.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sylarex.newthinker.been.ConditionDevInfo;
import com.sylarex.newthinker.been.MutiCtrlDeviceAllInfo;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.ConditionDevType;
import com.gl.DeviceInfo;
import com.gl.LightCtrlInfo;
import com.gl.LightMultCtrlInfo;
import com.gl.RoomInfo;
import com.queeclink.home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call reads the GlobalData fields named above, changes none of them and returns a new list
 * of new rows.
 */
public class MutiCtrlUtils {

    /**
     * Rows come device by device in related-device order, then road by road. With isEdit true,
     * GlobalData.editLightMultCtrlInfo must be non-null, since both the group loop and the chosen
     * check read its fields.
     */
    public static List<MutiCtrlDeviceAllInfo> getDeviceAllInfoList(Context context, boolean isEdit) {
        List<MutiCtrlDeviceAllInfo> result = new ArrayList<>();
        List<RoomInfo> rooms = GlobalData.soLib.roomHandle.getRoomList(GlobalData.currentHome.mHomeId);
        // The second argument is passed as it stands; the rows follow whatever devices this
        // returns, and an empty list gives no rows.
        List<DeviceInfo> devices = DeviceUtils.getRelatedDeviceList(GlobalData.editHost, 1);
        for (DeviceInfo dev : devices) {
            // A SWITCH condition built with the device's subType serves only as the key for
            // GatherUtil's icon table. resources[0] holds one drawable per road, and the road loop
            // follows its length.
            ConditionDevInfo typeInfo = new ConditionDevInfo();
            typeInfo.type = ConditionDevType.SWITCH;
            typeInfo.subType = dev.mSubType;
            int[][] resources = GatherUtil.getTypeResources(typeInfo);
            // A device whose room id matches no room of the current home shows the default-room
            // text.
            String roomName = context.getString(R.string.text_default_room);
            for (RoomInfo room : rooms) {
                if (room.mRoomId == dev.mRoomId) {
                    roomName = room.mName;
                    break;
                }
            }
            // The cap of four matches the A to D flags of LightCtrlInfo. An icon row of six
            // entries yields four rows; one of two entries yields two; an empty one yields none.
            for (int road = 0; road < resources[0].length && road < 4; road++) {
                MutiCtrlDeviceAllInfo info = new MutiCtrlDeviceAllInfo();
                info.dev = dev;
                info.fb1Road = road;
                info.drawable = resources[0][road];
                // Note names are looked up by 1-based road number, so road 0 asks for note 1.
                info.roadName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId, dev.mDeviceId, road + 1);
                info.room = roomName;
                // Each row gets its own LightCtrlInfo for this device, with every flag off; only
                // the chosen road's flag is set below.
                info.ctrlInfo = new LightCtrlInfo(dev.mMd5, dev.mSubId, false, false, false, false, false, false, false, false);
                for (LightMultCtrlInfo group : GlobalData.lightMutiCtrlInfoList) {
                    // The edited group is skipped only while editing, so its own roads don't count
                    // as taken; with isEdit false, every group counts.
                    boolean editedGroup = isEdit && group.mId == GlobalData.editLightMultCtrlInfo.mId;
                    if (!editedGroup && usesRoad(group, dev, road)) {
                        info.isAdd = true;
                    }
                }
                // A road taken by another group is never preselected, even when the edited group
                // also lists it.
                if (isEdit && !info.isAdd && usesRoad(GlobalData.editLightMultCtrlInfo, dev, road)) {
                    info.isChoose = true;
                    switch (road) {
                        case 0:
                            info.ctrlInfo.mACtrl = true;
                            break;
                        case 1:
                            info.ctrlInfo.mBCtrl = true;
                            break;
                        case 2:
                            info.ctrlInfo.mCCtrl = true;
                            break;
                        default:
                            info.ctrlInfo.mDCtrl = true;
                            break;
                    }
                }
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Only the first entry whose subId and md5 both match the device decides; a later entry for
     * the same device is not read, and no match gives false.
     */
    private static boolean usesRoad(LightMultCtrlInfo group, DeviceInfo dev, int road) {
        for (LightCtrlInfo ctrl : group.mCtrlList) {
            if (ctrl.mSubId == dev.mSubId && TextUtils.equals(ctrl.mMd5, dev.mMd5)) {
                switch (road) {
                    case 0:
                        return ctrl.mACtrl;
                    case 1:
                        return ctrl.mBCtrl;
                    case 2:
                        return ctrl.mCCtrl;
                    default:
                        return ctrl.mDCtrl;
                }
            }
        }
        return false;
    }
}
