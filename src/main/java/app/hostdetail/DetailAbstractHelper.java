/*
 * Shared base for device detail screens that an activity drives through ActivityHandler. The
 * constructor binds the common header views and resolves the current room and whether the current
 * user is the home's admin; subclasses then add their own views and click routing. Room changes
 * made through showRoomDialog set a flag that finish() turns into a "deviceInfoChange" broadcast,
 * while renames are pushed straight to the slave handle. Admin status gates both the delete button
 * and subclass listeners. The class also offers subclasses a humiture-calibration launcher and a
 * delayed slide-in animation.
 */
package app.hostdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.base.SuperBaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.interfaceimp.OnDialogBtnClickListenerImp;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.slave.HumitureCalibrationAty;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.sylarex.newthinker.utils.DialogUtils;
import com.sylarex.newthinker.utils.GatherUtil;
import com.sylarex.newthinker.utils.ToastUtils;
import com.sylarex.newthinker.view.CustomAlertDialog;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.ActionFullType;
import com.gl.CarrierType;
import com.gl.DeviceInfo;
import com.gl.HomeInfo;
import com.gl.RoomInfo;
import com.gl.SubDevInfo;
import com.queeclink.home.R;

import app.activity.ActivityHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailAbstractHelper implements ActivityHandler {

    protected TextView roomNameView;
    protected TextView hostNameView;
    protected TextView typeView;
    /**
     * Read once in the constructor, so changes to admin rights are not seen until a new helper is
     * built.
     */
    protected boolean isHomeAdmin;
    protected HomeInfo homeInfo;
    protected SuperBaseActivity activity;
    protected Button delButton;
    protected DeviceInfo deviceInfo;
    protected ImageView logoView;
    private CustomAlertDialog.Builder nameDialog;
    /**
     * Raw list, loaded on the first showRoomDialog call and reused afterwards, including any
     * prepended default entry; items need a cast to RoomInfo.
     */
    private List roomList;
    /**
     * Room currently displayed and check-marked in the dialog. It starts as whatever
     * DeviceUtils.getRoomInfo returns for the home id and is replaced on each selection.
     */
    private RoomInfo room;
    /**
     * Set on any pick, even re-picking the same room; finish() reads it.
     */
    private boolean roomChanged;

    public DetailAbstractHelper(SuperBaseActivity activity, DeviceInfo deviceInfo, HomeInfo homeInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.homeInfo = homeInfo;
        // Must be non-null, because room.mName is read a few lines below.
        this.room = DeviceUtils.getRoomInfo(activity, homeInfo.mHomeId);
        logoView = (ImageView) activity.findViewById(R.id.host_logo);
        roomNameView = (TextView) activity.findViewById(R.id.room_name);
        hostNameView = (TextView) activity.findViewById(R.id.text_host_name);
        typeView = (TextView) activity.findViewById(R.id.text_type);
        delButton = (Button) activity.findViewById(R.id.btn_del_home);
        isHomeAdmin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(homeInfo.mHomeId);

        roomNameView.setText(room.mName);
    }

    @Override
    public void finish() {
        // The broadcast is sent once, at finish, no matter how many times the room was changed.
        if (roomChanged) {
            activity.sendBroadcast(new Intent("deviceInfoChange"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * 　　* 更换设备所在的房间
     * <p>
     */
    public void showRoomDialog() {
        // Later calls reuse the same list, so rooms added elsewhere while the screen is open do
        // not appear.
        if (roomList == null) {
            roomList = GlobalData.soLib.roomHandle.getRoomList(homeInfo.mHomeId);
            // When some devices have no room, a synthetic entry with room id 0 and the
            // default-room label goes first, which lets the device be moved to id 0.
            boolean hasDefault = GatherUtil.hasUnassignedDevices(roomList);
            if (hasDefault) {
                RoomInfo roomInfo = new RoomInfo(0, activity.getString(R.string.text_default_room), 1, "", 0);
                roomList.add(0, roomInfo);
            }
        }

        // An empty or single-entry list leaves nothing to choose from. For example, one room and
        // no unassigned devices gives size 1, so no dialog is shown.
        if (roomList.size() <= 1) {
            return;
        }

        CustomItemDialog.Builder builder = new CustomItemDialog.Builder();
        builder.create(activity, new CommonAdapter<RoomInfo>(activity, R.layout.home_edit_list_item, roomList) {
            @Override
            public void convert(ViewHolder holder, RoomInfo item, int position) {
                holder.setText(R.id.item_name, item.mName);
                // The check mark follows room.mRoomId, so the synthetic default entry is marked
                // when the current room id is 0.
                if (item.mRoomId == room.mRoomId) {
                    holder.getView(R.id.item_slected).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.item_slected).setVisibility(View.GONE);
                }
            }
        }, new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes roomList directly, the same list the adapter shows, so index 0
                // may be the default entry.
                room = (RoomInfo) roomList.get(position);
                roomNameView.setText(room.mName);
                // deviceInfo is changed in place before the update, so the object passed to
                // roomDeviceSetUpdate already carries the new room id.
                deviceInfo.mRoomId = room.mRoomId;
                roomChanged = true;
                GlobalData.soLib.roomHandle.roomDeviceSetUpdate(homeInfo.mHomeId, deviceInfo);
            }
        }).show();
    }


    /**
     * 　　* 跳转到校准页面
     * <p>
     */
    protected void startHumitureCalibration(boolean isTemperature) {
        Bundle bundle = new Bundle();
        // These extras are fixed except "humiture", which is true for humidity.
        bundle.putBoolean("slaveType", false);
        bundle.putString("slave", "slave");
        bundle.putBoolean("humiture", !isTemperature);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, HumitureCalibrationAty.class);
        // The request code 83 comes back to onActivityResult, which is empty here, so any handling
        // of the result must come from a subclass override.
        activity.startActivityForResult(intent, 83);
    }

    @Override
    public void setListener(View.OnClickListener listener) {
        Log.e("DetialAbstractHelper", " setListener:::::out" + isHomeAdmin);
        if (isHomeAdmin) {
            Log.e("DetialAbstractHelper", " setListener:::::" + isHomeAdmin);
            // This method only ever shows the button, never hides it, so for non-admins its
            // visibility is whatever the layout sets.
            delButton.setVisibility(View.VISIBLE);
            delButton.setOnClickListener(listener);
        }
    }

    /**
     * 　　* 展示更换名称的dialog
     * <p>
     */
    public void showChangeNameDialog() {
        // The field is prefilled with the displayed name rather than deviceInfo.mName; a rename
        // updates both together.
        nameDialog = DialogUtils.createInputDialog(activity, R.string.text_change_name, hostNameView.getText().toString(), new OnDialogBtnClickListenerImp() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hostNameString = nameDialog.getEditString();
                if (TextUtils.isEmpty(hostNameString)) {
                    ToastUtils.show(activity, R.string.text_name_no_empty);
                    return;
                } else if (hostNameString.getBytes().length > 24) {
                    ToastUtils.show(activity, R.string.text_number_limit);
                    return;
                } else {
                    // The model and the view are updated before the request is sent, without
                    // waiting on any reply.
                    deviceInfo.mName = hostNameString;
                    hostNameView.setText(hostNameString);
                    // Built from deviceInfo with fixed zeros, CARRIER_20 and an empty list; only
                    // the name comes from the user's input.
                    SubDevInfo info = new SubDevInfo(deviceInfo.mSubId,
                            deviceInfo.mMainType, deviceInfo.mSubType, 0, 0, CarrierType.CARRIER_20,
                            deviceInfo.mName, new ArrayList<>(), deviceInfo.mMd5, 0);
                    GlobalData.soLib.slaveHandle.thinkerSubSetReqSub(homeInfo.mHomeId, deviceInfo.mDeviceId, ActionFullType.UPDATE, info);
                }
                // Reached only with a valid name, because the empty and too-long branches return
                // first and skip super.onClick.
                super.onClick(dialog, which);
            }
        }, null, true, R.string.text_confirm, R.string.text_cancel);
    }
    /**
     * Waits 500 ms on the given handler, then slides the view up over another 500 ms, from one of
     * its own heights below its spot into place. The view is fully in place about a second after
     * the call.
     */
    protected void animateShow(final View view, Handler handler){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation translateAnimation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0f);
                translateAnimation.setDuration(500);
                view.startAnimation(translateAnimation);
                // The view becomes visible in the same step the animation starts, so it appears
                // already offset below its spot rather than popping in at its final position.
                view.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}
