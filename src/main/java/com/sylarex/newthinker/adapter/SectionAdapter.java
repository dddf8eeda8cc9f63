/*
 * Fills a sectioned list of device types that can be added, where each section holds a list of
 * AddDevType values and each cell shows an icon and a localized name chosen for that value. The
 * sectioned base class drives the adapter through the overridden hooks. It asks getSectionCount
 * for the number of sections, getItemCountForSection for each section's size and
 * getSectionHeaderTitle for each header. It then creates item holders and binds them by section
 * and position. All data comes from the constructor and is read in place; the adapter never
 * changes it afterwards.
 */
package com.sylarex.newthinker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarex.newthinker.adapter.holder.ViewHolder;
import com.sylarex.newthinker.enumdata.AddDevType;
import com.sylarex.newthinker.sectionrecyclerview.SimpleSectionedAdapter;
import com.queeclink.home.R;

import java.util.List;

public class SectionAdapter extends SimpleSectionedAdapter<SectionAdapter.ItemViewHolder> {

    /**
     * Activity handed to Glide for image loading and to every item holder; Glide ties each load to
     * this activity's lifecycle.
     */
    private AppCompatActivity mContext;
    /**
     * Number of sections reported to the base class. It is kept apart from devTypes, so devTypes
     * must hold at least this many inner lists, or getItemCountForSection and binding throw for
     * the extra sections.
     */
    private int sectionCount;
    /**
     * Header titles indexed by section number; the array may be shorter than sectionCount, in
     * which case the missing headers come back as empty strings.
     */
    private String[] titleName;
    /**
     * The outer index is the section and the inner index is the position within it. The lists are
     * used as given, so a caller that changes them must notify the adapter.
     */
    private List<List<AddDevType>> devTypes;

    public SectionAdapter(AppCompatActivity context, int sectionCount, List<List<AddDevType>> devTypes, String[] titleName) {
        mContext = context;
        this.sectionCount = sectionCount;
        this.titleName = titleName;
        this.devTypes = devTypes;
    }

    @Override
    protected void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionNum, int position) {
        // These starting values matter: DoorLock and DoorLockV2 set only a name, so they keep this
        // door-lock picture, while every other listed case sets both values.
        int pictureId = R.drawable.scene_doorlock;
        int nameId = R.string.text_custom;

        // A null entry in an inner list throws here, because switching on an enum dereferences the
        // value.
        switch (devTypes.get(sectionNum).get(position)) {
            case WiFiSocket:
                pictureId = R.drawable.scene_chazuo;
                nameId = R.string.text_cn_socket;
                break;
            case DoorLock:
                nameId = R.string.text_door_lock;
                break;
            case DoorLockV2:
                nameId = R.string.text_door_lock_v2;
                break;
            case RegulateSwitch:
                pictureId = R.drawable.kaiguan;
                nameId = R.string.text_light_switch;
                break;
            case OptiLinkSwitch:
                pictureId = R.drawable.scene_opti_switch;
                nameId = R.string.text_optilink_switch;
                break;
            case FeedbackSwitch:
                nameId = R.string.text_fackback_fb;
                pictureId = R.drawable.scene_fb2;
                break;
            case WiFiCurtain:
                nameId = R.string.text_wifi_curtain;
                pictureId = R.drawable.scene_curtain;
                break;
            case Light:
                pictureId = R.drawable.scene_light;
                nameId = R.string.text_rc_light;
                break;
            case ColorBulb:
                pictureId = R.drawable.scene_color_bulb;
                nameId = R.string.text_color_bulb;
                break;
            // WiFiSwitch reuses the FeedbackSwitch picture with its own name; FbCurtain likewise
            // reuses the WiFiCurtain picture.
            case WiFiSwitch:
                nameId = R.string.text_wifi_switch;
                pictureId = R.drawable.scene_fb2;
                break;
            case Curtain:
                pictureId = R.drawable.scene_windowscurtain;
                nameId = R.string.text_curtain;
                break;
            case USWiFiSocket:
                pictureId = R.drawable.add_dev_us_socket;
                nameId = R.string.text_us_socket;
                break;
            case EUWiFiSocket:
                pictureId = R.drawable.add_dev_eu_socket;
                nameId = R.string.text_eu_socket;
                break;
            case WallWiFiSocket:
                pictureId = R.drawable.scene_chazuo_inwall;
                nameId = R.string.text_wall_socket;
                break;
            case RelayWiFiSocket:
                pictureId = R.drawable.add_dev_relay_socket;
                nameId = R.string.text_relay_socket;
                break;
            case AirCondition:
                pictureId = R.drawable.scene_air;
                nameId = R.string.text_ac;
                break;
            case AC_FAN:
                pictureId = R.drawable.scene_kongtiaoshan;
                nameId = R.string.text_ac_fan;
                break;
            case TV:
                pictureId = R.drawable.scene_tv;
                nameId = R.string.text_tv;
                break;
            case STB:
                pictureId = R.drawable.scene_settopbox;
                nameId = R.string.text_stb;
                break;
            case IPTV:
                pictureId = R.drawable.iptv_bg;
                nameId = R.string.text_iptv;
                break;
            case Fan:
                pictureId = R.drawable.scene_fengshan;
                nameId = R.string.text_fan;
                break;
            case AIR_PURIFIER:
                pictureId = R.drawable.scene_jinghuaqi;
                nameId = R.string.text_air_purifier;
                break;
            case ShakeSensor:
                pictureId = R.drawable.scene_shake_sensor;
                nameId = R.string.text_slave_type_shake_sensor;
                break;
            case WaterLeakSensor:
                pictureId = R.drawable.scene_waterleak_sensor;
                nameId = R.string.text_slave_type_waterleak_sensor;
                break;
            case ThiSensor:
                pictureId = R.drawable.scene_thi_sensor;
                nameId = R.string.text_slave_type_thi_sensor;
                break;
            case SoundBox:
                pictureId = R.drawable.scene_yinxiang;
                nameId = R.string.text_sound_box;
                break;
            case Extension:
                pictureId = R.drawable.scene_extension;
                nameId = R.string.text_slave_relay;
                break;
            case PROJECTOR:
                pictureId = R.drawable.scene_touying;
                nameId = R.string.text_projector;
                break;
            case DoorSensor:
                pictureId = R.drawable.scene_doorsensor;
                nameId = R.string.text_door_siner;
                break;
            case MotionSensor:
                pictureId = R.drawable.scene_motionsensor;
                nameId = R.string.text_ir_siner;
                break;
            case SmartControl:
                pictureId = R.drawable.scene_smartcontroller;
                nameId = R.string.text_security_remote;
                break;
            case ACPanel:
                pictureId = R.drawable.scene_acpanel;
                nameId = R.string.text_slave_acpanel;
                break;
            case SoundAlarm:
                pictureId = R.drawable.scene_soundlightsiren;
                nameId = R.string.text_slave_siren;
                break;
            case SmokeSensor:
                pictureId = R.drawable.scene_smoke_sensor;
                nameId = R.string.text_slave_type_smoke_sensor;
                break;
            case Manipulator:
                pictureId = R.drawable.scene_manipulator;
                nameId = R.string.text_manipulator;
                break;
            case MacroPanel_1:
                pictureId = R.drawable.scene_macropanel_1;
                nameId = R.string.text_slave_type_macro_panel_1;
                break;
            case MacroPanel_4:
                pictureId = R.drawable.scene_macropanel;
                nameId = R.string.text_slave_type_macro_panel_4;
                break;
            case Wall_MacroPanel:
                pictureId = R.drawable.scene_macropane_wall;
                nameId = R.string.text_slave_type_macro_panel_wall;
                break;
            case IOModel:
                pictureId = R.drawable.scene_io;
                nameId = R.string.text_slave_type_io_module;
                break;
            case LightStrip:
                pictureId = R.drawable.light_strip_real_icon;
                nameId = R.string.text_light_strip;
                break;
            case FeedbackSceneSwitch:
                pictureId = R.drawable.scene_large_broad_switch;
                nameId = R.string.text_slave_type_fb_scene_switch;
                break;
            case FbSocket:
                pictureId = R.drawable.scene_fankuichazuo;
                nameId = R.string.text_feedback_socket;
                break;
            case AcManage:
                pictureId = R.drawable.scene_ac_manager;
                nameId = R.string.text_cen_air_control;
                break;
            case DoorBell:
                pictureId = R.drawable.scene_doorbell;
                nameId = R.string.text_doorbell_default_name;
                break;
            case Thinker:
                pictureId = R.drawable.scene_thinker;
                nameId = R.string.thinker;
                break;
            case ThinkerMini:
                pictureId = 2131233515;
                nameId = R.string.thinker_mini;
                break;
            case Thinker485:
                pictureId = R.drawable.scene_thinker_485;
                nameId = R.string.thinker485;
                break;
            case ThinkerMini86:
                pictureId = R.drawable.scene_thinker_mini_86;
                nameId = R.string.thinker_mini86;
                break;
            case ThinkerPro:
                pictureId = R.drawable.add_thinker_pro_icon;
                nameId = R.string.thinker_pro;
                break;
            case BgmMusic:
                pictureId = R.drawable.scene_bgm;
                nameId = R.string.text_jdplay_speaker;
                break;
            case UVDisinfection:
                pictureId = R.drawable.scene_disinfection_lamp;
                nameId = R.string.text_uv_disinfection;
                break;
            case MtAirSwitch:
                pictureId = R.drawable.mt_air_switch_icon;
                nameId = R.string.text_mt_air_switch;
                break;
            case LocationBase:
                pictureId = R.drawable.add_location_base_icon;
                nameId = R.string.text_base_host;
                break;
            case HotelMusicPanel:
                pictureId = R.drawable.scene_guozgee_music_panel;
                nameId = R.string.text_hotel_music_panel;
                break;
            case GasGuard:
                pictureId = R.drawable.scene_gas;
                nameId = R.string.text_gas_sensor;
                break;
            case FbCurtain:
                pictureId = R.drawable.scene_curtain;
                nameId = R.string.text_slave_curtain;
                break;
            case ONE_KEY:
                pictureId = R.drawable.scene_one_key_remote;
                nameId = R.string.text_one_key;
                break;
            case ConnectModule:
                pictureId = R.drawable.scene_connect_module;
                nameId = R.string.text_slave_type_connect_module;
                break;
            case CardModule:
                pictureId = R.drawable.scene_card_module;
                nameId = R.string.text_slave_type_card_module;
                break;
            case Camera:
                pictureId = R.drawable.scene_camera;
                nameId = R.string.text_camera_default_name;
                break;
            case SmartPI:
                pictureId = R.drawable.scene_smartpi;
                nameId = R.string.text_smart_pi;
                break;
            case GratiaSwitch:
                pictureId = R.drawable.scene_gratia_switch;
                nameId = R.string.text_gratia_switch;
                break;
            case OtherSecurity:
                pictureId = R.drawable.scene_qitaanfang;
                nameId = R.string.text_other_security;
                break;
            // Any AddDevType value without its own case above falls back to the custom icon and
            // the custom name.
            default:
                pictureId = R.drawable.scene_zidingyi;
                nameId = R.string.text_custom;
                break;
        }

        // Both Glide's memory cache and its disk cache are bypassed, so the drawable is decoded
        // again on every bind instead of being reused from a cache.
        Glide.with(mContext).load(pictureId).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.itemIcon);
        // setText with an int treats the value as a string resource id, so every branch above must
        // leave an R.string value in nameId.
        viewHolder.itemName.setText(nameId);
    }

    @Override
    protected ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates a new row without attaching it to the parent, as RecyclerView requires; all
        // cells share this single layout.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.control_btn_typ_list_item, parent, false);
        return new ItemViewHolder(mContext, v);
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Size of one section's inner list; an empty inner list gives zero cells for that section.
        return devTypes.get(section).size();
    }

    @Override
    protected int getSectionCount() {
        // Returns the count fixed at construction rather than devTypes.size(), so the two values
        // must agree.
        return sectionCount;
    }

    @Override
    protected String getSectionHeaderTitle(int section) {
        //根据条件判断添加的title内容
        if (section < titleName.length) {
            return titleName[section];
        }
        return "";
    }

    /**
     * Finds the name and icon views once per inflated row, so binding only has to set their
     * content; the context is passed on to the shared ViewHolder base.
     */
    class ItemViewHolder extends ViewHolder {
        TextView itemName;
        ImageView itemIcon;

        public ItemViewHolder(Context context, View itemView) {
            super(context, itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }

}
