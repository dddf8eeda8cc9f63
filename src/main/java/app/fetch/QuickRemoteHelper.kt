/*
 * Maps quick-remote key types to drawable selectors and routes a tapped device to the screen that
 * controls it. keyIconResource is a pure lookup from HomeQuickKeyInfo.keyType to a drawable, with
 * a generic custom-key icon as the fallback. showQuickDialog first reloads
 * GlobalData.homeQuickKeyInfos. It then branches on the device's main type and, for several types,
 * its subtype to build an Intent, and some branches write shared GlobalData fields before
 * launching. Branches that show a dialog return early; otherwise the built Intent is started, or
 * DeviceUtils.openDeviceDetail runs when no branch produced one.
 */
package app.fetch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.sylarex.newthinker.been.HomeQuickKeyInfo
import com.sylarex.newthinker.data.GlobalData
import com.sylarex.newthinker.home.widget.AcPanelControlWidgetActivity
import com.sylarex.newthinker.home.widget.AirControlWidgetActivity
import com.sylarex.newthinker.home.widget.CenterAirControlWidgetActivity
import com.sylarex.newthinker.home.widget.CenterHeatingWidgetActivity
import com.sylarex.newthinker.home.widget.CurtainControlWidgetActivity
import com.sylarex.newthinker.home.widget.CustomRemoteKeyWidgetActivity
import com.sylarex.newthinker.home.widget.FbSwitchWidgetActivity
import com.sylarex.newthinker.home.widget.IPTVControlWidgetActivity
import com.sylarex.newthinker.home.widget.ManipulatorWidgetActivity
import com.sylarex.newthinker.home.widget.STBControlWidgetActivity
import com.sylarex.newthinker.home.widget.SocketControlWidgetActivity
import com.sylarex.newthinker.home.widget.SoundBoxControlWidgetActivity
import com.sylarex.newthinker.home.widget.TVControlWidgetActivity
import com.sylarex.newthinker.home.widget.ThiSensorWidgetActivity
import com.sylarex.newthinker.home.widget.WiFiCurtainControlWidgetActivity
import com.sylarex.newthinker.interfaceimp.OnItemClickListenerImp
import com.sylarex.newthinker.jdplay.JdPlayControlActivity
import com.sylarex.newthinker.securityalarm.HomeCameraRealplayActivity
import com.sylarex.newthinker.slave.CenterAirSlaveCtrAty
import com.sylarex.newthinker.utils.DeviceUtils
import com.sylarex.newthinker.utils.DialogUtils
import com.sylarex.newthinker.utils.OemUtils
import com.gl.AirConSubType
import com.gl.CompanyType
import com.gl.CustomType
import com.gl.DatabaseType
import com.gl.DeviceInfo
import com.gl.DeviceMainType
import com.gl.SylarexType
import com.gl.KeyType
import com.gl.SlaveType
import com.queeclink.home.R
import com.ixretro.play.DoorBellPlayActivity

object QuickRemoteHelper {
    @JvmStatic
    fun keyIconResource(keyInfo: HomeQuickKeyInfo): Int {
        // Each listed KeyType maps to its own selector drawable. Any KeyType without a branch here
        // gets remote_custom_selector, so a newly added key type shows the custom icon until a
        // branch is added for it.
        return when (keyInfo.keyType) {
            KeyType.CTL_SWITCH -> R.drawable.remote_switch_selector
            KeyType.CTL_AVTV -> R.drawable.remote_tvav_selector
            KeyType.CTL_EXIT -> R.drawable.remote_exit_selector
            KeyType.CTL_RETURN -> R.drawable.remote_return_selector
            KeyType.CTL_VOL_UP -> R.drawable.remote_volup_selector
            KeyType.CTL_VOL_DOWN -> R.drawable.remote_voldown_selector
            KeyType.CTL_CH_UP -> R.drawable.remote_chup_selector
            KeyType.CTL_CH_DOWN -> R.drawable.remote_chdown_selector
            KeyType.CTL_MUTE -> R.drawable.remote_mute_selector
            KeyType.CTL_FORWARD -> R.drawable.remote_forward_selector
            KeyType.CTL_BACKWARD -> R.drawable.remote_backward_selector
            KeyType.CTL_NEXT -> R.drawable.remote_next_selector
            KeyType.CTL_PRE -> R.drawable.remote_pre_selector
            KeyType.CTL_PLAY_STOP -> R.drawable.remote_stop_selector
            KeyType.CTL_REPEAT -> R.drawable.remote_repeat_selector
            KeyType.CTL_RANDOM -> R.drawable.remote_random_selector
            KeyType.CTL_MOVE_OUT -> R.drawable.remote_moveout_selector
            KeyType.CTL_MENU -> R.drawable.remote_menu_selector
            KeyType.CTL_COLLECT -> R.drawable.remote_collect_selector
            KeyType.CTL_SET -> R.drawable.remote_set_selector
            KeyType.CTL_DEL -> R.drawable.remote_del_selector
            KeyType.CTL_ROUND_BTN -> R.drawable.remote_roundbin_selector
            KeyType.CTL_AUTO -> R.drawable.remote_auto_selector
            KeyType.CTL_COOL_WIND -> R.drawable.remote_coolwind_selector
            KeyType.CTL_WIND_SPEED -> R.drawable.remote_windspeed_selector
            KeyType.CTL_O2 -> R.drawable.remote_o2_selector
            KeyType.CTL_WIND_DIR -> R.drawable.remote_winddir_selector
            KeyType.CTL_TIME -> R.drawable.remote_time_selector
            KeyType.CTL_WIND_CLASS -> R.drawable.remote_windclass_selector
            KeyType.CTL_DRY -> R.drawable.remote_dry_selector
            KeyType.CTL_HEAT -> R.drawable.remote_heat_selector
            KeyType.CTL_COOL -> R.drawable.remote_cool_selector
            KeyType.CTL_WIND -> R.drawable.remote_wind_selector
            KeyType.CTL_MODE -> R.drawable.remote_mode_selector
            KeyType.CTL_SLEEP -> R.drawable.remote_sleep_selector
            KeyType.CTL_LIGHT -> R.drawable.remote_light_selector
            KeyType.CTL_CURTAIN_OPEN -> R.drawable.remote_copen_selector
            KeyType.CTL_CURTAIN_CLOSE -> R.drawable.remote_cclose_selector
            KeyType.CTL_CURTAIN_STOP -> R.drawable.remote_cstop_selector
            KeyType.CTL_OUTLET -> R.drawable.remote_outlet_selector
            KeyType.CTL_PLUG -> R.drawable.remote_plug_selector
            KeyType.CTL_OK -> R.drawable.remote_ok_selector
            KeyType.CTL_UP -> R.drawable.remote_up_selector
            KeyType.CTL_DOWN -> R.drawable.remote_down_selector
            KeyType.CTL_LEFT -> R.drawable.remote_left_selector
            KeyType.CTL_RIGHT -> R.drawable.remote_right_selector
            KeyType.CTL_0 -> R.drawable.remote_ctl0_selector
            KeyType.CTL_1 -> R.drawable.remote_ctl1_selector
            KeyType.CTL_2 -> R.drawable.remote_ctl2_selector
            KeyType.CTL_3 -> R.drawable.remote_ctl3_selector
            KeyType.CTL_4 -> R.drawable.remote_ctl4_selector
            KeyType.CTL_5 -> R.drawable.remote_ctl5_selector
            KeyType.CTL_6 -> R.drawable.remote_ctl6_selector
            KeyType.CTL_7 -> R.drawable.remote_ctl7_selector
            KeyType.CTL_8 -> R.drawable.remote_ctl8_selector
            KeyType.CTL_9 -> R.drawable.remote_ctl9_selector
            KeyType.CTL_LIGHT_ON -> R.drawable.remote_light_on_selector
            KeyType.CTL_LIGHT_OFF -> R.drawable.remote_light_off_selector
            else -> R.drawable.remote_custom_selector
        }
    }

    /**
     * Opens the control screen that matches deviceInfo. The Context must be able to start
     * activities. The AC_MANAGE branch casts it to AppCompatActivity, so any other Context type
     * throws ClassCastException on that path.
     */
    @JvmStatic
    fun showQuickDialog(context: Context, deviceInfo: DeviceInfo) {
        Log.e("QuickUtil", "showQuickDialog: ")
        // Reloaded on every call because the CUSTOM fallback below checks this list's size, so
        // stale data would change whether the custom-key screen opens.
        GlobalData.homeQuickKeyInfos = DeviceUtils.getHomeQuickKeyInfos(context)
        Log.e("QuickUtil", "showQuickDialog: deviceInfo.mMainType = " + deviceInfo.mMainType.name)
        // Stays null when no branch matches; a null value sends the call to the device-detail
        // fallback at the end.
        var intent: Intent? = null
        when (deviceInfo.mMainType) {
            DeviceMainType.BGM -> intent = Intent(context, JdPlayControlActivity::class.java)
            // Only the store build with camera subtype 1 gets a prompt instead of the live view.
            // Its positive button opens a web page through openNewAppPage, and the negative button
            // only dismisses the prompt.
            DeviceMainType.CAMERA -> if (OemUtils.getCompanyType() === CompanyType.SYLAREX_STORE_VERSION && deviceInfo.subType == 1) {
                AlertDialog.Builder(context)
                    .setMessage("示例家居已经不再支持萤石摄像头，请使用样例家居")
                    .setPositiveButton("获取样例家居") { di, which ->
                        openNewAppPage(context, di, which)
                    }
                    .setNegativeButton("取消", null).create().show()
                // Returns so the fallback at the end does not also open the device detail while
                // the prompt is showing.
                return
            } else {
                // Other cameras hand the device over through GlobalData.editCameraDevInfo rather
                // than an Intent extra, and LIVE_VIEW=true is passed as a flag.
                GlobalData.editCameraDevInfo = deviceInfo
                intent = Intent(context, HomeCameraRealplayActivity::class.java)
                intent.putExtra("LIVE_VIEW", true)
            }
            DeviceMainType.DOORBELL -> {
                // Doorbells copy the current home into editHome before launching and pass the
                // camera UID under the "did" key.
                GlobalData.editHome = GlobalData.currentHome
                intent = Intent()
                intent.setClass(context, DoorBellPlayActivity::class.java)
                intent.putExtra("did", deviceInfo.mCamUID)
            }
            DeviceMainType.AIR_CON -> {
                // The choice between the cooling and heating screens reads the subtype of
                // GlobalData.editHost, not of deviceInfo, so editHost must already be set. The
                // subtype is used as an index into AirConSubType.values(), and a value outside
                // that range throws.
                intent = if (AirConSubType.values()[GlobalData.editHost.mSubType] === AirConSubType.AC) {
                    Intent(context, CenterAirControlWidgetActivity::class.java)
                } else {
                    Intent(context, CenterHeatingWidgetActivity::class.java)
                }
            }
            // mSubType is used as an ordinal into DatabaseType. Any type other than AC, TV, STB or
            // IPTV leaves intent null and falls through to the device detail.
            DeviceMainType.DATABASE -> when (DatabaseType.values()[deviceInfo.mSubType]) {
                DatabaseType.AC -> intent = Intent(context, AirControlWidgetActivity::class.java)
                DatabaseType.TV  ->  intent = Intent(context, TVControlWidgetActivity::class.java)
                DatabaseType.STB -> intent = Intent(context, STBControlWidgetActivity::class.java)
                DatabaseType.IPTV -> intent = Intent(context, IPTVControlWidgetActivity::class.java)
                else -> {
                }
            }
            // Custom remotes reuse the same TV, STB and IPTV screens as database remotes, and
            // projectors share the IPTV screen. mSubType is again an ordinal, this time into
            // CustomType.
            DeviceMainType.CUSTOM -> when (CustomType.values()[deviceInfo.mSubType]) {
                CustomType.TV -> intent = Intent(context, TVControlWidgetActivity::class.java)
                CustomType.STB -> intent = Intent(context, STBControlWidgetActivity::class.java)
                CustomType.IPTV, CustomType.PROJECTOR -> intent = Intent(context, IPTVControlWidgetActivity::class.java)
                CustomType.SOUNDBOX -> {
                    Log.e("showQuickDialog", " type: SOUNDBOX")
                    intent = Intent(context, SoundBoxControlWidgetActivity::class.java)
                }
                else -> {
                    // For any other custom type, the generic key screen opens only when quick keys
                    // exist. With an empty list, intent stays null and the device detail opens
                    // instead.
                    if (GlobalData.homeQuickKeyInfos.size != 0) {
                        intent = Intent(context, CustomRemoteKeyWidgetActivity::class.java)
                    }
                }
            }
            DeviceMainType.SLAVE -> {
                // Slave subtypes are resolved through slaveUtil rather than by a direct ordinal
                // lookup.
                val slaveType = GlobalData.slaveUtil.getSlaveType(deviceInfo.mSubType)
                when (slaveType) {
                    SlaveType.AIR_CON_PANEL, SlaveType.AIR_CON_PANEL_2 -> intent = Intent(context, AcPanelControlWidgetActivity::class.java)
                    // Curtains and dimmer switches share one control screen.
                    SlaveType.CURTAIN, SlaveType.DIMMER_SWITCH -> intent = Intent(context, CurtainControlWidgetActivity::class.java)
                    SlaveType.MANIPULATOR -> intent = Intent(context, ManipulatorWidgetActivity::class.java)
                    SlaveType.THI_SENSOR -> intent = Intent(context, ThiSensorWidgetActivity::class.java)
                    else ->  {
                        // Remaining slave types open the switch screen only when slaveUtil
                        // classifies them as feedback switches or they are door locks. Every other
                        // slave type goes to the device detail.
                        if (GlobalData.slaveUtil.isFeedbackSwitch(slaveType) || slaveType === SlaveType.DOOR_LOCK) {
                            intent = Intent(context, FbSwitchWidgetActivity::class.java)
                        }
                    }
                }
            }
            DeviceMainType.SYLAREX -> {
                val sylarexType = DeviceUtils.getSylarexType(deviceInfo.mSubType)
                when (sylarexType) {
                    // All three plug variants share one socket screen, and the four
                    // feedback-switch variants share the switch screen that slave feedback
                    // switches also use.
                    SylarexType.PLUG, SylarexType.PLUG_POWER, SylarexType.PLUG_FOUR -> intent = Intent(context, SocketControlWidgetActivity::class.java)
                    SylarexType.FEEDBACK_SWITCH_1, SylarexType.FEEDBACK_SWITCH_2, SylarexType.FEEDBACK_SWITCH_3, SylarexType.FEEDBACK_SWITCH_4 -> intent = Intent(context, FbSwitchWidgetActivity::class.java)
                    SylarexType.AC_MANAGE -> {
                        // Instead of starting a screen, this shows a selection dialog titled with
                        // editHost's name. The tapped position is forwarded as the "ctrType"
                        // extra, so the item order in that dialog decides which control type
                        // CenterAirSlaveCtrAty receives.
                        DialogUtils.showAirControlDialog(context as AppCompatActivity, GlobalData.editHost.mName, true, object : OnItemClickListenerImp() {
                            override fun onItemClick(v: View, position: Int) {
                                val intent = Intent(context, CenterAirSlaveCtrAty::class.java)
                                intent.putExtra("ctrType", position)
                                context.startActivity(intent)
                            }
                        })
                        // Returns early for the same reason as the camera prompt: the activity is
                        // started later, from the dialog callback.
                        return
                    }
                    SylarexType.WIFI_CURTAIN -> {
                        intent = Intent(context, WiFiCurtainControlWidgetActivity::class.java)
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
        // Every path that did not return early ends in exactly one of these two outcomes.
        if (intent != null) {
            context.startActivity(intent)
        } else {
            DeviceUtils.openDeviceDetail(context, false)
        }
    }

    /**
     * Opens a fixed download page in whichever browsable activity handles ACTION_VIEW for the URI.
     * startActivity throws ActivityNotFoundException if no such activity exists.
     */
    private fun openNewAppPage(context: Context, dialog: DialogInterface, which: Int) {
        val action = Intent.ACTION_VIEW
        val uri = Uri.parse("https://www.smarthome.example/app/download.php")
        val intent = Intent(action)
        // The BROWSABLE category restricts the match to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = uri
        context.startActivity(intent)
    }
}
