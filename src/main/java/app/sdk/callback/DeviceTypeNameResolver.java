/*
 * Turns a device's main type and numeric subtype into a localized display name taken from the
 * app's string resources. Each main type has its own lookup. For SYLAREX, CUSTOM, DATABASE and
 * RF315M, the subtype is first clamped into the range of that type's enum and then matched to a
 * string. For SLAVE, the conversion from the integer is handed to GlobalData.slaveUtil. For
 * CAMERA, BGM, DOORBELL, AIR_CON, MT and GUOGEE, the subtype is ignored and a fixed name is used.
 * Every branch of the outer switch assigns a name, and unmatched values get a generic
 * unknown-device or other-device label.
 */
package app.sdk.callback;

import android.content.Context;
import android.util.Log;

import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DeviceUtils;
import com.gl.CustomType;
import com.gl.DatabaseType;
import com.gl.DeviceMainType;
import com.gl.SylarexType;
import com.gl.RF315mType;
import com.gl.RoomHandleObserver;
import com.queeclink.home.R;

/**
 * Registered with the SDK as a RoomHandleObserver and answers its device-name query. The only
 * state it keeps is the Context used for resource lookups.
 */
public class DeviceTypeNameResolver extends RoomHandleObserver {
/**
 * Kept for the object's whole lifetime and used by every getString call below, so the resolver
 * cannot produce names without it.
 */
private Context context;
    public DeviceTypeNameResolver(Context context) {
        this.context=context;
    }
    /**
     * Returns the label the SDK will use as the name of a newly added device. The main type picks
     * the nested switch, and the int is read as an enum ordinal or a slave code, depending on that
     * type.
     */
    @Override
    public String getNewDeviceTypeName(DeviceMainType mainType, int type) {
        // Every case of the switch below, including default, assigns deviceName, so this empty
        // start value is never what gets returned.
        String deviceName="";
        // Switching on an enum calls ordinal(), so a null mainType throws NullPointerException
        // before any case runs.
        switch (mainType) {
            case SYLAREX:
                // Only the upper bound is checked. With N SylarexType constants, a type of N or
                // higher becomes 0, so a subtype too new for this enum gets whatever name constant
                // 0 maps to. A negative type goes through unchanged.
                if(type>=SylarexType.values().length){
                    type = 0;
                }
                // The ordinal-to-enum conversion for SYLAREX is left to DeviceUtils. The other
                // branches index values() directly instead.
                SylarexType sylarexType=DeviceUtils.getSylarexType(type);
                switch (sylarexType) {
                    // All three plug variants share one Wi-Fi socket label, so users cannot tell
                    // them apart by the default name.
                    case PLUG:
                    case PLUG_FOUR:
                    case PLUG_POWER:
                        deviceName = context.getString(R.string.text_wifi_socket);
                        break;
                    case THINKER:
                        deviceName = context.getString(R.string.thinker);
                        break;
                    case THINKER_485:
                        deviceName = context.getString(R.string.thinker485);
                        break;
                    case THINKER_MINI:
                        deviceName = context.getString(R.string.thinker_mini);
                        break;
                    // The one-, two-, three- and four-gang feedback switches all get the same
                    // label, whatever their gang count.
                    case FEEDBACK_SWITCH_1:
                    case FEEDBACK_SWITCH_2:
                    case FEEDBACK_SWITCH_3:
                    case FEEDBACK_SWITCH_4:
                        deviceName = context.getString(R.string.text_wifi_fb_switch);
                        break;
                    case THINKER_MINI_86:
                        deviceName = context.getString(R.string.thinker_mini86);
                        break;
                    case THINKER_PRO:
                        deviceName = context.getString(R.string.thinker_pro);
                        break;
                    case SMART_PI:
                        deviceName = context.getString(R.string.text_smart_pi);
                        break;
                    case RGBW_BULB:
                        deviceName = context.getString(R.string.text_color_bulb);
                        break;
                    case RGBW_LIGHT_STRIP:
                        deviceName = context.getString(R.string.text_light_strip);
                        break;
                    case WIFI_CURTAIN:
                        deviceName = context.getString(R.string.text_wifi_curtain);
                        break;
                    case GAS_GUARD:
                        deviceName = context.getString(R.string.text_gas_sensor);
                        break;
                    // Same string as the AIR_CON main type further down, so both paths give one
                    // central-air-control name.
                    case AC_MANAGE:
                        deviceName = context.getString(R.string.text_cen_air_control);
                        break;
                    case LOCATION_HOST:
                        deviceName = context.getString(R.string.text_base_host);
                        break;
                    case ACCESSORY:
                        deviceName = context.getString(R.string.text_condition_part);
                        break;
                    // Any SylarexType without a case above ends up here. The unknown-device text
                    // is also what an unlisted constant 0 gets after clamping.
                    default:
                        deviceName = context.getString(R.string.text_unknow_dev);
                        break;
                }
                break;
            case CUSTOM:
                // Same upper-bound clamp, this time against CustomType. For example, with 14
                // constants a type of 20 becomes 0 and is resolved as values()[0]. A negative type
                // is not clamped and fails in the array index.
                if (type >= CustomType.values().length) {
                    type = 0;
                }
                // Logs the resolved constant name at error level on every CUSTOM lookup. This is a
                // diagnostic side effect only and does not change the result.
                Log.e("CustomType", CustomType.values()[type].name() + "");
                // The int is treated directly as the CustomType ordinal, so this mapping only
                // holds while the SDK's numbering matches the enum's declaration order.
                switch (CustomType.values()[type]) {
                    case AC: // 空调
                        deviceName = context.getString(R.string.text_ac);
                        break;
                    case AC_FAN:
                        deviceName = context.getString(R.string.text_ac_fan);
                        break;
                    case AIR_PURIFIER:
                        deviceName = context.getString(R.string.text_air_purifier);
                        break;
                    case CUSTOM:
                        deviceName = context.getString(R.string.text_custom);
                        break;
                    case CURTAIN:
                        deviceName = context.getString(R.string.text_curtain);
                        break;
                    case FAN:
                        deviceName = context.getString(R.string.text_fan);
                        break;
                    case IPTV:
                        deviceName = context.getString(R.string.text_iptv);
                        break;
                    case ONE_KEY:
                        deviceName = context.getString(R.string.text_one_key);
                        break;
                    case PROJECTOR:
                        deviceName = context.getString(R.string.text_projector);
                        break;

                    case SOUNDBOX:// 音响
                        deviceName = context.getString(R.string.text_sound_box);
                        break;
                    case RC_LIGHT:
                        deviceName = context.getString(R.string.text_rc_light);
                        break;
                    case TV:// 电视
                        deviceName = context.getString(R.string.text_tv);
                        break;
                    case STB:// 机顶盒
                        deviceName = context.getString(R.string.text_stb);
                        break;

                    // CustomType constants with no case above fall back to the unknown-device
                    // label.
                    default:
                        deviceName = context.getString(R.string.text_unknow_dev);
                        break;
                }
                break;
            case DATABASE:
                // Clamped against DatabaseType the same way. Only AC, IPTV, STB and TV get
                // specific names.
                if (type >= DatabaseType.values().length) {
                    type = 0;
                }
                switch (DatabaseType.values()[type]) {
                    // These four reuse the same strings as the matching CUSTOM entries, so a
                    // database-coded TV and a custom TV get the same label.
                    case AC: // 空调
                        deviceName = context.getString(R.string.text_ac);
                        break;
                    case IPTV:
                        deviceName = context.getString(R.string.text_iptv);
                        break;
                    case STB:// 机顶盒
                        deviceName = context.getString(R.string.text_stb);
                        break;
                    case TV:// 电视
                        deviceName = context.getString(R.string.text_tv);
                        break;
                    default:
                        deviceName = context.getString(R.string.text_unknow_dev);
                        break;
                }
                break;
            case CAMERA:
                // From here to GUOGEE, each main type has a single fixed name and the type
                // argument is never read. Context.getString and getResources().getString return
                // the same text.
                deviceName = context.getResources().getString(R.string.text_camera_default_name);
                break;
            case BGM:
                deviceName = context.getResources().getString(R.string.text_jdplay_speaker);
                break;
            case DOORBELL:
                deviceName = context.getResources().getString(R.string.text_doorbell_default_name);
                break;
            // Shares the central-air-control string with the SYLAREX AC_MANAGE subtype.
            case AIR_CON:
                deviceName = context.getResources().getString(R.string.text_cen_air_control);
                break;
            case MT:
                deviceName = context.getResources().getString(R.string.text_mt_air_switch);
                break;
            case GUOGEE:
                deviceName = context.getResources().getString(R.string.text_hotel_music_panel);
                break;
            case SLAVE:
                // Creates the GlobalData.soLib instance through ApiManager.getInstance(context) if
                // it is still null, before any slave lookup is done.
                if (GlobalData.soLib == null) {
                    GlobalData.soLib = ApiManager.getInstance(context);
                }
                // Unlike the enum branches, there is no range clamp here. The raw int goes to
                // GlobalData.slaveUtil.getSlaveType, and the default case catches whatever it
                // returns that isn't listed.
                switch (GlobalData.slaveUtil.getSlaveType(type)) {
                    case AIR_CON_PANEL:
                        deviceName = context.getString(R.string.text_slave_acpanel);
                        break;
                    case AIR_CON_PANEL_2:
                        deviceName = context.getString(R.string.text_slave_acpanel2);
                        break;
                    case FEEDBACK_OUTLET:
                        deviceName = context.getString(R.string.text_feedback_socket);
                        break;
                    case CURTAIN:
                        deviceName = context.getString(R.string.text_slave_curtain);
                        break;
                    // The original and V2 door locks get the same name.
                    case DOOR_LOCK:
                    case DOOR_LOCK_V2:
                        deviceName = context.getString(R.string.text_door_lock);
                        break;
                    case DOOR_SENSOR:
                        deviceName = context.getString(R.string.text_door_siner);
                        break;
                    case DIMMER_SWITCH:
                        deviceName = context.getString(R.string.text_light_switch);
                        break;
                    // The one-key and four-key macro panels both show as a scene panel.
                    case MACRO_KEY_1:
                    case MACRO_KEY_4:
                        deviceName = context.getString(R.string.text_scene_pannel);
                        break;
                    // All six FB1 variants, with and without neutral and for one, two or three
                    // gangs, collapse into one feedback-switch name.
                    case FB1_1:
                    case FB1_NEUTRAL_1:
                    case FB1_2:
                    case FB1_NEUTRAL_2:
                    case FB1_3:
                    case FB1_NEUTRAL_3:
                        deviceName = context.getString(R.string.text_fackback_fb);
                        break;
                    // The plain and neutral IO modules share one label.
                    case IO_MODULAR:
                    case IO_MODULAR_NEUTRAL:
                        deviceName = context.getString(R.string.text_io_model);
                        break;
                    case MOTION_SENSOR:
                        deviceName = context.getString(R.string.text_ir_siner);
                        break;
                    case SECURITY_RC:
                        deviceName = context.getString(R.string.text_security_remote);
                        break;
                    case SIREN:
                        deviceName = context.getString(R.string.text_slave_siren);
                        break;
                    case RELAY_BETTER:
                        deviceName = context.getString(R.string.text_slave_type_battery);
                        break;
                    case RELAY:
                        deviceName = context.getString(R.string.text_slave_relay);
                        break;
                    case SMOKE_SENSOR:
                        deviceName = context.getString(R.string.text_slave_type_smoke_sensor);
                        break;
                    case WATER_LEAK_SENSOR:
                        deviceName = context.getString(R.string.text_slave_type_waterleak_sensor);
                        break;
                    case SHAKE_SENSOR:
                        deviceName = context.getString(R.string.text_slave_type_shake_sensor);
                        break;
                    case THI_SENSOR:
                        deviceName = context.getString(R.string.text_slave_type_thi_sensor);
                        break;
                    case CONNECT_MODULE:
                        deviceName = context.getString(R.string.text_slave_type_connect_module);
                        break;
                    case CARD_MODULE:
                        deviceName = context.getString(R.string.text_slave_type_card_module);
                        break;
                    // Each scenario-switch gang count is paired with the FBE_LIVE variant of the
                    // same count. For example, FBE_LIVE_2 resolves like
                    // FEEDBACK_SWITCH_WITH_SCENARIO_2.
                    case FEEDBACK_SWITCH_WITH_SCENARIO_1:
                    case FBE_LIVE_1:
                        deviceName = context.getString(R.string.text_slave_type_fb_scene_switch_1);
                        break;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_2:
                    case FBE_LIVE_2:
                        deviceName = context.getString(R.string.text_slave_type_fb_scene_switch_2);
                        break;
                    case FEEDBACK_SWITCH_WITH_SCENARIO_3:
                    case FBE_LIVE_3:
                        deviceName = context.getString(R.string.text_slave_type_fb_scene_switch_3);
                        break;
                    // Gets its own fourth label and is not grouped with any FBE_LIVE value.
                    case FEEDBACK_SWITCH_4_SCENARIO_2:
                        deviceName = context.getString(R.string.text_slave_type_fb_scene_switch_4);
                        break;
                    case MANIPULATOR:
                        deviceName = context.getString(R.string.text_manipulator);
                        break;
                    default:
                        deviceName = context.getString(R.string.text_unknow_dev);
                        break;
                }
                break;
            case RF315M:
                // Clamped against RF315mType in the same way as the CUSTOM and DATABASE branches.
                if (type >= RF315mType.values().length) {
                    type = 0;
                }
                switch (RF315mType.values()[type]) {
                    case DOOR:
                        deviceName = context.getString(R.string.text_rf315m_door);
                        break;
                    case GAS:
                        deviceName = context.getString(R.string.text_rf315m_gas);
                        break;
                    case PIR:
                        deviceName = context.getString(R.string.text_rf315m_pir);
                        break;
                    case SHAKE:
                        deviceName = context.getString(R.string.text_rf315m_shake);
                        break;
                    case SMOKE:
                        deviceName = context.getString(R.string.text_rf315m_smoke);
                        break;
                    case SOS:
                        deviceName = context.getString(R.string.text_rf315m_sos);
                        break;
                    case WATER_LEAK:
                        deviceName = context.getString(R.string.text_rf315m_water_leak);
                        break;
                    // This fallback uses the other-device text instead of the unknown-device text
                    // used by every other default.
                    default:
                        deviceName = context.getString(R.string.text_other_dev);
                        break;
                }
                break;
            // UNKNOWN shares this label with any main type that has no case of its own.
            case UNKNOWN:
            default:
                deviceName = context.getResources().getString(R.string.text_unknow_dev);
        }
        // Always a resource string. Which one depends only on mainType and the possibly clamped
        // type.
        return deviceName;
    }
}
