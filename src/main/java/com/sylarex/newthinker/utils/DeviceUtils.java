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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.gl.DbIptvKeyType;
import com.gl.DbStbKeyType;
import com.gl.DbTvKeyType;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import com.sylarex.newthinker.activity.UnknownDeviceDetailAty;
import com.sylarex.newthinker.bulb.ColorBulbDetailAty;
import com.sylarex.newthinker.bulb.SmartBulbControlActivity;
import com.sylarex.newthinker.camera.CameraDetailActivity;
import com.sylarex.newthinker.devinfo.GLWiFiCurtainDetailAty;
import com.sylarex.newthinker.devinfo.GLWifiFbSwitchDetail;
import com.sylarex.newthinker.devinfo.HostDetialInfoAty;
import com.sylarex.newthinker.enumdata.BulbModeType;
import com.sylarex.newthinker.gogas.GasSensorActivity;
import com.sylarex.newthinker.gogas.GasSensorDetailAty;
import com.sylarex.newthinker.hotel.music.HotelMusicPanelPropertyActivity;
import com.sylarex.newthinker.jdplay.JdPlayPropertyActivity;
import com.sylarex.newthinker.location.LocationBaseDevInfo;
import com.sylarex.newthinker.mt.ui.MtAirSwitchMainActivity;
import com.sylarex.newthinker.mt.ui.MtAirSwitchPropertyActivity;
import com.sylarex.newthinker.plugswitch.PlugSettingMainActivity;
import com.sylarex.newthinker.remotebtnkey.CurtainRemoteKey;
import com.sylarex.newthinker.remotebtnkey.RCPropertiesAty;
import com.sylarex.newthinker.remotebtnkey.RcLightRemoteKey;
import com.sylarex.newthinker.remotebtnkey.TVAndSTBRemoteKey;
import com.sylarex.newthinker.slave.CenterAirSlaveCtrAty;
import com.sylarex.newthinker.slave.DoorLockManagerAty;
import com.sylarex.newthinker.slave.GLAutoCurtainDetail;
import com.sylarex.newthinker.slave.GLSlaveDetail;
import com.sylarex.newthinker.slave.SecurityRemoteAty;
import com.sylarex.newthinker.slave.THISensorAty;
import com.sylarex.newthinker.socket.PlugCtrlMainActivity;
import com.sylarex.newthinker.socket.SocketItemAty;
import com.sylarex.newthinker.uv.UVDisinfectionActivity;
import com.sylarex.newthinker.uv.UVDisinfectionlampDetailActivity;
import com.sylarex.newthinker.ykbmini.AddYKBControlDevActivity;
import com.sylarex.newthinker.ykbmini.YKBMiniPropertyActivity;
import com.sylarex.newthinker.ykbmini.YKBMiniTimerListActivity;
import com.gl.CenterLinkInfo;
import com.gl.ColorBulbState;
import com.ixretro.play.DoorBellPropertyActivity;
import com.sylarex.newthinker.been.DevDrawableAndStateInfo;
import com.gl.AirConSubType;
import com.gl.CompanyType;
import com.gl.GlDevStateInfo;
import com.gl.RF315mType;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.gl.TempAndHumInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.sylarex.newthinker.been.ControlBtnInfo;
import com.gl.HomeInfo;
import com.gl.HomeQuickInfo;
import com.gl.MacroInfo;
import com.sylarex.newthinker.been.HomeQuickKeyInfo;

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
    public static int getSwitchStateIcon(SlaveStateInfo info, int productType)
    {
        // productType selects the number of gangs, and every value other than 1, 2 or 3
        // (including 0) takes the four-gang branch. Only the switch flags that this gang count
        // uses are read.
        int resId;
        switch (productType)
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
        GlobalData.soLib.roomHandle.roomOrder(GlobalData.editHome.mHomeId, order);
    }

    /**
     * keyPosition is the 1-based position of the tapped control. It serves as the channel number for
     * switches and, minus one, as the index into padKeys. The result is non-null only on the
     * learned-key path when handleKeyPress reports failure. Every other path returns null after
     * sending, or after refusing to send.
     */
    public static KeyStudyUtils ctrlDeviceKey(final AppCompatActivity context, List<DeviceQuickInfo> padKeys, AcPanelStateInfo acPanelState, int keyPosition)
    {
        // With no quick keys the host is driven as a direct multi-channel switch, and keyPosition picks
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
                // on, so each tap toggles. For example, keyPosition 2 with mSwitchB true sends false.
                // Values other than 1 to 3 read channel D.
                boolean switchCmd = true;
                switch (keyPosition) {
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
                // The raw keyPosition goes out as the channel even when the state was read from channel
                // D. A keyPosition of 5, for example, reads mSwitchD but sends channel 5.
                GlobalData.soLib.singleHandle.feedbackSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, keyPosition, switchCmd);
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
                // keyPosition is, a manipulator flips its current state, and every other type toggles a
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
                        switch (keyPosition) {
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
                        GlobalData.soLib.thinkerHandle.toSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, keyPosition, switchCmd);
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
                // keyPosition is 1-based, so keyPosition 1 reads padKeys.get(0). A position past the list
                // size makes get() throw IndexOutOfBoundsException.
                DeviceQuickInfo padKey = padKeys.get(keyPosition - 1);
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
                        LibRcCodeUtil.controlAir(context, rcState, key, GlobalData.currentHome.mHomeId, GlobalData.editHost,
                                type);
                        break;
                    default:
                        // Non-AC library remotes forward the stored key code unchanged, together
                        // with the current rcState.
                        LibRcCodeUtil.controlTvStb(context, padKey.mKey, GlobalData.editHost, GlobalData.currentHome.mHomeId, rcState);
                        break;
                }
                // Every path through the database branch ends here with null, including the one
                // that sends a command.
                return null;
            }
            else if (GlobalData.editHost.mMainType == DeviceMainType.SYLAREX)
            {
                // Same toggle as the no-key switch path. keyPosition still picks the channel, and the
                // contents of padKeys are not read here.
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE)
                {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }

                FeedbackSwitchState switchState = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                boolean switchCmd = true;
                switch (keyPosition) {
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
                GlobalData.soLib.singleHandle.feedbackSwitchCtrl(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, keyPosition, switchCmd);
            }
            else if (GlobalData.editHost.mMainType == DeviceMainType.SLAVE && (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.AIR_CON_PANEL
                    || GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType) == SlaveType.AIR_CON_PANEL_2))
            {
                // For AC panel slaves, the caller's acPanelState is edited in place before
                // sending, so it must be non-null and the caller sees the new values afterwards.
                SlaveStateInfo stateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                if (stateInfo.mOnline == DevConnectState.OFFLINE)
                {
                    ToastUtils.show(context, R.string.text_dev_offline);
                }
                DeviceQuickInfo padKey = padKeys.get(keyPosition - 1);
                // The key code starts as the AIR_SWITCH ordinal, which any unhandled AirKeyType
                // keeps.
                int key = AirKeyType.AIR_SWITCH.ordinal();
                int type = 0;
                switch (AirKeyType.values()[padKey.mKey])
                {
                    case AIR_SWITCH:
                        // Power here is a boolean flip, unlike the 0/1 integer used for library
                        // remotes.
                        acPanelState.mPower = !acPanelState.mPower;
                        key = 0;
                        break;
                    case AIR_WIN_SPEED:
                        // Speed runs 1, 2, 3 and back to 1. Any other value, including 0, restarts
                        // at 1.
                        if (acPanelState.mSpeed == 1)
                            acPanelState.mSpeed = 2;
                        else if (acPanelState.mSpeed == 2)
                            acPanelState.mSpeed = 3;
                        else
                            acPanelState.mSpeed = 1;
                        key = 3;
                        break;
                    case AIR_TEMP_PLUS:
                        // The panel temperature is held between 16 and 30 like the library AC. At
                        // either limit null is returned and nothing is sent.
                        if (acPanelState.mTemperature < 30)
                        {
                            // The cast is needed because byte arithmetic is promoted to int in
                            // Java.
                            acPanelState.mTemperature = (byte) (acPanelState.mTemperature + 1);
                            key = 2;
                        }
                        else
                            return null;
                        break;
                    case AIR_TEMP_MINUS:
                        if (acPanelState.mTemperature > 16)
                        {
                            acPanelState.mTemperature = (byte) (acPanelState.mTemperature - 1);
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
                        if (acPanelState.mMode == 0)
                            acPanelState.mMode = 1;
                        else
                            acPanelState.mMode = 0;
                        key = 1;
                        break;
                    default:
                        break;
                }
                // The panel command gets both the edited panel state and the live slave state read
                // above.
                LibRcCodeUtil.controlAcPanel(context, acPanelState, stateInfo, key, type);
                return null;
            }
            else if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CUSTOM)
            {
                // Reached by any host whose mSubType maps to CustomType.CUSTOM. The stored key is
                // narrowed to a byte and sent as a remote request with no state handling.
                GlobalData.soLib.rcHandle.thinkerCtrlRcReq(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId, (byte)
                        padKeys.get(keyPosition - 1).mKey);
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
                keyStudyUtils.setRemoteDevice(GlobalData.editHost);
                // When handleKeyPress reports success the helper is dropped. On failure it is
                // returned so the caller can keep working with it.
                if (keyStudyUtils.handleKeyPress(keyList, KeyType.values()[padKeys.get(keyPosition - 1).mKey], false))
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
                                Intent intent = new Intent();
                                intent.setClass(activity, AdvancedSettingActivity.class);
                                // Started for a result, so the calling activity's result handler
                                // sees the request code from getBaseCode().
                                activity.startActivityForResult(intent, getBaseCode());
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

/*
 * Maps the on/off flags of a slave device's switches to drawable resource ids for display. Both
 * methods are stateless static lookups that only read the mSwitchA to mSwitchD fields of a
 * SlaveStateInfo and never change them, so they can be called in any order. getSwitchStateIcon
 * considers all four switches, while getSwitchModeIcon considers only as many as the given group
 * uses.
 */
/**
 * Holds no state; both methods read slaveInfo's fields directly, so a null argument throws
 * NullPointerException.
 */
    /**
     * Picks the drawable that shows which of the four switches (A to D) are on.
     *
     * @param slaveInfo state of the slave device
     * @return drawable resource id for that switch combination
     */
    public static int getSwitchStateIcon(SlaveStateInfo slaveInfo) {
        // The chain below tests each of the 16 combinations of the four flags with all four
        // conditions spelled out, so reordering the branches does not change the result.
        int icon = R.drawable.device_item_on;
        if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            // All switches off; this drawable's name does not follow the digit pattern of the
            // other cases.
            icon = R.drawable.device_switch_6only;
        } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            // Digits in these drawable names list the switches that are on, counting A as 0, B as
            // 1, C as 2 and D as 3; for example, A and C on with B and D off lands on
            // device_switch_02.
            icon = R.drawable.device_switch_0only;
        } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_1only;
        } else if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_2only;
        } else if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_3only;
        } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_01;
        } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_02;
        } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_03;
        } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_12;
        } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_13;
        } else if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_23;
        } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && !slaveInfo.mSwitchD) {
            // The three-switch cases name the three that are on, so only D off gives 012.
            icon = R.drawable.device_switch_012;
        } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && !slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_013;
        } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_023;
        } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_123;
        } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB
                && slaveInfo.mSwitchC && slaveInfo.mSwitchD) {
            icon = R.drawable.device_switch_0123;
        }
        return icon;
    }

    /**
     * Picks the drawable for a switch group: group 1 looks at switch A only, group 2 at
     * switches A and B, every other group at switches A to C.
     *
     * @param slaveInfo   state of the slave device
     * @param switchGroup switch group of the device
     * @return drawable resource id for that group and switch combination
     */
    public static int getSwitchModeIcon(SlaveStateInfo slaveInfo, int switchGroup) {
        int icon = R.drawable.device_item_on;
        // Flags beyond a group's switch count never affect the icon.
        switch (switchGroup) {
            case 1:
                // Switches B, C and D are ignored here, so the icon is on or dark from A alone.
                icon = slaveInfo.mSwitchA ? R.drawable.device_item_on : R.drawable.device_item_dark;
                break;
            // This empty default label shares case 0's block, so any group other than 1 and 2,
            // including negative values, gets the three-switch icons; without it such groups would
            // keep device_item_on.
            default:
            case 0: {
                // These name suffixes do not map position by position to A, B and C, so each
                // combination is matched explicitly; for example, A on alone gives
                // device_mode_zero_100 while all off gives device_mode_zero_001.
                if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB && !slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_001;
                } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB && slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_111;
                } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB && slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_110;
                } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB && slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_101;
                } else if (slaveInfo.mSwitchA && slaveInfo.mSwitchB && !slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_011;
                } else if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB && slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_010;
                } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB && !slaveInfo.mSwitchC) {
                    icon = R.drawable.device_mode_zero_100;
                } else {
                    // After the seven tests above, the only combination left is B on with A and C
                    // off.
                    icon = R.drawable.device_mode_zero_000;
                }
                break;
            }
            case 2: {
                // Here the suffix reads A then B: A on alone gives two_10, B on alone gives
                // two_01.
                if (!slaveInfo.mSwitchA && !slaveInfo.mSwitchB) {
                    icon = R.drawable.device_mode_two_00;
                } else if (slaveInfo.mSwitchA && !slaveInfo.mSwitchB) {
                    icon = R.drawable.device_mode_two_10;
                } else if (!slaveInfo.mSwitchA && slaveInfo.mSwitchB) {
                    icon = R.drawable.device_mode_two_01;
                } else {
                    // Reached only when A and B are both on.
                    icon = R.drawable.device_mode_two_11;
                }
                break;
            }
        }

        return icon;
    }

/*
 * Fills a device card's strip of up to four quick-action buttons for the host being edited, along
 * with an optional air-conditioner status panel. It first decides how many buttons to show, from
 * the saved shortcut list or from the device's gang count. It then sets the visibility of the
 * three rows that hold buttons two to four. Finally it picks an icon and a label for each slot by
 * device family. Everything is read from shared GlobalData state (editHost for main type, subtype
 * and device id, currentHome for the home id) and from live state queries on GlobalData.soLib, so
 * those objects must be loaded before the call.
 */
/**
 * Static helper holder with no fields of its own. Everything it touches comes from parameters or
 * from GlobalData. The subtype of SYLAREX hosts is resolved through getSylarexType, which is
 * called without qualification.
 */
    /**
     * Runs in three steps: count the buttons, set the visibility of the rows, then fill the slots
     * for the editHost's main type. The img/label pairs are slots one to four. layout1, layout2
     * and layout3 are switched by counts above 1, 2 and 3, so slot one is never hidden by this
     * method. The key-driven branches touch only the first slotCount slots, while the switch branches
     * write slots directly from live state. As with any Android view work, it must run on the
     * thread that owns these views.
     */
    public static void showQuickButtons(List<DeviceQuickInfo> quickInfos,
                                        LinearLayout layout1, LinearLayout layout2, LinearLayout layout3,
                                        ImageView img1, ImageView img2, ImageView img3,
                                        ImageView img4, TextView label1, TextView label2,
                                        TextView label3, TextView label4, RelativeLayout airPanelLayout, final ImageView acSwitch, final TextView acState) {
        // The number of slots in use, from 1 to 4. It stays 1 for main types that have no rule
        // below, and for door locks and manipulators when no shortcuts are saved.
        int slotCount = 1;
        // Indexed copies of the slot views, so the loops can reach slot i+1 as imgs[i] and
        // labels[i]; index 0 is img1/label1.
        ImageView[] imgs = new ImageView[]{img1, img2, img3, img4};
        TextView[] labels = new TextView[]{label1, label2, label3, label4};

        // A saved list wins over the device type and is capped at four entries. For example, six
        // saved shortcuts give slotCount = 4 and entries five and six are never read; two saved
        // shortcuts give slotCount = 2.
        if (quickInfos != null && !quickInfos.isEmpty()) {
            slotCount = quickInfos.size() > 4 ? 4 : quickInfos.size();
        } else {
            // With no saved shortcuts, the count comes from the device type, so a switch shows one
            // button per gang and the other types fall back to the starting value or to four.
            switch (GlobalData.editHost.mMainType) {
                case SLAVE:
                    // mSubType is turned into a SlaveType by slaveUtil; the same lookup is
                    // repeated in the second switch below.
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                    switch (slaveType) {
                        // These three types break out at once and keep slotCount at 1, so only slot
                        // one stays visible.
                        case DOOR_LOCK_V2:
                        case DOOR_LOCK:
                        case MANIPULATOR:
                            break;

                        default:
                            // The gang checks run in order and the first match wins. A one-gang
                            // switch gives 1, two-gang gives 2, three-gang gives 3, and every
                            // other slave type, switch or not, gives 4.
                            if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                                slotCount = 1;
                                break;
                            }
                            if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                                slotCount = 2;
                                break;
                            }
                            if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                                slotCount = 3;
                            } else {
                                slotCount = 4;
                            }
                            break;
                    }
                    break;

                case SYLAREX:
                    // FEEDBACK_SWITCH_4 has no case of its own and reaches the default, which
                    // gives 4, as does any other SYLAREX subtype.
                    switch (getSylarexType(GlobalData.editHost.mSubType)) {
                        case FEEDBACK_SWITCH_1:
                            slotCount = 1;
                            break;
                        case FEEDBACK_SWITCH_2:
                            slotCount = 2;
                            break;
                        case FEEDBACK_SWITCH_3:
                            slotCount = 3;
                            break;
                        default:
                            slotCount = 4;
                            break;
                    }
                    break;

                // DATABASE, CUSTOM and other main types leave slotCount at 1 when no shortcuts are
                // saved.
                default:
                    break;
            }
        }

        // The key-driven loops below read one saved shortcut for each slot in use and stop at the
        // end of the list: with no shortcuts saved, slotCount is still 1 but nothing is read.
        int savedKeys = quickInfos == null ? 0 : Math.min(slotCount, quickInfos.size());
        // layoutN is shown exactly when slotCount > N. For example, slotCount = 3 shows layout1 and
        // layout2 and hides layout3. Because slotCount is always 1 to 4 by this point, the default
        // case never runs.
        switch (slotCount) {
            case 1:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                break;
            case 2:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                break;
            case 3:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                break;
            case 4:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }

        // Declared ahead of the switch so the SLAVE cases, which share one block scope, can each
        // assign them without redeclaring.
        SlaveType slaveType;
        SlaveStateInfo info;
        // Second dispatch on the same main type, this time to fill icons, labels and the AC panel
        // rather than to count slots.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE: {
                // mSubType is used directly as a DatabaseType ordinal. A value outside the enum's
                // range throws ArrayIndexOutOfBoundsException before any slot is filled.
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    case IPTV: {
                        DeviceQuickInfo quickInfo;
                        // Only the AC branch of this family shows the panel, so each other branch
                        // hides it explicitly rather than relying on its prior state.
                        airPanelLayout.setVisibility(View.GONE);
                        // Reads quickInfos.get(i) for each slot in use that has a saved entry,
                        // and stops at the end of the list. mKey is taken as a
                        // DbIptvKeyType ordinal. A key with no case below leaves that slot's
                        // previous icon and text in place.
                        for (int i = 0; i < savedKeys; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbIptvKeyType.values()[quickInfo.mKey]) {
                                // Each case sets both the background drawable and a string
                                // resource. For example, a key resolving to IPTV_OK gets
                                // ok_shortcut and default_tv_ok.
                                case IPTV_POWER: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                }
                                case IPTV_UP: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                }
                                case IPTV_DOWN: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                }
                                case IPTV_LEFT: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                }
                                case IPTV_RIGHT: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                }
                                case IPTV_OK: {
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                }
                                case IPTV_MENU: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                }
                                case IPTV_HOME: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                                    labels[i].setText(R.string.text_app_home);
                                    break;
                                }
                                case IPTV_BACK: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                }
                                case IPTV_VOLPLUSE: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                }
                                case IPTV_VOLMINUS: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                }
                                case IPTV_STEEING: {
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_setting);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Same per-slot pattern as IPTV, with mKey read as a DbTvKeyType ordinal and
                    // the loop again stopping at the end of the list.
                    case TV: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.GONE);
                        for (int i = 0; i < savedKeys; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbTvKeyType.values()[quickInfo.mKey]) {
                                case TV_MUTE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                                    labels[i].setText(R.string.text_mute);
                                    break;
                                case TV_POWER:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                // Digit keys use a literal digit as the label instead of a string
                                // resource, paired with the matching quick_normal drawable; TV_0
                                // gives "0" and quick_normal_0.
                                case TV_0:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                                    labels[i].setText("0");
                                    break;
                                case TV_1:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                                    labels[i].setText("1");
                                    break;
                                case TV_2:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                                    labels[i].setText("2");
                                    break;
                                case TV_3:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                                    labels[i].setText("3");
                                    break;
                                case TV_4:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                                    labels[i].setText("4");
                                    break;
                                case TV_5:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                                    labels[i].setText("5");
                                    break;
                                case TV_6:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                                    labels[i].setText("6");
                                    break;
                                case TV_7:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                                    labels[i].setText("7");
                                    break;
                                case TV_8:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                                    labels[i].setText("8");
                                    break;
                                case TV_9:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                                    labels[i].setText("9");
                                    break;
                                case TV_SOUNDPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                case TV_CHPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_plus);
                                    break;
                                case TV_SOUNDMINES:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                case TV_CHMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_minus);
                                    break;
                                case TV_MENU:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                case TV_SLEEP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_sleep_shortcut);
                                    labels[i].setText(R.string.text_default_tv_sleep);
                                    break;
                                case TV_AVTV:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_tvav_shortcut);
                                    labels[i].setText(R.string.text_tv_avtv);
                                    break;
                                case TV_PINGXIAN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_default_tv_screen);
                                    break;
                                case TV_ZHISHI:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_mode);
                                    break;
                                case TV_UP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                case TV_DOWN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                case TV_LEFT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                case TV_RIGHT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_play_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                case TV_DONE:
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                case TV_BACK:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                case TV_HOME:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                                    labels[i].setText(R.string.text_default_tv_home);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // Set-top boxes repeat the pattern with DbStbKeyType ordinals. Several keys
                    // share drawables and strings with the TV branch, so a change to a shared
                    // resource affects both families.
                    case STB: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.GONE);
                        for (int i = 0; i < savedKeys; i++) {
                            quickInfo = quickInfos.get(i);
                            switch (DbStbKeyType.values()[quickInfo.mKey]) {
                                case STB_MUTE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                                    labels[i].setText(R.string.text_mute);
                                    break;
                                // The standby key reuses the power-switch drawable but has its own
                                // label, text_stb_wait.
                                case STB_WAIT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_stb_wait);
                                    break;
                                case STB_0:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                                    labels[i].setText("0");
                                    break;
                                case STB_1:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                                    labels[i].setText("1");
                                    break;
                                case STB_2:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                                    labels[i].setText("2");
                                    break;
                                case STB_3:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                                    labels[i].setText("3");
                                    break;
                                case STB_4:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                                    labels[i].setText("4");
                                    break;
                                case STB_5:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                                    labels[i].setText("5");
                                    break;
                                case STB_6:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                                    labels[i].setText("6");
                                    break;
                                case STB_7:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                                    labels[i].setText("7");
                                    break;
                                case STB_8:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                                    labels[i].setText("8");
                                    break;
                                case STB_9:
                                    imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                                    labels[i].setText("9");
                                    break;
                                case STB_SOUNDPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_plus);
                                    break;
                                case STB_CHPLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_plus);
                                    break;
                                case STB_SOUNDMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                                    labels[i].setText(R.string.text_default_tv_vol_minus);
                                    break;
                                case STB_CHMINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                                    labels[i].setText(R.string.text_default_tv_ch_minus);
                                    break;
                                case STB_MENU:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                                    labels[i].setText(R.string.text_default_tv_menu);
                                    break;
                                case STB_LOVE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_collection_shortcut);
                                    labels[i].setText(R.string.text_default_tv_favourite);
                                    break;
                                case STB_SET:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                                    labels[i].setText(R.string.text_default_tv_setting);
                                    break;
                                case STB_EXIT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_exit_shortcut);
                                    labels[i].setText(R.string.text_default_tv_exit);
                                    break;
                                case STB_RETURN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                                    labels[i].setText(R.string.text_default_tv_back);
                                    break;
                                case STB_UP:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.default_tv_up);
                                    break;
                                case STB_DOWN:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.default_tv_down);
                                    break;
                                case STB_LEFT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                                    labels[i].setText(R.string.default_tv_left);
                                    break;
                                case STB_RIGHT:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                                    labels[i].setText(R.string.default_tv_right);
                                    break;
                                case STB_OK:
                                    imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                                    labels[i].setText(R.string.default_tv_ok);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    // The only database branch that shows the status panel. Its keys are read as
                    // AirKeyType ordinals rather than a database key enum.
                    case AC: {
                        DeviceQuickInfo quickInfo;
                        airPanelLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < savedKeys; i++) {
                            quickInfo = quickInfos.get(i);
                            // AIR_WIN_DIR is handled here but not in the slave AC branch below, so
                            // the same saved key shows an icon for an IR air conditioner and
                            // leaves the slot unchanged on an AC panel.
                            switch (AirKeyType.values()[quickInfo.mKey]) {
                                case AIR_SWITCH:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                case AIR_MODE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_model);
                                    break;
                                case AIR_WIN_DIR:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_directionofwind_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_dir);
                                    break;
                                case AIR_WIN_SPEED:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_speed);
                                    break;
                                case AIR_TEMP_PLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.text_tem_up);
                                    break;
                                case AIR_TEMP_MINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.text_tem_down);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // The panel content comes from the remote-control state stored for this
                        // device, keyed by the current home id and the editHost device id, not
                        // from quickInfos.
                        RcStateInfo stateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        // A power state of exactly 1 shows "--" and removes the mode icon; any
                        // other value shows the temperature and a mode icon. For example, a state
                        // of 0 with temperature 26 and mode 1 gives "26℃" and the refrigeration
                        // icon.
                        if (stateInfo.mAcPowerState == 1) {
                            acState.setText("--");
                            // Passing null clears the background, so no stale mode icon stays from
                            // an earlier call.
                            acSwitch.setBackgroundDrawable(null);
                        } else {
                            acState.setText(stateInfo.mAcTemperature + "℃");
                            // A mode code outside 0 to 4 matches no case, so acSwitch keeps
                            // whatever background it had before.
                            switch (stateInfo.mAcMode) {
                                case 0:
                                    //自动模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_automaticmode_shortcut);
                                    break;
                                case 1:
                                    //制冷模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                                    break;
                                case 2:
                                    //除湿模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_dehumidification_shortcut);
                                    break;
                                case 3:
                                    //送风模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_windclass_shortcut);
                                    break;
                                case 4:
                                    //制热模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }

            // The panel is hidden up front for every slave. Only the two AC-panel ordinals turn it
            // back on, so all other slave cases end with it hidden.
            case SLAVE:
                airPanelLayout.setVisibility(View.GONE);
                slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                // cases are SlaveType ordinals
                switch (slaveType.ordinal()) {
                    // Ordinals 28 and 29 take the AC-panel route. They read up to the first slotCount
                    // saved keys as AirKeyType ordinals, stopping at the end of quickInfos here
                    // too.
                    case 28:
                    case 29:
                        airPanelLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < savedKeys; i++) {
                            final DeviceQuickInfo quickInfo = quickInfos.get(i);
                            switch (AirKeyType.values()[quickInfo.mKey]) {
                                case AIR_SWITCH:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_switch);
                                    break;
                                case AIR_MODE:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_model);
                                    break;
                                case AIR_WIN_SPEED:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                                    labels[i].setText(R.string.text_irlib_label_manual_wind_speed);
                                    break;
                                case AIR_TEMP_PLUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                                    labels[i].setText(R.string.text_tem_up);
                                    break;
                                case AIR_TEMP_MINUS:
                                    imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                                    labels[i].setText(R.string.text_tem_down);
                                    break;
                                default:
                                    break;
                            }
                        }

                        // State comes from getAcPanelState on soLib.slaveHandle, again keyed by home id and
                        // device id. Its power flag is a boolean, unlike the numeric power state
                        // used in the database AC branch.
                        AcPanelStateInfo airState = GlobalData.soLib.slaveHandle.getAcPanelState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        if (!airState.mPower) {
                            acState.setText("--");
                            acSwitch.setBackgroundDrawable(null);
                        } else {
                            // The int cast drops any fractional part before the text is built. If
                            // mTemperature held 25.5, the panel would show "25℃".
                            acState.setText((int) airState.mTemperature + "℃");
                            // The mode codes differ from the database AC branch. Here 0 selects
                            // the refrigeration icon and 1 the heating icon, whereas there 0
                            // selects the automatic icon and 4 the heating icon. Any other value
                            // leaves the old icon.
                            switch (airState.mMode) {
                                case 0:
                                    //制冷模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                                    break;
                                case 1:
                                    //制热模式
                                    acSwitch.setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                                    break;
                                default:
                                    break;
                            }
                        }

                        break;
                    // Ordinals 5 and 26 write a fixed lock icon and label into slot one only. No
                    // device state is read and slots two to four are not touched.
                    case 5:
                    case 26:
                        img1.setBackgroundResource(R.drawable.lock_off_def);
                        label1.setText(R.string.text_door_lock);
                        break;
                    // Ordinal 6 reads the live slave state and shows the selected switch icon
                    // while mManipulatorState is true, and the plain one otherwise. The label is
                    // always the default switch text.
                    case 6:
                        info = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId);
                        if (info.mManipulatorState) {
                            img1.setBackgroundResource(R.drawable.ui_icon_switch_shortcut_select);
                        } else {
                            img1.setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                        }
                        label1.setText(R.string.text_default_switch);
                        break;
                    // These ordinals ignore quickInfos and draw three lettered switch slots from
                    // live state. Slot four's image and label are not written here, so they keep
                    // whatever an earlier call left in them.
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                    case 9:
                    case 12:
                    case 13:
                    case 14:
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                    case 22:
                    case 23:
                        info = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        // Each of mSwitchA, mSwitchB and mSwitchC chooses between the selected and
                        // normal drawable for its own slot, so every call fully refreshes those
                        // three icons.
                        if (info.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_a_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_a_normal);
                        }
                        if (info.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_b_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_b_normal);
                        }
                        if (info.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_c_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_c_normal);
                        }
                        // Labels come from getSwitchNoteName on soLib.roomHandle with a 1-based gang index:
                        // slot one asks for gang 1, slot three for gang 3.
                        label1.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        break;

                    // Every slave ordinal not listed above takes this path. It fills all four
                    // slots with the io1 to io4 drawables from mSwitchA to mSwitchD and asks for
                    // gang names 1 to 4. Slots in rows hidden by slotCount are still written, just not
                    // seen.
                    default:
                        info = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        if (info.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_io1_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_io1_normal);
                        }
                        if (info.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_io2_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_io2_normal);
                        }
                        if (info.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_io3_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_io3_normal);
                        }
                        if (info.mSwitchD) {
                            img4.setBackgroundResource(R.drawable.room_quick_io4_selected);
                        } else {
                            img4.setBackgroundResource(R.drawable.room_quick_io4_normal);
                        }
                        label1.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        label4.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4));
                        break;
                }
                break;

            case SYLAREX:
                // The feedback-switch state is fetched before the subtype check, so the query runs
                // even for SYLAREX subtypes that fall through to the default and change nothing.
                // This branch never sets airPanelLayout's visibility, so the panel keeps its state
                // from before the call.
                FeedbackSwitchState switchState = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // All four feedback subtypes share one body that writes all four slots whatever
                // the gang count. For a one-gang switch, slots two to four are filled but sit in
                // rows hidden by the visibility step.
                switch (getSylarexType(GlobalData.editHost.mSubType)) {
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        // Same selected/normal choice per flag as the slave switches, but with
                        // lettered A to D drawables, including room_quick_d for slot four.
                        if (switchState.mSwitchA) {
                            img1.setBackgroundResource(R.drawable.room_quick_a_selected);
                        } else {
                            img1.setBackgroundResource(R.drawable.room_quick_a_normal);
                        }
                        if (switchState.mSwitchB) {
                            img2.setBackgroundResource(R.drawable.room_quick_b_selected);
                        } else {
                            img2.setBackgroundResource(R.drawable.room_quick_b_normal);
                        }
                        if (switchState.mSwitchC) {
                            img3.setBackgroundResource(R.drawable.room_quick_c_selected);
                        } else {
                            img3.setBackgroundResource(R.drawable.room_quick_c_normal);
                        }
                        if (switchState.mSwitchD) {
                            img4.setBackgroundResource(R.drawable.room_quick_d_selected);
                        } else {
                            img4.setBackgroundResource(R.drawable.room_quick_d_normal);
                        }
                        // Gang names use the same 1-based index as the slave branches; slot four
                        // asks for gang 4.
                        label1.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1));
                        label2.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2));
                        label3.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3));
                        label4.setText(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4));
                        break;

                    default:
                        break;
                }

                break;

            case CUSTOM:
                // keyInfo holds the entry matched for the current slot and is reset on every pass,
                // so a match from an earlier slot never carries over.
                KeyInfo keyInfo = null;
                airPanelLayout.setVisibility(View.GONE);
                // The two flags choose the label source for each slot, as the comments say.
                // Together they give three behaviours: the device's own key list, the name array
                // with TV overrides, or the name array alone.
                boolean isUseKeyInfo = false;   // 是否使用KeyInfo列表中的图标和文字
                boolean isUseTv = false;        // 是否使用TV的图标和文字
                List<KeyInfo> infoList = null;
                // mSubType is used directly as a CustomType ordinal, so a value outside the enum
                // throws before any slot is filled.
                switch (CustomType.values()[GlobalData.editHost.mSubType]) {
                    case CUSTOM:
                        isUseTv = false;
                        isUseKeyInfo = true;
                        // Only the CUSTOM subtype loads a key list. It is fetched once before the
                        // loop and scanned for every slot.
                        infoList = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId);
                        break;
                    case TV:
                        isUseTv = true;
                        isUseKeyInfo = false;
                        break;
                    default:
                        isUseTv = false;
                        isUseKeyInfo = false;
                        break;
                }

                // quickInfo is the saved shortcut for slot i, icon is the KeyType that chooses its
                // drawable, and nameArray is loaded at most once per call.
                DeviceQuickInfo quickInfo;
                KeyType icon = null;
                String[] nameArray = null;
                // Every subtype reads quickInfos.get(i) for each slot in use that has a saved
                // entry, and stops at the end of the list.
                for (int i = 0; i < savedKeys; i++) {
                    quickInfo = quickInfos.get(i);
                    if (isUseKeyInfo) {
                        boolean isNeedReturn = true;
                        keyInfo = null;
                        // The scan does not stop at the first match. If two keys share an id, the
                        // last one in the list supplies the name and icon.
                        for (KeyInfo candidate : infoList) {
                            if (candidate.mKeyId == quickInfo.mKey) {
                                keyInfo = candidate;
                                isNeedReturn = false;
                            }
                        }
                        // When no key has this id, the whole method returns at once. Slots before
                        // i stay filled from this call, while slot i and later slots keep their
                        // old content. An empty key list triggers this return on the first slot.
                        if (isNeedReturn) {
                            return;
                        }
                        // On this path both the label and the icon come from the stored key, so
                        // mKey serves only as a lookup id and not as an index.
                        labels[i].setText(keyInfo.mName);
                        icon = keyInfo.mIcon;
                    } else {
                        // The string array is read from the first label's resources the first time
                        // it is needed and reused for later slots.
                        if (nameArray == null) {
                            nameArray = labels[i].getContext().getResources()
                                    .getStringArray(R.array.text_custom_key_name);
                        }
                        // The same mKey indexes both the name array and KeyType.values(), so the
                        // entries of text_custom_key_name line up with KeyType ordinals. For
                        // example, mKey 3 takes nameArray[3] as the label and KeyType.values()[3]
                        // as the icon. A value past either end throws.
                        labels[i].setText(nameArray[quickInfo.mKey]);
                        icon = KeyType.values()[quickInfo.mKey];
                    }

                    // Writes the resolved KeyType name to the log at error level once per slot,
                    // under the tag quickInfos.
                    Log.e("quickInfos", "showQuickBtn: " + icon.name());
                    // This switch sets only the drawable, since the label was already chosen
                    // above. The exceptions are CTL_MODE and CTL_SET, which replace the label for
                    // the TV subtype. A KeyType with no case leaves the slot's previous drawable.
                    switch (icon) {
                        case CTL_1:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_1);
                            break;
                        case CTL_2:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_2);
                            break;
                        case CTL_3:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_3);
                            break;
                        case CTL_4:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_4);
                            break;
                        case CTL_5:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_5);
                            break;
                        case CTL_6:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_6);
                            break;
                        case CTL_7:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_7);
                            break;
                        case CTL_8:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_8);
                            break;
                        case CTL_9:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                            break;
                        case CTL_0:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_0);
                            break;
                        case CTL_10:
                            imgs[i].setBackgroundResource(R.drawable.quick_normal_9);
                            break;
                        case CTL_SWITCH:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_switch_shortcut);
                            break;
                        case CTL_CH_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_reduction_shortcut);
                            break;
                        case CTL_CH_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_add_shortcut);
                            break;
                        case CTL_AVTV:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_tvav_shortcut);
                            break;
                        case CTL_VOL_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_addvolume_shortcut);
                            break;
                        case CTL_VOL_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_reducevolume_shortcut);
                            break;
                        case CTL_MUTE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_mute_shortcut);
                            break;
                        case CTL_MENU:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_menu_shortcut);
                            break;
                        case CTL_RETURN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_return_shortcut);
                            break;
                        case CTL_EXIT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_exit_shortcut);
                            break;
                        case CTL_UP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_up_shortcut);
                            break;
                        case CTL_DOWN:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_down_shortcut);
                            break;
                        case CTL_LEFT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_left_shortcut);
                            break;
                        case CTL_RIGHT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_right_shortcut);
                            break;
                        case CTL_OK:
                            imgs[i].setBackgroundResource(R.drawable.ok_shortcut);
                            break;
                        case CTL_SLEEP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_sleep_shortcut);
                            break;
                        case CTL_MODE:
                            // Only the TV subtype swaps the array name for the screen text. For
                            // CUSTOM and other subtypes the label set earlier remains.
                            if (isUseTv) {
                                labels[i].setText(R.string.text_default_tv_screen);
                            }
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_mode2_shortcut);
                            break;
                        case CTL_TIME:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_time_shortcut);
                            break;
                        case CTL_PRE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_nextsong_shortcut);
                            break;
                        case CTL_NEXT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_afterbeforesong_shortcut);
                            break;
                        case CTL_BACKWARD:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_slowlyforward_shortcut);
                            break;
                        case CTL_FORWARD:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_fastforward_shortcut);
                            break;
                        case CTL_RANDOM:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_randombroadcast_shortcut);
                            break;
                        case CTL_REPEAT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_repeats_shortcut);
                            break;
                        case CTL_DEL:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_delete_shortcut);
                            break;
                        case CTL_WIND:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_wind_shortcut);
                            break;
                        case CTL_COOL_WIND:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_coldwind_shortcut);
                            break;
                        case CTL_HEAT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_heating_shortcut);
                            break;
                        case CTL_AUTO:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_automaticmode_shortcut);
                            break;
                        case CTL_COOL:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_refrigeration_shortcut);
                            break;
                        case CTL_DRY:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_dehumidification_shortcut);
                            break;
                        case CTL_WIND_CLASS:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_windclass_shortcut);
                            break;
                        case CTL_WIND_SPEED:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_windspeed_shortcut);
                            break;
                        case CTL_WIND_DIR:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_directionofwind_shortcut);
                            break;
                        case CTL_COLLECT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_collection_shortcut);
                            break;
                        case CTL_PLAY_STOP:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_suspended_shortcut);
                            break;
                        case CTL_SET:
                            // As with CTL_MODE, only the TV subtype replaces the label, here with
                            // the mode text. Every subtype gets the setting drawable.
                            if (isUseTv) {
                                labels[i].setText(R.string.text_default_tv_mode);
                            }
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_setting_shortcut);
                            break;
                        case CTL_CURTAIN_OPEN:
                            imgs[i].setBackgroundResource(2131233955);
                            break;
                        case CTL_MOVE_OUT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_popup_shortcut);
                            break;
                        case CTL_CURTAIN_CLOSE:
                            imgs[i].setBackgroundResource(2131233949);
                            break;
                        case CTL_CURTAIN_STOP:
                            imgs[i].setBackgroundResource(2131233961);
                            break;
                        case CTL_O2:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_oxygenbar_shortcut);
                            break;
                        case CTL_LIGHT:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_light_shortcut);
                            break;
                        case CTL_PLUG:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_plug_shortcut);
                            break;
                        case CTL_OUTLET:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_socket_shortcut);
                            break;
                        case CTL_LIGHT_ON:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_lighton_shotcut);
                            break;
                        case CTL_LIGHT_OFF:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_lightoff_shotcut);
                            break;
                        case CTL_FRESH:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_fresh_shotcut);
                            break;
                        case CTL_POWER_SAVE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_power_save_shotcut);
                            break;
                        case CTL_DEODORATE:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_deodorant_shotcut);
                            break;
                        case CTL_LED:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_led_shotcut);
                            break;
                        case CTL_HOME:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_home_shotcut);
                            break;
                        case CTL_PURITY:
                            imgs[i].setBackgroundResource(R.drawable.ui_icon_purity_shotcut);
                            break;
                        default:
                            break;
                    }
                }
                // After the loop, every slot with a saved entry has a label and, where its KeyType
                // has a case, a drawable. The other slots are left as they were.
                break;

            default:
                break;

        }
    }

/*
 * Opens the screen that matches the device being edited, and provides lookups over the device
 * lists the native library returns for a home. Most methods read or write shared state in
 * GlobalData: editHost chooses the device to open, currentHome gives the home id, controlCenter
 * holds the home's control host, and cameras caches camera wrappers. findControlCenter or
 * refreshControlCenter should run before getLinkableDevices, because that method compares every
 * device with controlCenter. loadCameras should run before findCameraByUid, which searches only
 * the list loadCameras fills.
 */
    /**
     * Picks an activity from GlobalData.editHost's main type and subtype and starts it, so
     * editHost must be set before the call. When isGac is true, most branches open a property or
     * settings screen; when it is false, they open a control screen. Branches that leave intent
     * null start nothing here. The AC_MANAGE and SMART_PI control branches cast context to
     * AppCompatActivity, so context must be one there.
     */
    public static void openDeviceDetail(final Context context, final boolean isGac) {//根据mainType ,自动跳转 devinfo 对应的 界面
        Intent intent;
        // The main type picks the device family; inside SYLAREX and SLAVE, the subtype then picks
        // the screen.
        switch (GlobalData.editHost.mMainType) {
            case DATABASE:
            case CUSTOM:
                if (isGac) {
                    intent = new Intent(context, RCPropertiesAty.class);
                } else if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM && CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CURTAIN) {
                    intent = new Intent(context, CurtainRemoteKey.class);
                } else if (GlobalData.editHost.mMainType == DeviceMainType.CUSTOM && (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.RC_LIGHT || CustomType.values()[GlobalData.editHost.mSubType] == CustomType.ONE_KEY)) {
                    intent = new Intent(context, RcLightRemoteKey.class);
                } else {
                    intent = new Intent(context, TVAndSTBRemoteKey.class);
                }
                break;
            // Air conditioners have no subtype split: isGac chooses the property screen, otherwise
            // the shared remote-key screen.
            case AIR_CON:
                if (isGac) {
                    intent = new Intent(context, RCPropertiesAty.class);
                } else {
                    intent = new Intent(context, TVAndSTBRemoteKey.class);
                }
                break;
            case SYLAREX:
                // Subtypes past the last SylarexType constant go to the unknown-device screen
                // before getSylarexType is consulted.
                if (GlobalData.editHost.mSubType >= SylarexType.values().length) {
                    intent = new Intent(context, UnknownDeviceDetailAty.class);
                    break;
                }
                switch (DeviceUtils.getSylarexType(GlobalData.editHost.mSubType)) {
                    case THINKER_MINI:
                    case THINKER:
                    case THINKER_PRO:
                    case THINKER_485:
                    case THINKER_MINI_86:
                        // The THINKER family opens the host detail screen whatever isGac is;
                        // WIFI_CURTAIN and LOCATION_HOST below also ignore it.
                        intent = new Intent(context, HostDetialInfoAty.class);
                        break;
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        if (isGac) {
                            intent = new Intent(context, SocketItemAty.class);
                        } else {
                            // The control screen opens only while the native layer reports the
                            // plug as not OFFLINE. When it is offline, a toast is shown and intent
                            // stays null, so nothing starts.
                            if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, GlobalData.editHost.mDeviceId).mState == DevConnectState.OFFLINE) {
                                ToastUtils.showToast(context, R.string.text_dev_offline);
                                intent = null;
                            } else {
                                intent = new Intent(context, PlugCtrlMainActivity.class);
                            }
                        }
                        break;
                    // Feedback switches open their detail screen with isGac, and the settings main
                    // screen without it.
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        if (isGac) {
                            intent = new Intent(context, GLWifiFbSwitchDetail.class);
                        } else {
                            intent = new Intent(context, PlugSettingMainActivity.class);
                        }
                        break;
                    case WIFI_CURTAIN:
                        intent = new Intent(context, GLWiFiCurtainDetailAty.class);
                        break;
                    case RGBW_BULB:
                    case RGBW_LIGHT_STRIP:
                        if (isGac) {
                            intent = new Intent(context, ColorBulbDetailAty.class);
                        } else {
                            intent = new Intent(context, SmartBulbControlActivity.class);
                        }
                        break;
                    case AC_MANAGE:
                        if (isGac) {
                            intent = new Intent(context, HostDetialInfoAty.class);
                        } else {
                            // Shows a chooser instead of opening a screen directly; the item
                            // picked decides which activity the callback starts.
                            DialogUtils.showAirControlDialog((AppCompatActivity) context, GlobalData.editHost.mName, false, new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent;
                                    // Item 0 opens the host detail. Every later item opens the
                                    // slave control screen with ctrType set to position minus one
                                    // as a byte, so position 2 sends ctrType 1.
                                    if (position == 0) {
                                        intent = new Intent(context, HostDetialInfoAty.class);
                                    } else {
                                        intent = new Intent(context, CenterAirSlaveCtrAty.class);
                                        intent.putExtra("ctrType", (byte) (position - 1));
                                    }
                                    context.startActivity(intent);
                                }
                            });
                            // Returns instead of breaking so the final null check is skipped,
                            // since the activity is started later from the dialog callback.
                            return;
                        }
                        break;
                    case LOCATION_HOST:
                        intent = new Intent(context, LocationBaseDevInfo.class);
                        break;
                    case GAS_GUARD:
                        if (isGac) {
                            intent = new Intent(context, GasSensorDetailAty.class);
                        } else {
                            intent = new Intent(context, GasSensorActivity.class);
                        }
                        break;
                    case PM25:
                        // This subtype has no screen in this method; the null intent makes the
                        // call do nothing.
                        intent = null;
                        break;
                    case UV_DISINFECTION:
                        if (isGac) {
                            intent = new Intent(context, UVDisinfectionlampDetailActivity.class);
                        } else {
                            intent = new Intent(context, UVDisinfectionActivity.class);
                        }
                        break;
                    case SMART_PI:
                        if (isGac) {
                            intent = new Intent(context, YKBMiniPropertyActivity.class);
                        } else {
                            // The menu has three items for the home admin and two otherwise,
                            // because the add-control-device entry is added only when
                            // getHomeAdminIsMe is true.
                            List<String> list = new ArrayList<>();
                            final boolean admin = GlobalData.soLib.homeHandle.getHomeAdminIsMe(GlobalData.currentHome.mHomeId);
                            if (admin) {
                                list.add(context.getResources().getString(R.string.text_add_control_dev));
                            }
                            list.add(context.getResources().getString(R.string.text_smart_timer));
                            list.add(context.getResources().getString(R.string.text_dev_attribute));
                            DialogUtils.showItemListDialog((AppCompatActivity) context, list, new OnItemClickListenerImp() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    super.onItemClick(view, position);
                                    // Positions shift with admin. For an admin, 0, 1 and 2 open
                                    // add-device, timers and properties. For anyone else, 0 and 1
                                    // open timers and properties, so the final else is reached
                                    // only by an admin picking position 2.
                                    if (position == 0) {
                                        if (admin) {
                                            context.startActivity(new Intent(context, AddYKBControlDevActivity.class));
                                        } else {
                                            context.startActivity(new Intent(context, YKBMiniTimerListActivity.class));
                                        }
                                    } else if (position == 1) {
                                        if (admin) {
                                            context.startActivity(new Intent(context, YKBMiniTimerListActivity.class));
                                        } else {
                                            context.startActivity(new Intent(context, YKBMiniPropertyActivity.class));
                                        }
                                    } else {
                                        context.startActivity(new Intent(context, YKBMiniPropertyActivity.class));
                                    }
                                }
                            });
                            // The dialog callback starts the chosen activity, so nothing is
                            // started here.
                            intent = null;
                        }
                        break;
                    default:
                        // Any other known SylarexType opens the generic slave detail screen.
                        intent = new Intent(context, GLSlaveDetail.class);
                        break;
                }
                break;
            case SLAVE:
                // cases are SlaveType ordinals
                switch (GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType).ordinal()) {
                    case 11:
                    case 25:
                        // Ordinals 11 and 25 open the same screen whatever isGac is, as does
                        // ordinal 38 below.
                        intent = new Intent(context, GLAutoCurtainDetail.class);
                        break;
                    case 28:
                    case 29:
                        // For ordinals 28, 29, 35 and 26, isGac selects the generic slave detail
                        // and false selects that type's own control screen.
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, TVAndSTBRemoteKey.class);
                        }
                        break;
                    case 38:
                        intent = new Intent(context, SecurityRemoteAty.class);
                        break;
                    case 35:
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, THISensorAty.class);
                        }
                        break;
                    case 26:
                        if (isGac) {
                            intent = new Intent(context, GLSlaveDetail.class);
                        } else {
                            intent = new Intent(context, DoorLockManagerAty.class);
                        }
                        break;
                    default:
                        intent = new Intent(context, GLSlaveDetail.class);
                        break;
                }
                break;
            case RF315M:
                intent = new Intent(context, GLSlaveDetail.class);
                break;
            case BGM:
                intent = new Intent(context, JdPlayPropertyActivity.class);
                break;
            case MT:
                if (isGac) {
                    intent = new Intent(context, MtAirSwitchPropertyActivity.class);
                } else {
                    intent = new Intent(context, MtAirSwitchMainActivity.class);
                }
                break;
            case CAMERA:
                intent = new Intent(context, CameraDetailActivity.class);
                break;
            case DOORBELL:
                intent = new Intent(context, DoorBellPropertyActivity.class);
                break;
            case GUOGEE:
                intent = new Intent(context, HotelMusicPanelPropertyActivity.class);
                break;
            // Main types not listed here open the unknown-device screen.
            default:
                intent = new Intent(context, UnknownDeviceDetailAty.class);
                break;
        }
        // Skips the branches that deliberately left intent null.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only for SYLAREX and SLAVE devices whose native state is anything other than
     * OFFLINE. A null device and every other main type give false. The state is looked up in
     * GlobalData.currentHome, so the device must belong to that home.
     */
    public static boolean isDeviceOnline(DeviceInfo device) {
        boolean isOnLine = false;
        if (device != null) {
            if (device.mMainType == DeviceMainType.SYLAREX) {
                if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, device.mDeviceId).mState != DevConnectState.OFFLINE) {
                    isOnLine = true;
                }
            } else if (device.mMainType == DeviceMainType.SLAVE) {
                // Slaves keep their connection state in slaveHandle's mOnline field, while hosts
                // use deviceHandle's mState.
                if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, device.mDeviceId).mOnline != DevConnectState.OFFLINE) {
                    isOnLine = true;
                }
            }
        }
        return isOnLine;
    }


    /**
     * Scans GlobalData.cameras in order and returns the first camera whose uid equals the
     * argument, or null when none matches. The list holds only what the latest loadCameras call
     * put there.
     */
    public static IotcCamera findCameraByUid(String uid) {
        for (IotcCamera camera : GlobalData.cameras) {
            if (camera.uid.equals(uid)) {
                return camera;
            }
        }
        return null;
    }

    /**
     * 获取可联动的设备--只包含总控设备
     *
     * @param isGroup ：true，选择全屋设备，否则选择当前房间当前楼层设备
     * @param infos   ：总控中模板主机联动信息，所有联动都基于总控设备联动
     */
    public static List<DeviceInfo> getLinkableDevices(Context context, String homeId, int floor, boolean isGroup, List<CenterLinkInfo> infos) {
        // Results keep the order of the source list. Each device is added at most once, because
        // every branch either adds and continues, or stops at its first match in infos.
        List<DeviceInfo> deviceList = new ArrayList<>();
        // With isGroup the whole home is taken; otherwise only the devices the native layer
        // returns for the given floor.
        List<DeviceInfo> devices = isGroup ? GlobalData.soLib.roomHandle.getDeviceListAll(homeId) : GlobalData.soLib.roomHandle.getDeviceListByRoom(homeId, floor);
        for (DeviceInfo device : devices) {
            // A continue inside this switch moves on to the next device. A break leaves only the
            // switch, and since nothing follows the switch in the loop body, both end up at the
            // next device.
            switch (device.mMainType) {
                case SLAVE:
                    SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(device.mSubType);
                    // Only slaves that report state back qualify: the listed types, plus anything
                    // slaveUtil counts as a feedback switch.
                    boolean haveFb = false;
                    switch (slaveType) {
                        case CURTAIN:
                        case AIR_CON_PANEL:
                        case AIR_CON_PANEL_2:
                        case DIMMER_SWITCH:
                        case SIREN:
                        case MANIPULATOR:
                            haveFb = true;
                            break;
                        default:
                            break;
                    }
                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                        haveFb = true;
                    }
                    if (!haveFb) {
                        continue;
                    }

                    // A device whose mMd5 equals the control center's is attached to that host and
                    // is always linkable. This line needs GlobalData.controlCenter to be non-null,
                    // so findControlCenter must have found a host.
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    // Under a THINKER_MINI or THINKER_MINI_86 control center, only devices on the
                    // control center itself qualify. Under any other host, a device on a different
                    // host qualifies when its mMd5 matches some entry in infos, which must then be
                    // non-null.
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("fromDeviceCenterLinkGet", "getLinkInfo: info.mMd5 = " + device.mMd5 + " ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case SYLAREX:
                    // Subtypes outside SylarexType are dropped before getSylarexType is asked.
                    if (device.mSubType >= SylarexType.values().length) {
                        continue;
                    }
                    // cases are SylarexType ordinals of the linkable devices
                    switch (DeviceUtils.getSylarexType(device.mSubType).ordinal()) {
                        case 1:
                        case 3:
                        case 4:
                        case 7:
                        case 10:
                        case 12:
                        case 13:
                        case 14:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20:
                            // This break leaves only the inner switch, so the listed subtypes go
                            // on to the host checks; the default's continue drops the device.
                            break;
                        default:
                            continue;
                    }
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("getActionDev", "info.mMd5: " + device.mMd5 + "  ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                Log.e("getActionDev", "getActionDev: " + DeviceUtils.getSylarexType(device.mSubType).name());
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case DATABASE:
                case CUSTOM:
                    // Remote-library and custom devices need no type filter and go straight to the
                    // same host checks as slaves.
                    if (device.mMd5.equals(GlobalData.controlCenter.mMd5)) {
                        deviceList.add(device);
                        continue;
                    }
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo linkDev : infos) {
                            Log.e("fromDeviceCenterLinkGet", "getLinkInfo: info.mMd5 = " + device.mMd5 + " ; linkInfo.mMd5 = " + linkDev.mMd5);
                            if (device.mMd5.equals(linkDev.mMd5)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                case BGM:
                case MT:
                    // BGM and MT devices are matched by comparing mCamUID with each info's mUID
                    // instead of mMd5. They have no control-center mMd5 rule, so under a mini
                    // control center they are always left out.
                    if (GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI.ordinal() && GlobalData.controlCenter.mSubType != SylarexType.THINKER_MINI_86.ordinal()) {
                        for (CenterLinkInfo info : infos) {
                            if (device.mCamUID.equals(info.mUID)) {
                                deviceList.add(device);
                                break;
                            }
                        }
                    }
                    break;
                default:
                    // Every other main type is never linkable.
                    continue;
            }
        }
        return deviceList;
    }

    /**
     * Collects a home's host devices (THINKER family subtypes), keeping one entry per mMd5. When
     * two hosts share an mMd5, the first in list order is kept. TextUtils.equals also counts two
     * null mMd5 values as equal.
     */
    public static List<DeviceInfo> getThinkerDevices(String homeId) {
        List<DeviceInfo> devices = new ArrayList<>();
        List<DeviceInfo> result = GlobalData.soLib.roomHandle.getDeviceListAll(homeId);
        for (DeviceInfo device : result) {
            if (device.mMainType == DeviceMainType.SYLAREX) {
                switch (getSylarexType(device.mSubType)) {
                    case THINKER_MINI:
                    case THINKER:
                    case THINKER_PRO:
                    case THINKER_485:
                    case THINKER_MINI_86:
                        boolean isHostHave = false;
                        for (DeviceInfo info : devices) {
                            if (TextUtils.equals(device.mMd5, info.mMd5)) {
                                isHostHave = true;
                            }
                        }
                        if (!isHostHave) {
                            devices.add(device);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
        return devices;
    }

    // drawable resource ids of the curtain icon for each opening level
    private static int getCurtainIconRes(SlaveStateInfo info) {
        // mCurtainState is divided by ten and rounded half up, so 47 gives 4.7 and then 5, and 15
        // gives 1.5 and then 2. Values below 15, negative values, and values of 105 or more (10.5
        // rounds to 11) all fall to the default icon.
        int state = Math.round(info.mCurtainState / 10f);
        int iconRes;
        switch (state) {
            case 2:
                iconRes = 2131231918;
                break;
            case 3:
                iconRes = 2131231920;
                break;
            case 4:
                iconRes = 2131231921;
                break;
            case 5:
                iconRes = 2131231922;
                break;
            case 6:
                iconRes = 2131231923;
                break;
            case 7:
                iconRes = 2131231924;
                break;
            case 8:
                iconRes = 2131231925;
                break;
            case 9:
                iconRes = 2131231926;
                break;
            case 10:
                iconRes = 2131231916;
                break;
            default:
                // The default covers rounded levels 0 and 1 as well as every out-of-range level.
                iconRes = 2131231917;
                break;
        }
        return iconRes;
    }

    /**
     * Rebuilds GlobalData.cameras from scratch: the list is cleared first, then a new IotcCamera
     * is created for each CAMERA device with subtype 0. Other camera subtypes get no entry, so
     * findCameraByUid can never find them.
     */
    public static void loadCameras(List<DeviceInfo> deviceList) {
        GlobalData.cameras.clear();
        for (DeviceInfo info : deviceList) {
            if (info.mMainType == DeviceMainType.CAMERA && info.mSubType == 0) {
                IotcCamera camera = new IotcCamera(info.mName, info.mCamUID, info.mCamAcc, info.mCamPwd);
                GlobalData.cameras.add(camera);
            }
        }
    }

    /**
     * Builds a color bulb's status text. When mOnOff is false it is the off string. For a preset
     * mode it is the bracketed mode name followed by the mode label. Otherwise it is the color
     * label, two spaces, the brightness label and the numeric mBrightness. For example, a bulb
     * that is on, in a non-preset mode, with mBrightness 80 ends with the brightness label
     * followed by "80".
     */
    public static SpannableStringBuilder getColorBulbStateText(Context context, ColorBulbState colorBulbState) {
        StringBuilder builder = new StringBuilder();
        if (colorBulbState.mOnOff) {
            // mMode is compared with each BulbModeType's getMode() in turn; the first match wins,
            // and an unmatched mode takes the color branch.
            if (colorBulbState.mMode == BulbModeType.DINNER.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_dinner_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SUNLIGHT.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_sunlight_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.READING.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_reading_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SLEEP.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_sleep_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.MOVIE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_movie_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.THREE_CHANGE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_3_chang_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.THREE_FLASH.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_3_flash_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_CHANGE.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_chang_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_FLASH.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_flash_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else if (colorBulbState.mMode == BulbModeType.SEVEN_GRADIENT.getMode()) {
                builder.append("[");
                builder.append(context.getString(R.string.text_bulb_7_gradient_mode));
                builder.append("]");
                builder.append(context.getString(R.string.text_irlib_label_model));
            } else {
                Log.e("SpannableStringBuilder", "getColorBulbAction: colorBulbState.mRed = " + colorBulbState.mRed + "colorBulbState.mGreen = " + colorBulbState.mGreen + "colorBulbState.mBlue = " + colorBulbState.mBlue);
                builder.append(context.getString(R.string.text_bulb_color));
                builder.append("  ");
                builder.append(context.getResources().getString(R.string.text_bulb_color_br));
                builder.append(colorBulbState.mBrightness);
            }
        } else {
            builder.append(context.getResources().getString(R.string.text_off));
        }
        String text = builder.toString();
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // None of the literal pieces appended above contain ●, so a marker can only come from a
        // string resource. The first one found is tinted with the bulb's RGB at full alpha, and
        // the span covers exactly that one character.
        if (text.contains("●")) {
            Log.e("SpannableStringBuilder", "getColorBulbAction: " + text);
            spannableString.setSpan(new ForegroundColorSpan(Color.argb(255, colorBulbState.mRed, colorBulbState.mGreen, colorBulbState.mBlue)),
                    text.indexOf("●"),
                    text.indexOf("●") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static void findControlCenter(List<DeviceInfo> allDevice) {
        // Cleared first, so if no device matches, controlCenter ends up null instead of keeping
        // the value from an earlier call.
        GlobalData.controlCenter = null;
        String thinkerId = GlobalData.currentHome.mCtrlCenter;
        //初始化时获取主机
        for (DeviceInfo info : allDevice) {
            // Only SYLAREX devices qualify, matched by comparing mMd5 with the current home's
            // mCtrlCenter; the first match wins.
            if ((info.mMainType == DeviceMainType.SYLAREX) && info.mMd5.equals(thinkerId)) {
                GlobalData.controlCenter = info;
                break;
            }
        }
    }

    /**
     * Re-reads the full device list of the current home from the native layer and runs
     * findControlCenter on it again.
     */
    public static void refreshControlCenter() {
        DeviceUtils.findControlCenter(GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId));
    }

/*
 * Maps one device record to the icon and connection state that a device list shows for it.
 * getDevDrawable first switches on the device's main type and asks the native library in
 * GlobalData.soLib for that device's live state in the current home. It then switches on the sub
 * type and, unless OemUtils reports the store company type, on the online state to pick a drawable
 * resource. Several branches hand the state object or the device record to helper methods of this
 * class that return a resource id. The method reads GlobalData.currentHome and GlobalData.soLib as
 * shared state, so for a real device a home must be selected and the library handles ready before
 * it is called.
 */
/**
 * getDevDrawable builds a fresh result object on every call and keeps nothing between calls, so
 * each result reflects only what the native handles and JdDeviceManager report at that moment.
 */
    // Picks the icon and connection state shown for a device, based on its main type, sub type and online state.
    public static DevDrawableAndStateInfo getDevDrawable(Context context, DeviceInfo deviceInfo) {
        // Declared without a value because every branch assigns it before use. Each inner switch
        // only picks the resource into this variable, and the code after that switch copies it
        // into devIcon once, so an inner case needs nothing more than the getDrawable call and a
        // break.
        Drawable drawable;
        // A new result for every call. Fields that a branch never sets keep whatever the
        // DevDrawableAndStateInfo constructor gives them; for example a DOORBELL sub type other
        // than 0 or 1 sets neither the icon nor the state.
        DevDrawableAndStateInfo devDrawableAndState = new DevDrawableAndStateInfo();
        // Only when the device is missing does it return early with the add icon. Any other case
        // goes on into the switch, which reads deviceInfo fields directly and passes
        // GlobalData.currentHome.mHomeId to the native handles, so the home must be non-null
        // there.
        if (deviceInfo == null) {
            // Resources.getDrawable throws Resources.NotFoundException for an id that is not in
            // the package, and that holds for every lookup below. Here the state field is left at
            // its initial value, so a caller gets an icon but no connection state for this case.
            drawable = context.getResources().getDrawable(R.drawable.add_icon);
            devDrawableAndState.devIcon = drawable;
            return devDrawableAndState;
        } else {
            // Runs for every device before any branch is taken and logs at error level. Calling
            // name() means deviceInfo.mMainType must be non-null, and so must deviceInfo itself.
            Log.e("mMainType", "getDevDrawable: deviceInfo.mMainTyp = " + deviceInfo.mMainType.name());
            // Each main type reads its state from a different source. SLAVE uses slaveHandle.
            // DATABASE, CUSTOM, RF315M and AIR_CON use rcHandle. SYLAREX and GUOGEE use
            // deviceHandle, and BGM uses a JdDeviceManager lookup. CAMERA, DOORBELL, MT and
            // unlisted types set a fixed or derived state without any query.
            switch (deviceInfo.mMainType) {
                case SLAVE:
                    // The slave state is fetched once for the current home and this device id. Its
                    // mOnline becomes the reported state for every slave sub type. In the store
                    // version the icon ignores it, but the state is still recorded.
                    SlaveStateInfo slaveStateInfo  = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = slaveStateInfo.mOnline;
                    // getSlaveType turns the integer sub type into a slave type constant. Every
                    // path inside each case below ends in a break that leaves this switch, so no
                    // case falls into the next one. Any type not listed lands in the default case
                    // at the end.
                    switch (GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)) {
                        case RELAY:
                        case RELAY_BETTER:
                            // With the store company type the icon is always the normal one and
                            // the online state is not consulted. The same order, store version
                            // first and online state second, repeats in almost every case of this
                            // method.
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233337);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                // Slave devices count as unreachable only for OFFLINE and
                                // NEED_BIND_AGAIN. Every other value of mOnline goes to the
                                // default branch and shows the online icon.
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233336);
                                        // This break leaves only the online-state switch. The
                                        // assignment to devIcon and the break after it then leave
                                        // the sub-type switch; dropping that second break would
                                        // run the SMOKE_SENSOR case too and overwrite the icon.
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233337);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The smoke sensor has three icons: offline, triggered and normal. The
                        // normal one is the same resource the store version always shows.
                        case SMOKE_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232283);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232284);
                                        break;
                                    default:
                                        // The sensor flag comes from a second getSlaveState call
                                        // for the same home and device, not from slaveStateInfo
                                        // fetched above. A true mSensorState picks a separate
                                        // icon, while false reuses the normal icon.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131232286);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232283);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FB1_3 and FB1_NEUTRAL_3 sub types share one branch. The FB1_2, FB1_1
                        // and IO_MODULAR groups below follow the same shape and differ only in
                        // their resources and the number passed to getSwitchStateIcon: 3 here,
                        // then 2, 1 and 4.
                        case FB1_3:
                        case FB1_NEUTRAL_3:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_abc_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231948);
                                        break;
                                    default:
                                        // getSwitchStateIcon takes the slave state and the number
                                        // 3 and returns a resource id that getDrawable loads. It
                                        // is only reached when the device is neither OFFLINE nor
                                        // NEED_BIND_AGAIN.
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 3));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FB1_2 and FB1_NEUTRAL_2 sub types share this branch and call
                        // getSwitchStateIcon with 2. The store icon here is the same resource that
                        // the SYLAREX FEEDBACK_SWITCH_2 case uses.
                        case FB1_2:
                        case FB1_NEUTRAL_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_ab_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231939);
                                        break;
                                    default:
                                        // Same helper as the three-way case, with the number 2.
                                        // Its result must be a valid drawable id, because
                                        // getDrawable throws for an unknown id.
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 2));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The motion sensor follows the smoke-sensor pattern: offline icon, or a
                        // triggered or normal icon chosen by mSensorState. The normal icon is
                        // again the same resource as the store one.
                        case MOTION_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_offline);
                                        break;
                                    default:
                                        // As in the smoke branch, mSensorState is read from a
                                        // fresh getSlaveState call rather than from
                                        // slaveStateInfo.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131233289);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_rentiganyingqi_normal);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FEEDBACK_OUTLET shares the one-way switch branch with FB1_1 and
                        // FB1_NEUTRAL_1. An outlet therefore shows exactly the same icons as a
                        // single switch and also calls getSwitchStateIcon with 1.
                        case FEEDBACK_OUTLET:
                        case FB1_1:
                        case FB1_NEUTRAL_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.icon_fb_a_switch_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231933);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 1));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // IO_MODULAR and IO_MODULAR_NEUTRAL call getSwitchStateIcon with 4. In the
                        // store version this branch shows the same resource as the FBE_LIVE_2
                        // group, and offline it shares its resource with
                        // FEEDBACK_SWITCH_4_SCENARIO_2.
                        case IO_MODULAR:
                        case IO_MODULAR_NEUTRAL:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231951);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.room_io_1234_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(DeviceUtils.getSwitchStateIcon(slaveStateInfo, 4));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The water leak sensor uses the same three-icon pattern as the smoke and
                        // motion sensors, with its own resources. The normal icon equals the
                        // store-version icon.
                        case WATER_LEAK_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232329);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232330);
                                        break;
                                    default:
                                        // A true mSensorState from this second query selects the
                                        // triggered leak icon, and false the normal one.
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131232328);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232329);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // DOOR_LOCK_V2 and DOOR_LOCK share this branch. Only two icons are used,
                        // offline and normal, and the lock's own state fields are not consulted.
                        case DOOR_LOCK_V2:
                        case DOOR_LOCK:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The door sensor also uses mSensorState from a second query. Its
                        // triggered icon is a resource separate from both the normal and the
                        // offline ones.
                        case DOOR_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231993);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231994);
                                        break;
                                    default:
                                        if (GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mSensorState) {
                                            drawable = context.getResources().getDrawable(2131233252);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131231993);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // SECURITY_RC, CARD_MODULE, CONNECT_MODULE, both MACRO_KEY types, the
                        // air-conditioner panels, SIREN, SHAKE_SENSOR, MANIPULATOR and THI_SENSOR
                        // all use the simplest pattern: one offline icon, and one normal icon that
                        // is also the store icon.
                        case SECURITY_RC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case CARD_MODULE:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232186);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232187);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232186);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case CONNECT_MODULE:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231914);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131231915);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131231914);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // MACRO_KEY_4 and MACRO_KEY_1 are separate cases with different resources.
                        // A new key count would fall through to the default case unless it is
                        // added here.
                        case MACRO_KEY_4:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232001);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232002);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232001);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case MACRO_KEY_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233259);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233260);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233259);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // AIR_CON_PANEL and AIR_CON_PANEL_2 share the same icons, so the two panel
                        // sub types cannot be told apart by icon.
                        case AIR_CON_PANEL:
                        case AIR_CON_PANEL_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SIREN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233293);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131233294);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233293);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SHAKE_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232275);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232276);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232275);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case MANIPULATOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232238);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232239);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232238);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // In the dimmer branch the store version shows the switched-off icon, not
                        // a normal one. Offline uses the generic icon_offline resource instead of
                        // a dimmer-specific one.
                        case DIMMER_SWITCH:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.light_shutdown);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.icon_offline);
                                        break;
                                    default:
                                        // mCurLight picks one of six icons in bands of 20. The
                                        // bands are 0 for off, then 1–20, 21–40, 41–60, 61–80, and
                                        // above 80. For example, 35 fails the 20 test, passes the
                                        // 40 test and gets the second brightness icon. 100 fails
                                        // every test and gets the last one. A negative value would
                                        // pass the first test and show the lowest band.
                                        int progress = slaveStateInfo.mCurLight;
                                        if (progress == 0) {
                                            drawable = context.getResources().getDrawable(R.drawable.light_shutdown);
                                            break;
                                        } else if (progress <= 20) {
                                            drawable = context.getResources().getDrawable(2131232492);
                                            break;
                                        } else if (progress <= 40) {
                                            drawable = context.getResources().getDrawable(2131232491);
                                            break;
                                        } else if (progress <= 60) {
                                            drawable = context.getResources().getDrawable(2131232490);
                                            break;
                                        } else if (progress <= 80) {
                                            drawable = context.getResources().getDrawable(2131232489);
                                            break;
                                        } else {
                                            drawable = context.getResources().getDrawable(2131232488);
                                            break;
                                        }
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The slave curtain's online icon comes from getCurtainIconRes with the
                        // slave state. Offline uses homepage_curtain2_offline, which the SYLAREX
                        // WIFI_CURTAIN case also uses. The store icon is shared with WIFI_CURTAIN
                        // as well.
                        case CURTAIN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232022);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_curtain2_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getCurtainIconRes(slaveStateInfo));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FBE_LIVE_2 and FEEDBACK_SWITCH_WITH_SCENARIO_2 use getSwitchModeIcon
                        // rather than getSwitchStateIcon. The FBE_LIVE_1 and FBE_LIVE_3 groups
                        // below do the same with 1 and 3, each with its own offline resource.
                        case FBE_LIVE_2:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231951);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232205);
                                        break;
                                    default:
                                        // getSwitchModeIcon takes the slave state and the number 2
                                        // and returns the resource id to load. It is reached only
                                        // when the slave is not OFFLINE or NEED_BIND_AGAIN.
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 2));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case FBE_LIVE_1:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231929);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232204);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 1));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The FBE_LIVE_3 group's store icon is the same resource that
                        // FEEDBACK_SWITCH_4_SCENARIO_2 shows in the store version.
                        case FBE_LIVE_3:
                        case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231956);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232206);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchModeIcon(slaveStateInfo, 3));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // FEEDBACK_SWITCH_4_SCENARIO_2 calls the getSwitchStateIcon overload that
                        // takes only the slave state, without a number. Offline it reuses the
                        // room_io_1234_offline resource of the IO_MODULAR branch.
                        case FEEDBACK_SWITCH_4_SCENARIO_2:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231956);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.room_io_1234_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(getSwitchStateIcon(slaveStateInfo));
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // THI_SENSOR shows one static normal icon whenever it is reachable; none
                        // of its readings affect the choice here.
                        case THI_SENSOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131232299);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131232300);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131232299);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Catches every slave type that is not listed above, so an unlisted sub
                        // type still gets an icon and never leaves devIcon unset.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (slaveStateInfo.mOnline) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_offline);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_zhendongchuangan_normal);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    // Leaves the main-type switch after any slave sub type. Without it SLAVE would
                    // fall into the DATABASE case, query rcHandle and overwrite both the state and
                    // the icon.
                    break;
                case DATABASE:
                    // Remote-control devices get their state from rcHandle.getRcState for the same
                    // home and device id, and its mOnline is reported as the state.
                    RcStateInfo rcDBStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcDBStateInfo.mOnline;
                    // DatabaseType.values() returns a fresh array, and indexing it with mSubType
                    // has no range check. A sub type that is negative or at least the number of
                    // constants throws ArrayIndexOutOfBoundsException, unlike the SYLAREX and
                    // RF315M branches, which test the length first.
                    switch (DatabaseType.values()[deviceInfo.mSubType]) {
                        case TV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231928);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                // For remote-control devices the test is the reverse of the slave
                                // branches. Only LOCAL and REMOTE count as reachable, and every
                                // other value of mOnline shows the offline icon.
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231928);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case IPTV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_ofline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The AC icons here are the same two resources used by the CUSTOM AC case
                        // and the AIR_CON AC case, so an air conditioner looks the same whichever
                        // main type it was added under.
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Covers every database sub type other than TV, IPTV and AC, using the
                        // same pair of resources as the CUSTOM STB case. As the last case, its
                        // store branch leaves the switch without a break.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231986);
                                devDrawableAndState.devIcon = drawable;
                            } else {
                                switch (rcDBStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231986);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233233);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    // Ends the DATABASE main type; removing it would fall into CUSTOM and query
                    // rcHandle a second time.
                    break;
                case CUSTOM:
                    // CUSTOM remotes read the same rcHandle state as DATABASE ones and apply the
                    // same LOCAL-or-REMOTE reachability rule.
                    RcStateInfo rcCustomStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcCustomStateInfo.mOnline;
                    // CustomType.values() is indexed without a range check, so the sub type must
                    // be within the number of CustomType constants or an
                    // ArrayIndexOutOfBoundsException is thrown.
                    switch (CustomType.values()[deviceInfo.mSubType]) {
                        // The custom TV reuses the DATABASE TV resources for both its online and
                        // offline icons.
                        case TV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231928);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231928);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom set-top box uses the same resources as the DATABASE default
                        // case.
                        case STB:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231986);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231986);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233233);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case FAN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233223);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233223);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233224);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom curtain remote has its own pair of resources, distinct from
                        // both the slave CURTAIN and the SYLAREX WIFI_CURTAIN icons.
                        case CURTAIN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233201);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233201);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233202);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case SOUNDBOX:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131233329);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131233329);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233331);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case RC_LIGHT:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.room_light_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.room_light_normal);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.room_light_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // The custom IPTV uses the same iptv_on and iptv_ofline resources as the
                        // DATABASE IPTV case.
                        case IPTV:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_on);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.iptv_ofline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AC_FAN:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.ac_fan_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case PROJECTOR:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.projector_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.projector_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.projector_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case AIR_PURIFIER:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.air_clean_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.air_clean_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.air_clean_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case ONE_KEY:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.one_key_rc_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.one_key_rc_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.one_key_rc_offline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Any custom sub type not listed, including ones added to CustomType
                        // later, shows room_zidingyi_normal when reachable. The SYLAREX branch
                        // uses that same resource for an out-of-range sub type.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcCustomStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233338);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    break;
                case SYLAREX:
                    // SYLAREX devices read their state from deviceHandle.getGLDeviceStateInfo,
                    // and its mState is reported before the sub type is checked. So even the early
                    // return below carries a state.
                    GlDevStateInfo gldevinfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = gldevinfo.mState;
                    // A sub type at or past the number of SylarexType constants returns at once
                    // with room_zidingyi_normal, skipping both the store check and the online
                    // check. For example, if SylarexType had 20 constants, a sub type of 20 or
                    // more would end here. Negative values are not caught by this test.
                    if (deviceInfo.mSubType >= SylarexType.values().length) {
                        drawable = context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                        devDrawableAndState.devIcon = drawable;
                        return devDrawableAndState;
                    } else {
                        // getSylarexType converts the checked integer sub type into a
                        // SylarexType constant. As in the SLAVE branch, every path in each case
                        // below ends in a break that leaves this switch.
                        switch (getSylarexType(deviceInfo.mSubType)) {
                            case WIFI_CURTAIN:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232022);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    // Like slave devices, SYLAREX devices count as unreachable
                                    // only for OFFLINE and NEED_BIND_AGAIN. Every other mState
                                    // shows an online icon.
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_curtain2_offline);
                                            break;
                                        default:
                                            // getWifiCurtainIcon is given the device record rather
                                            // than the state object and returns the resource id
                                            // for the reachable curtain.
                                            drawable = context.getResources().getDrawable(getWifiCurtainIcon(deviceInfo));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // PLUG, PLUG_POWER and PLUG_FOUR share one branch, so the plug
                            // variants cannot be told apart by icon.
                            case PLUG:
                            case PLUG_POWER:
                            case PLUG_FOUR:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231912);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231913);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131231912);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case GAS_GUARD:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232005);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232006);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232005);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case PM25:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case AC_MANAGE:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232154);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232155);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232154);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case RGBW_BULB:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232191);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232192);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232191);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case RGBW_LIGHT_STRIP:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.light_strip_online);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.light_strip_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.light_strip_online);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Thinker-type hosts choose between two icon families. If the device's
                            // mMd5 equals the current home's mCtrlCenter, ignoring case, it gets
                            // the control-center icon; otherwise it gets the ordinary one. This
                            // gives two icons in the store version and four otherwise.
                            case THINKER:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    // equalsIgnoreCase is called on mMd5, so mMd5 must be
                                    // non-null. A null mCtrlCenter simply makes the comparison
                                    // false, so the device shows the ordinary icon.
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232014);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233306);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232015);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233305);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232014);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // THINKER_MINI repeats the THINKER logic with its own four resources.
                            // In the store version, a device that is not the control center shows
                            // homepage_thinkermini_normal.
                            case THINKER_MINI:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_mini_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131232019);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_offline);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131232018);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // THINKER_PRO uses named resources for all four combinations. The
                            // store version reuses the two online ones, so in that version a pro
                            // host never shows an offline icon.
                            case THINKER_PRO:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_online);
                                    } else {
                                        drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_offline);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_offline);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_hc_online);
                                            } else {
                                                drawable = context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // The Wi-Fi feedback switches call the getSwitchStateIcon overload
                            // that takes the DeviceInfo and a number, not the slave state. Their
                            // offline and store icons match the slave FB1 groups with the same
                            // number.
                            case FEEDBACK_SWITCH_2:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_ab_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231939);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 2));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case FEEDBACK_SWITCH_1:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_a_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231933);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 1));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // FEEDBACK_SWITCH_4 passes 4. Its store icon and its offline icon are
                            // resources not used by any slave branch.
                            case FEEDBACK_SWITCH_4:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231968);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231949);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 4));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case FEEDBACK_SWITCH_3:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.icon_fb_abc_switch_normal);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131231948);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(getSwitchStateIcon(deviceInfo, 3));
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // The SMART_PI store and online icon is the same resource that the
                            // RF315M store branch loads before it looks at the sub type.
                            case SMART_PI:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131232337);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(2131232338);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131232337);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case LOCATION_HOST:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(R.drawable.location_base_online);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.location_base_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(R.drawable.location_base_online);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // UV_DISINFECTION has no store-version check. It shows the same online
                            // and offline resources whichever company type is set.
                            case UV_DISINFECTION:
                                switch (gldevinfo.mState) {
                                    case OFFLINE:
                                    case NEED_BIND_AGAIN:
                                        drawable = context.getResources().getDrawable(2131234206);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131234207);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            // THINKER_485 and THINKER_MINI_86 follow the THINKER pattern. The
                            // store version shows the same two resources that the reachable state
                            // shows otherwise.
                            case THINKER_485:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(2131233799);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232301);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233798);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232302);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233799);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232301);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            case THINKER_MINI_86:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                        drawable = context.getResources().getDrawable(2131233809);
                                    } else {
                                        drawable = context.getResources().getDrawable(2131232311);
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233808);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232312);
                                            }
                                            break;
                                        default:
                                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                                drawable = context.getResources().getDrawable(2131233809);
                                            } else {
                                                drawable = context.getResources().getDrawable(2131232311);
                                            }
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Any SylarexType within range but not listed above falls here. It
                            // uses homepage_kelaiwo_offline when unreachable and a shared normal
                            // resource otherwise.
                            default:
                                if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                    drawable = context.getResources().getDrawable(2131231988);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (gldevinfo.mState) {
                                        case OFFLINE:
                                        case NEED_BIND_AGAIN:
                                            drawable = context.getResources().getDrawable(R.drawable.homepage_kelaiwo_offline);
                                            break;
                                        default:
                                            drawable = context.getResources().getDrawable(2131231988);
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                        }
                    }
                    // Ends the SYLAREX main type. Without it control would fall into RF315M and
                    // run another rcHandle query.
                    break;
                case RF315M:
                    // The RF315M state is fetched from rcHandle once and read in both company
                    // branches below.
                    RcStateInfo rf315mStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        devDrawableAndState.state = rf315mStateInfo.mOnline;
                        // Loads a preset icon before the sub type is known. The out-of-range test
                        // and the switch below then replace it, and a sub type that matches none
                        // of the eight cases keeps this preset.
                        drawable = context.getResources().getDrawable(2131232337);
                        devDrawableAndState.devIcon = drawable;
                        // A sub type at or past the number of RF315mType constants gets the OTHERS
                        // icon, the same resource as the OTHERS case. The break here leaves the
                        // main-type switch directly.
                        if (deviceInfo.mSubType >= RF315mType.values().length) {
                            drawable = context.getResources().getDrawable(2131233261);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        } else {
                            // Each RF315M sensor kind has one store icon, and that resource is
                            // also its reachable icon in the other branch. Only the online state
                            // differs between the two branches.
                            switch (RF315mType.values()[deviceInfo.mSubType]) {
                                case WATER_LEAK:
                                    drawable = context.getResources().getDrawable(2131233243);
                                    break;
                                case DOOR:
                                    drawable = context.getResources().getDrawable(2131233249);
                                    break;
                                case SOS:
                                    drawable = context.getResources().getDrawable(2131233235);
                                    break;
                                case PIR:
                                    drawable = context.getResources().getDrawable(2131233225);
                                    break;
                                case SMOKE:
                                    drawable = context.getResources().getDrawable(2131233325);
                                    break;
                                case SHAKE:
                                    drawable = context.getResources().getDrawable(2131233333);
                                    break;
                                case GAS:
                                    drawable = context.getResources().getDrawable(2131233246);
                                    break;
                                case OTHERS:
                                    drawable = context.getResources().getDrawable(2131233261);
                                    break;
                            }
                            devDrawableAndState.devIcon = drawable;
                            break;
                        }
                    } else {
                        // Outside the store version the online state is checked first and the sub
                        // type second. LOCAL and REMOTE share the reachable icons, and every other
                        // value of mOnline goes to the default branch with the unreachable ones.
                        switch (rf315mStateInfo.mOnline) {
                            case LOCAL:
                            case REMOTE:
                                // The same range test as in the store branch. An out-of-range sub
                                // type gets the OTHERS reachable icon and leaves only the
                                // online-state switch through this break.
                                if (deviceInfo.mSubType >= RF315mType.values().length) {
                                    drawable = context.getResources().getDrawable(2131233261);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (RF315mType.values()[deviceInfo.mSubType]) {
                                        case WATER_LEAK:
                                            drawable = context.getResources().getDrawable(2131233243);
                                            break;
                                        case DOOR:
                                            drawable = context.getResources().getDrawable(2131233249);
                                            break;
                                        case SOS:
                                            drawable = context.getResources().getDrawable(2131233235);
                                            break;
                                        case PIR:
                                            drawable = context.getResources().getDrawable(2131233225);
                                            break;
                                        case SMOKE:
                                            drawable = context.getResources().getDrawable(2131233325);
                                            break;
                                        case SHAKE:
                                            drawable = context.getResources().getDrawable(2131233333);
                                            break;
                                        case GAS:
                                            drawable = context.getResources().getDrawable(2131233246);
                                            break;
                                        case OTHERS:
                                            drawable = context.getResources().getDrawable(2131233261);
                                            break;
                                        default:
                                            // an unlisted sub type keeps the icon already set
                                            drawable = devDrawableAndState.devIcon;
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                            // Any mOnline other than LOCAL or REMOTE lands here. Each sensor kind
                            // then has a dedicated unreachable resource, and an out-of-range sub
                            // type uses the OTHERS unreachable one.
                            default:
                                if (deviceInfo.mSubType >= RF315mType.values().length) {
                                    drawable = context.getResources().getDrawable(2131233262);
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                } else {
                                    switch (RF315mType.values()[deviceInfo.mSubType]) {
                                        case WATER_LEAK:
                                            drawable = context.getResources().getDrawable(2131233244);
                                            break;
                                        case DOOR:
                                            drawable = context.getResources().getDrawable(R.drawable.room_mencibaojing_offline);
                                            break;
                                        case SOS:
                                            drawable = context.getResources().getDrawable(2131233236);
                                            break;
                                        case PIR:
                                            drawable = context.getResources().getDrawable(2131233226);
                                            break;
                                        case SMOKE:
                                            drawable = context.getResources().getDrawable(2131233326);
                                            break;
                                        case SHAKE:
                                            drawable = context.getResources().getDrawable(2131233334);
                                            break;
                                        case GAS:
                                            drawable = context.getResources().getDrawable(2131233247);
                                            break;
                                        case OTHERS:
                                            drawable = context.getResources().getDrawable(2131233262);
                                            break;
                                        default:
                                            // an unlisted sub type keeps the icon already set
                                            drawable = devDrawableAndState.devIcon;
                                            break;
                                    }
                                    devDrawableAndState.devIcon = drawable;
                                    break;
                                }
                        }
                        // Leaves the main-type switch after the non-store RF315M path. The store
                        // path has already left through its own breaks.
                        break;
                    }

                // Cameras query no native handle. The store version always reports LOCAL with the
                // reachable camera icon.
                case CAMERA:
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        devDrawableAndState.state = DevConnectState.LOCAL;
                        drawable = context.getResources().getDrawable(2131233296);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        // Sub type 0 and any value other than 1 are reported as LOCAL with the
                        // reachable icon. Only sub type 1 asks getCameraOnlineState for a value.
                        switch (deviceInfo.mSubType) {
                            case 0:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131233296);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case 1:
                                // getCameraOnlineState returns an int. Here only 0 counts as
                                // offline; any other value, including a negative one, is treated
                                // as LOCAL.
                                int onlineState = DeviceUtils.getCameraOnlineState(deviceInfo);
                                if (onlineState == 0) {
                                    devDrawableAndState.state = DevConnectState.OFFLINE;
                                    drawable = context.getResources().getDrawable(2131233297);
                                } else {
                                    devDrawableAndState.state = DevConnectState.LOCAL;
                                    drawable = context.getResources().getDrawable(2131233296);
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            default:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131233296);
                                devDrawableAndState.devIcon = drawable;
                                break;
                        }
                        // Leaves the main-type switch for every camera sub type, so CAMERA never
                        // falls into DOORBELL.
                        break;
                    }
                // Doorbells have no company split and no state query. Both known sub types are
                // always reported as LOCAL, each with its own icon, and any other sub type sets
                // neither field.
                case DOORBELL:
                    switch (deviceInfo.mSubType) {
                        case 0:
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232201);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        case 1:
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232316);
                            devDrawableAndState.devIcon = drawable;
                            break;
                    }
                    break;
                // MT devices are always reported as LOCAL. Only the company type changes which
                // icon is shown.
                case MT:
                    devDrawableAndState.state = DevConnectState.LOCAL;
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(R.drawable.icon_mt_air_switch);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        drawable = context.getResources().getDrawable(2131232247);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    }
                // Air conditioner devices read their state from rcHandle and use the
                // LOCAL-or-REMOTE rule of the remote-control branches.
                case AIR_CON:
                    RcStateInfo rcAirConStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = rcAirConStateInfo.mOnline;
                    // AirConSubType.values() is indexed without a range check, so the sub type
                    // must be a valid ordinal or an ArrayIndexOutOfBoundsException is thrown.
                    switch (AirConSubType.values()[deviceInfo.mSubType]) {
                        case AC:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(2131231990);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(2131231990);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(2131233239);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        case UNDERFLOOR_HEATING:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.slave_heating_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_heating_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_heating_onffline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                        // Every AirConSubType other than AC and UNDERFLOOR_HEATING shows the
                        // slave_fresh pair of resources.
                        default:
                            if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                                drawable = context.getResources().getDrawable(R.drawable.slave_fresh_online);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            } else {
                                switch (rcAirConStateInfo.mOnline) {
                                    case LOCAL:
                                    case REMOTE:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_fresh_online);
                                        break;
                                    default:
                                        drawable = context.getResources().getDrawable(R.drawable.slave_fresh_onffline);
                                        break;
                                }
                                devDrawableAndState.devIcon = drawable;
                                break;
                            }
                    }
                    break;
                // Background-music devices are looked up in the JdDeviceManager singleton, created
                // from the application context, by the device's mCamUID. A null result means
                // OFFLINE, and any device found means LOCAL. The store version still makes this
                // lookup for the state but always shows the same icon.
                case BGM:
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(2131232232);
                        devDrawableAndState.devIcon = drawable;
                        if (JdDeviceManager.getInstance(context.getApplicationContext()).queryDeviceByUuid(deviceInfo.mCamUID) == null) {
                            devDrawableAndState.state = DevConnectState.OFFLINE;
                            break;
                        } else {
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            break;
                        }
                    } else {
                        // Logs at error level on every non-store background-music lookup, before
                        // the query is made.
                        Log.e("DeviceUtils", "刷新背景音乐xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
                        if (JdDeviceManager.getInstance(context.getApplicationContext()).queryDeviceByUuid(deviceInfo.mCamUID) == null) {
                            devDrawableAndState.state = DevConnectState.OFFLINE;
                            drawable = context.getResources().getDrawable(2131232233);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        } else {
                            devDrawableAndState.state = DevConnectState.LOCAL;
                            drawable = context.getResources().getDrawable(2131232232);
                            devDrawableAndState.devIcon = drawable;
                            break;
                        }

                    }
                // GUOGEE devices read mState from deviceHandle and report it here. In the
                // non-store branch the inner switch always replaces this state.
                case GUOGEE:
                    GlDevStateInfo glDeviceStateInfo = GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                    devDrawableAndState.state = glDeviceStateInfo.mState;
                    if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                        drawable = context.getResources().getDrawable(2131232227);
                        devDrawableAndState.devIcon = drawable;
                        break;
                    } else {
                        switch (glDeviceStateInfo.mState) {
                            // Java matches a switch by value, not by position, so listing default
                            // first has no effect. Any mState other than LOCAL or REMOTE ends up
                            // OFFLINE with the offline icon.
                            default:
                                devDrawableAndState.state = DevConnectState.OFFLINE;
                                drawable = context.getResources().getDrawable(2131232228);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case LOCAL:
                                devDrawableAndState.state = DevConnectState.LOCAL;
                                drawable = context.getResources().getDrawable(2131232227);
                                devDrawableAndState.devIcon = drawable;
                                break;
                            case REMOTE:
                                devDrawableAndState.state = DevConnectState.REMOTE;
                                drawable = context.getResources().getDrawable(2131232227);
                                devDrawableAndState.devIcon = drawable;
                                break;
                        }
                        break;
                    }
                // Any main type not handled above is reported as LOCAL and uses the resource the
                // CAMERA branch shows for a reachable camera.
                default:
                    devDrawableAndState.state = DevConnectState.LOCAL;
                    drawable = context.getResources().getDrawable(2131233296);
                    devDrawableAndState.devIcon = drawable;
                    break;
            }
            // Every path that does not return early ends here. devIcon can still be unset on paths
            // that assign nothing, such as a DOORBELL sub type other than 0 or 1, so callers
            // should allow for a missing icon.
            return devDrawableAndState;
        }
    }

/*
 * Maps the app's DeviceInfo records to what the UI shows: an icon Drawable, a localized status
 * string, a room, and EZOpenSDK camera lookups. Icon and status both branch first on mMainType and
 * then on a subtype. Both read live state from the native handles in GlobalData.soLib, keyed by
 * GlobalData.currentHome.mHomeId, so that home must be set before either is called. The camera
 * helpers page through EZOpenSDK device lists and match by serial, while getCameraOnlineState
 * reads the cached GlobalData.ezDeviceInfoList instead. Every method is static and keeps no state
 * of its own.
 */
/**
 * Holds no fields; each helper reads its inputs from the arguments and from GlobalData on every
 * call.
 */
    /**
     * Returns the icon of a device; null where no icon applies (e.g. an RF315M device that is offline).
     */
    public static Drawable getDeviceIcon(Context context, DeviceInfo devInfo) {
        // A null device gets the blank-select icon rather than null, so callers can still draw a
        // placeholder.
        if (devInfo == null) {
            return context.getResources().getDrawable(R.drawable.ui_icon_blank_select);
        }
        // Icon choice branches on mMainType. Most cases return directly, and the cases that break
        // fall through to the trailing return null.
        switch (devInfo.mMainType) {
            case RF315M: {
                // RF315M state comes from rcHandle on each call. Only LOCAL and REMOTE reach the
                // subtype switch, and every other state breaks out.
                RcStateInfo rcStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId);
                switch (rcStateInfo.mOnline) {
                    case LOCAL:
                    case REMOTE:
                        // mSubType is used as an ordinal into RF315mType.values(), so a value at
                        // or past the enum's length throws ArrayIndexOutOfBoundsException instead
                        // of reaching default. In-range subtypes without a case also end in null.
                        switch (RF315mType.values()[devInfo.mSubType]) {
                            case GAS:
                                return context.getResources().getDrawable(2131233246);
                            case PIR:
                                return context.getResources().getDrawable(2131233225);
                            case SHAKE:
                                return context.getResources().getDrawable(2131233333);
                            case SMOKE:
                                return context.getResources().getDrawable(2131233325);
                            case SOS:
                                return context.getResources().getDrawable(2131233235);
                            case DOOR:
                                return context.getResources().getDrawable(2131233249);
                            case WATER_LEAK:
                                return context.getResources().getDrawable(2131233243);
                            case OTHERS:
                                return context.getResources().getDrawable(2131233261);
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case SLAVE:
                // Slave subtypes are resolved through GlobalData.slaveUtil rather than an enum
                // ordinal. Any slave type without a case gets the blank-select icon, so SLAVE
                // never yields null.
                switch (GlobalData.slaveUtil.getSlaveType(devInfo.mSubType)) {
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        return context.getResources().getDrawable(R.drawable.homepage_mensuo_normal);
                    case DOOR_SENSOR:
                        // The door, smoke and water-leak sensors choose between two icons using
                        // mSensorState, read fresh from slaveHandle. True selects the first
                        // drawable and false the second.
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131233252)
                                : context.getResources().getDrawable(2131231993);
                    case MOTION_SENSOR:
                        return context.getResources().getDrawable(2131233289);
                    case SMOKE_SENSOR:
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131232286)
                                : context.getResources().getDrawable(2131232283);
                    case WATER_LEAK_SENSOR:
                        return GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, devInfo.mDeviceId).mSensorState
                                ? context.getResources().getDrawable(2131232328)
                                : context.getResources().getDrawable(2131232329);
                    case SHAKE_SENSOR:
                        return context.getResources().getDrawable(2131232275);
                    case CURTAIN:
                        return context.getResources().getDrawable(2131231916);
                    case AIR_CON_PANEL:
                    case AIR_CON_PANEL_2:
                        return context.getResources().getDrawable(R.drawable.homepage_acpanel_normal);
                    case DIMMER_SWITCH:
                        return context.getResources().getDrawable(2131232488);
                    case SIREN:
                        return context.getResources().getDrawable(2131233293);
                    case MANIPULATOR:
                        return context.getResources().getDrawable(2131232238);
                    case RELAY_BETTER:
                        return context.getResources().getDrawable(2131233337);
                    case FEEDBACK_OUTLET:
                    // Types grouped in one case list share one drawable. For each gang count, the
                    // feedback outlet and FB1 variants map to the same icon.
                    case FB1_1:
                    case FB1_NEUTRAL_1:
                        return context.getResources().getDrawable(2131231931);
                    case FB1_2:
                    case FB1_NEUTRAL_2:
                        return context.getResources().getDrawable(2131231937);
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        return context.getResources().getDrawable(2131231946);
                    case CARD_MODULE:
                        return context.getResources().getDrawable(2131232186);
                    case MACRO_KEY_1:
                        return context.getResources().getDrawable(2131233259);
                    case MACRO_KEY_4:
                        return context.getResources().getDrawable(2131232001);
                    case IO_MODULAR:
                    case IO_MODULAR_NEUTRAL:
                        return context.getResources().getDrawable(2131231968);
                    case SECURITY_RC:
                        return context.getResources().getDrawable(R.drawable.homepage_yaokongqi_normal);
                    case THI_SENSOR:
                        return context.getResources().getDrawable(2131232299);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                    case FBE_LIVE_1:
                        return context.getResources().getDrawable(2131231929);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                    case FBE_LIVE_2:
                        return context.getResources().getDrawable(2131231951);
                    case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                    case FBE_LIVE_3:
                        return context.getResources().getDrawable(2131231956);
                    default:
                        return context.getResources().getDrawable(R.drawable.ui_icon_blank_select);
                }
            case SYLAREX: {
                // Logs the resolved SylarexType name at error level on every call, and
                // getSylarexType is evaluated a second time for the switch below.
                Log.e("gas", "getDevDrawableWithoutState: " + getSylarexType(devInfo.mSubType).name());
                switch (getSylarexType(devInfo.mSubType)) {
                    case THINKER_MINI:
                        return context.getResources().getDrawable(R.drawable.homepage_thinkermini_normal);
                    case THINKER:
                        // A THINKER whose mMd5 equals the current home's mCtrlCenter, ignoring
                        // case, gets a different icon from one that does not. THINKER_PRO and
                        // THINKER_485 apply the same comparison.
                        return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                ? context.getResources().getDrawable(2131233305)
                                : context.getResources().getDrawable(2131232014);
                    case THINKER_PRO:
                        // THINKER_PRO has an icon only when OemUtils reports
                        // SYLAREX_STORE_VERSION. For any other company type it breaks out of the
                        // switch and the method returns null.
                        if (OemUtils.getCompanyType() == CompanyType.SYLAREX_STORE_VERSION) {
                            return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                    ? context.getResources().getDrawable(R.drawable.thinker_pro_hc_online)
                                    : context.getResources().getDrawable(R.drawable.thinker_pro_nc_online);
                        }
                        break;
                    case THINKER_485:
                        return devInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)
                                ? context.getResources().getDrawable(2131233799)
                                : context.getResources().getDrawable(2131232301);
                    case THINKER_MINI_86:
                        return context.getResources().getDrawable(2131232311);
                    case PLUG:
                    case PLUG_POWER:
                    case PLUG_FOUR:
                        return context.getResources().getDrawable(2131231912);
                    case RGBW_BULB:
                        return context.getResources().getDrawable(2131232191);
                    case WIFI_CURTAIN:
                        // Curtain and feedback-switch icons come from helpers that return a
                        // resource id. The feedback helper receives the gang count, 1 to 4,
                        // matching its FEEDBACK_SWITCH_n case.
                        return context.getResources().getDrawable(getWifiCurtainIcon(devInfo));
                    case AC_MANAGE:
                        return context.getResources().getDrawable(2131232154);
                    case FEEDBACK_SWITCH_1:
                        return context.getResources().getDrawable(getSwitchStateIcon(devInfo, 1));
                    case FEEDBACK_SWITCH_2:
                        return context.getResources().getDrawable(getSwitchStateIcon(devInfo, 2));
                    case FEEDBACK_SWITCH_3:
                        return context.getResources().getDrawable(getSwitchStateIcon(devInfo, 3));
                    case FEEDBACK_SWITCH_4:
                        return context.getResources().getDrawable(getSwitchStateIcon(devInfo, 4));
                    case LOCATION_HOST:
                        return context.getResources().getDrawable(R.drawable.location_base_online);
                    case SMART_PI:
                        return context.getResources().getDrawable(2131232337);
                    case PM25:
                        return context.getResources().getDrawable(R.drawable.homepage_pm25jianceyi_normal);
                    case GAS_GUARD:
                        return context.getResources().getDrawable(2131232005);
                    // Unlisted SYLAREX subtypes fall back to one generic drawable, so among
                    // SYLAREX types only THINKER_PRO can lead to null.
                    default:
                        return context.getResources().getDrawable(2131231988);
                }
                // Reached only from the THINKER_PRO break, and continues to the final return null.
                break;
            }
            case DATABASE:
                // DATABASE subtypes are enum ordinals with no default icon, so any subtype other
                // than AC, TV, IPTV and STB breaks out and returns null.
                switch (DatabaseType.values()[devInfo.mSubType]) {
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case TV:
                        return context.getResources().getDrawable(2131231928);
                    case IPTV:
                        return context.getResources().getDrawable(R.drawable.iptv_on);
                    case STB:
                        return context.getResources().getDrawable(2131231986);
                    default:
                        break;
                }
                break;
            case CUSTOM:
                // CUSTOM subtypes are also ordinals, but unlisted ones get the generic custom icon
                // instead of null.
                switch (CustomType.values()[devInfo.mSubType]) {
                    case TV:
                        return context.getResources().getDrawable(2131231928);
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case STB:
                        return context.getResources().getDrawable(2131231986);
                    case FAN:
                        return context.getResources().getDrawable(2131233223);
                    case CURTAIN:
                        return context.getResources().getDrawable(2131233201);
                    case SOUNDBOX:
                        return context.getResources().getDrawable(2131233329);
                    case RC_LIGHT:
                        return context.getResources().getDrawable(R.drawable.room_light_normal);
                    case IPTV:
                        return context.getResources().getDrawable(R.drawable.iptv_on);
                    case AC_FAN:
                        return context.getResources().getDrawable(R.drawable.ac_fan_rc_online);
                    case PROJECTOR:
                        return context.getResources().getDrawable(R.drawable.projector_rc_online);
                    case AIR_PURIFIER:
                        return context.getResources().getDrawable(R.drawable.air_clean_online);
                    case ONE_KEY:
                        return context.getResources().getDrawable(R.drawable.one_key_rc_online);
                    default:
                        return context.getResources().getDrawable(R.drawable.room_zidingyi_normal);
                }
            case BGM:
                return context.getResources().getDrawable(2131232232);
            case MT:
                return context.getResources().getDrawable(2131232247);
            case AIR_CON:
                // AIR_CON subtypes other than AC and UNDERFLOOR_HEATING all share one fallback
                // drawable.
                switch (AirConSubType.values()[devInfo.mSubType]) {
                    case AC:
                        return context.getResources().getDrawable(2131231990);
                    case UNDERFLOOR_HEATING:
                        return context.getResources().getDrawable(R.drawable.slave_heating_online);
                    default:
                        return context.getResources().getDrawable(R.drawable.slave_fresh_online);
                }
            case CAMERA:
                return context.getResources().getDrawable(2131233296);
            case DOORBELL:
                // Doorbells are told apart by raw subtype number: 0 and 1 each have an icon, and
                // any other value breaks out and returns null.
                if (devInfo.mSubType == 0) {
                    return context.getResources().getDrawable(2131232201);
                }
                if (devInfo.mSubType == 1) {
                    return context.getResources().getDrawable(2131232316);
                }
                break;
            case GUOGEE:
                return context.getResources().getDrawable(2131232227);
            default:
                break;
        }
        // Null also results from unmatched RF315M and DATABASE subtypes, other doorbell subtypes,
        // non-store THINKER_PRO devices and main types that have no case.
        return null;
    }

    /**
     * homeId only chooses which room list to scan. The room returned is the one whose id equals
     * GlobalData.editHost.mRoomId, so editHost must be set before calling.
     */
    public static RoomInfo getRoomInfo(Context context, String homeId) {
        List<RoomInfo> roomInfos = GlobalData.soLib.roomHandle.getRoomList(homeId);
        for (RoomInfo room : roomInfos) {
            if (room.mRoomId == GlobalData.editHost.mRoomId) {
                return room;
            }
        }
        // When nothing matches, including an empty room list, a new RoomInfo with id 0 and the
        // localized default-room name is built on each call; the shown code never adds it to the
        // room list.
        return new RoomInfo(0, context.getResources().getString(R.string.text_default_room), 0, "", 0);
    }

    public static String getDeviceStatusText(Context context, DeviceInfo deviceInfo) {
        // Each branch appends one group of text to this builder, and an offline state always
        // replaces any type-specific text.
        StringBuilder deviceStatusText = new StringBuilder();
        if (deviceInfo.mMainType == DeviceMainType.SYLAREX) {
            // SYLAREX connection state comes from deviceHandle. Only OFFLINE counts as
            // offline, and every other state goes on to type-specific text.
            if (GlobalData.soLib.deviceHandle.getGLDeviceStateInfo(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId).mState == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                // A subtype at or beyond SylarexType's length also reports offline, so
                // getSylarexType is called only with an in-range subtype.
                if (deviceInfo.mSubType >= SylarexType.values().length) {
                    deviceStatusText.append(context.getString(R.string.text_offline));
                } else {
                    // the cases are SylarexType ordinals
                    int typeOrdinal = getSylarexType(deviceInfo.mSubType).ordinal();
                    switch (typeOrdinal) {
                        case 1:
                        case 2:
                        case 10:
                            // Temperature and humidity are shown only when mMd5 matches the home's
                            // mCtrlCenter and thinkerHandle returns non-null data. Otherwise the
                            // plain online text is used.
                            if (deviceInfo.mMd5.equalsIgnoreCase(GlobalData.currentHome.mCtrlCenter)) {
                                TempAndHumInfo tempAndHumInfo = GlobalData.soLib.thinkerHandle.getThinkerTempAndHum(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                                if (tempAndHumInfo != null) {
                                    // TEM_UNIT 0, which is also the default when the preference is
                                    // unset, selects Celsius. mTemperatureTen holds tenths of a
                                    // degree, so 235 becomes 23.5. Humidity 60 is appended as a
                                    // float, giving "23.5℃/60.0%".
                                    if (SharePrefUtil.getInt(context, "TEM_UNIT", 0) == 0) {
                                        deviceStatusText.append(tempAndHumInfo.mTemperatureTen / 10.0f);
                                        deviceStatusText.append("℃");
                                        deviceStatusText.append("/");
                                        deviceStatusText.append((float) tempAndHumInfo.mHumidity);
                                        deviceStatusText.append("%");
                                    } else {
                                        // Any TEM_UNIT other than 0 converts the same
                                        // tenths-derived Celsius value with
                                        // HomeUtils.celsiusToFahrenheit, then appends "℉/" and the
                                        // same float humidity.
                                        deviceStatusText.append(HomeUtils.celsiusToFahrenheit(tempAndHumInfo.mTemperatureTen / 10.0f));
                                        deviceStatusText.append("℉");
                                        deviceStatusText.append("/");
                                        deviceStatusText.append((float) tempAndHumInfo.mHumidity);
                                        deviceStatusText.append("%");
                                    }
                                } else {
                                    deviceStatusText.append(context.getString(R.string.text_online));
                                }
                            } else {
                                deviceStatusText.append(context.getString(R.string.text_online));
                            }
                            break;
                        case 12:
                            // The level from getWifiCurtainState follows the curtain-close label
                            // with a percent sign, so level 40 appends "40%" after the label.
                            int curtainLav = GlobalData.soLib.singleHandle.getWifiCurtainState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append(context.getString(R.string.text_curtain_close));
                            deviceStatusText.append(curtainLav);
                            deviceStatusText.append("%");
                            break;
                        case 17:
                            FeedbackSwitchState switchStateInfo = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            // Cases 17 to 20 list gangs A, then A–B, A–C and A–D. Each letter is
                            // followed directly by the on or off string with no separator, unlike
                            // the slave switch text, which uses "A-" and spaces.
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 18:
                            FeedbackSwitchState switchStateInfo1 = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo1.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo1.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 19:
                            FeedbackSwitchState switchStateInfo2 = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo2.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo2.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("C");
                            deviceStatusText.append(switchStateInfo2.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        case 20:
                            FeedbackSwitchState switchStateInfo3 = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
                            deviceStatusText.append("A");
                            deviceStatusText.append(switchStateInfo3.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("B");
                            deviceStatusText.append(switchStateInfo3.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("C");
                            deviceStatusText.append(switchStateInfo3.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append("D");
                            deviceStatusText.append(switchStateInfo3.mSwitchD ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            break;
                        // Other in-range SYLAREX types report only online.
                        default:
                            deviceStatusText.append(context.getString(R.string.text_online));
                            break;
                    }
                }

            }
        } else if (deviceInfo.mMainType == DeviceMainType.SLAVE) {
            // Slave state is fetched once and reused for the offline test and for the sensor,
            // curtain, brightness and switch fields below.
            SlaveStateInfo slaveStateInfo = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
            if (slaveStateInfo.mOnline == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType);
                switch (slaveType) {
                    case DOOR_SENSOR:
                        // For each binary sensor, mSensorState true picks the text_door_open,
                        // text_has_people, text_has_smoke or text_has_waterleak string, and false
                        // picks its counterpart.
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_door_open : R.string.text_door_close));
                        break;
                    case MOTION_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_people : R.string.text_no_people));
                        break;
                    case SMOKE_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_smoke : R.string.text_no_smoke));
                        break;
                    case WATER_LEAK_SENSOR:
                        deviceStatusText.append(context.getString(slaveStateInfo.mSensorState ? R.string.text_has_waterleak : R.string.text_no_waterleak));
                        break;
                    case CURTAIN:
                        deviceStatusText.append(context.getString(R.string.text_curtain_close));
                        // mCurtainState and mCurLight are appended as raw numbers; the curtain
                        // value gets a percent sign and the dimmer brightness gets no unit.
                        deviceStatusText.append(slaveStateInfo.mCurtainState);
                        deviceStatusText.append("%");
                        break;
                    case DIMMER_SWITCH:
                        deviceStatusText.append(context.getString(R.string.text_bulb_brightness));
                        deviceStatusText.append(slaveStateInfo.mCurLight);
                        break;
                    default:
                        // Slave types without their own case are tested with the one-, two-, three-
                        // and four-gang checks in turn. A match shows "A-" (through "D-") each followed
                        // by the on or off string.
                        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("C-");
                            deviceStatusText.append(slaveStateInfo.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else if (GlobalData.slaveUtil.isFourGangFeedbackSwitch(slaveType)) {
                            deviceStatusText.append("A-");
                            deviceStatusText.append(slaveStateInfo.mSwitchA ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("B-");
                            deviceStatusText.append(slaveStateInfo.mSwitchB ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("C-");
                            deviceStatusText.append(slaveStateInfo.mSwitchC ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                            deviceStatusText.append(" ");
                            deviceStatusText.append("D-");
                            deviceStatusText.append(slaveStateInfo.mSwitchD ? context.getString(R.string.text_turn_on) : context.getString(R.string.text_turn_off));
                        } else {
                            // Slave types that match none of the tests report only online.
                            deviceStatusText.append(context.getString(R.string.text_online));
                        }
                        break;
                }
            }
        } else {
            // Every main type other than SYLAREX and SLAVE uses rcHandle's state and reports only
            // online or offline, with no type-specific detail.
            RcStateInfo rcStateInfo = GlobalData.soLib.rcHandle.getRcState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
            if (rcStateInfo.mOnline == DevConnectState.OFFLINE) {
                deviceStatusText.append(context.getString(R.string.text_offline));
            } else {
                deviceStatusText.append(context.getString(R.string.text_online));
            }
        }
        return deviceStatusText.toString();
    }


    /**
     * Searches two lists in order. The first is the account's own devices, gathered page by page
     * by fetchEzDeviceList; the second is a fresh list filled by collectSharedDevices. The first
     * serial match wins, and null means neither list has it. Each call makes new SDK requests, and
     * nothing is cached here.
     */
    public static EZDeviceInfo findEzDeviceBySerial(String serial) {
        List<EZDeviceInfo> ezDeviceInfoList = new ArrayList<>();
        // Paging starts at page 0 with 20 devices per request; fetchEzDeviceList recurses through
        // the later pages itself.
        DeviceUtils.fetchEzDeviceList(ezDeviceInfoList, 0, 20);
        for (EZDeviceInfo deviceInfo : ezDeviceInfoList) {
            if (deviceInfo.getDeviceSerial().equals(serial)) {
                return deviceInfo;
            }
        }
        // Starting a new list means the second pass scans only what collectSharedDevices adds, not
        // the owned devices again.
        ezDeviceInfoList = new ArrayList<>();
        DeviceUtils.loadSharedDeviceList(ezDeviceInfoList, 0, 20);
        for (EZDeviceInfo deviceInfo : ezDeviceInfoList) {
            if (deviceInfo.getDeviceSerial().equals(serial)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Reads the cached GlobalData.ezDeviceInfoList rather than the SDK, so the result is only as
     * fresh as that list. Returns 1 when the device whose serial equals mCamUID has a status other
     * than 2, and 0 when that status is 2 or no device matches.
     */
    public static int getCameraOnlineState(DeviceInfo deviceInfo) {
        int isOnline = 0;
        for (EZDeviceInfo device : GlobalData.ezDeviceInfoList) {
            // TextUtils.equals treats two nulls as equal and null against non-null as unequal, so
            // a null serial on either side does not throw.
            if (TextUtils.equals(device.getDeviceSerial(), deviceInfo.mCamUID)) {
                if (device.getStatus() != 2) {
                    isOnline = 1;
                }
                // The loop stops at the first serial match, so a later entry with the same serial
                // is never examined.
                break;
            }
        }
        return isOnline;
    }

    /**
     * Appends to the caller's list in place, one page per recursive call, and returns that same
     * list. The recursive call's return value is ignored because it changes the same list.
     */
    public static List fetchEzDeviceList(List deviceInfoList, int page, int pageSize) {
        Log.e("getEZMyDeviceInfo", "getEZMyDeviceInfo: " + deviceInfoList.size());
        try {
            final List<EZDeviceInfo> pageList = EZOpenSDK.getInstance().getDeviceList(page, pageSize);
            // A null or empty page ends the paging. With exactly 40 devices and pageSize 20, pages
            // 0 and 1 are full and page 2 comes back empty.
            if (pageList == null || pageList.size() == 0) {
                return deviceInfoList;
            }
            // A short page is the last one. With 45 devices and pageSize 20, pages 0 and 1 each
            // add 20 and recurse, and page 2 adds 5 and stops, leaving 45 entries.
            if (pageList.size() < pageSize) {
                deviceInfoList.addAll(pageList);
            } else {
                // a full page: keep it and fetch the next one
                deviceInfoList.addAll(pageList);
                fetchEzDeviceList(deviceInfoList, page + 1, pageSize);
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        Log.e("getEZMyDeviceInfo", "mDeviceInfos.size()  = " + deviceInfoList.size());
        return deviceInfoList;
    }

/*
 * Gathers shared camera devices page by page from EZOpenSDK, finds a home's control-center device,
 * and builds quick-control buttons by pairing each saved quick entry with its macro or device.
 * buildQuickControlList empties and then refills GlobalData.homeQuickInfoList and
 * editHomeQuickInfoList, so after a call both hold exactly the entries behind the returned
 * buttons. The methods share no other state and need no call order.
 */
// Helpers that gather shared camera devices, find the control center of a home,
// and build the quick-control list.
    /**
     * Appends into the caller's list and returns that same list, recursing once per full page;
     * with pageSize 10 and pages of 10, 10 and 3, three calls add 23 devices. An empty page ends
     * paging, and a BaseException stops it while keeping devices already added.
     */
    public static List<EZDeviceInfo> loadSharedDeviceList(List<EZDeviceInfo> list, int pageIndex, int pageSize) {
        try {
            List<EZDeviceInfo> sharedDeviceList = EZOpenSDK.getInstance().getSharedDeviceList(pageIndex, pageSize);
            if (sharedDeviceList == null || sharedDeviceList.size() == 0) {
                return list;
            }
            list.addAll(sharedDeviceList);
            // A full page means more devices may follow on the next one
            if (sharedDeviceList.size() >= pageSize) {
                // The return value is ignored because the recursive call fills the same list; an
                // exactly full final page costs one extra call that comes back empty.
                loadSharedDeviceList(list, pageIndex + 1, pageSize);
            }
        } catch (BaseException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null when the home names no control center or no device matches.
     */
    public static DeviceInfo findCtrlCenterDevice(HomeInfo homeInfo) {
        List<DeviceInfo> devInfoList = GlobalData.soLib.roomHandle.getDeviceListAll(homeInfo.mHomeId);
        String cenID;
        if (!TextUtils.isEmpty(homeInfo.mCtrlCenter)) {
            cenID = homeInfo.mCtrlCenter;
            for (DeviceInfo deviceInfo : devInfoList) {
                // Only SYLAREX main-type devices are compared by mMd5 with mCtrlCenter, and the
                // first match is returned.
                if (deviceInfo.mMainType == DeviceMainType.SYLAREX
                        && deviceInfo.mMd5.equals(cenID)) {
                    return deviceInfo;
                }
            }
        }
        return null;
    }

    public static List<ControlBtnInfo> buildQuickControlList(HomeInfo homeInfo, boolean isLoadCenter, boolean isLoadCameras) {
        ControlBtnInfo controlBtnInfo;
        List<ControlBtnInfo> controlBtnInfos = new ArrayList<ControlBtnInfo>();
        // Clearing happens before the null check, so a null home gives an empty result and empty
        // global lists.
        GlobalData.homeQuickInfoList.clear();
        GlobalData.editHomeQuickInfoList.clear();
        if (homeInfo != null) {
            List<HomeQuickInfo> homeQuickInfoList = GlobalData.soLib.homeHandle.getHomeQuickDeviceList(homeInfo.mHomeId);
            List<DeviceInfo> devInfoList = GlobalData.soLib.roomHandle.getDeviceListAll(homeInfo.mHomeId);
            List<MacroInfo> macroInfoList = GlobalData.soLib.macroHandle.macroListLoad(homeInfo.mHomeId);
            // Entries whose macro or device id is no longer found are skipped silently, and
            // buttons keep the order of the quick list.
            for (HomeQuickInfo deviceQuickInfo : homeQuickInfoList) {
                controlBtnInfo = new ControlBtnInfo();
                switch (deviceQuickInfo.mType) {
                    case MACRO:
                        for (MacroInfo macroInfo : macroInfoList) {
                            if (macroInfo.mMacroId == deviceQuickInfo.mMacroId) {
                                controlBtnInfo.quickInfo = deviceQuickInfo;
                                controlBtnInfo.macroInfo = macroInfo;
                                controlBtnInfos.add(controlBtnInfo);
                                GlobalData.homeQuickInfoList.add(deviceQuickInfo);
                                GlobalData.editHomeQuickInfoList.add(deviceQuickInfo);
                                // Stopping at the first matching id means duplicate ids produce
                                // only one button per entry.
                                break;
                            }
                        }
                        break;
                    case DEVICE:
                        for (DeviceInfo deviceInfo : devInfoList) {
                            if (deviceInfo.mDeviceId == deviceQuickInfo.mDeviceId) {
                                controlBtnInfo.quickInfo = deviceQuickInfo;
                                controlBtnInfo.deviceInfo = deviceInfo;
                                controlBtnInfos.add(controlBtnInfo);
                                GlobalData.homeQuickInfoList.add(deviceQuickInfo);
                                GlobalData.editHomeQuickInfoList.add(deviceQuickInfo);
                                break;
                            }
                        }
                        break;
                    // Other quick types produce no button, and the new ControlBtnInfo is
                    // discarded.
                    default:
                        break;
                }
            }
            // Both optional steps run after the button loop and reuse the device list fetched
            // above.
            if (isLoadCenter) {
                findControlCenter(devInfoList);
            }
            if (isLoadCameras) {
                loadCameras(devInfoList);
            }
        }
        return controlBtnInfos;
    }

/*
 * Builds the list of shortcut buttons for the host being edited, using GlobalData for everything
 * except the Context: the current home id, and editHost's device id, main type and sub type.
 * getHomeQuickKeyInfos branches on the main type. SLAVE and SYLAREX switch devices get a fixed
 * set of buttons chosen by sub type, carrying their live on/off state. DATABASE remotes (the AC,
 * TV and STB types) and CUSTOM remotes turn each entry returned by getDeviceQuickList into a
 * button, in list order. Each button is a HomeQuickKeyInfo holding a label, an integer key id, a
 * key type, two drawable ids and a 0/1 state, and nothing is cached between calls.
 */
/**
 * Holds static helpers only. The method takes its inputs from GlobalData rather than from
 * parameters, and uses the Context only to resolve string resources. GlobalData.currentHome and
 * GlobalData.editHost must therefore be set before any call.
 */
    /**
     * Returns a newly allocated list whose order is fixed by the branch taken: switch buttons come
     * in gang order (CTL_1, CTL_2, ...), and list-driven buttons follow the order of the quick
     * entries. The list is empty when the main or sub type matches no branch, or when a remote has
     * no usable quick entries.
     */
    public static List<HomeQuickKeyInfo> getHomeQuickKeyInfos(Context context) {
        Log.e("showQuickDialog", "getHomeQuickKeyInfos: ");
        // Branches below only append to this list and never remove from it. Two quick entries with
        // the same key in a database remote therefore produce two identical buttons.
        List<HomeQuickKeyInfo> quickKeyInfos = new ArrayList<>();
        // The quick list is fetched for every main type, but only the DATABASE and CUSTOM branches
        // read it. The switch-type branches derive their buttons from the sub type and the live
        // switch state instead.
        List<DeviceQuickInfo> quickInfos = GlobalData.soLib.rcHandle.getDeviceQuickList(GlobalData.currentHome.mHomeId,
                GlobalData.editHost.mDeviceId);
        // Logs the main type at error level under the showQuickDialog tag. mMainType must be
        // non-null, since both name() here and the switch below throw a NullPointerException on
        // null.
        Log.e("showQuickDialog", "GlobalData.editHost.mMainType = " + GlobalData.editHost.mMainType.name());
        // The main type selects one of four builders. Any other value falls through to the
        // default, and the method returns an empty list.
        switch (GlobalData.editHost.mMainType) {
            case SLAVE:
                // The raw sub type is mapped through slaveUtil to a SlaveType. That value drives
                // both the lock and curtain cases and the gang-count checks in the default case.
                SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(GlobalData.editHost.mSubType);
                // Read once and shared by every switch button below: mSwitchA to mSwitchD become
                // the 1/0 state of gangs 1 to 4. It is fetched for door locks and curtains too,
                // but those buttons always pass 0.
                SlaveStateInfo slaveState = GlobalData.soLib.slaveHandle.getSlaveState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                switch (slaveType) {
                    // Both lock versions share a single button labelled text_door_open that sends
                    // CTL_SWITCH. Its integer id is the KeyType ordinal, the same convention every
                    // non-custom button here follows.
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_door_open), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                R.drawable.remote_switch_selector, R.drawable.ui_icon_switch_select, 0));
                        break;
                    // Curtains get three fixed buttons in the order open, stop, close. Each sends
                    // the matching CTL_CURTAIN key type, uses the same drawable for both image
                    // slots, and has state 0.
                    case CURTAIN:
                        // The id passed is CTL_CURTAIN_OPEN.ordinal(), so the id and the key type
                        // stay in step. A changed KeyType ordering changes the id automatically.
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_open), KeyType.CTL_CURTAIN_OPEN.ordinal(), KeyType.CTL_CURTAIN_OPEN,
                                R.drawable.ui_icon_curtainopen_select, R.drawable.ui_icon_curtainopen_select, 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_stop), KeyType.CTL_CURTAIN_STOP.ordinal(), KeyType.CTL_CURTAIN_STOP,
                                R.drawable.ui_icon_curtainstop_select, R.drawable.ui_icon_curtainstop_select, 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R
                                .string.text_curtain_close), KeyType.CTL_CURTAIN_CLOSE.ordinal(), KeyType.CTL_CURTAIN_CLOSE,
                                R.drawable.ui_icon_curtainclose_select, R.drawable.ui_icon_curtainclose_select, 0));
                        break;


                    // Any other slave type is tested for a gang count of one to four, in that
                    // order. The first check that matches wins, and a type that matches none adds
                    // no buttons.
                    default:
                        if (GlobalData.slaveUtil.isOneGangFeedbackSwitch(slaveType)) {
                            // Note names are requested by gang number starting at 1. That number
                            // lines up with KeyType.CTL_1, the mSwitchA flag and the a drawables.
                            String name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            // TextUtils.isEmpty is true for both null and "", so an unnamed gang
                            // shows the text_fb_name_def string instead of a blank label. The last
                            // argument is 1 when mSwitchA is true and 0 otherwise.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                    R.drawable.homequick_fb2_a_off, R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));

                        } else if (GlobalData.slaveUtil.isTwoGangFeedbackSwitch(slaveType)) {
                            // Two-gang switches fetch both names before adding any button. Each
                            // name falls back to the default independently: with only gang 2
                            // named, gang 1 shows text_fb_name_def and gang 2 shows its own name.
                            String name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            String name2 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            // Gang 1 becomes CTL_1 with the a drawable pair and the mSwitchA
                            // state.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                    R.drawable.homequick_fb2_a_off, R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));
                            // Gang 2 becomes CTL_2 with the b drawable pair and the mSwitchB
                            // state, so the list order is always gang 1 then gang 2.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                    R.drawable.homequick_fb2_b_off, R.drawable.homequick_fb2_b_on, slaveState.mSwitchB ? 1 : 0));

                        } else if (GlobalData.slaveUtil.isThreeGangFeedbackSwitch(slaveType)) {
                            // Three-gang switches extend the same pattern. Gang 3 maps to CTL_3,
                            // mSwitchC and the c drawables.
                            String name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            String name2 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            String name3 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 3);
                            // The same empty-name fallback applies to each of the three labels.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                    R.drawable.homequick_fb2_a_on, slaveState.mSwitchA ? 1 : 0));
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                    R.drawable.homequick_fb2_b_on, slaveState.mSwitchB ? 1 : 0));
                            // The third button reads mSwitchC. For example, a switch reporting A
                            // on, B off, C on yields the states 1, 0, 1 in list order.
                            quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name3) ? context.getResources().getString(R.string.text_fb_name_def) : name3,
                                    KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                    R.drawable.homequick_fb2_c_on, slaveState.mSwitchC ? 1 : 0));
                        } else if (GlobalData.slaveUtil.isFourGangFeedbackSwitch(slaveType)) {
                            // Four-gang switches reuse one variable for all four names. Each name
                            // is passed through as returned, without the default-name substitution
                            // used for one to three gangs.
                            String switchNoteName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 1);
                            // This branch uses the io1 to io4 drawable pairs rather than the fb2
                            // pairs used for fewer gangs.
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_io1_normal,
                                    R.drawable.homequick_io1_select, slaveState.mSwitchA ? 1 : 0));
                            switchNoteName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 2);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_io2_normal,
                                    R.drawable.homequick_io2_select, slaveState.mSwitchB ? 1 : 0));
                            switchNoteName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 3);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_io3_normal,
                                    R.drawable.homequick_io3_select, slaveState.mSwitchC ? 1 : 0));
                            switchNoteName = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                    GlobalData.editHost.mDeviceId, 4);
                            quickKeyInfos.add(new HomeQuickKeyInfo(switchNoteName,
                                    KeyType.CTL_4.ordinal(), KeyType.CTL_4, R.drawable.homequick_io4_normal,
                                    R.drawable.homequick_io4_select, slaveState.mSwitchD ? 1 : 0));
                        }
                        // Leaves the inner slave-type switch. The break that follows then leaves
                        // the main-type switch.
                        break;
                }
                break;
            // SYLAREX hosts repeat the feedback-switch logic with different sources. The sub type
            // is resolved with getSylarexType, and the state comes from a FeedbackSwitchState
            // instead of a SlaveStateInfo.
            case SYLAREX:
                SylarexType sylarexType = getSylarexType(GlobalData.editHost.mSubType);
                // Read once, and its mSwitchA to mSwitchD flags supply the 1/0 state of gangs 1 to
                // 4.
                FeedbackSwitchState feedbackSwitchState = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // Only the four FEEDBACK_SWITCH types produce buttons. Every other SylarexType
                // reaches the default and adds nothing.
                switch (sylarexType) {
                    case FEEDBACK_SWITCH_1:
                        // name1 is declared inside this case, but all cases share one switch-block
                        // scope. Later cases therefore assign it without redeclaring it, and
                        // Java's definite-assignment rule forces each case to assign before
                        // reading.
                        String name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        // An empty or null name for gang 1 falls back to text_fb_name_def, the
                        // same as in the slave branch.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));

                        break;

                    case FEEDBACK_SWITCH_2:
                        // This assigns the name1 declared in the one-gang case. The fetch is
                        // needed here because that earlier assignment does not run when this case
                        // is selected.
                        name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        // name2 is declared here and reused by the three-gang case, in the same
                        // way name1 is.
                        String name2 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2);
                        // Gang 1 maps to CTL_1 with the a drawables and mSwitchA, and gang 2 maps
                        // to CTL_2 with the b drawables and mSwitchB.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        break;

                    case FEEDBACK_SWITCH_3:
                        // All three names are fetched before any button is added. The output order
                        // is fixed at gang 1, 2, 3 whatever the names are.
                        name1 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1);
                        name2 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2);
                        String name3 = GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3);
                        // Each of the three buttons substitutes the default name independently
                        // when its own name is empty.
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name1) ? context.getResources().getString(R.string.text_fb_name_def) : name1,
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name2) ? context.getResources().getString(R.string.text_fb_name_def) : name2,
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(TextUtils.isEmpty(name3) ? context.getResources().getString(R.string.text_fb_name_def) : name3,
                                KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                R.drawable.homequick_fb2_c_on, feedbackSwitchState.mSwitchC ? 1 : 0));
                        break;

                    // Four-gang Sylarex switches pass names inline without empty-name
                    // substitution. Unlike the slave four-gang branch, they keep the fb2 drawables
                    // and add the d pair for gang 4.
                    case FEEDBACK_SWITCH_4:
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 1),
                                KeyType.CTL_1.ordinal(), KeyType.CTL_1, R.drawable.homequick_fb2_a_off,
                                R.drawable.homequick_fb2_a_on, feedbackSwitchState.mSwitchA ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 2),
                                KeyType.CTL_2.ordinal(), KeyType.CTL_2, R.drawable.homequick_fb2_b_off,
                                R.drawable.homequick_fb2_b_on, feedbackSwitchState.mSwitchB ? 1 : 0));
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 3),
                                KeyType.CTL_3.ordinal(), KeyType.CTL_3, R.drawable.homequick_fb2_c_off,
                                R.drawable.homequick_fb2_c_on, feedbackSwitchState.mSwitchC ? 1 : 0));
                        // Gang 4 uses CTL_4 and the mSwitchD flag, completing the same gang, key
                        // type, flag and drawable mapping as gangs 1 to 3.
                        quickKeyInfos.add(new HomeQuickKeyInfo(GlobalData.soLib.roomHandle.getSwitchNoteName(GlobalData.currentHome.mHomeId,
                                GlobalData.editHost.mDeviceId, 4),
                                KeyType.CTL_4.ordinal(), KeyType.CTL_4, R.drawable.homequick_fb2_d_off,
                                R.drawable.homequick_fb2_d_on, feedbackSwitchState.mSwitchD ? 1 : 0));
                        break;
                    default:
                        break;
                }

                break;


            // DATABASE remotes build one button per quick entry instead of a fixed set. mSubType
            // must be a valid DatabaseType ordinal, because values()[...] throws
            // ArrayIndexOutOfBoundsException otherwise.
            case DATABASE:
                switch (DatabaseType.values()[GlobalData.editHost.mSubType]) {
                    // Each AC entry's mKey is read as an AirKeyType ordinal. Each entry yields at
                    // most one button, in list order.
                    case AC:
                        for (int k = 0; k < quickInfos.size(); k++) {
                            DeviceQuickInfo info = quickInfos.get(k);
                            // An mKey equal to or greater than the number of AirKeyType constants
                            // cannot be indexed. Such an entry becomes the text_irlib_label_switch
                            // button sending CTL_SWITCH. For example, with six constants, keys 0
                            // to 5 are decoded below, while 6 or 9 land here.
                            if (info.mKey >= AirKeyType.values().length) {
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                // continue skips the ordinal lookup, which would throw for this
                                // out-of-range key.
                                continue;
                            }
                            // Each air key is translated to the KeyType the button sends.
                            // AIR_SWITCH becomes CTL_SWITCH, the temperature keys become CTL_UP
                            // and CTL_DOWN, mode becomes CTL_MODE, and the two wind keys become
                            // CTL_WIND_SPEED and CTL_WIND_DIR.
                            switch (AirKeyType.values()[info.mKey]) {
                                // An in-range AIR_SWITCH produces exactly the same button as the
                                // out-of-range fallback above.
                                case AIR_SWITCH:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                // Temperature up and down reuse the generic directional key types.
                                // Their labels come from text_tem_up and text_tem_down rather than
                                // from the TV direction strings.
                                case AIR_TEMP_PLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tem_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case AIR_TEMP_MINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tem_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case AIR_MODE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_model), KeyType.CTL_MODE.ordinal(), KeyType.CTL_MODE,
                                            R.drawable.ui_icon_mode2_shortcut, R.drawable.ui_icon_mode2_shortcut, 0));
                                    break;
                                case AIR_WIN_SPEED:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_manual_wind_speed), KeyType.CTL_WIND_SPEED.ordinal(), KeyType.CTL_WIND_SPEED,
                                            R.drawable.ui_icon_windspeed_shortcut, R.drawable.ui_icon_windspeed_shortcut, 0));
                                    break;
                                case AIR_WIN_DIR:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_manual_wind_dir), KeyType.CTL_WIND_DIR.ordinal(), KeyType.CTL_WIND_DIR,
                                            R.drawable.ui_icon_directionofwind_shortcut, R.drawable.ui_icon_directionofwind_shortcut, 0));
                                    break;
                                // In-range AirKeyType values not listed above add no button. The
                                // result can therefore be shorter than the quick list.
                                default:
                                    break;
                            }
                        }
                        break;
                    // TV entries follow the same decode-or-fallback scheme, using DbTvKeyType as
                    // the ordinal table.
                    case TV:
                        // Logged at error level under the shared showQuickDialog tag, once per
                        // call that reaches the TV branch.
                        Log.e("showQuickDialog", "getHomeQuickKeyInfos: TV");
                        for (int k = 0; k < quickInfos.size(); k++) {
                            DeviceQuickInfo info = quickInfos.get(k);
                            // An mKey past the last DbTvKeyType constant becomes the
                            // text_irlib_label_switch button sending CTL_SWITCH, and the loop
                            // continues with the next entry.
                            if (info.mKey >= DbTvKeyType.values().length) {
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                continue;
                            }
                            // TV keys map onto shared key types, sometimes under a different
                            // label. TV_PINGXIAN is sent as CTL_MODE with the
                            // text_default_tv_screen label, and TV_ZHISHI as CTL_SET with the
                            // text_default_tv_mode label.
                            switch (DbTvKeyType.values()[info.mKey]) {
                                // TV_POWER gives the same button as the out-of-range fallback: the
                                // switch label with CTL_SWITCH.
                                case TV_POWER:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_irlib_label_switch), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                // Volume and channel plus and minus map to CTL_VOL_UP/DOWN and
                                // CTL_CH_UP/DOWN. These buttons use the same labels and icons as
                                // the STB branch.
                                case TV_SOUNDPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_plus), KeyType.CTL_VOL_UP.ordinal(), KeyType.CTL_VOL_UP,
                                            R.drawable.ui_icon_addvolume_shortcut, R.drawable.ui_icon_addvolume_shortcut, 0));
                                    break;
                                case TV_CHPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_plus), KeyType.CTL_CH_UP.ordinal(), KeyType.CTL_CH_UP,
                                            R.drawable.ui_icon_add_shortcut, R.drawable.ui_icon_add_shortcut, 0));
                                    break;
                                case TV_SOUNDMINES:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_minus), KeyType.CTL_VOL_DOWN.ordinal(), KeyType.CTL_VOL_DOWN,
                                            R.drawable.ui_icon_reducevolume_shortcut, R.drawable.ui_icon_reducevolume_shortcut, 0));
                                    break;
                                case TV_CHMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_minus), KeyType.CTL_CH_DOWN.ordinal(), KeyType.CTL_CH_DOWN,
                                            R.drawable.ui_icon_reduction_shortcut, R.drawable.ui_icon_reduction_shortcut, 0));
                                    break;
                                case TV_MENU:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_menu), KeyType.CTL_MENU.ordinal(), KeyType.CTL_MENU,
                                            R.drawable.ui_icon_menu_shortcut, R.drawable.ui_icon_menu_shortcut, 0));
                                    break;
                                case TV_MUTE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_mute), KeyType.CTL_MUTE.ordinal(), KeyType.CTL_MUTE,
                                            R.drawable.ui_icon_mute_shortcut, R.drawable.ui_icon_mute_shortcut, 0));
                                    break;
                                case TV_AVTV:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_tv_avtv), KeyType.CTL_AVTV.ordinal(), KeyType.CTL_AVTV,
                                            R.drawable.ui_icon_tvav_shortcut, R.drawable.ui_icon_tvav_shortcut, 0));
                                    break;
                                case TV_SLEEP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_sleep), KeyType.CTL_SLEEP.ordinal(), KeyType.CTL_SLEEP,
                                            R.drawable.ui_icon_sleep_shortcut, R.drawable.ui_icon_sleep_shortcut, 0));
                                    break;
                                case TV_PINGXIAN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_screen), KeyType.CTL_MODE.ordinal(), KeyType.CTL_MODE,
                                            R.drawable.ui_icon_mode2_shortcut, R.drawable.ui_icon_mode2_shortcut, 0));
                                    break;
                                case TV_ZHISHI:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_mode), KeyType.CTL_SET.ordinal(), KeyType.CTL_SET,
                                            R.drawable.ui_icon_setting_shortcut, R.drawable.ui_icon_setting_shortcut, 0));
                                    break;
                                case TV_UP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case TV_DOWN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case TV_LEFT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_left), KeyType.CTL_LEFT.ordinal(), KeyType.CTL_LEFT,
                                            R.drawable.ui_icon_left_shortcut, R.drawable.ui_icon_left_shortcut, 0));
                                    break;
                                case TV_RIGHT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_right), KeyType.CTL_RIGHT.ordinal(), KeyType.CTL_RIGHT,
                                            R.drawable.ui_icon_play_shortcut, R.drawable.ui_icon_play_shortcut, 0));
                                    break;
                                // TV_DONE is sent as CTL_OK with the default_tv_ok label, the same
                                // button STB_OK produces.
                                case TV_DONE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_ok), KeyType.CTL_OK.ordinal(), KeyType.CTL_OK,
                                            R.drawable.ok_shortcut, R.drawable.ok_shortcut, 0));
                                    break;
                                case TV_BACK:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_back), KeyType.CTL_RETURN.ordinal(), KeyType.CTL_RETURN,
                                            R.drawable.ui_icon_return_shortcut, R.drawable.ui_icon_return_shortcut, 0));
                                    break;
                                case TV_HOME:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_home), KeyType.CTL_HOME.ordinal(), KeyType.CTL_HOME,
                                            R.drawable.ui_icon_home_shotcut, R.drawable.ui_icon_home_shotcut, 0));
                                    break;
                                // Digit keys use the digit itself as a literal label rather than a
                                // string resource. TV_n maps to CTL_n with the quick_normal_n
                                // drawable; for example, TV_7 becomes the label "7" with id
                                // CTL_7.ordinal().
                                case TV_0:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("0", KeyType.CTL_0.ordinal(), KeyType.CTL_0,
                                            R.drawable.quick_normal_0, R.drawable.quick_normal_0, 0));
                                    break;
                                case TV_1:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("1", KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                            R.drawable.quick_normal_1, R.drawable.quick_normal_1, 0));
                                    break;
                                case TV_2:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("2", KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                            R.drawable.quick_normal_2, R.drawable.quick_normal_2, 0));
                                    break;
                                case TV_3:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("3", KeyType.CTL_3.ordinal(), KeyType.CTL_3,
                                            R.drawable.quick_normal_3, R.drawable.quick_normal_3, 0));
                                    break;
                                case TV_4:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("4", KeyType.CTL_4.ordinal(), KeyType.CTL_4,
                                            R.drawable.quick_normal_4, R.drawable.quick_normal_4, 0));
                                    break;
                                case TV_5:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("5", KeyType.CTL_5.ordinal(), KeyType.CTL_5,
                                            R.drawable.quick_normal_5, R.drawable.quick_normal_5, 0));
                                    break;
                                case TV_6:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("6", KeyType.CTL_6.ordinal(), KeyType.CTL_6,
                                            R.drawable.quick_normal_6, R.drawable.quick_normal_6, 0));
                                    break;
                                case TV_7:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("7", KeyType.CTL_7.ordinal(), KeyType.CTL_7,
                                            R.drawable.quick_normal_7, R.drawable.quick_normal_7, 0));
                                    break;
                                case TV_8:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("8", KeyType.CTL_8.ordinal(), KeyType.CTL_8,
                                            R.drawable.quick_normal_8, R.drawable.quick_normal_8, 0));
                                    break;
                                case TV_9:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("9", KeyType.CTL_9.ordinal(), KeyType.CTL_9,
                                            R.drawable.quick_normal_9, R.drawable.quick_normal_9, 0));
                                    break;
                                // In-range TV keys with no case above are dropped without a
                                // button.
                                default:
                                    break;
                            }

                        }
                        break;

                    // STB entries decode mKey as a DbStbKeyType ordinal. Their out-of-range
                    // fallback is labelled text_stb_wait, matching STB_WAIT, but it still sends
                    // CTL_SWITCH.
                    case STB:
                        for (int p = 0; p < quickInfos.size(); p++) {
                            DeviceQuickInfo info = quickInfos.get(p);
                            if (info.mKey >= DbStbKeyType.values().length) {
                                // This fallback button is the same as the one STB_WAIT produces,
                                // so an unknown key looks like the standby key.
                                quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                        .text_stb_wait), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                        R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                continue;
                            }
                            // The mapping mostly parallels the TV table. The keys handled here but
                            // not in the TV branch are STB_SET (CTL_SET with the setting label),
                            // STB_EXIT (CTL_EXIT) and STB_LOVE (CTL_COLLECT).
                            switch (DbStbKeyType.values()[info.mKey]) {

                                case STB_WAIT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_stb_wait), KeyType.CTL_SWITCH.ordinal(), KeyType.CTL_SWITCH,
                                            R.drawable.ui_icon_switch_shortcut, R.drawable.ui_icon_switch_shortcut, 0));
                                    break;
                                case STB_MUTE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_mute), KeyType.CTL_MUTE.ordinal(), KeyType.CTL_MUTE,
                                            R.drawable.ui_icon_mute_shortcut, R.drawable.ui_icon_mute_shortcut, 0));
                                    break;
                                case STB_SOUNDPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_plus), KeyType.CTL_VOL_UP.ordinal(), KeyType.CTL_VOL_UP,
                                            R.drawable.ui_icon_addvolume_shortcut, R.drawable.ui_icon_addvolume_shortcut, 0));
                                    break;
                                case STB_CHPLUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_plus), KeyType.CTL_CH_UP.ordinal(), KeyType.CTL_CH_UP,
                                            R.drawable.ui_icon_add_shortcut, R.drawable.ui_icon_add_shortcut, 0));
                                    break;
                                case STB_SOUNDMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_vol_minus), KeyType.CTL_VOL_DOWN.ordinal(), KeyType.CTL_VOL_DOWN,
                                            R.drawable.ui_icon_reducevolume_shortcut, R.drawable.ui_icon_reducevolume_shortcut, 0));
                                    break;
                                case STB_CHMINUS:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_ch_minus), KeyType.CTL_CH_DOWN.ordinal(), KeyType.CTL_CH_DOWN,
                                            R.drawable.ui_icon_reduction_shortcut, R.drawable.ui_icon_reduction_shortcut, 0));
                                    break;
                                case STB_MENU:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_menu), KeyType.CTL_MENU.ordinal(), KeyType.CTL_MENU,
                                            R.drawable.ui_icon_menu_shortcut, R.drawable.ui_icon_menu_shortcut, 0));
                                    break;
                                case STB_SET:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_setting), KeyType.CTL_SET.ordinal(), KeyType.CTL_SET,
                                            R.drawable.ui_icon_setting_shortcut, R.drawable.ui_icon_setting_shortcut, 0));
                                    break;
                                case STB_EXIT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_exit), KeyType.CTL_EXIT.ordinal(), KeyType.CTL_EXIT,
                                            R.drawable.ui_icon_exit_shortcut, R.drawable.ui_icon_exit_shortcut, 0));
                                    break;
                                // STB_LOVE is sent as CTL_COLLECT, labelled
                                // text_default_tv_favourite with the collection icon.
                                case STB_LOVE:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_favourite), KeyType.CTL_COLLECT.ordinal(), KeyType.CTL_COLLECT,
                                            R.drawable.ui_icon_collection_shortcut, R.drawable.ui_icon_collection_shortcut, 0));
                                    break;
                                case STB_RETURN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .text_default_tv_back), KeyType.CTL_RETURN.ordinal(), KeyType.CTL_RETURN,
                                            R.drawable.ui_icon_return_shortcut, R.drawable.ui_icon_return_shortcut, 0));
                                    break;
                                case STB_UP:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_up), KeyType.CTL_UP.ordinal(), KeyType.CTL_UP,
                                            R.drawable.ui_icon_up_shortcut, R.drawable.ui_icon_up_shortcut, 0));
                                    break;
                                case STB_OK:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_ok), KeyType.CTL_OK.ordinal(), KeyType.CTL_OK,
                                            R.drawable.ok_shortcut, R.drawable.ok_shortcut, 0));
                                    break;
                                case STB_DOWN:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_down), KeyType.CTL_DOWN.ordinal(), KeyType.CTL_DOWN,
                                            R.drawable.ui_icon_down_shortcut, R.drawable.ui_icon_down_shortcut, 0));
                                    break;
                                case STB_RIGHT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_right), KeyType.CTL_RIGHT.ordinal(), KeyType.CTL_RIGHT,
                                            R.drawable.ui_icon_right_shortcut, R.drawable.ui_icon_right_shortcut, 0));
                                    break;
                                case STB_LEFT:
                                    quickKeyInfos.add(new HomeQuickKeyInfo(context.getResources().getString(R.string
                                            .default_tv_left), KeyType.CTL_LEFT.ordinal(), KeyType.CTL_LEFT,
                                            R.drawable.ui_icon_left_shortcut, R.drawable.ui_icon_left_shortcut, 0));
                                    break;
                                // Digits map the same way as in the TV branch: STB_n becomes label
                                // "n", key type CTL_n and the quick_normal_n drawable.
                                case STB_0:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("0", KeyType.CTL_0.ordinal(), KeyType.CTL_0,
                                            R.drawable.quick_normal_0, R.drawable.quick_normal_0, 0));
                                    break;
                                case STB_1:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("1", KeyType.CTL_1.ordinal(), KeyType.CTL_1,
                                            R.drawable.quick_normal_1, R.drawable.quick_normal_1, 0));
                                    break;
                                case STB_2:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("2", KeyType.CTL_2.ordinal(), KeyType.CTL_2,
                                            R.drawable.quick_normal_2, R.drawable.quick_normal_2, 0));
                                    break;
                                case STB_3:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("3", KeyType.CTL_3.ordinal(), KeyType.CTL_3,
                                            R.drawable.quick_normal_3, R.drawable.quick_normal_3, 0));
                                    break;
                                case STB_4:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("4", KeyType.CTL_4.ordinal(), KeyType.CTL_4,
                                            R.drawable.quick_normal_4, R.drawable.quick_normal_4, 0));
                                    break;
                                case STB_5:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("5", KeyType.CTL_5.ordinal(), KeyType.CTL_5,
                                            R.drawable.quick_normal_5, R.drawable.quick_normal_5, 0));
                                    break;
                                case STB_6:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("6", KeyType.CTL_6.ordinal(), KeyType.CTL_6,
                                            R.drawable.quick_normal_6, R.drawable.quick_normal_6, 0));
                                    break;
                                case STB_7:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("7", KeyType.CTL_7.ordinal(), KeyType.CTL_7,
                                            R.drawable.quick_normal_7, R.drawable.quick_normal_7, 0));
                                    break;
                                case STB_8:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("8", KeyType.CTL_8.ordinal(), KeyType.CTL_8,
                                            R.drawable.quick_normal_8, R.drawable.quick_normal_8, 0));
                                    break;
                                case STB_9:
                                    quickKeyInfos.add(new HomeQuickKeyInfo("9", KeyType.CTL_9.ordinal(), KeyType.CTL_9,
                                            R.drawable.quick_normal_9, R.drawable.quick_normal_9, 0));
                                    break;
                                // In-range STB keys with no case above are dropped.
                                default:
                                    break;
                            }

                        }
                        break;

                    // Database sub types other than AC, TV and STB add nothing, even when they
                    // have quick entries.
                    default:
                        break;
                }
                break;

            // CUSTOM remotes match each quick entry against the device's key list. They copy the
            // matched key's own name and icon, so these labels are stored data rather than string
            // resources.
            case CUSTOM:
                // The key list is fetched once, and the nested loops then compare every quick
                // entry with every key.
                List<KeyInfo> keyInfos = GlobalData.soLib.rcHandle.getKeyList(GlobalData.currentHome.mHomeId,
                        GlobalData.editHost.mDeviceId);
                // The outer loop keeps quick-list order. A quick entry whose key is not found in
                // the key list produces no button.
                for (DeviceQuickInfo info : quickInfos) {
                    for (KeyInfo keyInfo : keyInfos) {
                        // mSubType must be a valid CustomType ordinal. CUSTOM compares key ids
                        // directly, and every other CustomType uses the offset comparison in the
                        // else branch.
                        if (CustomType.values()[GlobalData.editHost.mSubType] == CustomType.CUSTOM) {
                            if (keyInfo.mKeyId == info.mKey) {
                                // The button's id is mKeyId, and its third argument is the key's
                                // mIcon. getKeyIcon resolves the drawable used in both image
                                // slots.
                                quickKeyInfos.add(new HomeQuickKeyInfo(keyInfo.mName,
                                        keyInfo.mKeyId, keyInfo.mIcon, getKeyIcon(keyInfo.mIcon),
                                        getKeyIcon(keyInfo.mIcon), 0));
                                // Stops at the first matching key, so repeated key ids in the key
                                // list add only one button per quick entry.
                                break;
                            }
                        } else {
                            // Non-custom remotes store quick keys with the key id shifted down by one
                            if (keyInfo.mKeyId - 1 == info.mKey) {
                                // A key with mKeyId 5 matches a quick entry whose mKey is 4. The
                                // button then gets KeyType.values()[4] as its key type, and its id
                                // comes from getKeyId().
                                quickKeyInfos.add(new HomeQuickKeyInfo(keyInfo.mName,
                                        keyInfo.getKeyId(), KeyType.values()[keyInfo.mKeyId - 1], getKeyIcon(keyInfo.mIcon),
                                        getKeyIcon(keyInfo.mIcon), 0));
                                // First match wins here too, and the search moves on to the next
                                // quick entry.
                                break;
                            }
                        }
                    }
                }

                break;
            // Main types not handled above leave the list empty.
            default:
                break;
        }
        // The list is created fresh inside this call, so the caller can change it without
        // affecting any later call.
        return quickKeyInfos;
    }

/*
 * Static helpers that filter a home's devices and map device or key state to drawable resource
 * IDs. Each list method fetches the full device list through getDeviceListAll and filters it in
 * memory, so results reflect that list at call time and this class keeps no copy of it. Slave
 * subtypes go through GlobalData.slaveUtil.getSlaveType before filtering. findDeviceById,
 * getRelatedDeviceList and getSwitchStateIcon read GlobalData.currentHome, so a current home must
 * be set before they are called. getSecurityDeviceList instead takes the home ID from its caller.
 */
/**
 * Holds only static methods plus the baseCode field, so callers use it without creating an
 * instance.
 */
    /**
     * 根据id从当前家庭的设备列表中匹配信息
     *
     * @param deviceID 设备ID
     * @return 设备信息
     */
    public static DeviceInfo findDeviceById(int deviceID) {
        // Searches only the current home's list, so a device ID belonging to another home is not
        // found even if that device exists.
        List<DeviceInfo> deviceInfoList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        // Linear scan that returns the first match, so if two entries shared an ID the earlier one
        // in the list would win.
        for (DeviceInfo info : deviceInfoList) {
            if (info.mDeviceId == deviceID) {
                return info;
            }
        }
        // Null means no device in the current home has this ID, and callers must check for it
        // before reading fields.
        return null;
    }

    /**
     * 获取布防设备列表
     *
     * @param homeId 家庭ID
     * @return 布防设备
     */
    public static List getSecurityDeviceList(String homeId) {
        // 所有设备
        List<DeviceInfo> deviceInfoAllList = GlobalData.soLib.roomHandle.getDeviceListAll(homeId);
        // 布防设备
        List<DeviceInfo> securityDeviceList = new ArrayList<>();
        // Keeps the order of the full list, and each device is added at most once because every
        // branch adds at most once per iteration.
        for (DeviceInfo info : deviceInfoAllList) {
            // Only SLAVE and RF315M main types can qualify; every other main type falls to default
            // and is skipped.
            switch (info.mMainType) {
                // A slave device qualifies only when its subtype maps to one of the six SlaveType
                // values below; for example, a SIREN slave is not added.
                case SLAVE:
                    // 获得subType对应的slaveType
                    switch (GlobalData.slaveUtil.getSlaveType(info.mSubType)) {
                        case DOOR_LOCK:
                        case DOOR_SENSOR:
                        case MOTION_SENSOR:
                        case SHAKE_SENSOR:
                        case SMOKE_SENSOR:
                        case WATER_LEAK_SENSOR:
                            securityDeviceList.add(info);
                            break;
                        default:
                            break;
                    }
                    break;
                // RF315M devices are added whatever their subtype, unlike slaves, which are
                // filtered by type.
                case RF315M:
                    securityDeviceList.add(info);
                    break;
                default:
                    break;
            }

        }
        // Returns an empty list, not null, when the home has no qualifying devices.
        return securityDeviceList;
    }

    /**
     * 根据联动配置，获取与主设备同一主机下的联动子设备列表
     *
     * @param masterDevice 主设备信息
     * @param actionType   选项类型
     * @return 子设备列表
     */
    public static List getRelatedDeviceList(DeviceInfo masterDevice, int actionType) {
        // 所有设备
        List<DeviceInfo> deviceInfoAllList = GlobalData.soLib.roomHandle.getDeviceListAll(GlobalData.currentHome.mHomeId);
        // 联动子设备
        List<DeviceInfo> slaveDeviceList = new ArrayList<DeviceInfo>();
        // Stays null when no SYLAREX device shares the master's mMd5, and the method then returns
        // an empty list.
        DeviceInfo deviceInfoCenter = null;
        // Scans the whole list without breaking, so if several SYLAREX devices share the master's
        // mMd5, the last one is kept.
        for (DeviceInfo info : deviceInfoAllList) {
            if (info.mMainType == DeviceMainType.SYLAREX) {
                // Devices under one host are grouped by an equal mMd5 value, which is how the
                // master's host is found.
                if (info.mMd5.equals(masterDevice.mMd5)) {
                    deviceInfoCenter = info;
                }
            }
        }
        // The second pass only runs once a host was found, so a master whose host is missing from
        // the list yields no related devices.
        if (deviceInfoCenter != null) {
            for (DeviceInfo deviceInfo : deviceInfoAllList) {
                // Keeps only devices with the same mMd5 as the host; this also includes the host
                // itself and possibly the master.
                if (deviceInfo.mMd5.equals(deviceInfoCenter.mMd5)) {
                    switch (deviceInfo.mMainType) {
                        case SYLAREX:
                            // 获得subType对应的geeklinkType
                            if (actionType != 1) {
                                // SYLAREX devices are offered for every actionType except 1, and
                                // only when their subtype maps to THINKER_PRO or THINKER_MINI.
                                switch (getSylarexType(deviceInfo.mSubType)) {
                                    case THINKER_PRO:
                                    case THINKER_MINI:
                                        slaveDeviceList.add(deviceInfo);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            break;
                        // Slave filtering depends on actionType: 1 keeps feedback switches, 2
                        // keeps sirens, and any other value keeps both.
                        case SLAVE:
                            // 获得subType对应的slaveType
                            SlaveType slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo
                                    .mSubType);
                            switch (actionType) {
                                // With actionType 1, a host group holding a feedback switch, a
                                // siren and a THINKER_PRO yields only the switch.
                                case 1:
                                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType)) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                                // With actionType 2, the same group yields the siren here plus the
                                // THINKER_PRO from the SYLAREX branch.
                                case 2:
                                    if (slaveType == SlaveType.SIREN) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                                // Any other value, such as 0, is the widest choice: the same group
                                // yields all three devices.
                                default:
                                    if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType) || slaveType
                                            == SlaveType.SIREN) {
                                        slaveDeviceList.add(deviceInfo);
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
        // Empty when no host matches or nothing in the group passes the actionType filter; it is
        // never null.
        return slaveDeviceList;
    }

    /**
     * 根据反馈开关的路数和各路状态返回图标ID
     *
     * @param deviceInfo 要获取图标的设备
     * @param gangCount  开关路数
     * @return 图标ID
     */
    public static int getSwitchStateIcon(DeviceInfo deviceInfo, int gangCount) {
        FeedbackSwitchState slave;
        // Reads the state of this device in the current home every time it is called, so the icon
        // follows the latest switch state and needs no caching by the caller.
        slave = GlobalData.soLib.singleHandle.getFeedbackSwitchState(GlobalData.currentHome.mHomeId, deviceInfo.mDeviceId);
        // 返回值为各路开关状态对应的drawable资源ID
        switch (gangCount) {
            // Every branch below tests all relevant channels together, so the conditions in each
            // case are mutually exclusive and their order does not change the result.
            case 1:
                if (slave.mSwitchA) {
                    return 2131232032;
                } else {
                    return 2131232033;
                }

            // Two channels give four combinations: three are tested explicitly and the final else
            // covers A and B both on.
            case 2:
                if (!slave.mSwitchA && !slave.mSwitchB) {
                    return 2131232037;
                } else if (slave.mSwitchA && !slave.mSwitchB) {
                    return 2131232034;
                } else if (!slave.mSwitchA && slave.mSwitchB) {
                    return 2131232035;
                } else {
                    return 2131232036;
                }
            // Three channels give eight combinations: seven are listed and the final else covers
            // only B on.
            case 3:
                if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232045;
                } else if (slave.mSwitchA && slave.mSwitchB && slave.mSwitchC) {
                    return 2131232044;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC) {
                    return 2131232042;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC) {
                    return 2131232040;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232039;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC) {
                    return 2131232043;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC) {
                    return 2131232038;
                } else {
                    // Reached only when A is off, B is on and C is off, because every other
                    // pattern of the three flags matched above.
                    return 2131232041;
                }
            // Any gangCount other than 1, 2 or 3, including 0 or negative values, is treated as
            // four channels and reads mSwitchD as well.
            default:
                // Sixteen combinations: fifteen are tested explicitly, and the final else is
                // reached only when all four channels are on.
                if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232047;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232054;
                } else if (!slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232058;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232060;
                } else if (!slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232061;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232050;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232052;
                } else if (slave.mSwitchA && !slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232053;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232056;
                } else if (!slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232057;
                } else if (!slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232059;
                } else if (slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && !slave.mSwitchD) {
                    return 2131232048;
                } else if (slave.mSwitchA && slave.mSwitchB && !slave.mSwitchC && slave.mSwitchD) {
                    return 2131232049;
                } else if (slave.mSwitchA && !slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232051;
                } else if (!slave.mSwitchA && slave.mSwitchB && slave.mSwitchC && slave.mSwitchD) {
                    return 2131232055;
                } else {
                    // For example, A, B, C and D all true fail every condition above, because each
                    // one requires at least one channel off.
                    return 2131232046;
                }
        }
    }

    /**
     * Package-private, so only classes in this package can read the value.
     */
    static int getBaseCode() {
        return baseCode;
    }

    /**
     * Maps a KeyType to a shortcut drawable; it reads no device or home state, so it can be called
     * at any time.
     */
    public static int getKeyIcon(KeyType key) {
        // Every path through the switch below assigns keyIcon, so this initial value is never the
        // one returned.
        int keyIcon =  R.drawable.quick_normal_9;
        switch (key) {
            case CTL_UP:
                keyIcon = R.drawable.ui_icon_up_shortcut;
                break;
            case CTL_DOWN:
                keyIcon = R.drawable.ui_icon_down_shortcut;
                break;
            case CTL_LEFT:
                keyIcon = R.drawable.ui_icon_left_shortcut;
                break;
            case CTL_RIGHT:
                keyIcon = R.drawable.ui_icon_right_shortcut;
                break;
            case CTL_OK:
                keyIcon = R.drawable.ok_shortcut;
                break;
            case CTL_EXIT:
                keyIcon = R.drawable.ui_icon_exit_shortcut;
                break;
            case CTL_RETURN:
                keyIcon = R.drawable.ui_icon_return_shortcut;
                break;
            case CTL_MENU:
                keyIcon = R.drawable.ui_icon_menu_shortcut;
                break;
            case CTL_SET:
                keyIcon = R.drawable.ui_icon_setting_shortcut;
                break;
            // The three curtain keys return integer literals rather than R.drawable references, so
            // renaming or removing drawables will not flag these lines at compile time.
            case CTL_CURTAIN_OPEN:
                keyIcon = 2131233955;
                break;
            case CTL_CURTAIN_CLOSE:
                keyIcon = 2131233949;
                break;
            case CTL_CURTAIN_STOP:
                keyIcon = 2131233961;
                break;
            case CTL_AVTV:
                keyIcon = R.drawable.ui_icon_tvav_shortcut;
                break;
            case CTL_O2:
                keyIcon = R.drawable.ui_icon_oxygenbar_shortcut;
                break;
            case CTL_SLEEP:
                keyIcon = R.drawable.ui_icon_sleep_shortcut;
                break;
            case CTL_SWITCH:
                keyIcon = R.drawable.ui_icon_switch_shortcut;
                break;
            case CTL_TIME:
                keyIcon = R.drawable.ui_icon_time_shortcut;
                break;
            case CTL_DEL:
                keyIcon = R.drawable.ui_icon_delete_shortcut;
                break;
            case CTL_MODE:
                keyIcon = R.drawable.ui_icon_mode2_shortcut;
                break;
            case CTL_LIGHT:
                keyIcon = R.drawable.ui_icon_light_shortcut;
                break;
            case CTL_WIND:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_VOL_UP:
                keyIcon = R.drawable.ui_icon_addvolume_shortcut;
                break;
            case CTL_VOL_DOWN:
                keyIcon = R.drawable.ui_icon_reducevolume_shortcut;
                break;
            case CTL_CH_UP:
                keyIcon = R.drawable.ui_icon_add_shortcut;
                break;
            case CTL_CH_DOWN:
                keyIcon = R.drawable.ui_icon_reduction_shortcut;
                break;
            case CTL_FORWARD:
                keyIcon = R.drawable.ui_icon_fastforward_shortcut;
                break;
            case CTL_BACKWARD:
                keyIcon = R.drawable.ui_icon_slowlyforward_shortcut;
                break;
            case CTL_0:
                keyIcon = R.drawable.quick_normal_0;
                break;
            case CTL_1:
                keyIcon = R.drawable.quick_normal_1;
                break;
            case CTL_2:
                keyIcon = R.drawable.quick_normal_2;
                break;
            case CTL_3:
                keyIcon = R.drawable.quick_normal_3;
                break;
            case CTL_4:
                keyIcon = R.drawable.quick_normal_4;
                break;
            case CTL_5:
                keyIcon = R.drawable.quick_normal_5;
                break;
            case CTL_6:
                keyIcon = R.drawable.quick_normal_6;
                break;
            case CTL_7:
                keyIcon = R.drawable.quick_normal_7;
                break;
            case CTL_8:
                keyIcon = R.drawable.quick_normal_8;
                break;
            // CTL_10 falls through to CTL_9 and gets the same icon.
            case CTL_9:
            case CTL_10:
                keyIcon = R.drawable.quick_normal_9;
                break;
            case CTL_REPEAT:
                keyIcon = R.drawable.ui_icon_repeats_shortcut;
                break;
            case CTL_RANDOM:
                keyIcon = R.drawable.ui_icon_randombroadcast_shortcut;
                break;
            case CTL_MUTE:
                keyIcon = R.drawable.ui_icon_mute_shortcut;
                break;
            case CTL_PLAY_STOP:
                keyIcon = R.drawable.ui_icon_suspended_shortcut;
                break;
            case CTL_COLLECT:
                keyIcon = R.drawable.ui_icon_collection_shortcut;
                break;
            case CTL_OUTLET:
                keyIcon = R.drawable.ui_icon_socket_shortcut;
                break;
            case CTL_COOL:
                keyIcon = R.drawable.ui_icon_refrigeration_shortcut;
                break;
            case CTL_DRY:
                keyIcon = R.drawable.ui_icon_dehumidification_shortcut;
                break;
            case CTL_HEAT:
                keyIcon = R.drawable.ui_icon_heating_shortcut;
                break;
            case CTL_MOVE_OUT:
                keyIcon = R.drawable.ui_icon_popup_shortcut;
                break;
            // CTL_WIND_SPEED, CTL_WIND and CTL_COOL_WIND all map to the same wind speed icon.
            case CTL_WIND_SPEED:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_PLUG:
                keyIcon = R.drawable.ui_icon_plug_shortcut;
                break;
            case CTL_NEXT:
                keyIcon = R.drawable.ui_icon_afterbeforesong_shortcut;
                break;
            case CTL_PRE:
                keyIcon = R.drawable.ui_icon_nextsong_shortcut;
                break;
            case CTL_COOL_WIND:
                keyIcon = R.drawable.ui_icon_windspeed_shortcut;
                break;
            case CTL_WIND_DIR:
                keyIcon = R.drawable.ui_icon_directionofwind_shortcut;
                break;
            case CTL_WIND_CLASS:
                keyIcon = R.drawable.ui_icon_windclass_shortcut;
                break;
            case CTL_LIGHT_ON:
                keyIcon = R.drawable.ui_icon_lighton_shotcut;
                break;
            case CTL_LIGHT_OFF:
                keyIcon = R.drawable.ui_icon_lightoff_shotcut;
                break;
            // Any KeyType not listed above, including values added to the enum later, gets the
            // automatic mode icon rather than an error.
            default:
                keyIcon = R.drawable.ui_icon_automaticmode_shortcut;
                break;
        }

        // A single exit point, so every key, listed or not, returns a drawable ID.
        return keyIcon;
    }
}
