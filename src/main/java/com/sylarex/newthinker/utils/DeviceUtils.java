/*
 * Static helpers that turn device state into UI choices and control commands for the home in
 * GlobalData.currentHome. They pick switch and curtain icons from live state, send user-chosen
 * device and room orderings to the native library, and turn a tapped quick-control key into the
 * control request that fits the device in GlobalData.editHost. Every control path reads both
 * globals, so the home and the edited host must be set before ctrlDeviceKey runs. The rest briefly
 * tints a tab as pressed and builds a camera action dialog whose entries and click handling depend
 * on the camera subtype.
 */
package com.sylarex.newthinker.utils;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.sylarex.newthinker.adapter.CommonAdapter;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.camera.AdvancedSettingActivity;
import com.sylarex.newthinker.camera.EventListActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.enumdata.AirKeyType;
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp;
import com.sylarex.newthinker.view.CustomItemDialog;
import com.gl.AcPanelStateInfo;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DevConnectState;
import com.gl.DeviceInfo;
import com.gl.DeviceMainType;
import com.gl.DeviceQuickInfo;
import com.gl.FeedbackSwitchState;
import com.gl.SylarexType;
import com.gl.KeyInfo;
import com.gl.KeyType;
import com.gl.OrderInfo;
import com.gl.RcStateInfo;
import com.gl.RoomInfo;
import com.gl.SlaveStateInfo;
import com.gl.SlaveType;
import com.queeclink.home.R;
import com.videogo.openapi.EZConstants;
import com.videogo.ui.util.YingShiCameraUtils;

import java.util.ArrayList;
import java.util.List;

import app.remote.keystudy.KeyStudyUtils;
import iotc.IotcCamera;

/**
 * Holds only static members and no instance state apart from baseCode.
 */
public class DeviceUtils {

    /**
     * Static value that the camera menu reads through getBaseCode() as the request code when it
     * opens the advanced settings screen for a result.
     */
    private static int baseCode = 1101;

    // Picks the icon for the on/off combination of a 1-, 2-, 3- or 4-gang switch.
    public static int getSwitchStateIcon(SlaveStateInfo info, int mProductType)
    {
        // mProductType selects the number of gangs, and every value other than 1, 2 or 3
        // (including 0) takes the four-gang branch. Only the switch flags that this gang count
        // uses are read.
        int resId;
        switch (mProductType)
        {
            case 1:
                // A single gang ignores mSwitchB to mSwitchD, so only two icons are possible.
                if (info.mSwitchA)
                    resId = 2131231931;
                else
                    resId = 2131231932;
                break;
            case 2:
                // The three tests plus the else cover all four combinations, and the else means
                // both channels are on.
                if (!info.mSwitchA && !info.mSwitchB)
                    resId = 2131231938;
                else if (info.mSwitchA && !info.mSwitchB)
                    resId = 2131231935;
                else if (!info.mSwitchA && info.mSwitchB)
                    resId = 2131231936;
                else
                    resId = 2131231937;
                break;
            case 3:
                // The seven tests cover every combination except A off, B on, C off, which is the
                // case the final else returns.
                if (!info.mSwitchA && !info.mSwitchB && !info.mSwitchC)
                    resId = 2131231947;
                else if (info.mSwitchA && info.mSwitchB && info.mSwitchC)
                    resId = 2131231946;
                else if (!info.mSwitchA && info.mSwitchB && info.mSwitchC)
                    resId = 2131231944;
                else if (info.mSwitchA && !info.mSwitchB && info.mSwitchC)
                    resId = 2131231942;
                else if (info.mSwitchA && info.mSwitchB && !info.mSwitchC)
                    resId = 2131231941;
                else if (!info.mSwitchA && !info.mSwitchB && info.mSwitchC)
                    resId = 2131231945;
                else if (info.mSwitchA && !info.mSwitchB && !info.mSwitchC)
                    resId = 2131231940;
                else
                    resId = 2131231943;
                break;
            default:
                // Sixteen combinations exist. Fifteen are tested one by one, so the final else is
                // reached only when all four channels are on.
                if (!info.mSwitchA && !info.mSwitchB && !info.mSwitchC && !info.mSwitchD)
                    resId = 2131231969;
                else if (info.mSwitchA && !info.mSwitchB && !info.mSwitchC && !info.mSwitchD)
                    resId = 2131231977;
                else if (!info.mSwitchA && info.mSwitchB && !info.mSwitchC && !info.mSwitchD)
                    resId = 2131231981;
                else if (!info.mSwitchA && !info.mSwitchB && info.mSwitchC && !info.mSwitchD)
                    resId = 2131231983;
                else if (!info.mSwitchA && !info.mSwitchB && !info.mSwitchC && info.mSwitchD)
                    resId = 2131231984;
                else if (info.mSwitchA && info.mSwitchB && !info.mSwitchC && !info.mSwitchD)
                    resId = 2131231973;
                else if (info.mSwitchA && !info.mSwitchB && info.mSwitchC && !info.mSwitchD)
                    resId = 2131231975;
                else if (info.mSwitchA && !info.mSwitchB && !info.mSwitchC && info.mSwitchD)
                    resId = 2131231976;
                else if (!info.mSwitchA && info.mSwitchB && info.mSwitchC && !info.mSwitchD)
                    resId = 2131231979;
                else if (!info.mSwitchA && info.mSwitchB && !info.mSwitchC && info.mSwitchD)
                    resId = 2131231980;
                else if (!info.mSwitchA && !info.mSwitchB && info.mSwitchC && info.mSwitchD)
                    resId = 2131231982;
                else if (info.mSwitchA && info.mSwitchB && info.mSwitchC && !info.mSwitchD)
                    resId = 2131231971;
                else if (info.mSwitchA && info.mSwitchB && !info.mSwitchC && info.mSwitchD)
                    resId = 2131231972;
                else if (info.mSwitchA && !info.mSwitchB && info.mSwitchC && info.mSwitchD)
                    resId = 2131231974;
                else if (!info.mSwitchA && info.mSwitchB && info.mSwitchC && info.mSwitchD)
                    resId = 2131231978;
                else
                    resId = 2131231968;
                break;
        }
        return resId;
    }

    private static int getWifiCurtainIcon(DeviceInfo info)
    {
        // The state is read fresh from the native library for each call rather than taken from the
        // DeviceInfo passed in.
        int curtainState = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId,
                info.mDeviceId);
        // The float divisor avoids integer truncation, and rounding maps the raw value onto eleven
        // steps. For example, 47 gives 4.7 and rounds to 5, while 44 rounds to 4.
        int state = Math.round(curtainState / (float) 10);
        // Steps 2 to 10 each get their own icon. Anything else, such as raw values 0 to 14 (steps
        // 0 and 1) or 105 and above (step 11 or more), falls to the default.
        switch (state)
        {
            case 10:
                return 2131232022;
            case 9:
                return 2131232031;
            case 8:
                return 2131232030;
            case 7:
                return 2131232029;
            case 6:
                return 2131232028;
            case 5:
                return 2131232027;
            case 4:
                return 2131232026;
            case 3:
                return 2131232025;
            case 2:
                return 2131232024;
            default:
                return 2131232023;
        }
    }

    public static SylarexType getSylarexType(int subTypeIndex)
    {
        // Only the upper bound is checked. An index equal to values().length or larger returns
        // RESERVE instead of a constant.
        if (SylarexType.values().length > subTypeIndex)
            return SylarexType.values()[subTypeIndex];
        return SylarexType.RESERVE;
    }

    /**
     * The list position becomes the sort key, so the list must already be in the order to keep.
     * Casting to byte wraps positions above 127, so position 130 is sent as -126.
     */
    public static void saveDeviceOrder(List<DeviceInfo> list)
    {
        ArrayList<OrderInfo> order = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            order.add(new OrderInfo(list.get(i).mDeviceId, (byte) i));
        }
        // The whole ordering goes to the native layer in one call, scoped to the current home.
        GlobalData.soLib.roomHandle.roomDeviceOrder(GlobalData.currentHome.mHomeId, order);
    }

    /**
     * Same scheme as saveDeviceOrder but keyed by mRoomId, so index 0 is the first room.
     */
    public static void saveRoomOrder(List<RoomInfo> list)
    {
        ArrayList<OrderInfo> order = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            order.add(new OrderInfo(list.get(i).mRoomId, (byte) i));
        }
        GlobalData.soLib.roomHandle.roomOrder(GlobalData.currentHome.mHomeId, order);
    }

    /**
     * temPos is the 1-based position of the tapped control. It serves as the channel number for
     * switches and, minus one, as the index into padKeys. The result is non-null only on the
     * learned-key path when ctrlKey reports failure. Every other path returns null after sending,
     * or after refusing to send.
     */
    public static KeyStudyUtils ctrlDeviceKey(final AppCompatActivity context, List<DeviceQuickInfo> padKeys, AcPanelStateInfo mAcPanelStateInfo, int temPos)
    {
        // With no quick keys the host is driven as a direct multi-channel switch, and temPos picks
        // the channel to toggle.
        if (padKeys == null || padKeys.isEmpty())
        {
            if (GlobalData.editHost.mMainType == DeviceMainType.SYLAREX)
            {
                // The offline toast is only a notice. The switch command below is still sent.
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE)
                    ToastUtils.show(context, R.string.text_dev_offline);

                FeedbackSwitchState switchState = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // switchCmd starts as "on" and becomes false when the chosen channel is already
                // on, so each tap toggles. For example, temPos 2 with mSwitchB true sends false.
                // Values other than 1 to 3 read channel D.
                boolean switchCmd = true;
                switch (temPos) {
                    case 1:
                        if (switchState.mSwitchA) {
                            switchCmd = false;
                        }
                        break;
                    case 2:
                        if (switchState.mSwitchB) {
                            switchCmd = false;
                        }
                        break;
                    case 3:
                        if (switchState.mSwitchC) {
                            switchCmd = false;
                        }
                        break;
                    default:
                        if (switchState.mSwitchD) {
                            switchCmd = false;
                        }
                        break;
                }
                // The raw temPos goes out as the channel even when the state was read from channel
                // D. A temPos of 5, for example, reads mSwitchD but sends channel 5.
                GlobalData.soLib.singleHandle.feedbackSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, temPos, switchCmd);
            }
            else
            {
                // Hosts that are not DeviceMainType.SYLAREX take their state from the slave
                // handle, and an offline result again only triggers a toast.
                SlaveStateInfo stateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                if (stateInfo.mOnline == DevConnectState.OFFLINE)
                {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                boolean switchCmd = true;
                // The slave type decides the command. Door locks get a lock request whatever
                // temPos is, a manipulator flips its current state, and every other type toggles a
                // channel like the branch above.
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType))
                {
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        GlobalData.soLib.thinkerHandle.thinkerCtrlDoorLockReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, "");
                        break;
                    case MANIPULATOR:
                    {
                        // Sending the inverse of mManipulatorState makes each tap reverse the
                        // current manipulator state.
                        GlobalData.soLib.thinkerHandle.ctrlManipulatorReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, !stateInfo.mManipulatorState);
                    }
                    break;
                    default:
                        switch (temPos) {
                            case 1:
                                if (stateInfo.mSwitchA) {
                                    switchCmd = false;
                                }
                                break;
                            case 2:
                                if (stateInfo.mSwitchB) {
                                    switchCmd = false;
                                }
                                break;
                            case 3:
                                if (stateInfo.mSwitchC) {
                                    switchCmd = false;
                                }
                                break;
                            default:
                                if (stateInfo.mSwitchD) {
                                    switchCmd = false;
                                }
                                break;
                        }
                        GlobalData.soLib.thinkerHandle.toSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, temPos, switchCmd);
                        break;
                }
            }
        }
        else
        {
            // With quick keys present, the host type chooses the route: code-library remotes,
            // switches, AC panel slaves, custom remotes, and finally learned keys.
            if (GlobalData.editHost.mMainType == DeviceMainType.DATABASE)
            {
                int key = 0;
                int type = 0;

                RcStateInfo rcState = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // A zero mFileId stops control for every database subtype except TV. The
                // update-needed toast is shown and null is returned before any key is read.
                if (rcState.mFileId == 0 && DatabaseType.values()[GlobalData.editHost.mSubType] != DatabaseType.TV)
                {
                    ToastUtils.show(context, R.string.text_ctr_fail_need_updata);
                    return null;
                }
                // temPos is 1-based, so temPos 1 reads padKeys.get(0). A position past the list
                // size makes get() throw IndexOutOfBoundsException.
                DeviceQuickInfo padKey = padKeys.get(temPos - 1);
                // mSubType is used as an ordinal into DatabaseType. AC devices need a complete
                // state to send, and all other subtypes just forward the raw key.
                switch (DatabaseType.values()[GlobalData.editHost.mSubType])
                {
                    case AC:
                        // padKey.mKey is read as an AirKeyType ordinal. Each case edits the
                        // fetched rcState in place and sets the key code: power 0, mode 1,
                        // temperature 2, speed 3, direction 4.
                        switch (AirKeyType.values()[padKey.mKey])
                        {
                            case AIR_SWITCH:
                                // Power flips mAcPowerState between 0 and 1. Both directions send
                                // key 0 because the new state travels inside rcState.
                                if (rcState.mAcPowerState == 0)
                                {
                                    rcState.mAcPowerState = 1;
                                    key = 0;
                                }
                                else
                                {
                                    rcState.mAcPowerState = 0;
                                    key = 0;
                                }
                                break;
                            case AIR_WIN_SPEED:
                                // Speed cycles through 0 to 3, so 3 wraps to 0 and 1 becomes 2.
                                if (rcState.mAcSpeed == 3)
                                    rcState.mAcSpeed = 0;
                                else
                                    rcState.mAcSpeed = rcState.mAcSpeed + 1;
                                key = 3;
                                break;
                            case AIR_TEMP_PLUS:
                                // The upper limit is 30. At 30 nothing is sent and null is
                                // returned, otherwise the step also sets type to 1.
                                if (rcState.mAcTemperature < 30)
                                {
                                    rcState.mAcTemperature = rcState.mAcTemperature + 1;
                                    key = 2;
                                    type = 1;
                                }
                                else
                                    return null;
                                break;
                            case AIR_TEMP_MINUS:
                                // The lower limit is 16. At 16 the method returns null without
                                // sending, and type stays 0 here.
                                if (rcState.mAcTemperature > 16)
                                {
                                    rcState.mAcTemperature = rcState.mAcTemperature - 1;
                                    key = 2;
                                }
                                else
                                    return null;
                                break;
                            case AIR_WIN_DIR:
                                // Direction cycles through 0 to 4, so 4 wraps back to 0.
                                if (rcState.mAcDirection == 4)
                                    rcState.mAcDirection = 0;
                                else
                                    rcState.mAcDirection = rcState.mAcDirection + 1;
                                key = 4;
                                break;
                            case AIR_MODE:
                                // Mode also cycles through 0 to 4. For example, mode 2 becomes 3
                                // and mode 4 becomes 0.
                                if (rcState.mAcMode == 4)
                                    rcState.mAcMode = 0;
                                else
                                    rcState.mAcMode = rcState.mAcMode + 1;
                                key = 1;
                                break;
                            // Any other air key leaves rcState unchanged and key at 0, yet
                            // sendAcCtrl below is still called.
                            default:
                                break;
                        }
                        // The edited rcState carries the target state, and key and type describe
                        // the step that produced it.
                        LibRcCodeUtil.sendAcCtrl(context, rcState, key, GlobalData.currentHome.mHomeId, GlobalData.editHost,
                                type);
                        break;
                    default:
                        // Non-AC library remotes forward the stored key code unchanged, together
                        // with the current rcState.
                        LibRcCodeUtil.sendDatabaseKey(context, padKey.mKey, GlobalData.editHost, GlobalData.currentHome.mHomeId, rcState);
                        break;
                }
                // Every path through the database branch ends here with null, including the one
                // that sends a command.
                return null;
            }
            else if (GlobalData.editHost.mMainType == DeviceMainType.SYLAREX)
            {
                // Same toggle as the no-key switch path. temPos still picks the channel, and the
                // contents of padKeys are not read here.
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE)
                {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }

                FeedbackSwitchState switchState = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                boolean switchCmd = true;
                switch (temPos) {
                    case 1:
                        if (switchState.mSwitchA) {
                            switchCmd = false;
                        }
                        break;
                    case 2:
                        if (switchState.mSwitchB) {
                            switchCmd = false;
                        }
                        break;
                    case 3:
                        if (switchState.mSwitchC) {
                            switchCmd = false;
                        }
                        break;
                    default:
                        if (switchState.mSwitchD) {
                            switchCmd = false;
                        }
                        break;
                }
                GlobalData.soLib.singleHandle.feedbackSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, temPos, switchCmd);
            }
            else if (GlobalData.editHost.mMainType == DeviceMainType.SLAVE && (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.AIR_CON_PANEL
                    || GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.AIR_CON_PANEL_2))
            {
                // For AC panel slaves, the caller's mAcPanelStateInfo is edited in place before
                // sending, so it must be non-null and the caller sees the new values afterwards.
                SlaveStateInfo stateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                if (stateInfo.mOnline == DevConnectState.OFFLINE)
                {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                DeviceQuickInfo padKey = padKeys.get(temPos - 1);
                // The key code starts as the AIR_SWITCH ordinal, which any unhandled AirKeyType
                // keeps.
                int key = AirKeyType.AIR_SWITCH.ordinal();
                int type = 0;
                switch (AirKeyType.values()[padKey.mKey])
                {
                    case AIR_SWITCH:
                        // Power here is a boolean flip, unlike the 0/1 integer used for library
                        // remotes.
                        mAcPanelStateInfo.mPower = !mAcPanelStateInfo.mPower;
                        key = 0;
                        break;
                    case AIR_WIN_SPEED:
                        // Speed runs 1, 2, 3 and back to 1. Any other value, including 0, restarts
                        // at 1.
                        if (mAcPanelStateInfo.mSpeed == 1)
                            mAcPanelStateInfo.mSpeed = 2;
                        else if (mAcPanelStateInfo.mSpeed == 2)
                            mAcPanelStateInfo.mSpeed = 3;
                        else
                            mAcPanelStateInfo.mSpeed = 1;
                        key = 3;
                        break;
                    case AIR_TEMP_PLUS:
                        // The panel temperature is held between 16 and 30 like the library AC. At
                        // either limit null is returned and nothing is sent.
                        if (mAcPanelStateInfo.mTemperature < 30)
                        {
                            // The cast is needed because byte arithmetic is promoted to int in
                            // Java.
                            mAcPanelStateInfo.mTemperature = (byte) (mAcPanelStateInfo.mTemperature + 1);
                            key = 2;
                        }
                        else
                            return null;
                        break;
                    case AIR_TEMP_MINUS:
                        if (mAcPanelStateInfo.mTemperature > 16)
                        {
                            mAcPanelStateInfo.mTemperature = (byte) (mAcPanelStateInfo.mTemperature - 1);
                            key = 2;
                            // On the panel, type is set to 1 by the decrease step, while the
                            // increase step leaves it at 0.
                            type = 1;
                        }
                        else
                            return null;
                        break;
                    case AIR_MODE:
                        // Mode toggles only between 0 and 1, and any nonzero value becomes 0.
                        if (mAcPanelStateInfo.mMode == 0)
                            mAcPanelStateInfo.mMode = 1;
                        else
                            mAcPanelStateInfo.mMode = 0;
                        key = 1;
                        break;
                    default:
                        break;
                }
                // The panel command gets both the edited panel state and the live slave state read
                // above.
                LibRcCodeUtil.sendAcPanelCtrl(context, mAcPanelStateInfo, stateInfo, key, type);
                return null;
            }
            else if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CUSTOM)
            {
                // Reached by any host whose mSubType maps to CustomType.CUSTOM. The stored key is
                // narrowed to a byte and sent as a remote request with no state handling.
                GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte)
                        padKeys.get(temPos - 1).mKey);
                return null;
            }
            else
            {
                // Remaining hosts use learned keys. The key list is fetched and searched for the
                // KeyType that matches the tapped quick key.
                ArrayList<KeyInfo> keyList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                // The no-argument Handler binds to the calling thread's Looper, so this path must
                // run on a thread that has one, such as the main thread.
                KeyStudyUtils keyStudyUtils = new KeyStudyUtils(context, new Handler());
                keyStudyUtils.setDeviceInfo(GlobalData.editHost);
                // When ctrlKey reports success the helper is dropped. On failure it is returned so
                // the caller can keep working with it.
                if (keyStudyUtils.ctrlKey(keyList, KeyType.values()[padKeys.get(temPos - 1).mKey], false))
                    return null;
                else
                    return keyStudyUtils;
            }
        }
        // Reached only from the no-key path and the DeviceMainType.SYLAREX switch path, both of
        // which send their command first.
        return null;
    }

    /**
     * Shows a brief pressed look: the text and icon take the selected tab colour, then after 300
     * ms the text turns white and the icon tint is removed. The restore always uses white, not the
     * text's earlier colour.
     */
    public static void flashTabHighlight(View view, final TextView text, final ImageView img) {
        int selectedColor = view.getContext().getResources().getColor(R.color.tab_text_color_sel);
        text.setTextColor(selectedColor);

        // The foreground drawable is used when present, otherwise the background. If both are null
        // only the text changes.
        final Drawable imgDrawable =  (img.getDrawable() != null) ?
                 img.getDrawable() : img.getBackground();

        // 图片pressed状态染色
        if(imgDrawable != null) {
            // MULTIPLY blends the selected colour into the icon's own pixels, so the icon keeps
            // its shape and transparency while being tinted.
            imgDrawable.setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        }

        final Drawable highlighted = imgDrawable;
        // The restore runs on the view's UI thread through its message queue, so repeated taps
        // within 300 ms each queue their own restore.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int selectedColor = Color.WHITE;
                text.setTextColor(selectedColor);

                if(highlighted != null) {
                    highlighted.clearColorFilter();
                }
            }
        }, 300);

    }


    /**
     * Labels come from GlobalData.editCameraDevInfo.mSubType, but the click handler switches on
     * GlobalData.editHost.mSubType, so positions match labels only when both carry the same
     * subtype.
     */
    public static void showCameraMenu(final AppCompatActivity activity, final IotcCamera camera) {
        List<String> cameraMenuList = new ArrayList<>();

        // Subtype 0 gets three entries and subtype 1 gets six. Every other subtype gets a
        // six-entry list that the click handler does not act on.
        switch (GlobalData.editCameraDevInfo.mSubType) {
            case 0:
                cameraMenuList.add(activity.getResources().getString(R.string.ctxReconnect));
                cameraMenuList.add(activity.getResources().getString(R.string.ctxEditCamera));
                cameraMenuList.add(activity.getResources().getString(R.string.ctxViewEvent));
                break;
            case 1:
                cameraMenuList.add(activity.getResources().getString(R.string.quality_hd));
                cameraMenuList.add(activity.getResources().getString(R.string.quality_balanced));
                cameraMenuList.add(activity.getResources().getString(R.string.quality_flunet));
                cameraMenuList.add(activity.getResources().getString(R.string.dialog_Playback));
                cameraMenuList.add(activity.getResources().getString(R.string.text_yingshi_mesg));
                cameraMenuList.add(activity.getResources().getString(R.string.text_setting));
                break;
            default:
                cameraMenuList.add(activity.getResources().getString(R.string.record));
                cameraMenuList.add(activity.getResources().getString(R.string.text_stop_record_video));
                cameraMenuList.add(activity.getResources().getString(R.string.local_records_name));
                cameraMenuList.add(activity.getResources().getString(R.string.text_cloud_records));
                cameraMenuList.add(activity.getResources().getString(R.string.quality_hd));
                cameraMenuList.add(activity.getResources().getString(R.string.quality_flunet));
                break;
        }

        // Each row shows only the label, and the selection mark is hidden because the dialog is an
        // action list rather than a choice list.
        CommonAdapter<String> adapter = new CommonAdapter<String>(activity, R.layout.home_edit_list_item, cameraMenuList) {
            @Override
            public void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.item_name, item);
                viewHolder.getView(R.id.item_slected).setVisibility(View.GONE);
            }
        };
        OnItemClickListenerImp clickListener = new OnItemClickListenerImp() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions mean different things per subtype. For subtype 1 they are HD,
                // balanced, fluent, playback, messages and settings. For subtype 0 they are
                // reconnect, advanced settings and event list. Any other subtype matches no inner
                // case, so taps do nothing.
                switch (position) {
                    case 0:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                // HD is applied only when getQulitySize() is above 2. Otherwise
                                // this tap has no effect.
                                if(YingShiCameraUtils.getInstance(activity.getApplication()).getQulitySize() > 2) {
                                    YingShiCameraUtils.getInstance(activity.getApplication()).setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                                }
                                break;
                            case 0:
                                // Disconnecting first makes the reconnect start from a closed
                                // session before CameraUtils connects the same camera again.
                                camera.disconnect();
                                CameraUtils.getInstance(activity.getApplication()).connect(camera);
                                break;
                        }
                        break;
                    case 1:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                YingShiCameraUtils.getInstance(activity.getApplication()).setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                                break;
                            case 0:
                                Intent intent1 = new Intent();
                                intent1.setClass(activity, AdvancedSettingActivity.class);
                                // Started for a result, so the calling activity's result handler
                                // sees the request code from getBaseCode().
                                activity.startActivityForResult(intent1, getBaseCode());
                                break;
                        }
                        break;
                    case 2:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                YingShiCameraUtils.getInstance(activity.getApplication()).setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                                break;
                            case 0:
                                // Logs channel 0 connection state and the camera uid before the
                                // event list opens. The navigation goes ahead whatever the log
                                // shows.
                                Log.e("DeviceUtils", " isConnect:" + camera.isChannelConnected(0) + " uid:" + camera.getUid());
                                Intent intent = new Intent(activity, EventListActivity.class);
                                activity.startActivity(intent);
                                break;
                        }
                        break;
                    case 3:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                YingShiCameraUtils.getInstance(activity.getApplication()).playBack(activity);
                                break;
                        }
                        break;
                    case 4:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                YingShiCameraUtils.getInstance(activity.getApplication()).showMessage(activity);
                                break;
                        }
                        break;
                    case 5:
                        switch (GlobalData.editHost.mSubType) {
                            case 1:
                                YingShiCameraUtils.getInstance(activity.getApplication()).showSetting(activity);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The dialog is built and shown at once. The activity must still be valid, because both
        // the adapter and the click handler hold it.
        new CustomItemDialog.Builder().create(activity, adapter, clickListener).show();
    }
}
